package monster.cloud.shivaphotoeditor.monsterCloudUtils;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

/**
 * The app's Application. WorkManager is initialised here, on demand through
 * Configuration.Provider, so that the no-argument WorkManager.getInstance() works.
 */
public class Myapplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        WorkManager.getInstance(this);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
