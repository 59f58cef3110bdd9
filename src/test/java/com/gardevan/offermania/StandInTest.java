package com.gardevan.offermania;

import org.junit.After;
import org.junit.Before;

/** A job test: a fresh web-service stand-in behind the JVM's proxy for each test. */
public abstract class StandInTest {

    @Before
    public void startStandIn() {
        Host.startServer();
    }

    /** Ends the test's screens (their timers and handlers with them), then the stand-in. */
    @After
    public void stopStandIn() {
        try {
            Host.closeScreens();
        } finally {
            Host.stopServer();
        }
    }
}
