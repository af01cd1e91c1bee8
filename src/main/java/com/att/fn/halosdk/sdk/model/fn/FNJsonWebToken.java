package com.att.fn.halosdk.sdk.model.fn;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import com.att.fn.halosdk.sdk.utils.HaloLog;
import com.att.fn.halosdk.sdk.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is a JSON based token that extracts the Body,Header
 */
public class FNJsonWebToken {

    /**
     * Body and header stay null and both flags stay false whenever the one-argument constructor
     * cannot decode its input.
     */
    private String mBody;
    private String mHeader;
    private FNAuthIDTokenData fnAuthIDTokenData;
    private boolean mHasCarrierID;
    private boolean mHasFNLogin;

    /**
     * default object takes the input as the string to decode required
     * values like Body and Header
     * @param encodedString string to be decoded
     */
    public FNJsonWebToken(String encodedString) {

        // This constructor never throws. A null token, a token with no second dot-separated
        // segment, bad Base64, or a null returned by decoded() is caught here and only logged.
        try {
            // the raw token is a credential, so only its presence is logged
            HaloLog.logDebug("FNJsonWebToken : encodedString : " + (encodedString == null ? null : "***"));
            // decoded() builds its instance through the two-argument constructor, which never
            // calls parseValues, so this call does not recurse.
            final FNJsonWebToken fnJsonWebToken = FNJsonWebToken.decoded(encodedString);
            HaloLog.logDebug("FNJsonWebToken : fnJsonWebToken.getBody() : " + fnJsonWebToken.getBody());
            HaloLog.logDebug("FNJsonWebToken : fnJsonWebToken.getHeader() : " + fnJsonWebToken.getHeader());
            setBody(fnJsonWebToken.getBody());
            setHeader(fnJsonWebToken.getHeader());
            // This must come after setBody, because parseValues reads the body.
            parseValues();
        } catch (Exception e) {
            HaloLog.logDebug("FNJsonWebToken : Exception : " + e.toString());
        }
    }

    /**
     * Object gets initialised with the Body,Header values
     * @param header
     * @param body
     */
    public FNJsonWebToken(String header, String body) {
        this.setBody(body);
        this.setHeader(header);
    }

    /**
     * As per the provided input, decoding it to extract the header,body
     *
     * @param encodedToken string to be decoded
     */
    public static FNJsonWebToken decoded(String encodedToken) {
        try {
            // The dot is escaped because split takes a regex. Only segments 0 and 1 are read. A
            // token with no dot throws ArrayIndexOutOfBoundsException and a null token throws
            // NullPointerException; neither is caught in this method.
            final String[] parts = encodedToken.split("\\.");
            String header = getJson(parts[0]);
            HaloLog.logDebug("decoded : Header: " + header);

            String body = getJson(parts[1]);
            HaloLog.logDebug("decoded : Body: " + body);

            return new FNJsonWebToken(header, body);
        } catch (UnsupportedEncodingException e) {
            HaloLog.logDebug(" >> Exception >> " + e.getMessage());
            return null;
        }
    }

    /**
     * Decoding the input String to extract the required
     * @param strEncoded string to be decoded
     * Throws UnsupportedEncodingException if it really is not supported by the JVM
     */
    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        // URL_SAFE decodes the '-' and '_' alphabet used by token segments. Characters outside
        // that alphabet throw IllegalArgumentException.
        final byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }

    /**
     * Extracts the aaid,mkid values from the JSONObject input
     * and sets the corresponding boolean values carrierId,fnlogin.
     */
    private void parseValues() {
        // The flags are only ever raised here, never cleared. A body that is not a JSON object is
        // logged, and both flags keep their previous values.
        try {
            JSONObject jsonObject = new JSONObject(getBody());
            HaloLog.logDebug("parseValues : jsonObject : " + jsonObject.toString());

            String value = SdkUtils.getJsonString(jsonObject, "aaidGUID", "");
            HaloLog.logDebug("parseValues : value : " + value);
            if (!TextUtils.isEmpty(value)) {
                // Quotes are removed before splitting, and split drops trailing empty strings. So
                // a,b gives 2 parts and sets the flag, while "," gives 0 parts and leaves it
                // false.
                String[] split = new String(value).replace("\"", "").split(",");
                if (split != null && split.length > 0)
                    setHasCarrierID(true);
            }

            // Any non-empty mkidUID value sets hasFNLogin.
            String mkidUid = SdkUtils.getJsonString(jsonObject, "mkidUID", "");
            HaloLog.logDebug("parseValues : aaidValue : " + mkidUid);
            if (!TextUtils.isEmpty(mkidUid)) {
                setHasFNLogin(true);
            }
        } catch (JSONException e) {
            HaloLog.logException(e);
        }
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public FNAuthIDTokenData getFNAuthIDTokenData() {
        // The data is parsed lazily and cached. A JSONException leaves the field null, so null is
        // returned and parsing is tried again on the next call.
        if (fnAuthIDTokenData == null) {
            try {
                fnAuthIDTokenData = FNAuthIDTokenData.fromJSON(new JSONObject((getBody())));
            } catch (JSONException e) {
                HaloLog.logException(e);
            }
        }
        return fnAuthIDTokenData;
    }

    public FNUser getFNUser() {
        // This needs a body that parses as JSON. Otherwise getFNAuthIDTokenData() returns null and
        // the first getSub() call throws NullPointerException.
        HaloLog.logDebug("getFNUser : getFNAuthIDTokenData().Sub : " + getFNAuthIDTokenData().getSub());
        HaloLog.logDebug("getFNUser : getFNAuthIDTokenData().given name : " + getFNAuthIDTokenData().getGiven_name());
        HaloLog.logDebug("getFNUser : getFNAuthIDTokenData().family name : " + getFNAuthIDTokenData().getFamily_name());
        return FNUser.Builder()
                .withPhoneNumber(getFNAuthIDTokenData().getPhoneNumber())
                .withAaid(SdkUtils.stripDumTokens(getFNAuthIDTokenData().getAaid()))
                .withSubject(getFNAuthIDTokenData().getSub())
                .withGivenName(getFNAuthIDTokenData().getGiven_name())
                .withFamilyName(getFNAuthIDTokenData().getFamily_name())
                .build();
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String header) {
        this.mHeader = header;
    }

    public boolean hasCarrierID() {
        return mHasCarrierID;
    }

    public void setHasCarrierID(boolean m_HasCarrierID) {
        this.mHasCarrierID = m_HasCarrierID;
    }

    public boolean hasFNLogin() {
        return mHasFNLogin;
    }

    public void setHasFNLogin(boolean m_HasFNLogin) {
        this.mHasFNLogin = m_HasFNLogin;
    }

}
