/*
 * Downloads a remote JSON configuration for one project and copies it into the error-codes
 * SharedPreferences file. syncErrorInfors wraps the work in a Task, and runTask hands it to
 * TaskConveyor. Inside the task, a GET StringRequest goes through YesHttpEngine. Its handler wipes
 * the file, stores the raw body and flattens each top-level object or array into string entries.
 * It then writes the timestamp that ConfigHotUpdatePlugin reads to hold back the next sync for 24
 * hours.
 */
package com.att.halox.HotUpdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.att.halox.HotUpdate.iPlugin.ConfigHotUpdatePlugin;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import com.dalvarel.MyConveyor.core.TaskConveyor;
import com.dalvarel.MyConveyor.core.TaskItem;
import com.dalvarel.MyConveyor.core.TaskType;
import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.YesHttp.core.HttpMethod;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringRequest;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.RequestException;
import com.dalvarel.YesHttp.core.YesHttpEngine;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResourceProvider{

    private static final String BASE_URL_PROD = "https://fcontent.example/static/fiam/en/";
    private static final String BASE_URL_HALOE = "https://errors-app.example/errormapping/";

    private static final String url_config_HaloB = BASE_URL_PROD + "HaloXRemoteConfigurationUpdate.json";
    private static final String url_config_HaloC = BASE_URL_PROD + "HaloXRemoteConfigurationUpdate.json";
    private static final String url_config_HaloE = BASE_URL_HALOE + "HaloXRemoteConfigUpdate_haloE.json";
    private static final String url_config_HaloFN = BASE_URL_PROD + "HaloXRemoteConfigurationUpdate.json";

    public static final String ERRORCODES_SP_FILE_NAME = "HaloXRemoteConfigErrors";

    /**
     * Adapter handed to YesHttp and used for this class's own messages; each level forwards to
     * logSupporter under this class's simple name and is silently dropped while logSupporter is
     * null.
     */
    private static HttpRequest.HttpLogger yeslog = new HttpRequest.HttpLogger() {

        @Override
        public void d(String s) {
            if(logSupporter != null)
                logSupporter.d(HttpResourceProvider.class.getSimpleName(),s);
        }

        @Override
        public void e(String s) {
            if(logSupporter != null)
                logSupporter.e(HttpResourceProvider.class.getSimpleName(), s);
        }

        @Override
        public void i(String s) {
            if(logSupporter != null)
                logSupporter.i(HttpResourceProvider.class.getSimpleName(), s);
        }

        @Override
        public void v(String s) {
            if(logSupporter != null)
                logSupporter.v(HttpResourceProvider.class.getSimpleName(), s);
        }

        @Override
        public void w(String s) {
            if(logSupporter != null)
                logSupporter.w(HttpResourceProvider.class.getSimpleName(), s);
        }
    };

    /**
     * Returns at once for a null context; otherwise this method only submits the task, so
     * download, parsing and storage happen later inside the task, with context and projectId
     * captured as finals.
     */
    public static void syncErrorInfors(final Context context, final ConfigHotUpdatePlugin.TheProjectId projectId) {
        if (context == null) {
            return;
        }

        final Task getTask = new Task() {
            @Override
            public void onTask() {
                // Starts from the HaloB address so the variable is assigned even if no case
                // matches; HaloB, HaloC and HaloFirstNet all resolve to the same production file
                // and only HaloE uses its own host.
                String url_config = url_config_HaloB;
                switch (projectId) {
                    case HaloB:
                        url_config = url_config_HaloB;
                        break;
                    case HaloC:
                        url_config = url_config_HaloC;
                        break;
                    case HaloE:
                        url_config = url_config_HaloE;
                        break;
                    case HaloFirstNet:
                        url_config = url_config_HaloFN;
                        break;
                }
                StringRequest requestGet = new StringRequest(HttpMethod.GET,
                        url_config,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                yeslog.d("the responseMe:" + response);


                                JSONObject jsonResponse = null;
                                try {
                                    // A body that is not a JSON object ends the handler here,
                                    // before the file is cleared and before the timestamp is
                                    // written, so the 24-hour wait does not start and the next
                                    // runPlugin call tries again.
                                    jsonResponse = new JSONObject(response);
                                } catch (JSONException e) {
                                    yeslog.e("JSONException" + e.getMessage());
                                    return;
                                }
                                SharedPreferences sharedPreferences = context.getSharedPreferences(HttpResourceProvider.ERRORCODES_SP_FILE_NAME, context.MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                                // Empties the whole error-codes file first so that keys dropped
                                // from the new response do not survive from an earlier sync.
                                editor1.clear();
                                editor1.apply();
                                SharedPreferences sharedPreferences2 = context.getSharedPreferences(HttpResourceProvider.ERRORCODES_SP_FILE_NAME, context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences2.edit();
                                // The raw body is kept in the same file as the flattened entries,
                                // under the key ConfigHotUpdatePlugin.SP_FULL_RESPONSE.
                                saveFullResponse(context, editor, response);

                                Iterator iterator = jsonResponse.keys();
                                while (iterator.hasNext()) {
                                    try {
                                        String key = "" + iterator.next();
                                        Object object = jsonResponse.get(key);
                                        // Top-level values that are neither objects nor arrays are
                                        // skipped; when two sections share a key, the one visited
                                        // later overwrites the earlier one in this editor.
                                        if (object instanceof JSONObject) {
                                            yeslog.d(key + " is JSONObject!");
                                            handleJsonObj((JSONObject) object, editor);
                                        } else if (object instanceof JSONArray) {
                                            yeslog.d(key + " is JSONArray!");
                                            handleJsonArray((JSONArray) object, editor);
                                        }
                                    } catch (JSONException ex) {
                                        // A failure on one key is logged and the loop carries on
                                        // with the remaining keys.
                                        Logger.getLogger(HttpResourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                                    }
                                }
                                editor.apply();



                                //update the timestamp!
                                updateTimeStamp(context);
                            }

                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException aE) {
                                // A failed request only logs; the timestamp is left unchanged, so
                                // the next runPlugin call is not held back.
                                yeslog.e("the requestGet ErrorListener.onErrorResponse:" + aE.getMessage());
                            }
                        },yeslog, HTTP_HTTPS_PROTOCOL);
                YesHttpEngine.getInstance().send(requestGet);
            }
        };
        runTask(getTask);
    }

    private static final short HTTP_HTTPS_PROTOCOL = 2;

    /**
     * The context parameter is unused; the value is only queued on the caller's editor and
     * persists when that editor is applied.
     */
    private static void saveFullResponse(final Context context,SharedPreferences.Editor editor,String s){
        editor.putString(ConfigHotUpdatePlugin.SP_FULL_RESPONSE, s);
    }

    private static void runTask(final Task aTask){
        // Submits the task to the TaskConveyor singleton tagged TASK_TEXT_HTML; when and on which
        // thread it runs is decided by the conveyor.
        TaskConveyor.getInstance().submit(new TaskItem() {
            @Override
            public Task getTask() {
                return aTask;
            }

            @Override
            public TaskType getTaskType() {
                return TaskType.TASK_TEXT_HTML;
            }
        });
    }

    /**
     * Writes the current time to ConfigHotUpdatePlugin's own preferences file, separate from the
     * error-codes file; runPlugin skips syncing until 24 hours have passed since this value.
     */
    private static void updateTimeStamp(final Context context) {
        SharedPreferences timeStampSharedPreferences = context.getSharedPreferences(ConfigHotUpdatePlugin.SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor timeStampEditor = timeStampSharedPreferences.edit();
        timeStampEditor.putLong(ConfigHotUpdatePlugin.SP_ITEM_NAME, System.currentTimeMillis());
        timeStampEditor.apply();
    }

    /**
     * Copies each key of one section as a flat string entry, so {"E1":"Bad PIN"} becomes E1 -> Bad
     * PIN; a value getString cannot read is logged and only that key is skipped.
     */
    private static void handleJsonObj(JSONObject jSONObject, SharedPreferences.Editor editor){
        if(jSONObject == null || editor == null){
            yeslog.e("jSONObject is null ,give up!");
            return ;
        }
        Iterator iterator = jSONObject.keys();
        while (iterator.hasNext()) {
            try {
                Object key = iterator.next();
                String value = jSONObject.getString(key.toString());
                yeslog.d("========>>>>>>" + key + "======" + value);
                editor.putString(key.toString(), value);
            } catch (JSONException ex) {
                yeslog.e("JSONException handleJsonObj:" + ex.getMessage());
            }
        }
    }

    /**
     * Each array element must be an object whose keys are stored with an _EN suffix, so
     * [{"E1":"Bad PIN"}] becomes E1_EN -> Bad PIN; a non-object element or unreadable value
     * abandons only the rest of that element.
     */
    private static void handleJsonArray(JSONArray jSONArray,SharedPreferences.Editor editor){
        if(jSONArray == null || editor == null){
            yeslog.e("jSONArray is null ,give up!");
            return ;
        }
        for(int index=0;index<jSONArray.length();index++){
            try {
                JSONObject subObject = jSONArray.getJSONObject(index);
                Iterator iterator = subObject.keys();
                while(iterator.hasNext()) {
                    Object key = iterator.next();
                    String value = subObject.getString(key.toString());
                    yeslog.d("========>>>>>>" + key + "_EN======" + value);
                    editor.putString(key.toString() + "_EN", value);
                }
            } catch (JSONException ex) {
                yeslog.e("JSONException handleJsonArray:" + ex.getMessage());
            }
        }
    }


    /**
     * Set by ConfigHotUpdatePlugin.runPlugin when its params argument is a UniversalLogSupporter;
     * shared by every sync and read by yeslog on each log call.
     */
    public static UniversalLogSupporter logSupporter = null;
}
