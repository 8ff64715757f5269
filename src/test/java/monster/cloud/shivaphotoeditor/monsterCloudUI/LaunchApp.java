/*
 * Launches the home activity under Robolectric through HomeTest.launch, then checks that its
 * rv_splash list has an adapter and prints the activity name and item count.
 */
package monster.cloud.shivaphotoeditor.monsterCloudUI;

import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import monster.cloud.shivaphotoeditor.R;

/** Starts the app in Robolectric against the running config server stand-in (see README). */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        monsterHomeActivity home = HomeTest.launch();
        RecyclerView apps = home.findViewById(R.id.rv_splash);
        // Fails the test before the print below, so getItemCount is never called on a null
        // adapter.
        assertNotNull(apps.getAdapter());
        System.out.println("Home opened: " + home.getLocalClassName() + ", more apps listed: " + apps.getAdapter().getItemCount());
    }
}
