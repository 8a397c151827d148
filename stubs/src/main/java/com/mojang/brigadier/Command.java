// Stand-in for brigadier's Command: the code a command node runs, returning an int result.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> ctx) throws CommandSyntaxException;
}
