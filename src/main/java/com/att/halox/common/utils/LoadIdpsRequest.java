/*
 * Builds a JSON request whose body carries only the client ID of the owning LoadIdpsTask. Unlike
 * the other requests in this package, it overrides neither the initializer nor the headers.
 */
package com.att.halox.common.utils;

import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class LoadIdpsRequest  extends com.dalvarel.YesHttp.core.JsonRequest {
    final LoadIdpsTask task;
    JSONObject requestJson = new JSONObject();
    ;

    LoadIdpsRequest(LoadIdpsTask task, String requestUrl, HttpListeners.ResponseListener2 responseCallback, HttpListeners.ErrorListener errorCallback, HttpRequest.HttpLogger logger, short priority) {
        super(requestUrl, responseCallback, errorCallback, logger, priority);
        this.task = task;
    }


    @Override
    public String getBody() {
        // The body is built once. A null clientId leaves the object empty, so the body is "{}" and
        // the build is tried again on the next call. If put throws, the task's response gets a
        // list with one error that has no code and carries the exception message. The body is
        // still returned.
        if (this.requestJson.length() == 0) {
            try {
                this.requestJson.put("clientID", task.clientId);
            } catch (JSONException e) {
                if (task.response != null) {
                    MyError myError = new MyError(null, e.getMessage());
                    List<MyError> errors = new ArrayList<MyError>();
                    errors.add(myError);
                    task.response.onIDPsError(errors);
                }

            }
        }
        return this.requestJson.toString();
    }
}
