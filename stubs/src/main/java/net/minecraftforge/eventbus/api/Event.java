package net.minecraftforge.eventbus.api;

/** Stand-in of the Minecraft/Forge class Event (not the real code). */
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event can be canceled in this stub, unlike Forge, which throws when setCanceled is
     * called on an event not marked cancelable.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
