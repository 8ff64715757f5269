/*
 * Robolectric tests of push-message handling. The first test sends the messaging service a message
 * without data and then one with data, and counts WorkManager requests for MyWorker after each;
 * only the data message may enqueue work. The second test builds MyWorker directly and checks that
 * its doWork reports success. The count in the first test is cumulative across both messages
 * because both use the same test application's WorkManager.
 */
package monster.cloud.shivaphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import monster.cloud.shivaphotoeditor.monsterCloudUtils.Myapplication;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * WorkRequest builders tag each request with its worker's class name, so this lists every
     * MyWorker request enqueued in the test application's WorkManager, whatever its state.
     */
    private List<WorkInfo> workersEnqueued() throws Exception {
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    @Test
    public void dataMessageSchedulesWorkerNotificationOnlyDoesNot() throws Exception {
        // Confirms Robolectric started the manifest's Myapplication class, the application the
        // service runs under in these tests.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Myapplication);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with no data payload must enqueue nothing, so the count stays at zero.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").build());
        assertEquals(0, workersEnqueued().size());

        // The count includes the earlier message, so a total of one means the data message added
        // exactly one request.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("k", "v").build());
        assertEquals(1, workersEnqueued().size());
    }

    @Test
    public void workerRunsAndSucceeds() {
        Context context = RuntimeEnvironment.getApplication();
        // doWork is then called directly on the test thread, so the result is checked without
        // WorkManager scheduling the worker.
        MyWorker worker = TestWorkerBuilder.from(context, MyWorker.class, Executors.newSingleThreadExecutor()).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
    }
}
