/*
 * Maps a user ID to an account network type by the domain text it contains, and maps that network
 * type to one of the ADOBE_ labels. It also strips placeholder domains from a user ID. The output
 * of getAccountTypeByUserIdDomain is the kind of value getAdobeAccountType takes, while
 * removeDummyUserIdDomain works on its own.
 */
package com.att.halox.common.beans;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountTypes {
    public static final String ATTWORLD_NETWORK_TYPE = "ATTWORLD";
    public static final String DTV_NETWORK_TYPE = "DTV";
    public static final String SLIDDUM_NETWORK_TYPE = "SLID.DUM";
    public static final String DEFAULT_NETWORK_TYPE = SLIDDUM_NETWORK_TYPE;
    public static final String MYACCOUNT_BELLSOUTH_NET_NETWORK_TYPE = "MYACCOUNT.BELLSOUTH.NET";//for bellsouthuserids

    public static final String ATT_DOMAIN = "@att.com";
    public static final String DTV_DOMAIN = "@dtv";
    public static final String ATT_WORLD_DOMAIN = "@attworld.com";
    public static final String SLID_DOMAIN = "@slid.dum";
    public static final String DTV_DUM = "@dtv.dum";
    public static final String DUM = ".dum";
    public static final String BELLSOUTH_DOMAIN = "@myaccount.bellsouth.net";

    public static final String[] dummyDomains = {SLID_DOMAIN, DTV_DUM, DUM, DTV_DOMAIN, ATT_WORLD_DOMAIN, BELLSOUTH_DOMAIN};

    public static final String ADOBE_USERID = "UserId";
    public static final String ADOBE_CTN = "CTN";
    public static final String ADOBE_SLID = "SLID";
    public static final String ADOBE_DIRECTV_ID = "DIRECTVID";

    private static final Map<String, String> accountTypeMap = new HashMap<String, String>() {{
        put(DTV_DOMAIN, DTV_NETWORK_TYPE);
        put(SLID_DOMAIN, SLIDDUM_NETWORK_TYPE);
        put(ATT_WORLD_DOMAIN, ATTWORLD_NETWORK_TYPE);
        put(BELLSOUTH_DOMAIN, MYACCOUNT_BELLSOUTH_NET_NETWORK_TYPE);
    }};

    public static String getAccountTypeByUserIdDomain(String userId) {
        String networkType = DEFAULT_NETWORK_TYPE;

        if (!TextUtils.isEmpty(userId))
            for (Map.Entry<String, String> prefix : accountTypeMap.entrySet())
                if (userId.contains(prefix.getKey())) {
                    networkType = prefix.getValue();
                    break;
                }

        return networkType;
    }

    public static String getAdobeAccountType(String accountNetworkType) {
        String userIdType;

        // A string switch on null throws NullPointerException, so callers must pass a non-null
        // type; ATTWORLD and any unknown type fall through to CTN.
        switch (accountNetworkType) {
            case DTV_NETWORK_TYPE:
                userIdType = ADOBE_DIRECTV_ID;
                break;
            case SLIDDUM_NETWORK_TYPE:
                userIdType = ADOBE_SLID;
                break;
            case MYACCOUNT_BELLSOUTH_NET_NETWORK_TYPE:
                userIdType = ADOBE_USERID;
                break;
            default:
                userIdType = ADOBE_CTN;
                break;
        }

        return userIdType;
    }

    public static String removeDummyUserIdDomain(String userId) {
        String id = userId;
        if (!TextUtils.isEmpty(id)) {
            for (String subString : dummyDomains) {
                id = id.replace(subString, "");
            }
            // After stripping, only the first two "@"-separated parts survive, so "a@b@c" becomes
            // "a@b", while an ID with no "@" is returned unchanged.
            String[] arrList = id.split("@");
            if (arrList.length >= 2)
                id = arrList[0] + "@" + arrList[1];
        }
        return id;
    }
}
