/*
 * Collects one count per kind of message through setters and adds them into two badge totals. The
 * pad total is the six order, sync, price and notice counts plus the whole phone total, so every
 * phone count is also inside the pad total. The two inner counts are stored but go into neither
 * total. Only the system count has a getter of its own.
 */
package cn.valririo.www.mo;

/**
 * The message center's badge counts, one per kind of message. The "inner" counts are the ones
 * the message center lists under its own tabs; the badge adds up the others.
 */
public class MessageData {
    /**
     * Each count starts at 0, and its setter replaces it rather than adding to it, so the caller
     * must pass the full current count every time.
     */
    private int mMsgServiceExpireCount;
    private int mMsgWebOrderCount;
    private int mMsgSelfServiceOrderCount;
    private int msgFlowSyncCount;
    private int msgProductPriceScheduleCount;
    private int mMsgAcceptanceNoticeCount;
    private int msgShelfLifeCount;
    private int msgShelfLifeCountInner;
    private int msgStockCount;
    private int msgSystemCount;
    private int msgBirthdayCount;
    private int msgBirthdayCountInner;
    private int msgRemindItemsCount;
    private int msgRemindTicketsCount;

    /** The badge of the pad: every kind of message. */
    public int getTotalCount() {
        // Example: 2 web orders, 1 self-service order and a phone total of 4, with the other pad
        // counts at zero, give 7.
        return mMsgServiceExpireCount + mMsgWebOrderCount + mMsgSelfServiceOrderCount + msgFlowSyncCount
                + msgProductPriceScheduleCount + mMsgAcceptanceNoticeCount + getTotalCountForPhone();
    }

    /** The badge of the phone, which has no order, sync or price pages: stock, system, birthday and reminders. */
    public int getTotalCountForPhone() {
        // msgShelfLifeCount is counted here and msgShelfLifeCountInner is not, and the same holds
        // for the birthday pair. Example: 3 shelf-life and 2 system messages give 5.
        return msgShelfLifeCount + msgStockCount + msgSystemCount + msgBirthdayCount + msgRemindItemsCount
                + msgRemindTicketsCount;
    }

    public void setmMsgServiceExpireCount(int count) {
        mMsgServiceExpireCount = count;
    }

    public void setmMsgWebOrderCount(int count) {
        mMsgWebOrderCount = count;
    }

    public void setmMsgSelfServiceOrderCount(int count) {
        mMsgSelfServiceOrderCount = count;
    }

    public void setMsgFlowSyncCount(int count) {
        msgFlowSyncCount = count;
    }

    public void setMsgProductPriceScheduleCount(int count) {
        msgProductPriceScheduleCount = count;
    }

    public void setmMsgAcceptanceNoticeCount(int count) {
        mMsgAcceptanceNoticeCount = count;
    }

    public void setMsgShelfLifeCount(int count) {
        msgShelfLifeCount = count;
    }

    public void setMsgShelfLifeCountInner(int count) {
        msgShelfLifeCountInner = count;
    }

    public void setMsgStockCount(int count) {
        msgStockCount = count;
    }

    public int getMsgSystemCount() {
        return msgSystemCount;
    }

    public void setMsgSystemCount(int count) {
        msgSystemCount = count;
    }

    public void setMsgBirthdayCount(int count) {
        msgBirthdayCount = count;
    }

    public void setMsgBirthdayCountInner(int count) {
        msgBirthdayCountInner = count;
    }

    public void setMsgRemindItemsCount(int count) {
        msgRemindItemsCount = count;
    }

    public void setMsgRemindTicketsCount(int count) {
        msgRemindTicketsCount = count;
    }
}
