// Stand-in for Minecraft's InputConstants: the key codes used, and which keys are held, set by the
// caller in place of a keyboard.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_RSHIFT = 344;
    private static final Set<Integer> DOWN = new HashSet<>();

    private InputConstants() {}

    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }

    /**
     * Reads setKeyDown's set; Minecraft's queries GLFW.
     */
    public static boolean isKeyDown(int key) { return DOWN.contains(key); }
}
