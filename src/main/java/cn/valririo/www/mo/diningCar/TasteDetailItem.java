/*
 * Carries one produced item past its shelf life: the product uid, the expiry and production dates
 * as text, and the stock left with its unit name. The dates are strings that are neither parsed
 * nor checked. Comparing them orders correctly only if the sender's format sorts that way.
 */
package cn.valririo.www.mo.diningCar;

import java.math.BigDecimal;

/**
 * A produced item past its shelf life, and the stock left.
 */
public class TasteDetailItem {
    private Long productUid;
    private String expiryDate;
    private String productionDate;
    /**
     * Stock is a nullable BigDecimal. A zero stock such as 0.00 is not equal to BigDecimal.ZERO by
     * equals, so test it with compareTo or signum.
     */
    private BigDecimal currentStock;
    private String produceProductUnitName;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }

    public String getProduceProductUnitName() {
        return produceProductUnitName;
    }

    public void setProduceProductUnitName(String produceProductUnitName) {
        this.produceProductUnitName = produceProductUnitName;
    }
}
