/*
 * Carries only the type code of a notice, which defaults to 0 until set.
 */
package cn.valririo.www.vo;

/**
 * A notice of the back end to the store (type 2: a service renewal notice).
 */
public class MessageNotify {
    private int type;

    public int getType() {
        return type;
    }
}
