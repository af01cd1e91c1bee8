/*
 * Round-trips text through the RSA helper from HaloXSecurityAgent on the application context. The
 * keys come from the keystore provider, which is installed once before the test. The test covers a
 * one-block message, a message split into several blocks, and an argument of the wrong type.
 */
package com.att.halox.common.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class HaloXRSAImplTest {
    @BeforeClass
    public static void keystore() {
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void encryptsAndDecryptsThroughTheDeviceKey() {
        Context context = RuntimeEnvironment.getApplication();
        HaloXRSA rsa = HaloXSecurityAgent.getHaloXRSAInstance(context);
        String pin = "2580,ann.lee";
        String cipher = rsa.encrypt(pin, context);
        assertNotEquals(pin, cipher);
        // A short PIN fits one block, and 256 bytes is the block size of a 2048-bit RSA key.
        assertEquals(256, CipherTextDecoder.decode(cipher).length);
        assertEquals(pin, rsa.decrypt(cipher, context));

        // 600 bytes: three RSA blocks joined by two separators
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) text.append(String.format("line %04d;", i));
        String longCipher = rsa.encrypt(text.toString(), context);
        // 3 * 256 + 2 * 14 = 796 bytes, because the separator string is 14 characters long.
        assertEquals(3 * 256 + 2 * "#XYZCSOIAMRSA#".length(), CipherTextDecoder.decode(longCipher).length);
        assertEquals(text.toString(), rsa.decrypt(longCipher, context));

        // A second argument that is not a Context makes encrypt return null rather than throw.
        assertNull(rsa.encrypt(pin, "not a context"));
    }
}
