/*
 * The fields are set only by the constructor, and the class has no getters or setters, so only
 * reflection-based code can read them.
 */
package cn.valririo.www.vo;

/**
 * A service of the store's subscription (a module, the cloud account...) and when it expires.
 */
public class ServiceExpireVo {
    private long uid;
    private String name;
    private String expireDate;

    public ServiceExpireVo(long uid, String name, String expireDate) {
        this.uid = uid;
        this.name = name;
        this.expireDate = expireDate;
    }
}
