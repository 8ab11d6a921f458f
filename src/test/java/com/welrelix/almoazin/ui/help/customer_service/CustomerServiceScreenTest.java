/*
 * Checks that CustomerServiceScreen sends messages to the server, using stored() to read back
 * messages.json from StandInServer.data() and find a message by its problem text. send() fills the
 * fields, clicks send and waits for the problem field to be cleared before looking the message up.
 * The tests cover the sender name chosen from the token, the phone or a generated id, the toast
 * count, and a failed send. The last test rewrites messages.json and restores it in finally, so
 * later tests read the file unchanged.
 */
package com.welrelix.almoazin.ui.help.customer_service;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceScreenTest {

    /**
     * Runs after every test, failed ones included, so StandInServer.awaitBackgroundWork is always
     * reached.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /**
     * Parses the file as a list of maps and returns the first map whose "problem" matches, or null
     * when none does or the problem was never stored.
     */
    static Map<?, ?> stored(String problem) throws Exception {
        for (Map<?, ?> m : (List<Map<?, ?>>) new Gson().fromJson(Files.readString(StandInServer.data().resolve("messages.json")), List.class))
            if (problem.equals(m.get("problem"))) return m;
        return null;
    }

    static Map<?, ?> send(CustomerServiceScreen s, String problem, String phone) throws Exception {
        s.edProblem.setText(problem);
        s.edPhone.setText(phone);
        s.sendBtn.performClick();
        // The result of idleUntil is ignored here, so a timeout shows up as a null or mismatched
        // message in the caller's assertions.
        StandInServer.idleUntil(() -> s.edProblem.length() == 0);
        return stored(problem);
    }

    /** The message goes to the server with the versions, the phone and the messaging token. */
    @Test
    public void theMessageIsSentWithTheToken() throws Exception {
        // The token is cached under Constants.FirebaseToken before the screen is built.
        SharedManager.newInstance().CashValue(Constants.FirebaseToken, "token-123");
        CustomerServiceScreen s = Robolectric.buildActivity(CustomerServiceScreen.class).setup().get();
        Map<?, ?> m = send(s, "The azan came late", "0100");
        assertNotNull(m);
        assertEquals("token-123", m.get("userName"));
        assertEquals("0100", m.get("phone"));
        assertEquals(s.tvAppVersion.getText().toString(), m.get("versionApp"));
        assertEquals("", s.edPhone.getText().toString());
        // Exactly one toast, the one for the successful send.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Without a token the phone names the sender, else a made-up id; an empty problem is not sent. */
    @Test
    public void theSenderFallsBackAndAnEmptyProblemStays() throws Exception {
        CustomerServiceScreen s = Robolectric.buildActivity(CustomerServiceScreen.class).setup().get();
        // Without a token the phone becomes the userName; with no phone either, the name starts
        // with "user_".
        assertEquals("0111", send(s, "No token, a phone", "0111").get("userName"));
        assertTrue(((String) send(s, "No token, no phone", "").get("userName")).startsWith("user_"));
        s.edPhone.setText("0122");
        s.sendBtn.performClick();
        // Three toasts: two for the sends above plus one for the empty problem, which is not sent
        // and leaves the phone text in place.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("0122", s.edPhone.getText().toString());
    }

    /** A server error is shown as a failure, and the text stays for another try. */
    @Test
    public void aFailedSendIsShown() throws Exception {
        Path messages = StandInServer.data().resolve("messages.json");
        String kept = Files.readString(messages);
        // The server needs messages.json to be a list to store a message, so "{}" makes the send
        // fail.
        Files.writeString(messages, "{}"); // not a list: the server cannot store the message
        try {
            CustomerServiceScreen s = Robolectric.buildActivity(CustomerServiceScreen.class).setup().get();
            s.edProblem.setText("Not stored");
            s.sendBtn.performClick();
            StandInServer.awaitBackgroundWork();
            assertEquals(1, ShadowToast.shownToastCount());
            // The problem text is kept after the failure, so the user can send it again.
            assertEquals("Not stored", s.edProblem.getText().toString());
        } finally {
            Files.writeString(messages, kept);
        }
    }
}
