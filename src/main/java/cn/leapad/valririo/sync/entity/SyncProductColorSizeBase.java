/*
 * Holds one colour or size dictionary entry as plain getters and setters. Every field is a boxed
 * number or a String, so each one stays null until its setter is called.
 */
package cn.leapad.valririo.sync.entity;


/**
 * A colour/size dictionary entry as synced.
 */
public class SyncProductColorSizeBase extends Entity {
    private Integer userId;
    private String name;
    private String pinyin;
    /**
     * Kept as a bare Integer code. This class puts no range on it, so callers must handle null and
     * any value they do not expect.
     */
    private Integer type;
    private String number;
    private Integer sortNo;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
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

}
