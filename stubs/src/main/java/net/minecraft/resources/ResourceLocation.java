package net.minecraft.resources;

/** Stand-in of the Minecraft/Forge class ResourceLocation (not the real code). */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = check(namespace, "namespace", false);
        this.path = check(path, "path", true);
    }

    /** "ns:path"; without a ':' the namespace is "minecraft". */
    public ResourceLocation(String location) {
        this(location.indexOf(':') >= 0 ? location.substring(0, location.indexOf(':')) : "minecraft",
                location.substring(location.indexOf(':') + 1));
    }

    private static String check(String text, String part, boolean slashes) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.'
                    || (slashes && c == '/');
            if (!ok) {
                // Throws IllegalArgumentException; the Minecraft class throws its own
                // ResourceLocationException here.
                throw new IllegalArgumentException("Invalid character '" + c + "' in " + part + " of resource location: " + text);
            }
        }
        return text;
    }

    /** getNamespace */
    public String m_135827_() {
        return namespace;
    }

    /** getPath */
    public String m_135815_() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
