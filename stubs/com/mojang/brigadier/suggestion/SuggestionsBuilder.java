// Stand-in for Brigadier's SuggestionsBuilder: collects completions for a partly typed word.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> suggestions = new ArrayList<>();

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        suggestions.add(text);
        return this;
    }

    /**
     * Returns the live, unsorted list; Brigadier builds sorted Suggestions.
     */
    public List<String> build() {
        return suggestions;
    }
}
