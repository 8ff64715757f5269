/*
 * Loads the privacy policy address, taken from a string resource, into a WebView.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import monster.cloud.shivaphotoeditor.R;

/** Shows the privacy policy page. */
public class monsterWebPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monster_activity_web_policy);
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps links tapped on the page inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }
}
