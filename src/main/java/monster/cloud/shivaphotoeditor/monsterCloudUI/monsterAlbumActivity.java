/*
 * Shows the app's saved images as a single-column list, loaded from a folder named after the app
 * on external storage, and lets the user share, delete or view each one full screen. The static
 * creationPaths list is filled by scanFolder in onCreate and shared with AlbumAdapter, whose
 * callbacks pass a position that indexes it. When the list is empty, a prompt lets the user pick a
 * gallery image instead. The picked image is decoded into AppUtils.workingBitmap, which the crop
 * screen reads on start. When the crop screen later returns OK under request 101, this screen
 * closes too.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import adapters.AlbumAdapter;
import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.ActivityHelper;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;

public class monsterAlbumActivity extends AppCompatActivity implements AlbumAdapter.OnItemActionListener {
    /**
     * Being static, this list outlives the activity, so onCreate clears it before scanning; delete
     * and share look up entries by adapter position.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>();
    RecyclerView creationsRecycler;
    TextView noImageHint,noImageText;
    ImageView backButton,letsGoImage;
    AlbumAdapter adapter;
    private LinearLayout adContainer;
    LinearLayout letsGoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.monster_activity_album);

        backButton=findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without the clear, recreating the activity would append every file a second time.
        creationPaths.clear();
        // Path is external storage root + "/" + app_name + "/"; if the folder is missing,
        // listFiles returns null and the list stays empty.
        File mFolder = new File(Environment
                .getExternalStorageDirectory().getPath() + "/"+getResources().getString(R.string.app_name)+"/");
        scanFolder(mFolder);

        creationsRecycler = findViewById(R.id.rv_mycreation);
        noImageText=findViewById(R.id.noimage);
        noImageHint=findViewById(R.id.noimage1);
        letsGoLayout=findViewById(R.id.llset);
        letsGoImage=findViewById(R.id.ivletsgo);

        letsGoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // Request code 1111 is matched in onActivityResult to load the chosen image.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1111);
            }
        });

        creationsRecycler.setHasFixedSize(true);
        // A span count of 1 makes the grid a plain one-column list.
        creationsRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new AlbumAdapter(this, this, creationPaths);
        // The list is created at declaration, so the null test never fails and only the size
        // chooses the view set; the adapter is attached only when there is something to show.
        if (creationPaths != null&&creationPaths.size()>0) {
            creationsRecycler.setVisibility(View.VISIBLE);
            letsGoLayout.setVisibility(View.GONE);
            noImageText.setVisibility(View.GONE);
            noImageHint.setVisibility(View.GONE);
            letsGoImage.setVisibility(View.GONE);
            creationsRecycler.setAdapter(adapter);
        } else {
            letsGoLayout.setVisibility(View.VISIBLE);
            noImageHint.setVisibility(View.VISIBLE);
            noImageText.setVisibility(View.VISIBLE);
            letsGoImage.setVisibility(View.VISIBLE);
            creationsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the folder's entries from the last index to the first, so the last listed file appears
     * first. A file of 1024 bytes or less is only logged and left on disk; a larger one is kept if
     * its path contains ".jpg", ".png" or ".jpeg" anywhere, case-sensitively. For example a
     * 2048-byte "x.png" is added, while a 900-byte "y.png" and a 5000-byte "z.JPG" are not.
     */
    private void scanFolder(File mFolder) {
        File[] files = mFolder.listFiles();
        if (files == null) {
            System.out.println("Empty Folder");
            return;
        }
        for (int i = files.length-1; i >= 0; i--) {
            String path = files[i].toString();
            File f = new File(path);
            Log.d("" + f.length(), "" + f.length());
            if (f.length() <= 1024) {
                Log.e("Invalid Image", "Delete Image");
            } else if (f.toString().contains(".jpg") || f.toString().contains(".png") || f.toString().contains(".jpeg")) {
                creationPaths.add(path);
            }
            System.out.println(path);
        }
    }

    /**
     * Builds share text with the app name and a store link made from the package name, and
     * attaches the image at that position as a file URI.
     */
    @Override
    public void onShareClick(int position) {
        String title = "Hey, I use this " + this.getResources().getString(R.string.app_name) +
                " and live my imagination, How's it ? install and show your imagination"
                + "\nMay be you will also enjoy it.\n\no--------------------o\n"
                + "\nVisit https://play.google.com/store/apps/details?id=" + getPackageName() + " \n"
                + "and install " + this.getResources().getString(R.string.app_name);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(creationPaths.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * The position is captured when the dialog opens. On Yes, the file is removed from disk if it
     * still exists, then from the list, and the adapter is refreshed.
     */
    @Override
    public void onDeleteClick(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Delete Alert");
        alertDialog.setMessage("Are you sure to delete your creation ?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File image = new File(creationPaths.get(position));
                if (image.exists()) {
                    image.delete();
                }

                // An int argument selects ArrayList.remove(int), so the entry is removed by index,
                // not by value.
                creationPaths.remove(position);

                adapter.refreshItems();
                // Deleting the last image switches back to the empty-state prompt without
                // reloading the screen.
                if(creationPaths.size()==0){
                    letsGoLayout.setVisibility(View.VISIBLE);
                    noImageHint.setVisibility(View.VISIBLE);
                    noImageText.setVisibility(View.VISIBLE);
                    letsGoImage.setVisibility(View.VISIBLE);
                    creationsRecycler.setVisibility(View.GONE);
                }
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens a borderless, transparent dialog sized to the full display pixels; the 1.0 factors
     * keep width and height unchanged. The image comes from the path at that position.
     */
    @Override
    public void onImageClick(final int position) {
        Dialog dialog = new Dialog(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        double phoneHeight = displaymetrics.heightPixels;
        double phoneWidth = displaymetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.cancel();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.monster_album_items_view);
        dialog.getWindow().setLayout((int) (phoneWidth * 1.0), (int) (phoneHeight * 1.0));

        ImageView imageView = dialog.findViewById(R.id.iv_creationzoom);
        imageView.setImageURI(Uri.parse(creationPaths.get(position)));
        dialog.show();
    }


    /**
     * Only OK results are handled. A 1111 result loads the picked image into the shared bitmap and
     * opens the crop screen with 101. A 101 result means cropping and editing finished, so this
     * screen closes as well. A failed read shows a toast and stays here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1111 && data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    AppUtils.workingBitmap
                            = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                     startActivityForResult(new Intent(monsterAlbumActivity.this, monsterFreeCropActivity.class),
                            101);
                    overridePendingTransition(R.anim.slideleft1, R.anim.slideleft);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "This image can't be opened", Toast.LENGTH_LONG).show();
                }
            } else if(requestCode==101){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner is requested on each resume, not once in onCreate.
        adContainer=findViewById(R.id.ll_ad_container);
        ActivityHelper.showBannerAd(this, adContainer);
    }
}
