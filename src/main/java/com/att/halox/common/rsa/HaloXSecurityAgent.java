/*
 * Entry point for the RSA feature: it hands out one shared HaloXRSAImpl and makes sure the
 * keystore key pair exists. Both methods only log and return early, with null where a value is
 * due, unless SdkConfiguration.make_Release equals ReleaseID.DROID_SMART_DEVICE.
 */
package com.att.halox.common.rsa;

import android.content.Context;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.utils.LogUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class HaloXSecurityAgent {

    /**
     * A single instance is shared by every caller; HaloXRSAImpl declares no fields, so sharing it
     * carries no per-caller state.
     */
    private static HaloXRSA haloXRSA = new HaloXRSAImpl();
    
    /**
     * The context argument is not used; on the supported build every call returns the same
     * instance.
     */
    public static HaloXRSA getHaloXRSAInstance(Context context) {
        if(!ReleaseID.DROID_SMART_DEVICE.equals(SdkConfiguration.make_Release)){
            final String message = "the build is not for droid smart device!";
            LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), message);
            return null;
        }
        return haloXRSA;
    }
    
    /** 
     * 初始化加解密引擎 
     */
    public static void initializeRSAEngine(Context context) {
        // Keys are generated only when isInitialized reports that a half is missing, so repeated
        // calls keep the existing pair. Every failure is logged and swallowed, so callers learn of
        // it only through isInitialized or through null results from HaloXRSAImpl.
        if(!ReleaseID.DROID_SMART_DEVICE.equals(SdkConfiguration.make_Release)){
            final String message="the build is not for droid smart device in HaloXSecurityAgent!";
            LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), message);
            return;
        }
        
        if (!HaloXDefaultRSAUtils.isInitialized()) {
            try {
                HaloXDefaultRSAUtils.createKeyPair(context);
                final String message = "generate the publicKey and privateKey successfully!";
                LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), message);
            } catch (InvalidAlgorithmParameterException e) {
                LogUtils.d(HaloXSecurityAgent.class.getSimpleName(),
                        "InvalidAlgorithmParameterException in HaloXSecurityHolder:"
                                + e.getLocalizedMessage());
            } catch (NoSuchProviderException e) {
                LogUtils.d(HaloXSecurityAgent.class.getSimpleName(),
                        "NoSuchProviderException in HaloXSecurityHolder:"
                                + e.getLocalizedMessage());
            } catch (NoSuchAlgorithmException e) {
                LogUtils.d(HaloXSecurityAgent.class.getSimpleName(),
                        "NoSuchAlgorithmException in HaloXSecurityHolder:"
                                + e.getLocalizedMessage());
            } catch (Exception e) {
                LogUtils.d(HaloXSecurityAgent.class.getSimpleName(),
                        "Exception in HaloXSecurityHolder:"
                                + e.getLocalizedMessage());
            }

        }
    }

}
