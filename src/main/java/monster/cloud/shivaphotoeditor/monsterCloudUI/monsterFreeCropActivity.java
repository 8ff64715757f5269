/*
 * Lets the user cut a freehand shape out of AppUtils.workingBitmap. The image is scaled to fit the
 * screen, and a MaskView of the same size is laid over it; the traced points are read back from
 * the static MaskView.points. Done turns the points into a soft-edged mask, shows the masked
 * image, then captures the layout into workingBitmap and opens the editor with request 101. An OK
 * from the editor is passed back to the caller, and this screen closes. Reset and rotate each
 * rebuild the MaskView over the current bitmap.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.ActivityHelper;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;
import monster.cloud.shivaphotoeditor.monsterCloudView.MaskView;

public class monsterFreeCropActivity  extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout cropLayout;
    private LinearLayout resetButton,doneButton,rotateButton;
    private MaskView cropView;
    private RelativeLayout closeLayout,rootLayout;
    private ImageView imageView;
    private Bitmap bitmap;
    private int screenWidth,screenHeight,imageWidth,imageHeight;
    LinearLayout backButton;
    int rotationAngle=0;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.monster_activity_hand_free_crop);
        // The caller must set workingBitmap before starting this activity, or the size reads
        // below fail.
        bitmap = AppUtils.workingBitmap;
        initViews();
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // Bounds leave 1 dp of width and 60 dp of height; for a 1080x1920 screen at density 3 that
        // is 1077 by 1740 pixels.
        int maxWidth = screenWidth - (int) density;
        int maxHeight = screenHeight - (int) (density * 60);
        // Images under both bounds grow by 10% per step while the width is under maxWidth-20; each
        // *= truncates to int. A 500x400 image with maxWidth 1077 goes 550x440, 605x484 and so on
        // to 1069x854, where 1069 is no longer under 1057.
        if (imageWidth < maxWidth&&imageHeight < maxHeight) {
            while (imageWidth < (maxWidth-20)&&imageHeight < maxHeight) {
                imageWidth *= 1.1;
                imageHeight *= 1.1;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
        } else {
            // Anything reaching either bound shrinks by 10% per step until both fit; a 4000x3000
            // image with bounds 1077x1740 takes 13 steps to 1013x760.
            while (imageWidth > maxWidth || imageHeight > maxHeight) {
                imageWidth *= 0.9;
                imageHeight *= 0.9;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
        }
        backButton=findViewById(R.id.ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resetCropView();

    }

    private void initViews() {
        cropLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        closeLayout = findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        ImageView show = findViewById(R.id.show);
        imageView = findViewById(R.id.our_image);
        rotateButton=findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);
        rootLayout=findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of its size; the view must
     * already be laid out, since zero sizes make createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }
    /**
     * Positive degrees turn clockwise, and a 90-degree turn swaps width and height; filtering
     * smooths the resampled pixels.
     */
    public static Bitmap rotateBitmap(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    /**
     * The capture runs 100 ms later on the main thread, which leaves time to draw the progress
     * dialog and the masked image set by applyMask. rootLayout is captured as shown, so the editor
     * receives the masked result. The preview and mask view are then reset for a possible return.
     */
    private void processCrop(){
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image proccessing...");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ActivityHelper.beforeEditing();
                AppUtils.workingBitmap = captureView(rootLayout);
                startActivityForResult(new Intent(monsterFreeCropActivity.this, monsterPhotoEditingActivity.class),
                        101);
                imageView.setImageBitmap(null);
                resetCropView();
                progressDialog.dismiss();
            }
        }, 100);
    }



    /**
     * The crop layout is sized to the current bitmap, so the MaskView's coordinates match the
     * bitmap's pixels.
     */
    private void resetCropView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout
                .getLayoutParams();

        params.height = bitmap.getHeight();
        params.width= bitmap.getWidth();
        cropLayout.setLayoutParams(params);
        // The old view goes first, so that views of earlier resets or rotations don't stack.
        cropLayout.removeView(cropView);
        cropView = new MaskView(this, bitmap);
        cropLayout.addView(cropView);

    }
    /**
     * Fills the traced path onto a screen-sized bitmap with a 40-pixel normal blur, giving the
     * mask soft edges. The bitmap is then drawn at 0,0 over it: true uses SRC_IN and keeps pixels
     * inside the shape, false uses SRC_OUT and keeps those outside. At least one point is
     * required, which the Done handler checks.
     */
    public void applyMask(boolean isOut) {
        Bitmap targetBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                bitmap.getConfig());

        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();

        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));

        paint.setAntiAlias(true);

        Path path = new Path();
        path.moveTo(MaskView.points.get(0).x, MaskView.points.get(0).y);
        for (int j = 0; j < MaskView.points.size(); j++)
            path.lineTo(MaskView.points.get(j).x, MaskView.points.get(j).y);
        System.out.println("points" + MaskView.points.size());
        canvas.drawPath(path, paint);

        paint.setXfermode(isOut ? new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN) : new PorterDuffXfermode(
                PorterDuff.Mode.SRC_OUT));

        canvas.drawBitmap(bitmap, 0, 0, paint);
        imageView.setImageBitmap(targetBitmap);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning OK lets the album screen, which started this one with 101, close as well.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.closeView):
                closeLayout.setVisibility(View.GONE);
                break;
            case (R.id.done):
                // With no traced points there is no shape to mask, so only a toast is shown.
                if(MaskView.points.size()==0){
                    Toast.makeText(this ,"select", Toast.LENGTH_SHORT).show();
                } else {
                    applyMask(MaskView.isInsideMode());
                    processCrop();
                }
                break;
            case (R.id.reset):
                imageView.setImageBitmap(null);
                resetCropView();
                break;
            case (R.id.rotate):
                // Each press turns the already-scaled bitmap another 90 degrees, and the mask view
                // is rebuilt at the swapped size; the old masked preview is cleared.
                rotationAngle=90;
                bitmap = rotateBitmap(bitmap, 90);
                imageView.setImageBitmap(null);
                resetCropView();
                break;
            default:
                break;
        }
    }


}
