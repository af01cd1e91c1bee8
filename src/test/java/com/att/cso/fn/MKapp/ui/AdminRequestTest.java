/*
 * Screen tests for the administrator access request form. Each test signs a user in to home and
 * starts AdminRequestActivity directly by intent. It then checks the form's controls and what the
 * server recorded on the request endpoint.
 */
package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import org.json.JSONObject;
import org.junit.Test;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** A CJIS access request to the agency's administrator (the screen is opened by intent: nothing links it). */
public class AdminRequestTest extends AppTest {
    /**
     * The endpoint the form posts to; the tests read what the server received there.
     */
    private static final String CJIS = "/fnAMAPI/cjis/v1/adminRequest";

    private static Activity openForm() {
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        return Host.start(new Intent(home, AdminRequestActivity.class));
    }

    @Test
    public void theRequestGoesToTheAdministratorAndIsConfirmed() throws Exception {
        Activity form = openForm();
        // The form arrives prefilled with the signed-in user's name and phone number.
        assertTrue(Host.describe(form), Host.shows(form, "Ann Lee") && Host.shows(form, "(201) 555-0101"));
        Journeys.type(form, R.id.adminEmailInput, "chief@harborfire.example");
        Activity sent = Journeys.tap(form, R.id.submitButton);
        assertTrue(String.valueOf(sent), sent instanceof CjisRequestSentActivity);
        assertTrue(Host.describe(sent), Host.shows(sent, "chief@harborfire.example"));
        // The posted JSON carries the type code, the agency as orgId, the user name and the typed
        // address.
        JSONObject body = new JSONObject(server.last(CJIS).body());
        assertEquals("21", body.getString("typeCode"));
        assertEquals("Harbor County Fire", body.getString("orgId"));
        assertEquals("ann.lee", body.getString("userName"));
        assertEquals("chief@harborfire.example", body.getString("adminEmail"));
        Activity home = Journeys.tap(sent, R.id.homeButton);
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
    }

    @Test
    public void anEmptyEmailCannotBeSentAndAMalformedOneIsRefused() {
        Activity form = openForm();
        TextView email = form.findViewById(R.id.adminEmailInput);
        // Submit is enabled only while the address field holds text. One character is enough, and
        // clearing the field disables it again.
        assertFalse(form.findViewById(R.id.submitButton).isEnabled());
        email.setText("c");
        assertTrue(form.findViewById(R.id.submitButton).isEnabled());
        email.setText("");
        assertFalse("an empty e-mail cannot be sent", form.findViewById(R.id.submitButton).isEnabled());

        // An address without a domain still enables Submit, so the tap goes through.
        email.setText("chief");
        form.findViewById(R.id.submitButton).performClick();
        assertTrue(Host.describe(form), Host.until(() -> Host.shows(form, "Enter your agency administrator's email address."), 10_000));
        assertEquals("", email.getText().toString());
        assertFalse(form.findViewById(R.id.submitButton).isEnabled());
        // Exactly one request reached the endpoint. After it the app shows the prompt, clears the
        // field and leaves Submit disabled.
        assertEquals(1, server.received(CJIS).size());
    }
}
