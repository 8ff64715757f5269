/*
 * Background job that WorkManager runs once for each data message scheduled by the messaging
 * service; it only writes a debug log line and reports success, so the work is never retried.
 */
package monster.cloud.shivaphotoeditor;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    public MyWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");
        return ListenableWorker.Result.success();
    }
}
