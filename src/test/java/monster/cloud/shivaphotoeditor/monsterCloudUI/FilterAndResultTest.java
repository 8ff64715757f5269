/*
 * Robolectric tests of the filter screen, which saves the grey-filtered cut-out as a PNG in the
 * album folder, and of the result screen that shows and shares it. The filter screen publishes the
 * file path in the static monsterApplyFilterActivity.savedImagePath and the bitmap in the static
 * AppUtils.resultBitmap, and the result screen reads both. result() sets both directly, so the
 * result screen opens without running the filter. Shared files leave as content URIs of the app's
 * FileProvider authority.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class FilterAndResultTest {

    /**
     * FileProvider caches each authority's roots in a static map, which Robolectric keeps between
     * tests while it gives each test a new external storage folder.
     */
    @Before
    public void forgetProviderRoots() throws Exception {
        // sCache is private, so it is reached by reflection. Clearing it makes FileProvider
        // rebuild its roots from the current test's storage path.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            // The stream is closed once decoding ends; decodeStream returns null for bytes it
            // cannot decode.
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void greySaveWritesPngThatAlbumListsAndOpensResult() throws Exception {
        // The source is written next to the album folder rather than inside it, so the later album
        // listing holds only the saved output.
        File source = AlbumTest.writeImage(new File(AlbumTest.albumFolder().getParentFile(), "cut-out.png"));
        monsterPhotoEditingActivity.editBitmap = decode(source.getPath());
        monsterApplyFilterActivity filter = Robolectric.buildActivity(monsterApplyFilterActivity.class).setup().get();
        filter.findViewById(R.id.filter_grey).performClick();
        filter.findViewById(R.id.iv_save_filter).performClick();

        File saved = new File(monsterApplyFilterActivity.savedImagePath);
        assertEquals(AlbumTest.albumFolder(), saved.getParentFile());
        // The name must end in .png and the file must exceed 1 KB, the size the album needs before
        // it lists a file.
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 1024);
        int pixel = decode(saved.getPath()).getPixel(10, 20);
        // A grey pixel has equal red, green and blue; a delta of 1 allows for rounding in the
        // filter.
        assertEquals(Color.red(pixel), Color.green(pixel), 1);
        assertEquals(Color.green(pixel), Color.blue(pixel), 1);
        // The saved PNG and resultBitmap must agree at the same pixel, so the file holds the
        // bitmap the result screen shows.
        assertEquals(pixel, AppUtils.resultBitmap.getPixel(10, 20));
        assertEquals(monsterImageStoreActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());

        // Building the album afterwards reads the folder again, and the newly saved file must come
        // first in its list.
        Robolectric.buildActivity(monsterAlbumActivity.class).setup();
        assertEquals(monsterApplyFilterActivity.savedImagePath, monsterAlbumActivity.creationPaths.get(0));
    }

    private monsterImageStoreActivity result() throws Exception {
        // IMG_1.png is written into the album folder and resultBitmap is decoded from it, so the
        // screen opens as if the filter had just saved that file.
        monsterApplyFilterActivity.savedImagePath = AlbumTest.writeImage(new File(AlbumTest.albumFolder(), "IMG_1.png")).getPath();
        AppUtils.resultBitmap = decode(monsterApplyFilterActivity.savedImagePath);
        return Robolectric.buildActivity(monsterImageStoreActivity.class).setup().get();
    }

    @Test
    public void resultShowsImageAndFullSizeDialog() throws Exception {
        monsterImageStoreActivity store = result();
        ImageView preview = store.findViewById(R.id.saveimage);
        assertSame(AppUtils.resultBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        preview.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView full = dialog.findViewById(R.id.fullimage);
        assertSame(AppUtils.resultBitmap, ((BitmapDrawable) full.getDrawable()).getBitmap());
    }

    @Test
    public void sharesToInstalledAppOrToastsWhenMissing() throws Exception {
        // Only WhatsApp's package is installed in the shadow package manager, so its button shares
        // while the Facebook button finds no app.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        monsterImageStoreActivity store = result();
        shadowOf(store.getPackageManager()).installPackage(whatsapp);
        store.findViewById(R.id.whatsapp).performClick();
        Intent share = shadowOf(store).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI under the app's provider authority, not as a file:
        // URI.
        assertEquals("content", stream.getScheme());
        assertEquals("monster.cloud.shivaphotoeditor.provider", stream.getAuthority());

        store.findViewById(R.id.facebook).performClick();
        // With the app missing, the only effect is a toast; no activity is started.
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void sharesThroughChooserAndHomeGoesBackToStart() throws Exception {
        monsterImageStoreActivity store = result();
        store.findViewById(R.id.sharemore).performClick();
        Intent chooser = shadowOf(store).getNextStartedActivity();
        // The share intent is wrapped in a chooser and read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("monster.cloud.shivaphotoeditor.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        store.findViewById(R.id.home).performClick();
        Intent start = shadowOf(store).getNextStartedActivity();
        assertEquals(monsterStartActivity.class.getName(), start.getComponent().getClassName());
        // CLEAR_TOP brings back the existing start screen instead of stacking a new one, and the
        // result screen finishes.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(store.isFinishing());
    }
}
