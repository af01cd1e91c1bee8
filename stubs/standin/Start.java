/*
 * The start: runs the app in its host. Starts the sign-in stand-in, gives the phone a SIM (none with
 * -Dstart.sim=none), launches the activity that the manifest's LAUNCHER intent names (FNApplication is
 * created first) and prints each screen the app shows, until one waits for the user.
 * Run it with the README's start command (Maven runs it as a Robolectric test).
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        SignInServer server = SignInServer.start();
        try {
            Host.phone(!"none".equals(System.getProperty("start.sim")));
            Activity screen = Host.launch();
            while (true) {
                Host.idle(1000);
                System.out.println(Host.describe(screen));
                Intent next = Host.nextIntent(10_000);
                if (next == null) break;
                if (next.getComponent() == null) {
                    System.out.println("[another app] " + next);
                    break;
                }
                screen = Host.start(next);
            }
            System.out.println("(waiting for the user)");
        } finally {
            server.stop();
        }
    }
}
