/*
 * Stand-in for the game's KeyMapping in the example host: counts the presses of its key until they
 * are consumed.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    /** A press of a key reaches every mapping bound to it. */
    public static void click(int key) {
        ALL.stream().filter(mapping -> mapping.key == key).forEach(mapping -> mapping.clickCount++);
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public record Category(Identifier id) {

        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
