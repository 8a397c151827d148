// Stand-in for brigadier's StringArgumentType: a word of 0-9A-Za-z_.+- or a quoted string.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /**
     * Only string() exists; brigadier's word() and greedyString() have no counterpart.
     */
    public static StringArgumentType string() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readString();
    }
}
