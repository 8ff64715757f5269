/*
 * Clips the image to the largest circle centred in the view, then lets the normal ImageView
 * drawing run inside that clip; the path is rebuilt on every draw from the current size, so it
 * follows layout changes.
 */
package monster.cloud.shivaphotoeditor.monsterCloudView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that shows its image cropped to a circle. */
public class monsterCircleImageView extends AppCompatImageView {
    private final Path circle = new Path();

    public monsterCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The shorter side sets the diameter: a 200 x 100 view gets a circle centred at (100, 50)
        // with radius 50.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
