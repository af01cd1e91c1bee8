/*
 * Builds the two JSON requests of the EAP-AKA exchange and queues them on the shared
 * SDKHttpReuseConnection. Each public call fills a JsonObject body, picks the stage or production
 * URL from Env, wraps body, URL, callback and context in an HttpRequestWrapper through
 * m_buildRequest, then marks which call it is and adds gzip and JSON headers. The INetResponse
 * passed in is attached to the request for its reply.
 */
package com.att.halox.plugin.rm;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.att.halox.plugin.core.EakAkaUtil;
import com.att.halox.plugin.core.Env;
import com.att.halox.plugin.rm.json.JsonObject;
import com.att.halox.plugin.utils.LogUtil;
import com.dalvarel.MyConveyor.core.AbstractTaskItem;
import com.dalvarel.MyConveyor.core.TaskConveyor;
import com.dalvarel.MyConveyor.core.Task;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * http request
 */
@Deprecated
public class HttpRequestProvider {

    /**
     * executeTask
     *
     * @param task
     */
    private static void executeTask(final Task task) {
        // Wraps the task in an AbstractTaskItem that returns it and submits that item to the
        // TaskConveyor singleton.
        TaskConveyor.getInstance().submit(new AbstractTaskItem() {

            @Override
            public Task getTask() {
                return task;
            }
        });
    }

    /**
     * first EAP-AKA call, requests the aka-challenge
     */
    public static void EPAKAAuthNFirstCall(Env env, Context context, INetResponse response, String imsi, String deviceid) {
        // A missing IMSI or device id drops the call with only a log, so the caller's INetResponse
        // is not passed on to any request.
        if ((imsi == null) || (deviceid == null)) {
            LogUtil.LogMe("imsi and deviceid are null in EPAKAAuthNFirstCall,give up .....");
        } else {
            LogUtil.LogMe("in EPAKAAuthNFirstCall .....");
            JsonObject jo = new JsonObject();
            // message-id 1 marks the challenge request; the second call sends 2 in the same field.
            jo.put("message-id", 1L);
            jo.put("method", "3gppAuthentication");

            byte[] utf8Bytes = null;
            try {
                utf8Bytes = deviceid.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.LogMe(e.getMessage());
            }
            // The device id is sent as Base64 of its UTF-8 bytes; Base64.DEFAULT ends its output
            // with a newline, which trim removes, so "abc" becomes "YWJj".
            jo.put("device-id", Base64.encodeToString(utf8Bytes, Base64.DEFAULT).trim());

            // The IMSI is sent in the form built by EakAkaUtil.buildImsiEap, the same form
            // EapAkaLogic passes to getSESResponse.
            jo.put("imsi-eap", EakAkaUtil.buildImsiEap(imsi));
            jo.put("device-type", 0L);
            jo.put("os-type", 0L);
            jo.put("device-name", Build.MANUFACTURER);
            String base_url = "https://auth-prod.example/WFC";
            // Only Env.STAGE switches to the stage endpoint; any other value, null included, keeps
            // the production URL.
            if (Env.STAGE == env) {
                base_url = "https://auth-stage.example/WFC";
            }
            LogUtil.LogMe("connect to :" + base_url);
            INetRequest req = HttpRequestProvider.m_buildRequest(
                    base_url, jo,
                    response, 111, context);

            // Flags the request as the first AKA call and turns on gzip and bracket handling in
            // the wrapper; the headers declare a gzip JSON body and accept a gzip reply.
            req.setIsAkaFirstCall(true);
            req.setUseGzip(true);
            req.usingBrackets(true);
            req.setMyHeader(new HeaderSupporter() {

                public void processHeader(HttpRequestBase request) {
                    if (request != null) {
                        request.addHeader("Content-Type", "application/json");
                        request.addHeader("Content-Encoding", "gzip");
                        request.addHeader("Accept-Encoding", "gzip");
                    }
                }
            });
            // Queues the finished request on the shared SDKHttpReuseConnection instance.
            SDKHttpReuseConnection.getInstance().addRequest(req);
        }
    }

