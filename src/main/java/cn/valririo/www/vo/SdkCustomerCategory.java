/*
 * A serializable pair of a category uid and its name.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A customer category (member grade). */
public class SdkCustomerCategory implements Serializable {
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
