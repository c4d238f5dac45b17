/*
 * Stand-in for Brigadier's StringReader in this project's example host: a cursor over one typed
 * command line. Words end at a space, which is the only separator the dispatcher knows.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    // Reads up to the next space or the end; the result may be empty, and callers decide whether
    // that is an error.
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Long.parseLong(word);
        } catch (NumberFormatException e) {
            // Rewind so a failed number leaves the reader where the argument began.
            cursor = start;
            throw new CommandSyntaxException("Expected long");
        }
    }
}
