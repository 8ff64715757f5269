/*
 * Entry screen with two buttons: one opens a system image picker, the other opens the album. A
 * picked image is decoded in full into AppUtils.workingBitmap, and free crop is started for a
 * result. The photo reaches crop through that static field, not through the intent.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppUtils;

/** Start screen: pick a photo to crop, or open My creations. */
public class monsterStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monster_activity_start);
        findViewById(R.id.ivpick).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // Request code 1111 links the picker's answer to the check in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1111);
            }
        });
        findViewById(R.id.ivcreation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(monsterStartActivity.this, monsterAlbumActivity.class));
                overridePendingTransition(R.anim.slideleft1, R.anim.slideleft);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, including 101 from crop, and any cancelled pick without data
        // fall through and do nothing.
        if (resultCode == RESULT_OK && requestCode == 1111 && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Decodes at full resolution on the main thread, so memory use grows with the
                // photo's pixel count.
                AppUtils.workingBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // Started for a result with code 101, although this activity does not act on that
                // result.
                startActivityForResult(new Intent(this, monsterFreeCropActivity.class), 101);
                overridePendingTransition(R.anim.slideleft1, R.anim.slideleft);
            } catch (IOException e) {
                // On a decode failure, workingBitmap keeps any earlier value and crop is not
                // opened.
                e.printStackTrace();
                Toast.makeText(this, "This image can't be opened", Toast.LENGTH_LONG).show();
            }
        }
    }
}
