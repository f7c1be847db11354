/*
 * Tracks each online player's status in memory, shows it as a tag in chat and the tab list, and
 * marks idle players AFK. Server start loads StatusConfig, and server stop saves it and empties
 * both maps. Login and logout add and drop per-player entries. The /status commands and the
 * once-per-second tick check both write the statuses map and reset or compare ActivitySnapshot
 * entries. They then call refreshTabListName so the TabListNameFormat handler redraws the tag, and
 * send their change messages through broadcastOrSend, which follows the broadcast_changes setting.
 */
package dev.raldalia.playerstatus;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The single mod instance owns all runtime state; only the config file outlives a server run, so
 * statuses vanish on logout or shutdown.
 */
@Mod(PlayerStatusMod.MOD_ID)
public final class PlayerStatusMod {
    public static final String MOD_ID = "playerstatus";
    public static final String VERSION = "1.0.1";

    /**
     * Handlers read settings on each event, so a reload takes effect without a restart.
     */
    private final StatusConfig config = new StatusConfig();
    /**
     * Keyed by player UUID; a missing entry means no status, and the chat and tab-list handlers
     * then leave names untouched.
     */
    private final Map<UUID, PlayerStatus> statuses = new HashMap<>();
    /**
     * Last observed position and look per player, with the tick it was taken; idle time is
     * measured from that tick.
     */
    private final Map<UUID, ActivitySnapshot> activity = new HashMap<>();
    /**
     * Null before ServerStartedEvent and after stopping; tick and broadcast code check it before
     * use.
     */
    private MinecraftServer server;
    /**
     * Advances every post-tick, even while the mod is disabled, and is not reset on stop; snapshot
     * ticks come from it.
     */
    private long ticks;

    public PlayerStatusMod() {
        // Registering the instance lets its @SubscribeEvent methods receive NeoForge game-bus
        // events.
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        server = event.getServer();
        // The config path depends on the server directory, so loading waits until the server
        // exists.
        config.loadOrCreate(server);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Writes the in-memory settings back in the layout that save generates.
        config.save();
        statuses.clear();
        activity.clear();
        server = null;
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Seeding a snapshot at login starts the idle timer from the login tick.
            activity.put(player.getUUID(), ActivitySnapshot.from(player, ticks));
            player.refreshTabListName();
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping both entries on logout means a status never survives a reconnect.
        statuses.remove(event.getEntity().getUUID());
        activity.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        ticks++;
        // Activity is checked once per second (every 20 ticks).
        if (!config.enabled() || !config.autoAfk() || server == null || ticks % 20L != 0L) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            updateActivity(player);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers /status <id>, custom <text>, clear and version, plus reload and configpath at
        // permission level 2. The id is a single word, and its suggestions read statusIds live, so
        // a reload updates them.
        event.getDispatcher().register(Commands.literal("status")
                .then(Commands.argument("status", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(config.statusIds(), builder))
                        .executes(context -> setStatus(context, StringArgumentType.getString(context, "status"))))
                .then(Commands.literal("custom")
                        .then(Commands.argument("text", StringArgumentType.greedyString())
                                .executes(context -> setCustomStatus(context, StringArgumentType.getString(context, "text")))))
                .then(Commands.literal("clear").executes(this::clearStatus))
                .then(Commands.literal("reload").requires(stack -> stack.hasPermission(2)).executes(this::reload))
                .then(Commands.literal("configpath").requires(stack -> stack.hasPermission(2)).executes(this::configPath))
                .then(Commands.literal("version").executes(this::version)));
    }

    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        if (!config.enabled() || !config.showStatusInChat()) {
            return;
        }

        PlayerStatus status = statuses.get(event.getPlayer().getUUID());
        if (status == null) {
            return;
        }

