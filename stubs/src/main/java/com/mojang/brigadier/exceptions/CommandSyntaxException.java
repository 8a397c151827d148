// Stand-in for brigadier's CommandSyntaxException: a parse or command error, with the input and cursor when known.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message;
        int at = Math.min(cursor, input.length());
        String before = (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at);
        return message + " at position " + at + ": " + before + "<--[HERE]";
    }

    /**
     * Gives a plain String here and a Message in brigadier, and no exception type is kept.
     */
    public String getRawMessage() { return message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
