/*
 * Supplies a client-only X509KeyManager backed by a single Android KeyChain alias, plus static
 * helpers that attach it to an HttpsURLConnection. setForConnection builds an SSLContext with the
 * protocol name stored in preferences and asks fromAlias for the alias's chain and private key. If
 * fromAlias returns null, the saved alias is cleared and the user is asked to pick a certificate.
 * A picked certificate whose subject holds the required marker and has not expired is saved with
 * its expiry time. readCertInfo then pulls a user id and a server name out of it and stores both
 * encrypted, in two different preference files and in two different encodings.
 */
package com.att.halox.common.X509CertUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.util.Base64;

import com.att.halox.common.rsa.HaloXSecurityAgent;
import com.att.halox.common.utils.LogUtils;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509KeyManager;

/**
 * Each instance serves one alias only, and the server-side alias methods throw
 * UnsupportedOperationException, so it can act only as a client key manager.
 */
public class X509Impl implements X509KeyManager {
    private static final String TAG = "X509Impl";
    /**
     * Preferences file holding the cert that user has selected
     */
    private static final String SELECTED_CERT_PREF = "selected_cert_pref";
    /**
     * Key under which saveCertAlias stores the chosen alias; an empty string marks that no
     * certificate is saved.
     */
    private static final String SELECTED_CERT_ALIAS = "selected_cert_alias";
    private static final String ERRORCODES_SP_FILE_NAME = "HaloXRemoteConfigErrors";
    /**
     * Key in the remote-config errors file that getAlgorithmFromSP reads to name the SSLContext
     * protocol.
     */
    private static final String SSL_CONTEXT_ALGO = "ssl_protocol";
    public static final String CSO_MOBILE_KEY_PREF ="CSO_MOBILE_KEY_PREF" ;
    public static final String CSO_MOBILE_KEY_USER_PREF ="CSO_MOBILE_KEY_USER_PREF";

    /**
     * Shared static buffer that every SaveStringPreferences call overwrites with the UTF-8 bytes
     * of the latest encrypted value.
     */
    private static byte[] encryptedBytes;
    public static final String SAVED_USER_ID = "saved_user_id";

    public static final String SERVER = "server";
    public static final String USER_ID = "userId";

    /**
     * Time at which user selected certificate expires
     */
    private static final String SELECTED_CERT_EXPIRY = "selected_cert_expiry";

