/*
 * Moves and scales the view it is attached to. A one-finger drag adds the finger's movement in raw
 * screen coordinates to the view's translation. Once a second finger lands, movement instead sets
 * a uniform scale in proportion to the change in distance between the first two pointers. Gesture
 * state lives in the listener between events, so one instance tracks one gesture at a time.
 */
package gesture;

import android.view.MotionEvent;
import android.view.View;

/** Pans the view it is set on with one finger and pinch-scales it with two. */
public class ZoomTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float startSpacing;
    private float startScale;
    /**
     * Set by the second finger and cleared only by the next ACTION_DOWN, so lifting one finger
     * mid-pinch does not switch back to panning.
     */
    private boolean pinching;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                // Raw coordinates are used because translating the view moves its own coordinate
                // space, and view-relative positions would shift under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching) {
                    if (event.getPointerCount() > 1 && startSpacing > 0) {
                        // Example: fingers start 200 px apart at scale 1.0 and spread to 300 px,
                        // giving 1.0 * 300 / 200 = 1.5. The spacing check above avoids dividing by
                        // zero when both fingers start at one point.
                        float scale = startScale * spacing(event) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Distance between pointer indexes 0 and 1 in view coordinates. It is called only when at
        // least two pointers are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
