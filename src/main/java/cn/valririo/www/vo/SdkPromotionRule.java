/*
 * Plain, non-serializable pair of a rule uid and its name, each read and written directly through
 * a getter and a setter.
 */
package cn.valririo.www.vo;

/**
 * A promotion rule (its uid and name).
 */
public class SdkPromotionRule {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
