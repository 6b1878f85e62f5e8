/*
 * One counted line of a stocktaking: the product uid, two stock quantities, the unit uid of the
 * count, a remark and image URLs.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * The counted stock of one product.
 */
public class SdkStockTakingItem {
    private Long productUid;
    /**
     * newStock and takingStock are both nullable BigDecimals. Nothing here relates one to the
     * other, and nothing converts between units; takingStockUnitUid is only stored next to
     * takingStock.
     */
    private BigDecimal newStock;
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    private String remark;
    /**
     * The list is neither created nor copied here, so it is null until set and afterwards is the
     * same list the caller passed.
     */
    private List<String> imageUrls;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
