/*
 * Lets the user erase or restore parts of the bitmap held in
 * monsterPhotoEditingActivity.editBitmap, and writes the result back to that same static field.
 * initViews wires every control, then posts setupEditor to run after mainLayout has been laid out.
 * setupEditor scales the bitmap to the layout, creates two stacked EraserView instances and sets
 * initial slider values. Each tool button follows the same order: resetSelection,
 * hideOptionPanels, highlight one tool, then set the eraserView mode. The modes are 0 for zoom, 1
 * for manual, 2 for auto and 4 for restore. eraserView exists only after setupEditor has run, and
 * every seek-bar listener and click handler uses it.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gesture.ZoomTouchListener;
import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.ActivityHelper;
import monster.cloud.shivaphotoeditor.monsterCloudView.BitmapScaler;
import monster.cloud.shivaphotoeditor.monsterCloudView.EraserView;

public class monsterImageEraserActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView autoIcon;
    private TextView autoText;
    public LinearLayout autoButton;
    private FrameLayout animatedFrame;
    private ImageView backButton;
    /**
     * Main editing surface; created in setupEditor and receives all mode, offset, radius and
     * threshold changes.
     */
    private EraserView eraserView;
    private SeekBar thresholdSeekBar;
    private RelativeLayout mainLayout;
    private ImageView manualIcon;
    private TextView manualText;
    public LinearLayout manualButton;
    /**
     * Second EraserView placed beneath eraserView in mode 5 with erasing disabled; every tool
     * click keeps it GONE.
     */
    private EraserView overlayView;
    private ImageView redoButton;
    private SeekBar offsetSeekBar;
    private SeekBar autoOffsetSeekBar;
    private SeekBar radiusSeekBar;
    private ImageView restoreIcon;
    private TextView restoreText;
    public LinearLayout restoreButton;
    private ImageView zoomIcon;
    private TextView zoomText;
    public LinearLayout zoomButton;
    private ImageView saveButton;
    private ImageView undoButton;
    /**
     * Coloured bars under the four tool buttons; resetSelection greys them all and each tool click
     * recolours its own.
     */
    View zoomIndicator;
    View manualIndicator;
    View autoIndicator;
    View restoreIndicator;
    private LinearLayout thresholdLayout;
    private LinearLayout offsetLayout;
    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout.
     */
    private void initViews() {
        this.backButton = findViewById(R.id.iv_Back);
        this.backButton.setOnClickListener(this);
        this.saveButton = findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);
        this.zoomButton = findViewById(R.id.iv_Zoom);
        this.zoomButton.setOnClickListener(this);
        this.restoreButton = findViewById(R.id.iv_Restore);
        this.restoreButton.setOnClickListener(this);
        this.autoButton = findViewById(R.id.iv_Auto);
        this.autoButton.setOnClickListener(this);
        this.manualButton = findViewById(R.id.iv_Manual);
        this.manualButton.setOnClickListener(this);
        this.redoButton = findViewById(R.id.iv_Redo);
        this.redoButton.setOnClickListener(this);
        this.undoButton = findViewById(R.id.iv_Undo);
        this.undoButton.setOnClickListener(this);

        zoomIndicator = findViewById(R.id.v_Zoom);
        manualIndicator= findViewById(R.id.v_Manual);
        autoIndicator = findViewById(R.id.v_Auto);
        restoreIndicator= findViewById(R.id.v_Restore);

        this.offsetLayout = findViewById(R.id.lay_offset_seek);
        this.radiusSeekBar = findViewById(R.id.radius_seekbar);
        this.offsetSeekBar = findViewById(R.id.offset_seekbar);
        this.thresholdLayout = findViewById(R.id.lay_threshold_seek);
        this.thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        this.autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);
        // Both offset bars share one listener; progress is shifted by 300 to allow negative offsets
        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to offset as progress - 300: progress 0 gives -300, 300 gives 0,
                // and 500 gives 200.
                eraserView.setOffset(progress - 300);
                eraserView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        this.autoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        this.offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        this.mainLayout = findViewById(R.id.main_rel);
        // Deferring to the message queue lets mainLayout be measured first, so getWidth/getHeight
        // in setupEditor return real sizes instead of 0 as they would during onCreate.
        this.mainLayout.post(new Runnable() {
            public void run() {
                setupEditor(monsterPhotoEditingActivity.editBitmap);
            }
        });
        this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius is progress + 10, so the minimum is 10 at progress 0; the initial
                // progress of 18 gives 28.
                eraserView.setRadius(progress + 10);
                eraserView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Threshold is progress + 10; the initial progress of 20 from setupEditor gives
                // 30.
                eraserView.setThreshold(thresholdSeekBar.getProgress() + 10);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.restoreIcon = findViewById(R.id.image_restore);
        this.restoreText = findViewById(R.id.ttrestore);
        this.zoomIcon = findViewById(R.id.image_zoom);
        this.zoomText = findViewById(R.id.ttzoom);
        this.autoIcon = findViewById(R.id.image_auto);
        this.autoText = findViewById(R.id.ttauto);
        this.manualIcon =  findViewById(R.id.image_manual);
        this.manualText =  findViewById(R.id.tt_manual);
        animatedFrame = findViewById(R.id.bootmlayer);
        // Kept last because it recolours the icon and text views looked up just above; the screen
        // starts with no tool highlighted.
        resetSelection();
    }
    /**
     * Paints all four indicators, labels and icons in the unselected colour, so a tool click can
     * highlight exactly one afterwards.
     */
    private void resetSelection(){
        zoomIndicator.setBackgroundColor(getResources().getColor(R.color.viewselectednon));
        manualIndicator.setBackgroundColor(getResources().getColor(R.color.viewselectednon));
        autoIndicator.setBackgroundColor(getResources().getColor(R.color.viewselectednon));
        restoreIndicator.setBackgroundColor(getResources().getColor(R.color.viewselectednon));

        zoomText.setTextColor(getResources().getColor(R.color.viewselectednon));
        manualText.setTextColor(getResources().getColor(R.color.viewselectednon));
        autoText.setTextColor(getResources().getColor(R.color.viewselectednon));
        restoreText.setTextColor(getResources().getColor(R.color.viewselectednon));

        zoomIcon.setColorFilter(getResources().getColor(R.color.viewselectednon));
        manualIcon.setColorFilter(getResources().getColor(R.color.viewselectednon));
        autoIcon.setColorFilter(getResources().getColor(R.color.viewselectednon));
        restoreIcon.setColorFilter(getResources().getColor(R.color.viewselectednon));


    }

    /**
     * Hides both slide-up panels; Manual and Restore re-show the offset panel, Auto re-shows the
     * threshold panel, and Zoom shows neither.
     */
    private void hideOptionPanels(){
        offsetLayout.setVisibility(View.GONE);
        thresholdLayout.setVisibility(View.GONE);
    }
    /**
     * Runs once, from the posted Runnable, with mainLayout already measured.
     */
    private void setupEditor(Bitmap selectedBitmap) {
        eraserView = new EraserView(this);
        overlayView = new EraserView(this);
        // The bitmap is scaled to mainLayout's measured width and height before being shown.
        eraserView.setImageBitmap(BitmapScaler.scaleBitmap(selectedBitmap, mainLayout.getWidth(), mainLayout.getHeight()));
        eraserView.setEraseEnabled(false);
        // Mode 0 with erasing disabled matches the Zoom tool's state, so nothing is erased until a
        // tool is chosen.
        eraserView.setMODE(0);
        eraserView.invalidate();
        // Goes through the shared listener: progress 500 gives offset 200, provided the bar's max
        // reaches 500. Only offsetSeekBar is set here; autoOffsetSeekBar is synced when the Auto tab
        // opens.
        offsetSeekBar.setProgress(500);
        // These calls fire the listeners above, which now find eraserView non-null and apply
        // radius 28 and threshold 30.
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);



        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        // The parent is given its own current size and centred, fixing its dimensions before the
        // editor views are added.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight(), Gravity.CENTER);
        // Clearing children and resetting scale to 1 leaves mainLayout with only the two views
        // added next; overlayView is added first so eraserView draws on top.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        mainLayout.addView(this.overlayView);
        mainLayout.addView(this.eraserView);
        relativeLayout.setLayoutParams(params);
        overlayView.setMODE(5);
        overlayView.setEraseEnabled(false);
        eraserView.invalidate();
        overlayView.setVisibility(View.GONE);
    }



    public void onClick(View view) {
        // Slides a view up from 200 px below to its resting position; each tool that uses it sets
        // 500 ms and fillAfter so the end position persists.
        TranslateAnimation slideUpAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);

        switch (view.getId()) {
            case R.id.iv_Auto:
                resetSelection();
                hideOptionPanels();
                autoIndicator.setBackgroundColor(getResources().getColor(R.color.viewselected));
                autoText.setTextColor(getResources().getColor(R.color.viewselected));
                autoIcon.setColorFilter(getResources().getColor(R.color.viewselected));
                overlayView.setVisibility(View.GONE);
                // Converts the current offset back to bar progress, the inverse of the listener's
                // -300; offset 200 gives progress 500, and the listener then sets the same offset
                // again.
                autoOffsetSeekBar.setProgress(eraserView.getOffset() + 300);
                thresholdLayout.setVisibility(View.VISIBLE);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setFillAfter(true);
                animatedFrame.startAnimation(slideUpAnimation);
                eraserView.setEraseEnabled(true);
                // Removing the zoom listener lets touches reach eraserView for erasing instead of
                // panning or zooming.
                mainLayout.setOnTouchListener(null);
                eraserView.setMODE(2);
                eraserView.invalidate();
                return;
            case R.id.iv_Back:
                resetSelection();
                hideOptionPanels();
                overlayView.setVisibility(View.GONE);
                finish();
                return;
            case R.id.iv_Manual:
                resetSelection();
                hideOptionPanels();
                manualIndicator.setBackgroundColor(getResources().getColor(R.color.viewselected));
                manualText.setTextColor(getResources().getColor(R.color.viewselected));
                manualIcon.setColorFilter(getResources().getColor(R.color.viewselected));
                overlayView.setVisibility(View.GONE);
                offsetSeekBar.setProgress(eraserView.getOffset() + 300);
                eraserView.setEraseEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraserView.setMODE(1);
                eraserView.invalidate();
                offsetLayout.setVisibility(View.VISIBLE);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setFillAfter(true);
                animatedFrame.startAnimation(slideUpAnimation);
                return;
            case R.id.iv_Redo:
                // The dialog is non-cancelable so it stays up for the whole operation; the
                // background thread posts redo to the UI thread, waits 500 ms, then dismisses.
                final ProgressDialog redoProgressDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraserView.redo();
                                }
                            });
                            // The redo call is posted, not awaited, so this sleep only keeps the
                            // dialog visible for about 500 ms.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so the dialog is dismissed even if the sleep is
                        // interrupted.
                        redoProgressDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Restore:
                resetSelection();
                hideOptionPanels();
                restoreIndicator.setBackgroundColor(getResources().getColor(R.color.viewselected));
                restoreText.setTextColor(getResources().getColor(R.color.viewselected));
                restoreIcon.setColorFilter(getResources().getColor(R.color.viewselected));
                overlayView.setVisibility(View.GONE);
                offsetSeekBar.setProgress(eraserView.getOffset() + 300);
                offsetLayout.setVisibility(View.VISIBLE);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setFillAfter(true);
                animatedFrame.startAnimation(slideUpAnimation);
                eraserView.setEraseEnabled(true);
                mainLayout.setOnTouchListener(null);
                // Mode 4 applies the restore brush, using the same offset panel as Manual.
                eraserView.setMODE(4);
                eraserView.invalidate();
                return;
            case R.id.iv_Undo:
                final ProgressDialog undoProgressDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraserView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoProgressDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Zoom:
                resetSelection();
                hideOptionPanels();
                zoomIndicator.setBackgroundColor(getResources().getColor(R.color.viewselected));
                zoomText.setTextColor(getResources().getColor(R.color.viewselected));
                zoomIcon.setColorFilter(getResources().getColor(R.color.viewselected));
                overlayView.setVisibility(View.GONE);
                eraserView.setEraseEnabled(false);
                // Zoom disables erasing and hands mainLayout's touches to ZoomTouchListener; every
                // other tool clears this listener.
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                eraserView.setMODE(0);
                eraserView.invalidate();
                return;
            case R.id.iv_save:
                resetSelection();
                hideOptionPanels();

                // Hands the result back through the shared static field; the calling activity
                // reads it from there.
                monsterPhotoEditingActivity.editBitmap = eraserView.getFinalBitmap();

                overlayView.setVisibility(View.GONE);
                // The result code is set before finish so the calling activity receives RESULT_OK
                // along with the bitmap already stored in the static field.
                setResult(RESULT_OK);
                ActivityHelper.onSaveComplete(this);
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Builds the full-screen window and layout, then wires everything through initViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must be applied before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.monster_activity_image_eraser);

        initViews();
    }

}
