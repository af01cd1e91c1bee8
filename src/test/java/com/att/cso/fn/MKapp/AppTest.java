package com.att.cso.fn.MKapp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import standin.Host;
import standin.HostRunner;
import standin.SignInServer;

/** A test of the app in its host: the sign-in stand-in runs and the phone has a SIM. */
@RunWith(HostRunner.class)
public abstract class AppTest {
    protected SignInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start();
        Host.phone(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
