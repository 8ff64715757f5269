/*
 * Edits a mutable ARGB_8888 copy of the bitmap given to setImageBitmap. Touches are mapped through
 * the inverse of the image matrix into bitmap pixels. Mode 1 clears a circle, mode 4 repaints a
 * circle from an unchanged copy of the input, and mode 2 flood-fills transparency outward from the
 * touched pixel over neighbours of similar colour. Each ACTION_DOWN first copies the current
 * bitmap onto the undo stack and clears redo, and undo and redo swap whole bitmaps between the two
 * stacks.
 */
package monster.cloud.shivaphotoeditor.monsterCloudView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayDeque;

/**
 * Erases the image it shows. Modes: 0 no editing (zoom), 1 manual erase, 2 auto erase by colour,
 * 4 restore, 5 the overlay (no editing). Each stroke or auto-erase tap is one undo step.
 */
public class EraserView extends AppCompatImageView {
    private Bitmap bitmap;
    /**
     * Each entry is a full-size bitmap copy, so memory grows with every stroke, and nothing here
     * caps the count.
     */
    private final ArrayDeque<Bitmap> undoSteps = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoSteps = new ArrayDeque<>();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Uses a shader of the unchanged input, so a restore circle puts back the original pixels at
     * the same spot.
     */
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean eraseEnabled;
    private int mode;
    /**
     * Vertical distance in view pixels between the finger and the edit point. It is 0 until set.
     */
    private int offset;
    /**
     * Brush radius in view pixels, converted to bitmap pixels when drawing.
     */
    private int radius = 28;
    /**
     * Per-channel tolerance for auto erase, on the 0 to 255 scale.
     */
    private int threshold = 30;
    /**
     * -1 means no cursor, and onDraw then skips it.
     */
    private float cursorX = -1;
    private float cursorY = -1;

    public EraserView(Context context) {
        super(context);
        // CLEAR makes every pixel it draws fully transparent.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The immutable copy feeds restorePaint and the mutable copy is the one edited, so bm
        // itself is never drawn on.
        Bitmap original = bm.copy(Bitmap.Config.ARGB_8888, false);
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        restorePaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The stacks hold states of the previous image, so they are dropped when a new one
        // arrives.
        undoSteps.clear();
        redoSteps.clear();
        super.setImageBitmap(bitmap);
    }

    public void setEraseEnabled(boolean enabled) {
        eraseEnabled = enabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    public void undo() {
        step(undoSteps, redoSteps);
    }

    public void redo() {
        step(redoSteps, undoSteps);
    }

    private void step(ArrayDeque<Bitmap> from, ArrayDeque<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        to.push(bitmap);
        // The current bitmap goes onto the opposite stack before the popped one is shown, so undo
        // followed by redo returns to the same state.
        bitmap = from.pop();
        super.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event pass on, for example to a zoom listener, when editing is
        // off or the mode is 0, 5 or unknown.
        if (!eraseEnabled || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        // The edited point sits offset pixels above the finger, so the finger does not hide it.
        cursorX = event.getX();
        cursorY = event.getY() - offset;
        Matrix toBitmap = new Matrix();
        // The inverse maps view coordinates to bitmap pixels, taking scale and position into
        // account. With the image drawn at scale 2 and no translation, a touch at (100, 60) maps
        // to (50, 30).
        getImageMatrix().invert(toBitmap);
        float[] point = {cursorX, cursorY};
        toBitmap.mapPoints(point);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The pre-stroke state is pushed so undo returns to it, and redo history no longer
            // applies after a new edit.
            undoSteps.push(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            redoSteps.clear();
        }
        if (mode == 2) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Auto erase acts once per touch-down, and moves are ignored.
                eraseSimilar((int) point[0], (int) point[1]);
            }
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // mapRadius converts the brush to bitmap pixels: radius 28 at display scale 2 gives
            // 14.
            new Canvas(bitmap).drawCircle(point[0], point[1], toBitmap.mapRadius(radius),
                    mode == 1 ? erasePaint : restorePaint);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Hides the cursor once the finger lifts.
            cursorX = -1;
        }
        invalidate();
        return true;
    }

    /** Clears the area connected to (x, y) whose colour lies within threshold of that pixel's. */
    private void eraseSimilar(int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        // Reads all pixels into one array, edits them there and writes them back once, instead of
        // calling per pixel.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        if (Color.alpha(target) == 0) {
            return;
        }
        // Each pixel is pushed at most once, because it is zeroed when pushed, so width*height
        // bounds the stack.
        int[] stack = new int[width * height];
        int size = 0;
        stack[size++] = y * width + x;
        // Zero doubles as the visited mark. Erased pixels become transparent black and are never
        // pushed again.
        pixels[y * width + x] = 0;
        while (size > 0) {
            int index = stack[--size];
            int px = index % width;
            int py = index / width;
            // Four-neighbour fill, where -1 marks a neighbour beyond an image edge.
            int[] neighbours = {px > 0 ? index - 1 : -1, px < width - 1 ? index + 1 : -1,
                    py > 0 ? index - width : -1, py < height - 1 ? index + width : -1};
            for (int next : neighbours) {
                // Each neighbour is compared with the start colour, not with the pixel it was
                // reached from, so the fill cannot drift along a gradient. With threshold 30 and a
                // target of (200,100,50,255), (220,90,60,255) is erased but (240,100,50,255) is
                // not.
                if (next >= 0 && pixels[next] != 0 && isSimilar(pixels[next], target)) {
                    pixels[next] = 0;
                    stack[size++] = next;
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean isSimilar(int color, int target) {
        // Alpha is compared too, so pixels much more transparent than the target stop the fill.
        return Math.abs(Color.red(color) - Color.red(target)) <= threshold
                && Math.abs(Color.green(color) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(target)) <= threshold
                && Math.abs(Color.alpha(color) - Color.alpha(target)) <= threshold;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No cursor in auto-erase mode, which acts on a single tap.
        if (cursorX >= 0 && mode != 2) {
            // Drawn in view coordinates at the unconverted radius, so it matches the brush size as
            // seen on screen.
            canvas.drawCircle(cursorX, cursorY, radius, cursorPaint);
        }
    }
}
