package com.gardevan.offermania;

import org.junit.After;
import org.junit.Before;

/** A job test: a fresh web-service stand-in behind the JVM's proxy for each test. */
public abstract class StandInTest {

    @Before
    public void startStandIn() {
        Host.startServer();
    }

    @After
    public void stopStandIn() {
        Host.stopServer();
    }
}
