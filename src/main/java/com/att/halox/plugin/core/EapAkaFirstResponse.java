/*
 * Handles the backend's first EAP-AKA reply. It checks the JSON array, takes the aka-challenge
 * from the first object and repacks it with buildAkaChallenge. It then gets a SIM answer by one of
 * three routes. With privileged phone-state permission or carrier privileges, it queries the SIM
 * directly through getIccAuthN. Otherwise it reuses an EapService held in the shared
 * EapAkaParameter, or binds a new one and answers asynchronously. A successful answer goes to
 * handlerListener.onResult; each failure goes through mResponse with an "aka_error_start:"
 * message, which EapAkaProcessor uses to tell errors from tokens.
 */
package com.att.halox.plugin.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.att.csoiam.mobilekey.lib.EapService;
import com.att.halox.plugin.utils.LogUtil;
import com.dalvarel.itool.ItoolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EapAkaFirstResponse implements NetWorkResponse {
    private final EapAkaProcessor.TheResponse mResponse;
    private final EapAkaParameter mParameter;
    private final Context mContext;
    /**
     * Not final because the constructor may replace it with an instance scoped to one
     * subscription.
     */
    private TelephonyManager mTelephonyManager;

    public EapAkaFirstResponse(final Context context, final EapAkaParameter parameter, EapAkaProcessor.TheResponse clientResponse) {
        mResponse = clientResponse;
        mParameter = parameter;
        mContext = context;
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A sub id of 0, the EapAkaParameter default, keeps the default manager; any other value
        // directs every later SIM call from this object to that subscription.
        if (mParameter.getSubId() != 0)
            mTelephonyManager = mTelephonyManager.createForSubscriptionId(mParameter.getSubId());
    }

    /**
     * Returns null for an empty or null challenge, or one that decodes to fewer than 48 bytes.
     * Otherwise it builds a 34-byte buffer: a 0x10 byte, decoded bytes 12 to 27, another 0x10
     * byte, then decoded bytes 32 to 47, returned Base64-encoded. Decoded bytes 0 to 11 and 28 to
     * 31 are dropped.
     */
    private String buildAkaChallenge(String the_aka_challenge) {
        // "".equals(null) is false, so a null input passes the empty test without being
        // dereferenced and is caught by the null test.
        if ("".equals(the_aka_challenge) || the_aka_challenge == null) {
            return null;
        }
        byte[] decodedBytes = Base64.decode(the_aka_challenge);
        // Both copy loops read up to index 47, so 48 bytes is the smallest input that stays in
        // range; a 47-byte challenge returns null here instead of throwing.
        if (decodedBytes.length < 32 + 16)
            return null;

        LogUtil.LogMe("the length of decoded is:" + decodedBytes.length);

        // two 16-byte blocks, each preceded by its length
        byte[] source = new byte[34];
        source[0] = 0x10;
        int i = 0;
        int j;
        // Worked: i runs 12 to 27 while j runs 1 to 16, so decodedBytes[12] lands in source[1] and
        // decodedBytes[27] in source[16].
        for (i = 12, j = 1; i < 12 + 16; i++, j++)
            source[j] = decodedBytes[i];

        // The second prefix sits right after the first block; the next loop fills source[18] to
        // source[33] from decodedBytes[32] to [47], which exactly fills the buffer.
        source[17] = 0x10;

        for (i = 32, j = 18; i < 32 + 16; i++, j++)
            source[j] = decodedBytes[i];

        printme(source);
        String decodedValue = new String(Base64.encode(source));
        LogUtil.LogMe("the decoded value is:" + decodedValue);
        return decodedValue;
    }

    /**
     * Asks the SIM to authenticate data through TelephonyManager.getIccAuthentication, then passes
     * the answer with imsi_eap to EakAkaUtil.getSESResponse. Returns null below API 24, for empty
     * or null data or imsi_eap, for a non-positive authType or appType, or when either call
     * throws; the caller treats null as failure.
     */
    private String getIccAuthN(final String imsi_eap, final String data, final int authType, final int appType) {
        LogUtil.LogMe("in MyMobileKeyBinder getIccAuthN..." + "authType is:" + authType + ",appType is:" + appType + ",data:" + data);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N || "".equals(data) || data == null || "".equals(imsi_eap) || imsi_eap == null) {
            LogUtil.LogMe("in MyMobileKeyBinder getIccAuthN...Build.VERSION.SDK_INT  is:" + android.os.Build.VERSION.SDK_INT + ",it is less than 24 or data is null.give up...");
            return null;
        } else if (authType <= 0 || appType <= 0 || "".equals(data) || data == null) {
            LogUtil.LogMe("in MyMobileKeyBinder getIccAuthN..invalid appType and authType");
            return null;
        } else {
            LogUtil.LogMe("in MyMobileKeyBinder getIccAuthN. Build.VERSION.SDK_INT  is:" + android.os.Build.VERSION.SDK_INT);
            String final_response = null;
            String response_authentication = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LogUtil.LogMe("going to run getIccAuthentication with aka-challenge:" + data);
                try {
                    // Runs on mTelephonyManager, so a nonzero sub id set in the constructor sends
                    // this to that subscription's SIM.
                    response_authentication = mTelephonyManager.getIccAuthentication(appType, authType, data);
                    LogUtil.LogMe("getIccAuthentication running is done,let`s build final SES response .......");
                    final_response = EakAkaUtil.getSESResponse(response_authentication, imsi_eap);
                } catch (Exception ex) {
                    LogUtil.LogMe("crashing in getIccAuthN:" + ex.getMessage());
                    final_response = null;
                }
            }
            LogUtil.LogMe("in MyMobileKeyBinder getIccAuthN,final SES response available:" + (final_response != null));
            return final_response;
        }
    }

    private void printme(byte[] source) {
        if (source == null || source.length == 0)
            return;
        for (byte x : source) {
        }
    }

    @Override
    public String onResponse(final String backendResponse, final ResponseHandlerListener handlerListener) {
        if (ItoolUtils.isEmpty(backendResponse)) {
            mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The response of backend is null in the first call.");
            return null;
        } else if (backendResponse.contains("aka_error_start")) {
            mResponse.doResponse(mParameter, backendResponse);
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(backendResponse);
            LogUtil.LogMe("the size of it:" + jsonArray.length());
            if (jsonArray.length() <= 0) {
                mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The response json array from backend is empty in the first call.");
                return null;
            }
            String response_code = "";
            String message_id = "";
            String aka_challenge = "";
            // Only the first array element is read. Absent keys leave their fields as empty
            // strings, so a missing aka-challenge falls into the empty check below.
            JSONObject response = jsonArray.getJSONObject(0);
            if (response.has("response-code"))
                response_code = response.getString("response-code");
            if (response.has("message-id"))
                message_id = response.getString("message-id");
            if (response.has("aka-challenge"))
                aka_challenge = response.getString("aka-challenge");

            LogUtil.LogMe("response_code:" + response_code + "," + "message_id:" + message_id + "," + "aka_challenge:" + aka_challenge);

            if (ItoolUtils.isEmpty(aka_challenge)) {
                mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The aka_challenge is null in the first call.");
                return null;
            }

            final String aka_correctChallenge = buildAkaChallenge(aka_challenge);

            if (ItoolUtils.isEmpty(aka_correctChallenge)) {
                mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The aka_correctChallenge is null in the first call.");
                return null;
            }

            // Direct SIM access needs READ_PRIVILEGED_PHONE_STATE or carrier privileges on the
            // scoped manager; without either, the challenge goes to the EapService instead.
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED || mTelephonyManager.hasCarrierPrivileges()) {
                final String final_response = getIccAuthN(EakAkaUtil.buildImsiEap(mParameter.getDevice_imsi()), aka_correctChallenge, TelephonyManager.AUTHTYPE_EAP_AKA, TelephonyManager.APPTYPE_USIM);
                // With no listener, a successful response is only returned. A null response is
                // reported as an error whether or not a listener exists.
                if (handlerListener != null && final_response != null) {
                    handlerListener.onResult(final_response);
                } else if (final_response == null) {
                    mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The SIM authentication response is null in the first call.");
                }
                return final_response;
            } else if (mParameter.getEapServiceHelper() != null) {
                // already get Eap service
                String response_authentication = mParameter.getEapServiceHelper().getEapService().loadChallengeResponse(aka_correctChallenge);
                LogUtil.LogMe("eapService.loadChallengeResponse !");
                // This is the same getSESResponse step as in getIccAuthN, fed from the service's
                // answer; a RemoteException from loadChallengeResponse is caught by the outer
                // catch at the end.
                String final_response = EakAkaUtil.getSESResponse(response_authentication, EakAkaUtil.buildImsiEap(mParameter.getDevice_imsi()));
                LogUtil.LogMe("eapService.loadChallengeResponse !!");
                // Unlike the direct SIM branch, a null listener here is reported as an error even
                // when the response is present.
                if (handlerListener != null && final_response != null) {
                    LogUtil.LogMe("eapService.loadChallengeResponse !!!");
                    handlerListener.onResult(final_response);
                } else {
                    LogUtil.LogMe("eapService.loadChallengeResponse !!!!");
                    Log.e(getClass().getSimpleName(), "the error in xxxxxxxxxx");
                    mResponse.doResponse(mParameter, "aka_error_start" + ":" + "the error in xxxxxxxxxx :");
                }
            } else {
                // bind a new Eap service here
                final EapServiceHelper serviceHelper = new EapServiceHelper(mContext);
                // The helper is stored on the shared parameter before binding. A later first
                // response then reuses it, and EapAkaProcessor's doResponse can unbind it
                // whichever path ends the flow.
                mParameter.setEapServiceHelper(serviceHelper);
                try {
                    // The callback runs after binding, while this method goes on to return null;
                    // its result or error is delivered from inside the callback.
                    serviceHelper.bindEapService(new EapServiceListener() {
                        @Override
                        public void onEapServiceBound(EapService eapService) {
                            try {
                                LogUtil.LogMe("eapService.loadChallengeResponse 22");
                                String response_authentication = eapService.loadChallengeResponse(aka_correctChallenge);
                                LogUtil.LogMe("eapService.loadChallengeResponse 33");
                                String final_response = EakAkaUtil.getSESResponse(response_authentication, EakAkaUtil.buildImsiEap(mParameter.getDevice_imsi()));
                                LogUtil.LogMe("eapService.loadChallengeResponse 44");
                                if (handlerListener != null && final_response != null) {
                                    LogUtil.LogMe("eapService.loadChallengeResponse 55");
                                    handlerListener.onResult(final_response);
                                } else {
                                    Log.e(getClass().getSimpleName(), "the error in yyyyyyyyy");
                                    mResponse.doResponse(mParameter, "aka_error_start" + ":" + "the error in yyyyyyyyy :");
                                }
                            } catch (RemoteException ex2) {
                                // A failing remote call is reported and then unbound. doResponse
                                // has already disconnected the helper, and a second disconnect
                                // only logs once bindStatus is false.
                                mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The aka_correctChallenge exception :" + ex2.getMessage());
                                if (serviceHelper != null)
                                    serviceHelper.disconnect();
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Any exception thrown while starting the bind is reported, then the helper is
                    // unbound.
                    mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The aka_correctChallenge exception :" + ex.getMessage());
                    serviceHelper.disconnect();
                }
            }
            return null;
        } catch (JSONException ex) {
            mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The exception in the first call of EapAka,Error is:" + ex.getMessage());
            return null;
        } catch (RemoteException ex3) {
            // Handles a RemoteException from loadChallengeResponse in the branch that reuses an
            // existing service.
            mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The exception in the first call of EapAka,Error is:" + ex3.getMessage());
            return null;
        }
    }


}
