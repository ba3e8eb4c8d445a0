package com.mojang.brigadier.context;

/** Stand-in of Brigadier's CommandContext: the source and the input of a running command. */
public class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() {
        return source;
    }

}
