/*
 * Links one RFID card id to a product uid for a store, with creation and update timestamps, as a
 * plain bean of getters and setters. The primitive id, userId and productUid read 0 until set,
 * while the card id and both dates stay null.
 */
package cn.leapad.valririo.sync.entity;

import java.util.Date;

/**
 * An RFID card bound to a product.
 */
public class SyncRfidProductBinding extends Entity {
    private long id;
    private int userId;
    private long productUid;
    private String rfidCardId;
    /**
     * Date is mutable and the getters hand back the same object, so a caller who changes the
     * returned Date changes this binding too.
     */
    private Date createDatetime;
    private Date updateDateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardId() {
        return rfidCardId;
    }

    public void setRfidCardId(String rfidCardId) {
        this.rfidCardId = rfidCardId;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

}
