/*
 * Immutable outcome of a hang job posted on the bus, apart from the payment info that can be
 * attached after construction.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.HangPaymentInfo;

/**
 * How a hang job ended. type: 0 a sale held, 2 products added to a held receipt, 8 a held receipt
 * paid; result SUCCESS (112233) or another code with msg telling why it failed.
 */
public class HangEvent {
    /**
     * Compare getResult with this; any other value means failure, and getMsg then holds the
     * reason.
     */
    public static final int SUCCESS = 112233;

    private final int type;
    private final int result;
    private final String msg;
    /**
     * The only settable field; null unless the job attaches payment details before posting.
     */
    private HangPaymentInfo hangPaymentInfo;

    public HangEvent(int type, int result, String msg) {
        this.type = type;
        this.result = result;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public HangPaymentInfo getHangPaymentInfo() {
        return hangPaymentInfo;
    }

    public void setHangPaymentInfo(HangPaymentInfo hangPaymentInfo) {
        this.hangPaymentInfo = hangPaymentInfo;
    }
}
