package monster.cloud.shivaphotoeditor.monsterCloudView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** Shows the photo to crop and records the finger's trace over it, in bitmap pixels. */
public class MaskView extends View {
    /** A trace ending within this many pixels of its start is a closed loop. */
    private static final int CLOSE_DISTANCE = 60;
    /** The current trace. */
    public static ArrayList<Point> points = new ArrayList<>();
    private final Bitmap bitmap;
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trace = new Path();

    public MaskView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setStrokeWidth(5);
        tracePaint.setColor(Color.YELLOW);
    }

    /** True when the trace is a closed loop, so its inside is kept; false for an open trace. */
    public static boolean isInsideMode() {
        if (points.size() < 3) {
            return false;
        }
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        return Math.hypot(first.x - last.x, first.y - last.y) <= CLOSE_DISTANCE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        trace.reset();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                trace.moveTo(points.get(i).x, points.get(i).y);
            } else {
                trace.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(trace, tracePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            points.add(new Point((int) event.getX(), (int) event.getY()));
            invalidate();
        }
        return true;
    }
}
