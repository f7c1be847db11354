/*
 * Holds the server-wide settings and the ordered status definitions, read from and written to
 * config/playerstatus.toml under the server directory. loadOrCreate must run first: it sets the
 * path and writes defaults when the file is missing or defines no statuses. Otherwise it parses a
 * small TOML subset line by line. parse resets every field to its default, reads top-level keys
 * until the first [statuses.id] header, and collects each section's keys for flush to turn into a
 * StatusDefinition. save rebuilds the whole file from the fields, and escape writes the quoted
 * form that unquote reads back.
 */
package dev.raldalia.playerstatus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class StatusConfig {
    /**
     * Null until loadOrCreate runs; save does nothing while it is null.
     */
    private Path path;
    /**
     * These starting values match the defaults that parse restores before reading a file.
     */
    private boolean enabled = true;
    private boolean broadcastChanges = true;
    private boolean showStatusInChat = true;
    private boolean showStatusInTablist = true;
    private boolean autoAfk = true;
    private int autoAfkSeconds = 300;
    private boolean clearAutoAfkOnMove = true;
    private boolean allowCustomStatus = true;
    private int maxCustomLength = 24;
    /**
     * Keyed by normalized id; insertion order keeps file order for saving and for command
     * suggestions.
     */
    private final Map<String, StatusDefinition> statuses = new LinkedHashMap<>();

    public void loadOrCreate(MinecraftServer server) {
        this.path = server.getServerDirectory().resolve("config").resolve("playerstatus.toml");
        try {
            Files.createDirectories(path.getParent());
            if (!Files.exists(path)) {
                seedDefaults();
                save();
                return;
            }

            // Read or write failures surface as IllegalStateException to whichever event or
            // command triggered the load.
            parse(Files.readAllLines(path, StandardCharsets.UTF_8));
            // A file with no usable status sections gets the default statuses back; the rewrite
            // keeps the top-level settings that were just parsed.
            if (statuses.isEmpty()) {
                seedDefaults();
                save();
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to load playerstatus config", exception);
        }
    }

    public void save() {
        if (path == null) {
            return;
        }

        // The file is rebuilt entirely from fields, so comments and unknown keys added by hand are
        // not kept.
        StringBuilder builder = new StringBuilder();
        builder.append("# PlayerStatus config. Add more statuses with [statuses.id].\n");
        builder.append("enabled = ").append(enabled).append('\n');
        builder.append("broadcast_changes = ").append(broadcastChanges).append('\n');
        builder.append("show_status_in_chat = ").append(showStatusInChat).append('\n');
        builder.append("show_status_in_tablist = ").append(showStatusInTablist).append('\n');
        builder.append("auto_afk = ").append(autoAfk).append('\n');
        builder.append("auto_afk_seconds = ").append(autoAfkSeconds).append('\n');
        builder.append("clear_auto_afk_on_move = ").append(clearAutoAfkOnMove).append('\n');
        builder.append("allow_custom_status = ").append(allowCustomStatus).append('\n');
        builder.append("max_custom_length = ").append(maxCustomLength).append("\n\n");

        // Each definition becomes a [statuses.id] section with escaped, quoted strings.
        for (StatusDefinition status : statuses.values()) {
            builder.append("[statuses.").append(status.id()).append("]\n");
            builder.append("display_name = \"").append(escape(status.displayName())).append("\"\n");
            builder.append("color = \"").append(escape(status.color())).append("\"\n");
            builder.append("message = \"").append(escape(status.message())).append("\"\n\n");
        }

        try {
            Files.writeString(path, builder.toString(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to save playerstatus config", exception);
        }
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean broadcastChanges() {
        return broadcastChanges;
    }

    public boolean showStatusInChat() {
        return showStatusInChat;
    }

    public boolean showStatusInTablist() {
        return showStatusInTablist;
    }

    public boolean autoAfk() {
        return autoAfk;
    }

    public int autoAfkSeconds() {
        return autoAfkSeconds;
    }

    public boolean clearAutoAfkOnMove() {
        return clearAutoAfkOnMove;
    }

    public boolean allowCustomStatus() {
        return allowCustomStatus;
    }

    public int maxCustomLength() {
        return maxCustomLength;
    }

    public Collection<StatusDefinition> statuses() {
        // Both methods return views of the map, so callers see the definitions from the latest
        // load.
        return statuses.values();
    }

    public Collection<String> statusIds() {
        return statuses.keySet();
    }

    public StatusDefinition status(String id) {
        // Normalizes first, so Live! finds the live entry.
        return statuses.get(normalizeId(id));
    }

    public String pathDescription() {
        return path == null ? "not loaded yet" : path.toAbsolutePath().normalize().toString();
    }

    private void seedDefaults() {
        statuses.clear();
        statuses.put("live", new StatusDefinition("live", "LIVE", "red", "is live."));
        statuses.put("afk", new StatusDefinition("afk", "AFK", "gray", "is away from keyboard."));
        statuses.put("dnd", new StatusDefinition("dnd", "DND", "dark_red", "does not want to be disturbed."));
        statuses.put("exploring", new StatusDefinition("exploring", "EXPLORING", "green", "is out exploring."));
        statuses.put("building", new StatusDefinition("building", "BUILDING", "gold", "is building."));
        statuses.put("battling", new StatusDefinition("battling", "BATTLING", "aqua", "is battling."));
        statuses.put("trading", new StatusDefinition("trading", "TRADING", "light_purple", "is trading."));
    }

    private void parse(Iterable<String> lines) {
        // Every setting is reset before reading, so a key deleted from the file returns to its
        // default on reload.
        enabled = true;
        broadcastChanges = true;
        showStatusInChat = true;
        showStatusInTablist = true;
        autoAfk = true;
        autoAfkSeconds = 300;
        clearAutoAfkOnMove = true;
        allowCustomStatus = true;
        maxCustomLength = 24;
        statuses.clear();

        // section and statusId describe the open header; statusValues collects its keys until the
        // next header or the end of the file.
        String section = "";
        String statusId = null;
        Map<String, String> statusValues = new LinkedHashMap<>();

        for (String rawLine : lines) {
            String line = stripComment(rawLine).trim();
            if (line.isBlank()) {
                continue;
            }

            // For [statuses.live], the previous section is flushed, then section becomes statuses
            // and statusId becomes live.
            if (line.startsWith("[statuses.")) {
                flush(section, statusId, statusValues);
                statusValues.clear();
                int dot = line.indexOf('.');
                section = line.substring(1, dot);
                statusId = line.substring(dot + 1, line.length() - 1).trim();
                continue;
            }

            int separator = line.indexOf('=');
            if (separator < 0) {
                continue;
            }

            String key = line.substring(0, separator).trim();
            String value = unquote(line.substring(separator + 1).trim());
            // Once a status header has been seen, every later key belongs to a status, so
            // top-level keys must come before the first section.
            if (statusId != null) {
                statusValues.put(key, value);
            } else if (key.equals("enabled")) {
                // Boolean.parseBoolean treats anything but true, in any letter case, as false.
                enabled = Boolean.parseBoolean(value);
            } else if (key.equals("broadcast_changes")) {
                broadcastChanges = Boolean.parseBoolean(value);
            } else if (key.equals("show_status_in_chat")) {
                showStatusInChat = Boolean.parseBoolean(value);
            } else if (key.equals("show_status_in_tablist")) {
                showStatusInTablist = Boolean.parseBoolean(value);
            } else if (key.equals("auto_afk")) {
                autoAfk = Boolean.parseBoolean(value);
            } else if (key.equals("auto_afk_seconds")) {
                // A bad number keeps the current value and the floor applies afterwards: abc gives
                // 300, and 3 gives 10.
                autoAfkSeconds = Math.max(10, parseInt(value, autoAfkSeconds));
            } else if (key.equals("clear_auto_afk_on_move")) {
                clearAutoAfkOnMove = Boolean.parseBoolean(value);
            } else if (key.equals("allow_custom_status")) {
                allowCustomStatus = Boolean.parseBoolean(value);
            } else if (key.equals("max_custom_length")) {
                // Clamped to at least 4, so a value of 2 becomes 4.
                maxCustomLength = Math.max(4, parseInt(value, maxCustomLength));
            }
        }

        flush(section, statusId, statusValues);
    }

    private void flush(String section, String statusId, Map<String, String> statusValues) {
        // A header with no keys is dropped, so a bare [statuses.x] defines nothing.
        if (!section.equals("statuses") || statusId == null || statusValues.isEmpty()) {
            return;
        }

        // Section ids are normalized like lookups, so [statuses.Live] is stored and found as live.
        String id = normalizeId(statusId);
        // Missing keys get defaults: the display name is the id in upper case, the colour is
        // white, and the message is "changed status."
        statuses.put(id, new StatusDefinition(
                id,
                statusValues.getOrDefault("display_name", id.toUpperCase(Locale.ROOT)),
                statusValues.getOrDefault("color", "white"),
                statusValues.getOrDefault("message", "changed status.")
        ));
    }

    static String normalizeId(String value) {
        // Lowercases with the root locale and drops every character except a-z, 0-9, underscore
        // and hyphen; null gives an empty string.
        return value == null ? "" : value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "");
    }

    // Cuts the line at the first '#' that is not inside a quoted value.
    static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // Inside quotes a backslash escapes the next character, so an escaped quote does not
            // end the value and an escaped backslash does not escape the closing quote. Outside
            // quotes, a quote preceded by a backslash does not open a value.
            if (c == '\\' && quoted) {
                i++;
            } else if (c == '"' && (quoted || i == 0 || line.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            } else if (c == '#' && !quoted) {
                // With this cut, color = "red" # note keeps only color = "red" plus a space, while
                // message = "use # here" stays whole.
                return line.substring(0, i);
            }
        }
        return line;
    }

    static String unquote(String value) {
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
            // Strips one pair of surrounding quotes and undoes escape, so "say \"hi\"" becomes say
            // "hi".
            return value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return value;
    }

    static String escape(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static int parseInt(String value, int fallback) {
        try {
            // A null value or text that is not a number returns the fallback instead of throwing.
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
