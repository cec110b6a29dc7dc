// Stand-in for androidx.work (not served as a jar): the parameters WorkManager hands a worker.
package androidx.work;

/**
 * Holds nothing; androidx's carries id and input data.
 */
public final class WorkerParameters {

    WorkerParameters() {
    }
}
