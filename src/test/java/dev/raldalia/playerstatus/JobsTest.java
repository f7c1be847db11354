/*
 * Drives a started server the way players and the console would, and checks only visible results:
 * the messages each side received and Alice's tab-list name. Each test begins with
 * ServerTest.start, so the mod is built, the server has started and Alice is online with an empty
 * list. Received lists print through MutableComponent.toString, where a coloured part reads
 * {colour:text}. They also keep earlier messages, which is why some checks use endsWith. Config
 * written mid-test takes effect only after the console runs status reload.
 */
package dev.raldalia.playerstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** One test for each job in the mod's scope, in its order. */
class JobsTest extends ServerTest {
    @Test
    void loadRegistersTheHandlersOnTheBus() throws IOException {
        start();
        // With no space in "sta", completion looks only at the root's children, so "status"
        // appears only if the mod answered the RegisterCommandsEvent that start posts.
        assertEquals(List.of("status"), server.suggest("Alice", "sta"));
        assertTrue(Files.exists(dir.resolve("config/playerstatus.toml")));
    }

    @Test
    void configIsCreatedWithTheSevenDefaults() throws IOException {
        start();
        String file = Files.readString(dir.resolve("config/playerstatus.toml"));
        // Splitting on a newline followed by "[statuses." gives the text before the first table
        // plus one piece per table, so seven default tables give 8 pieces.
        assertEquals(8, file.split("\n\\[statuses\\.").length);
        assertTrue(file.contains("[statuses.trading]\ndisplay_name = \"TRADING\"\ncolor = \"light_purple\"\n"));
    }

    @Test
    void setStatusIsAnnouncedAndShownInTheTabList() throws IOException {
        start();
        ServerPlayer bob = server.join("Bob");
        alice("status live");
        // Bob joined before the command, so his list holds only the announcement, which shows it
        // reaches players other than the one who set the status.
        assertEquals("[{red:Alice is live.}]", received(bob));
        assertEquals("{red:[LIVE]} Alice", tab());
    }

    @Test
    void statusIdsAreCompleted() throws IOException {
        start();
        assertEquals(List.of("dnd"), server.suggest("Alice", "status d"));
    }

    @Test
    void customStatusIsTrimmedAndAqua() throws IOException {
        start();
        // The dispatcher splits off only the first space after custom, so the greedy argument
        // receives "  streaming  " with two spaces on each side; the status shown is trimmed.
        alice("status custom   streaming  ");
        assertEquals("[{aqua:Alice is now streaming.}]", received(alice));
        assertEquals("{aqua:[streaming]} Alice", tab());
    }

    @Test
    void clearRemovesTheStatusOrSaysThereIsNone() throws IOException {
        start();
        alice("status live");
        alice("status clear");
        assertTrue(received(alice).endsWith("{gray:Alice cleared their status.}]"));
        assertNull(alice.getTabListDisplayName());
        alice("status clear");
        // This reply is uncoloured, so it was not sent as a failure, which CommandSourceStack
        // would wrap as {red:...}.
        assertTrue(received(alice).endsWith(", You do not have a status set.]"));
    }

    @Test
    void reloadReadsTheFileAgain() throws IOException {
        start();
        alice("status live");
        writeConfig("[statuses.live]", "display_name = \"ON AIR\"", "color = \"red\"");
        console("status reload");
        assertEquals("{red:[ON AIR]} Alice", tab());
        assertEquals("[{green:PlayerStatus reloaded.}]", consoleReceived());
    }

    @Test
    void configPathIsAbsolute() throws IOException {
        start();
        console("status configpath");
        Path path = dir.resolve("config/playerstatus.toml").toAbsolutePath().normalize();
        assertEquals("[Config: " + path + "]", consoleReceived());
    }

    @Test
    void versionIsShown() throws IOException {
        start();
        console("status version");
        assertEquals("[{green:PlayerStatus 1.0.1}]", consoleReceived());
    }

    @Test
    void chatGetsTheTag() throws IOException {
        start();
        alice("status live");
        server.chat("Alice", "hello");
        assertTrue(received(alice).endsWith(", <Alice> {red:[LIVE]} hello]"));
    }

    @Test
    void tabListShowsAnIdNoLongerConfiguredInWhite() throws IOException {
        start();
        alice("status live");
        // The afk table keeps the file from being statusless, which would bring back the seven
        // defaults and live with them.
        writeConfig("[statuses.afk]", "color = \"gray\"");
        console("status reload");
        assertEquals("{white:[LIVE]} Alice", tab());
    }

    @Test
    void idlePlayersTurnAfkUntilTheyMove() throws IOException {
        start();
        // 6000 ticks at 20 a second are 300 seconds, the auto_afk_seconds default that
        // StatusConfigTest expects, so tick 5999 is one short and the next tick crosses the
        // threshold.
        server.tick(5999);
        assertEquals("[]", received(alice));
        server.tick(1);
        assertEquals("[{gray:Alice is away from keyboard.}]", received(alice));
        assertEquals("{gray:[AFK]} Alice", tab());
        server.move("Alice", 1, 0, 0);
        server.tick(20);
        assertTrue(received(alice).endsWith(", {gray:Alice is no longer AFK.}]"));
        assertNull(alice.getTabListDisplayName());
    }

    @Test
    void leavingAndStoppingForgetTheStatus() throws IOException {
        start();
        alice("status live");
        server.leave("Alice");
        alice = server.join("Alice");
        server.chat("Alice", "hi");
        assertEquals("[<Alice> hi]", received(alice));
        alice("status live");
        Path file = dir.resolve("config/playerstatus.toml");
        // Deleting the file before stop and finding it again afterwards shows that stopping writes
        // the config out.
        Files.delete(file);
        server.stop();
        assertTrue(Files.exists(file));
        server.chat("Alice", "bye");
        assertTrue(received(alice).endsWith(", <Alice> bye]"));
        assertFalse(received(alice).contains("[LIVE]"));
    }
}
