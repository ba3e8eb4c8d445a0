package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Stand-in of the Minecraft/Forge class TextureManager (not the real code): textures by location. A location
 * that was never registered is loaded from the resource manager as a PNG on first use; those are dropped on
 * every resource reload.
 */
public class TextureManager implements PreparableReloadListener {
    private final Map<ResourceLocation, AbstractTexture> byLocation = new HashMap<>();
    private final Set<ResourceLocation> fromResources = new HashSet<>();
    private final Supplier<ResourceManager> resources;

    public TextureManager(Supplier<ResourceManager> resources) {
        this.resources = resources;
    }

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byLocation.put(location, texture);
        fromResources.remove(location);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void m_118513_(ResourceLocation location) {
        AbstractTexture texture = byLocation.remove(location);
        fromResources.remove(location);
        if (texture != null) {
            texture.close();
        }
    }

    /** The registered texture, else the PNG at that location in the resources; null when neither exists. */
    public AbstractTexture getTexture(ResourceLocation location) {
        AbstractTexture texture = byLocation.get(location);
        if (texture != null) {
            return texture;
        }
        Optional<Resource> resource = resources.get().getResource(location);
        if (resource.isEmpty()) {
            // Here an absent or unreadable PNG gives null, while Minecraft hands back its
            // missing-texture placeholder and never null.
            return null;
        }
        try (InputStream in = resource.get().open()) {
            texture = new DynamicTexture(NativeImage.m_85058_(in));
        } catch (IOException e) {
            return null;
        }
        byLocation.put(location, texture);
        fromResources.add(location);
        return texture;
    }

    /** Whether a texture is registered (or loaded) under the location. */
    public boolean isRegistered(ResourceLocation location) {
        return byLocation.containsKey(location);
    }

    @Override
    public Runnable reload(ResourceManager manager) {
        return () -> {
            for (ResourceLocation location : fromResources) {
                byLocation.remove(location).close();
            }
            fromResources.clear();
        };
    }
}
