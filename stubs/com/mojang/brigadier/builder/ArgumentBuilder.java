// Stand-in for Mojang's command library (brigadier): one node of a command tree, either a literal
// word (no type) or a typed argument, with its children, permission check and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ArgumentBuilder<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /** The argument's value, or null for a literal that matches the word. */
    public Object parse(String word) throws CommandSyntaxException {
        if (type != null) {
            return type.parse(word);
        }
        if (!word.equals(name)) {
            throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public List<ArgumentBuilder<S>> getChildren() {
        return children;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }
}
