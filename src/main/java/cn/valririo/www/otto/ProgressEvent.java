/*
 * Immutable value posted again and again during a sync; listeners treat 100 and -1 as the end.
 */
package cn.valririo.www.otto;

/**
 * How far a data sync is: a percentage, 100 when it is done, -1 when it failed.
 */
public class ProgressEvent {
    private final int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
