// Stand-in for androidx.work (not served as a jar): runs each enqueued request's worker on one background thread and records its result.
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class WorkManager {

    private static WorkManager instance;

    private final Context appContext;
    /**
     * One thread, so workers run one at a time in enqueue order and a tag lookup waits for earlier
     * work; androidx.work runs workers on a pool of threads.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<WorkInfo> works = new ArrayList<>();

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    /** The process's WorkManager, bound to the application context as the library's own start-up binds it. */
    public static synchronized WorkManager getInstance() {
        if (instance == null) {
            instance = new WorkManager(ActivityThread.currentApplication());
        }
        return instance;
    }

    public WorkContinuation beginWith(OneTimeWorkRequest request) {
        return new WorkContinuation(this, request);
    }

    void enqueue(final OneTimeWorkRequest request) {
        final WorkInfo info = new WorkInfo(request.workerClass.getName());
        synchronized (works) {
            works.add(info);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                info.state = WorkInfo.State.RUNNING;
                try {
                    ListenableWorker worker = request.workerClass
                            .getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(appContext, new WorkerParameters());
                    ListenableWorker.Result result = worker.runWork();
                    // Anything but success counts as FAILED; androidx.work's Result also has
                    // retry, which this stub lacks.
                    info.state = result instanceof ListenableWorker.Result.Success
                            ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED;
                } catch (Exception e) {
                    Log.e("WorkManager", "worker failed", e);
                    info.state = WorkInfo.State.FAILED;
                }
            }
        });
    }

    /** The requests whose worker class name is tag; the future completes once the work enqueued before this call has run. */
    public Future<List<WorkInfo>> getWorkInfosByTag(final String tag) {
        return executor.submit(new Callable<List<WorkInfo>>() {
            @Override
            public List<WorkInfo> call() {
                List<WorkInfo> found = new ArrayList<>();
                synchronized (works) {
                    for (WorkInfo info : works) {
                        if (info.getTag().equals(tag)) {
                            found.add(info);
                        }
                    }
                }
                return found;
            }
        });
    }
}
