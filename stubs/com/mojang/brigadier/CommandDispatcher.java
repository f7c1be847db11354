// Stand-in for Brigadier's CommandDispatcher: parses a command line word by word through the
// registered tree, runs it, and completes a partly typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(root, input, context);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(context);
    }

    /** Completions for the last, partly typed word of input. */
    public List<String> getCompletions(String input, S source) {
        int space = input.lastIndexOf(' ');
        String partial = input.substring(space + 1);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = space < 0 ? root : walk(root, input.substring(0, space), context);
        List<String> completions = new ArrayList<>();
        if (node == null) {
            return completions;
        }
        for (ArgumentBuilder<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            // Literal names are matched case-sensitively here; Brigadier compares them in lower
            // case.
            if (child.getType() == null && child.getName().startsWith(partial)) {
                completions.add(child.getName());
            } else if (child.getType() != null && child.getSuggestions() != null) {
                completions.addAll(child.getSuggestions().getSuggestions(context, new SuggestionsBuilder(partial)));
            }
        }
        // Completions come back in child order here; Brigadier sorts them ignoring case.
        return completions;
    }

    /**
     * Follows input from node; null when a word matches no child the source may use. A literal
     * that matches the word is taken before any argument, even when the source may not use it.
     */
    private ArgumentBuilder<S> walk(ArgumentBuilder<S> node, String input, CommandContext<S> context) {
        int space = input.indexOf(' ');
        String word = space < 0 ? input : input.substring(0, space);
        ArgumentBuilder<S> next = null;
        for (ArgumentBuilder<S> child : node.getChildren()) {
            if (child.getType() == null ? child.getName().equals(word) : next == null && child.canUse(context.getSource())) {
                next = child;
            }
        }
        if (next == null || !next.canUse(context.getSource())) {
            return null;
        }
        if (next.getType() != null) {
            String value = next.getType().isGreedy() ? input : word;
            if (value.isEmpty()) {
                return null;
            }
            context.putArgument(next.getName(), value);
            if (next.getType().isGreedy()) {
                return next;
            }
        }
        return space < 0 ? next : walk(next, input.substring(space + 1), context);
    }
}
