/*
 * Keeps the opening and closing identifier quotes, both fixed when the object is built.
 */
package cn.leapad.valririo.sync.sqlbuilder;

/**
 * How the local database quotes identifiers.
 */
public class Dialect {
    private final String openQuote;
    private final String closeQuote;

    /**
     * The two may differ, e.g. "[" and "]".
     */
    public Dialect(String openQuote, String closeQuote) {
        this.openQuote = openQuote;
        this.closeQuote = closeQuote;
    }

    public String openQuote() {
        return openQuote;
    }

    public String closeQuote() {
        return closeQuote;
    }
}
