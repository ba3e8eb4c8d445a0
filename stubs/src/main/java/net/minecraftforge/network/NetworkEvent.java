/*
 * Context.enqueueWork returns nothing here, where Forge's returns a CompletableFuture.
 */
package net.minecraftforge.network;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in of the Minecraft/Forge class NetworkEvent (not the real code): only the Context a message consumer gets. */
public class NetworkEvent {
    private NetworkEvent() {}

    public static class Context {
        private final ServerPlayer sender;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player of a client-to-server message; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the task at once: the receiving side's thread is this one. */
        public void enqueueWork(Runnable task) {
            task.run();
        }

        /** Nothing reads the flag here: every message is handled as it arrives. */
        public void setPacketHandled(boolean handled) {
        }

    }
}
