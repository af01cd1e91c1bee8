/*
 * Starts the two-step EAP-AKA exchange by building two request objects that share one endpoint and
 * parameter set and differ only in message id, then hands them, with both response handlers, to
 * the HTTP engine. Each request builds a one-element JSON array and declares gzip headers for its
 * body.
 */
package com.att.halox.plugin.core;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the two EAP-AKA calls to the entitlement server (LAB for STAGE, else PROD): the first asks
 * for the aka-challenge, the second sends the SIM's aka-challenge-rsp and gets the aka-token.
 */
public class HttpAgent {

    public static void loadEapAkaFlow(Context context, EapAkaParameter parameter, NetWorkResponse firstResponse, NetWorkResponse secondResponse) {
        // Only STAGE picks the lab endpoint; PROD and a null env both go to production.
        EndPointUrl url = Env.STAGE == parameter.getEnv() ? EndPointUrl.URL_LAB : EndPointUrl.URL_PROD;
        new MyHttpClientEngine().sendRequest(context, firstResponse, secondResponse,
                new AkaRequest(url, parameter, 1), new AkaRequest(url, parameter, 2));
    }

    /**
     * One call: a gzipped JSON array holding one message.
     */
    private static class AkaRequest implements EapAkaRequest {
        private final EndPointUrl url;
        private final EapAkaParameter parameter;
        private final int messageId;

        AkaRequest(EndPointUrl url, EapAkaParameter parameter, int messageId) {
            this.url = url;
            this.parameter = parameter;
            this.messageId = messageId;
        }

        @Override
        public EndPointUrl loadUrl() {
            return url;
        }

        @Override
        public void applyHeader(Map<String, String> headers) {
            // Map.put replaces any value already under these names; the body is sent gzipped and a
            // gzipped answer is accepted.
            headers.put("Content-Type", "application/json");
            headers.put("Content-Encoding", "gzip");
            headers.put("Accept-Encoding", "gzip");
            headers.put("Accept", "*/*");
        }

        /**
         * previousResult is the aka-challenge-rsp for the second call.
         */
        @Override
        public String buildRequestData(String previousResult) {
            String deviceId = parameter.getDevice_id();
            try {
                JSONObject message = new JSONObject();
                message.put("message-id", messageId);
                message.put("method", "3gppAuthentication");
                // The device id is sent as Base64 of its UTF-8 bytes; org.json's put with a null
                // value removes the key, so a null id, or an IMSI too short for buildImsiEap,
                // leaves that field out.
                message.put("device-id", deviceId == null ? null : new String(Base64.encode(deviceId.getBytes(StandardCharsets.UTF_8))));
                message.put("imsi-eap", EakAkaUtil.buildImsiEap(parameter.getDevice_imsi()));
                message.put("device-type", 0);
                message.put("os-type", 0);
                message.put("device-name", Build.MANUFACTURER);
                // Only the second call carries the SIM answer; the first sends the same fields
                // without it, e.g. [{"message-id":1,"method":"3gppAuthentication",...}].
                if (messageId == 2) {
                    message.put("aka-challenge-rsp", previousResult);
                }
                return new JSONArray().put(message).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
