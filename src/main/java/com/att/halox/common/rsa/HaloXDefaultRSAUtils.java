/*
 * Keeps one RSA key pair in the Android keystore under a fixed alias and uses it to encrypt and
 * decrypt byte arrays of any length with RSA/ECB/PKCS1Padding. createKeyPair must run before the
 * first encrypt, because encrypt reads the public key back through getPublicKey; isInitialized
 * reports whether both halves can be read. Both directions share the static separator. encrypt
 * cuts the input into 245-byte pieces and joins their ciphertexts with it, and decrypt cuts at
 * each separator and joins the plaintexts. Every key lookup uses the static keyAlias, which falls
 * back to the same default alias while it is still unset.
 */
package com.att.halox.common.rsa;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.att.halox.common.utils.LogUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

/**
 * All members are static and the class is package-private, so it holds no per-instance state and
 * is reached here through HaloXRSAImpl and HaloXSecurityAgent.
 */
class HaloXDefaultRSAUtils {

    /**
     * Marker placed between encrypted blocks and searched for when decrypting; its 14 bytes come
     * from the platform default charset, and decrypt splits only where these exact bytes appear.
     */
    private static final byte[] separator = "#XYZCSOIAMRSA#".getBytes();

    /**
     * Alias of the keystore entry used by every lookup; createKeyPair sets it, and while it is
     * null the getters and decryptBlock set it to the same default.
     */
    private static String keyAlias;

    /**
     * Generates the key pair inside the Android keystore under the fixed alias, with a self-signed
     * certificate valid from now for 30 years. Devices below API 23 use KeyPairGeneratorSpec and
     * newer ones use KeyGenParameterSpec, whose PKCS1 encryption padding matches the
     * RSA/ECB/PKCS1Padding cipher used later.
     */
    public static KeyPair createKeyPair(Context context)
            throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {
        final String KEY_ALIAS = "AttCSOMKKey";
        // Set before generation, so later lookups use this alias even if generation then throws.
        setKeyAlias(KEY_ALIAS);

        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 30);

