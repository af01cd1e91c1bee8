/*
 * Drives an OAuthContext from HaloXCommonPlatform against the SignInServer. It covers password
 * sign-in and the code-for-token exchange, a refused password, a failed password change, the
 * identity-provider list and a discovered SIM plugin. Every callback drops its argument into one
 * blocking queue, and the test thread takes results from it in order through next(). build() gives
 * each test its own context, and destroy() tears it down afterwards. The keystore provider and the
 * server are set up once for the whole class.
 */
package com.att.halox.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import com.att.halox.common.beans.APIVersion;
import com.att.halox.common.beans.AaidPwdAuthsvcRequestBean;
import com.att.halox.common.beans.AuthsvcError;
import com.att.halox.common.beans.AuthsvcResponse;
import com.att.halox.common.beans.ChangePwdBean;
import com.att.halox.common.beans.ClientAppInforBean;
import com.att.halox.common.beans.ErrorProceedAction;
import com.att.halox.common.beans.FNChangePasswordErrorResponseBean;
import com.att.halox.common.beans.FN_IDPsItem;
import com.att.halox.common.beans.HaloAppInfor;
import com.att.halox.common.beans.HaloXErrorAction;
import com.att.halox.common.beans.IDPsResponse;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.beans.XEnv;
import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.ScopeItem;
import com.att.halox.common.conf.XConfig;
import com.att.halox.common.core.AuthsvcRequestListener;
import com.att.halox.common.core.FNChangePasswordListener;
import com.att.halox.common.core.XLogger;
import com.att.halox.common.oauth.AccessTokenResponse;
import com.att.halox.common.oauth.OAuthContext;
import com.dalvarel.IProtocol.bridge.PluginCallBack;
import com.dalvarel.IProtocol.bridge.ResponseListener;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.AndroidKeyStoreProvider;
import standin.SignInServer;

