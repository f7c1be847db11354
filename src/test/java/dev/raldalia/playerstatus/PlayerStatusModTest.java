/*
 * Checks the rules beneath the jobs: which /status uses are refused and with what reply, how each
 * config switch changes what is shown, and how idle ticks turn into auto-AFK. Settings go in
 * either as lines passed to start, written before the server starts, or through writeConfig
 * followed by a console reload.
 */
package dev.raldalia.playerstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: commands' refusals, what is displayed, and auto-AFK. */
class PlayerStatusModTest extends ServerTest {
    private static final String UNKNOWN = "{red:Unknown or incomplete command}";

    @Test
    void setStatusRefusesUnknownIdsTheConsoleAndADisabledMod() throws IOException {
        start();
        alice("status nope");
        assertEquals("[{red:Unknown status: nope. Ask staff to add it to playerstatus.toml.}]", received(alice));
        console("status live");
        // The console gets the mod's own refusal, not the dispatcher's getPlayerOrException text.
        assertEquals("[{red:Only players can use this command.}]", consoleReceived());
        // A file holding only this line has no statuses, so it gets the defaults and live still
        // exists; the refusal below therefore comes from enabled alone.
        writeConfig("enabled = false");
        console("status reload");
        alice("status live");
        assertTrue(received(alice).endsWith(", {red:PlayerStatus is disabled.}]"));
    }

    @Test
    void customStatusRefusesBlankTextCutsLongTextAndCanBeTurnedOff() throws IOException {
        start("max_custom_length = 5", "[statuses.afk]", "color = \"gray\"");
        // After the dispatcher splits at the first space, the greedy argument gets three spaces,
        // which is not empty, so the mod itself sees the blank text.
        alice("status custom    ");
        assertEquals("[{red:Custom status cannot be blank.}]", received(alice));
        alice("status custom abcdefgh");
        assertEquals("{aqua:[abcde]} Alice", tab());
        writeConfig("allow_custom_status = false");
        console("status reload");
        alice("status custom hi");
        assertTrue(received(alice).endsWith(", {red:Custom statuses are disabled.}]"));
    }

    @Test
    void reloadAndConfigPathAreHiddenFromPlayers() throws IOException {
        start();
        alice("status reload");
        alice("status configpath");
        // reload and configpath match as literals but need a permission level that Alice's 0 does
        // not reach, so walk returns null and both read as unknown.
        assertEquals("[" + UNKNOWN + ", " + UNKNOWN + "]", received(alice));
        // Children the source cannot use are skipped, so configpath drops out while custom and
        // clear come back in the order they were registered.
        assertEquals(List.of("custom", "clear"), server.suggest("Alice", "status c"));
    }

    @Test
    void withoutBroadcastOnlyThePlayerIsTold() throws IOException {
        start("broadcast_changes = false");
        ServerPlayer bob = server.join("Bob");
        alice("status live");
        assertEquals("[{red:Alice is live.}]", received(alice));
        assertEquals("[]", received(bob));
    }

    @Test
    void chatAndTabListTagsCanBeTurnedOff() throws IOException {
        start("show_status_in_chat = false", "show_status_in_tablist = false");
        alice("status live");
        server.chat("Alice", "hello");
        assertTrue(received(alice).endsWith(", <Alice> hello]"));
        assertNull(alice.getTabListDisplayName());
    }

    @Test
    void anUnknownColourShowsWhite() throws IOException {
        // blurple is not a ChatFormatting name, and with no display_name the tag shows the id in
        // capitals.
        start("[statuses.busy]", "color = \"blurple\"");
        alice("status busy");
        assertEquals("{white:[BUSY]} Alice", tab());
    }

    @Test
    void autoAfkIsAnnouncedOnce() throws IOException {
        start();
        server.tick(12000);
        assertEquals("[{gray:Alice is away from keyboard.}]", received(alice));
    }

    @Test
    void turningAndChangingTheHotbarSlotCountAsActivity() throws IOException {
        start();
        // Each gap of 5000 ticks stays under 6000; if any of the turns or the slot change went
        // unnoticed, 10000 idle ticks would have announced AFK.
        server.tick(5000);
        alice.setYRot(90);
        server.tick(5000);
        alice.setXRot(30);
        server.tick(5000);
        alice.getInventory().selected = 4;
        server.tick(5000);
        assertEquals("[]", received(alice));
    }

    @Test
    void aChosenStatusSurvivesMoving() throws IOException {
        start();
        alice("status dnd");
        server.move("Alice", 0, 5, 0);
        server.tick(20);
        assertEquals("{dark_red:[DND]} Alice", tab());
    }

    @Test
    void autoAfkStaysAfterMovingWhenClearOnMoveIsOff() throws IOException {
        start("clear_auto_afk_on_move = false", "[statuses.afk]", "color = \"gray\"");
        server.tick(6000);
        server.move("Alice", 1, 0, 0);
        server.tick(20);
        assertEquals("{gray:[AFK]} Alice", tab());
    }

    @Test
    void withoutAnAfkStatusAutoAfkSetsNothing() throws IOException {
        // Only live is configured, so auto-AFK has no afk status to give.
        start("[statuses.live]", "color = \"red\"");
        server.tick(6000);
        assertEquals("[]", received(alice));
        assertNull(alice.getTabListDisplayName());
    }
}
