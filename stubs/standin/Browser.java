/*
 * Stands in for the phone's browser (the Custom Tab the app opens for an agency sign-in) and for the
 * system's hand-back of an app link: it loads the page a VIEW intent names, fills the page's sign-in
 * form with the user's ID and password and posts it, follows the redirects, and when a redirect goes
 * to a link an app's manifest claims, delivers that link as the system does: a VIEW intent resolved
 * to the claiming activity.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Browser {
    private static final Pattern INPUT = Pattern.compile("<input[^>]*name=\"([^\"]+)\"([^>]*)>");

    private Browser() {
    }

    /** Opens the intent's page, signs in on its form; returns the app link the sign-in leads to, or null when it leads to none. */
    public static Intent signIn(Intent view, String user, String password) throws IOException {
        String page = view.getDataString();
        HttpURLConnection get = open(page);
        String form = read(get);
        StringBuilder fields = new StringBuilder();
        for (Matcher m = INPUT.matcher(form); m.find(); ) {
            String value = m.group(2).contains("type=\"password\"") ? password : user;
            fields.append(fields.length() == 0 ? "" : "&").append(m.group(1)).append('=').append(URLEncoder.encode(value, UTF_8));
        }
        HttpURLConnection post = open(page); // the form posts to its own page
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(fields.toString().getBytes(UTF_8));
        }
        for (HttpURLConnection c = post; ; ) {
            String location = c.getHeaderField("Location");
            read(c);
            if (location == null) return null;
            Intent link = link(location);
            if (link != null) return link;
            c = open(location);
        }
    }

    /** A link the browser goes to: the VIEW intent the system hands to the app that claims it, or null when none does. */
    public static Intent link(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo app = Host.app().getPackageManager().resolveActivity(link, 0);
        return app == null ? null : link.setClassName(app.activityInfo.packageName, app.activityInfo.name);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), UTF_8);
        }
    }
}
