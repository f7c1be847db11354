// Stand-in for Minecraft's ChatFormatting: the 16 chat colours, named as in config files.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

    /**
     * Exact lower-case match here; Minecraft's getByName ignores case and non-letters.
     */
    public static ChatFormatting getByName(String name) {
        for (ChatFormatting formatting : values()) {
            if (formatting.getName().equals(name)) {
                return formatting;
            }
        }
        return null;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
