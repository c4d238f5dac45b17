/*
 * Stand-in for the game's InputConstants in the example host: key codes in GLFW's numbering.
 */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_M = 77;
    public static final int KEY_ESCAPE = 256;

    private InputConstants() {
    }

    public enum Type {
        KEYBOARD, MOUSE
    }
}
