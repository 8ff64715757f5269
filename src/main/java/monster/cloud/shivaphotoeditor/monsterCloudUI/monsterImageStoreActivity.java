/*
 * Final screen that shows the result bitmap from AppUtils.resultBitmap and offers sharing of the
 * saved image file. Tapping the thumbnail opens a dialog with the image at full width. The file at
 * monsterApplyFilterActivity.savedImagePath is exposed through a FileProvider content URI. Three
 * buttons send it to a specific app through one shared intent, and a fourth builds its own intent
 * and shows the system chooser. Back and home both return to monsterStartActivity, and a banner ad
 * is requested on every resume.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.ActivityHelper;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;
import monster.cloud.shivaphotoeditor.monsterCloudView.monsterCircleImageView;

public class monsterImageStoreActivity extends AppCompatActivity {

    ImageView shareIcon;
    monsterCircleImageView saveImage;
    ImageView facebookIcon;
    ImageView instagramIcon;
    ImageView whatsappIcon;
    Intent shareIntent;
    ImageView homeButton;
    LinearLayout adContainer;

    /**
     * Shows the same result bitmap full-width in a borderless dialog; it closes with Back but not
     * with a tap outside.
     */
    private void showFullImageDialog(){
        Dialog d=new Dialog(this);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.monster_image_store_view);
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(true);
        d.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = d.getWindow();
        // copyFrom keeps the window's existing attributes, so only width and height are
        // overridden.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
         ImageView fullImage=d.findViewById(R.id.fullimage);
       fullImage.setImageBitmap(AppUtils.resultBitmap);
        d.show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, monsterStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.monster_activity_image_store);

        // Installs a VM policy built with no checks enabled, replacing any VM policy set earlier
        // in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        TextView title = findViewById(R.id.title);

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the helper's home hook, then takes the same route as the Back key.
                ActivityHelper.onHomePressed();
                onBackPressed();
            }
        });

        saveImage=findViewById(R.id.saveimage);
        facebookIcon=findViewById(R.id.facebook);
        instagramIcon=findViewById(R.id.instagram);
        whatsappIcon=findViewById(R.id.whatsapp);
        shareIcon=findViewById(R.id.sharemore);

        adContainer = findViewById(R.id.lladholder);

        saveImage.setImageBitmap(AppUtils.resultBitmap);

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullImageDialog();
            }
        });

        // Shared intent prepared once here and reused by the three app-specific buttons.
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        try{

            String postData = "Hey, I use this "+getResources().getString(R.string.app_name)+ " and live my imagination, How's it ? install and show your imagination" +
                    "\nMay be you will also enjoy it.\n\no--------------------o\n\nVisit https://play.google.com/store/apps/details?id="+getPackageName() +" \nand install "+getResources().getString(R.string.app_name);
            // The authority is the package name plus ".provider" and must match a declared
            // provider; if getUriForFile throws, the empty catch leaves shareIntent with no type
            // or extras.
            Uri screenshotUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".provider",
                    new File(monsterApplyFilterActivity.savedImagePath));

            shareIntent.setType("image/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, postData);
            shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

        }catch (Exception ex){}


        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // Each app button checks that its package is installed, then sets that package
                    // on the shared intent; setPackage overwrites the previous target, so each
                    // click goes to its own app. Any exception, such as no matching activity,
                    // shows the same toast as a missing app.
                    if (AppUtils.isAppInstalled(monsterImageStoreActivity.this, "com.facebook.katana")) {

                        shareIntent.setPackage("com.facebook.katana");
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(monsterImageStoreActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }catch (Exception ex){
                    Toast.makeText(monsterImageStoreActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (AppUtils.isAppInstalled(monsterImageStoreActivity.this, "com.instagram.android")) {

                        shareIntent.setPackage("com.instagram.android");
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(monsterImageStoreActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }catch (Exception ex){
                    Toast.makeText(monsterImageStoreActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();                }
            }
        });

        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (AppUtils.isAppInstalled(monsterImageStoreActivity.this, "com.whatsapp")) {

                        shareIntent.setPackage("com.whatsapp");
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(monsterImageStoreActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }catch (Exception ex){
                    Toast.makeText(monsterImageStoreActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh local intent shadows the field, so package targets set by the other
                // buttons do not restrict the chooser.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                Uri screenshotUri = FileProvider.getUriForFile(
                        monsterImageStoreActivity.this,
                        getPackageName() + ".provider",
                        new File(monsterApplyFilterActivity.savedImagePath));

                shareIntent.setType("image/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey, I use this "+getResources().getString(R.string.app_name)+ " and live my imagination, How's it ? install and show your imagination" +
                        "\nMay be you will also enjoy it.\n\no--------------------o\n\nVisit https://play.google.com/store/apps/details?id="+getPackageName() +" \nand install "+getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                startActivity(Intent.createChooser(shareIntent,
                        "Share Image"));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-looks up adContainer under a different id than in onCreate and requests a banner each
        // time the screen resumes.
        adContainer = findViewById(R.id.ll_ad_container);
        ActivityHelper.showBannerAd(this, adContainer);
    }
}
