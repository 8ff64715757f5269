/*
 * Robolectric tests of the eraser screen and of the editing screen that opens it. Before each test
 * a 100 x 100 cut-out is put in monsterPhotoEditingActivity.editBitmap, red on the left half and
 * blue on the right; the eraser loads it on setup and writes its result back there on save. The
 * helpers map points of that 100 x 100 image through the EraserView's bitmap scale and image
 * matrix, so touches and alpha checks hit the same spot at any view size. Alpha 0 marks an erased
 * pixel and 255 an untouched one.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;
import monster.cloud.shivaphotoeditor.monsterCloudView.EraserView;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    private monsterImageEraserActivity eraser;
    private EraserView view;

    /** A cut-out whose left half is red and right half blue. */
    @Before
    public void openEraser() {
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.BLUE);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 100; y++) {
                cutOut.setPixel(x, y, Color.RED);
            }
        }
        // The static field has to be set before the activity is built, because the eraser takes
        // its bitmap during setup.
        monsterPhotoEditingActivity.editBitmap = cutOut;
        eraser = Robolectric.buildActivity(monsterImageEraserActivity.class).setup().get();
        // Idling runs layout and posted work, so the EraserView has its final bitmap and image
        // matrix before any touch.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup main = eraser.findViewById(R.id.main_rel);
        // The EraserView is taken as the second child of main_rel; if the children are reordered
        // this cast fails.
        view = (EraserView) main.getChildAt(1);
    }

    /** Chooses a tab and sets the offset to none. */
    private void tab(int id) {
        // The tab is clicked first, then its offset bar is set: Auto mode uses offset_seekbar1 and
        // every other tab uses offset_seekbar.
        eraser.findViewById(id).performClick();
        ((SeekBar) eraser.findViewById(id == R.id.iv_Auto ? R.id.offset_seekbar1 : R.id.offset_seekbar)).setProgress(300);
    }

    /** Touches the view at a point of the original cut-out (100 x 100). */
    private void touch(float x, float y) {
        // The view may hold the cut-out at another size. For a 300-pixel-wide final bitmap the
        // scale is 3, so (25, 50) becomes (75, 150) in bitmap pixels before the image matrix maps
        // it to view coordinates.
        float scale = view.getFinalBitmap().getWidth() / 100f;
        float[] point = {x * scale, y * scale};
        view.getImageMatrix().mapPoints(point);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point make one dab with no drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    private int alphaAt(float x, float y) {
        Bitmap bitmap = view.getFinalBitmap();
        // Scales a 100 x 100 point to the final bitmap the same way touch does; for example, x 25
        // on a 300-wide bitmap reads column 75.
        return Color.alpha(bitmap.getPixel((int) (x * bitmap.getWidth() / 100), (int) (y * bitmap.getHeight() / 100)));
    }

    private void pressAndWait(int id, int expectedAlpha) throws Exception {
        eraser.findViewById(id).performClick();
        // Undo and redo finish asynchronously. The loop polls up to 100 times, 20 ms apart, and
        // idles the main looper each time, so it waits about two seconds at most before the final
        // check.
        for (int i = 0; i < 100 && alphaAt(25, 50) != expectedAlpha; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedAlpha, alphaAt(25, 50));
    }

    @Test
    public void editingShowsCutOutOpensEraserAndShowsItsResult() {
        Bitmap cutOut = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The editing screen must show workingBitmap itself, and this is checked by identity, not
        // by pixels.
        AppUtils.workingBitmap = cutOut;
        monsterPhotoEditingActivity editing = Robolectric.buildActivity(monsterPhotoEditingActivity.class).setup().get();
        ImageView shown = editing.findViewById(R.id.iv_edit);
        assertSame(cutOut, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        editing.findViewById(R.id.iv_erase).performClick();
        ShadowActivity.IntentForResult forEraser = shadowOf(editing).getNextStartedActivityForResult();
        assertEquals(monsterImageEraserActivity.class.getName(), forEraser.intent.getComponent().getClassName());

        Bitmap erased = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The eraser's result travels through editBitmap, not through the result intent, so it is
        // set before RESULT_OK is delivered with null data.
        monsterPhotoEditingActivity.editBitmap = erased;
        shadowOf(editing).receiveResult(forEraser.intent, Activity.RESULT_OK, null);
        assertSame(erased, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        editing.findViewById(R.id.iv_next).performClick();
        assertEquals(monsterApplyFilterActivity.class.getName(), shadowOf(editing).getNextStartedActivity().getComponent().getClassName());
        // Next both opens the filter screen and finishes editing with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editing).getResultCode());
        assertTrue(editing.isFinishing());
    }

    @Test
    public void manualEraseThenUndoAndRedo() throws Exception {
        tab(R.id.iv_Manual);
        touch(25, 50);
        // (25, 50) lies in the red half and (75, 50) in the blue half, so one dab clears the
        // touched point while a point 50 units away keeps full alpha.
        assertEquals(0, alphaAt(25, 50));
        assertEquals(255, alphaAt(75, 50));
        pressAndWait(R.id.iv_Undo, 255);
        pressAndWait(R.id.iv_Redo, 0);
    }

    @Test
    public void autoEraseClearsSameColouredAreaOnly() {
        tab(R.id.iv_Auto);
        touch(25, 50);
        // Auto erase clears the touched colour across the area of that colour: far corners of the
        // red half go, while a blue point just past the boundary at x 50 stays.
        assertEquals(0, alphaAt(5, 5));
        assertEquals(0, alphaAt(45, 95));
        assertEquals(255, alphaAt(55, 50));
    }

    @Test
    public void restoreBringsErasedPixelsBack() {
        tab(R.id.iv_Manual);
        touch(25, 50);
        // Restore is applied at the spot that was just erased.
        tab(R.id.iv_Restore);
        touch(25, 50);
        Bitmap bitmap = view.getFinalBitmap();
        // width/4 and height/2 are the same spot as (25, 50), and it must be back to its original
        // red, not merely opaque.
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2));
    }

    @Test
    public void zoomDoesNotEditButPans() {
        tab(R.id.iv_Zoom);
        // In zoom mode a touch on the view changes no pixels.
        touch(25, 50);
        assertEquals(255, alphaAt(25, 50));
        ViewGroup main = eraser.findViewById(R.id.main_rel);
        long time = SystemClock.uptimeMillis();
        // Dragging main_rel from (10, 10) to (40, 30) must translate it by (30, 20), the distance
        // the finger moved.
        main.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30f, main.getTranslationX(), 0.01f);
        assertEquals(20f, main.getTranslationY(), 0.01f);
    }

    @Test
    public void saveReturnsEditedBitmap() {
        tab(R.id.iv_Manual);
        touch(25, 50);
        eraser.findViewById(R.id.iv_save).performClick();
        // Save hands back the very bitmap the view edited, not a copy.
        assertSame(view.getFinalBitmap(), monsterPhotoEditingActivity.editBitmap);
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        assertTrue(eraser.isFinishing());
    }
}
