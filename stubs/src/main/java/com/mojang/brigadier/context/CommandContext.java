package com.mojang.brigadier.context;

/** Stand-in of Brigadier's CommandContext: the source of a running command. */
public class CommandContext<S> {
    /**
     * Holds only the source; the real context also carries parsed arguments and the input.
     */
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

}