    public static void SaveStringPreferences(Context context, String aKey, String aValue) {
        SharedPreferences sp = context.getSharedPreferences(CSO_MOBILE_KEY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        // The encrypted string is turned into UTF-8 bytes and then Base64 encoded, so a value read
        // back from this file must be Base64 decoded before it is decrypted.
        encryptedBytes = HaloXSecurityAgent.getHaloXRSAInstance(context).encrypt(aValue, context).getBytes(StandardCharsets.UTF_8);
        edit.putString(aKey, Base64.encodeToString(encryptedBytes, Base64.DEFAULT));
        edit.apply();
    }

    /**
     * Unlike SaveStringPreferences, this runs on a new background thread and stores the encrypted
     * string as it is, without Base64, in a separate preferences file; the caller gets no signal
     * when the write completes.
     */
    public static void SaveStringUserPreferences(Context context, final String aKey, final String aValue) {
        (new Thread(() -> {
            SharedPreferences sp = context.getSharedPreferences(CSO_MOBILE_KEY_USER_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            String enc_str = HaloXSecurityAgent.getHaloXRSAInstance(context).encrypt(aValue, context);

            // A null encryption result is stored as an empty string instead of removing the key.
            edit.putString(aKey, enc_str == null ? "" : enc_str);


            edit.apply();
        })).start();
    }


    /**
     * Returns us a pseudo X509KeyManager instance that will try to populate key chain cert
     * @param activity the activity calling this method
     * @param alias alias of the cert that should be populated for KeyChain
     */
    public static X509Impl fromAlias(Activity activity, String alias) throws CertificateException {
        try {
            LogUtils.i(TAG,"Accessing Cert Chain in X509Impl");
            // KeyChainException and InterruptedException from these lookups are rewrapped below as
            // CertificateException.
            X509Certificate[] certChain = KeyChain.getCertificateChain(activity, alias);
            LogUtils.i(TAG,"Cert Chain : "+certChain);

            PrivateKey key = KeyChain.getPrivateKey(activity, alias);
            LogUtils.i(TAG,"Private key available : "+(key != null));
            // A null chain or a null key makes the method return null, which setForConnection
            // handles by clearing the saved alias and prompting the user.
            if (certChain != null && key != null) {
                return new X509Impl(alias, certChain, key);
            }
        } catch (KeyChainException | InterruptedException e) {
            throw new CertificateException(e);
        }
        return null;
    }
    /**
     * Returns SSL Context protocol algorithm used in SSL handshake from the sharedpreference
     * @param context the activity or context calling this method
     */
    private static String getAlgorithmFromSP(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ERRORCODES_SP_FILE_NAME, context.MODE_PRIVATE);
        String val = sharedPreferences.getString(SSL_CONTEXT_ALGO, "");
        // A missing or empty setting falls back to TLSv1.2; any other stored text is passed
        // unchanged to SSLContext.getInstance.
        return (val == null || val.isEmpty()) ? "TLSv1.2" : val;
    }

    private final String alias;
    private final PrivateKey privateKey;
    private final X509Certificate[] certChain;

    public X509Impl(String alias, X509Certificate[] certChain, PrivateKey key) {
        super();
        this.alias = alias;
        this.certChain = certChain;
        this.privateKey = key;
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        // Returns the single alias whatever key types or issuers the server asks for, so the
        // handshake always offers this certificate.
        return this.alias;
    }

    @Override
    public final String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        throw new UnsupportedOperationException();
    }


    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // Exact string match; any other alias, including null, yields null.
        if (this.alias.equals(alias)) {
            return certChain;
        }
        return null;
    }

    @Override
    public final String[] getClientAliases(String keyType, Principal[] issuers) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        if (this.alias.equals(alias)) {
            return privateKey;
        }
        return null;
    }

    @Override
    public final String[] getServerAliases(String keyType, Principal[] issuers) {
        throw new UnsupportedOperationException();
    }

    /**
     * Extracts the CN value from a comma-separated subject name, for example
     * "CN=jd1234,OU=People,O=Example" yields "jd1234".
     */
    private static String getUserId(String fullUserId) {
        if (fullUserId != null) {
            try {
                String[] arrSplit = null;
                String tempUserID = null;
                arrSplit = fullUserId.split(",");
                if (arrSplit.length > 0) {
                    for (String s : arrSplit) {
                        // The first segment whose text contains the substring CN anywhere is
                        // taken.
                        if (s.contains("CN")) {
                            tempUserID = s;
                            break;
                        }
                    }
                    if (tempUserID != null && tempUserID.contains("=")) {
                        String[] usrArrSplit = tempUserID.split("=");
                        if (usrArrSplit.length > 0) {
                            // Takes the text after the first '=', so "CN=jd1234" becomes "jd1234";
                            // a segment that contains CN but no '=' is returned whole below.
                            tempUserID = usrArrSplit[1];
                            return tempUserID;
                        }
                    }
                    // Returns null when no segment contains CN, so the caller gets null rather
                    // than the full name.
                    return tempUserID;
                }
            } catch (PatternSyntaxException ps) {
                LogUtils.i(TAG, "getUserId : PatternSyntaxException : " + ps.toString());
            } catch (Exception e) {
                LogUtils.i(TAG, "getUserId : Exception : " + e.toString());
            }
        }
        // Null input, or an exception while splitting, returns the input unchanged.
        return fullUserId;
    }

    /**
     * This method is called when user does not have any certificate preselected in the shared preference
     * KeyChain will prompt with a list of certificate to choose from
     */
    private static void promptUserForCert(Activity activity, WebServiceTask.ExceptionHandler exceptionHandler) {

        // The arguments after the callback are an empty key-type array, null issuers, null host,
        // port -1 and no preselected alias, so the picker list is not narrowed.
        KeyChain.choosePrivateKeyAlias(activity, alias -> {
            LogUtils.i(TAG,"===>Key alias is: " + alias);

            // Null means the user dismissed the picker; the failure goes to the handler and
            // nothing is saved.
            if (alias == null) {
                LogUtils.i(TAG,"New Alias is null");
                //If alias is null, User has denied selected of certificate
                //Lets report our own exception CertificateException
                exceptionHandler.onFailure(new CertificateException("User denied certificate selection"));
            } else {
                // User has selected the certificate
                //Get the expiry date of the cert
                try {
                    X509Certificate[] certChain = KeyChain.getCertificateChain(activity, alias);
                    // The returned key is not kept, but a failure here still lands in the catch
                    // blocks below and stops the save.
                    KeyChain.getPrivateKey(activity, alias);
                    if (null != certChain && certChain.length > 0) {
                        X509Certificate x509 = certChain[0];
                        // RFC 2253 subject name; the certificate is accepted only if it contains
                        // the required marker substring.
                        String x509SubjectPrincipal = x509.getSubjectX500Principal().getName();
                        //The right cert should have ATTSSO in its subjectX500Principal
                        if (x509SubjectPrincipal != null && x509SubjectPrincipal.contains("ATTSSO")) {
                            LogUtils.i(TAG,"User has selected the right certificate.");

                            Date date = x509.getNotAfter();
                            long timestamp = date.getTime();
                            LogUtils.i(TAG, "User has selected the right certificate : expiryDate : " + date + ", timestamp : " + timestamp);
                            long currentTime = System.currentTimeMillis();
                            LogUtils.i(TAG, "Key Chain is accessible : currentTime : " + currentTime);
                            // Both values are epoch milliseconds; a notAfter earlier than now
                            // resets the saved alias to ("", 0) and returns before anything is
                            // saved or read.
                            if (timestamp < currentTime) {
                                saveCertAlias(activity, "", 0);
                                Message msg = new Message();
                                msg.obj = "Your certificate is expired, please launch MobileIron and reinstall the certificate to access mobile key.";
                                msg.arg1 = 101;
                                return;
                            }

                            //Save the valid cert alias for future requests, if not expired
                            saveCertAlias(activity, alias, timestamp);
                            // Runs only after the alias is saved, to store the user id and server
                            // name.
                            readCertInfo(certChain, activity);
                        } else {
                            LogUtils.e(TAG, "Wrong cert was selected");
                        }
                    }
                } catch (InterruptedException e) {
                    // Every failure in this callback is only logged; the exception handler is not
                    // called on these paths.
                    LogUtils.e(TAG, "Caught InterruptedException while getting CertAlias  : " + e.toString());
                } catch (KeyChainException e) {
                    LogUtils.e(TAG, "Caught KeyChainException while getting CertAlias   : " + e.toString());
                } catch (Exception e) {
                    LogUtils.e(TAG, "Caught Exception while getting CertAlias  : " + e.toString());
                }
            }
        }, new String[0], null, null, -1, null);
    }


    public static void readCertInfo(X509Certificate[] certChain, Context context) {
        if (null != certChain) {
            // Only the first certificate of the chain is read.
            X509Certificate x509 = certChain[0];

            try {
                /**Logging the Certificate validity dates */

                LogUtils.i(TAG,"getNotAfter: "+x509.getNotAfter());
                LogUtils.i(TAG,"getNotBefore: "+x509.getNotBefore());

                String fullUserId = x509.getSubjectX500Principal().getName();
                LogUtils.i(TAG,"tempUserID: "+fullUserId);
                String tempUserID = getUserId(fullUserId);
                String firstname = null, lastname = null, serverName = null;
                // Each entry is a list whose index 1 holds the name value. Entries are matched by
                // position: the second gives the server name, the third the first name and the
                // fourth the last name, while the first is ignored.
                Collection<List<?>> subjectAlternativeNames = x509.getSubjectAlternativeNames();
                int i=0;
                for (List<?> altName : subjectAlternativeNames) {
                    LogUtils.i(TAG,"iterarer value: "+altName);
                    // The inner loop repeats the same read of index 1 once per list element, so
                    // each entry in effect sets at most one field.
                    for (int j = 0; j < altName.size(); j++) {
                        LogUtils.i(TAG,"value= "+altName.get(1));
                        // A value that is not a String throws ClassCastException, which the
                        // generic catch logs, and then neither value is saved.
                        String value = (String) altName.get(1);
                        if (i== 1) {
                            serverName=value;
                        } else if (i== 2) {
                            firstname=value;
                        } else if (i== 3) {
                            lastname=value;
                        }
                    }
                    i++;
                }
                LogUtils.i(TAG,"Firstname: "+firstname+", Lastname: "+lastname+", userid : "+tempUserID+", server name: "+serverName);
                // The user id is saved only when first name, last name and id were all found; the
                // server name is saved independently of them.
                if(firstname!=null&&lastname!=null&&tempUserID!=null){
                    SaveStringUserPreferences(context,USER_ID,tempUserID);
                }
                if(serverName!=null){
                    // The server name goes through the synchronous Base64 writer, while the user
                    // id goes through the background writer.
                    SaveStringPreferences(context,SERVER,serverName);

                }
            } catch (CertificateParsingException e) {
                LogUtils.i(TAG,"Caught CertificateParsingException with message : " + e.getMessage());
            } catch (Exception e) {
                LogUtils.i(TAG,"Caught Exception with message : " + e.getMessage());
            }
        }
    }

    /**
     * Lets Save the user selected cert in SharedPreferences for future reference
     * @param context, activity
     * @param aliasVal
     * @param timestamp
     */
    public static void saveCertAlias(Context context, String aliasVal, long timestamp) {
        // The write is asynchronous through apply; passing ("", 0) is how the callers in this
        // class mark that no certificate is saved.
        SharedPreferences sharedPref = context.getSharedPreferences(SELECTED_CERT_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SELECTED_CERT_ALIAS, aliasVal);
        editor.putLong(SELECTED_CERT_EXPIRY, timestamp);
        editor.apply();
    }

    /**
     * Lets set our custom SSLContext to our HttpConnection
     * @param connection connection to which we are setting the SSL socket factory
     * @param activity the activity that called this method
     * @param alias alias that should be used for KeyChain
     * @param exceptionHandler WebserviceTask.ExceptionHandler
     */
    public static SSLContext setForConnection(HttpsURLConnection connection, Activity activity,
                                              String alias, WebServiceTask.ExceptionHandler exceptionHandler)
            throws KeyManagementException, CertificateException {
        // Initialize an SSLContext with a custom KeyChain based X509KeyManager, which defers
        // certificate based SSL/TLS negotiation and signing to the platform KeyChain.
        String algo = getAlgorithmFromSP(activity);
        SSLContext mSSLContext;
        try {
            // An unsupported protocol name surfaces as a RuntimeException rather than as one of
            // the declared exceptions.
            mSSLContext = SSLContext.getInstance(algo);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Should not happen...", e);
        }

        // May throw CertificateException from the KeyChain lookup before any prompt is shown.
        X509Impl mX509KeyManager = fromAlias(activity, alias);
        //If there is no key manager for the alias
        if (mX509KeyManager == null) {
            //Reset saved preference and prompt user for cert
            saveCertAlias(activity, "", 0);
            //No need to init with mX509KeyManager=NULL, lets prompt user for the cert
            promptUserForCert(activity, exceptionHandler);

        } else {
            KeyManager[] mX509KeyManagers = {fromAlias(activity, alias)};
            // Null trust managers and a null random source make init use the platform defaults, so
            // only client authentication is customised.
            mSSLContext.init(mX509KeyManagers, null, null);
        }
        // The socket factory is set on the connection in both branches.
        connection.setSSLSocketFactory(mSSLContext.getSocketFactory());
        return mSSLContext;
    }
}
