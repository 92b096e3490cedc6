/*
 * Runs one DIG asks request on its own thread so a caller can wait on it and give up. The caller
 * starts the thread, joins or polls it, then reads isDone and getResponse. A failed request leaves
 * the response null and done false.
 */
package edu.ralnono.swat.hawk.storage.dlmemory;

import org.kr.dl.dig.reasoner.v1_1.Reasoner;
import org.kr.dl.dig.v1_1.AsksDocument;
import org.kr.dl.dig.v1_1.ResponsesDocument;

/**
 * <p>Title: ReasonerAsker </p>
 * <p>Description: Issue asks command in a thread</p>
 */
public class ReasonerAsker extends Thread {
    Reasoner rr;
    ResponsesDocument resd;
    AsksDocument telld;
    boolean done;

    public ReasonerAsker(Reasoner r, AsksDocument td) {
        rr = r;
        telld = td;
        resd = null;
        done = false;
    }

    public void run() {
        try {
            resd = rr.asks(telld);
            done = true;
        } catch (Exception e) {
            resd = null;
        }
    }

    public ResponsesDocument getResponse() {
        return resd;
    }

    public boolean isDone() {
        return done;
    }
}
