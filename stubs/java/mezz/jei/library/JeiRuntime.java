// Stand-in for JEI's runtime: keeps each plug-in's ghost ingredient handlers by screen class and
// drops a dragged ingredient on a point of a screen through the handler for that screen's class.
package mezz.jei.library;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import net.minecraft.client.gui.screens.Screen;

public final class JeiRuntime implements IGuiHandlerRegistration {
    private static final JeiRuntime INSTANCE = new JeiRuntime();
    private final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new LinkedHashMap<>();

    public static JeiRuntime get() { return INSTANCE; }

    public void register(IModPlugin plugin) { plugin.registerGuiHandlers(this); }

    @Override
    public <T extends Screen> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(guiClass, handler);
    }

    public Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers() { return ghostHandlers; }

    /** Drops the ingredient at (x, y) of the screen; true when a target there accepted it. */
    @SuppressWarnings("unchecked")
    public <I> boolean drop(Screen screen, I ingredient, int x, int y) {
        var handler = (IGhostIngredientHandler<Screen>) ghostHandlers.get(screen.getClass());
        if (handler == null) return false;
        ITypedIngredient<I> typed = () -> ingredient;
        List<IGhostIngredientHandler.Target<I>> targets = handler.getTargetsTyped(screen, typed, true);
        boolean accepted = false;
        for (IGhostIngredientHandler.Target<I> target : targets) {
            if (target.getArea().contains(x, y)) {
                target.accept(ingredient);
                accepted = true;
                break;
            }
        }
        handler.onComplete();
        return accepted;
    }
}
