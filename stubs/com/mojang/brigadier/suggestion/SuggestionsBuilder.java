// Stand-in for Brigadier's SuggestionsBuilder: keeps the suggestions that start with the typed token.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        // Keeps only prefix matches, ignoring case, once each; Brigadier's builder does no such
        // filtering.
        if (text.toLowerCase().startsWith(remaining.toLowerCase()) && !result.contains(text)) result.add(text);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
