/*
 * Wraps an order-source code that tickets are matched against.
 */
package cn.valririo.www.vo;

/**
 * Where an order came from (a takeout platform or the store's own), by its source code.
 */
public class OrderSource {
    private final String code;

    public OrderSource(String code) {
        this.code = code;
    }

    /** The text a ticket's order source contains when the order came from here. */
    public String getOrderSourceByLikeSql() {
        // Returns the code exactly as given, with no wildcards added.
        return code;
    }
}
