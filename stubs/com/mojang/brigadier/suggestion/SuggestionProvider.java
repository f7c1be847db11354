// Stand-in for Brigadier's SuggestionProvider: completions for the argument being typed.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;

import java.util.List;

@FunctionalInterface
public interface SuggestionProvider<S> {
    /**
     * Returns a plain list; Brigadier's returns CompletableFuture<Suggestions>.
     */
    List<String> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
}
