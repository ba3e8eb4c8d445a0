package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in of the Minecraft class AdvancementProgress (not the real code): the criteria a player has. */
public class AdvancementProgress {
    private final Advancement advancement;
    /**
     * Obtained criteria are only a set of names, where the real class keeps a progress entry with
     * its obtain time for each criterion.
     */
    private final Set<String> obtained = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** Done when every requirement has an obtained criterion (never, if there are no requirements). */
    public boolean m_8193_() {
        List<List<String>> requirements = advancement.requirements();
        if (requirements.isEmpty()) {
            return false;
        }
        for (List<String> requirement : requirements) {
            if (requirement.stream().noneMatch(obtained::contains)) {
                return false;
            }
        }
        return true;
    }

    /** The criteria not obtained yet, as a new list. */
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (String criterion : advancement.criteria()) {
            if (!obtained.contains(criterion)) {
                remaining.add(criterion);
            }
        }
        return remaining;
    }

    /** Obtains the criterion; false when it is unknown or already obtained. */
    public boolean grant(String criterion) {
        return advancement.criteria().contains(criterion) && obtained.add(criterion);
    }
}
