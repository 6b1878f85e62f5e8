/*
 * Mutable request posted on the bus; each screen reloads only when the type matches its data.
 */
package cn.valririo.www.otto;

/**
 * Asks the screens to reload what the type names (12 combos, 18 coupons, 51 pass products...).
 */
public class RefreshEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
