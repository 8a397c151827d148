// Stand-in for brigadier's CommandDispatcher: registers command trees, parses and runs lines, suggests the last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Unlike brigadier, this dispatcher has no redirects, forks or result consumers, and its parse
 * follows one path instead of comparing several candidate parses.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal to the root; a literal already there gets the new children merged in. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Returns the node held in the tree, which after a merge is the one registered earlier;
        // brigadier returns the newly built node.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) throw parse.error;
        String input = parse.reader.getString();
        CommandNode<S> last = parse.nodes.isEmpty() ? root : parse.nodes.get(parse.nodes.size() - 1);
        if (last.getCommand() == null) throw new CommandSyntaxException("Unknown command", input, input.length());
        return last.getCommand().run(parse.getContext());
    }

    /** Words split by single spaces; at each node an exact visible literal wins, else the first argument that parses. */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        ParseResults<S> result = new ParseResults<>(source, reader);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip(); // the single space after the previous word
            int start = reader.getCursor();
            int end = input.indexOf(' ', start);
            String word = input.substring(start, end < 0 ? input.length() : end);
            List<CommandNode<S>> visible = visibleChildren(node, source);
            result.exceptions.clear();
            CommandNode<S> next = null;
            Object value = null;
            for (CommandNode<S> child : visible) {
                if (child instanceof LiteralCommandNode && child.getName().equals(word)) {
                    next = child;
                    reader.setCursor(start + word.length());
                    break;
                }
            }
            if (next == null && !word.isEmpty()) {
                for (CommandNode<S> child : visible) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> arg)) continue;
                    reader.setCursor(start);
                    try {
                        Object parsed = arg.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                    input, reader.getCursor());
                        }
                        next = child;
                        value = parsed;
                        break;
                    } catch (CommandSyntaxException e) {
                        result.exceptions.put(child, e);
                    }
                }
            }
            if (next == null) {
                reader.setCursor(start);
                if (node == root) {
                    result.error = new CommandSyntaxException("Unknown command", input, start);
                } else if (visible.size() == 1 && result.exceptions.size() == 1) {
                    result.error = result.exceptions.values().iterator().next();
                } else {
                    result.error = new CommandSyntaxException("Incorrect argument for command", input, start);
                }
                break;
            }
            result.nodes.add(next);
            result.starts.add(start);
            result.values.add(value);
            node = next;
        }
        return result;
    }

    /** Suggestions for the last (partial) word: visible literal names and argument suggestions that start with it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.reader.getString();
        int taken = parse.nodes.size();
        CommandNode<S> parent;
        int start;
        int argsCount;
        if (parse.error != null) {
            parent = taken == 0 ? root : parse.nodes.get(taken - 1);
            start = parse.reader.getCursor();
            argsCount = taken;
        } else if (taken == 0) {
            parent = root;
            start = 0;
            argsCount = 0;
        } else {
            parent = taken == 1 ? root : parse.nodes.get(taken - 2);
            start = parse.starts.get(taken - 1);
            argsCount = taken - 1;
        }
        String partial = input.substring(start);
        if (parse.error != null && partial.contains(" ")) return Suggestions.empty();
        String prefix = partial.toLowerCase(Locale.ROOT);
        Set<String> texts = new LinkedHashSet<>();
        for (CommandNode<S> child : visibleChildren(parent, parse.source)) {
            if (child instanceof LiteralCommandNode) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(prefix)) texts.add(child.getName());
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                try {
                    Suggestions s = arg.getCustomSuggestions()
                            .getSuggestions(parse.contextUpTo(argsCount), new SuggestionsBuilder(input, start)).join();
                    for (Suggestion suggestion : s.getList()) {
                        if (suggestion.getText().toLowerCase(Locale.ROOT).startsWith(prefix)) texts.add(suggestion.getText());
                    }
                } catch (CommandSyntaxException | RuntimeException ignored) {
                    // a provider that fails adds nothing
                }
            }
        }
        List<Suggestion> list = new ArrayList<>();
        for (String text : texts) list.add(new Suggestion(text));
        // These suggestions carry no replacement range and keep insertion order, while brigadier
        // merges them into a sorted, ranged result.
        return CompletableFuture.completedFuture(new Suggestions(list));
    }

    private List<CommandNode<S>> visibleChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> visible = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) visible.add(child);
        }
        return visible;
    }
}
