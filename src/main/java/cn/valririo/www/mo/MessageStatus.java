/*
 * Pairs a message uid with its read state, both fixed by the constructor, so a changed state needs
 * a new instance.
 */
package cn.valririo.www.mo;

/**
 * Whether this POS has read a notification (status 1 read).
 */
public class MessageStatus {
    private final long msgUid;
    private final int status;

    public MessageStatus(long msgUid, int status) {
        this.msgUid = msgUid;
        this.status = status;
    }

    public long getMsgUid() {
        return msgUid;
    }

    public int getStatus() {
        return status;
    }
}
