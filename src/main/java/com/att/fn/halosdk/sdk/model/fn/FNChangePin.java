/*
 * Holds the outcome of a PIN change as an integer code and a flag saying whether the PIN changed.
 * The code is written by the constructor and setError_code and read back through getResponse_code.
 */
package com.att.fn.halosdk.sdk.model.fn;

public class FNChangePin {

    private int resonse_code;
    private boolean is_pin_changed;


    public FNChangePin(int error_code, boolean is_pin_changed) {
        this.resonse_code = error_code;
        this.is_pin_changed = is_pin_changed;
    }

    public int getResponse_code() {
        return resonse_code;
    }

    public boolean isIs_pin_changed() {
        return is_pin_changed;
    }

    public void setError_code(int error_code) {
        this.resonse_code = error_code;
    }

    public void setIs_pin_changed(boolean is_pin_changed) {
        this.is_pin_changed = is_pin_changed;
    }
}
