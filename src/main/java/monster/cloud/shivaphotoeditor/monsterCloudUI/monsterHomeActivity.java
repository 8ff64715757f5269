/*
 * Runs the app's home screen: a full-screen layout with an animated panel, five image buttons and
 * a horizontal list built from the shared remote config. onCreate builds the views, wires the
 * buttons to the start screen, the privacy page, a store rating, the developer page and an image
 * share, asks for storage permissions, hooks up Firebase In-App Messaging and may show an update
 * dialog. onResume reloads the banner ad and the list each time the screen comes to the front,
 * reading the static ActivityHelper.appConfig that the update dialog also reads. The permission
 * request and its result handler share request code 1, and the click handler made in onCreate is
 * removed in onDestroy.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import adapters.AppListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import monster.cloud.shivaphotoeditor.InAppClickHandler;
import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.ActivityHelper;

/**
 * Extends ActivityHelper, whose static appConfig, showBannerAd and handleNavigation are used here;
 * appConfig may be null until it loads, so reads of it here check for null first.
 */
public class monsterHomeActivity extends ActivityHelper {

    ImageView privacyButton;
    ImageView moreAppButton;
    ImageView shareButton;
    ImageView rateButton;

    ImageView startButton;
    LinearLayout cloudLayout;
    LinearLayout adContainer;
    RecyclerView splashList;
    /**
     * Replaced on each onResume that finds config data, so it wraps the list current at that
     * resume.
     */
    private AppListAdapter adapter;
    /**
     * Held in a field so the same instance can be removed from the Firebase singleton in
     * onDestroy.
     */
    private InAppClickHandler clickHandler;

