// Stand-in for androidx.work (not served as a jar): a chain of requests that starts with one request.
package androidx.work;

public final class WorkContinuation {

    private final WorkManager workManager;
    private final OneTimeWorkRequest request;

    WorkContinuation(WorkManager workManager, OneTimeWorkRequest request) {
        this.workManager = workManager;
        this.request = request;
    }

    /**
     * Returns nothing; androidx.work's enqueue returns an Operation.
     */
    public void enqueue() {
        workManager.enqueue(request);
    }
}
