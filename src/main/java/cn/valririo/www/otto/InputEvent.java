package cn.valririo.www.otto;

/**
 * Input from a device (type 1: a card number from the card reader) for the screen on top.
 */
public class InputEvent {
    private int type;
    private String data;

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
