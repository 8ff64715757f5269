package monster.cloud.shivaphotoeditor.monsterCloudUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Shared helpers, and the bitmaps handed from one screen to the next. */
public class AppUtils {
    /** The store's details URL up to the package name. */
    public static final String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    /** The store page of the maker's apps. */
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Monster+Cloud";
    /** The photo handed to free crop, then the cut-out handed to photo editing. */
    public static Bitmap workingBitmap;
    /** The saved result shown by the result screen. */
    public static Bitmap resultBitmap;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
