/*
 * Serializable area record holding a uid, a name, a seating-fee name and the list of tables inside
 * the area.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dining area of the restaurant.
 */
public class SdkRestaurantArea implements Serializable {
    private long uid;
    private String name;
    private String seatingFeeName;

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

    public String getSeatingFeeName() {
        return seatingFeeName;
    }

    public void setSeatingFeeName(String seatingFeeName) {
        this.seatingFeeName = seatingFeeName;
    }

    /**
     * Starts as an empty ArrayList, so an area that was never given tables can still be iterated.
     * The setter stores the caller's list itself, and it also keeps a null if one is passed.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }
}
