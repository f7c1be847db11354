// Stand-in for Minecraft's Commands: makes the command tree's nodes.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

/**
 * Both factories return a plain builder, with a null type for literals, unlike Minecraft's
 * separate literal and required builders.
 */
public final class Commands {
    private Commands() {
    }

    public static ArgumentBuilder<CommandSourceStack> literal(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    public static ArgumentBuilder<CommandSourceStack> argument(String name, StringArgumentType type) {
        return new ArgumentBuilder<>(name, type);
    }
}
