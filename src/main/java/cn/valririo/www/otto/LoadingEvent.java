/*
 * Carries messages both ways on the bus, matched by tag so that several loading dialogs open at
 * once do not act on each other's events. A job fills status and msg with setters on an empty
 * instance. The dialog answers with the three-argument constructor, which fills callBackCode
 * instead and leaves status at 0. The status constants serve only the job's side, since the
 * dialog's code for already paid is 4, not PAID.
 */
package cn.valririo.www.otto;

/**
 * Between a job and the loading dialog of the same tag. The job tells the dialog how it ended
 * (status 1 done, 2 failed, 3 already paid, with a message); the dialog then closes and tells the
 * screen (callBackCode 1 done, 2 failed, 4 already paid), or tells it the user asked to cancel
 * (actionCode 1).
 */
public class LoadingEvent {
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int PAID = 3;

    /**
     * Sender and listener must use the same text; an event with another tag belongs to another
     * dialog.
     */
    private String tag;
    private int status;
    private int callBackCode;
    private int actionCode;
    private String msg;
    /** What the message is about: 0 the job's own result, 1 a mark number already in use. */
    private int type;

    public LoadingEvent() {
    }

    public LoadingEvent(String tag, int callBackCode, String msg) {
        this.tag = tag;
        this.callBackCode = callBackCode;
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves out type, so two events that differ only in type print alike.
     */
    @Override
    public String toString() {
        return "LoadingEvent{tag=" + tag + ", status=" + status + ", callBackCode=" + callBackCode + ", actionCode=" + actionCode + ", msg=" + msg + "}";
    }
}
