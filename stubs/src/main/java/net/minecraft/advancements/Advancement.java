package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in of the Minecraft class Advancement (not the real code): an advancement's criteria names
 * and its requirements (it is done when each requirement has one of its criteria).
 */
public class Advancement {
    private final ResourceLocation id;
    /**
     * Criteria are bare names here; the real class maps each name to a criterion object.
     */
    private final List<String> criteria;
    private final List<List<String>> requirements;

    public Advancement(ResourceLocation id, List<String> criteria, List<List<String>> requirements) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        this.requirements = requirements.stream().map(List::copyOf).toList();
    }

    public ResourceLocation id() {
        return id;
    }

    public List<String> criteria() {
        return criteria;
    }

    public List<List<String>> requirements() {
        return requirements;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