    /**
     * second EAP-AKA call, sends the aka-challenge response
     *
     * @param env
     * @param context
     * @param response
     * @param imsi
     * @param deviceid
     * @param aka_challenge_rsp
     */
    public static void EPAKAAuthNSecondCall(
            Env env, Context context, INetResponse response,
            String imsi, String deviceid, String aka_challenge_rsp) {
        // As in the first call, a missing IMSI or device id drops the request with only a log.
        if ((imsi == null) || (deviceid == null)) {
            LogUtil.LogMe("imsi and deviceid are null in EPAKAAuthNFirstCall,give up .....");
        } else {
            LogUtil.LogMe("in EPAKAAuthNSecondCall .....");
            JsonObject jo = new JsonObject();
            // message-id 2 and the aka-challenge-rsp field set this body apart; the other fields
            // repeat those of the first call.
            jo.put("message-id", 2L);
            jo.put("method", "3gppAuthentication");

            byte[] utf8Bytes = null;
            try {
                utf8Bytes = deviceid.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.LogMe(e.getMessage());
            }
            jo.put("device-id", Base64.encodeToString(utf8Bytes, Base64.DEFAULT).trim());

            jo.put("imsi-eap", EakAkaUtil.buildImsiEap(imsi));
            jo.put("device-type", 0L);
            jo.put("os-type", 0L);
            jo.put("device-name", Build.MANUFACTURER);
            // Carries the SES response that EapAkaLogic got from getIccAuthN.
            jo.put("aka-challenge-rsp", aka_challenge_rsp);

            String base_url = "https://auth-prod.example/WFC";
            if (Env.STAGE == env) {
                base_url = "https://auth-stage.example/WFC";
            }
            LogUtil.LogMe("connect to :" + base_url);
            INetRequest req = HttpRequestProvider.m_buildRequest(
                    base_url, jo,
                    response, 111, context);

            // Flags the request as the second AKA call, with the same gzip, bracket and header
            // settings as the first.
            req.setIsAkaSecondCall(true);
            req.setUseGzip(true);
            req.usingBrackets(true);
            req.setMyHeader(new HeaderSupporter() {

                public void processHeader(HttpRequestBase request) {
                    if (request != null) {
                        request.addHeader("Content-Type", "application/json");
                        request.addHeader("Content-Encoding", "gzip");
                        request.addHeader("Accept-Encoding", "gzip");
                    }
                }
            });
            SDKHttpReuseConnection.getInstance().addRequest(req);
        }
    }

    /**
     * m_buildRequestBundle
     *
     * @return
     */
    private static JsonObject m_buildRequestBundle() {
        // Minimal body that asks for a JSON reply.
        JsonObject jo = new JsonObject();
        jo.put("respType", "json");
        return jo;
    }

    /**
     * m_buildRequestWithAppid
     *
     * @param id
     * @return
     */
    private static JsonObject m_buildRequestWithAppid(String id) {
        // Same body as m_buildRequestBundle plus the given id under appID.
        JsonObject jo = new JsonObject();
        jo.put("respType", "json");
        jo.put("appID", id);
        return jo;
    }

    /**
     * build request
     *
     * @param urlString
     * @param data
     * @param response
     * @param type
     * @param context
     * @return
     */
    private static INetRequest m_buildRequest(final String urlString, final JsonObject data,
                                              INetResponse response, int type, Context context) {
        // Creates the wrapper and copies in type, URL, body, callback and context; call flags,
        // gzip and headers are set afterwards by the callers.
        INetRequest req = new HttpRequestWrapper();
        req.setType(type);
        req.setUrl(urlString);
        req.setData(data);
        req.setResponse(response);
        req.setContext(context);
        return req;
    }
}
