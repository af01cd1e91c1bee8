/*
 * Runs an EAP-AKA authentication for the device against an entitlement server and hands the
 * resulting token, or an error text, to a plugin listener or an Android broadcast. process stores
 * the request parameter, IMSI and device id in fields and then starts runLogic, which sends the
 * first HTTP call. Its callback extracts the aka-challenge, reshapes it with buildAkaChallenge,
 * lets the SIM answer it through getIccAuthN, and sends that answer in the second call, whose
 * callback reads the aka-token. The fields are shared by these nested callbacks, so process must
 * set them before runLogic runs.
 */
package com.att.halox.plugin.rm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.att.halox.plugin.core.Action;
import com.att.halox.plugin.core.Base64;
import com.att.halox.plugin.core.EakAkaUtil;
import com.att.halox.plugin.core.EapAkaParameter;
import com.att.halox.plugin.core.EapProcessor;
import com.att.halox.plugin.rm.json.JsonArray;
import com.att.halox.plugin.rm.json.JsonObject;
import com.att.halox.plugin.rm.json.JsonValue;
import com.att.halox.plugin.utils.LogUtil;

/**
 * process eap-aka
 */
@Deprecated
public class EapAkaLogic implements EapProcessor {

    /**
     * broadcast permission name
     */
    private final String EAP_AKA_BRC_PERMISSION = "com.att.csoiam.mobilekey.permission.ICCA";
    /**
     * current eap-aka request parameter
     */
    private EapAkaParameter parameter;


    /**
     * context
     */
    private final Context mContext;

    /**
     * mTelephonyManager
     */
    private final TelephonyManager mTelephonyManager;

    /**
     * subscriberId_IMSI,imsi
     */
    private String subscriberId_IMSI;

    /**
     * uuid_deviceid,device id
     */
    private String uuid_deviceid;

    /**
     * response_authentication
     */
    private String response_authentication;


    /**
     * constructor
     *
     * @param context
     */
    public EapAkaLogic(Context context) {
        this.mContext = context;
        // The telephony service is fetched once here and used later only for the SIM's
        // getIccAuthentication call in getIccAuthN.
        mTelephonyManager = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }


    /**
     * this method is for pre-build akaChallenge value for getIccAuthentication API
     * pre-build formula (new_challenge has 34 bytes, indexes 0~33):
     * new_challenge[0] = 16;
     * new_challenge[1]~new_challenge[16] = decoded aka_challenge[12]~decoded aka_challenge[27];
     * new_challenge[17] = 16;
     * new_challenge[18]~new_challenge[33] = decoded aka_challenge[32]~decoded aka_challenge[47];
     *
     * @param aka_challenge
     * @return new_challenge
     */
    private String buildAkaChallenge(String aka_challenge) {
        String ret = "";

        // Null or empty input returns null, and getIccAuthN then treats that null challenge as
        // missing data and gives up.
        if (("".equals(aka_challenge)) || (aka_challenge == null)) {
            return null;
        } else {
            byte[] acbytes = Base64.decode(aka_challenge);
            // At least 48 decoded bytes are required because the second copy loop reads up to
            // index 47; shorter input returns null instead of throwing
            // ArrayIndexOutOfBoundsException.
            if (acbytes.length < 48) {
                return null;
            }
            LogUtil.LogMe("the length of decoded is:" + acbytes.length);
            // The 34-byte result is two length-prefixed 16-byte blocks, so byte 0 and byte 17 both
            // hold the length 16.
            byte[] new_challenge = new byte[34];
            //build akaChallenge
            new_challenge[0] = 16;

            int j = 1;
            // Copies decoded bytes 12 to 27 into positions 1 to 16; j advances together with i, so
            // it ends at 17, the second length byte.
            for (int i = 12; i < 28; i++) {
                new_challenge[j++] = acbytes[i];
            }

            new_challenge[17] = 16;
            // j restarts at 18 and decoded bytes 32 to 47 fill positions 18 to 33; for a 60-byte
            // decode, bytes 0 to 11, 28 to 31 and 48 to 59 are dropped.
            j = 18;
            for (int i = 32; i < 48; i++) {
                new_challenge[j++] = acbytes[i];
            }

            printme(new_challenge);
            // The rebuilt block is Base64-encoded again because getIccAuthentication takes its
            // challenge data as a Base64 string.
            ret = new String(Base64.encode(new_challenge));
            LogUtil.LogMe("the decoded value is:" + ret);
        }
        return ret;
    }

