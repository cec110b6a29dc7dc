// Stand-in for androidx.work (not served as a jar): the state of one enqueued request.
package androidx.work;

public final class WorkInfo {

    /**
     * Lacks BLOCKED and CANCELLED, which androidx.work's State also has.
     */
    public enum State { ENQUEUED, RUNNING, SUCCEEDED, FAILED }

    private final String tag;
    volatile State state = State.ENQUEUED;

    WorkInfo(String tag) {
        this.tag = tag;
    }

    public State getState() {
        return state;
    }

    String getTag() {
        return tag;
    }
}
