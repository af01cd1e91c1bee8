/*
 * Carries an error reply from the authsvc. appName, state, error, error_description and errorCode
 * are marked @JSONField for the JSON mapper, while fullFailedResponse is set only through its
 * setter, which cleans the raw body first. errorCode is read and written through getError_code and
 * setError_code.
 */
package com.att.halox.common.beans;

import com.dalvarel.IProtocol.json.JSONClass;
import com.dalvarel.IProtocol.json.JSONField;

@JSONClass
public class AuthsvcError {
    /**
     * The application flow that generated this response from the authsvc
     */
    @JSONField
    private String appName;
    /**
     * The state information associated with this response
     */
    @JSONField
    private String state;


    @JSONField
    private String error;
    /**
     * The error description associated with this response
     */
    @JSONField
    private String error_description;
    /**
     * The error code associated with this response
     */
    @JSONField
    private String errorCode;


    /**
     * The full failed response, unescaped and cut at the first markup tag
     */
    private String fullFailedResponse;

    /**
     * Constructor
     */
    public AuthsvcError() {
    }

    /**
     * Fills every annotated field; fullFailedResponse stays null until setFullFailedResponse is
     * called with non-empty text.
     */
    public AuthsvcError(String appName, String state, String error, String error_description, String errorCode) {
        this.appName = appName;
        this.state = state;
        this.error = error;
        this.error_description = error_description;
        this.errorCode = errorCode;
    }

    public String getAppName() {
        return appName;
    }

    public String getError() {
        return error;
    }

    /**
     * Exposes errorCode under the snake_case name used by the other accessors.
     */
    public String getError_code() {
        return errorCode;
    }

    public String getError_description() {
        return error_description;
    }

    public String getFullFailedResponse() {
        return fullFailedResponse;
    }

    public String getState() {
        return state;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setError_code(String error_code) {
        this.errorCode = error_code;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setFullFailedResponse(String fullFailedResponse) {
        // Null or empty input is ignored and keeps any earlier value. Otherwise every "&quot;"
        // becomes a double quote and only the text before the first "<" is kept, e.g.
        // "{&quot;e&quot;:1}<br>" is stored as {"e":1}.
        if (fullFailedResponse != null && !fullFailedResponse.isEmpty())
            this.fullFailedResponse = fullFailedResponse.replaceAll("&quot;", "\"").split("<")[0];
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // fullFailedResponse is left out of this text, and errorCode is labelled Error_code.
        return "AuthsvcError{" +
                "appName=" + appName +
                ", state=" + state +
                ", error=" + error +
                ", error_description=" + error_description +
                ", Error_code=" + errorCode +
                '}';
    }
}
