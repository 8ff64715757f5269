package monster.cloud.shivaphotoeditor;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Notification-only messages are just logged; only a non-empty data payload schedules
     * background work.
     */
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Runs once per data message, so several messages queue several independent jobs.
            scheduleWork();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }



    }

    @Override

    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        storeToken(token);

    }

    /**
     * Schedule work using WorkManager.
     */
    private void scheduleWork() {

        // No constraints or input data are set, so the job can run as soon as WorkManager allows.
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(MyWorker.class)
                        .build();
        // The no-argument getInstance relies on WorkManager's default initialization.
        WorkManager.getInstance()
                .beginWith(workRequest)
                .enqueue();
    }

    private void storeToken(String token) {
    }


}
