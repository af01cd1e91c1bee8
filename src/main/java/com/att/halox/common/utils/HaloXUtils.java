/*
 * Static helpers shared across the SDK for device and app checks: package presence, signing
 * fingerprint, SIM state and carrier lookup from the modem operator code. It also keeps two pieces
 * of process-wide state: a set of notification listeners and the registered analytics
 * implementation. Plugin calls are passed through to the plugin manager singleton. A marker file
 * on external storage switches SD logging on. The KeyChain flow lets the user pick a client
 * certificate, checks its subject and expiry, and reports installation, validity and holder
 * details to an API4HaloE callback.
 */
package com.att.halox.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.telephony.TelephonyManager;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.HaloEuserInfor;
import com.att.halox.common.conf.API4HaloE;
import com.att.halox.common.core.FireBaseNotificationListener;
import com.dorrira.MyDroidLib.util.IDroidUtils;
import com.dorrira.OpenCarrierDetector.Carrier;
import com.dorrira.OpenCarrierDetector.CarrierLookup;
import com.dalvarel.itool.ItoolUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HaloXUtils {

    /**
     * Lookaheads require at least one digit, one lowercase letter, one uppercase letter and one of
     * @#$%, and matches() requires a total length of 6 to 32. "Abc1@x" passes; "abc1@x" fails for
     * lack of an uppercase letter.
     */
    private static final Pattern pwdPtrnRul = Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{6,32})");
    /**
     * Compared exactly, case included, with the running app's SHA-256 signing fingerprint.
     */
    private static final String SHA256CERT_FINGUREPRINT = "C7F79ABA69D3A75CFA4FA03599D08EEBC5D1C0EEB1C390CF6CA87940D4F192AD";
    /**
     * Equality-based set, so registering the same listener twice keeps one entry. getListeners
     * hands out this set itself, so callers share the same mutable collection.
     */
    private static final Set<FireBaseNotificationListener> listeners = new HashSet<>();

    /**
     * Check whether an android app is installed already on this device.
     *
     * @param context
     * @param pkgName , target App's pkgName
     * @return true if the target app is installed already;
     */
    public static boolean checkApkExist(Context context, String pkgName) {
        return IDroidUtils.isPackageExists(context, pkgName);
    }


    /**
     * Registers the analytics implementation.
     *
     * @param mFabricAnalytics
     */
    public static void enableFabric(FabricAnalytics mFabricAnalytics) {
        // Replaces any previously registered implementation, null included.
        FabricAnalyticsHolder.analytics = mFabricAnalytics;
    }

    /**
     * Creates the marker file on external storage that enables SD logging.
     */
    public static void enableSDLog(Context context) {
        // The file name must match the one isSDLogEnabled checks.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "d33600715c5e79c155e268fbf99556tt.txt";
        ItoolUtils.writeFile(path, "");
    }

    /**
     * Lists the top-level com.att.halox classes in the app's dex file.
     *
     * @param context
     * @return
     *
     */
    public static List<String> getAllClasses(Context context) {
        DexFile dexFile = null;
        List<String> loadedClasses = new ArrayList<String>();

        try {
            // get all the classes name in this installation package
            dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> enumeration = dexFile.entries();

            while (enumeration.hasMoreElements()) {
                String className = enumeration.nextElement();
                // Keeps only top-level classes under the package prefix; names containing '$' are
                // nested or anonymous classes.
                if (className.startsWith("com.att.halox") && !className.contains("$")) {
                    loadedClasses.add(className);
                }
            }
        } catch (IOException e) {
            // On a read failure the classes collected so far are still returned.
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(), e.getMessage());
        } finally {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException e) {
                    LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(), e.getMessage());
                }
            }
        }

        return loadedClasses;
    }

    /// This feature is for firebase notification register
    public static Set<FireBaseNotificationListener> getListeners() {
        return listeners;
    }

    /**
     * To get the MCC_MNC from the modem operator code;
     *
     * @param modemOperator
     * @return
     */
    public static String getMCC_MNC(String modemOperator) {
        String endStr = "";
        // Keeps the first six characters; "12345678" gives "123456". An empty code, or one shorter
        // than six characters, gives "", which the carrier lookup then receives.
        if (!ItoolUtils.isEmpty(modemOperator) && modemOperator.length() >= 6) {
            endStr = modemOperator.substring(0, 6);
        }
        return endStr;
    }

    /**
     * To invoke plugin with a unified api.
     *
     * @param context    , the context
     * @param pluginName , the plugin name
     * @param env_sim    , the environment passed to the plugin
     * @param callback   , the plugin callback
     */
    public static void invokePlugin(Context context, String pluginName, String env_sim, Object callback) {
        HaloXPluginManagerImpl.getInstance(context).invokePlugin(context, pluginName, env_sim, callback);
    }

    /**
     * To check whether current apk is signed with the expected certificate.
     *
     * @param context
     * @return
     */
    public static boolean isAttSignedApk(Context context) {
        // A null context counts as not signed rather than failing.
        if (context == null) {
            return false;
        }
        String thisFingurePrint = IDroidUtils.getApkSHA256FingurePrint(context);
        return SHA256CERT_FINGUREPRINT.equals(thisFingurePrint);
    }

    /**
     * To check whether current SIM card is FirstNet SIM card.
     *
     * @param context
     * @param modemNumeric, the modem operator, composed from MCC and MNC;
     * @return
     */
    public static boolean isFNDevice(Context context, String modemNumeric) {
        // 1. To check whether this phone has a SIM card.
        if (!IDroidUtils.ishasSimCard(context)) {
            LogUtils.d(HaloXUtils.class.getSimpleName(), "no SIM card in isFNDevice function,return false ");
            return false;
        }
        // 2. To get MCC_MNC
        String MCC_MNC = HaloXUtils.getMCC_MNC(modemNumeric);
        LogUtils.d(HaloXUtils.class.getSimpleName(), "the MCC_MNC in isFNDevice function is:" + MCC_MNC);
        // Returns true only when the lookup yields one of the two carrier constants checked below;
        // a device without a SIM returns false before any lookup.
        Carrier carrier = new CarrierLookup().lookupCarrier(MCC_MNC);
        if (Carrier.US_FirstNet.equals(carrier) || Carrier.US_FirstNetLab.equals(carrier)) {
            LogUtils.d(HaloXUtils.class.getSimpleName(), "the MCC_MNC  is US_FirstNet,return true.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * MobileIron MDM, package name com.mobileiron.
     *
     * @return
     */
    public static boolean isMobileIronInstalled(Context context) {
        // Depends only on whether this fixed package name is installed.
        return HaloXUtils.checkApkExist(context, "com.mobileiron");
    }

    /**
     * The password must be non-null, because Pattern.matcher rejects null.
     */
    public static boolean isPasswordValid(String password) {
        boolean tag = false;
        Matcher m = pwdPtrnRul.matcher(password);
        tag = m.matches();
        return tag;
    }

    public static boolean isPluginAvaiable(Context context, String pluginName) {
        return HaloXPluginManagerImpl.getInstance(context).isPluginAvaiable(pluginName);
    }

    /**
     * If SD card not found, then return false;
     *
     * @return
     */
    public static boolean isSDLogEnabled(Context context) {
        // Without mounted external storage, logging is reported off without looking for the
        // marker.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String markerFilePath = mPath + File.separator + "d33600715c5e79c155e268fbf99556tt.txt";
        File file = new File(markerFilePath);
        return file.exists();
    }

    @SuppressLint("MissingPermission")
    public static boolean isSIMReady(Context context) {
        // check SIM status
        boolean isReady = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only the READY state counts; any exception on the way leaves the result false.
            isReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {

        }
        return isReady;
    }

    /**
     * To process certificate evalue logic
     */

    public static void processHaloELogic(final Activity activity, final API4HaloE haloE) {

        // Shows the system key picker with no key type, issuer, host or preselected alias filters;
        // a port of -1 means no port is given. The result arrives in the alias callback.
        KeyChain.choosePrivateKeyAlias(activity, new KeyChainAliasCallback() {
            @Override
            public void alias(String keyAlias) {
                HaloXCommonCore.xLogger.d("HaloE", "===>Key alias is: " + keyAlias);

                // No alias chosen means no certificate, so both flags are reported false.
                if (keyAlias == null) {
                    haloE.isCertificateInstalled(false);
                    haloE.isCertificateValid(false);
                } else {
                    haloE.isCertificateInstalled(true);
                    try {
                        // Certificate chain for selected key
                        X509Certificate[] certChain = KeyChain.getCertificateChain(activity,
                                keyAlias);
                        // The leaf certificate is the first entry in the chain.
                        if (certChain != null && certChain.length > 0) {
                            X509Certificate cert = certChain[0];
                            String name = cert.getSubjectX500Principal().getName();

                            // A subject without the expected marker falls through to the invalid
                            // report after this block.
                            if (name != null && name.contains("ATTSSO")) { // User has selected the right certificate
                                HaloXCommonCore.xLogger.d("HaloE", "User has selected the right certificate.");

                                Date expiryDate = cert.getNotAfter();
                                long timestamp = expiryDate.getTime();
                                HaloXCommonCore.xLogger.d("HaloE", "User has selected the right certificate : expiryDate : " + expiryDate + ", timestamp : " + timestamp);

                                long tempCurrent = System.currentTimeMillis();
                                HaloXCommonCore.xLogger.d("HaloE", "Key Chain is accessible : currentTime : " + tempCurrent);

                                // The certificate is rejected only when its expiry is strictly
                                // before now; equal times count as valid.
                                if (timestamp < tempCurrent) {

                                    haloE.isCertificateValid(false);
                                    return;
                                } else {
                                    haloE.isCertificateValid(true);

                                }

                                HaloXCommonCore.xLogger.d("HaloE", "getNotAfter: " + cert.getNotAfter());
                                HaloXCommonCore.xLogger.d("HaloE", "getNotBefore: " + cert.getNotBefore());

                                //Reading user's name and other details from certificate
                                String tempUserID = name;
                                HaloXCommonCore.xLogger.d("HaloE", "tempUserID: " + tempUserID);
                                // Each alternative-name entry is a list whose element 1 is the
                                // value. Entry positions 1, 2 and 3 fill server, first name and
                                // last name; entry 0 is skipped.
                                Collection<List<?>> results = cert.getSubjectAlternativeNames();
                                Iterator<List<?>> it = results != null ? results.iterator() : null;
                                int tempCount = 0;

                                HaloEuserInfor infor = new HaloEuserInfor();
                                infor.setmUserId(getCommonName(tempUserID));

                                while ((it != null) && it.hasNext()) {

                                    List<?> l1 = it.next();
                                    if (tempCount == 1) {
                                        infor.setmServer((String) l1.get(1));
                                    }
                                    if (tempCount == 2) {
                                        infor.setmFirstName((String) l1.get(1));
                                    }
                                    if (tempCount == 3) {
                                        infor.setmLastName((String) l1.get(1));
                                    }

                                    tempCount++;
                                    HaloXCommonCore.xLogger.d("HaloE", tempCount + " iterarer value: " + l1);

                                }

                                haloE.loadUserInforFromCert(infor);
                                return;
                            }

                        }
                        // Reached when the chain is empty or the subject lacks the marker.
                        haloE.isCertificateValid(false);
                    } catch (KeyChainException e) {
                        HaloXCommonCore.xLogger.d("HaloE", "Exception  : " + e.toString());
                        haloE.isCertificateValid(false);
                    } catch (InterruptedException e) {
                        HaloXCommonCore.xLogger.d("HaloE", "Exception  : " + e.toString());
                        haloE.isCertificateValid(false);
                    } catch (CertificateParsingException e) {
                        // getSubjectAlternativeNames is the only call in the try that can raise a
                        // parsing failure, and by then validity has already been reported, so only
                        // a log entry follows.
                        HaloXCommonCore.xLogger.d("HaloE", "Exception  : " + e.toString());
                    }
                }
            }

            // Returns the value of the first CN attribute in the distinguished name.
            private String getCommonName(String userID) {

                if (ItoolUtils.isEmpty(userID)) {
                    return null;
                }

                String commonName = null;

                // Segments are not trimmed, so a segment must begin exactly with "CN".
                // "CN=jdoe,OU=x" gives "jdoe", and a subject with no such segment gives null.
                String[] splitStr = userID.split(",");
                if (splitStr != null && splitStr.length > 0) {
                    for (String aSplitStr : splitStr) {
                        if (!ItoolUtils.isEmpty(aSplitStr) && aSplitStr.startsWith("CN")) {
                            commonName = aSplitStr.split("=")[1];
                            break;
                        }
                    }
                }
                return commonName;
            }
        }, new String[]{}, null, null, -1, null);

    }

    public static void registerNotificationListener(FireBaseNotificationListener notificationListener) {
        // Null is ignored; an equal listener already in the set is not added again.
        if (notificationListener != null) {
            listeners.add(notificationListener);
        }
    }

    public static void uninstallPlugin(String pluginName) {
        // Does nothing when no uninstaller has been registered.
        if (HaloXPluginManagerImpl.uninstaller != null) {
            HaloXPluginManagerImpl.uninstaller.uninstallPlugin(pluginName);
        }
    }
}
