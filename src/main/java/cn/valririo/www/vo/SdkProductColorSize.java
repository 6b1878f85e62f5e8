/*
 * Holds one colour or size dictionary entry as plain mutable fields: an int id and userId, a name
 * with its pinyin, a number, a type code, and two ordering values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An entry of the colour/size dictionary.
 */
public class SdkProductColorSize implements Serializable {
    private int id;
    private int userId;
    private String name;
    private String pinyin;
    /**
     * Stored as a bare int code; this class gives no names to its values.
     */
    private int type;
    private String number;
    /**
     * Boxed, so it can be null when no sort position is set, unlike orderNumber, an int that
     * defaults to 0.
     */
    private Integer sortNo;
    private int orderNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

}
