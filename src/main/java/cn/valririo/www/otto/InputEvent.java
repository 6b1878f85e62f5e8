/*
 * Mutable carrier from a device handler to the top screen, filled by setters before posting.
 */
package cn.valririo.www.otto;

/**
 * Input from a device (type 1: a card number from the card reader; type 7: a scanned code) for the screen on top.
 */
public class InputEvent {
    private int type;
    /**
     * The raw text read: a card number for type 1, the scanned content for type 7.
     */
    private String data;
    /** Which input of the screen the data is for (type 7, a scan: the resultType given to the scanner). */
    private int resultType;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
