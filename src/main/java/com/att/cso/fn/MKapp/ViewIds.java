/*
 * Re-exports layout view ids from R.id as plain int constants, grouped by the layout that holds
 * each view, so the screens read their ids through this one class.
 */
package com.att.cso.fn.MKapp;

/**
 * Names the Kotlin screens use for the view ids of their layouts.
 */
public class ViewIds {
    // activity_admin_request
    public static final int backButton = R.id.backButton;
    /**
     * Each constant takes its R.id value, so renaming or removing a view in its layout breaks the
     * build here until the matching line changes.
     */
    public static final int submitButton = R.id.submitButton;
    public static final int adminEmailInput = R.id.adminEmailInput;
    public static final int userNameText = R.id.userNameText;
    public static final int phoneNumberText = R.id.phoneNumberText;
    public static final int progressBar = R.id.progressBar;

    // activity_cjis_request_sent_activity
    public static final int adminEmailText = R.id.adminEmailText;
    public static final int homeButton = R.id.homeButton;

    // activity_two_factor_authentication
    public static final int mfaSwitch = R.id.mfaSwitch;
    public static final int mfaBackButton = R.id.mfaBackButton;
    public static final int infoText = R.id.infoText;
}