        AlgorithmParameterSpec spec;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(KEY_ALIAS)
                .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                .setSerialNumber(BigInteger.valueOf(1337))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        } else {
            spec = new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
                .setKeySize(2048)
                .setUserAuthenticationRequired(false)
                .setCertificateSubject(new X500Principal("CN=" + KEY_ALIAS))
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                .setCertificateNotBefore(start.getTime())
                .setCertificateNotAfter(end.getTime())
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build();
        }

        KeyPairGenerator keyPairGenerator;
        // Naming the AndroidKeyStore provider stores the pair under the alias; later calls read
        // the keys back by alias and do not use the returned KeyPair.
        keyPairGenerator= KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        keyPairGenerator.initialize(spec);
        return keyPairGenerator.generateKeyPair();
    }

    private static void setKeyAlias(String keyAlias) {
        HaloXDefaultRSAUtils.keyAlias = keyAlias;
    }
    
    /**
     * Any keystore error makes the getters return null, so this returns false instead of throwing
     * when the keys cannot be read.
     */
    public static boolean isInitialized() {
        PublicKey publicKey = getPublicKey();
        PrivateKey privateKey = getPrivateKey();
        return publicKey != null && privateKey != null;
    }

    /**
     * Encrypts in blocks of at most 245 bytes; the encrypted blocks are joined by the separator.
     */
    public static byte[] encrypt(byte[] srcBytes) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // 245 bytes is the most one 2048-bit PKCS#1 v1.5 block can carry (256 - 11); a larger
        // piece would make doFinal fail.
        int blockSize = 245;
        // Needs the key pair to exist already; the encoded key is handed to encryptBlock, which
        // rebuilds the key for every piece.
        byte[] publicKey = getPublicKey().getEncoded();
        int len = srcBytes.length;
        // Short input becomes a single ciphertext with no separator, which decrypt then reads as
        // one final block.
        if (len <= blockSize) {
            return encryptBlock(srcBytes, publicKey);
        }

        List<Byte> temp = new ArrayList<Byte>(2048);
        byte splitBytes[] = new byte[blockSize];
        int arrayIndex = 0;
        int splitIndex = 0;
        // Example: 500 input bytes fill pieces of 245, 245 and 10 bytes, giving 256 + 14 + 256 +
        // 14 + 256 = 796 output bytes with a 2048-bit key.
        for (int i = 0; i < len; i++) {
            splitBytes[splitIndex++] = srcBytes[i];
            if (splitIndex == blockSize || i == len - 1) {
                // The separator is written before every block except the first, so it only ever
                // sits between two ciphertexts.
                if (arrayIndex++ != 0) {
                    for (byte separatorByte : separator)
                        temp.add(separatorByte);
                }
                byte[] encryptBytes = encryptBlock(splitBytes, publicKey);
                for (byte encryptByte : encryptBytes) {
                    temp.add(encryptByte);
                }
                // The next buffer is sized to what is left, because encryptBlock encrypts the
                // whole array: a 245-byte buffer for a 10-byte tail would encrypt 235 extra zero
                // bytes that decryption would hand back.
                if (i == len - 1) {
                    splitBytes = null;
                } else {
                    splitBytes = new byte[Math.min(blockSize, len - i - 1)];
                }
                splitIndex = 0;
            }
        }
        
        // Copies the boxed list into a plain array, reusing len as the write index.
        len = 0;
        byte[] result = new byte[temp.size()];
        for (byte byteValue : temp) {
            result[len++] = byteValue;
        }
        return result;
    }

    /**
     * Rebuilds a PublicKey from its X.509 encoding with a KeyFactory requested without naming a
     * provider, then encrypts one piece with PKCS#1 v1.5 padding; the piece must fit in one block.
     */
    private static byte[] encryptBlock(byte[] srcBytes,
            byte[] bKey) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(srcBytes);
    }

    /**
     * Reads the public key from the certificate stored with the key pair, and returns null after
     * logging when the entry or certificate is absent or any exception occurs.
     */
    private static PublicKey getPublicKey() {
        try {
            KeyStore keyStore = KeyStore
                    .getInstance("AndroidKeyStore");
            if (keyStore == null) {
                return null;
            }
            // An AndroidKeyStore instance has to be loaded with null before it can be queried.
            keyStore.load(null);

            // Setting the default here lets keys made in an earlier process be found before
            // createKeyPair runs in this one.
            if (keyAlias == null) {
                setKeyAlias("AttCSOMKKey");
            }
            Certificate cert = null;
            // From API 28 the certificate is fetched by alias; older versions read it from the
            // private key entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (keyStore.getCertificate(keyAlias) == null) {
                    return null;
                }
                cert = keyStore.getCertificate(keyAlias);
            } else {
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
                if (privateKeyEntry == null || privateKeyEntry.getCertificate() == null) {
                    return null;
                }
                cert = privateKeyEntry.getCertificate();
            }
            return cert.getPublicKey();
        } catch (Exception e) {
            LogUtils.d(HaloXDefaultRSAUtils.class.getSimpleName(),"Exception in HaloXDefaultRSAUtils: "+ e.getLocalizedMessage());
            return null;
        }
    }
    
    /**
     * Splits the input at each separator and decrypts every part on its own.
     */
    public static byte[] decrypt(byte[] srcBytes) throws IOException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException, CertificateException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        int seplen = separator.length;
        if (seplen <= 0) {
            return decryptBlock(srcBytes);
        }
        // Empty input skips the loop and yields an empty array.
        int len = srcBytes.length;
        List<Byte> temp = new ArrayList<Byte>(1024);
        boolean flag = false;
        int arrayIndex = 0;
        // Each separator found ends a ciphertext block at i, and the last input byte ends the
        // final block. Example with the 796 bytes from encrypt: separators at 256 and 526 give
        // blocks [0,256) and [270,526), and i = 795 gives [540,796).
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                byte splitBytes[] = new byte[len - arrayIndex];
                System.arraycopy(srcBytes, arrayIndex, splitBytes, 0,
                        splitBytes.length);
                byte[] decryptBytes = decryptBlock(splitBytes);
                for (byte decryptByte : decryptBytes) {
                    temp.add(decryptByte);
                }
                // Pushing i past the end stops the loop after the final block.
                arrayIndex = i + seplen;
                i = arrayIndex - 1;
                flag = false;
                continue;
            }

            byte currentByte = srcBytes[i];
            // A match needs the first byte and then every later separator byte; the i + seplen <
            // len check keeps the comparison inside the array.
            if (currentByte == separator[0]) {
                if (seplen <= 1) {
                    flag = true;
                } else {
                    if (i + seplen < len) {
                        for (int j = 1; j < seplen; j++) {
                            if (separator[j] == srcBytes[i + j]) {
                                if (j == seplen - 1)
                                    flag = true;
                                continue;
                            }
                            flag = false;
                            break;
                        }
                    }
                }
            }

            // The block runs from the end of the previous separator up to this one; arrayIndex
            // then jumps past the separator, and i is set so that the loop increment lands on
            // arrayIndex.
            if (flag) {
                byte splitBytes[] = new byte[i - arrayIndex];
                System.arraycopy(srcBytes, arrayIndex, splitBytes, 0,
                        splitBytes.length);
                byte[] decryptBytes = decryptBlock(splitBytes);
                for (byte decryptByte : decryptBytes) {
                    temp.add(decryptByte);
                }
                flag = false;
                arrayIndex = i + seplen;
                i = arrayIndex - 1;
            }
        }

        int index = 0;
        byte[] result = new byte[temp.size()];
        for (byte byteValue : temp) {
            result[index++] = byteValue;
        }
        return result;
    }

    /**
     * Does the same lookup as getPublicKey for the private half. On API 28 and above getKey gives
     * null for a missing alias; on older versions a non-private entry throws on the cast, which
     * the catch turns into null.
     */
    private static PrivateKey getPrivateKey() {
        try {
            KeyStore keyStore = KeyStore
                    .getInstance("AndroidKeyStore");
            if (keyStore == null) {
                return null;
            }
            keyStore.load(null);
            if (keyAlias == null) {
                setKeyAlias("AttCSOMKKey");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (PrivateKey) keyStore.getKey(keyAlias, null);
            } else {
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
                if (privateKeyEntry == null) {
                    return null;
                }
                return privateKeyEntry.getPrivateKey();
            }
        } catch (Exception e) {
            LogUtils.d(HaloXDefaultRSAUtils.class.getSimpleName(),"Exception in HaloXDefaultRSAUtils: "+ e.getLocalizedMessage());
            return null;
        }
    }
    
    /**
     * Decrypts one RSA block with the private key, loading the keystore again on every call. It
     * returns null when the alias holds no private key, but unlike the getters it lets keystore
     * and cipher exceptions reach the caller.
     */
    private static byte[] decryptBlock(byte[] srcBytes) throws IOException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException, CertificateException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        if (keyStore == null) {
            return null;
        }
        keyStore.load(null);
        if (keyAlias == null) {
            setKeyAlias("AttCSOMKKey");
        }
        
        PrivateKey privateKey = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);
        }else{
            final KeyStore.Entry entry = keyStore.getEntry(keyAlias, null);
            if (entry == null) {
                return null;
            }
            // Checking with instanceof instead of casting turns a different entry type under the
            // alias into null and not an exception.
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }
            privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
        }
        
        if (privateKey == null) {
            return null;
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(srcBytes);
    }
}
