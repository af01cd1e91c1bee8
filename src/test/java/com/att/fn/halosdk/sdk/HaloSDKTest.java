/*
 * Exercises the SDK singleton end to end against a local sign-in server. Before each test, setUp
 * starts the server, installs a keystore provider, and initializes the SDK with client information
 * and the PROD environment. Tests issue real SDK calls through the call helper, which hands a
 * listener to the SDK and idles the main looper until that listener fires. Each test then checks
 * both the result and the request the server last received on a given path. Most tests sign in
 * with a password first, because later calls read the session and ID-token data the SDK keeps
 * after a successful login.
 */
package com.att.fn.halosdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import com.att.fn.halosdk.sdk.model.fn.CjisAdminRequest;
import com.att.fn.halosdk.sdk.model.fn.ClientInformation;
import com.att.fn.halosdk.sdk.model.fn.FNAuthIDTokenData;
import com.att.fn.halosdk.sdk.model.fn.FNFederatedIDPItem;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.fn.ResponseHeaders;
import com.att.fn.halosdk.sdk.model.fn.UserProfile;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;
import com.att.halox.common.beans.ClientAppInforBean;
import com.att.halox.common.beans.ConsentCheckResponse;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.ScopeItem;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.AndroidKeyStoreProvider;
import standin.SignInServer;

