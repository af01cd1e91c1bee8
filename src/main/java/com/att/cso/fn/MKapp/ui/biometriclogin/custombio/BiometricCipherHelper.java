/*
 * Manages an AES/CBC/PKCS7 key in AndroidKeyStore under the alias "attfnssobiometric" and shows an
 * androidx BiometricPrompt. createKeyIfAbsent or recreateKey sets the keyStore field and the key.
 * initCipher relies on that field and initialises the cipher for encryption, saving its IV in
 * preferences. authenticate is independent of the cipher: it shows the prompt and forwards each
 * outcome to a BiometricCallback. Instances come from Builder, whose context must be a
 * FragmentActivity for authenticate to work.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin.custombio;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.Logger2;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class BiometricCipherHelper {

    private String title;
    private String subtitle;
    private String description;
    private String negativeButtonText;

    private Context context;
    /**
     * Null until createKeyIfAbsent or recreateKey runs, and initCipher dereferences it without a
     * check.
     */
    private KeyStore keyStore;
    /**
     * Replaced by every createCipher call. initCipher then initialises whichever instance is
     * current.
     */
    private Cipher cipher;
    private BiometricCipherHelper(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    /**
     * Encrypt mode lets the cipher choose the IV, which is saved as Base64 without line breaks
     * under encrypted_biometric_cipher. If the key was invalidated by a new biometric enrollment,
     * the exception is only logged and no IV is saved. Other key-store and key failures are
     * rethrown as RuntimeException.
     */
    public void initCipher() {
        try {
            cipher = createCipher();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {

            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("attfnssobiometric", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            KeyPrefStore.putString(context, "encrypted_biometric_cipher", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));

        } catch (KeyPermanentlyInvalidatedException exception) {
            Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
        } catch (KeyStoreException
                | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }


    }

    /**
     * Confirmation is turned off, so a passive biometric finishes without an extra tap. Callbacks
     * run on the context's main executor, which is why API 28 is targeted. onFailed means one
     * rejected attempt while the prompt stays open, and onError ends the prompt, including a press
     * of the negative button.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void authenticate(BiometricCallback callback) {
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(this.title)
                .setSubtitle(this.subtitle)
                .setNegativeButtonText(this.negativeButtonText)
                .setConfirmationRequired(false)
                .build();

        BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity) context,
                context.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        callback.onFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        callback.onError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        callback.onSucceeded();
                    }
                });

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Deletes any existing entry before generating, so the alias always ends up with a newly made
     * key when the steps succeed. Checked failures are only logged, so the caller can't tell from
     * a return value whether a key now exists.
     */
    public void recreateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("attfnssobiometric");
            KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The key can be used only after user authentication and is invalidated when a new
            // biometric is enrolled. These settings match createKeyIfAbsent's, so both paths
            // produce the same kind of key.
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder("attfnssobiometric",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setInvalidatedByBiometricEnrollment(true)
                    .build();
            keyGen.init(keyGenParameterSpec);
            keyGen.generateKey();
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException | NoSuchProviderException | InvalidAlgorithmParameterException exception) {
            Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
        }
    }

    /**
     * Generates a key only when the alias is missing, so an existing key is kept as is. Failures
     * while getting, loading and generating are logged rather than thrown, except a
     * KeyStoreException from containsAlias, which propagates to the caller.
     */
    public void createKeyIfAbsent() throws KeyStoreException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException exception) {
            Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
        }
        KeyGenerator keyGen = null;
        try {
            keyStore.load(null);
        } catch (CertificateException exception) {
            Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
        } catch (NoSuchAlgorithmException exception) {
            Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
        } catch (IOException exception) {
            Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
        }

        if (!keyStore.containsAlias("attfnssobiometric")) {
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder("attfnssobiometric",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setInvalidatedByBiometricEnrollment(true)
                    .build();

            try {
                keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            } catch (NoSuchAlgorithmException exception) {
                Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
            } catch (NoSuchProviderException exception) {
                Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
            }
            try {
                keyGen.init(keyGenParameterSpec);
            } catch (InvalidAlgorithmParameterException exception) {
                Logger2.log(">>>>>>>>>>>Exception: "+exception.getMessage());
            }
            keyGen.generateKey();
        }
    }

    /**
     * Builds the transformation from KeyProperties constants so it matches the key's CBC block
     * mode and PKCS7 padding, which the keystore enforces when the cipher is initialised.
     */
    public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        return cipher;
    }

    /**
     * Collects the prompt texts and context through chained setters. build copies their current
     * values into a new helper.
     */
    public static class Builder {

        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricCipherHelper build() {
            return new BiometricCipherHelper(this);
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

    }

}
