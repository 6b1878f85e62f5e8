/*
 * Serializable table record that carries an area uid, area name and area seating-fee name beside
 * its own uid and name, so one object can describe a table without a lookup. deepCopy returns a
 * separate instance with the same five values, so a caller can edit the copy while the original
 * stays as it was.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A table of the restaurant, in an area.
 */
public class SdkRestaurantTable implements Serializable {
    private long uid;
    private long restaurantAreaUid;
    private String name;
    private String restaurantAreaName;
    private String areaSeatingFeeName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getAreaSeatingFeeName() {
        return areaSeatingFeeName;
    }

    public void setAreaSeatingFeeName(String areaSeatingFeeName) {
        this.areaSeatingFeeName = areaSeatingFeeName;
    }

    /** A copy to change without touching this one. */
    public SdkRestaurantTable deepCopy() {
        // Every field is a long or an immutable String, so copying them field by field gives a
        // fully separate object. A field added to this class must also be copied here, or the copy
        // will hold that field's default.
        SdkRestaurantTable copy = new SdkRestaurantTable();
        copy.uid = uid;
        copy.restaurantAreaUid = restaurantAreaUid;
        copy.name = name;
        copy.restaurantAreaName = restaurantAreaName;
        copy.areaSeatingFeeName = areaSeatingFeeName;
        return copy;
    }
}