    /**
     * runs the SIM authentication and builds the final SES response
     *
     * @param new_imsi_eap
     * @param new_aka_challenge
     * @param authType
     * @param appType
     * @return the SES response, or null when it could not be built
     */
    private String getIccAuthN(String new_imsi_eap, String new_aka_challenge, int authType, int appType) {
        String keybinderflag = "in MyMobileKeyBinder getIccAuthN...";
        String response = null;

        LogUtil.LogMe(keybinderflag + "authType is:" + authType + ",appType is:" + appType + ",data:" + new_aka_challenge);

        // Returns null unless the OS is API 24 (Android N) or later, where getIccAuthentication
        // exists, and both the IMSI-EAP and the challenge are non-empty; a null from
        // buildAkaChallenge ends the flow here.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                && (!"".equals(new_aka_challenge)) && (new_aka_challenge != null) && (!"".equals(new_imsi_eap))
                && (new_imsi_eap != null)) {
            // Non-positive auth or app types are rejected; runLogic passes the platform constants
            // for EAP-AKA and USIM, which pass this test.
            if ((authType <= 0) || (appType <= 0)) {
                LogUtil.LogMe("in MyMobileKeyBinder getIccAuthN..invalid appType and authType");
            } else {
                LogUtil.LogMe("in MyMobileKeyBinder getIccAuthN. Build.VERSION.SDK_INT  is:" + Build.VERSION.SDK_INT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LogUtil.LogMe("going to run getIccAuthentication with aka-challenge:" + new_aka_challenge);
                    // The SIM computes the raw answer, and EakAkaUtil.getSESResponse turns it,
                    // together with the IMSI-EAP, into the value the second call sends.
                    response = mTelephonyManager.getIccAuthentication(appType, authType, new_aka_challenge);
                    LogUtil.LogMe("getIccAuthentication running is done,let`s build final SES response .......");
                    response = EakAkaUtil.getSESResponse(response, new_imsi_eap);
                }
                LogUtil.LogMe("in MyMobileKeyBinder getIccAuthN,final SES response :"
                        + (response != null ? "available" : "null"));
            }
        } else {
            LogUtil.LogMe(keybinderflag + "Build.VERSION.SDK_INT  is:" + Build.VERSION.SDK_INT
                    + ",it is less than 24 or data is null.give up...");
        }
        // Null means one of the checks above failed or no SES response was built; runLogic treats
        // null as a reason to stop.
        return response;
    }

    /**
     * @param data
     */
    private void printme(byte[] data) {

        // Logs every byte with its index; a null or empty array logs nothing.
        if ((data != null) && (data.length != 0)) {
            int i = 0;
            for (byte single : data) {
                LogUtil.LogMe("new_challenge[" + i + "]:" + single);
                i++;
            }
        }
    }


    /**
     * runs the two-step EAP-AKA exchange with the entitlement server
     */
    private void runLogic() {
        LogUtil.LogMe("start to send EPAKAAuthNFirstCall....");
        // Starts the first call with the IMSI and device id stored by process; all later steps of
        // the exchange run inside this response callback.
        HttpRequestProvider.EPAKAAuthNFirstCall(parameter.getEnv(), mContext, new INetResponse() {
            @Override
            public void response(
                    INetRequest request, JsonValue resp) {
                LogUtil.LogMe("here is the response from EPAKAAuthNFirstCall:" + resp.toJsonString());

                String score_response_code = "";
                String score_message_id = "";
                String aka_challenge = "";
                // Only a JSON array counts as a usable reply; anything else is reported as error C
                // at the end of this callback.
                if (resp instanceof JsonArray) {
                    JsonArray score_array = (JsonArray) resp;
                    // Each object in the array overwrites the three values, so with several
                    // objects the last one wins; entries that are not objects are skipped.
                    for (int i = 0; i < score_array.size(); i++) {
                        JsonValue score_jsv = score_array.get(i);
                        if (score_jsv instanceof JsonObject) {
                            JsonObject score_eacbuffer = (JsonObject) score_jsv;
                            // Concatenating with an empty string turns the numbers into text used
                            // only in the log lines; the codes are not checked afterwards.
                            score_response_code = "" + score_eacbuffer.getNum("response-code");
                            score_message_id = "" + score_eacbuffer.getNum("message-id");
                            aka_challenge = score_eacbuffer.getString("aka-challenge");
                        }
                    }
                    LogUtil.LogMe("here is the response_code:" + score_response_code);
                    LogUtil.LogMe("here is the message_id:" + score_message_id);
                    LogUtil.LogMe("here is the aka_challenge:" + aka_challenge);

                    // A missing or empty challenge is reported as an error, with the server reply
                    // appended, through the listener or a broadcast.
                    if ((aka_challenge != null) && (!"".equals(aka_challenge))) {
                        //check API level
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String nac = buildAkaChallenge(aka_challenge);

                            // The SIM answer is stored in a field for the second call; a null
                            // result, from a bad challenge or a null from the SIM, only logs and
                            // ends the flow without notifying the listener or sending a broadcast.
                            response_authentication = getIccAuthN(
                                    EakAkaUtil.buildImsiEap(subscriberId_IMSI),
                                    nac, TelephonyManager.AUTHTYPE_EAP_AKA,
                                    TelephonyManager.APPTYPE_USIM);
                            if (response_authentication == null) {
                                LogUtil.LogMe("invalid response_authentication value or the mobile OS does not support EAP-AKA !give up");
                            } else {
                                LogUtil.LogMe("the final ses response_authentication value is available");

                                // The second call carries the same IMSI and device id plus the SES
                                // response; its reply is parsed the same way as the first, keeping
                                // the last object's values.
                                HttpRequestProvider.EPAKAAuthNSecondCall(parameter.getEnv(), mContext, new INetResponse() {
                                    @Override
                                    public void response(
                                            INetRequest request, JsonValue resp) {
                                        LogUtil.LogMe("here is the response from EPAKAAuthNSecondCall:"
                                                + (resp != null ? "received" : "null"));
                                        String score_response_code = "";
                                        String score_message_id = "";
                                        String aka_token = "";

                                        if (resp instanceof JsonArray) {
                                            JsonArray score_array = (JsonArray) resp;
                                            for (int i = 0; i < score_array.size(); i++) {
                                                JsonValue score_jsv = score_array.get(i);
                                                if (score_jsv instanceof JsonObject) {
                                                    JsonObject score_eacbuffer = (JsonObject) score_jsv;
                                                    score_response_code = "" + score_eacbuffer.getNum("response-code");
                                                    score_message_id = "" + score_eacbuffer.getNum("message-id");
                                                    aka_token = score_eacbuffer.getString("aka-token");
                                                }
                                            }
                                            LogUtil.LogMe("here is the response_code:" + score_response_code);
                                            LogUtil.LogMe("here is the message_id:" + score_message_id);
                                            LogUtil.LogMe("here is the aka-token:"
                                                    + (("".equals(aka_token) || aka_token == null) ? "empty" : "received"));
                                            // A missing token is reported with the server reply
                                            // appended, through the listener when one is loaded,
                                            // otherwise through a broadcast that names no
                                            // permission.
                                            if (("".equals(aka_token)) || (aka_token == null)) {
                                                LogUtil.LogMe("aka-token is null give up!");

                                                if ((parameter.getPluginCallBack() != null)
                                                        && (parameter.getPluginCallBack().loadListener() != null)) {
                                                    LogUtil.LogMe("PluginCallBack is available, delivery aka-response PluginCallBack!");
                                                    parameter.getPluginCallBack().loadListener().onResponse("aka_error_start:" + resp.toString()
                                                            + ",testFlagA, aka_token is empty,invalid response-code and invalid message-id,please try later!");
                                                } else {
                                                    LogUtil.LogMe("PluginCallBack is null, delivery aka-response by sendBroadcast!");
                                                    Intent i = new Intent("com.att.csoiam.mobilekey.ATS_TOKEN_EAP_AKA_TOKEN");
                                                    i.putExtra("error_msg", resp.toString()
                                                            + ",testFlagA, aka_token is empty,invalid response-code and invalid message-id,please try later!");
                                                    mContext.sendBroadcast(i);
                                                }
                                            } else {
                                                // A token is delivered only when the requested
                                                // action is DELIVERY_EAP_AKA_TOKEN; for any other
                                                // action it is dropped without a log, listener call
                                                // or broadcast.
                                                if (parameter.getAction() == Action.DELIVERY_EAP_AKA_TOKEN) {
                                                    LogUtil.LogMe("delivery aka-token");
                                                    // The plugin listener takes priority; without it the
                                                    // token goes out in a broadcast that only receivers
                                                    // holding EAP_AKA_BRC_PERMISSION get, unlike the
                                                    // error broadcasts here, which name no permission.
                                                    if ((parameter.getPluginCallBack() != null)
                                                            && (parameter.getPluginCallBack().loadListener() != null)) {
                                                        LogUtil.LogMe("PluginCallBack is available, delivery aka-response PluginCallBack A!");
                                                        parameter.getPluginCallBack().loadListener().onResponse(aka_token);
                                                    } else {
                                                        LogUtil.LogMe("PluginCallBack is unavailable, delivery aka-response PluginCallBack A!");
                                                        Intent i = new Intent("com.att.csoiam.mobilekey.ATS_TOKEN_EAP_AKA_TOKEN");
                                                        i.putExtra("aka_token", aka_token);
                                                        mContext.sendBroadcast(i, EAP_AKA_BRC_PERMISSION);
                                                    }
                                                }
                                            }

                                        } else {
                                            // A second-call reply that is not a JSON array is
                                            // reported as error B, through the listener or a
                                            // broadcast as above.
                                            if ((parameter.getPluginCallBack() != null)
                                                    && (parameter.getPluginCallBack().loadListener() != null)) {
                                                LogUtil.LogMe("PluginCallBack is available, delivery aka-response PluginCallBack B!");
                                                parameter.getPluginCallBack().loadListener().onResponse("aka_error_start:" + resp.toString()
                                                        + " testFlagB,response is not a JsonArray");
                                            } else {
                                                LogUtil.LogMe("PluginCallBack is unavailable, delivery aka-response PluginCallBack B!");
                                                Intent i = new Intent("com.att.csoiam.mobilekey.ATS_TOKEN_EAP_AKA_TOKEN");
                                                i.putExtra("error_msg", resp.toString()
                                                        + " testFlagB,response is not a JsonArray");
                                                mContext.sendBroadcast(i);
                                            }
                                        }
                                    }
                                }, subscriberId_IMSI, uuid_deviceid, response_authentication);

                            }
                        } else {
                            // On API levels below 24 the flow stops here without calling the
                            // listener or sending a broadcast.
                            LogUtil.LogMe("the current  Build.VERSION  is less than 24,"
                                    + "can not run getIccAuthentication API!,just give up.... ");
                            // do nothing,just give up
                        }
                    } else {
                        LogUtil.LogMe("invalid aka_challenge value!give up");
                        if ((parameter.getPluginCallBack() != null)
                                && (parameter.getPluginCallBack().loadListener() != null)) {
                            parameter.getPluginCallBack().loadListener().onResponse("aka_error_start:"
                                    + "invalid aka_challenge.aka_challenge is null," + resp.toJsonString());
                        } else {
                            Intent i = new Intent("com.att.csoiam.mobilekey.ATS_TOKEN_EAP_AKA_TOKEN");
                            i.putExtra("error_msg", "invalid aka_challenge.aka_challenge is null,"
                                    + resp.toJsonString());
                            mContext.sendBroadcast(i);
                        }
                    }

                } else {
                    // Error C covers a first-call reply that is not a JSON array; the listener
                    // gets it if loaded, otherwise a broadcast with error_msg is sent.
                    LogUtil.LogMe("delivery error_msg:" + resp.toJsonString());
                    if ((parameter.getPluginCallBack() != null)
                            && (parameter.getPluginCallBack().loadListener() != null)) {
                        LogUtil.LogMe("PluginCallBack is available, delivery aka-response PluginCallBack C!");
                        parameter.getPluginCallBack().loadListener().onResponse("aka_error_start:"
                                + resp.toJsonString() + " testFlagC,response is not a JsonArray in First Call!");
                    } else {
                        LogUtil.LogMe("PluginCallBack is unavailable, delivery aka-response PluginCallBack C!");
                        Intent i = new Intent("com.att.csoiam.mobilekey.ATS_TOKEN_EAP_AKA_TOKEN");
                        i.putExtra("error_msg", resp.toJsonString()
                                + " testFlagC,response is not a JsonArray in First Call!");
                        mContext.sendBroadcast(i);
                    }
                }
            }
        }, subscriberId_IMSI, uuid_deviceid);
    }

    @Override
    public void process(EapAkaParameter parameter) {
        // Stores the parameter, IMSI and device id before starting, since runLogic and its
        // callbacks read them from fields; a later call replaces them for callbacks still pending
        // too.
        this.parameter = parameter;
        subscriberId_IMSI = parameter.getDevice_imsi();
        uuid_deviceid = parameter.getDevice_id();
        this.runLogic();
    }
}
