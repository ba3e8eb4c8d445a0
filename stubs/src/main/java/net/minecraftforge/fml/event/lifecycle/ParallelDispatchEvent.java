/*
 * enqueueWork returns nothing here, where Forge's returns a CompletableFuture for the queued work.
 */
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in of the Minecraft/Forge class ParallelDispatchEvent (not the real code): a setup event whose queued work runs after it. */
public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /** Queues the task; the loader runs it after every listener has seen the event. */
    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /** Runs the queued tasks in order (called by the loader). */
    public void runQueuedWork() {
        for (Runnable task : List.copyOf(work)) {
            task.run();
        }
        work.clear();
    }
}
