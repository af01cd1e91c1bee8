/*
 * Stands in for the sign-in, account and configuration servers the code talks to: the *.example
 * hosts it names (idp, accounts, config, fcontent, errors-app, the EAP-AKA /WFC entitlement hosts,
 * the agency helper page). One HTTPS server on 127.0.0.1:443; stubs/standin/hosts points those names
 * here and target/standin/trust.p12 trusts its certificate (both made by the build, see the README).
 * Answers are computed from the request and the users in signin-users.json: passwords, PINs and
 * temporary codes are checked; tokens and codes are random strings it remembers; the id_token is an
 * unsigned JWT of the user's claims. No real keys or policies. It records what it receives.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.conscrypt.OpenSSLProvider;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SignInServer {
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE;
    private final HttpsServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, Grant> grants = new ConcurrentHashMap<>();
    private final Map<String, List<Received>> log = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** One request as received; headers are looked up without regard to case. */
    public record Received(String method, String host, String query, Map<String, String> headers, String body) {}

    /** A token, code or pending step handed out: its kind, user (null for a device), client, one more value, end. */
    private record Grant(String kind, JSONObject user, String client, String extra, long until) {}

    /** Starts the server (the working directory is the project's: it reads stubs/ and target/standin/). */
    public static SignInServer start() throws Exception {
        return new SignInServer();
    }

    private SignInServer() throws Exception {
        data = new JSONObject(Files.readString(Paths.get("stubs/standin/signin-users.json")));
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) users.put(lower(list.getJSONObject(i).getString("userID")), list.getJSONObject(i));
        char[] pass = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/standin/server.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, pass);
        // Conscrypt serves the TLS: once Robolectric has put it first among the providers, the JDK's own TLS cannot start.
        SSLContext tls = SSLContext.getInstance("TLS", new OpenSSLProvider());
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received on a path (any host), oldest first. */
    public List<Received> received(String path) {
        return log.getOrDefault(path.replaceAll("/+$", ""), List.of());
    }

    public Received last(String path) {
        List<Received> l = received(path);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Changes a setting of the remote configuration it serves (as Minimum_version_android_mkapp). */
    public void setting(String name, String value) throws Exception {
        data.getJSONObject("settings").put(name, value);
    }

    /** The temporary code last mailed to a user by the forgot-password flow, or null. */
    public String sentCode(String userID) {
        JSONObject u = users.get(lower(userID));
        return u == null ? null : u.optString("_code", null);
    }

    /** A pending sign-in request for a user: the fields a push message carries to the app (valid 60 s), with its title and text. */
    public Map<String, String> newPushRequest(String userID) throws Exception {
        JSONObject user = users.get(lower(userID));
        String id = issue("push", user, null, null, MINUTE);
        String url = "https://idp.example/mga/sps/push?auth_req_id=" + id + "&action=";
        return Map.of("auth_req_id", id, "verification_uri_complete", url + "allow", "deny_uri", url + "deny",
                "push_exp", String.valueOf(grants.get(id).until() / 1000), "title", "Sign-in request for " + user.getString("userID"),
                "alert", "Someone is signing in as you. Tap to allow or deny.");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
            Received r = new Received(ex.getRequestMethod(), headers.get("Host"), ex.getRequestURI().getRawQuery(), headers, new String(raw, UTF_8));
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            log.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(r);
            route(ex, path, r, params(r.query()));
        } catch (Exception e) {
            send(ex, 400, "{\"error\":\"invalid_request\",\"error_description\":" + JSONObject.quote(e.toString()) + "}");
        }
    }

    private void route(HttpExchange ex, String path, Received r, Map<String, String> q) throws Exception {
        switch (path) {
            case "/mga/sps/authsvc" -> authsvc(ex, q, fields(r.body()));
            case "/mga/sps/oauth/oauth20/token" -> token(ex, fields(r.body()));
            case "/mga/sps/oauth/oauth20/authorize" -> authorize(ex, r, q);
            case "/mga/sps/oauth/oauth20/userinfo" -> userinfo(ex, bearer(r));
            case "/mga/sps/oauth/oauth20/logout", "/mga/sps/oauth/oauth20/revoke", "/fnAMAPI/htrs/V1/AMLogoutUser" -> revoke(ex, r);
            case "/mga/sps/oauth/oauth20/clients" -> consents(ex, bearer(r), q);
            case "/mga/sps/push" -> push(ex, bearer(r), q);
            case "/fnAMAPI/ldapmkdevice/v1/updateDeviceInfo" -> deviceInfo(ex, bearer(r), r.body());
            case "/fnAMAPI/ldapmkdevice/v1/registerSFDevice" -> sfDevice(ex, bearer(r), fields(r.body()));
            case "/fnAMAPI/cjis/v1/adminRequest" -> cjis(ex, bearer(r), fields(r.body()));
            case "/hclm/v1/GetClientConfig" -> send(ex, 200, fields(r.body()).getOrDefault("clientID", "").isEmpty()
                    ? new JSONObject().put("errorMessageConfig", new JSONArray().put(new JSONObject().put("errorCode", "400").put("errorMessage", "clientID is missing")))
                    : new JSONObject().put("fnIDPConfig", data.getJSONArray("idps")));
            case "/hclm/v1/CommonSaveClientLog" -> send(ex, 200, new JSONObject().put("status", "success"));
            case "/static/fiam/en/HaloXRemoteConfigurationUpdate.json", "/errormapping/HaloXRemoteConfigUpdate_haloE.json" -> remoteConfig(ex);
            case "/fnmk_ilm/credentialv7/v7/pin" -> pin(ex, bearer(r), fields(r.body()), false);
            case "/fnmk_ilm/userRegistrationv4/v4" -> pin(ex, bearer(r), fields(r.body()), true);
            case "/fnmk_ilm/updatePasswordMKv1/v1" -> password(ex, bearer(r), fields(r.body()));
            case "/fnmk_ilm/forgotPasswordMKv1/v1/sendVerificationEmail" -> sendCode(ex, fields(r.body()));
            case "/fnmk_ilm/forgotPasswordMKv1/v1" -> applyCode(ex, fields(r.body()));
            case "/WFC" -> eapAka(ex, r.body());
            case "/dynamic/idpHelperApi/v1/IdpHelper" -> agencyLogin(ex, r, q);
            default -> send(ex, 404, error("not_found", path));
        }
    }

    // ------------------------------------------------------------------ sign-in (authsvc, token, agency)

    /** Policy login: the body says which credential (password, PIN, refresh token or EAP-AKA token); success is a 302 to redirect_uri#..., a refusal a JSON error body. */
    private void authsvc(HttpExchange ex, Map<String, String> q, Map<String, String> b) throws Exception {
        String redirect = q.get("redirect_uri");
        if (redirect == null) {
            send(ex, 400, error("invalid_request", "redirect_uri is missing"));
            return;
        }
        JSONObject user = users.get(lower(b.get("userID")));
        String fail, imsi = null;
        if (b.containsKey("password")) {
            fail = user != null && user.getString("password").equals(b.get("password")) ? null : "950.1";
        } else if (b.containsKey("mkPIN")) {
            fail = user != null && user.has("pin") && user.getString("pin").equals(b.get("mkPIN")) ? null : "950.2";
        } else if (b.containsKey("refreshToken")) {
            Grant g = grant(b.get("refreshToken"), "refresh");
            user = g == null ? null : g.user();
            fail = g == null ? "950.4" : null;
        } else {
            Grant g = grant(b.getOrDefault("eapToken", b.get("mspToken")), "aka");
            user = null;
            imsi = g == null ? null : g.extra();
            fail = g == null ? "950.3" : null;
        }
        if (fail != null) { // a refused credential is answered in the body, as the SDK parses it
            send(ex, 200, error("access_denied", fail));
            return;
        }
        Map<String, String> f = new LinkedHashMap<>(session(user, imsi, q.get("client_id"), q.get("nonce"), q.get("scope")));
        if (q.containsKey("state")) f.put("state", q.get("state"));
        redirect(ex, redirect + "#" + encode(f));
    }

    /** The fragment of a successful sign-in: a code (users only), an access token and the id_token. */
    private Map<String, String> session(JSONObject user, String imsi, String client, String nonce, String scope) throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        if (user != null) f.put("code", issue("code", user, client, nonce, 2 * MINUTE));
        String at = issue("access", user, client, imsi, HOUR);
        f.put("access_token", at);
        f.put("token_type", "Bearer");
        f.put("expires_in", "3600");
        f.put("scope", scope == null ? "openid profile email" : scope);
        f.put("id_token", idToken(user, imsi, client, nonce, at));
        return f;
    }

    private void token(HttpExchange ex, Map<String, String> p) throws Exception {
        String type = p.getOrDefault("grant_type", "");
        Grant g = null;
        switch (type) {
            case "authorization_code" -> {
                // The code is redeemed without checking that the request's client_id or
                // redirect_uri match those it was issued with, both of which an OAuth 2.0 token
                // endpoint checks for the authorization_code grant.
                g = grant(p.get("code"), "code");
                if (g != null) grants.remove(p.get("code"));
            }
            case "refresh_token" -> g = grant(p.get("refresh_token"), "refresh");
            case "password" -> {
                JSONObject user = users.get(lower(p.get("username")));
                if (user != null && user.getString("password").equals(p.get("password"))) g = new Grant("password", user, p.get("client_id"), null, 0);
            }
            default -> {
                send(ex, 400, error("unsupported_grant_type", type));
                return;
            }
        }
        if (g == null) {
            send(ex, 400, error("invalid_grant", type.equals("password") ? "950.1" : "950.4"));
            return;
        }
        String client = p.getOrDefault("client_id", g.client()), at = issue("access", g.user(), client, null, HOUR);
        String rt = type.equals("refresh_token") ? p.get("refresh_token") : issue("refresh", g.user(), client, null, 30 * 24 * HOUR);
        send(ex, 200, new JSONObject().put("access_token", at).put("refresh_token", rt).put("token_type", "Bearer")
                .put("expires_in", 3600).put("scope", "openid profile email").put("id_token", idToken(g.user(), null, client, g.extra(), at)));
    }

    /**
     * The agency sign-in page the app opens in the browser (IdpHelper?process_bio_info=<process_info>:redirect_uri=...&idpDisplayName=...).
     * GET shows the form; a POST of userID and password answers 302 to the redirect_uri with the sign-in fragment.
     */
    private void agencyLogin(HttpExchange ex, Received r, Map<String, String> q) throws Exception {
        String[] info = q.getOrDefault("process_bio_info", "").split(":");
        Grant process = grant(info[0], "process");
        String redirect = Arrays.stream(info).filter(s -> s.startsWith("redirect_uri=")).map(s -> decode(s.substring(13))).findFirst().orElse(null);
        if (process == null || redirect == null) {
            send(ex, 400, error("invalid_request", "unknown process_info or no redirect_uri"));
        } else if (r.method().equals("GET")) {
            send(ex, 200, "<html><body><form method=\"post\"><p>Sign in to " + q.get("idpDisplayName").replace("<", "&lt;")
                    + "</p><input name=\"userID\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>");
        } else {
            Map<String, String> f = fields(r.body());
            JSONObject user = users.get(lower(f.get("userID")));
            boolean ok = user != null && user.getString("password").equals(f.get("password")) && user.optString("agency").equals(q.get("idpDisplayName"));
            redirect(ex, redirect + "#" + encode(ok ? session(user, process.extra(), "agency", null, null)
                    : Map.of("error", "access_denied", "error_description", "950.1")));
        }
    }

    // ------------------------------------------------------------------ bearer-checked OAuth calls

    private void userinfo(HttpExchange ex, Grant g) throws Exception {
        if (g == null) send(ex, 401, error("invalid_token", "950.4"));
        else send(ex, 200, g.user() == null ? new JSONObject().put("device_imsi", g.extra()) : claims(g.user(), null));
    }

    /** Logout, revoke and AMLogoutUser: forgets the bearer token and the form's token. */
    private void revoke(HttpExchange ex, Received r) throws Exception {
        String auth = r.headers().getOrDefault("Authorization", "");
        grants.remove(auth.substring(auth.indexOf(' ') + 1));
        grants.remove(fields(r.body()).getOrDefault("token", ""));
        send(ex, 200, new JSONObject().put("status", "success"));
    }

    /** The consented apps; ?action=remove&id=<trusted_client_id> removes one. */
    private void consents(HttpExchange ex, Grant g, Map<String, String> q) throws Exception {
        if (g == null || g.user() == null) {
            send(ex, 401, error("invalid_token", "950.4"));
            return;
        }
        JSONArray list = g.user().getJSONArray("consents"), out = new JSONArray();
        for (int i = list.length() - 1; i >= 0; i--) {
            JSONObject c = list.getJSONObject(i);
            if ("remove".equals(q.get("action")) && ("tc-" + c.getString("client_id")).equals(q.get("id"))) list.remove(i);
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            out.put(new JSONObject().put("trusted_client_id", "tc-" + c.getString("client_id")).put("management_url", c.getString("management_url"))
                    .put("permitted_scopes", c.getString("permitted_scopes")).put("client_name", c.getString("client_name"))
                    .put("client_id", c.getString("client_id")).put("username", g.user().getString("userID"))
                    .put("client_info", new JSONObject().put("sp_attribute_scope", c.getJSONArray("shared"))));
        }
        send(ex, 200, new JSONObject().put("trusted_clients", out));
    }

    /**
     * Consent check (GET ?response_type=code&client_id&redirect_uri, bearer) and permission (POST consent_form_verifier,
     * trust_level=permit, Cookie): a consented client gets a 302 with a code, any other a form verifier and cookie.
     */
    private void authorize(HttpExchange ex, Received r, Map<String, String> q) throws Exception {
        Map<String, String> p = fields(r.body());
        String verifier = p.getOrDefault("consent_form_verifier", "");
        if (verifier.isEmpty()) verifier = r.headers().getOrDefault("Cookie", "").replaceFirst("^.*consent=([^;\\]]*).*$", "$1");
        Grant pending = r.method().equals("POST") ? grant(verifier, "consent") : null;
        Grant g = pending != null ? pending : bearer(r);
        String client = pending != null ? pending.client() : q.get("client_id");
        String redirect = pending != null ? pending.extra() : q.get("redirect_uri");
        if (g == null || g.user() == null) {
            send(ex, 401, error("invalid_token", "950.4"));
            return;
        } else if (client == null || redirect == null) {
            send(ex, 400, error("invalid_request", "client_id and redirect_uri are needed"));
            return;
        }
        JSONArray consents = g.user().getJSONArray("consents");
        boolean known = false;
        for (int i = 0; i < consents.length(); i++) known |= consents.getJSONObject(i).getString("client_id").equals(client);
        Map<String, String> f = new LinkedHashMap<>();
        if (pending != null) {
            grants.remove(verifier);
            if ("permit".equals(p.get("trust_level"))) {
                consents.put(new JSONObject().put("client_id", client).put("client_name", client).put("management_url", "")
                        .put("permitted_scopes", p.getOrDefault("scope", "openid")).put("shared", new JSONArray()));
                f.put("code", issue("code", g.user(), client, null, 2 * MINUTE));
            } else {
                f.put("error", "access_denied");
            }
        } else if (known) {
            f.put("code", issue("code", g.user(), client, null, 2 * MINUTE));
        } else {
            String v = issue("consent", g.user(), client, redirect, 10 * MINUTE);
            ex.getResponseHeaders().add("Set-Cookie", "consent=" + v);
            send(ex, 200, new JSONObject().put("consent_form_verifier", v).put("client_id", client).put("scope", "openid profile email"));
            return;
        }
        if (q.containsKey("state")) f.put("state", q.get("state"));
        redirect(ex, redirect + (redirect.contains("?") ? "&" : "?") + encode(f));
    }

    /** A push sign-in request answered from the app (URLs from newPushRequest; action=allow or deny). */
    private void push(HttpExchange ex, Grant g, Map<String, String> q) throws Exception {
        Grant p = grant(q.get("auth_req_id"), "push");
        if (g == null || g.user() == null || (p != null && p.user() != g.user())) {
            send(ex, 401, error("invalid_token", "950.4"));
        } else if (p == null) {
            send(ex, 200, new JSONObject().put("status", "expired").put("auth_req_id", q.get("auth_req_id")));
        } else {
            grants.remove(q.get("auth_req_id"));
            send(ex, 200, new JSONObject().put("status", "allow".equals(q.get("action")) ? "approved" : "denied").put("auth_req_id", q.get("auth_req_id")));
        }
    }

    private void deviceInfo(HttpExchange ex, Grant g, String body) throws Exception {
        if (g == null) {
            send(ex, 401, error("invalid_token", "950.4"));
            return;
        }
        if (g.user() != null) g.user().put("device", new JSONObject(body));
        send(ex, 200, new JSONObject().put("status", "success"));
    }

    /** Two-factor device: {opType:"SFD_OFF"} switches this device off; the user is then offered it again (mfa_info OFFER_SFD). */
    private void sfDevice(HttpExchange ex, Grant g, Map<String, String> b) throws Exception {
        if (g == null || g.user() == null) {
            accountError(ex, 401, "950.4", "The session is no longer valid.");
        } else if (!"SFD_OFF".equals(b.get("opType"))) {
            accountError(ex, 400, "950.10", "Unknown operation %s.", b.getOrDefault("opType", ""));
        } else {
            g.user().put("mfa_info", "OFFER_SFD");
            send(ex, 200, new JSONObject().put("status", "SUCCESS"));
        }
    }

    /** CJIS access request to the administrator of the user's own agency (orgId as in the org_id claim). */
    private void cjis(HttpExchange ex, Grant g, Map<String, String> b) throws Exception {
        if (g == null || g.user() == null) {
            accountError(ex, 401, "950.4", "The session is no longer valid.");
        } else if (!g.user().getString("agency").equals(b.get("orgId"))) {
            accountError(ex, 403, "950.11", "The request must go to the administrator of your own agency.");
        } else if (!b.getOrDefault("adminEmail", "").matches("[^@\\s:]+@[^@\\s:]+\\.[^@\\s:]+(:.*)?") || b.getOrDefault("typeCode", "").isEmpty()) {
            accountError(ex, 400, "950.12", "Enter your agency administrator's email address.");
        } else {
            send(ex, 200, new JSONObject().put("status", "SUCCESS"));
        }
    }

    // ------------------------------------------------------------------ account APIs (accounts.example/fnmk_ilm)

    /** Change PIN (PUT {pin[, sub]}; 201) and PIN creation by registration (200 with the new IDs); status SUCCESS. */
    private void pin(HttpExchange ex, Grant g, Map<String, String> b, boolean register) throws Exception {
        String pin = b.getOrDefault("pin", "");
        if (g == null || g.user() == null) {
            accountError(ex, 401, "950.4", "The session is no longer valid.");
        } else if (!pin.matches("\\d{4,8}")) {
            accountError(ex, 400, "950.8", "The PIN must have 4 to 8 digits.");
        } else {
            g.user().put("pin", pin).put("pinExpiresInDays", 90);
            JSONObject o = new JSONObject().put("status", "SUCCESS");
            if (register) o.put("data", new JSONObject().put("accessID", g.user().getString("userID")).put("mkid_GUID", guid(g.user())));
            send(ex, register ? 200 : 201, o);
        }
    }

    /** Change password {oldPassword, newPassword}; 201, as the two forgot-password steps answer. */
    private void password(HttpExchange ex, Grant g, Map<String, String> b) throws Exception {
        String now = b.getOrDefault("newPassword", "");
        if (g == null || g.user() == null) {
            accountError(ex, 401, "950.4", "The session is no longer valid.");
        } else if (!g.user().getString("password").equals(b.get("oldPassword"))) {
            accountError(ex, 400, "950.7", "The current password is not correct.");
        } else if (now.isEmpty() || now.equals(b.get("oldPassword"))) {
            accountError(ex, 400, "950.9", "The new password must not be empty or the same as the current one.");
        } else {
            g.user().put("password", now);
            send(ex, 201, new JSONObject().put("status", "success"));
        }
    }

    /** Forgot password, step 1: {userid, lastName}; mails (remembers, see sentCode) an 8-digit temporary code, valid 10 minutes (the app takes 8 or more characters). */
    private void sendCode(HttpExchange ex, Map<String, String> b) throws Exception {
        JSONObject user = users.get(lower(b.get("userid")));
        if (user == null || !user.getString("lastName").equalsIgnoreCase(b.getOrDefault("lastName", ""))) {
            accountError(ex, 400, "950.6", "No account matches user ID %s and that last name.", b.getOrDefault("userid", ""));
            return;
        }
        user.put("_code", String.format("%08d", random.nextInt(100_000_000))).put("_codeUntil", System.currentTimeMillis() + 10 * MINUTE);
        send(ex, 201, new JSONObject().put("status", "SUCCESS"));
    }

    /** Forgot password, step 2: {userid, token, password}. */
    private void applyCode(HttpExchange ex, Map<String, String> b) throws Exception {
        JSONObject user = users.get(lower(b.get("userid")));
        String pw = b.getOrDefault("password", "");
        if (user == null || !user.has("_code") || !user.getString("_code").equals(b.get("token")) || user.getLong("_codeUntil") < System.currentTimeMillis()) {
            accountError(ex, 400, "950.5", "The temporary code is not correct or has expired.");
        } else if (pw.isEmpty() || pw.equals(user.getString("password"))) {
            accountError(ex, 400, "950.9", "The new password must not be empty or the same as the current one.");
        } else {
            user.remove("_code");
            user.put("password", pw);
            send(ex, 201, new JSONObject().put("status", "SUCCESS"));
        }
    }

    // ------------------------------------------------------------------ configuration and EAP-AKA

    /** The remote configuration: the error texts (one array element of "<code>" and "<code>_title" keys), settings, supported MCC-MNCs. */
    private void remoteConfig(HttpExchange ex) throws Exception {
        JSONObject errors = data.getJSONObject("errors"), texts = new JSONObject();
        for (Iterator<String> k = errors.keys(); k.hasNext(); ) {
            String code = k.next();
            texts.put(code + "_title", errors.getJSONArray(code).getString(0)).put(code, errors.getJSONArray(code).getString(1));
        }
        send(ex, 200, new JSONObject().put("errorMessages", new JSONArray().put(texts)).put("settings", data.getJSONObject("settings"))
                .put("mcc_mnc", data.getJSONObject("mcc_mnc")));
    }

    /**
     * The entitlement server's two EAP-AKA steps (gzip JSON, the message in an array). Step 1 answers an
     * EAP-Request/AKA-Challenge (48 bytes: header, AT_RAND at 8, AT_AUTN at 28); step 2 checks that
     * aka-challenge-rsp is an EAP-Response/AKA-Challenge with an AT_RES, and answers an aka-token.
     */
    private void eapAka(HttpExchange ex, String body) throws Exception {
        JSONObject m = body.trim().startsWith("[") ? new JSONArray(body).getJSONObject(0) : new JSONObject(body);
        String nai = m.optString("imsi-eap"), rsp = m.optString("aka-challenge-rsp");
        String imsi = nai.matches("\\d\\d+@.*") ? nai.substring(1, nai.indexOf('@')) : nai;
        JSONObject a = new JSONObject().put("message-id", m.opt("message-id"));
        if (nai.isEmpty()) {
            a.put("response-code", 1004);
        } else if (rsp.isEmpty()) {
            // The AT_RAND and AT_AUTN values are random bytes, not worked out from a subscriber
            // key, and the challenge carries no AT_MAC, whereas an EAP-AKA server derives AUTN
            // from the subscriber's key and protects the challenge with AT_MAC.
            byte[] c = new byte[48];
            random.nextBytes(c);
            // identifier 0: the client is not handed the challenge's own, and answers with 0
            System.arraycopy(new byte[] {1, 0, 0, 48, 23, 1, 0, 0, 1, 5, 0, 0}, 0, c, 0, 12);
            System.arraycopy(new byte[] {2, 5, 0, 0}, 0, c, 28, 4);
            grants.put("aka:" + nai, new Grant("challenge", null, null, imsi, System.currentTimeMillis() + MINUTE));
            a.put("response-code", 1000).put("aka-challenge", Base64.getEncoder().encodeToString(c));
        } else {
            Grant c = grants.remove("aka:" + nai);
            // Any well-formed EAP-Response/AKA-Challenge holding an AT_RES passes here: RES is not
            // compared with an expected value and no AT_MAC is checked, unlike an EAP-AKA server,
            // which checks both before it accepts the peer.
            boolean ok = c != null && c.until() > System.currentTimeMillis() && answers(Base64.getMimeDecoder().decode(rsp));
            a.put("response-code", ok ? 1000 : 1006);
            if (ok) a.put("aka-token", issue("aka", null, null, imsi, HOUR));
        }
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(gz)) {
            out.write(("[" + a + "]").getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("Content-Encoding", "gzip");
        ex.sendResponseHeaders(200, gz.size());
        try (OutputStream out = ex.getResponseBody()) {
            out.write(gz.toByteArray());
        }
    }

    /** An EAP-Response (2) of its stated length, type AKA (23) subtype Challenge (1), whose attributes hold an AT_RES (3); the client does not echo the identifier. */
    private static boolean answers(byte[] r) {
        if (r.length < 8 || r[0] != 2 || ((r[2] & 0xff) << 8 | (r[3] & 0xff)) != r.length || r[4] != 23 || r[5] != 1) return false;
        boolean res = false;
        for (int i = 8; i < r.length; i += (r[i + 1] & 0xff) * 4) {
            if (i + 1 >= r.length || r[i + 1] == 0 || i + (r[i + 1] & 0xff) * 4 > r.length) return false;
            res |= r[i] == 3;
        }
        return res;
    }

    // ------------------------------------------------------------------ tokens and claims

    private String issue(String kind, JSONObject user, String client, String extra, long life) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        grants.put(token, new Grant(kind, user, client, extra, System.currentTimeMillis() + life));
        return token;
    }

    private Grant grant(String token, String kind) {
        Grant g = token == null ? null : grants.get(token);
        return g != null && g.kind().equals(kind) && g.until() > System.currentTimeMillis() ? g : null;
    }

    private Grant bearer(Received r) {
        String auth = r.headers().getOrDefault("Authorization", "");
        return auth.toLowerCase(Locale.ROOT).startsWith("bearer ") ? grant(auth.substring(7).trim(), "access") : null;
    }

    /** The user's claims as the SDK and app read them; for a device (user null) its IMSI and a process_info for the agency login. */
    private JSONObject claims(JSONObject user, String imsi) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // exp: the SDK takes it as the end of the sign-in (the refresh token's life), after which a password is needed again
        JSONObject c = new JSONObject().put("iss", "https://idp.example").put("iat", String.valueOf(now)).put("exp", now + 30 * 24 * 3600);
        if (user == null) return c.put("device_imsi", imsi).put("process_info", issue("process", null, null, imsi, 10 * MINUTE));
        boolean pin = user.has("pin");
        List<String> warnings = new ArrayList<>();
        if (pin) warnings.add("pin_exp_" + user.optInt("pinExpiresInDays", 90));
        if (user.optBoolean("bioOrgOptIn")) warnings.add("BioOrgOptIn");
        return c.put("sub", guid(user)).put("aaid", user.getString("userID")).put("aaidGUID", guid(user))
                .put("given_name", user.getString("firstName")).put("family_name", user.getString("lastName"))
                .put("email", user.getString("email")).put("phone_number", user.getString("phone"))
                .put("postal_code", user.getString("postalCode")).put("userGroups", user.getString("userGroups"))
                .put("device_imsi", user.getString("imsi")).put("org_id", user.getString("agency")).put("mfa_info", user.optString("mfa_info"))
                .put("mkid_guid", pin ? guid(user) : "").put("mkidUID", pin ? user.getString("userID") : "")
                .put("mkid_status", pin ? "active" : "").put("warnings", String.join(",", warnings));
    }

    /** An unsigned JWT (alg none) of the claims, with aud, nonce and the access token's at_hash. */
    private String idToken(JSONObject user, String imsi, String client, String nonce, String accessToken) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(accessToken.getBytes(UTF_8));
        JSONObject c = claims(user, imsi).put("aud", client).put("nonce", nonce)
                .put("at_hash", Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOf(hash, 16)));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(UTF_8)) + "." + b64.encodeToString(c.toString().getBytes(UTF_8)) + ".";
    }

    private static String guid(JSONObject user) throws Exception {
        return UUID.nameUUIDFromBytes(user.getString("userID").getBytes(UTF_8)).toString();
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static JSONObject error(String error, String description) throws Exception {
        return new JSONObject().put("error", error).put("error_description", description);
    }

    /** The account APIs' error body: {status, requestError{code, message, variables}}. */
    private static void accountError(HttpExchange ex, int status, String code, String message, String... variables) throws Exception {
        send(ex, status, new JSONObject().put("status", "FAILED").put("requestError", new JSONObject().put("code", code)
                .put("message", message).put("variables", new JSONArray(Arrays.asList(variables)))));
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] b = body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.toString().startsWith("<") ? "text/html" : "application/json");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /** A JSON object's members, or a form/query string's pairs (decoded where they decode), as strings. */
    private static Map<String, String> fields(String body) throws Exception {
        if (!body.trim().startsWith("{")) return params(body);
        JSONObject o = new JSONObject(body);
        Map<String, String> m = new HashMap<>();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String n = k.next();
            m.put(n, o.optString(n));
        }
        return m;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(Map<String, String> m) {
        return m.entrySet().stream().map(e -> URLEncoder.encode(e.getKey(), UTF_8) + "=" + URLEncoder.encode(e.getValue(), UTF_8))
                .collect(Collectors.joining("&"));
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
