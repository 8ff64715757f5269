package monster.cloud.shivaphotoeditor.monsterCloudUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import monster.cloud.shivaphotoeditor.InAppClickHandler;
import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.ActivityHelper;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A relative path, so it resolves against the directory the tests run in.
     */
    private static final String STUB_CONFIG = "stubs/server/app_config.json";
    private HttpServer server;

    /** Serves the config on the loopback port the app's config_url names. */
    static HttpServer serveConfig(final String json) throws Exception {
        // A backlog of 0 uses the system default. The port is fixed, so a server left running
        // makes the next create fail to bind.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        // Every request to this path gets status 200 with the UTF-8 bytes of json and their exact
        // length, and close ends the exchange.
        server.createContext("/app_config.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Starts the manifest's launcher activity and returns home once the splash has opened it. */
    static monsterHomeActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is looked up from the manifest rather than named, so the test starts
        // whichever activity the manifest marks as launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        // The launcher activity starts home only after its background work is done, so this polls
        // up to 400 times, 25 ms apart, for about ten seconds in all. It idles the looper each
        // time until an activity has started.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        // home is built from the launcher's own intent, so any extras that intent carries reach
        // it.
        monsterHomeActivity home = Robolectric.buildActivity(monsterHomeActivity.class, next).setup().get();
        // the storage permission request is started as an activity too
        assertNotNull(shadowOf(home).getNextStartedActivity());
        return home;
    }

    private static String stubConfig() throws Exception {
        return new String(Files.readAllBytes(Paths.get(STUB_CONFIG)), StandardCharsets.UTF_8);
    }

    /**
     * Returns null when the click started no activity.
     */
    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void loadedConfigFillsAppsRowThatOpensStoreLinks() throws Exception {
        server = serveConfig(stubConfig());
        monsterHomeActivity home = launch();
        RecyclerView apps = home.findViewById(R.id.rv_splash);
        // With the stub config the apps row is shown with three entries, and since its showdialog
        // is "no", no dialog appears.
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertEquals(3, apps.getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
        // Tapping row 1 must open that app's market link.
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Uri.parse("market://details?id=monster.cloud.stickers"), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void failedOrMissingConfigOpensHomeWithoutListOrDialog() throws Exception {
        // A body that isn't JSON leaves the config with a false status; home then hides the apps
        // row and shows no dialog.
        server = serveConfig("not json");
        monsterHomeActivity home = launch();
        assertFalse(ActivityHelper.appConfig.getStatus());
        assertEquals(View.GONE, home.findViewById(R.id.rv_splash).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // home restored without the splash, as after the process was killed, has no config
        ActivityHelper.appConfig = null;
        home = Robolectric.buildActivity(monsterHomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.rv_splash).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogOpensRedirectLinkOrStore() throws Exception {
        // The edits turn the dialog on and make it an app-link update that points at another store
        // page. In this dialog txtDislike is hidden, and the rate button opens the redirect link
        // and closes the dialog.
        server = serveConfig(stubConfig().replace("\"showdialog\": \"no\"", "\"showdialog\": \"yes\"")
                .replace("\"is_applink\": \"no\"", "\"is_applink\": \"yes\"")
                .replace("\"redirect_app_link\": \"\"", "\"redirect_app_link\": \"market://details?id=monster.cloud.new\""));
        monsterHomeActivity home = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.txtDislike).getVisibility());
        dialog.findViewById(R.id.txtRate5Star).performClick();
        assertEquals(Uri.parse("market://details?id=monster.cloud.new"), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
        // Stopped here so the second server can bind the same fixed port.
        server.stop(0);

        // With the dialog on, no app link, and app_version raised from 12 to 13, the rate button
        // opens the store page for this app's own package.
        server = serveConfig(stubConfig().replace("\"showdialog\": \"no\"", "\"showdialog\": \"yes\"")
                .replace("\"app_version\": \"12\"", "\"app_version\": \"13\""));
        home = launch();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtRate5Star).performClick();
        assertEquals(Uri.parse(AppUtils.storeUrlPrefix + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void rateOpensMarketOrToastsWhenNothingCan() throws Exception {
        monsterHomeActivity home = launch();
        assertEquals(Uri.parse("market://details?id=monster.cloud.shivaphotoeditor"), tap(home, R.id.ivrateapp).getData());
        // checkActivities(true) makes Robolectric reject intents that no activity resolves, so the
        // second rate tap falls back to the toast.
        shadowOf(home.getApplication()).checkActivities(true);
        tap(home, R.id.ivrateapp);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesIconAndOpensChooser() throws Exception {
        monsterHomeActivity home = launch();
        Intent chooser = tap(home, R.id.ivshareapp);
        // Share writes the app icon as a PNG into the external cache and sends that file's URI
        // through a chooser.
        File icon = new File(home.getExternalCacheDir(), "Shiva Photo Editor.png");
        assertTrue(icon.length() > 0);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(icon), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void moreAppsOpensDeveloperPageOrToasts() throws Exception {
        monsterHomeActivity home = launch();
        assertEquals(Uri.parse(AppUtils.developerUrl), tap(home, R.id.ivmoreapp).getData());
        String developerUrl = AppUtils.developerUrl;
        // With developerUrl null, nothing starts and a toast is shown; the finally block restores
        // the static field so later tests see the real URL.
        AppUtils.developerUrl = null;
        try {
            assertNull(tap(home, R.id.ivmoreapp));
            assertEquals("Something wrong try letter...", ShadowToast.getTextOfLatestToast());
        } finally {
            AppUtils.developerUrl = developerUrl;
        }
    }

    @Test
    public void privacyShowsPolicyPage() throws Exception {
        Intent policy = tap(launch(), R.id.ivprivacy);
        assertEquals(monsterWebPolicyActivity.class.getName(), policy.getComponent().getClassName());
        monsterWebPolicyActivity screen = Robolectric.buildActivity(monsterWebPolicyActivity.class, policy).setup().get();
        WebView webView = screen.findViewById(R.id.webview);
        // The policy page is loaded from the same local host and port that serve the config.
        assertEquals("http://127.0.0.1:8765/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void homeRequestsStoragePermissions() throws Exception {
        monsterHomeActivity home = launch();
        // Home asks for the storage permissions with request code 1, two permissions in one
        // request.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void inAppMessageClickOpensActionUrl() throws Exception {
        monsterHomeActivity home = launch();
        // Clicking an in-app message must start an intent whose data is the action's URL.
        new InAppClickHandler(home).messageClicked(new InAppMessage("campaign"), new Action("https://example.org/offer"));
        assertEquals(Uri.parse("https://example.org/offer"), shadowOf(home).getNextStartedActivity().getData());
    }
}
