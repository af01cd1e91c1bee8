package com.att.cso.fn.MKapp.constants;

public class TimeConstants {

    // EAP token used when no custom_token is stored (debug builds)
    public static final String testId = "test_eap_token";
}
