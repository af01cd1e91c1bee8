/*
 * Checks and stores user PINs keyed by a user key. Values are kept through SPHelper and compared
 * after decrypting with HaloXRSA. isStringAllowed scans a PIN for runs of three characters, while
 * the other methods read or write the stored value for a user key.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.rsa.HaloXRSA;
import com.att.halox.common.rsa.HaloXSecurityAgent;
import com.att.halox.common.utils.inits.PinInitializer;

public class CorePINHelper implements PinInitializer {
    private static CorePINHelper pinHelper = null;
    private SPHelper sharedPreferences;
    private HaloXRSA haloXRSA;
    private Context context;

    private CorePINHelper(Context context, String publickeyvalue){
        this.context = context;
        sharedPreferences = new SPHelper(context, publickeyvalue);
        haloXRSA =  HaloXSecurityAgent.getHaloXRSAInstance(context);
    }

    public static CorePINHelper getInstance(Context context, String publickeyvalue) {
        if (pinHelper == null){
            return new CorePINHelper(context, publickeyvalue);
        }
        return pinHelper;
    }

    /**
     * Returns true as soon as any three adjacent characters rise by one ("123"), are equal ("777")
     * or fall by one ("987"), and false for PINs shorter than three. For "4126", the windows 4,1,2
     * and 1,2,6 match nothing, so the result is false; for "8123", the window 1,2,3 returns true.
     */
    @Override
    public boolean isStringAllowed(String pin) {
        int firstChr = 0, secondChar = 1, thirdChar = 2;

        while (thirdChar < (pin.length())) {
            // The ascending test subtracts one from the next character's code before taking its
            // numeric value, so '1','2','3' gives 1==1 and then 2==2. The descending test compares
            // raw character codes.
            if (Character.getNumericValue(pin.charAt(firstChr)) == Character.getNumericValue(pin.charAt(secondChar) - 1)) {
                if (Character.getNumericValue(pin.charAt(secondChar)) == Character.getNumericValue(pin.charAt(thirdChar) - 1)) {
                    return true;
                }
            }
            if (pin.charAt(firstChr) == pin.charAt(secondChar) && (pin.charAt(secondChar)) == pin.charAt(thirdChar)) {
                    return true;
            }
            if (pin.charAt(firstChr) == (pin.charAt(secondChar) + 1) && (pin.charAt(secondChar)) == (pin.charAt(thirdChar) + 1)) {
                    return true;
            }
            firstChr = firstChr+1; secondChar = secondChar+1; thirdChar = thirdChar+1;
        }
        return false;
    }

    @Override
    public boolean doesPINExistForUserKey(String userKey){
        // A PIN counts as existing when the stored value is not the empty string.
        return !sharedPreferences.getFNUserPin(userKey).equals("");
    }

    @Override
    public boolean doesPINMatchForUserKey(String userKey, String pin){
        String encryptedPin  = sharedPreferences.getFNUserPin(userKey);
        if(pin.equals("")){
            return false;
        }
        if (encryptedPin != null) {
            String decryptedPin = haloXRSA.decrypt(encryptedPin, context);
            // Only the text before the first comma of the decrypted value is compared, so a
            // decrypted "4821,abc" matches the PIN "4821".
            if (decryptedPin != null && pin.equals(decryptedPin.split(",")[0])
            ){
                return true;
            }
        }
        return false;
    }

    @Override
    public void setNewPINForUserKey(String userKey,String pin){
        // Uses the same storage call as setupPINForNewUser, passing the PIN to SPHelper as given.
        sharedPreferences.saveFNUserPin(userKey, pin);
    }

    @Override
    public void setupPINForNewUser(String userKey, String pin) {
        sharedPreferences.saveFNUserPin(userKey, pin);
    }
}
