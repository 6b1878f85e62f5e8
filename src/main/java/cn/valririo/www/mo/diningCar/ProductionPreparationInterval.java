/*
 * Holds a preparation interval's uid and name, both as strings. Because the uid is a String rather
 * than a Long, compare uids with equals, not ==.
 */
package cn.valririo.www.mo.diningCar;

/**
 * A production-preparation interval (量化备菜时段) of the cloud ERP.
 */
public class ProductionPreparationInterval {
    private String uid;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
