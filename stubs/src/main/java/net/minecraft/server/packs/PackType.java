package net.minecraft.server.packs;

/** Stand-in of the Minecraft/Forge class PackType (not the real code): the two kinds of pack content. */
public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    /** The top folder of this kind of content inside a pack ("assets" or "data"). */
    public String directory() {
        return directory;
    }
}
