/*
 * Stores one successful authsvc token reply, mapped field by field for JSON through @JSONField and
 * for a local table through @MyTable and @MyColumn, keyed by myid. Constructors stamp an absolute
 * expiry in milliseconds from the relative expires_in, but setters do not. loadIdToken splits the
 * stored id_token on dots, decodes and parses the first two segments as JSON, and reads both into
 * one IdTokenBean, returning null on any handled failure. The no-argument overload sends its
 * diagnostics to LogUtils; the other takes any UniversalLogSupporter or null.
 */
package com.att.halox.common.beans;

import com.att.halox.common.utils.LogUtils;
import com.dorrira.MyDroidLib.util.json.DroidJsonHandler;
import com.dalvarel.IProtocol.json.JSONClass;
import com.dalvarel.IProtocol.json.JSONField;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import com.dalvarel.IProtocol.sql.annotation.MyColumn;
import com.dalvarel.IProtocol.sql.annotation.MyId;
import com.dalvarel.IProtocol.sql.annotation.MyTable;
import com.dalvarel.itool.ItoolUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class stores an authsvc response.
 */
@JSONClass
@MyTable(tableName = "authsvcresponse")
public class AuthsvcResponse {
    /**
     * Table key; the constructor that takes no myid leaves it at 0.
     */
    @MyId
    private long myid;

    /**
     * The application flow that generated this response from the authsvc
     */
    @JSONField
    private String appName;
    /**
     * The access token associated with this response
     */
    @JSONField
    @MyColumn
    private String access_token;
    /**
     * The state information associated with this response
     */
    @JSONField
    @MyColumn
    private String state;
    /**
     * The lifetime of this response in seconds
     */
    @JSONField
    @MyColumn
    private long expires_in;
    /**
     * An expire time (in ms) facilitating expiration
     */
    private long expires_in_ms;
    /**
     * The token type associated with this response
     */
    @JSONField
    @MyColumn
    private String token_type;
    /**
     * The authorization code associated with this response
     */
    @JSONField
    @MyColumn
    private String code;
    /**
     * The identity token associated with this response
     */
    @JSONField
    @MyColumn
    private String id_token;
    /**
     * The scope associated with this response
     */
    @JSONField
    @MyColumn
    private String scope;
    /**
     * The refresh token associated with this response
     */
    @JSONField
    @MyColumn
    private String refresh_token;
    /**
     * HTTP response header
     */
    private Map<String, String> httpResponseHeader;
    /**
     * The full success response
     */
    private String fullSuccessResponse;

    /**
     * Constructor
     */
    public AuthsvcResponse() {
    }

    /**
     * Records expires_in_ms as the current clock plus expires_in seconds, e.g. expires_in 3600 at
     * clock T gives T + 3,600,000; appName and scope stay null.
     */
    public AuthsvcResponse(long myid, String code, String id_token, String state, String access_token, String token_type, long expires_in, String refresh_token) {
        this.myid = myid;
        this.state = state;
        this.code = code;
        this.id_token = id_token;
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.expires_in_ms = System.currentTimeMillis() + expires_in * 1000;
        this.refresh_token = refresh_token;
    }

    /**
     * Works like the constructor above but leaves myid at 0, so the record has no table key yet.
     */
    public AuthsvcResponse(String code, String id_token, String state, String access_token, String token_type, long expires_in, String refresh_token) {
        this.state = state;
        this.code = code;
        this.id_token = id_token;
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.expires_in_ms = System.currentTimeMillis() + expires_in * 1000;
        this.refresh_token = refresh_token;
    }

