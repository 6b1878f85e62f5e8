/*
 * Holds the discount type as a plain string, so comparing it with a DiscountType means comparing
 * against that type's name.
 */
package cn.valririo.www.mo;

/**
 * A discount applied to a line; its type is a DiscountType name.
 */
public class SdkDiscountDetail {
    private String discountType;

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }
}
