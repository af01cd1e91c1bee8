package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import dalvik.system.DexFile;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import javax.crypto.Cipher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostStandInsTest {

    /** The key pair and cipher calls HaloXDefaultRSAUtils makes. */
    @Test
    public void theKeystoreServesAnRsaRoundTrip() throws Exception {
        AndroidKeyStoreProvider.install();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        generator.initialize(new KeyGenParameterSpec.Builder("AttCSOMKKey", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(2048).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build());
        generator.generateKeyPair();

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        byte[] encoded = keyStore.getCertificate("AttCSOMKKey").getPublicKey().getEncoded();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded)));
        byte[] secret = cipher.doFinal("2580".getBytes(StandardCharsets.UTF_8));

        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey("AttCSOMKKey", null));
        assertEquals("2580", new String(cipher.doFinal(secret), StandardCharsets.UTF_8));
    }

    @Test
    public void dexFileListsTheAppsClasses() throws Exception {
        assertTrue(Collections.list(new DexFile("/data/app/base.apk").entries()).contains("com.dalvarel.YesHttp.core.YesHttpEngine"));
    }
}
