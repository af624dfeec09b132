// Stand-in for Brigadier's CommandDispatcher: walks the command tree token by token, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(root, input.trim(), arguments);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completes the last token of the input (empty after a trailing space) as the game does on Tab. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int cut = input.lastIndexOf(' ');
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(cut + 1));
        Map<String, Object> arguments = new HashMap<>();
        try {
            ArgumentBuilder<S, ?> node = cut < 0 ? root : walk(root, input.substring(0, cut).trim(), arguments);
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    builder.suggest(literal.getLiteral());
                } else if (((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider() != null) {
                    ((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider()
                        .getSuggestions(new CommandContext<>(source, arguments), builder);
                }
            }
        } catch (CommandSyntaxException e) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        return builder.buildFuture();
    }

    private ArgumentBuilder<S, ?> walk(ArgumentBuilder<S, ?> node, String input, Map<String, Object> arguments)
            throws CommandSyntaxException {
        // Splits tokens on spaces, unlike Brigadier, whose reader lets an argument read quoted or
        // multi-word text.
        for (String token : input.split(" +")) {
            CommandSyntaxException refused = new CommandSyntaxException("Unknown or incomplete command: " + input);
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().equals(token)) next = child;
                } else {
                    RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) child;
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(token));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        refused = e;
                    }
                }
                // The first child in registration order that accepts the token wins; Brigadier
                // instead weighs every relevant child and keeps the best parse.
                if (next != null) break;
            }
            if (next == null) throw refused;
            node = next;
        }
        return node;
    }
}
