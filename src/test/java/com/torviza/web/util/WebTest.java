/*
 * Runs Web queries against the ServerTest server and checks the state, the message and the calling
 * thread that a failure hands to the listener. query fills a three-slot array and polls until the
 * state slot is set, so state is written last.
 */
package com.torviza.web.util;

import android.os.Looper;

import com.torviza.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WebTest extends ServerTest {

    private Object[] query(String path) throws Exception {
        final Object[] r = new Object[3];
        new Web(path).query(10003, new WebParam(), (cmd, state, msg, body) -> {
            r[1] = msg;
            // Records whether the callback ran on the main looper.
            r[2] = Looper.myLooper() == Looper.getMainLooper();
            r[0] = state;
        });
        waitFor(() -> r[0] != null);
        return r;
    }

    @Test
    public void failuresReachTheListenerOnTheMainThread() throws Exception {
        Object[] r = query("/nothing");
        assertEquals(-2, r[0]);
        assertEquals("parse head error", r[1]);
        assertEquals(true, r[2]);

        // The property is set before Web.init; the finally block restores it with a second init so
        // later tests reach the test server again.
        System.setProperty("torviza.server", "http://127.0.0.1:1");
        Web.init(RuntimeEnvironment.getApplication());
        try {
            r = query("/register");
        } finally {
            System.setProperty("torviza.server", server.baseUrl());
            Web.init(RuntimeEnvironment.getApplication());
        }
        assertEquals(-1, r[0]);
        assertTrue((String) r[1], ((String) r[1]).startsWith("java.net.ConnectException"));
    }
}
