// Stand-in for FML's ModConfig: a mod's config of one type, kept in <modid>-<type>.toml.
package net.neoforged.fml.config;

import java.util.Locale;
import net.neoforged.fml.ModContainer;

public record ModConfig(Type getType, IConfigSpec getSpec, ModContainer container) {
    public String getFileName() {
        return container.getModId() + "-" + getType.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
