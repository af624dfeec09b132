// Stand-in for Brigadier's CommandSyntaxException: a refused command line, with the parser's message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
