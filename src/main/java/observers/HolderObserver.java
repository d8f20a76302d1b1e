package observers;

import app.core.ObjectHolder;

/** Registry listener standing for the holder that made it. */
public final class HolderObserver {
    /**
     * The holder this observer stands for, kept as passed in.
     */
    public final ObjectHolder holder;

    public HolderObserver(ObjectHolder holder) {
        this.holder = holder;
    }
}
