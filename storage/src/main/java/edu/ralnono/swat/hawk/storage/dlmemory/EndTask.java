package edu.ralnono.swat.hawk.storage.dlmemory;

import java.util.TimerTask;

/**
 * <p>Title: EndTask </p>
 * <p>Description: Task to interrupt a running thread</p>
 */
public class EndTask extends TimerTask {
    /**
     * The thread to interrupt
     */
    private Thread thread = null;

    public EndTask(Thread tte) {
        thread = tte;
    }

    /**
     * Interrupting only sets the thread's flag; the reasoner stops only if it checks that flag or
     * blocks interruptibly.
     */
    public void run() {
        System.out.println("Reasoner timed out, perform interruption!");
        thread.interrupt();
    }
}
