/*
 * Serializable holder of two time strings, a device number and an isNew flag. It is nested inside
 * SdkTakeoutOrderExt.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Times of a takeout order (preparation and delivery) and the device it came from.
 */
public class SdkWaimaiTimes implements Serializable {
    /**
     * Both times are plain strings, and nothing here parses them or checks their order.
     */
    private String selfTakeAvgPrepareDate;
    private String preparationDate;
    private String deviceNumber;
    private boolean isNew;

    public String getSelfTakeAvgPrepareDate() {
        return selfTakeAvgPrepareDate;
    }

    public void setSelfTakeAvgPrepareDate(String selfTakeAvgPrepareDate) {
        this.selfTakeAvgPrepareDate = selfTakeAvgPrepareDate;
    }

    public String getPreparationDate() {
        return preparationDate;
    }

    public void setPreparationDate(String preparationDate) {
        this.preparationDate = preparationDate;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /**
     * The accessors are named getIsNew and setIsNew rather than isNew, so bean-style tools see a
     * property called isNew. Renaming these methods changes that property name for any mapping
     * that relies on it.
     */
    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

}
