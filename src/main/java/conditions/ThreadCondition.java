package conditions;

import workers.Worker;

/** Kind 3 holds on the worker's thread; any other kind holds off it. */
public class ThreadCondition {
    private final int kind;
    private final Worker worker;

    public ThreadCondition(int kind, Worker worker) {
        this.kind = kind;
        this.worker = worker;
    }

    public boolean holds() {
        // Kind 3 on the worker thread gives true; kind 0 there gives false.
        return (kind == 3) == worker.isCurrentThread();
    }
}
