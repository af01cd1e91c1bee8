/*
 * Sets Robolectric's clock to chosen times and checks the codes that TOTPHelper.generateOTP gives
 * for one shared secret, with 30-second steps and 8 or 6 digits.
 */
package com.att.halox.common.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import com.att.halox.common.beans.TotpBean;
import com.att.halox.common.rsa.Base32;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** RFC 6238 appendix B (SHA-1, 30 s steps, 8 digits); TOTPHelper reads the clock, here Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.att.halox.common.utils.TOTPHelper")
public class TOTPHelperTest {
    /**
     * The 20 ASCII bytes are passed Base32-encoded, because that is the form TotpBean takes.
     */
    private static final String SECRET = Base32.encode("12345678901234567890".getBytes(StandardCharsets.US_ASCII));

    private static String codeAt(long seconds, int digits) throws Exception {
        // advanceBy moves the clock by the gap between now and the target, so the clock then reads
        // the target seconds. The test asks for rising times, so every gap is positive.
        ShadowSystemClock.advanceBy(Duration.ofMillis(seconds * 1000 - SystemClock.uptimeMillis()));
        return TOTPHelper.generateOTP(new TotpBean(SECRET, null, digits, 30));
    }

    @Test
    public void givesTheRfc6238CodesForTheSecretAndTime() throws Exception {
        assertEquals("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ", SECRET);
        // At 59 s the time step is 59 / 30 = 1.
        assertEquals("94287082", codeAt(59, 8));
        assertEquals("07081804", codeAt(1111111109, 8));
        assertEquals("14050471", codeAt(1111111111, 8));
        assertEquals("89005924", codeAt(1234567890, 8));
        // 2000000000 / 30 = 66666666 steps, with the result cut to 6 digits.
        assertEquals("279037", codeAt(2000000000, 6));
    }
}