/** The platform's own entry, built from an XConfig as the SDK's HaloOAuthManager builds it, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HaloXCommonPlatformTest {
    /**
     * CLIENT is the client id in the app information, the sign-in request, the token exchange and
     * the identity-provider lookup. REDIRECT is sent with both the sign-in and the code exchange.
     */
    private static final String CLIENT = "fnmk-client", REDIRECT = "com.att.cso.fn.mkapp://callback";
    private static final ResponseType[] TYPES = {ResponseType.ResponseType_CODE};
    private static final ScopeItem[] SCOPES = {ScopeItem.ScopeItem_openid, ScopeItem.ScopeItem_profile, ScopeItem.ScopeItem_email};
    private static SignInServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Listeners may run on other threads, so results pass through this thread-safe queue rather
     * than being asserted inside the callbacks.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private OAuthContext oauth;

    @BeforeClass
    public static void startServer() throws Exception {
        AndroidKeyStoreProvider.install();
        // One server serves every test, so the requests it records from earlier tests stay visible
        // to later ones.
        server = SignInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void build() {
        // The XConfig supplies the application context, project, environment and app information.
        // It has a null logger and ignores the API version callback.
        oauth = HaloXCommonPlatform.getOAuthContextInstance(new XConfig() {
            public Context ConfigContext() { return app; }
            public ProjectId ConfigProjectId() { return ProjectId.MK_HALOFN; }
            public XEnv ConfigXEnv() { return XEnv.PROD; }
            public XLogger ConfigXLogger() { return null; }
            public void RcvHaloXCommonAPIVersion(APIVersion apiVersion) { }
            public HaloAppInfor appInformation() {
                // The app information carries CLIENT and an error action that leaves proceeding on
                // errors to the app.
                return new HaloAppInfor(CLIENT, CCLanguage.EN, new HaloXErrorAction(null, ErrorProceedAction.ProceedByAppsOnly));
            }
        });
    }

    @After
    public void destroy() {
        // This pairs with build(), so each test starts from a context of its own.
        oauth.destroyOAuthContext();
    }

    /**
     * Waits up to ten seconds for the next result. On timeout poll returns null, and the
     * isInstance check then fails with a message naming both the expected type and what arrived.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        Object result = results.poll(10, TimeUnit.SECONDS);
        assertTrue("expected a " + type.getSimpleName() + ", got " + result, type.isInstance(result));
        return type.cast(result);
    }

    private void signIn(String userID, String password) {
        // "st-1" is the state that the first test expects back in the response. The other fields
        // are fixed request data that no assertion reads.
        oauth.XID_PassWordAuthentication(app, new AaidPwdAuthsvcRequestBean(userID, password, TYPES, CLIENT, REDIRECT, SCOPES, "st-1", "n-1",
                null, null, null, "Google", "Pixel 8", "phone", "356938035643809", "Android", "15", "push-1", "serial-1", "PROD", "1.0.3",
                CCLanguage.EN, "challenge-1", "S256", null, null), new AuthsvcRequestListener() {
            // Both outcomes go into the queue, and next() then fails with a clear message if the
            // wrong one arrives.
            public void onSuccess(AuthsvcResponse response) { results.add(response); }
            public void onFailed(AuthsvcError error) { results.add(error); }
        });
    }

    @Test
    public void passwordLoginGivesACodeThatIsExchangedForTokens() throws Exception {
        signIn("ann.lee", "Harbor#2031");
        AuthsvcResponse signedIn = next(AuthsvcResponse.class);
        assertEquals("st-1", signedIn.getState());
        // The sign-in request reaches /mga/sps/authsvc as a JSON body carrying userID.
        assertEquals("ann.lee", new JSONObject(server.last("/mga/sps/authsvc").body()).getString("userID"));

        // The code from the sign-in is exchanged with the same client, redirect and state.
        // "verifier-1" has to reach the token request.
        oauth.loadAccessTokenByCode(app, signedIn.getCode(), new ClientAppInforBean(CLIENT, "secret-1", REDIRECT, "st-1", "", "", TYPES, SCOPES, "verifier-1"),
                new AccessTokenResponse() {
                    public void onTokenSuccess(AuthsvcResponse response) { results.add(response); }
                    public void onTokenFailed(MyError error) { results.add(error); }
                });
        AuthsvcResponse tokens = next(AuthsvcResponse.class);
        assertEquals("Bearer", tokens.getToken_type());
        assertEquals(3600, tokens.getExpires_in());
        assertFalse(tokens.getAccess_token().isEmpty());
        assertFalse(tokens.getRefresh_token().isEmpty());
        // The token request is form-encoded, so the verifier is searched for as a key=value pair
        // in the raw body.
        assertTrue(server.last("/mga/sps/oauth/oauth20/token").body().contains("code_verifier=verifier-1"));
    }

    @Test
    public void aWrongPasswordReachesTheErrorListenerWithTheServersError() throws Exception {
        // This password differs from the accepted one only in its last digit.
        signIn("ann.lee", "Harbor#2030");
        AuthsvcError error = next(AuthsvcError.class);
        // getFullFailedResponse holds the server's raw error body, so it parses as JSON here.
        JSONObject body = new JSONObject(error.getFullFailedResponse());
        assertEquals("access_denied", body.getString("error"));
        // The server's error_description arrives unchanged.
        assertEquals("950.1", body.getString("error_description"));
    }

    @Test
    public void aChangePasswordErrorBodyIsParsed() throws Exception {
        // With the token "not-a-token" the server answers with the session error asserted below. A
        // success would put the string "success" in the queue, and next() would fail on its type.
        oauth.ChangePasswordFN(new ChangePwdBean("New#2032", "Harbor#2031", "not-a-token", "guid-1", "responder"), new FNChangePasswordListener() {
            public void onSuccess() { results.add("success"); }
            public void onFailed(FNChangePasswordErrorResponseBean error) { results.add(error); }
        });
        FNChangePasswordErrorResponseBean error = next(FNChangePasswordErrorResponseBean.class);
        assertEquals("950.4", error.getCode());
        assertEquals("The session is no longer valid.", error.getMessage());
        // The platform passes the access token from ChangePwdBean as a Bearer Authorization
        // header.
        assertEquals("Bearer not-a-token", server.last("/fnmk_ilm/updatePasswordMKv1/v1").headers().get("Authorization"));
    }

    @Test
    public void theIdpListIsParsed() throws Exception {
        oauth.loadFirstNet_IDPs(CLIENT, new IDPsResponse() {
            public void onIDPsResponse(List<FN_IDPsItem> items) { results.add(items); }
            // Only the first MyError is queued, so an error response makes next(List.class) fail
            // with that error in its message.
            public void onIDPsError(List<MyError> errors) { results.add(errors.get(0)); }
        });
        // The list type is raw because its generic element type can't be checked at run time, so
        // items are cast one by one.
        List<?> items = next(List.class);
        assertEquals(2, items.size());
        assertEquals("Harbor County Fire", ((FN_IDPsItem) items.get(0)).getIdpDisplayName());
        assertTrue(((FN_IDPsItem) items.get(1)).getIdpLoginURL().startsWith("https://oidc.idp.login.example/"));
    }

    @Test
    public void discoveryFindsTheEapAkaPluginWhichGetsATokenForTheSim() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Carrier privileges and a fixed SIM answer must be set before runPlugin, so that the
        // plugin's SIM authentication request gets these bytes.
        shadowOf(telephony).setHasCarrierPrivileges(true);
        byte[] sim = new byte[44]; // the SIM's answer: tag, then RES (8), CK (16) and IK (16), each after its length
        sim[0] = (byte) 0xDB;
        // Lengths sit at offsets 1, 10 and 27, giving 1 + (1 + 8) + (1 + 16) + (1 + 16) = 44
        // bytes. The values themselves stay zero.
        sim[1] = 8;
        sim[10] = 16;
        sim[27] = 16;
        // The shadow hands this Base64 text back for the SIM request. NO_WRAP keeps it on one
        // line.
        shadowOf(telephony).setIccAuthentication(android.util.Base64.encodeToString(sim, android.util.Base64.NO_WRAP));

        // The plugin is found by its name "EapAkaHotPlugin" and runs against the PROD environment.
        oauth.runPlugin(app, "EapAkaHotPlugin", "PROD", new PluginCallBack() {
            public String parameter1() { return "313100123456782"; }
            public String parameter2() { return "356938035643809"; }
            public String parameter3() { return null; }
            public String parameter4() { return null; }
            // The ResponseListener is a method reference onto the queue, so the plugin's final
            // text arrives there.
            public ResponseListener loadListener() { return results::add; }
            public UniversalLogSupporter logProvider() { return null; }
        });
        String token = next(String.class);
        // A failure comes back as text beginning with aka_error_start, not through a separate
        // callback. Passing the token as the message prints that text if it is one.
        assertFalse(token, token.startsWith("aka_error_start"));
        // Two requests reach /WFC, matching the first and second answers that EapAkaResponseTest
        // reads.
        assertEquals(2, server.received("/WFC").size());
    }
}
