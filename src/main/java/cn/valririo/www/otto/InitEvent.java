/*
 * Immutable marker posted on the bus; subscribers act on the stage number given at construction.
 */
package cn.valririo.www.otto;

/**
 * A stage of the app's (re)initialisation is done; type 6: the account's data was cleared.
 */
public class InitEvent {
    private final int type;

    public InitEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
