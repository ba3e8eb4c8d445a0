/*
 * Messages never leave the process here: each send encodes the message, decodes it and calls the
 * consumer at once on the calling thread. Forge instead writes packets to the connection, and the
 * other side handles them when they arrive.
 */
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import standin.Trace;

/**
 * Stand-in of the Minecraft/Forge class SimpleChannel (not the real code). Every message is encoded (discriminator
 * byte, then the encoder) into bytes, decoded from those bytes and handed to its consumer on the receiving side.
 * The only client is this process's: a client-bound message is handled when its player is the client's player.
 */
public class SimpleChannel {
    private static final Logger LOG = LogManager.getLogger("SimpleChannel");

    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted,
                         Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** To each target player's client. */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        for (ServerPlayer player : target.players()) {
            toClientOf(player, message);
        }
    }

    /** Over a player's connection to its client (the mod sends only that way). */
    public void sendTo(Object message, Connection connection, NetworkDirection direction) {
        ServerPlayer clientPlayer = clientsServerPlayer();
        if (clientPlayer != null && clientPlayer.f_8906_.f_9742_ == connection) {
            deliver(message, direction, null, "to the client");
        } else {
            undelivered(message, "to a connection without a client here");
        }
    }

    /** From the client's player to the server. */
    public void sendToServer(Object message) {
        ServerPlayer sender = clientsServerPlayer();
        if (sender == null) {
            undelivered(message, "to the server: no client player");
            return;
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender, "to the server");
    }

    private void toClientOf(ServerPlayer player, Object message) {
        if (player != null && player == clientsServerPlayer()) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, "to the client");
        } else {
            undelivered(message, "to a player without a client here");
        }
    }

    @Nullable
    private static ServerPlayer clientsServerPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        return mc == null || mc.f_91074_ == null ? null : mc.f_91074_.getServerPlayer();
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object message, NetworkDirection direction, @Nullable ServerPlayer sender, String where) {
        Message<Object> sent = (Message<Object>) byType.get(message.getClass());
        if (sent == null) {
            throw new IllegalArgumentException(message.getClass().getName() + " is not registered on channel " + name);
        }
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.writeByte(sent.id());
        sent.encoder().accept(message, out);
        byte[] bytes = out.toByteArray();

        FriendlyByteBuf in = new FriendlyByteBuf(bytes);
        Message<Object> received = (Message<Object>) byId.get(in.readByte() & 0xFF);
        String what = name + " " + received.type().getSimpleName();
        if (received.direction() != direction) {
            Trace.event("channel", what + " refused " + where + ": registered " + received.direction());
            return;
        }
        // The version is tested against both predicates on every delivery here; Forge tests them
        // once, in the connection handshake that compares the two sides' versions.
        String v = version.get();
        if (!clientAccepted.test(v) || !serverAccepted.test(v)) {
            Trace.event("channel", what + " refused " + where + ": version " + v + " not accepted");
            return;
        }
        Object decoded = received.decoder().apply(in);
        if (in.readableBytes() > 0) {
            LOG.warn("{}: {} bytes left after decoding", what, in.readableBytes());
        }
        Trace.event("channel", what + " " + where + " (" + bytes.length + " bytes)");
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.consumer().accept(decoded, () -> context);
    }

    private void undelivered(Object message, String where) {
        Trace.event("channel", name + " " + message.getClass().getSimpleName() + " not delivered " + where);
    }

    private void add(Message<?> message) {
        if (message.id() < 0 || message.id() > 255 || byId.containsKey(message.id())) {
            throw new IllegalStateException("Bad or taken discriminator " + message.id() + " on channel " + name);
        }
        if (byType.containsKey(message.type())) {
            throw new IllegalStateException(message.type().getName() + " is already registered on channel " + name);
        }
        byId.put(message.id(), message);
        byType.put(message.type(), message);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer runs on the receiving side's main thread (this thread). */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.add(new Message<>(id, type, direction, Objects.requireNonNull(encoder, "encoder"),
                    Objects.requireNonNull(decoder, "decoder"), Objects.requireNonNull(consumer, "consumer")));
        }
    }
}
