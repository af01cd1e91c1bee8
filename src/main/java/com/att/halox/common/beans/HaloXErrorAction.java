/*
 * Pairs an activity with an ErrorProceedAction, both fixed at construction. There are no getters,
 * so toString is the only place they are read in this class.
 */
package com.att.halox.common.beans;

import android.app.Activity;

/**
 * How errors are shown: on which activity, and by whom.
 */
public class HaloXErrorAction {
    private final Activity activity;
    private final ErrorProceedAction proceedAction;

    public HaloXErrorAction(Activity activity, ErrorProceedAction proceedAction) {
        this.activity = activity;
        this.proceedAction = proceedAction;
    }

    @Override
    public String toString() {
        return "HaloXErrorAction{" +
                "activity=" + activity +
                ", proceedAction=" + proceedAction +
                '}';
    }
}
