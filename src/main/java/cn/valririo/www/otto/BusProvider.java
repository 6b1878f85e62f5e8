/*
 * Hands out one static Otto Bus; ThreadEnforcer.ANY skips Otto's thread check, so subscribers run
 * on whichever thread posts.
 */
package cn.valririo.www.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus (ram.EventBus.bus is the same bus). Events are posted from worker
 * threads too.
 */
public class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
