package com.att.cso.fn.MKapp.constants;

/**
 * Preference keys (KeyPrefStore) and a few fixed values shared by the screens.
 */
public class PrefKeys {

    public static final String eulaAccepted = "eula_accepted";
    public static final String fedChecked = "fed_checked";
    public static final String idpUrl = "idp_url";
    public static final String idpAgent = "idp_agent";
    public static final String idpAgentFromList = "idp_agent_from_list";
    public static final String idpSelectedUrlFromList = "idp_selected_url_from_list";
    public static final String idpSelectedPosition = "idp_selected_position";
    public static final String isItemSelected = "is_item_selected";

    // Prefix of the EAP token when FLAG_PROD is false (lab environment)
    public static final String labPrefix = "LAB_";

    // android:tag of federated_login_layout in the tablet-portrait layouts
    public static final String tabletPortraitKey = "tablet_portrait";

    // Remote config: {"mcc_mnc": {"supported": [...]}}
    public static final String mccMnc = "mcc_mnc";
    public static final String supportedKey = "supported";
}
