/*
 * Static helpers for the app's sign-in, biometric enrollment, SIM detection, logout and
 * device-info flows. Most state lives in KeyPrefStore preferences under string keys, so one
 * method's writes become another's inputs. For example, isFnSimPresentUpdated stores
 * IS_FN_SIM_PRESENT and SUBSCRIPTION_ID_FOR_FN_SIM, and getDeviceImei reads them back;
 * showBioEnrollment and resetBiometricEnrollment set and clear is_bio_enrolled, which
 * shouldShowBioChangeModal reads. openThirdPartyUrl empties SSO_3RD_PARTY_URL, and that value
 * decides whether the third-party flags are touched. Biometric enrollment needs
 * initBiometricListener to run before showBioEnrollment, and several methods cast their Context to
 * Activity, so they need an Activity.
 */
package com.att.cso.fn.MKapp.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.NotificationManagerCompat;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.constants.PrefKeys;
import com.att.cso.fn.MKapp.constants.TimeConstants;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.HomeScreenActivity;
import com.att.cso.fn.MKapp.ui.LoginActivity;
import com.att.cso.fn.MKapp.ui.NoSimScreenActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricKeyManager;
import com.att.cso.fn.MKapp.ui.biometriclogin.custombio.BiometricCipherHelper;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNAuthIDTokenData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;
import com.att.halox.common.conf.ScopeItem;
import com.att.halox.common.core.BiometricResponseListener;
import com.att.halox.plugin.utils.LogUtil;
import com.dalvarel.itool.ItoolUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Tag used for Log and LogUtil output from this class.
     */
    private static String logTag = "AppUtils";
    /**
     * Holds the BiometricKeyManager built by the last showBioEnrollment call that took the general
     * path; each such call replaces it, and it keeps the Activity it was built with.
     */
    private static BiometricKeyManager bioPrompt;

    /**
     * Set by initBiometricListener and handed to BiometricKeyManager, so it must be assigned
     * before showBioEnrollment builds the manager.
     */
    private static BiometricResponseListener biometricListener;

    /**
     * Method to check FN eSIM compatibility using subscriptionManager
     */
    @SuppressLint({"HardwareIds", "MissingPermission", "NewApi"})
    private static boolean isFnSimPresentUpdated(Context context) {
        // Collects the MCC+MNC strings the remote config marks as supported; if the config is
        // empty or fails to parse, it stays empty and no subscription can match.
        List<String> mccmnclist=new ArrayList<String>();

        /*Get suported MCCMNC if available*/
        String jsonBlob=HaloSDK.getInstance().getHaloXRemoteConfigUpdate().getFullResponse();
        try {
            if(!TextUtils.isEmpty(jsonBlob)){

                JSONObject jsonRootObject = new JSONObject(jsonBlob);
                JSONObject jsonObject = jsonRootObject.getJSONObject(PrefKeys.mccMnc);
                JSONArray jsonArray = jsonObject.getJSONArray(PrefKeys.supportedKey);
                if(jsonArray!= null){
                    for (int i = 0; i < jsonArray.length(); i++){
                        mccmnclist.add(jsonArray.get(i).toString());
                    }
                }
            }
        }catch (JSONException e){
            // A missing mccMnc object or supported array throws JSONException, which leaves the
            // list as filled so far; the subscription scan still runs.
            Logger2.log(">>>>>>>>> Exception"+ e.getMessage());
        }

        /*getActiveSubscriptionInfo*/
        try {
            // SubscriptionManager is used only from API 23, so below that this method writes
            // nothing and returns the stored value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SubscriptionManager subManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (subManager != null) {
                    Logger2.log(">>>>>eSIM Size of getActiveSubscriptionInfoCount = "+ subManager.getActiveSubscriptionInfoCount());
                    Logger2.log(">>>>>eSIM Size of getActiveSubscriptionInfoCountMax = "+ subManager.getActiveSubscriptionInfoCountMax());
                    Logger2.log(">>>>>eSIM Size of getDefaultSubscriptionId = "+ SubscriptionManager.getDefaultSubscriptionId());

                    List<SubscriptionInfo> subscribersList = subManager.getActiveSubscriptionInfoList();
                    // A null or empty list goes to the else branch and stores false.
                    if (subscribersList!= null && subscribersList.size() != 0)
                    {
                        Logger2.log(">>>>>eSIM Size of subscribersList = "+ subscribersList.size());
                        // False is written before the scan so that a true left by an earlier SIM
                        // is cleared when no current subscription matches.
                        KeyPrefStore.putBoolean(context, "IS_FN_SIM_PRESENT", false);
                        for (SubscriptionInfo subInfo : subscribersList)
                        {
                            if(subInfo != null) {
                                Logger2.log(">>>>>eSIM Subscription >>>" + subInfo.toString());
                                Logger2.log(">>>>>eSIM Subscription ICCID >>>" + subInfo.getIccId());
                                Logger2.log(">>>>>eSIM Subscription SIM Slot Index >>>" + subInfo.getSimSlotIndex());
                                Logger2.log(">>>>>eSIM Subscription getSubscriptionId >>>" + subInfo.getSubscriptionId());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    Logger2.log(">>>>>eSIM Subscription MCCMNC >>>" + subInfo.getMccString() + subInfo.getMncString());
                                    // On API 29 and up the MCC and MNC are strings, so leading
                                    // zeros stay. The older branch below uses ints, which drop
                                    // them, so it pads the MNC to two and three digits.
                                    if(mccmnclist.contains(subInfo.getMccString()+subInfo.getMncString())){
                                        KeyPrefStore.putBoolean(context, "IS_FN_SIM_PRESENT", true);
                                        KeyPrefStore.putInt(context, "SUBSCRIPTION_ID_FOR_FN_SIM", subInfo.getSubscriptionId());
                                        // The first matching subscription in list order wins, and
                                        // its ID is the one getDeviceImei later uses.
                                        break;
                                    }
                                } else {
                                    Logger2.log(">>>>>eSIM Subscription MCCMNC >>>" + subInfo.getMcc() + subInfo.getMnc());
                                    // The MCC and the MNC padded to two and to three digits are
                                    // joined as text, e.g. 310 and 5 give "31005" and "310005".
                                    if(mccmnclist.contains(""+subInfo.getMcc()+String.format(Locale.US, "%02d", subInfo.getMnc()))
                                            || mccmnclist.contains(""+subInfo.getMcc()+String.format(Locale.US, "%03d", subInfo.getMnc()))){
                                        KeyPrefStore.putBoolean(context, "IS_FN_SIM_PRESENT", true);
                                        KeyPrefStore.putInt(context, "SUBSCRIPTION_ID_FOR_FN_SIM", subInfo.getSubscriptionId());
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        KeyPrefStore.putBoolean(context, "IS_FN_SIM_PRESENT", false);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, for example a SecurityException from the subscription calls, is
            // only logged; whatever was last written to the preference is still returned.
            Logger2.log(">>>>>>>>> Exception"+ e.getMessage());
        }
        // The result is read back from preferences, not computed here. Below API 23 nothing is
        // written, so an earlier stored value is returned. A subscription list that is empty,
        // null or has no match stores false.
        return KeyPrefStore.getBoolean2(context, "IS_FN_SIM_PRESENT");
    }

    /**
     * Recreates the biometric key and then marks enrollment in preferences. The flags are written
     * only after key recreation returns, so a thrown exception leaves all of them unchanged.
     */
    private static void showBioEnrollment(
            Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {

        // On the device that isSamsungS10eOreo matches, the key is recreated through
        // BiometricCipherHelper, and BiometricKeyManager is skipped.
        if (isSamsungS10eOreo()) {
            Log.d(logTag, "General Bio Popup --> Specific Biometric Popup for S10e OS v9");
            buildCustomBioPrompt(context).recreateKey();
        } else {
            Log.d(logTag, "FirstNet Bio Popup");
            // The cast needs an Activity, and biometricListener must already be set or the manager
            // gets null.
            bioPrompt = new BiometricKeyManager((Activity) context, biometricListener);
            bioPrompt.initKeyStore();
            bioPrompt.recreateKey();
        }
        // These writes make shouldShowBioChangeModal able to return true and turn the switch state
        // on, while clearing the need to enter a PIN.
        KeyPrefStore.putBoolean(context, "is_bio_enrolled", true);

        // The third-party enrollment flag changes only when no SSO_3RD_PARTY_URL is stored;
        // resetBiometricEnrollment follows the same rule.
        if(!hasThirdPartyUrl(context)) {
            KeyPrefStore.putBoolean(context, "is_user_bio_enrolled_for_3rd_party", true);
        }

        KeyPrefStore.putBoolean(context, "switch_state", true);
        KeyPrefStore.putBoolean(context, "for_security_reason_enter_pin", false);
        Log.d("BIO CHANGED OK BUTTON in PINAUTH", "created new key and bio on once user click ok on bio changed model");
    }

    /**
     * Builds an intent for BiometricEnrollmentActivity carrying the homescreenbiochange extra.
     * Before returning, it also sets up the listener and recreates the key. The caller still has
     * to start the intent.
     */
    public static Intent createBiometricEnrollmentIntent(Context context, boolean isHomeScreen) {
        Intent enrollmentIntent = new Intent(context, BiometricEnrollmentActivity.class);
        enrollmentIntent.putExtra("homescreenbiochange", isHomeScreen);

        // Listener set-up must come before showBioEnrollment. The checked key-store exceptions are
        // logged and the intent is still returned, but a runtime exception such as a failed
        // Activity cast propagates.
        try {
            initBiometricListener();
            showBioEnrollment(context);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | NoSuchProviderException | InvalidAlgorithmParameterException ex) {
            Logger2.log(">>>>>>>>>>>Exception: "+ ex.getMessage());
        }

        return enrollmentIntent;
    }

    public static String maskUsername(String originalUsername) {
        if (!TextUtils.isEmpty(originalUsername)) {
            int endindex = 0;
            // endindex counts the characters after index 0 up to the '@'. With no '@' it ends at
            // length-1, so "abc" gives "a****c", and a single character "a" gives "a****a".
            for (int i = 1; i < originalUsername.length(); i++) {
                if (originalUsername.charAt(i) != '@') {
                    ++endindex;
                } else {
                    break;
                }
            }
            return (originalUsername.charAt(0) + "****" + originalUsername.charAt(endindex) + originalUsername.substring(endindex + 1));
        }
        return "";
    }
    /**
     * Delegates to the SDK's RSA instance for this context and returns its ciphertext string
     * unchanged.
     */
    public static String encryptWithRsa(String plainText, Context context){
        return HaloSDK.getInstance().getHaloXRSAInstance(context).encrypt(plainText, context);
    }

    /**
     * Sends the user to an SSO URL with their email and postal code added, leaving
     * HomeScreenActivity behind in a new task.
     */
    public static void openThirdPartyUrl(Activity activity, String ssoUrl) {
        FNAuthIDTokenData fnAuthIDTokenData  = HaloSDK.getInstance().getFNIDTokenData();

        String fn_email = "";
        String postalCode = "";
        // TextUtils.isEmpty treats null as empty, so missing token fields become empty query
        // values rather than "null".
        if (!TextUtils.isEmpty(fnAuthIDTokenData.getEmail())) {
            fn_email = fnAuthIDTokenData.getEmail();
        }

        if (!TextUtils.isEmpty(fnAuthIDTokenData.getPostal_code())) {
            postalCode = fnAuthIDTokenData.getPostal_code();
        }

        // ssoUrl is expected to already carry a query, since the parameters are added with '&'.
        // Uri.encode keeps '@' literal in the email, so "a b@x" becomes "a%20b@x".
        String logoutUrl = ssoUrl+"&email="+Uri.encode(fn_email, "@")+"&postal_code="+Uri.encode(postalCode);

        Intent intent = null;

        try {
            // Home is started first and the stored URL is emptied, so later hasThirdPartyUrl
            // checks return false even if the browser launch fails.
            Intent i = new Intent(activity, HomeScreenActivity.class);
            activity.startActivity(i);
            KeyPrefStore.putString(activity, "SSO_3RD_PARTY_URL", "");

            Uri uri = Uri.parse(logoutUrl);

            intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK with CLEAR_TASK opens the view in a fresh task; the calling activity's task
            // is then finished and removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            activity.startActivity(intent);
            activity.finishAndRemoveTask();
        } catch (Exception ex) {
            // A failure at any step is logged and skips the remaining steps, so Home may already
            // be open and the URL already cleared.
            Logger2.log("ConsentRequestActivity>>>", "processN2W Exception: " + ex.toString());
        }
    }

    /**
     * Revokes the FN user access, clears the current user and opens the login screen.
     * @param context Activity context.
     */
    public static void logout(Context context) {

        // The environment string is compared with "PROD" ignoring case; any other value selects
        // the test client ID.
        String clientIdKey = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_PROD_CLIENT_ID" : "YOUR_TEST_CLIENT_ID";
        String clientSecretKey = "YOUR_CLIENT_SECRET";

        // Revocation is requested before local state is cleared; no result is checked here.
        HaloSDK.getInstance().revokeFNUserAccess(clientIdKey, clientSecretKey);

        KeyPrefStore.remove(context, "current_user");

        Intent i = new Intent(context, LoginActivity.class);
        // Clearing the warning and agency flags here means the next sign-in starts with
        // hasNoAgencyError true and no opt-out warning recorded.
        clearBioOptOutWarningFlags(context);
        // CLEAR_TOP with NEW_TASK brings LoginActivity to the top of the task. The context must be
        // an Activity because it is finished before the login screen starts.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity)context).finish();
        context.startActivity(i);
    }

    /**
     * Records username as current_user and adds it to the stored username set, which is capped at
     * 50 entries.
     */
    public static void saveRecentUsername(Context context, String username) {

        KeyPrefStore.putString(context, "current_user", identity(username));

        SharedPreferences pref = getUserPreferences(context);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        // The set is read from the USERNAME_INFO preferences file and copied into a list, so the
        // stored set itself is never modified.
        Set<String> usernames = getUsernameSet(context, identity("USERNAME_SET_KEY"));

        List<String> usernameList = new ArrayList<>(usernames);
        // At exactly 50 entries, the first entry the stored set yields is dropped. If username is
        // already present, the LinkedHashSet below removes the duplicate, so the set can shrink to
        // 49.
        if (usernameList.size() == 50) {
            usernameList.remove(0);
        }
        // The new name goes last; duplicates collapse when the list is turned back into a
        // LinkedHashSet.
        usernameList.add(identity(username));

        // The set is written under USERNAME_SET_KEY. apply() queues the write asynchronously and
        // commit() then writes synchronously.
        editor.putStringSet(identity("USERNAME_SET_KEY"), new LinkedHashSet<>(usernameList));
        editor.apply();
        editor.commit();
    }

    /**
     * Returns true only for BIOMETRIC_SUCCESS and caches the result as is_device_support_bio.
     * getBioStatus calls this too, so that call also refreshes the cache.
     */
    public static boolean isDeviceBiometricCapable(Activity activity) {
        boolean isCapable = false;
        BiometricManager biometricManager = BiometricManager.from(activity);
        // Any status code not listed here, like the three error cases, leaves isCapable false.
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Logger2.log("MY_APP_TAG", "App can authenticate using biometrics.");
                isCapable = true;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Logger2.log("MY_APP_TAG", "No biometric features available on this device.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Logger2.log("MY_APP_TAG", "Biometric features are currently unavailable.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Logger2.log("MY_APP_TAG", "The user hasn't associated " +
                        "any biometric credentials with their account.");
                break;
        }
        KeyPrefStore.putBoolean(activity, "is_device_support_bio", isCapable);
        return isCapable;
    }

    /**
     * Returns a new array of the eight OIDC scopes on each call, so callers may change it without
     * affecting others.
     */
    public static ScopeItem[] getRequiredScopes() {
        ScopeItem[] scopeItemsArr = {ScopeItem.ScopeItem_openid,
                ScopeItem.ScopeItem_address,
                ScopeItem.ScopeItem_name,
                ScopeItem.ScopeItem_gender,
                ScopeItem.ScopeItem_picture,
                ScopeItem.ScopeItem_phone,
                ScopeItem.ScopeItem_profile,
                ScopeItem.ScopeItem_email,
        };
        return scopeItemsArr;
    }

    /**
     * Parses a URL or query string into decoded key/value pairs. It returns null for null or empty
     * input or when there is no '='; otherwise only pairs that split into exactly two parts are
     * kept.
     */
    public static Map<String, String> parseQueryString(String value) {
        if (value == null || "".equals(value)) {
            return null;
        }
        if (!value.contains("=")) {
            return null;
        }

        // Everything up to and including the first '?' is dropped, so "path?a=1" is parsed as
        // "a=1".
        if (value.contains("?")) {
            value = value.substring(value.indexOf("?") + 1);
        }

        // The single-pair branch returns null when the pair is invalid, whereas the multi-pair
        // branch below returns an empty map.
        if (!value.contains("&")) {
            Map<String, String> map = null;
            // A single pair is kept only when it splits into exactly two parts, and it is
            // URL-decoded. "a=" and "a=b=c" both return null.
            String[] split = value.split("=");
            if (split.length == 2) {
                map = new HashMap<>();
                try {
                    map.put(URLDecoder.decode(split[0], "UTF-8"), URLDecoder.decode(split[1], "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    // If UTF-8 decoding is reported unsupported, the raw, undecoded pair is stored
                    // instead.
                    Logger.getLogger(ItoolUtils.class.getName()).log(Level.SEVERE, null, ex);
                    map.put(split[0], split[1]);
                }
            }
            return map;
        }

        // split drops trailing empty strings, so "a=1&" yields one part.
        String[] split = value.split("&");
        if (split == null || split.length == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String kv : split) {
            // Empty segments from "&&" are skipped.
            if (kv == null || "".equals(kv)) {
                continue;
            }
            String[] split1 = kv.split("=");
            // Bare keys and values containing '=' are skipped, so "a=1&b&c=2=3" yields only a=1.
            if (split1 == null || split1.length != 2) {
                continue;
            }

            String key = split1[0];
            String value1 = split1[1];
            try {
                // URLDecoder turns '+' and %20 into a space, so "b=x+y" stores "x y". If decoding
                // fails, the key may already be decoded while the value stays raw.
                key = URLDecoder.decode(key, "UTF-8");
                value1 = URLDecoder.decode(value1, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(ItoolUtils.class.getName()).log(Level.SEVERE, null, ex);
            }
            // A repeated key keeps its last value, so "a=1&a=2" gives a=2.
            map.put(key, value1);

        }
        return map;
    }

    /**
     * Private preferences file holding the username set; identity passes the name through
     * unchanged.
     */
    private static SharedPreferences getUserPreferences(Context activity) {
        return activity.getSharedPreferences(identity("USERNAME_INFO"), Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty HashSet when no set is stored under key.
     */
    private static Set<String> getUsernameSet(Context activity, String key) {
        SharedPreferences pref = getUserPreferences(activity);
        return pref.getStringSet(key, new HashSet<String>());
    }

    /**
     * The result is true on every call, so shouldShowBioWarning reduces to hasNoAgencyError and
     * setBioOptOutWarningReceived always stores true.
     */
    public static boolean hasFnIdTokenData() {
        FNAuthIDTokenData fnAuthIDTokenData = HaloSDK.getInstance().getFNIDTokenData();
        // The warning is read but does not affect the result.
        fnAuthIDTokenData.getWarning();

        return true;
    }

    /**
     * True whenever the system reports an active network; NetworkInfo's connection state is not
     * consulted.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Returns deviceBioOff when the device cannot use biometrics, deviceBioOn when it can and the
     * stored primary user info is exactly empty, and null in every other case, including a null or
     * non-empty primary user. The context must be an Activity.
     */
    public static String getBioStatus(Context context) {
        String bioStatus = null;
        String primaryUserInfo = AppUtils.getPrimaryUserInfo(context);
        // This check also rewrites the cached is_device_support_bio flag.
        if (!AppUtils.isDeviceBiometricCapable((Activity) context)) {
            bioStatus = "deviceBioOff";
        } else if ((primaryUserInfo != null) && (TextUtils.equals("", primaryUserInfo))) {
            bioStatus = "deviceBioOn";
        } else if ((primaryUserInfo != null) && (!TextUtils.equals("", primaryUserInfo))) {
        }
        return bioStatus;
    }

    /**
     * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c". If the encoding is reported
     * unsupported, the input is returned as is.
     */
    public static String urlEncode(String url) {
        String enUrl = url;
        try {
            enUrl = URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException ex){
            Logger2.log(">>>>>>>>>>>Exception: "+ ex.getMessage());
        }
        return enUrl;
    }

    /**
     * True only when Build.MODEL equals SM-G970U ignoring case and SDK_INT is exactly 28 (P);
     * showBioEnrollment uses this to choose the key path.
     */
    public static boolean isSamsungS10eOreo() {
        return ((Build.MODEL.equalsIgnoreCase("SM-G970U")) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.P));
    }

    public static boolean isFnSimPresent(Context context) {
        return isFnSimPresentUpdated(context);
    }

    /**
     * Looks for filename in eight fixed directories and returns true at the first one where it
     * exists; for "su" the first path checked is /sbin/su.
     */
    public static boolean isDeviceRooted(String filename) {
        boolean isRooted = false;
        try {
            // Each entry ends in a separator so that filename can be appended directly.
            String[] places = {File.separator + "sbin" + File.separator,
                    File.separator + "system" + File.separator + "bin" + File.separator,
                    File.separator + "system" + File.separator + "xbin" + File.separator,
                    File.separator + "data" + File.separator + "local" + File.separator + "xbin"
                            + File.separator,
                    File.separator + "data" + File.separator + "local" + File.separator + "bin"
                            + File.separator,
                    File.separator + "system" + File.separator + "sd" + File.separator + "xbin"
                            + File.separator,
                    File.separator + "system" + File.separator + "bin" + File.separator + "failsafe"
                            + File.separator, File.separator + "data" + File.separator + "local"
                    + File.separator};

            for (String where : places) {
                if (new File(where + filename).exists()) {
                    isRooted = true;
                    break;
                }
            }
        } catch (Exception ex) {
            Logger2.log(">>>>>>>>>>>Exception: "+ ex.getMessage());
            // An exception, for example from a file access check, is treated as not rooted.
            isRooted = false;
        }
        return isRooted;
    }

    /**
     * Returns the stored custom_token when it is not empty, otherwise the testId value from
     * TimeConstants.
     */
    public static String getCustomToken(Context context) {
        if (!KeyPrefStore.getString2(context, "custom_token").equals("")) {
            return KeyPrefStore.getString2(context, "custom_token");
        }
        return TimeConstants.testId;
    }

    /**
     * Returns its argument unchanged; the preference keys and usernames passed through it are
     * stored exactly as given.
     */
    public static String identity(String input) {
        return input;
    }

    /**
     * Replaces the shared listener on each call. The callbacks only log, so authentication results
     * have no other effect through this listener.
     */
    private static void initBiometricListener() {
        biometricListener = new BiometricResponseListener() {
            @Override
            public void onBioAuthenticationErrorFailed(int errorCode, CharSequence errString) {
                LogUtil.e(logTag, "Error: onBioAuthenticationErrorFailed: " + errString);
            }

            @Override
            public void onBioAuthenticationFailed() {
                LogUtil.e(logTag, "failed: onBioAuthenticationFailed: could not match biometric");
                LogUtil.e("AUTH", "onAuthenticationFailed prompt");
            }

            @Override
            public void onBioAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                LogUtil.e(logTag, "Success: onBioAuthenticationSucceeded: " + result.toString());
            }
        };
    }

    /**
     * Reads a device identifier, using the FN SIM's subscription when one was recorded. It returns
     * null if no TelephonyManager is available and "" if the read throws.
     */
    @SuppressLint({"MissingPermission"})
    public static String getDeviceImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;

        // Relies on the flag and subscription ID that isFnSimPresentUpdated last stored; if that
        // has not run, the default telephony manager is used.
        if (KeyPrefStore.getBoolean2(context, "IS_FN_SIM_PRESENT")) {
            // Use the telephony manager of the FN SIM's subscription
            int fnSimSubscriptionId = KeyPrefStore.getInt2(context, "SUBSCRIPTION_ID_FOR_FN_SIM");
            Logger2.log("SubscriptionId for FN SIM:: "+ fnSimSubscriptionId);
            // createForSubscriptionId returns a manager bound to that subscription, so the reads
            // below refer to the FN SIM.
            telephonyManager = telephonyManager.createForSubscriptionId(fnSimSubscriptionId);
        }

        if (telephonyManager != null) {
            try {
                // Below API 26 the value is getSubscriberId(); from API 26 it is getImei().
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    imei = telephonyManager.getSubscriberId();
                } else {
                    imei = telephonyManager.getImei();
                }
            } catch (Exception e) {
                Logger2.log(">>>>>>>>>>>Exception: "+ e.getMessage());
                // A SecurityException when the phone-state permission is missing lands here and
                // yields "".
                imei = "";
            }
        }


        return imei;
    }

    /**
     * Returns true if any three adjacent characters rise by one, repeat, or fall by one. Examples
     * are "123", "aaa" and "cba"; strings shorter than three characters return false.
     */
    public static boolean hasRepeatingPattern(String input) {
        // The bound length-2 keeps i+2 in range, so each window covers i, i+1 and i+2.
        for (int i = 0; i < input.length() - 2; i++) {
            // The -1 is applied to the char before getNumericValue. For "abc" the values are 10,
            // 11, 12, so letters count as a run too. Characters with no numeric value give -1 and
            // are skipped here.
            if (Character.getNumericValue(input.charAt(i)) >= 0 && Character.getNumericValue(input.charAt(i + 1)) >= 0
                    && Character.getNumericValue(input.charAt(i)) == Character.getNumericValue(input.charAt(i + 1) - 1)
                    && Character.getNumericValue(input.charAt(i + 1)) == Character.getNumericValue(input.charAt(i + 2) - 1)) {
                return true;
            }
            // This check catches three identical characters, such as "777".
            if (input.charAt(i) == input.charAt(i + 1) && input.charAt(i + 1) == input.charAt(i + 2)) {
                return true;
            }
            // This compares raw char codes, so it catches descending runs such as "321" or "zyx".
            if (input.charAt(i) == input.charAt(i + 1) + 1 && input.charAt(i + 1) == input.charAt(i + 2) + 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A value that is not a string is returned through toString, so {"error_description":5} gives
     * "5".
     */
    public static String getErrorDescription(String responseBody) {
        if (responseBody == null) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseBody);
            // Returns null when the body is null, not JSON or has no "error_description".
            return jsonObject.get("error_description").toString();
        } catch (JSONException e) {
            Logger2.log(">>>> Exception in parsing the JSON from OIDC responses >>> " + e.getMessage());
        }
        return null;
    }

    /**
     * These three checks report whether the package manager declares face, fingerprint or iris
     * hardware; whether anything is enrolled is not checked.
     */
    public static boolean hasFaceBiometric(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE);
    }

    public static boolean hasFingerprintFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    public static boolean hasIrisFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_IRIS);
    }

    /**
     * Writes the primary user only once. Later sign-ins leave it in place until the stored value
     * is null or empty again.
     */
    public static void storePrimaryUserInfo(Context context) {
        String primaryUserInfo = KeyPrefStore.getString2(context, "primary_user_info");

        // When the SDK's access ID is empty, the stored value stays empty, and the next call
        // writes it again.
        if ((primaryUserInfo == null) || (primaryUserInfo.equals(""))) {
            KeyPrefStore.putBoolean(context, "primary_user_logged_in", true);
            String accessId = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();
            KeyPrefStore.putString(context, "primary_user_info", accessId);
            Logger2.log("AppUtil >>> Saving Primary User login: ", accessId);
        }
    }

    public static boolean isPrimaryUserLoggedIn(Context context) {
        return KeyPrefStore.getBoolean2(context, "primary_user_logged_in");
    }

    public static String getPrimaryUserInfo(Context context) {
        return KeyPrefStore.getString2(context, "primary_user_info");
    }

    /**
     * Both the modal-displayed flag and is_bio_enrolled must be true; a flag that was never stored
     * counts as whatever getBoolean2 returns for a missing key.
     */
    public static boolean shouldShowBioChangeModal(Context context) {
        boolean is_Modal_showing = KeyPrefStore.getBoolean2(context, "bio_change_modal_displayed");
        boolean is_bio_on = KeyPrefStore.getBoolean2(context, "is_bio_enrolled");

        Log.d("BIO_CHANGE_MODAL(ALL THREE BOOLEAN)", "Entire --> " + (is_Modal_showing && is_bio_on));
        Log.d("BIO_CHANGE_MODAL(DISPLAY_BIO_CHANGE_MODAL)", " --> is_Display_bio_change_modal --> " + is_Modal_showing);
        Log.d("BIO_CHANGE_MODAL(IS_BIOMETRIC_ENROLLED)", "is_bio_on --> " + is_bio_on);
        return is_Modal_showing && is_bio_on;
    }

    /**
     * Since hasFnIdTokenData always returns true, the result equals hasNoAgencyError.
     */
    public static boolean shouldShowBioWarning(Context context) {
        return hasFnIdTokenData() && hasNoAgencyError(context);
    }

    /**
     * True unless the BIOMETRIC_AGENCY_ERROR_919_3 flag is set; clearBioOptOutWarningFlags resets
     * that flag on logout.
     */
    public static boolean hasNoAgencyError(Context context) {
        return !KeyPrefStore.getBoolean2(context, "BIOMETRIC_AGENCY_ERROR_919_3");
    }

    /**
     * Stores the result of hasFnIdTokenData, which is always true.
     */
    public static void setBioOptOutWarningReceived(Context context) {
        KeyPrefStore.putBoolean(context, "BIO_OPT_OUT_WARNING_RECEIVED", hasFnIdTokenData());
    }

    /**
     * Biometric sign-in is no longer enrolled (as when it is switched off).
     */
    public static void resetBiometricEnrollment(Context context) {
        KeyPrefStore.putBoolean(context, "is_bio_enrolled", false);
        // Mirrors showBioEnrollment: the third-party flag is touched only when no
        // SSO_3RD_PARTY_URL is stored.
        if (!hasThirdPartyUrl(context)) {
            KeyPrefStore.putBoolean(context, "is_user_bio_enrolled_for_3rd_party", false);
        }
    }

    public static void clearBioOptOutWarning(Context context){
        KeyPrefStore.putBoolean(context, "BIO_OPT_OUT_WARNING_RECEIVED", false);
    }

    /**
     * True only when the ID token's warning is not null and contains "BioOrgOptIn" as a
     * case-sensitive substring; "X,BioOrgOptIn" gives true.
     */
    public static boolean hasBioOrgOptIn(Context context) {
        FNAuthIDTokenData fnAuthIDTokenData = HaloSDK.getInstance().getFNIDTokenData();
        Logger2.log("JSON RESPONSE Warning:: ", fnAuthIDTokenData.getWarning());
        String warningCode = fnAuthIDTokenData.getWarning();
        // The null check comes first because contains is called on the warning.
        boolean hasBioOrgOptIn = fnAuthIDTokenData.getWarning() != null;
        if(hasBioOrgOptIn == true) {
            hasBioOrgOptIn = warningCode.contains("BioOrgOptIn");
        }
        return hasBioOrgOptIn;
    }

    /**
     * Builds the custom prompt from the stored type_of_biometric; "Fingerprint" gives the title
     * "Fingerprint authentication for Single Sign-On".
     */
    public static BiometricCipherHelper buildCustomBioPrompt(Context context) {
        String type_of_biometric = KeyPrefStore.getString2(context, "type_of_biometric");
        return new BiometricCipherHelper.Builder(context)
                .setTitle(type_of_biometric + " authentication for Single Sign-On")
                .setSubtitle("Authenticate using " + type_of_biometric)
                .setDescription("Scan your " + type_of_biometric)
                .setNegativeButtonText(context.getString(R.string.cancel))
                .build();
    }

    /**
     * From API 26, notifications count as enabled only if the app is allowed to notify and no
     * channel has importance NONE; an app with no channels returns true.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A blocked app returns false before any channel is inspected.
            if (!manager.areNotificationsEnabled()) {
                return false;
            }
            List<NotificationChannel> channels = manager.getNotificationChannels();
            // One blocked channel is enough to return false.
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }

            return true;
        } else {
            // Below API 26 there are no channels, so only the app-level setting is checked.
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            return manager.areNotificationsEnabled();
        }
    }

    /**
     * Sends the stored push token to the SDK, or "" when notifications are off; the asynchronous
     * result is only logged.
     */
    public static void updateDeviceInfo(Context context) {
        String pushToken = "";
        // Notifications being off means an empty token is sent.
        if(AppUtils.areNotificationsEnabled(context)){
            pushToken = KeyPrefStore.getString2(context, "push_token");
        }

        Logger2.log("updateDeviceInfo method  : pushtoken : "+ pushToken);

        HaloSDK.getInstance().fnUpdateDeviceInfo(pushToken, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> response) {

                Logger2.log("===onComplete : response  getErrorMessage : "+response.getErrorMessage());
                Logger2.log("===onComplete : response  getErrorCode : "+response.getErrorCode());
                Logger2.log("===onComplete : response  getResult : "+response.getResult());

                if(response.isError()){
                    // Error messages containing HTML markers get an extra log line; no error is
                    // surfaced to the caller.
                    if(response.getErrorMessage().contains("<html") || response.getErrorMessage().contains("html>")){
                        Logger2.log(logTag + response.getErrorMessage());
                    }
                } else {
                    if(response.getResult().equalsIgnoreCase("success")){
                        Logger2.log(logTag, "success response");
                    }
                }
            }
        });
    }

    /**
     * Two-factor authentication is switched off on this device before the server is told.
     */
    public static void onMfaSwitchOff() {
        // Uses the context held in the SDK configuration, so this can be called without an
        // Activity; only the local flag changes.
        Context context = HaloSDK.getInstance().getHaloSDKConfiguration().getContext();
        KeyPrefStore.putBoolean(context, "MFA_ENROLLMENT_SUCCESS", false);
    }

    /**
     * True only for a stored value that is neither null nor empty; openThirdPartyUrl empties it.
     */
    public static boolean hasThirdPartyUrl(Context context) {
        String sso3rdPartyUrl = KeyPrefStore.getString2(context, "SSO_3RD_PARTY_URL");
        return sso3rdPartyUrl != null && !sso3rdPartyUrl.equals("");
    }

    /**
     * Revokes access, removes current_user and opens the login screen like logout, but leaves the
     * warning and agency flags unchanged and starts the login screen before finishing the
     * Activity.
     */
    public static void logoutToLogin(Context context) {

        /*This revokes the token on FN side.*/
        String clientIdKey = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_PROD_CLIENT_ID" : "YOUR_TEST_CLIENT_ID";
        String clientSecretKey = "YOUR_CLIENT_SECRET";
        HaloSDK.getInstance().revokeFNUserAccess(clientIdKey, clientSecretKey);

        // Removing current_user drops the active user, while the saved username set is kept.
        KeyPrefStore.remove(context, "current_user");
        Intent i = new Intent(context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The context must be an Activity for the cast that finishes it.
        context.startActivity(i);
        ((Activity)context).finish();
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openSettings(Context context) {
        // Opens this package's details page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets the settings page start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Runs the SIM check on the calling thread, which rescans subscriptions and rewrites the SIM
     * preferences. Only the screen launch is posted to the UI thread.
     */
    public static void showNoSimScreenIfAbsent(Context context) {
        try {
           // Any exception, such as a failed Activity cast, is caught and ignored, so no screen is
           // shown.
           if(!AppUtils.isFnSimPresent(context)) {
               ((Activity) context).runOnUiThread(new Runnable() {
                   public void run() {
                       // No flags are added, so the no-SIM screen is pushed onto the current task.
                       Intent intent = new Intent(context, NoSimScreenActivity.class);
                       context.startActivity(intent);
                   }
               });
           }
        } catch (Exception e) {}
    }


    /**
     * Resets the agency error, opt-out warning, opt-out alert and PIN-required flags. The
     * third-party signed-in flag is reset only when no SSO_3RD_PARTY_URL is stored.
     */
    private static void clearBioOptOutWarningFlags(Context context) {
        KeyPrefStore.putBoolean(context, "BIOMETRIC_AGENCY_ERROR_919_3", false);
        KeyPrefStore.putBoolean(context, "BIO_OPT_OUT_WARNING_RECEIVED", false);
        KeyPrefStore.putBoolean(context, "BIOMETRIC_AGENCY_OPTOUT_ALERT", false);
        KeyPrefStore.putBoolean(context, "for_security_reason_enter_pin", false);
        if(!hasThirdPartyUrl(context)) {
            KeyPrefStore.putBoolean(context, "is_user_signed_in_for_3rd_party", false);
        }
    }
}
