// Stand-in for Minecraft's dedicated server: it holds the players and the command dispatcher,
// and its methods do the console verbs' work by posting the host's events on NeoForge.EVENT_BUS.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MinecraftServer {
    private final Path serverDirectory;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<Component> consoleReceived = new ArrayList<>();

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Registers the commands, then tells the mods the server has started. */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void stop() {
        // Only ServerStoppingEvent is posted here; the real server also saves, disconnects players
        // and then posts ServerStoppedEvent.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    /** Feedback to the console source: printed and kept. */
    public void sendSystemMessage(Component message) {
        // Kept for tests as well as printed; Minecraft only logs the plain text.
        consoleReceived.add(message);
        System.out.println("[console] " + message);
    }

    public List<Component> getConsoleReceived() {
        return consoleReceived;
    }

    /** An offline-mode player with permission level 0, standing at 0 0 0. */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(new GameProfile(id, name));
        playerList.getPlayers().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(String name) {
        ServerPlayer player = player(name);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.getPlayers().remove(player);
    }

    /** Runs command, typed without the slash, as the player name or as "console". */
    public void runCommand(String name, String command) {
        CommandSourceStack source = source(name);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        }
    }

    public List<String> suggest(String name, String partial) {
        return dispatcher.getCompletions(partial, source(name));
    }

    /** Lets the mods change the message, then sends it to everyone. */
    public void chat(String name, String text) {
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player(name), Component.literal(text)));
        // There is no cancellation check here; the real server drops a chat message whose
        // ServerChatEvent was cancelled.
        playerList.broadcastSystemMessage(Component.literal("<" + name + "> ").append(event.getMessage()), false);
    }

    public void move(String name, double dx, double dy, double dz) {
        ServerPlayer player = player(name);
        player.setPos(player.getX() + dx, player.getY() + dy, player.getZ() + dz);
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Only the Post phase is posted; NeoForge also posts ServerTickEvent.Pre before each
            // tick.
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        }
    }

    /** Each online player as "NAME: " and the tab-list name. */
    public List<String> tabList() {
        List<String> lines = new ArrayList<>();
        for (ServerPlayer player : playerList.getPlayers()) {
            Component shown = player.getTabListDisplayName();
            lines.add(player.getGameProfile().getName() + ": " + (shown == null ? player.getDisplayName() : shown));
        }
        return lines;
    }

    private CommandSourceStack source(String name) {
        return name.equals("console") ? new CommandSourceStack(this, null, 4) : new CommandSourceStack(this, player(name), 0);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = playerList.getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online.");
        }
        return player;
    }
}
