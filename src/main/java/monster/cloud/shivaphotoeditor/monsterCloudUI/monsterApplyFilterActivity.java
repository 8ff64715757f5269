/*
 * Previews a colour filter on the bitmap in monsterPhotoEditingActivity.editBitmap. On save it
 * draws that bitmap through the chosen filter into a new ARGB_8888 bitmap, writes it as a PNG to a
 * folder named after the app on external storage, and opens monsterImageStoreActivity. The filter
 * buttons store their choice in the filter field, and save reads that same field, so the preview
 * and the saved file use the same matrix. The saved path and bitmap are published in static fields
 * for the next screen.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;

/** Applies a colour filter to the edited image and saves it into the album folder. */
public class monsterApplyFilterActivity extends AppCompatActivity implements View.OnClickListener {
    /** The file last saved, shared by the result screen. */
    public static String savedImagePath;
    private ImageView filterImage;
    /**
     * Null means the original image, for both the preview and the save.
     */
    private ColorMatrix filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monster_activity_apply_filter);
        filterImage = findViewById(R.id.iv_filter_image);
        // editBitmap must already be set by the editing screen. It is shown as is, without a copy.
        filterImage.setImageBitmap(monsterPhotoEditingActivity.editBitmap);
        findViewById(R.id.filter_original).setOnClickListener(this);
        findViewById(R.id.filter_grey).setOnClickListener(this);
        findViewById(R.id.filter_sepia).setOnClickListener(this);
        findViewById(R.id.iv_save_filter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_original:
                filter = null;
                break;
            case R.id.filter_grey:
                filter = new ColorMatrix();
                // Saturation 0 maps each pixel to its luminance, which gives grey.
                filter.setSaturation(0);
                break;
            case R.id.filter_sepia:
                filter = new ColorMatrix();
                filter.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                // Applied after greying, scaling red by 1, green by 0.95 and blue by 0.82 gives a
                // warm tint: a grey of 200 becomes 200, 190, 164.
                tint.setScale(1f, 0.95f, 0.82f, 1f);
                filter.postConcat(tint);
                break;
            case R.id.iv_save_filter:
                save();
                // Returns early so saving does not reset the preview filter.
                return;
            default:
                return;
        }
        // Reached only from the three filter buttons. A null filter clears the preview.
        filterImage.setColorFilter(filter == null ? null : new ColorMatrixColorFilter(filter));
    }

    private void save() {
        Bitmap source = monsterPhotoEditingActivity.editBitmap;
        // Drawing into a fresh bitmap leaves editBitmap untouched, so another filter can still be
        // picked later.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (filter != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(filter));
        }
        // Drawing with this paint writes the colour filter into the pixels, while the preview only
        // filters at display time.
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name) + "/");
        // The mkdirs result is ignored. If the folder cannot be made, opening the stream fails and
        // the IOException branch shows a message.
        folder.mkdirs();
        // Files are named by save time in milliseconds, as IMG_<millis>.png.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }
        // Set only after a successful write, so the result screen never sees a path that failed.
        savedImagePath = file.getPath();
        AppUtils.resultBitmap = result;
        startActivity(new Intent(this, monsterImageStoreActivity.class));
    }
}
