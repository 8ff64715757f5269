/*
 * Robolectric tests of the free-crop screen, where the user traces a shape over the photo in
 * AppUtils.workingBitmap and Done hands the captured result to photo editing through the same
 * field. The MaskView is the last child of crop_it and keeps its traced points and inside mode in
 * static fields, which the tests read directly. A trace that ends near where it began keeps the
 * inside; an open trace cuts away the traced shape. Trace coordinates are pixels of the view,
 * where the photo is already scaled.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;
import monster.cloud.shivaphotoeditor.monsterCloudView.MaskView;

@RunWith(RobolectricTestRunner.class)
public class FreeCropTest {

    /**
     * A plain blue photo, so every kept pixel reads BLUE and every removed pixel has alpha 0.
     */
    private monsterFreeCropActivity crop(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        AppUtils.workingBitmap = photo;
        return Robolectric.buildActivity(monsterFreeCropActivity.class).setup().get();
    }

    private static View maskView(monsterFreeCropActivity crop) {
        ViewGroup cropArea = crop.findViewById(R.id.crop_it);
        // The mask view is the child added last, on top of the photo.
        return cropArea.getChildAt(cropArea.getChildCount() - 1);
    }

    /** Traces a finger stroke through the points, given as x, y pairs. */
    static void trace(View view, int... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last is UP, and any pairs between are MOVE, so a
            // two-point stroke has no MOVE. Event times step by the array index, so each event
            // comes after the one before.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Taps Done and returns the capture handed to photo editing. */
    private static Bitmap done(monsterFreeCropActivity crop) {
        crop.findViewById(R.id.done).performClick();
        // Done's capture completes later on the main looper, so the clock is advanced 200 ms
        // before the started activity and the bitmap are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(monsterPhotoEditingActivity.class.getName(),
                shadowOf(crop).getNextStartedActivityForResult().intent.getComponent().getClassName());
        return AppUtils.workingBitmap;
    }

    @Test
    public void photoIsScaledToFitScreenKeepingAspect() {
        // A 100 x 50 photo is scaled up to a width between 250 and 320 on the test screen, and its
        // height stays half that width within 10 pixels.
        View mask = maskView(crop(100, 50));
        assertTrue(mask.getWidth() > 250 && mask.getWidth() <= 320);
        assertEquals(mask.getWidth() / 2, mask.getHeight(), 10);
    }

    @Test
    public void doneWithoutTraceIsRefused() {
        monsterFreeCropActivity crop = crop(100, 100);
        crop.findViewById(R.id.done).performClick();
        // With no traced points, Done only shows the "select" toast and starts nothing.
        assertEquals("select", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivityForResult());
    }

    @Test
    public void closedLoopKeepsInsideAndOpensEditingWithCapture() {
        monsterFreeCropActivity crop = crop(100, 100);
        // The square stroke ends at (60, 70), 10 pixels below where it began, and this is expected
        // to count as a closed loop.
        trace(maskView(crop), 60, 60, 250, 60, 250, 250, 60, 250, 60, 70);
        assertTrue(MaskView.isInsideMode());
        Bitmap capture = done(crop);
        // (155, 155) lies inside the traced square and keeps its blue; (300, 5) lies outside it
        // and is transparent.
        assertEquals(Color.BLUE, capture.getPixel(155, 155));
        assertEquals(0, Color.alpha(capture.getPixel(300, 5)));
    }

    @Test
    public void openTraceCutsAwayOnlyTheTracedShape() {
        monsterFreeCropActivity crop = crop(100, 100);
        // An open path runs from (300, 50) down to (300, 300) and then left to (50, 300).
        trace(maskView(crop), 300, 50, 300, 300, 50, 300);
        assertFalse(MaskView.isInsideMode());
        Bitmap capture = done(crop);
        // (230, 230) lies inside the shape formed when the path joins its end back to its first
        // point, so it is cleared.
        assertEquals(0, Color.alpha(capture.getPixel(230, 230)));
        // the cut starts at the first traced point, not at the corner
        assertEquals(Color.BLUE, capture.getPixel(100, 100));
    }

    @Test
    public void rotateSwapsSidesAndResetClearsTrace() {
        monsterFreeCropActivity crop = crop(100, 50);
        ViewGroup.LayoutParams before = crop.findViewById(R.id.crop_it).getLayoutParams();
        int width = before.width;
        int height = before.height;
        // Rotating swaps the crop area's layout width and height, for example 300 x 150 becomes
        // 150 x 300.
        crop.findViewById(R.id.rotate).performClick();
        ViewGroup.LayoutParams after = crop.findViewById(R.id.crop_it).getLayoutParams();
        assertEquals(height, after.width);
        assertEquals(width, after.height);

        trace(maskView(crop), 10, 10, 40, 40);
        // The down and up of the stroke record two points, and reset empties the static list.
        assertEquals(2, MaskView.points.size());
        crop.findViewById(R.id.reset).performClick();
        assertEquals(0, MaskView.points.size());
    }
}
