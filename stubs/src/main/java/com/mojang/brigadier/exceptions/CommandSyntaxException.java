/*
 * Stand-in for Brigadier's CommandSyntaxException in this project's example host: the one checked
 * error for bad input and for commands that refuse to run. The host shows getMessage() to the
 * source as a failure, so the message is the whole report.
 */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
