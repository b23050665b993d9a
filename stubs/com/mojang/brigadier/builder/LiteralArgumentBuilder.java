// Stand-in for Brigadier's literal node, built and run in place.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {
    private final Map<String, LiteralArgumentBuilder<S>> children = new HashMap<>();
    private final String literal;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // A repeated literal replaces the earlier child here; Brigadier merges them.
        children.put(child.literal, child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public int execute(List<String> words, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> child = words.isEmpty() ? null : children.get(words.get(0));
        if (!requirement.test(source) || (child == null && (command == null || !words.isEmpty()))) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return child != null ? child.execute(words.subList(1, words.size()), source) : command.run(new CommandContext<>(source));
    }
}
