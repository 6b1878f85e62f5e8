/*
 * Carrier of message text on the bus; the empty constructor leaves the text null until setErrorMsg
 * fills it.
 */
package cn.valririo.www.otto;

/**
 * Asks the screen on top to show a message.
 */
public class ToastEvent {
    private String errorMsg;

    public ToastEvent() {
    }

    public ToastEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
