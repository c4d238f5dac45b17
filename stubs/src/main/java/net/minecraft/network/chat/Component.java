/*
 * Stand-in for the game's Component in the example host: literal text, or a translation key that
 * is resolved from the assets/<namespace>/lang/en_us.json files on the class path, with appended
 * parts. Styles are kept but print as plain text.
 */
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public final class Component {
    private final String text;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public Component withStyle(ChatFormatting... formats) {
        style.addAll(List.of(formats));
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(translatable ? translate(text) : text);
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    /** The key names its namespace second, as in screen.eltavia.title; an unknown key reads as itself. */
    private static String translate(String key) {
        String[] parts = key.split("\\.");
        if (parts.length < 2) {
            return key;
        }
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + parts[1] + "/lang/en_us.json")) {
            if (in == null) {
                return key;
            }
            JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return lang.has(key) ? lang.get(key).getAsString() : key;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
