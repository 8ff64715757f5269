/*
 * Robolectric tests of the album screen, which lists saved images from a "Shiva Photo Editor"
 * folder in external storage, and of the start screen that leads to it. The helpers create that
 * folder and write fixture files before the activity is built, because the album reads the folder
 * during setup. Tests then drive controls inside list rows through the RecyclerView's view holders
 * and read the started intents and dialogs from Robolectric shadows. The listed paths are read
 * from the activity's static creationPaths list, which every test sees after setup.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * mkdirs returns false when the folder already exists and that result is ignored, so repeated
     * calls in one test return the same folder.
     */
    static File albumFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Shiva Photo Editor");
        folder.mkdirs();
        return folder;
    }

    /** Writes a PNG of noise, so that it is well over 1 KB. */
    static File writeImage(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same pixels, and so the same file size, on every run. Random
        // noise barely compresses, so about 64 x 64 x 3 = 12288 bytes of colour stay far above 1
        // KB.
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private monsterAlbumActivity albumWithTwoImages() throws Exception {
        File folder = albumFolder();
        writeImage(new File(folder, "a.png"));
        // The .jpg name holds PNG bytes; the first test still expects this file listed, so the
        // album must not reject it by content.
        writeImage(new File(folder, "b.jpg"));
        // A 100-byte file falls below the 1 KB size the first test expects the album to skip.
        try (FileOutputStream small = new FileOutputStream(new File(folder, "small.png"))) {
            small.write(new byte[100]);
        }
        // setup runs create, start and resume, so the album reads the folder only after all three
        // files exist.
        return Robolectric.buildActivity(monsterAlbumActivity.class).setup().get();
    }

    /**
     * The position must be a row that has been laid out; for any other position
     * findViewHolderForAdapterPosition gives null.
     */
    private View rowControl(Activity album, int position, int id) {
        RecyclerView list = album.findViewById(R.id.rv_mycreation);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsImagesOverOneKilobyteInReverseOfFolderListing() throws Exception {
        monsterAlbumActivity album = albumWithTwoImages();
        List<String> expected = new ArrayList<>();
        for (File file : albumFolder().listFiles()) {
            if (!file.getName().equals("small.png")) {
                expected.add(file.toString());
            }
        }
        // The expected order is the folder listing with small.png removed, then reversed. If the
        // listing gives a.png then b.jpg, creationPaths must read b.jpg then a.png.
        Collections.reverse(expected);
        assertEquals(expected, monsterAlbumActivity.creationPaths);
        RecyclerView list = album.findViewById(R.id.rv_mycreation);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // llset is the empty-state panel; it is hidden while the list shows images.
        assertEquals(View.GONE, album.findViewById(R.id.llset).getVisibility());
    }

    @Test
    public void emptyFolderShowsEmptyStateWhoseLetsGoPicksAPhoto() {
        // No fixture files are written, and each test gets its own external storage, so the album
        // folder is empty.
        monsterAlbumActivity album = Robolectric.buildActivity(monsterAlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.llset).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.rv_mycreation).getVisibility());
        album.findViewById(R.id.ivletsgo).performClick();
        // The picker is wrapped in a chooser, so the ACTION_PICK intent is read from the chooser's
        // EXTRA_INTENT.
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }

    @Test
    public void shareSendsChosenFile() throws Exception {
        monsterAlbumActivity album = albumWithTwoImages();
        // Row 1 is the second entry of creationPaths, and sharing it must stream exactly that
        // file's file: URI through the chooser.
        rowControl(album, 1, R.id.tv_share).performClick();
        Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(monsterAlbumActivity.creationPaths.get(1))), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAfterYesRemovesFileAndRowThenEmptyState() throws Exception {
        monsterAlbumActivity album = albumWithTwoImages();
        File first = new File(monsterAlbumActivity.creationPaths.get(0));
        rowControl(album, 0, R.id.tv_delete).performClick();
        // Only the positive button of the confirmation deletes. The looper is then idled so that
        // work the click posted runs before the file and list are checked.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, monsterAlbumActivity.creationPaths.size());
        assertEquals(View.VISIBLE, album.findViewById(R.id.rv_mycreation).getVisibility());

        // The list is kept so its adapter count can still be read after the last deletion hides
        // it.
        RecyclerView list = album.findViewById(R.id.rv_mycreation);
        // After the first deletion the remaining image has moved up to position 0.
        rowControl(album, 0, R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.llset).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tappingRowShowsFullSizeDialog() throws Exception {
        monsterAlbumActivity album = albumWithTwoImages();
        // iv_creation is the row's thumbnail; tapping it must show a dialog whose iv_creationzoom
        // image already holds a drawable.
        rowControl(album, 0, R.id.iv_creation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.iv_creationzoom)).getDrawable());
    }

    @Test
    public void startScreenPicksPhotoIntoFreeCropAndOpensAlbum() throws Exception {
        monsterStartActivity start = Robolectric.buildActivity(monsterStartActivity.class).setup().get();
        // The creation button on the start screen opens the album with a plain startActivity.
        start.findViewById(R.id.ivcreation).performClick();
        assertEquals(monsterAlbumActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.ivpick).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // workingBitmap is cleared first, so the later non-null check proves the pick result
        // decoded the photo into it.
        AppUtils.workingBitmap = null;
        File photo = writeImage(new File(albumFolder(), "photo.png"));
        // Delivers RESULT_OK with the photo's file URI to the start screen as if the chooser had
        // returned it. The screen must then open free crop.
        shadowOf(start).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(AppUtils.workingBitmap);
        assertEquals(monsterFreeCropActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
