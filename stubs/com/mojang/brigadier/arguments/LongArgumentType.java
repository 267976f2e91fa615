// Stand-in for Mojang's command library (brigadier): a whole-number argument with a lower bound.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;

    private LongArgumentType(long minimum) {
        this.minimum = minimum;
    }

    public static LongArgumentType longArg(long min) {
        return new LongArgumentType(min);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    @Override
    public Long parse(String word) throws CommandSyntaxException {
        long value;
        try {
            // Long.parseLong also takes a leading plus sign, which brigadier's reader does not
            // count as part of a number.
            value = Long.parseLong(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid long '" + word + "'");
        }
        if (value < minimum) {
            throw new CommandSyntaxException("Long must not be less than " + minimum + ", found " + value);
        }
        return value;
    }
}