    /**
     * Turns one dot-separated id_token segment into the JSON text that loadIdToken parses.
     */
    private String getJson(String base64encodedStr) {
        return ItoolUtils.decodeString(base64encodedStr);
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAppName() {
        return appName;
    }

    public String getCode() {
        return code;
    }

    public long getExpires_in() {
        return expires_in;
    }

    /**
     * Absolute expiry in epoch milliseconds, set by the constructors or by setExpires_in_ms and
     * never recomputed from expires_in.
     */
    public long getExpires_in_ms() {
        return expires_in_ms;
    }

    public String getFullSuccessResponse() {
        return fullSuccessResponse;
    }

    public Map<String, String> getHttpResponseHeader() {
        return httpResponseHeader;
    }

    public String getId_token() {
        return id_token;
    }

    public long getMyid() {
        return myid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public String getState() {
        return state;
    }

    public String getToken_type() {
        return token_type;
    }

    /**
     * get tokens and user info from idToken
     *
     * @return IdTokenBean object
     */
    public IdTokenBean loadIdToken() {
        // Adapts LogUtils to UniversalLogSupporter so the overload below can log without the
        // caller supplying a logger.
        return loadIdToken(new UniversalLogSupporter() {
            @Override
            public void d(String tag, String msg) {
                LogUtils.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                LogUtils.e(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                LogUtils.i(tag, msg);
            }

            @Override
            public void v(String tag, String msg) {
                LogUtils.e(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogUtils.w(tag, msg);
            }
        });
    }

    public IdTokenBean loadIdToken(final UniversalLogSupporter logSupporter) {
        // A null or empty id_token yields null without logging anything.
        if (ItoolUtils.isEmpty(this.id_token)) return null;
        try {
            // The dot is escaped because split takes a regex; only segments 0 and 1 are read, so
            // any third segment is ignored.
            String[] arrInfo = this.id_token.split("\\.");
            if (logSupporter != null)
                logSupporter.d(getClass().getSimpleName(), "the length of idtoken:" + arrInfo.length);
            //header
            String header = getJson(arrInfo[0]);
            // A token without a dot leaves arrInfo with one element, so this index throws
            // ArrayIndexOutOfBoundsException, which is caught below and turned into null.
            String body = getJson(arrInfo[1]);
            if (logSupporter != null)
                logSupporter.d(getClass().getSimpleName(), "header:" + header + "\n body:" + body);
            JSONObject headerJson = new JSONObject(header);
            JSONObject bodyJson = new JSONObject(body);
            IdTokenBean bean = new IdTokenBean();
            // Header claims are read into the bean before body claims, both into the same
            // instance.
            DroidJsonHandler.ReadJson(bean, headerJson, null);
            DroidJsonHandler.ReadJson(bean, bodyJson, null);
            return bean;
        } catch (JSONException e) {
            if (logSupporter != null)
                logSupporter.d(getClass().getSimpleName(), "JSONException:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            if (logSupporter != null)
                logSupporter.d(getClass().getSimpleName(), "IllegalArgumentException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            if (logSupporter != null)
                logSupporter.d(getClass().getSimpleName(), "IllegalAccessException:" + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            if (logSupporter != null)
                logSupporter.d(getClass().getSimpleName(), "ArrayIndexOutOfBoundsException:" + e.getMessage());
        }
        return null;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Changing expires_in here does not move expires_in_ms, so set both when replacing the
     * lifetime.
     */
    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setExpires_in_ms(long expires_in_ms) {
        this.expires_in_ms = expires_in_ms;
    }

    public void setFullSuccessResponse(String fullSuccessResponse) {
        this.fullSuccessResponse = fullSuccessResponse;
    }

    public void setHttpResponseHeader(Map<String, String> httpResponseHeader) {
        this.httpResponseHeader = httpResponseHeader;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    public void setMyid(long myid) {
        this.myid = myid;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    @Override
    public String toString() {
        // httpResponseHeader and fullSuccessResponse are not included in this text.
        return "AuthsvcResponse{" +
                "myid=" + myid +
                ", appName=" + appName +
                ", access_token=" + access_token +
                ", state=" + state +
                ", expires_in=" + expires_in +
                ", token_type=" + token_type +
                ", code=" + code +
                ", id_token=" + id_token +
                ", scope=" + scope +
                ", refresh_token=" + refresh_token +
                ", expires_in_ms=" + expires_in_ms +
                '}';
    }
}
