// Stand-in for androidx.work (not served as a jar): the base of every worker and its Result.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    /**
     * Ignores both arguments; androidx.work's ListenableWorker keeps them for
     * getApplicationContext and getInputData.
     */
    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
    }

    /** Runs the work on the calling thread and gives its result. */
    abstract Result runWork();

    public abstract static class Result {

        public static Result success() {
            return new Success();
        }

        Result() {
        }

        static final class Success extends Result {
        }
    }
}