/** Each SDK job through HaloSDK, configured as the app's Application class does, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HaloSDKTest {
    /**
     * Sent in setUp's client configuration and again in the refresh and revoke calls; the renewal
     * test looks for CLIENT_ID in the token form.
     */
    private static final String CLIENT_ID = "YOUR_PROD_CLIENT_ID", SECRET = "YOUR_CLIENT_SECRET";
    /**
     * POLICY is the policy id the password and PIN logins pass, and the password test expects it
     * URL-encoded in the authsvc query; IMEI is the device id the login and registration calls
     * send.
     */
    private static final String POLICY = "urn:ibm:security:authentication:asf:eapPassAuth", IMEI = "356938035643809";
    private SignInServer server;
    private Application app;
    private final HaloSDK sdk = HaloSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        server = SignInServer.start();
        // Installed before the SDK is initialized, so it is registered before the SDK is first
        // used.
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        ClientInformation client = ClientInformation.Builder().clientId(CLIENT_ID).clientSecret(SECRET)
                .redirectUri("https://oidc.idp.login.provider.example/mk").responseTypes(new ResponseType[] {ResponseType.ResponseType_CODE})
                .scopeItems(new ScopeItem[] {ScopeItem.ScopeItem_openid, ScopeItem.ScopeItem_profile, ScopeItem.ScopeItem_email})
                .state("fEA2yTYmcbdWlWTnEact").nonce("n-0S6_WzA2Mj").build();
        sdk.initialize(SdkConfig.builder().withContext(app).withClientId(CLIENT_ID).withProjectId(ProjectId.MK_HALOFN)
                .withEnvironment("1.0").withClientInformation(client).withTestMode(false).build());
        sdk.saveSelectedEnv("PROD");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs an SDK call and waits for its listener (called on a worker thread), idling the main looper meanwhile. */
    private <T> HaloResult<T> call(Consumer<HaloResultListener<HaloResult<T>>> job) throws Exception {
        // Set by the listener on another thread; countDown happens before a successful await
        // returns, so the value stored just before it is visible when the loop ends.
        AtomicReference<HaloResult<T>> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        job.accept(r -> {
            result.set(r);
            done.countDown();
        });
        // Polls in 20 ms steps instead of blocking, because work posted to the main looper runs
        // only when this thread calls idle(). The 30-second deadline turns a listener that never
        // fires into a failed assertion rather than a hang.
        for (long end = System.currentTimeMillis() + 30_000; !done.await(20, TimeUnit.MILLISECONDS); ) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no answer", System.currentTimeMillis() < end);
        }
        // An error result is returned like any other, so callers check isError or the error code
        // themselves.
        return result.get();
    }

    /**
     * Fixing the type to String lets a lambda passed here infer its listener type without a cast.
     */
    private HaloResult<String> text(Consumer<HaloResultListener<HaloResult<String>>> job) throws Exception {
        return call(job);
    }

    /**
     * Polls every 20 ms for up to 15 seconds without idling the looper. It serves results that
     * arrive outside call, such as requests sent after logout or revoke, or a consent answer
     * gathered into a list.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("not received", System.currentTimeMillis() < end);
        }
    }

    private HaloResult<FNSessionData> passwordLogin(String user, String password) throws Exception {
        // A refusal comes back as an error result, not as an exception, and the wrong-password
        // checks rely on that.
        return call(l -> sdk.fnLoginWithUidPass(IMEI, user, null, password, "push-1", 0, null, POLICY, l));
    }

    /**
     * Fails the test unless the password login succeeds; later calls in the tests read the session
     * and ID token the SDK keeps from it.
     */
    private FNSessionData signIn(String user, String password) throws Exception {
        HaloResult<FNSessionData> r = passwordLogin(user, password);
        assertFalse(r.toString(), r.isError());
        return r.getResult();
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndStoresTheSession() throws Exception {
        HaloResult<FNSessionData> refused = passwordLogin("ann.lee", "Harbor#2030");
        assertEquals("access_denied", refused.getErrorCode());
        assertEquals("950.1", refused.getErrorMessage());
        // No successful login has run yet in this test, so the null session shows that a refusal
        // stores nothing.
        assertNull(sdk.getFNSessionData());

        FNSessionData s = signIn("ann.lee", "Harbor#2031");
        assertFalse(s.getRefreshToken().isEmpty());
        assertEquals(s.getAccessToken(), sdk.getFNSessionData().getAccessToken());
        assertEquals("ann.lee", sdk.getFNIDTokenData().getAaid());
        // The password travels in the authsvc JSON body and the policy in its query; a separate
        // authorization-code exchange at the token endpoint then completes the sign-in.
        JSONObject body = new JSONObject(server.last("/mga/sps/authsvc").body());
        assertEquals("Harbor#2031", body.getString("password"));
        assertTrue(server.last("/mga/sps/authsvc").query().contains("PolicyId=" + URLEncoder.encode(POLICY, StandardCharsets.UTF_8)));
        assertTrue(server.last("/mga/sps/oauth/oauth20/token").body().contains("grant_type=authorization_code"));
    }

    @Test
    public void pinLoginUnlocksTheStoredSessionAndTheRefreshTokenRenewsIt() throws Exception {
        FNSessionData first = signIn("ann.lee", "Harbor#2031");
        // Counted after the password sign-in, so the final comparison shows the PIN login made no
        // token exchange of its own.
        int exchanges = server.received("/mga/sps/oauth/oauth20/token").size();
        HaloResult<FNSessionData> wrong = call(l -> sdk.fnLoginWithUIDAndPIN(IMEI, "ann.lee", null, "1111", 0, null, "push-1", POLICY, true, l));
        assertEquals("950.2", wrong.getErrorMessage());

        HaloResult<FNSessionData> unlocked = call(l -> sdk.fnLoginWithUIDAndPIN(IMEI, "ann.lee", null, "25802580", 0, null, "push-1", POLICY, true, l));
        assertFalse(unlocked.toString(), unlocked.isError());
        // The PIN login gives a new access token but keeps the refresh token from the password
        // sign-in.
        assertNotEquals(first.getAccessToken(), unlocked.getResult().getAccessToken());
        assertEquals(first.getRefreshToken(), sdk.getFNSessionData().getRefreshToken());
        assertEquals("25802580", new JSONObject(server.last("/mga/sps/authsvc").body()).getString("mkPIN"));
        assertEquals(exchanges, server.received("/mga/sps/oauth/oauth20/token").size());

        // Renewal sends the first refresh token as a refresh_token grant with the client id, and
        // its result replaces the stored access token.
        HaloResult<FNSessionData> renewed = call(l -> sdk.fnGetNewATFromRT("ann.lee", first.getRefreshToken(), CLIENT_ID, SECRET, "ann.lee", l));
        assertFalse(renewed.toString(), renewed.isError());
        assertEquals(renewed.getResult().getAccessToken(), sdk.getFNSessionData().getAccessToken());
        String form = server.last("/mga/sps/oauth/oauth20/token").body();
        assertTrue(form, form.contains("grant_type=refresh_token") && form.contains("client_id=" + CLIENT_ID));
    }

    @Test
    public void aNewUserRegistersAPinThenChangesIt() throws Exception {
        // Registration and PIN change use the signed-in session. The registration body carries a
        // last name the test never passes, so the SDK fills it from data it holds.
        signIn("raj.patel", "Quarry!4477");
        HaloResult<com.att.fn.halosdk.sdk.model.fn.FNCreatePinUserReg> created = call(l -> sdk.fnCreatePinUserRegistration("4681", IMEI, l));
        assertFalse(created.toString(), created.isError());
        JSONObject sent = new JSONObject(server.last("/fnmk_ilm/userRegistrationv4/v4").body());
        assertEquals("4681", sent.getString("pin"));
        assertEquals("Patel", sent.getString("lastName"));

        HaloResult<com.att.fn.halosdk.sdk.model.fn.FNChangePin> changed = call(l -> sdk.fnChangePin("97531", l));
        assertFalse(changed.toString(), changed.isError());
        assertEquals("97531", new JSONObject(server.last("/fnmk_ilm/credentialv7/v7/pin").body()).getString("pin"));
        // Logging in with the changed PIN, not the registered one, shows that the change reached
        // the server.
        HaloResult<FNSessionData> pin = call(l -> sdk.fnLoginWithUIDAndPIN(IMEI, "raj.patel", null, "97531", 0, null, "", POLICY, true, l));
        assertFalse(pin.toString(), pin.isError());
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        signIn("mia.chen", "Lantern@5150");
        FNAuthIDTokenData id = sdk.getFNIDTokenData();
        String at = sdk.getFNSessionData().getAccessToken();
        // A current password that is one character short is refused with 950.7.
        HaloResult<String> refused = call(l -> sdk.fnChangePass("Lantern@515", "Beacon#7070", id.getSub(), id.getUser_group(), at, l));
        assertEquals("950.7", refused.getErrorCode());

        HaloResult<String> changed = call(l -> sdk.fnChangePass("Lantern@5150", "Beacon#7070", id.getSub(), id.getUser_group(), at, l));
        assertEquals("Success", changed.getResult());
        SignInServer.Received put = server.last("/fnmk_ilm/updatePasswordMKv1/v1");
        // The user guid is sent as a header rather than in the body.
        assertEquals(id.getSub(), put.headers().get("userGuid"));
        // The old password must now fail; only a non-empty error message is required, not a
        // particular code.
        assertFalse(passwordLogin("mia.chen", "Lantern@5150").getErrorMessage().isEmpty());
        signIn("mia.chen", "Beacon#7070");
    }

    @Test
    public void forgotPasswordMailsACodeAndAppliesItOnlyWhenRight() throws Exception {
        // No sign-in is needed here; a last name that does not match the user gives 950.6 with the
        // user id in the message.
        HaloResult<String> unknown = call(l -> sdk.fnForgotPassVerify("raj.patel", "Lee", l));
        assertEquals("950.6", unknown.getErrorCode());
        assertTrue(unknown.getErrorMessage(), unknown.getErrorMessage().contains("raj.patel"));

        assertEquals("Success", text(l -> sdk.fnForgotPassVerify("raj.patel", "Patel", l)).getResult());
        // The server records the code it mailed for each user, and the test reads it back from
        // there.
        String code = server.sentCode("raj.patel");
        assertNotNull(code);
        // The wrong code is picked so it differs from the real one: if the mailed code is 000000
        // the test sends 000001, otherwise it sends 000000.
        HaloResult<String> wrong = call(l -> sdk.fnForgotPassConfirm("raj.patel", "000000".equals(code) ? "000001" : "000000", "Ridge$9911", l));
        assertEquals("950.5", wrong.getErrorCode());
        assertEquals("Success", text(l -> sdk.fnForgotPassConfirm("raj.patel", code, "Ridge$9911", l)).getResult());
        // The mailed code is sent as token in the confirm body.
        assertEquals(code, new JSONObject(server.last("/fnmk_ilm/forgotPasswordMKv1/v1").body()).getString("token"));
        signIn("raj.patel", "Ridge$9911");
    }

    @Test
    public void idpListComesFromTheClientConfiguration() throws Exception {
        // No sign-in is needed; the list is built from the client-config answer, which is fetched
        // with the client id alone.
        HaloResult<ArrayList<FNFederatedIDPItem>> idps = call(l -> sdk.fnLoadIDPList(CLIENT_ID, l));
        assertEquals(2, idps.getResult().size());
        assertEquals("Harbor County Fire", idps.getResult().get(0).getIdpDisplayName());
        assertEquals(CLIENT_ID, new JSONObject(server.last("/hclm/v1/GetClientConfig").body()).getString("clientID"));
    }

    @Test
    public void consentedAppsAreListedAndOneIsRemoved() throws Exception {
        String at = signIn("ann.lee", "Harbor#2031").getAccessToken();
        HaloResult<ArrayList<UserProfile>> apps = call(l -> sdk.consentedAppList(app, at, l));
        assertEquals(2, apps.getResult().size());
        // The listed entries reuse UserProfile fields: getRegion holds the client id that
        // removeConsentedApp takes, and getPhone holds the display name.
        assertEquals("tc-dispatch-app", apps.getResult().get(0).getRegion());
        assertEquals("Dispatch Board", apps.getResult().get(0).getPhone());

        text(l -> sdk.removeConsentedApp(app, at, "tc-dispatch-app", l));
        // Removal goes to the clients endpoint with action=remove in the query, and the list
        // fetched again keeps only the other app.
        assertTrue(server.last("/mga/sps/oauth/oauth20/clients").query().contains("action=remove"));
        apps = call(l -> sdk.consentedAppList(app, at, l));
        assertEquals(1, apps.getResult().size());
        assertEquals("tc-roster-app", apps.getResult().get(0).getRegion());

        apps = call(l -> sdk.consentedAppList(app, "an-expired-token", l)); // a refusal reaches the caller as an error
        assertNull(apps.getResult());
        assertNotNull(apps.getErrorMessage());
    }

    /** A third-party app the user has not consented to: the consent check, the user's permit, then its code buys a short-lived token. */
    @Test
    public void aNewAppIsConsentedAndItsCodeBuysAShortLivedToken() throws Exception {
        String at = signIn("ann.lee", "Harbor#2031").getAccessToken(), redirect = "https://shift.example/cb";
        // checkConsent's listener may run on another thread. The test waits until any entry it
        // adds has the key JSON, whose value is the consent form.
        List<ConsentCheckResponse> check = new CopyOnWriteArrayList<>();
        sdk.checkConsent(app, "shift-app", at, redirect, r -> check.add(r.getResult()));
        await(() -> check.stream().anyMatch(c -> "JSON".equals(c.getKey())));
        String form = check.stream().filter(c -> "JSON".equals(c.getKey())).findFirst().get().getValue();
        // The verifier from the form is what the permit call hands back to the server.
        String verifier = new JSONObject(form).getString("consent_form_verifier");
        // The access token goes in a lower-case bearer header here, as on the push and unenrol
        // calls, unlike the Bearer that logout sends.
        assertEquals("bearer " + at, server.last("/mga/sps/oauth/oauth20/authorize").headers().get("Authorization"));

        HaloResult<ResponseHeaders> permit = call(l -> sdk.consentPermissionRespons(app, verifier, null, "", "", l));
        String location = permit.getResult().getLocation();
        // The location arrives wrapped in square brackets, so it must start with [ followed by the
        // redirect and its code parameter.
        assertTrue(location, location.startsWith("[" + redirect + "?code="));
        assertTrue(server.last("/mga/sps/oauth/oauth20/authorize").body().contains("trust_level=permit"));
        // The cast supplies call's type argument, which the lambda alone does not fix inside this
        // expression. The count is the two apps listed before plus the one just permitted.
        assertEquals(3, call((Consumer<HaloResultListener<HaloResult<ArrayList<UserProfile>>>>) l -> sdk.consentedAppList(app, at, l)).getResult().size());

        // Dropping the first and last characters strips the brackets, so [redirect?code=X] becomes
        // redirect?code=X and the code parameter read is X.
        String code = android.net.Uri.parse(location.substring(1, location.length() - 1)).getQueryParameter("code");
        ClientAppInforBean shiftApp = new ClientAppInforBean("shift-app", "shift-secret", redirect, "s-1", "", "",
                new ResponseType[] {ResponseType.ResponseType_CODE}, new ScopeItem[] {ScopeItem.ScopeItem_openid}, "v-1");
        // The code is exchanged with the third-party app's own id, secret and redirect, which
        // gives a token different from the user's.
        String shortLived = text(l -> sdk.getShortLivedAccessToken(code, shiftApp, l)).getResult();
        assertNotEquals(at, shortLived);
        assertTrue(server.last("/mga/sps/oauth/oauth20/token").body().contains("code=" + code));
        // Using the same code again fails with invalid_grant, so a code cannot be spent twice.
        HaloResult<String> reused = text(l -> sdk.getShortLivedAccessToken(code, shiftApp, l)); // a refusal comes as an error
        assertNull(reused.getResult());
        assertTrue(reused.getErrorMessage(), reused.getErrorMessage().contains("invalid_grant"));
    }

    @Test
    public void aPushSignInRequestIsApproved() throws Exception {
        String at = signIn("ann.lee", "Harbor#2031").getAccessToken();
        // The server opens a pending push request for the user and returns its fields;
        // verification_uri_complete is the one sendPushResponse is given.
        Map<String, String> push = server.newPushRequest("ann.lee");
        HaloResult<String> answer = call(l -> sdk.sendPushResponse(app, at, push.get("verification_uri_complete"), l));
        assertEquals("approved", new JSONObject(answer.getResult()).getString("status"));
        SignInServer.Received r = server.last("/mga/sps/push");
        assertEquals("bearer " + at, r.headers().get("Authorization"));
    }

    @Test
    public void deviceInfoSendsThePushToken() throws Exception {
        signIn("ann.lee", "Harbor#2031");
        // Needs a prior sign-in; the body carries the given push token and the OS name.
        assertEquals("Success", text(l -> sdk.fnUpdateDeviceInfo("push-token-7", l)).getResult());
        JSONObject sent = new JSONObject(server.last("/fnAMAPI/ldapmkdevice/v1/updateDeviceInfo").body());
        assertEquals("push-token-7", sent.getString("pushToken"));
        assertEquals("Android", sent.getString("deviceOS"));
    }

    @Test
    public void logoutAndRevokeEndTheSessionOnBothSides() throws Exception {
        String at = signIn("ann.lee", "Harbor#2031").getAccessToken();
        // The stored session is cleared at once. The server's logout request is sent without a
        // listener, so the test polls for it.
        sdk.fnUserLogout();
        assertNull(sdk.getFNSessionData());
        await(() -> server.last("/mga/sps/oauth/oauth20/logout") != null);
        assertEquals("Bearer " + at, server.last("/mga/sps/oauth/oauth20/logout").headers().get("Authorization"));

        FNSessionData s = signIn("ann.lee", "Harbor#2031");
        // A fresh sign-in is needed because logout cleared the session. Revoke sends the refresh
        // token to the revoke endpoint and the access token to the logout-user endpoint.
        sdk.revokeFNUserAccess(CLIENT_ID, SECRET);
        assertNull(sdk.getFNSessionData());
        await(() -> server.last("/mga/sps/oauth/oauth20/revoke") != null && server.last("/fnAMAPI/htrs/V1/AMLogoutUser") != null);
        assertTrue(server.last("/mga/sps/oauth/oauth20/revoke").body().contains("token=" + s.getRefreshToken()));
        assertTrue(server.last("/fnAMAPI/htrs/V1/AMLogoutUser").body().contains("token=" + s.getAccessToken()));
        // Renewal with the revoked refresh token now fails, which shows the server dropped it.
        HaloResult<FNSessionData> renewed = call(l -> sdk.fnGetNewATFromRT("ann.lee", s.getRefreshToken(), CLIENT_ID, SECRET, "ann.lee", l));
        assertTrue(renewed.isError());
    }

    /** The SIM answers through the privileged TelephonyManager path (carrier privileges), not the other app's EapService. */
    @Test
    public void theSimTokenSignsTheDeviceInAndAnAgencySignInIsSaved() throws Exception {
        // The phone-state permission and carrier privileges let the SDK read the subscriber id and
        // query the SIM through TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("313100123456781");
        shadowOf(tm).setDeviceId(IMEI);
        shadowOf(tm).setImei(IMEI);
        shadowOf(tm).setHasCarrierPrivileges(true);
        // This byte array, Base64-encoded without line breaks, is what the shadowed
        // TelephonyManager returns to the SDK's SIM authentication request.
        byte[] sim = new byte[1 + 9 + 17 + 17];
        sim[0] = (byte) 0xDB;
        sim[1] = 8;
        sim[10] = 16;
        sim[27] = 16;
        for (int i = 2; i < 10; i++) sim[i] = (byte) (i * 7);
        shadowOf(tm).setIccAuthentication(Base64.encodeToString(sim, Base64.NO_WRAP));

        // Loading the token makes two requests to the /WFC path, and its aka token then feeds both
        // EAP calls below.
        HaloResult<com.att.fn.halosdk.sdk.model.fn.responses.EapAkaResponse> eap = call(sdk::fnLoadEapToken);
        String aka = eap.getResult().getAka_token();
        assertNotNull(eap.getResult().getError_msg(), aka);
        assertEquals(2, server.received("/WFC").size());

        HaloResult<FNAuthIDTokenData> device = call(l -> sdk.fnEAPAuth(IMEI, aka, "push-1", "urn:ibm:security:authentication:asf:EAPAuth", l));
        // The device sign-in reports the subscriber id set on the shadow above, and its process
        // info goes into the agency page's URL.
        assertEquals("313100123456781", device.getResult().getDevice_imsi());
        HaloResult<FNSessionData> deviceSession = call(l -> sdk.fnEAPAuthForSession(aka, "urn:ibm:security:authentication:asf:EAPAuth", l));
        assertFalse(deviceSession.toString(), deviceSession.getResult().getAccessToken().isEmpty());
        assertNull(sdk.getFNSessionData()); // handed back, not stored
        // The same redirect goes into the agency page's URL and into saveFederatedUser, which
        // sends it in the token form.
        String redirect = "https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize?action=idp";

        // The browser's part: the agency page, signed in, redirects with the sign-in fragment.
        HttpURLConnection page = (HttpURLConnection) new URL("https://content.provider.example/dynamic/idpHelperApi/v1/IdpHelper?process_bio_info="
                + device.getResult().getProcess_info() + ":redirect_uri=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8)
                + "&idpDisplayName=" + URLEncoder.encode("Harbor County Fire", StandardCharsets.UTF_8)).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; the sign-in
        // result is in the fragment after #.
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        // The form body is URL-encoded, so the # in the password is sent as %23.
        page.getOutputStream().write("userID=ann.lee&password=Harbor%232031".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, page.getResponseCode());
        Map<String, String> f = new java.util.HashMap<>();
        // Splits the fragment on & and each pair on its first =, then decodes the value; for
        // example, #code=c1&expires_in=3600 yields code c1 and expires_in 3600.
        for (String kv : page.getHeaderField("Location").split("#", 2)[1].split("&")) {
            f.put(kv.split("=", 2)[0], java.net.URLDecoder.decode(kv.split("=", 2)[1], StandardCharsets.UTF_8));
        }
        // saveFederatedUser takes the fragment's fields, completes a token exchange and stores the
        // session, user and ID token that the lines below read.
        HaloResult<FNSessionData> saved = call(l -> sdk.saveFederatedUser(f.get("code"), f.get("access_token"), f.get("scope"), f.get("id_token"),
                f.get("state"), f.get("token_type"), Long.parseLong(f.get("expires_in")), redirect, l));
        assertFalse(saved.toString(), saved.isError());
        assertEquals("Lee", sdk.getFNUserFromSDK().getLastName());
        assertEquals("ann.lee", sdk.getFNIDTokenData().getAaid());
        assertFalse(sdk.getFNSessionData().getRefreshToken().isEmpty());
        assertTrue(server.last("/mga/sps/oauth/oauth20/token").body().contains("redirect_uri="));
    }

    @Test
    public void aCjisRequestGoesToTheUsersOwnAgencyAdministrator() throws Exception {
        String at = signIn("ann.lee", "Harbor#2031").getAccessToken();
        CjisAdminRequest request = new CjisAdminRequest();
        request.setTypeCode("21");
        // Org id and phone come from the signed-in user's ID token, so the request is addressed to
        // the user's own agency, whose org id the body check expects.
        request.setOrgId(sdk.getFNIDTokenData().getOrg_id());
        request.setUserName("ann.lee");
        request.setPhoneNumber(sdk.getFNIDTokenData().getPhoneNumber());
        request.setFirstName("Ann");
        request.setLastName("Lee");
        request.setAdminEmail("admin@harbor.example");
        HaloResult<String> sent = call(l -> sdk.cjisSendAdminRequest(app, request, at, l));
        assertNull(sent.getErrorCode());
        assertTrue(sent.getResult(), sent.getResult().contains("SUCCESS"));
        JSONObject body = new JSONObject(server.last("/fnAMAPI/cjis/v1/adminRequest").body());
        assertEquals("Harbor County Fire", body.getString("orgId"));
        assertEquals("admin@harbor.example", body.getString("adminEmail"));

        // The same request, now with an admin email that has no @ or domain, is refused with
        // 950.12.
        request.setAdminEmail("admin");
        HaloResult<String> refused = call(l -> sdk.cjisSendAdminRequest(app, request, at, l));
        assertEquals("950.12", refused.getErrorCode());
    }

    @Test
    public void mfaUnenrolSwitchesTheTwoFactorDeviceOff() throws Exception {
        String at = signIn("ann.lee", "Harbor#2031").getAccessToken();
        HaloResult<String> off = call(l -> sdk.fnUnenrollDeviceForMFA(app, at, l));
        assertTrue(off.getResult(), off.getResult().contains("SUCCESS"));
        SignInServer.Received r = server.last("/fnAMAPI/ldapmkdevice/v1/registerSFDevice");
        // The unenrol is sent as opType SFD_OFF with a lower-case bearer header.
        assertEquals("SFD_OFF", new JSONObject(r.body()).getString("opType"));
        assertEquals("bearer " + at, r.headers().get("Authorization"));
        // With a stale token, the refusal code 950.4 appears inside the result string rather than
        // as an error code.
        assertTrue(text(l -> sdk.fnUnenrollDeviceForMFA(app, "stale", l)).getResult().contains("950.4"));
    }
}
