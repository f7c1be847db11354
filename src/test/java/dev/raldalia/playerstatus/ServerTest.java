/*
 * Shared setup for the mod's tests. start writes optional config lines, builds the mod, starts a
 * MinecraftServer rooted in a per-test temp directory and joins Alice. The helper methods run
 * commands and read back what players, the console and the tab list received.
 */
package dev.raldalia.playerstatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the mod and starts the stand-in server in a temp directory, as net.minecraft.server.Main does. */
abstract class ServerTest {
    @TempDir
    Path dir;
    PlayerStatusMod mod;
    MinecraftServer server;
    ServerPlayer alice;

    /** Writes the config file when lines are given, then starts the server and lets Alice join. */
    void start(String... config) throws IOException {
        if (config.length > 0) {
            writeConfig(config);
        }
        // The mod is built before start because start posts RegisterCommandsEvent and
        // ServerStartedEvent at once; a handler added later would miss both.
        mod = new PlayerStatusMod();
        server = new MinecraftServer(dir);
        server.start();
        alice = server.join("Alice");
    }

    Path writeConfig(String... lines) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        // Files.write with no options creates or truncates the file, so each call replaces the
        // whole file rather than adding to it.
        return Files.write(dir.resolve("config/playerstatus.toml"), List.of(lines));
    }

    void alice(String command) {
        server.runCommand("Alice", command);
    }

    void console(String command) {
        server.runCommand("console", command);
    }

    String consoleReceived() {
        return server.getConsoleReceived().toString();
    }

    static String received(ServerPlayer player) {
        return player.getReceived().toString();
    }

    String tab() {
        return String.valueOf(alice.getTabListDisplayName());
    }

    // The bus is static, so a mod left registered would answer the next test's events too.
    @AfterEach
    void unregister() {
        NeoForge.EVENT_BUS.unregister(mod);
    }
}
