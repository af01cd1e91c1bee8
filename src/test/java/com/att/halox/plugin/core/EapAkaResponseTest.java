/*
 * Feeds EapAkaFirstResponse and EapAkaSecondResponse the JSON answers of the entitlement server.
 * The first must turn a challenge into an EAP response built from the SIM's RES. The second must
 * deliver the token and cache it. Both must report failures as error text through the shared
 * TheResponse, whose last value sits in delivered.
 */
package com.att.halox.plugin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The entitlement server's two answers as EapAkaFirstResponse and EapAkaSecondResponse read them. */
@RunWith(RobolectricTestRunner.class)
public class EapAkaResponseTest {
    private static final String IMSI = "313100123456781";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built for PROD with the token-delivery action and the IMSI that the cache is keyed by.
     */
    private final EapAkaParameter parameter = new EapAkaParameter(Env.PROD, Action.DELIVERY_EAP_AKA_TOKEN, null, IMSI, "356938035643809", 0, null, context);
    private final AtomicReference<String> delivered = new AtomicReference<>();
    /**
     * Keeps only the latest text handed on, either a token or an error string.
     */
    private final EapAkaProcessor.TheResponse response = (p, data) -> delivered.set(data);

    /**
     * Counts up from first, so bytes(3, 0x51) gives 0x51, 0x52, 0x53. This makes RES, CK and IK
     * distinct, so each can be found by value.
     */
    private static byte[] bytes(int length, int first) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) b[i] = (byte) (first + i);
        return b;
    }

    @Test
    public void theChallengeIsAnsweredWithAnEapResponseCarryingTheSimsRes() {
        // 1 + 9 + 17 + 17 = 44 bytes: a tag, then RES, CK and IK, each after its length byte.
        byte[] res = bytes(8, 0x51), ck = bytes(16, 0x61), ik = bytes(16, 0x71), sim = new byte[1 + 9 + 17 + 17];
        sim[0] = (byte) 0xDB;
        sim[1] = 8;
        System.arraycopy(res, 0, sim, 2, 8);
        sim[10] = 16;
        System.arraycopy(ck, 0, sim, 11, 16);
        sim[27] = 16;
        System.arraycopy(ik, 0, sim, 28, 16);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setHasCarrierPrivileges(true);
        shadowOf(telephony).setIccAuthentication(new String(Base64.encode(sim)));

        String challenge = new String(Base64.encode(bytes(48, 1)));
        AtomicReference<String> handed = new AtomicReference<>();
        // onResponse returns the EAP answer and also hands it to its second argument for sending.
        String answer = new EapAkaFirstResponse(context, parameter, response)
                .onResponse("[{\"response-code\":1000,\"message-id\":1,\"aka-challenge\":\"" + challenge + "\"}]", handed::set);

        assertEquals(answer, handed.get());
        // Answering the challenge delivers nothing to TheResponse yet.
        assertNull(delivered.get());
        byte[] eap = Base64.decode(answer);
        // 8-byte header, AT_RES 4 + 8 = 12 bytes, AT_MAC 4 + 16 = 20 bytes, making 40.
        assertEquals(40, eap.length);
        // Code 2 (Response), the length 40 in the third and fourth bytes, type 23 (EAP-AKA) and
        // subtype 1 (Challenge).
        assertArrayEquals(new byte[] {2, 0, 0, 40, 23, 1}, Arrays.copyOf(eap, 6));
        assertEquals(3, eap[8]); // AT_RES
        // RES is copied unchanged from the SIM answer, after AT_RES's type, length and 2-byte bit
        // length.
        assertArrayEquals(res, Arrays.copyOfRange(eap, 12, 20));
        assertEquals(11, eap[20]); // AT_MAC

        // This answer has a 20-byte challenge and no response-code or message-id. It ends as error
        // text at TheResponse.
        new EapAkaFirstResponse(context, parameter, response).onResponse("[{\"aka-challenge\":\"" + new String(Base64.encode(bytes(20, 1))) + "\"}]", handed::set);
        assertTrue(delivered.get().startsWith("aka_error_start"));
    }

    @Test
    public void theTokenIsDeliveredAndCachedForTheImsi() {
        // A null sender is passed, and the second answer completes without sending anything
        // further.
        new EapAkaSecondResponse(parameter, response).onResponse("[{\"response-code\":1000,\"message-id\":2,\"aka-token\":\"tok-1\"}]", null);
        assertEquals("tok-1", delivered.get());
        assertEquals("tok-1", AkaCacheHelper.readAkaToken(context, IMSI).getAka_token());

        // With response-code 1006 and no aka-token, the delivered text starts with
        // aka_error_start.
        new EapAkaSecondResponse(parameter, response).onResponse("[{\"response-code\":1006,\"message-id\":2}]", null);
        assertTrue(delivered.get().startsWith("aka_error_start"));
    }
}
