/*
 * Fetches the app config on a background thread and falls back to AppConfig.failed on any
 * exception. Then, on the main thread, it stores the result in ActivityHelper.appConfig, opens the
 * home screen and closes itself. So whenever home is started from here, appConfig is already set
 * and not null.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.ActivityHelper;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppConfig;

/** The launcher: loads the app config from the config server, then opens home. */
public class monsterSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monster_activity_splash);
        final String configUrl = getString(R.string.config_url);
        // The network read blocks, so it runs off the main thread. The splash layout stays on
        // screen meanwhile, for up to the load's timeouts.
        new Thread(new Runnable() {
            public void run() {
                AppConfig config;
                try {
                    config = AppConfig.load(configUrl);
                } catch (Exception e) {
                    // No server or bad JSON: home opens with neither list nor dialog.
                    config = AppConfig.failed();
                }
                // A final copy is needed by the inner Runnable, because config is assigned in two
                // branches.
                final AppConfig loaded = config;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Assigned on the main thread before home starts, so home reads a config
                        // that is already in place.
                        ActivityHelper.appConfig = loaded;
                        startActivity(new Intent(monsterSplashActivity.this, monsterHomeActivity.class));
                        // finish removes the splash, so Back from home does not return here.
                        finish();
                    }
                });
            }
        }).start();
    }
}
