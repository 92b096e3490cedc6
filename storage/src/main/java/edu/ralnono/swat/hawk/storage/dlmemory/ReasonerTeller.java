/*
 * Runs one DIG tells request on its own thread, so the caller can bound how long it waits. After
 * the thread ends, isDone is true only if the reasoner returned without throwing, and getResponse
 * then holds its reply.
 */
package edu.ralnono.swat.hawk.storage.dlmemory;

import org.kr.dl.dig.reasoner.v1_1.Reasoner;
import org.kr.dl.dig.v1_1.ResponseDocument;
import org.kr.dl.dig.v1_1.TellsDocument;

/**
 * <p>Title: ReasonerTeller </p>
 * <p>Description: Issue tell command in a thread</p>
 */
public class ReasonerTeller extends Thread {
    Reasoner rr;
    ResponseDocument resd;
    TellsDocument telld;
    boolean done;

    public ReasonerTeller(Reasoner r, TellsDocument td) {
        rr = r;
        telld = td;
        resd = null;
        done = false;
    }

    public void run() {
        try {
            resd = rr.tells(telld);
            done = true;
        } catch (Exception e) {
            resd = null;
        }
    }

    public ResponseDocument getResponse() {
        return resd;
    }

    public boolean isDone() {
        return done;
    }
}
