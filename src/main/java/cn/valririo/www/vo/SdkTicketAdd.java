package cn.valririo.www.vo;

/**
 * A sales ticket as the back end sends it in full (its details).
 */
public class SdkTicketAdd {
    private long uid;
    private String sn;

    public long getUid() {
        return uid;
    }
}
