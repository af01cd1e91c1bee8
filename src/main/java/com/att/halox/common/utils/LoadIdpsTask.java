/*
 * Runs as a queued task that fetches the identity providers for a client ID. It delivers either
 * the parsed items or a list of errors to an IDPsResponse callback. onTask builds a
 * LoadIdpsRequest for the configured endpoint and sends it through the shared engine. The body
 * handler parses the reply, and an errorMessageConfig array takes precedence over fnIDPConfig. A
 * JSON failure ends processing with a single error, and so does a transport error, which carries
 * the exception message.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.FN_IDPsItem;
import com.att.halox.common.beans.IDPsResponse;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadIdpsTask implements com.dalvarel.MyConveyor.core.Task {
    /**
     * LoadIdpsRequest reads clientId to build the body. The response may be null, and every
     * delivery point checks it.
     */
    final String clientId;
    final IDPsResponse response;

    LoadIdpsTask(IDPsResponse response, String clientId) {

        this.response = response;
        this.clientId = clientId;
    }


    @Override
    public void onTask() {
        // The URL always comes from EnvSelector. Unlike the other tasks, there is no per-call
        // override from a bean.
        LoadIdpsRequest request = new LoadIdpsRequest(
                this,
                EnvSelector.endPoint.Endpoint4loadFirstNet_IDPs(),
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String data) {
                        try {
                            //无论成功失败...先在控制太打印结果
                            HaloXCommonCore.yeslog.d("the response in loadIDPs>>>:" + data);

                            JSONObject res = null;
                            try {
                                // A body that is not a JSON object produces one MyError, with no
                                // code, the exception message and a null third argument, and then
                                // stops.
                                res = new JSONObject(data);
                            } catch (JSONException e) {
                                if (response != null) {
                                    MyError myError = new MyError(null, e.getMessage(), null);
                                    List<MyError> errors = new ArrayList<MyError>();
                                    errors.add(myError);
                                    response.onIDPsError(errors);
                                }

                                return;
                            }
                            // When errorMessageConfig is present, fnIDPConfig is never read, even
                            // if it is also in the reply.
                            if (res.has("errorMessageConfig")) {
                                // If this key holds something other than an array, getJSONArray
                                // throws, and the outer catch reports one error.
                                JSONArray IDPerrors = res.getJSONArray("errorMessageConfig");//IDP返回的错误
                                if (IDPerrors != null) {
                                    List<MyError> myErrors = new ArrayList<MyError>();
                                    HaloXCommonCore.yeslog.e("the IDPerrors is not null!");
                                    // Entries missing errorCode or errorMessage are dropped, so
                                    // the list passed on can be empty. For example,
                                    // [{"errorCode":"E1"},{"errorCode":"E2","errorMessage":"m"}]
                                    // produces one error, E2. An entry that is not an object
                                    // throws and ends in the outer catch.
                                    for (int i = 0, len = IDPerrors.length(); i < len; i++) {
                                        JSONObject errorItem = IDPerrors.getJSONObject(i);

                                        HaloXCommonCore.yeslog.e(" the errorItem-->" + errorItem);

                                        String errorCode=null;
                                        String errorMessage=null;
                                        if (errorItem != null) {

                                            if (errorItem.has("errorCode"))
                                                errorCode = errorItem.getString("errorCode");
                                            if (errorItem.has("errorMessage"))
                                                errorMessage = errorItem.getString("errorMessage");


                                            if (errorCode != null && errorMessage != null) {
                                                MyError myError = new MyError(errorCode, errorMessage, null);
                                                myErrors.add(myError);
                                            }
                                        }
                                    }
                                    if (response != null) {

                                        response.onIDPsError(myErrors);
                                    }
                                    return;
                                }
                            }


                            // A missing fnIDPConfig key throws, and the outer catch handles it. So
                            // a reply with neither array reports one error, not an empty list.
                            JSONArray IDPconfigs = res.getJSONArray("fnIDPConfig");
                            if (IDPconfigs == null) {
                                HaloXCommonCore.yeslog.e("the IDPconfigs is null,return!");


                                if (response != null) {

                                    response.onIDPsResponse(null);
                                }
                                return;
                            }

                            int size = IDPconfigs.length();
                            List<FN_IDPsItem> idpItems = new ArrayList<FN_IDPsItem>();
                            // idpItems keeps the order of the config array.
                            for (int i = 0; i < size; i++) {
                                JSONObject idpConf = IDPconfigs.getJSONObject(i);

                                HaloXCommonCore.yeslog.e(" the idpConf-->" + idpConf);

                                if (idpConf != null) {
                                    try {
                                        String idpDisplayname = null;
                                        String idpLoginURL = null;
                                        // Either field stays null when its key is absent, and the
                                        // item is still added. For example, {} produces an item
                                        // whose two fields are both null.
                                        if (idpConf.has("idpDisplayName"))
                                            idpDisplayname = idpConf.getString("idpDisplayName");
                                        if (idpConf.has("idpLoginUrl"))
                                            idpLoginURL = idpConf.getString("idpLoginUrl");
                                        HaloXCommonCore.yeslog.d("idpDisplayName>>:" + idpDisplayname + "," + "idpLoginURL:" + idpLoginURL + "<<<");
                                        FN_IDPsItem item = new FN_IDPsItem(idpDisplayname, idpLoginURL);
                                        idpItems.add(item);

                                    } catch (JSONException e) {
                                        // A failure while reading one entry reports a single error
                                        // and drops any items already gathered.
                                        HaloXCommonCore.yeslog.e("the JSONExceptionx in loadIDPs>>>:" + e.getMessage());


                                        if (response != null) {
                                            MyError myError = new MyError(null, e.getMessage());
                                            List<MyError> errors = new ArrayList<MyError>();
                                            errors.add(myError);
                                            response.onIDPsError(errors);
                                        }
                                        return;
                                    }

                                }
                            }


                            if (response != null) {
                                // This delivers the full list, which is empty when fnIDPConfig is
                                // [].
                                response.onIDPsResponse(idpItems);
                            }
                        } catch (JSONException e) {
                            // Any other JSON failure in the handler ends here as one error with no
                            // code. Examples are either array key holding the wrong type, or an
                            // element that is not an object.
                            if (response != null) {
                                MyError myError = new MyError(null, e.getMessage());
                                List<MyError> errors = new ArrayList<MyError>();
                                errors.add(myError);
                                response.onIDPsError(errors);
                            }

                            return;
                        }

                    }
                },
                new HttpListeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestException error) {

                        HaloXCommonCore.yeslog.e("the onErrorResponseA in loadIDPs>>>:" + error.getMessage());


                        // The transport error's message becomes the only MyError, with no code.
                        if (response != null) {
                            MyError myError = new MyError(null, error.getMessage());
                            List<MyError> errors = new ArrayList<MyError>();
                            errors.add(myError);
                            response.onIDPsError(errors);
                        }
                    }
                }, HaloXCommonCore.yeslog, (short) 2);
        YesHttpEngine.getInstance().send(request);


    }


}
