// Stand-in for Minecraft's MutableComponent: text, an optional colour and appended parts. It
// prints each coloured part as {colour:text}.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting color) {
        this.color = color;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(builder::append);
        // The {colour:text} form is this stub's own; Minecraft's toString prints the component's
        // structure.
        return color == null ? builder.toString() : "{" + color.getName() + ":" + builder + "}";
    }
}
