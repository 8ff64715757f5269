package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;

/** Shows the cut-out, sends it to the eraser and on to the filters. */
public class monsterPhotoEditingActivity extends AppCompatActivity {
    /** The image being edited, shared with the eraser and the filter screen. */
    public static Bitmap editBitmap;
    private ImageView editImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monster_activity_photo_editing);
        editBitmap = AppUtils.workingBitmap;
        editImage = findViewById(R.id.iv_edit);
        editImage.setImageBitmap(editBitmap);
        findViewById(R.id.iv_erase).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivityForResult(new Intent(monsterPhotoEditingActivity.this, monsterImageEraserActivity.class), 102);
            }
        });
        findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(monsterPhotoEditingActivity.this, monsterApplyFilterActivity.class));
                // Free crop (and the album that started it) close on this result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            editImage.setImageBitmap(editBitmap);
        }
    }
}
