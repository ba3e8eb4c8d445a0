package com.mojang.brigadier.exceptions;

/** Stand-in of Brigadier's CommandSyntaxException: a command that cannot run, with the message for its sender. */
public class CommandSyntaxException extends Exception {
    /**
     * Takes a plain message; the real one takes an exception type and message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
