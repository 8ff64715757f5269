/*
 * Holds the remote settings: a status flag, dialog and redirect strings, a version string and a
 * list of other apps. load fetches the JSON over HTTP with 5-second connect and read timeouts,
 * reads the whole body as UTF-8 and passes it to fromJson, which fills a fresh instance. failed
 * returns an instance that keeps the field defaults.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The app config served by the maker's config server. */
public class AppConfig {

    /** One of the maker's other apps. */
    public static class AppData {
        private final String app_name;
        private final String app_link;

        AppData(String app_name, String app_link) {
            this.app_name = app_name;
            this.app_link = app_link;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getApp_link() {
            return app_link;
        }
    }

    private boolean status;
    /**
     * These defaults are what failed returns. fromJson overwrites each of them, because their keys
     * are required.
     */
    private String showdialog = "no";
    private String is_applink = "no";
    private String redirect_app_link = "";
    private String app_version = "0";
    /**
     * Filled only by fromJson. getData returns this list itself, not a copy.
     */
    private List<AppData> data = new ArrayList<>();

    public boolean getStatus() {
        return status;
    }

    public String getShowdialog() {
        return showdialog;
    }

    public String getIs_applink() {
        return is_applink;
    }

    public String getRedirect_app_link() {
        return redirect_app_link;
    }

    public String getApp_version() {
        return app_version;
    }

    public List<AppData> getData() {
        return data;
    }

    /** The config used when the server cannot be read: status false, no dialog, no apps. */
    public static AppConfig failed() {
        return new AppConfig();
    }

    public static AppConfig fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        AppConfig config = new AppConfig();
        // getBoolean and getString throw JSONException when a key is missing or has the wrong
        // type. So these five keys are required, while data may be absent.
        config.status = object.getBoolean("status");
        config.showdialog = object.getString("showdialog");
        config.is_applink = object.getString("is_applink");
        config.redirect_app_link = object.getString("redirect_app_link");
        config.app_version = object.getString("app_version");
        // optJSONArray returns null when data is missing or not an array. The loop condition then
        // skips it and the list stays empty.
        JSONArray apps = object.optJSONArray("data");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            // Each entry needs both app_name and app_link, or the whole parse fails.
            config.data.add(new AppData(app.getString("app_name"), app.getString("app_link")));
        }
        return config;
    }

    /** Reads the config from the server; blocks, so it is called off the main thread. */
    public static AppConfig load(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The 5000 ms connect and read limits bound how long the splash waits on a slow server.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // getInputStream throws IOException for HTTP error statuses, so an error page is never
        // parsed.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and the > 0 test also stops on a read of 0 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return fromJson(out.toString("UTF-8"));
        } finally {
            // disconnect runs after the stream closes, whether parsing succeeded or threw.
            connection.disconnect();
        }
    }
}
