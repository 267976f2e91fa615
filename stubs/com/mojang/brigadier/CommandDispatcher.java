// Stand-in for Mojang's command library (brigadier): holds the registered command trees and parses
// space-separated input against them, one word per literal or argument.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Input without its leading slash. Unknown, incomplete and unpermitted input all throw. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandSyntaxException unknown = new CommandSyntaxException("Unknown or incomplete command: " + input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S>> children = roots;
        ArgumentBuilder<S> node = null;
        for (String word : input.trim().split(" +")) {
            CommandSyntaxException error = unknown;
            node = null;
            // Takes the first child, in registration order, that is permitted and parses the word;
            // brigadier instead prefers a literal child matching the word over its argument
            // children.
            for (ArgumentBuilder<S> child : children) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                try {
                    Object value = child.parse(word);
                    if (value != null) {
                        arguments.put(child.getName(), value);
                    }
                    node = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (node == null) {
                throw error;
            }
            children = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw unknown;
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
