/*
 * Stand-in for the game's BlockableEventLoop in the example host: work handed to execute waits in a
 * queue that the host runs after each input line and each tick.
 */
package net.minecraft.util.thread;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class BlockableEventLoop {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work; returns whether there was any. */
    public boolean runTasks() {
        boolean ran = !tasks.isEmpty();
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        return ran;
    }
}
