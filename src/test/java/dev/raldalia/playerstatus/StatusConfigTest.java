/*
 * Tests StatusConfig alone, without the mod or any events. load writes the given lines to
 * config/playerstatus.toml and calls loadOrCreate with a MinecraftServer rooted in the temp dir.
 * The one config field is reused, so a second load in a test also checks that reloading overwrites
 * earlier values.
 */
package dev.raldalia.playerstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatusConfigTest {
    @TempDir
    Path dir;
    private final StatusConfig config = new StatusConfig();

    private Path load(String... lines) throws IOException {
        Path file = Files.createDirectories(dir.resolve("config")).resolve("playerstatus.toml");
        Files.write(file, List.of(lines));
        config.loadOrCreate(new MinecraftServer(dir));
        return file;
    }

    @Test
    void statusesAreReadAndSurviveASave() throws IOException {
        // The id "Do Not-Disturb!" is expected as "donot-disturb", lowercased with the space and
        // "!" dropped. A "#" inside quotes stays text, while one after the closing quote starts a
        // comment. "C:\\" ends on an escaped backslash, so the next quote closes the string. The
        // empty table, which has no keys, yields no status.
        load("# own statuses",
                "[statuses.Do Not-Disturb!]",
                "display_name = \"A \\\"#B\\\" \\\\ C\" # cut here",
                "message = \"C:\\\\\" # after an escaped backslash",
                "[statuses.empty]");
        StatusDefinition expected = new StatusDefinition("donot-disturb", "A \"#B\" \\ C", "white", "C:\\");
        assertEquals(List.of("donot-disturb"), List.copyOf(config.statusIds()));
        // Looking up the raw id finds the entry, so status normalises its argument the same way.
        assertEquals(expected, config.status("Do Not-Disturb!"));
        // Saving and reading back must give an equal definition, so save has to escape the quotes
        // and backslashes again.
        config.save();
        config.loadOrCreate(new MinecraftServer(dir));
        assertEquals(expected, config.status("donot-disturb"));
    }

    @Test
    void numbersAreRaisedToTheirMinimumOrKeepTheirDefault() throws IOException {
        load("auto_afk_seconds = 3", "max_custom_length = 1", "[statuses.afk]", "color = \"gray\"");
        // 3 is raised to 10 and 1 to 4.
        assertEquals(10, config.autoAfkSeconds());
        assertEquals(4, config.maxCustomLength());
        load("auto_afk_seconds = soon", "max_custom_length = 2.5", "[statuses.afk]", "color = \"gray\"");
        // Non-integer text keeps the defaults 300 and 24, not the 10 and 4 left from the first
        // load.
        assertEquals(300, config.autoAfkSeconds());
        assertEquals(24, config.maxCustomLength());
    }

    @Test
    void aFileWithoutStatusesGetsTheDefaultsAndKeepsItsSettings() throws IOException {
        Path file = load("broadcast_changes = false");
        assertEquals(List.of("live", "afk", "dnd", "exploring", "building", "battling", "trading"), List.copyOf(config.statusIds()));
        assertTrue(Files.readString(file).contains("broadcast_changes = false\n"));
    }

    @Test
    void aRemovedKeyRevertsOnReload() throws IOException {
        load("enabled = false", "[statuses.afk]", "color = \"gray\"");
        assertFalse(config.enabled());
        load("[statuses.afk]", "color = \"gray\"");
        assertTrue(config.enabled());
    }
}
