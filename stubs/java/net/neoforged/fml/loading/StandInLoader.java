// Stand-in for the NeoForge/FML loader, as a client: reads neoforge.mods.toml, applies the mixin
// configs it names with the real Mixin, finds the @Mod, @EventBusSubscriber and @JeiPlugin classes
// among the mod's compiled classes by their annotations, constructs the mod, wires its subscribers,
// fires the registration events, builds the creative tabs, registers JEI plug-ins and starts a
// single-player session. main() does that and prints what was registered.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class StandInLoader {
    /**
     * The side is always CLIENT here, where FML takes it from the physical side it was started on.
     */
    private static final Dist DIST = Dist.CLIENT;
    private static boolean loaded;
    private static String modId;

    private StandInLoader() {}

    public static void main(String[] args) {
        load();
        print();
    }

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            URL toml = StandInLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
            Config modsToml;
            try (var reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                modsToml = new TomlParser().parse(reader);
            }
            List<Config> mods = modsToml.get("mods");
            // Only the first entry under mods is used, so any further mods declared in the same
            // file are not loaded.
            modId = mods.get(0).get("modId");
            List<String> mixinConfigs = new ArrayList<>();
            List<Config> mixins = modsToml.getOrElse("mixins", List.of());
            for (Config mixin : mixins) mixinConfigs.add(mixin.get("config"));
            MixinBoot.boot(mixinConfigs);

            // Classes are found by walking the directory two levels above the mods.toml file, so
            // this works only when that file sits in a folder on the class path, not inside a jar
            // as FML can read it.
            Path classesRoot = new File(toml.toURI()).toPath().getParent().getParent();
            List<String> modClasses = new ArrayList<>();
            List<String> subscribers = new ArrayList<>();
            List<String> jeiPlugins = new ArrayList<>();
            scan(classesRoot, modClasses, subscribers, jeiPlugins);

            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(modId);
            ModList.get().add(container);
            for (String name : modClasses) {
                Class<?> type = Class.forName(name);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod.value().equals(modId) && List.of(mod.dist()).contains(DIST)) construct(type, modBus, container);
            }
            for (String name : subscribers) {
                Class<?> type = Class.forName(name);
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // A subscriber that leaves modid empty never matches here and is skipped, whereas
                // FML assigns it to the file's mod when that file has only one.
                if (subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(DIST)) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }

            // RegisterEvent is posted only for these five registries, in this order, where FML
            // fires it for every registry.
            for (var key : List.of(Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM, Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
                modBus.post(new RegisterEvent(key));
            }
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterMenuScreensEvent());
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));

            for (String name : jeiPlugins) JeiRuntime.get().register((IModPlugin) Class.forName(name).getConstructor().newInstance());
            Minecraft.getInstance().startSingleplayer();
        } catch (Exception e) {
            throw new IllegalStateException("Loading failed", e);
        }
    }

    private static void scan(Path root, List<String> modClasses, List<String> subscribers, List<String> jeiPlugins) throws Exception {
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : classFiles) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            String name = reader.getClassName().replace('/', '.');
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (descriptor.equals(Type.getDescriptor(Mod.class))) modClasses.add(name);
                    if (descriptor.equals(Type.getDescriptor(EventBusSubscriber.class))) subscribers.add(name);
                    if (descriptor.equals(Type.getDescriptor(JeiPlugin.class))) jeiPlugins.add(name);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        }
    }

    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) throws Exception {
        // Takes the first public constructor, in whatever order reflection lists them, and fills
        // only IEventBus, ModContainer and Dist parameters; any other type fails the load.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] params = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (params[i] == IEventBus.class) args[i] = modBus;
            else if (params[i] == ModContainer.class) args[i] = container;
            else if (params[i] == Dist.class) args[i] = DIST;
            else throw new IllegalStateException("Unsupported constructor argument " + params[i] + " in " + type);
        }
        constructor.newInstance(args);
    }

    private static void print() {
        System.out.println("== Items");
        for (var entry : BuiltInRegistries.ITEM.entries().entrySet()) {
            if (entry.getKey().getNamespace().equals("minecraft")) continue;
            ItemStack stack = new ItemStack(entry.getValue());
            System.out.println(entry.getKey() + " \"" + stack.getHoverName().getString() + "\" stack " + stack.getMaxStackSize());
        }
        System.out.println("== Data components");
        BuiltInRegistries.DATA_COMPONENT_TYPE.entries().keySet().forEach(id -> System.out.println(id));
        System.out.println("== Creative tabs");
        for (var entry : BuiltInRegistries.CREATIVE_MODE_TAB.entries().entrySet()) {
            System.out.println(entry.getKey() + " \"" + entry.getValue().getDisplayName().getString() + "\"");
            for (ItemStack stack : entry.getValue().getDisplayItems()) System.out.println("  " + stack.getHoverName().getString());
        }
        System.out.println("== Menu types");
        BuiltInRegistries.MENU.entries().forEach((id, type) ->
                System.out.println(id + " -> screen " + (MenuScreens.registered().containsKey(type) ? "registered" : "missing")));
        System.out.println("== Payloads (to server)");
        PayloadRegistrar.TO_SERVER.keySet().forEach(id -> System.out.println(id));
        System.out.println("== Configs");
        ModList.get().getModContainerById(modId).ifPresent(c -> c.getConfigs().forEach(cfg ->
                System.out.println(cfg.getType() + " " + cfg.getFileName())));
        System.out.println("== JEI ghost ingredient handlers");
        JeiRuntime.get().ghostHandlers().forEach((screen, handler) ->
                System.out.println(screen.getSimpleName() + " -> " + handler.getClass().getSimpleName()));
    }
}
