/*
 * Starts the example host on a fresh folder, as a user would with the README's command, and feeds
 * it input lines. The game's state is static, so a test class starts one host (each test class runs
 * in a JVM of its own).
 */
package com.eltavia;

import example.ExampleHost;
import example.HostConsole;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class TestHost {

    private TestHost() {
    }

    public static ExampleHost start() {
        try {
            return ExampleHost.start(Files.createTempDirectory("eltavia-run"), "Steve");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the lines and returns what the host printed for them. */
    public static List<String> run(ExampleHost host, String... lines) {
        int from = HostConsole.lines().size();
        for (String line : lines) {
            host.handle(line);
        }
        return new ArrayList<>(HostConsole.lines().subList(from, HostConsole.lines().size()));
    }
}
