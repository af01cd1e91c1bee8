package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvarel.YesHttp.core.HttpMethod;
import com.dalvarel.YesHttp.core.StringRequest;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The library's HTTP engine reaches the stand-in at https://idp.example through the hosts file and the trust store. */
public class SignInServerWiringTest {
    private static SignInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignInServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static void passwordGrant(String password, AtomicReference<String> answer, AtomicReference<String> error) {
        YesHttpEngine.getInstance().send(new StringRequest(HttpMethod.POST, "https://idp.example/mga/sps/oauth/oauth20/token",
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String content) {
                        answer.set(content);
                    }
                }, e -> error.set(e.getMessage()), null, (short) 2) {
            @Override
            public void applyParams(Map<String, String> params) {
                params.put("grant_type", "password");
                params.put("username", "ann.lee");
                params.put("password", password);
            }
        });
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneGetsTokens() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>(), error = new AtomicReference<>();
        passwordGrant("Harbor#2030", answer, error);
        assertNull(answer.get());
        JSONObject refused = new JSONObject(error.get());
        assertEquals("invalid_grant", refused.getString("error"));
        assertEquals("950.1", refused.getString("error_description"));

        error.set(null);
        passwordGrant("Harbor#2031", answer, error);
        assertNull(error.get());
        assertEquals("Bearer", new JSONObject(answer.get()).getString("token_type"));
        assertTrue(server.last("/mga/sps/oauth/oauth20/token").body().contains("password=Harbor#2031"));
        assertEquals("idp.example", server.last("/mga/sps/oauth/oauth20/token").host());
    }
}
