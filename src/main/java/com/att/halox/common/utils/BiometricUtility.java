/*
 * Sets up an Android KeyStore AES key for biometric use and then shows the biometric prompt with a
 * cipher bound to that key. invokeAsyncTask runs createKeyAndEncryptPinForBiometric on a
 * background thread. That method loads the keystore and replaces the key, builds an AES/CBC/PKCS7
 * cipher and initializes it for encryption, saving its IV to shared preferences, then wraps the
 * cipher in a CryptoObject. Back on the main thread, the prompt is shown if that CryptoObject
 * exists; otherwise the listener is told authentication failed. keyStore, cipher, mContext and
 * sharedPreferences are static, so all instances share them, and the most recently constructed
 * instance sets the context.
 */
package com.att.halox.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.biometric.BiometricPrompt;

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

/*
    SDK Biometrics.
        - Biometric Helper functions.
        - Creates KeyGen params for an AES key in the Android KeyStore.
        - Creates new Key.
        - Creates biometric prompt.(calls BiometricPromptHelper.java methods)
 */
public class BiometricUtility {

    /**
     * The static mContext gets the application context, while the activity itself is kept per
     * instance for building the prompt.
     */
    public BiometricUtility(Activity activity, BiometricResponseListener biometricResponseListener){
        this.mActivity = activity;
        this.biometricResponseListener = biometricResponseListener;
        mContext = activity.getApplicationContext();
    }

    private static final String KEY_NAME = "attfnssobiometric";
    private static final String INIT_BIOMETRIC_ENCRYPT_CIPHER = "encrypted_biometric_cipher";
    private static String cipherValue;
    private Activity mActivity;
    private BiometricResponseListener biometricResponseListener;
    private BiometricPromptHelper biometricPromptHelper;
    private static KeyStore keyStore;
    private static Cipher cipher;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt.CryptoObject cryptoObject;
    private static Context mContext;
    private static SharedPreferences sharedPreferences;


    /*
    Call to create and initialize the key and set the parameters
     */
    public void createKeyAndEncryptPinForBiometric() {
        // Cleared first so onPostExecute sees a non-null CryptoObject only when this run gets
        // through every step.
        cryptoObject = null;

        try {
            // A keystore failure ends setup early with cryptoObject still null, which
            // onPostExecute reports as a failure.
            getKeyStore();
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Key-generation errors are only logged, and the cipher steps below still run.
            createNewKey();
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | KeyStoreException e) {
            Logger.getLogger(BiometricUtility.class.getName()).log(Level.SEVERE, null, e);
        }

        try {
            getCipher();
        } catch (NoSuchPaddingException| NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        initCipher();
        // initCipher sets the shared cipher to null on any exception it catches, which is the
        // signal to stop before building the CryptoObject.
        if (cipher == null) {
            return;
        }
        initCryptObject();
        return;
    }

    // Get an instance of KeyStore parameter
    public void getKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) initializes the AndroidKeyStore, which takes no stream or password; it must
        // run before any entry is read, deleted or generated.
        keyStore.load(null);
    }

    // Get an instance of Cipher parameter
    public Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException{
        // The transformation must match the CBC block mode and PKCS7 padding the key is created
        // with in getKeyGenParameter, or init rejects the key.
        cipher =  Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        return cipher;
    }

    /*
    Initializes the cipher for encryption with the stored key and saves its IV to shared preferences.
     */
    private static void initCipher() {

        try {
            keyStore.load(null);
            // The key is read by alias with a null password, since AndroidKeyStore entries are not
            // password-protected.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);

            // In encrypt mode the cipher picks its own random IV, which is needed again to
            // decrypt; that is why it is saved right after.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            sharedPreferences = mContext.getSharedPreferences(
                    "CSO_FN_MOBILE_KEY_PREF", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The IV is stored as single-line Base64 under INIT_BIOMETRIC_ENCRYPT_CIPHER in a
            // private preference file, and commit writes it synchronously before returning.
            editor.putString(INIT_BIOMETRIC_ENCRYPT_CIPHER, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
            editor.commit();


        } catch (IOException e) {
            e.printStackTrace();
            cipher = null;
        } catch (CertificateException e) {
            e.printStackTrace();
            cipher = null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            cipher = null;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            cipher = null;
        } catch (final KeyStoreException | UnrecoverableKeyException ex) {
            Logger.getLogger(BiometricUtility.class.getName()).log(Level.SEVERE, null, ex);
            cipher = null;
        }
    }

    private void initCryptObject() {
        try {
            // Any exception here leaves cryptoObject null, so onPostExecute reports a failure.
            cryptoObject = new BiometricPrompt.CryptoObject(cipher);
        } catch (Exception e) {
        }
    }

    // Delete any existing key and generate a new one from a fresh spec
    public void createNewKey() throws InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {

        // Deleting by alias first means each call yields a brand-new key; an IV saved earlier
        // belongs to the key being replaced.
        keyStore.deleteEntry(KEY_NAME);
        KeyGenParameterSpec keyGenParameterSpec = getKeyGenParameter();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");

        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
        return;
    }

    // Build the key spec with block mode and padding, requiring user authentication.
    private KeyGenParameterSpec getKeyGenParameter() {
        // The key can encrypt and decrypt, only with CBC and PKCS7 padding. It needs user
        // authentication before use and is invalidated when a new biometric is enrolled.
        return new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build();
    }


    // Generate the biometric prompt by calling BiometricPromptHelper.java
    public void generateBioPrompt() {
        biometricPromptHelper = new BiometricPromptHelper(mActivity, biometricResponseListener);
        // No explicit confirmation is asked for after a passive biometric match, and the negative
        // button reads Cancel.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Fingerprints authentication for Single Sign-On")
                .setSubtitle("Authenticate using Fingerprints.")
                .setNegativeButtonText("Cancel")
                .setConfirmationRequired(false)
                .build();
        // cryptoObject may still be null if this method is called directly rather than from
        // onPostExecute.
        biometricPromptHelper.startAuth(promptInfo, cryptoObject);
    }

    // Generates the secret key if it does not exist yet
    public void generateSecretKey() throws KeyStoreException{

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        try {
            keyStore.load(null);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Unlike createNewKey, an existing key under KEY_NAME is kept, so repeated calls reuse the
        // same key.
        if (!keyStore.containsAlias(KEY_NAME)) {
            KeyGenerator keyGenerator = null;

            KeyGenParameterSpec keyGenParameterSpec = getKeyGenParameter();

            try {
                keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // Generator setup errors are rethrown wrapped in KeyStoreException, the only
                // checked exception this method declares.
                throw new KeyStoreException(e);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
                throw new KeyStoreException(e);
            }

            try {
                keyGenerator.init(keyGenParameterSpec);
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                throw new KeyStoreException(e);
            }

            keyGenerator.generateKey();

        }
    }

    protected class BiometricRegistrationAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onCancelled() {

            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Keystore access and key creation run here on a background thread, off the main
            // thread.
            createKeyAndEncryptPinForBiometric();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground finishes, where showing the prompt is
            // allowed.
            if (cryptoObject != null) {
                generateBioPrompt();
            } else {
                biometricResponseListener.onBioAuthenticationFailed();
            }
        }
    }

    public void invokeAsyncTask() {
        // Each call creates a new task, since an AsyncTask instance can be executed only once.
        new BiometricRegistrationAsync().execute(null,null,null);
    }

}
