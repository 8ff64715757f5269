package monster.cloud.shivaphotoeditor.monsterCloudUtils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the home screen: holds the app config and the ad hooks. The ad parts are a stand-in:
 * no ad network is rebuilt here, so a banner is a plain bar with the word "Ad" and the
 * full-screen ad hooks show nothing.
 */
public class ActivityHelper extends AppCompatActivity {
    /** The config loaded from the config server by the launcher. */
    public static AppConfig appConfig;

    /** Where a full-screen ad would show when leaving home. */
    public void handleNavigation(Activity activity) {
    }

    /** Puts the placeholder banner into the container, replacing what it held. */
    public static void showBannerAd(Activity activity, LinearLayout container) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        container.removeAllViews();
        container.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (50 * activity.getResources().getDisplayMetrics().density));
    }

    /** Where a full-screen ad would show before editing. */
    public static void beforeEditing() {
    }

    /** Where a full-screen ad would show after the eraser saves. */
    public static void onSaveComplete(Activity activity) {
    }

    /** Where a full-screen ad would show when the result screen goes home. */
    public static void onHomePressed() {
    }
}
