package com.att.halox.common.beans;

/**
 * One part of a consent check answer: a header, the status code or the body ("JSON").
 */
public class ConsentCheckResponse {
    private final String key;
    private final String value;

    public ConsentCheckResponse(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ConsentCheckResponse{key=" + key + ", value=" + value + '}';
    }
}