        // A player with the default live status who types hello sends a red [LIVE] tag, a space,
        // then hello.
        MutableComponent prefix = Component.empty()
                .append(statusTag(status))
                .append(Component.literal(" "));
        event.setMessage(prefix.append(event.getMessage()));
    }

    @SubscribeEvent
    public void onTabListName(PlayerEvent.TabListNameFormat event) {
        if (!config.enabled() || !config.showStatusInTablist() || !(event.getEntity() instanceof Player player)) {
            return;
        }

        PlayerStatus status = statuses.get(player.getUUID());
        if (status == null) {
            return;
        }

        // A display name set by another listener is kept after the tag; otherwise the player's own
        // display name is used.
        event.setDisplayName(Component.empty()
                .append(statusTag(status))
                .append(Component.literal(" "))
                .append(event.getDisplayName() == null ? player.getDisplayName() : event.getDisplayName()));
    }

    /**
     * Returns the Brigadier result: 1 on success, 0 after sending a failure message.
     */
    private int setStatus(CommandContext<CommandSourceStack> context, String rawStatus) {
        if (!config.enabled()) {
            context.getSource().sendFailure(Component.literal("PlayerStatus is disabled."));
            return 0;
        }

        ServerPlayer player = playerOrFail(context);
        if (player == null) {
            return 0;
        }

        // The lookup normalizes the argument, so LIVE and live both find the same definition, and
        // the normalized id is what gets stored.
        StatusDefinition status = config.status(rawStatus);
        if (status == null) {
            context.getSource().sendFailure(Component.literal("Unknown status: " + rawStatus + ". Ask staff to add it to playerstatus.toml."));
            return 0;
        }

        // automaticAfk is false here, so movement does not clear a status chosen by hand, even
        // afk.
        statuses.put(player.getUUID(), new PlayerStatus(player.getUUID(), player.getGameProfile().getName(), status.id(), "", false));
        // Resetting the snapshot restarts the idle timer, so choosing a status counts as activity.
        activity.put(player.getUUID(), ActivitySnapshot.from(player, ticks));
        player.refreshTabListName();
        announce(player, status);
        return 1;
    }

    private int setCustomStatus(CommandContext<CommandSourceStack> context, String rawText) {
        if (!config.enabled()) {
            context.getSource().sendFailure(Component.literal("PlayerStatus is disabled."));
            return 0;
        }

        if (!config.allowCustomStatus()) {
            context.getSource().sendFailure(Component.literal("Custom statuses are disabled."));
            return 0;
        }

        ServerPlayer player = playerOrFail(context);
        if (player == null) {
            return 0;
        }

        // The greedy argument may carry surrounding spaces; trimming first keeps them out of the
        // tag and the length check.
        String text = rawText.trim();
        if (text.isBlank()) {
            context.getSource().sendFailure(Component.literal("Custom status cannot be blank."));
            return 0;
        }

        // Text over the limit is cut, not rejected: with the default 24, a 30-character text keeps
        // its first 24 characters.
        if (text.length() > config.maxCustomLength()) {
            text = text.substring(0, config.maxCustomLength());
        }

        // The id custom is what isCustom tests, so statusTag shows this text instead of looking up
        // a definition.
        statuses.put(player.getUUID(), new PlayerStatus(player.getUUID(), player.getGameProfile().getName(), "custom", text, false));
        activity.put(player.getUUID(), ActivitySnapshot.from(player, ticks));
        player.refreshTabListName();
        broadcastOrSend(player, Component.literal(player.getGameProfile().getName() + " is now " + text + ".").withStyle(ChatFormatting.AQUA));
        return 1;
    }

    private int clearStatus(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = playerOrFail(context);
        if (player == null) {
            return 0;
        }

        // The snapshot is reset whether or not a status existed, so /status clear also counts as
        // activity.
        PlayerStatus removed = statuses.remove(player.getUUID());
        activity.put(player.getUUID(), ActivitySnapshot.from(player, ticks));
        // Having nothing to clear still returns 1, with a private note instead of an announcement.
        if (removed == null) {
            context.getSource().sendSuccess(() -> Component.literal("You do not have a status set."), false);
            return 1;
        }

        player.refreshTabListName();
        broadcastOrSend(player, Component.literal(player.getGameProfile().getName() + " cleared their status.").withStyle(ChatFormatting.GRAY));
        return 1;
    }

    private int reload(CommandContext<CommandSourceStack> context) {
        // Uses the command source's server, then redraws every tab name so renamed or recoloured
        // tags show at once.
        config.loadOrCreate(context.getSource().getServer());
        refreshAllTabNames();
        context.getSource().sendSuccess(() -> Component.literal("PlayerStatus reloaded.").withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private int configPath(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> Component.literal("Config: " + config.pathDescription()), false);
        return 1;
    }

    private int version(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> Component.literal("PlayerStatus " + VERSION).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    private void updateActivity(ServerPlayer player) {
        // The stored snapshot is replaced only when the player has moved, so lastActiveTick stays
        // at the last real activity and small drifts add up against a fixed anchor.
        ActivitySnapshot previous = activity.get(player.getUUID());
        ActivitySnapshot current = ActivitySnapshot.from(player, ticks);
        if (previous == null) {
            activity.put(player.getUUID(), current);
            return;
        }

        if (previous.hasMovedOrActed(player)) {
            activity.put(player.getUUID(), current);
            PlayerStatus status = statuses.get(player.getUUID());
            // Only AFK set automatically is removed on movement; with clear_auto_afk_on_move off,
            // the tag stays until the player changes it.
            if (config.clearAutoAfkOnMove() && status != null && status.automaticAfk()) {
                statuses.remove(player.getUUID());
                player.refreshTabListName();
                broadcastOrSend(player, Component.literal(player.getGameProfile().getName() + " is no longer AFK.").withStyle(ChatFormatting.GRAY));
            }
            return;
        }

        PlayerStatus existing = statuses.get(player.getUUID());
        long idleTicks = ticks - previous.lastActiveTick;
        // Any afk status, manual or automatic, ends the check here, so the AFK announcement is not
        // repeated every second.
        if (existing != null && existing.statusId().equals("afk")) {
            return;
        }

        // Seconds become ticks at 20 per second: the default 300 gives 6000, so a player last
        // active at tick 1000 is marked at the first check where ticks reaches 7000.
        if (idleTicks >= config.autoAfkSeconds() * 20L) {
            StatusDefinition afk = config.status("afk");
            // Without an afk definition in the config, auto AFK does nothing.
            if (afk != null) {
                // Replaces any other status, including a custom one, and flags it as automatic so
                // that movement can clear it.
                statuses.put(player.getUUID(), new PlayerStatus(player.getUUID(), player.getGameProfile().getName(), afk.id(), "", true));
                player.refreshTabListName();
                announce(player, afk);
            }
        }
    }

    private void refreshAllTabNames() {
        if (server == null) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.refreshTabListName();
        }
    }

    private void announce(ServerPlayer player, StatusDefinition status) {
        // The line is the player's name followed by the definition's message, for example the name
        // plus "is live." in red for the default live status.
        broadcastOrSend(player, Component.literal(player.getGameProfile().getName() + " " + status.message()).withStyle(color(status.color())));
    }

    private Component statusTag(PlayerStatus status) {
        // Custom statuses skip the config, so they keep showing after a reload.
        if (status.isCustom()) {
            return Component.literal("[" + status.customText() + "]").withStyle(ChatFormatting.AQUA);
        }

        StatusDefinition definition = config.status(status.statusId());
        // An id whose definition a reload removed is shown as the id in upper case, in white.
        if (definition == null) {
            return Component.literal("[" + status.statusId().toUpperCase() + "]").withStyle(ChatFormatting.WHITE);
        }

        return Component.literal("[" + definition.displayName() + "]").withStyle(color(definition.color()));
    }

    private void broadcastOrSend(ServerPlayer player, Component message) {
        // When broadcasting is off or the server reference is null, only the affected player sees
        // the message.
        if (config.broadcastChanges() && server != null) {
            server.getPlayerList().broadcastSystemMessage(message, false);
        } else {
            player.sendSystemMessage(message);
        }
    }

    private ServerPlayer playerOrFail(CommandContext<CommandSourceStack> context) {
        try {
            // getPlayerOrException throws when the source is not a player, such as the server
            // console; that becomes a failure message and a null result.
            return context.getSource().getPlayerOrException();
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Only players can use this command."));
            return null;
        }
    }

    private static ChatFormatting color(String colorName) {
        // Names follow ChatFormatting's lowercase names such as dark_red; an unknown name from the
        // config renders white.
        ChatFormatting color = ChatFormatting.getByName(colorName);
        return color == null ? ChatFormatting.WHITE : color;
    }

    /**
     * Records what a player changes by hand, namely position, look angles and selected hotbar
     * slot, together with the tick the snapshot was taken.
     */
    private static final class ActivitySnapshot {
        private final double x;
        private final double y;
        private final double z;
        private final float yaw;
        private final float pitch;
        private final int inventorySelected;
        private final long lastActiveTick;

        private ActivitySnapshot(double x, double y, double z, float yaw, float pitch, int inventorySelected, long lastActiveTick) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.inventorySelected = inventorySelected;
            this.lastActiveTick = lastActiveTick;
        }

        private static ActivitySnapshot from(ServerPlayer player, long tick) {
            return new ActivitySnapshot(
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    player.getYRot(),
                    player.getXRot(),
                    player.getInventory().selected,
                    tick
            );
        }

        private boolean hasMovedOrActed(ServerPlayer player) {
            // The thresholds ignore tiny jitter: moving 0.005 blocks or turning 0.5 degrees is not
            // activity, while any change of hotbar slot is.
            return Math.abs(player.getX() - x) > 0.01
                    || Math.abs(player.getY() - y) > 0.01
                    || Math.abs(player.getZ() - z) > 0.01
                    || Math.abs(player.getYRot() - yaw) > 1.0f
                    || Math.abs(player.getXRot() - pitch) > 1.0f
                    || player.getInventory().selected != inventorySelected;
        }
    }
}
