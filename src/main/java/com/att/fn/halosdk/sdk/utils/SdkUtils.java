/*
 * Static, stateless helpers for the SDK: test-mode config lookup, identifier cleanup, filling %s
 * templates from JSON arrays, defaulted JSON reads, session-age checks and PKCE value generation.
 * Both age checks measure against SystemClock.elapsedRealtime, so their loginTime must come from
 * that clock, not from nowMillis, which reads wall-clock time.
 */
package com.att.fn.halosdk.sdk.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.constants.AppConstants;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    /**
     * Returns the configured value; not available in release mode.
     */
    public static String getConfigValue() {

        // Outside test mode this always throws, so callers must check isTestMode first.
        if (!HaloSDK.getInstance().getHaloSDKConfiguration().isTestMode()) {
            throw new IllegalStateException("Should not be here.");
        } else {
            return HaloSDK.getInstance().getHaloSDKConfiguration().getConfigValue();
        }
    }

    public static String stripDumTokens(String inputId) {

        if (!TextUtils.isEmpty(inputId)) {
            String cleanInput = inputId;
            String[] dumTokens = AppConstants.DUM_TOKENS;
            // Only the first DUM_TOKENS entry found in the input is removed, though every
            // occurrence of it goes; the break stops any later entry from being checked.
            for (int i = 0; i < dumTokens.length; i++) {
                String dumPart = dumTokens[i];
                if (cleanInput.contains(dumPart)) {
                    cleanInput = cleanInput.replace(dumPart, "");
                    break;
                }
            }
            // Keeps just the first two '@' parts, so "a@b@c" becomes "a@b"; split drops trailing
            // empty parts, so "a@" stays as it is.
            String[] splitToken = cleanInput.split("@");
            if (splitToken.length >= 2) {
                cleanInput = new String(splitToken[0] + "@" + splitToken[1]);
            }

            return cleanInput;
        }
        // Null or empty input comes back unchanged.
        return inputId;
    }

    public static String formatWithArray(String input, JSONArray array) throws JSONException {

        int count = array != null ? array.length() : 0;
        // Counts %s markers: the -1 limit keeps trailing empty parts, so "Hi %s, %s" splits into
        // three pieces and gives two.
        int expectedArgCnt = input.split("%s", -1).length - 1;
        // Array entries beyond the marker count are ignored.
        count = count > expectedArgCnt ? expectedArgCnt : count;
        // With no %s the input is returned untouched and String.format never runs.
        if (expectedArgCnt > 0) {
            List<String> args = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                args.add(array.getString(i));
            }
            // pad missing arguments with empty strings
            if (count < expectedArgCnt) {
                for (int i = 0; i < expectedArgCnt - count; i++) {
                    args.add("");
                }
            }
            // For "Hi %s, %s" and ["x"], args become ["x", ""] and the result is "Hi x, ".
            input = String.format(input, args.toArray());
        }
        return input;
    }

    public static Long optLongOrDefault(JSONObject json, String key, Long defaultValue) {
        // A key that exists but holds no number gives optLong's fallback of 0, not defaultValue.
        if (json != null) {
            // The default applies when json is null or the key is missing.
            return json.has(key) ? Long.valueOf(json.optLong(key)) : defaultValue;
        } else {
            return defaultValue;
        }

    }

    public static String getJsonString(JSONObject json, String key, String defaultVal) {

        String result = defaultVal;
        if (json != null) {
            // The default applies when json is null or the key is missing.
            result = json.optString(key, defaultVal);
        }
        // Logs the value whether it came from json or from the default, when logging is enabled.
        HaloLog.logDebug("Getting JSON Key : " + key + " Result : " + result);
        return result;

    }

    public static boolean isExpiredWithin(long timeThreshold, Long timeout, long loginTime) {

        HaloLog.logDebug("SDKUtils : isExpired : timeout : milliseconds: " + timeout);
        HaloLog.logDebug("SDKUtils : isExpired : System.currentTimeMillis() : " + SystemClock.elapsedRealtime());
        HaloLog.logDebug("SDKUtils : isExpired : calc value : " + (timeout > SystemClock.elapsedRealtime()));
        // True while (timeout − timeThreshold) seconds, in milliseconds, exceed the time since
        // loginTime: timeout 3600, threshold 300 and 1,000,000 ms elapsed gives 3,300,000 >
        // 1,000,000, so true. timeout is unboxed and must not be null.
        return TimeUnit.SECONDS.toMillis(timeout - timeThreshold) > (SystemClock.elapsedRealtime() - loginTime);
    }

    public static boolean isLoginExpired(Long loginTime, long timeout) {

        Long timeoutSeconds = timeout;
        Long timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSeconds);
        long timeElapsed = SystemClock.elapsedRealtime();
        HaloLog.logDebug("SDKUtils : isExpired : loginTime : " + loginTime);
        HaloLog.logDebug("SDKUtils : isExpired : timeout : " + timeoutSeconds);
        HaloLog.logDebug("SDKUtils : isExpired : time elapsed : " + loginTime);
        HaloLog.logDebug("SDKUtils : isExpired : SystemClock.elapsedRealtime() : " + timeElapsed);
        HaloLog.logDebug("SDKUtils : isExpired : ret calc : " + ((timeElapsed - loginTime) < timeoutMillis));
        // True while fewer than timeout seconds have passed since loginTime: timeout 60 with
        // 30,000 ms elapsed gives 60,000 > 30,000, so true; at exactly 60,000 it turns false.
        // loginTime is unboxed and must not be null.
        boolean ret = timeoutMillis > (timeElapsed - loginTime);
        return ret;
    }

    public static Long nowMillis() {
        return System.currentTimeMillis();
    }

    public static String generateCodeChallenge(String code_verifier) {
        String result = new String();

        try {
            // Any failure, including a null verifier, is caught below and leaves the empty string
            // as the result.
            byte[] data = code_verifier.getBytes("US-ASCII");
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data, 0, data.length);
            byte[] digest = md.digest();
            // Unpadded URL-safe Base64 of the SHA-256 digest is the PKCE S256 challenge; the
            // 32-byte digest gives 43 characters.
            result = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        } catch (Exception e) {
            HaloLog.logDebug("generateCodeChallenge : catch exception:" + e.toString());

        }

        return result;
    }

    public static String generateCodeVerifier() {
        String result = new String();
        SecureRandom secureRandom = new SecureRandom();
        // 32 random bytes encode to 43 unpadded URL-safe Base64 characters.
        byte[] randomBytes = new byte[32];
        secureRandom.nextBytes(randomBytes);
        result = Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return result;
    }
}
