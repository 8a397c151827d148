// Stand-in for brigadier's ParseResults: how far a line parsed, the nodes and arguments taken, and the errors.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    final S source;
    final StringReader reader;
    final List<CommandNode<S>> nodes = new ArrayList<>(); // nodes taken, root excluded
    final List<Integer> starts = new ArrayList<>();       // where each node's word starts
    final List<Object> values = new ArrayList<>();        // parsed value of each node (null for literals)
    final Map<CommandNode<S>, CommandSyntaxException> exceptions = new LinkedHashMap<>();
    CommandSyntaxException error;                         // set when parsing stopped before the end

    ParseResults(S source, StringReader reader) {
        this.source = source;
        this.reader = reader;
    }

    public CommandContext<S> getContext() { return contextUpTo(nodes.size()); }

    CommandContext<S> contextUpTo(int count) {
        Map<String, Object> args = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            if (values.get(i) != null) args.put(nodes.get(i).getName(), values.get(i));
        }
        return new CommandContext<>(source, args);
    }
}
