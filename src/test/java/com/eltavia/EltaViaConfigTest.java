/*
 * J2: EltaViaConfig.load writes the defaults for a missing, empty or broken file, and uses a
 * file's own values without rewriting it.
 */
package com.eltavia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltavia.config.EltaViaConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import example.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EltaViaConfigTest {

    private static Path dir;
    private static Path file;

    @BeforeAll
    static void setUp() throws IOException {
        // The config path is fixed when EltaViaConfig loads, so the folder is set before that.
        dir = Files.createTempDirectory("eltavia-config");
        FabricLoader.getInstance().setGameDir(dir);
        file = dir.resolve("config").resolve("eltavia.json");
    }

    @Test
    void missingAndEmptyFilesAreWrittenWithDefaults() throws IOException {
        Files.deleteIfExists(file);
        EltaViaConfig.load();
        assertWrittenWithDefaults();

        Files.writeString(file, "");
        EltaViaConfig.load();
        assertWrittenWithDefaults();
    }

    @Test
    void aFileThatIsNotJsonIsReplacedAtStart() throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{ \"dailyHardCap\": 777,");
        // The start goes on past the broken file.
        ExampleHost.start(dir, "Steve");
        assertWrittenWithDefaults();
    }

    @Test
    void valuesInTheFileAreUsedAndNotRewritten() throws IOException {
        Files.createDirectories(file.getParent());
        byte[] written = "{\"weeklyOfferCount\": 3, \"dailyHardCap\": 777}".getBytes();
        Files.write(file, written);
        try {
            EltaViaConfig.load();
            assertEquals(3, EltaViaConfig.get().weeklyOfferCount);
            assertEquals(777, EltaViaConfig.get().dailyHardCap);
            // A field the file leaves out keeps its default.
            assertEquals(5000, EltaViaConfig.get().dailyFullRateCap);
            assertArrayEquals(written, Files.readAllBytes(file));
        } finally {
            // load keeps what it read, and a missing or empty file is written from that, so the
            // defaults are put back for the other test.
            Files.writeString(file, "{}");
            EltaViaConfig.load();
        }
    }

    private static void assertWrittenWithDefaults() throws IOException {
        assertEquals(JsonParser.parseString(new Gson().toJson(new EltaViaConfig())),
                JsonParser.parseString(Files.readString(file)));
        assertEquals(10, EltaViaConfig.get().weeklyOfferCount);
    }
}
