/*
 * Checks two helpers. DroidJsonHandler copies map values into @JSONField fields of a @JSONClass
 * bean and writes those fields back as JSON. CarrierLookup maps six-digit MCC+MNC strings to
 * Carrier values.
 */
package com.dorrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvarel.IProtocol.json.JSONClass;
import com.dalvarel.IProtocol.json.JSONField;
import com.dorrira.MyDroidLib.util.json.DroidJsonHandler;
import com.dorrira.OpenCarrierDetector.Carrier;
import com.dorrira.OpenCarrierDetector.CarrierLookup;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;

public class LibraryDataTest {
    @JSONClass
    public static class Account {
        /**
         * The JSON key differs from the field name, so both reading and writing use "user_id".
         */
        @JSONField(name = "user_id")
        String userId;
        @JSONField
        int attempts;
        @JSONField
        boolean locked;
        String notMapped = "x";
    }

    @Test
    public void droidJsonHandlerReadsAMapIntoABeanAndWritesItBack() throws Exception {
        Account account = new Account();
        // The map values are all strings, and "3" and "true" are converted to int and boolean for
        // their fields.
        DroidJsonHandler.ReadMap(account, Map.of("user_id", "ann", "attempts", "3", "locked", "true", "notMapped", "y"));
        assertEquals("ann", account.userId);
        assertEquals(3, account.attempts);
        assertTrue(account.locked);
        assertEquals("x", account.notMapped);

        JSONObject json = new JSONObject(DroidJsonHandler.BuildJsonString(account));
        assertEquals("ann", json.getString("user_id"));
        assertEquals(3, json.getInt("attempts"));
        // Three keys: user_id, attempts and locked. The unannotated field is left out.
        assertEquals(3, json.length());
    }

    @Test
    public void carrierLookupFindsTheCarrierOfAnMccMnc() {
        assertEquals(Carrier.US_ATT, new CarrierLookup().lookupCarrier("310410"));
        assertEquals(Carrier.US_FirstNet, new CarrierLookup().lookupCarrier("313100"));
        // A code with no known carrier gives null rather than an exception.
        assertNull(new CarrierLookup().lookupCarrier("999999"));
    }
}
