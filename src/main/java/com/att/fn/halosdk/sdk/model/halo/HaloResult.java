/*
 * A single object carries either a result or an error, and each constructor fills only its own
 * side of the object.
 */
package com.att.fn.halosdk.sdk.model.halo;

/**
 * Outcome of an SDK call: either a result, or an error code and message.
 * @param <T>
 */
public class HaloResult<T> {

    private T result;
    private String errorCode;
    private String errorMessage;

    public HaloResult(T result) {
        this.result = result;
    }

    public HaloResult(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public T getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The result constructor leaves both error fields null, so new HaloResult<>(null) is not an
     * error. An error built with a null code but a message still counts as an error.
     */
    public boolean isError() {
        return errorCode != null || errorMessage != null;
    }

    @Override
    public String toString() {
        return "HaloResult{result=" + result + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
