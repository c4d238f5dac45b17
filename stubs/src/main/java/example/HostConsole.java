/*
 * Part of the example host: every line the host shows a user (chat, command feedback, failures,
 * toasts, drops) goes out here, marked with its kind, and is kept so that tests can read it.
 */
package example;

import java.util.ArrayList;
import java.util.List;

public final class HostConsole {
    private static final List<String> LINES = new ArrayList<>();

    private HostConsole() {
    }

    public static void print(String kind, String text) {
        String line = "[" + kind + "] " + text;
        LINES.add(line);
        System.out.println(line);
    }

    public static List<String> lines() {
        return LINES;
    }
}
