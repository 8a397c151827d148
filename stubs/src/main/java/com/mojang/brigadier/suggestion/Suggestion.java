// Stand-in for brigadier's Suggestion: one suggested text.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final String text;

    public Suggestion(String text) { this.text = text; }

    public String getText() { return text; }

    @Override
    public String toString() { return text; }
}
