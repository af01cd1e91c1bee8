/*
 * Prepares an Android Keystore AES key and a cipher bound to it, then shows a biometric prompt
 * that carries that cipher. startSetupTask runs initialize on a background thread and, once that
 * finishes, startAuthentication on the main thread. initialize must come before
 * startAuthentication, because it builds the crypto object the prompt uses. The key store, cipher,
 * application context and preferences are static, so all instances share them and the latest setup
 * overwrites earlier ones. Setup also saves the cipher's IV to private preferences. ensureKey is a
 * separate path that generates the key only when it is missing.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.biometric.BiometricPrompt;

import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.halox.common.core.BiometricResponseListener;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class BiometricKeyManager {
    private BiometricPromptHelper promptHelper;
    private BiometricResponseListener responseListener;
    /**
     * Shared by all instances. It is set by ensureKey or initKeyStore and read by persistCipherIv
     * and recreateKey, so one of those loaders must run first.
     */
    private static KeyStore keyStore;
    /**
     * Created by initCipher, initialized for encryption in persistCipherIv, then wrapped by
     * createCryptoObject; these steps must run in that order.
     */
    private static Cipher cipher;
    /**
     * Kept static so persistCipherIv, which has no instance, can open preferences through the
     * application context.
     */
    private static Context appContext;
    private Activity activity;
    private static SharedPreferences prefs;
    /**
     * Stays null until createCryptoObject succeeds; startAuthentication passes whatever is here to
     * the prompt.
     */
    private BiometricPrompt.CryptoObject cryptoObject;
    private BiometricPrompt.PromptInfo promptInfo;

    public BiometricKeyManager(Activity activity, BiometricResponseListener responseListener){
        this.activity = activity;
        this.responseListener = responseListener;
        appContext = activity.getApplicationContext();
    }

    /**
     * Unlike recreateKey, this keeps an existing key under the alias and generates one only when
     * none exists. Errors while getting or loading the store are only logged. An invalid key spec
     * is rethrown wrapped in a KeyStoreException.
     */
    public void ensureKey() throws KeyStoreException{
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        }
        // Before the keystore can be accessed, it must be loaded.
        try {
            keyStore.load(null);
        } catch (CertificateException | NoSuchAlgorithmException | IOException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        }
        // Generate the key if necessary so it exists in the KeyStore
        if (!keyStore.containsAlias("attfnssobiometric")) {
            KeyGenParameterSpec keySpec = buildKeySpec();
            KeyGenerator keyGenerator = null;
            try {
                keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
            }
            try {
                keyGenerator.init(keySpec);
            } catch (InvalidAlgorithmParameterException e) {
                Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
                throw new KeyStoreException(e);
            }
            keyGenerator.generateKey();
        }
    }

    /**
     * Moves initialize off the main thread. doInBackground calls setupKeys, then onPostExecute,
     * which the framework runs on the main thread, calls onSetupFinished to show the prompt. A
     * cancelled task skips onPostExecute, so no prompt appears.
     */
    protected class KeySetupTask extends AsyncTask<Void, Void, Void>{

        protected Void setupKeys(Void... params){
            initialize();
            return null;
        }

        protected void onSetupFinished(Void param){
            startAuthentication();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return setupKeys(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSetupFinished(result);
        }
    }

    /**
     * Defines an AES key under the alias for encryption and decryption with CBC and PKCS7 padding.
     * The key can be used only after the user authenticates, and enrolling a new biometric
     * invalidates it.
     */
    private KeyGenParameterSpec buildKeySpec(){
        return new KeyGenParameterSpec.Builder("attfnssobiometric",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build();
    }

    /**
     * Reloads the store and initializes the shared cipher in encrypt mode with the alias's key,
     * which gives it a fresh random IV. It then saves that IV as Base64 without line breaks under
     * encrypted_biometric_cipher. commit writes synchronously, so the IV is stored before
     * createCryptoObject runs. If a caught exception occurs, it is logged and the saved IV stays
     * unchanged.
     */
    private static void persistCipherIv(){
        try{
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("attfnssobiometric", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            prefs = appContext.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("encrypted_biometric_cipher", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
            editor.commit();
        } catch (IOException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        } catch (CertificateException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        } catch (InvalidKeyException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        } catch (KeyStoreException | UnrecoverableKeyException ex) {
            Logger.getLogger(BiometricKeyManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Wraps the cipher as persistCipherIv left it, so the biometric prompt can authorize use of
     * its key. On failure, cryptoObject keeps its previous value.
     */
    private void createCryptoObject(){
        try{
            cryptoObject = new BiometricPrompt.CryptoObject(cipher);
        }catch (Exception e){
            Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
        }

    }

    /**
     * Runs the setup steps in their required order: load the store, replace the key, create the
     * cipher, initialize it and save its IV, then wrap it. Each step's caught exceptions are
     * logged, and the later steps still run.
     */
    public void initialize(){

        try {
            initKeyStore();
        } catch (KeyStoreException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        } catch (CertificateException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        } catch (IOException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        }

        try {
            // Always replaces the key, so an IV saved by an earlier setup belongs to a key that no
            // longer exists.
            recreateKey();
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | KeyStoreException ex) {
            Logger.getLogger(BiometricKeyManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            initCipher();
        } catch (NoSuchPaddingException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
        }

        persistCipherIv();
        createCryptoObject();
    }

    /**
     * Deletes the alias's entry and generates a new key from buildKeySpec, so each call produces a
     * different key. keyStore must already be loaded.
     */
    public void recreateKey() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {

        keyStore.deleteEntry("attfnssobiometric");
        KeyGenParameterSpec keySpec = buildKeySpec();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        keyGenerator.init(keySpec);
        keyGenerator.generateKey();
    }

    public void initKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
    }

    /**
     * Builds the transformation from platform constants as AES/CBC/PKCS7Padding, which matches the
     * block mode and padding the key spec allows. The cipher is not initialized here.
     */
    public Cipher initCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        return cipher;
    }

    public void startAuthentication(){
        // The label stored under type_of_biometric fills the prompt text; with Fingerprints, the
        // title reads Fingerprints authentication for Single Sign-On.
        String biometricType = KeyPrefStore.getString2(activity, "type_of_biometric");
        // A new helper is made per call. Its constructor casts the activity to
        // AuthContract.AuthSuccessListener, so the activity must implement that interface.
        promptHelper = new BiometricPromptHelper(activity);
        // No confirmation step after a passive match such as a face, and Cancel serves as the
        // negative button.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(biometricType + " authentication for Single Sign-On")
                .setSubtitle("Authenticate using " + biometricType + ".")
                .setNegativeButtonText("Cancel")
                .setConfirmationRequired(false)
                .build();
        promptHelper.authenticate(promptInfo, cryptoObject);
    }

    public void startSetupTask(){
        // An AsyncTask instance can execute only once, so each call makes a new task; the three
        // nulls fill its Void varargs.
        new KeySetupTask().execute(null,null,null);
    }
}