    /**
     * Returns true when nothing has to be asked: below API 23 runtime permissions don't exist, and
     * a granted permission needs no request. Otherwise the permission is queued and the result is
     * whether the system would show a rationale, which is false both on a first request and after
     * the user chose not to be asked again.
     */
    private boolean addPermissionToRequest(List<String> permissionsToRequest, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        permissionsToRequest.add(permission);
        return shouldShowRequestPermissionRationale(permission);
    }

    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionLabels = new ArrayList<>();
            List<String> permissionsToRequest = new ArrayList<>();
            // A label is recorded only when the permission is missing and no rationale applies.
            if (!addPermissionToRequest(permissionsToRequest, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionLabels.add("Read Storage");
            }
            if (!addPermissionToRequest(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionLabels.add("Write Storage");
            }
            // Skips the system dialog when both are already granted; code 1 is the one
            // onRequestPermissionsResult handles.
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);
            }
        }
    }

    private void showUpdateDialog() {
        // Nothing is shown offline, before the config loads, or unless its showdialog value is
        // exactly yes. A config with a non-empty redirect link gets the link dialog; otherwise the
        // store dialog appears only when the config's app_version, parsed as an integer, exceeds
        // 12, and a non-numeric value makes Integer.parseInt throw.
        if (AppUtils.isNetworkAvailable(this) && ActivityHelper.appConfig != null && ActivityHelper.appConfig.getShowdialog().equals("yes")) {
            if (ActivityHelper.appConfig.getIs_applink().equals("yes") && !ActivityHelper.appConfig.getRedirect_app_link().equals("")) {
                Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
                // The no-title feature must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_update);
                // Back presses and outside taps can't close it, so it goes away only through its
                // buttons.
                dialog.setCancelable(false);
                TextView rate5Star = dialog.findViewById(R.id.txtRate5Star);
                TextView dislike = dialog.findViewById(R.id.txtDislike);
                // Only the rate button is left, so the user has to tap it to leave the dialog.
                dislike.setVisibility(View.GONE);

                rate5Star.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityHelper.appConfig.getRedirect_app_link())));
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(monsterHomeActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        } finally {
                            // Runs after either outcome, so a failed launch still closes the
                            // dialog.
                            dialog.dismiss();
                        }
                    }
                });

                dislike.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (Integer.parseInt(ActivityHelper.appConfig.getApp_version()) > 12) {
                Dialog versionDialog = new Dialog(this, android.R.style.Theme_Translucent);
                versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                versionDialog.setContentView(R.layout.dialog_update);
                versionDialog.setCancelable(false);
                TextView rate5Star = versionDialog.findViewById(R.id.txtRate5Star);
                TextView dislike = versionDialog.findViewById(R.id.txtDislike);

                rate5Star.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // Opens this app's own store page, built from the shared prefix and
                            // the running package name, rather than the config link.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.storeUrlPrefix + getPackageName())));
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(monsterHomeActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        } finally {
                            versionDialog.dismiss();
                        }
                    }
                });

                dislike.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        versionDialog.dismiss();
                    }
                });
                versionDialog.show();
            }
        }
    }

    private void openWebLink() {
        // The return after a successful launch is what keeps the toast below from showing.
        if (AppUtils.developerUrl != null) {
            Uri parse = Uri.parse(AppUtils.developerUrl);
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            try {
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException unused) {
            }
        }
        // Shown when developerUrl is null or no installed app can open it.
        Toast.makeText(this, "Something wrong try letter...", Toast.LENGTH_LONG).show();
    }

    private void shareApp() {
        // Swapping in an empty VM policy turns off StrictMode's file-URI exposure check, which on
        // API 24 and later would otherwise throw when the file Uri below is sent to another app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // The icon is written under a fixed name in the external cache, so each share overwrites
        // the previous copy.
        File file = new File(getExternalCacheDir() + "/" + getResources().getString(R.string.app_name) + ".png");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            icon.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            // A write failure is reported, so the share is never sent with a missing image.
            Toast.makeText(this, "Something wrong try letter...", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        // The text names the app twice and points to its store listing by this package name.
        intent.putExtra("android.intent.extra.TEXT", "Hey, I use this " + getResources().getString(R.string.app_name) + "\nWhat about you ?\nMay be you will also enjoy it.\n\no--------------------o\n\nVisit https://play.google.com/store/apps/details?id=" + getPackageName() + " \nand install " + getResources().getString(R.string.app_name));
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    public void rateApp() {
        // Builds the store link from the market scheme directly; a device with no handler for it
        // gets the toast instead of a crash.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 101 also closes this screen.
        if (resultCode == RESULT_OK && requestCode == 101) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for this whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.monster_activity_home);
        cloudLayout = findViewById(R.id.llcloud);
        findViewById(R.id.lladholder);
        AnimationUtils.loadAnimation(this, R.anim.flip_anim);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.movelefttoright);
        // The animation runs when the panel is first drawn, since the loaded animation has no
        // start time set.
        cloudLayout.setAnimation(loadAnimation);
        startButton = findViewById(R.id.ivstart);
        privacyButton = findViewById(R.id.ivprivacy);
        moreAppButton = findViewById(R.id.ivmoreapp);
        shareButton = findViewById(R.id.ivshareapp);
        rateButton = findViewById(R.id.ivrateapp);

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                monsterHomeActivity.this.startActivity(new Intent(monsterHomeActivity.this, monsterStartActivity.class));
                // The transition has to follow startActivity to apply to this launch;
                // handleNavigation is then called with this screen.
                overridePendingTransition(R.anim.slideleft1, R.anim.slideleft);
                handleNavigation(monsterHomeActivity.this);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rateApp();
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(monsterHomeActivity.this, monsterWebPolicyActivity.class));
                overridePendingTransition(R.anim.slideleft1, R.anim.slideleft);
            }
        });

        moreAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                monsterHomeActivity.this.openWebLink();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                monsterHomeActivity.this.shareApp();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
        FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(true);
        FirebaseInAppMessaging.getInstance().j(Boolean.TRUE);
        clickHandler = new InAppClickHandler(this);
        FirebaseInAppMessaging inAppMessaging = FirebaseInAppMessaging.getInstance();
        inAppMessaging.a(clickHandler);
        // Campaigns set to trigger on the home_screen event can appear each time this screen is
        // created.
        FirebaseInAppMessaging.getInstance().triggerEvent("home_screen");
        // Called on every onCreate, so a recreated screen, for example after rotation, can show
        // the dialog again.
        showUpdateDialog();
    }

    @Override
    protected void onDestroy() {
        // The singleton would otherwise keep this screen alive through its click handler.
        FirebaseInAppMessaging.getInstance().removeClickListener(clickHandler);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes go to the superclass untouched.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Map<String, Integer> results = new HashMap<>();
        // Both permissions default to granted so that a permission left out of the request,
        // because it was already granted, still counts as granted in the check below.
        results.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        results.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Actual results overwrite the defaults, matched to permissions by index. Example: if only
        // WRITE was asked for and denied, the map holds WRITE denied and READ granted, so the
        // check below is true; if the request was interrupted and both arrays are empty, both stay
        // granted.
        for (int i = 0; i < permissions.length; i++) {
            results.put(permissions[i], grantResults[i]);
        }
        if (results.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Nothing is done when a storage permission is denied.
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad container is looked up and the banner requested on every resume, not only on
        // create.
        showBannerAd(this, adContainer = findViewById(R.id.ll_ad_container));
        splashList = findViewById(R.id.rv_splash);
        // The list is filled only when online and the config has loaded with status true.
        // Otherwise, its visibility is left unchanged.
        if (AppUtils.isNetworkAvailable(this) && ActivityHelper.appConfig != null && ActivityHelper.appConfig.getStatus()) {
            if (ActivityHelper.appConfig.getData() == null || ActivityHelper.appConfig.getData().size() <= 0) {
                splashList.setVisibility(View.GONE);
                return;
            }
            splashList.setVisibility(View.VISIBLE);
            // A horizontal grid with a span count of 1 lays the items out in a single scrolling
            // row.
            splashList.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
            // A new adapter over the config's data is set each time, so a changed config shows on
            // the next resume. Example: data of size 0 hides the list at the check above and
            // returns before reaching this point.
            adapter = new AppListAdapter(this, ActivityHelper.appConfig.getData());
            splashList.setAdapter(adapter);
        }
    }
}
