/*
 * Holds the client's copy of the server-side settings as static fields, all filled in one call to
 * setServerSnapshot. Each call overwrites every field and then bumps snapshotVersion, so code that
 * remembered the old counter value can see that the fields were replaced.
 */
package Nihil.Mods.face_of_horror.Client;

public final class ClientConfigState {
    public static int defaultIntervalMin;
    public static int fullMoonIntervalMin;
    public static int variationSeconds;
    public static boolean increaseWithDays;
    public static int effectTimeTicks;
    public static boolean applyParalysis;
    public static boolean disappearAnimations;
    public static boolean allowEvent;
    public static int ambientSoundIntervalMin;
    public static boolean playSounds;
    /**
     * Whether the server allows this client to edit server settings, as passed along with the
     * snapshot.
     */
    public static boolean canEdit;

    private ClientConfigState() {}

    /**
     * Only this counter is volatile; it starts at 0 and rises by one for each snapshot stored.
     */
    public static volatile int snapshotVersion = 0;

    public static void setServerSnapshot(int defaultMin, int fullMoonMin, int variationSec, boolean increase, int effectTicks, boolean paralysis, boolean disappearAnimations, boolean event, int ambientSoundMin, boolean sounds, boolean canEditServer) {
        defaultIntervalMin = defaultMin;
        fullMoonIntervalMin = fullMoonMin;
        variationSeconds = variationSec;
        increaseWithDays = increase;
        effectTimeTicks = effectTicks;
        applyParalysis = paralysis;
        ClientConfigState.disappearAnimations = disappearAnimations;
        allowEvent = event;
        ambientSoundIntervalMin = ambientSoundMin;
        playSounds = sounds;
        canEdit = canEditServer;
        // Incremented after all the assignments, so a changed version means every field above
        // already holds the new snapshot.
        snapshotVersion++;
    }
}
