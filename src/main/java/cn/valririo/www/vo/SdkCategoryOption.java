/*
 * One option in the category grid. It wraps a category, holds its own nullable category uid and
 * e-shop display name, and links to the option it was opened from. Following parentCategoryOption
 * until it is null walks back to the top, so a top option has no parent.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A category as shown in the category grid: the category, the name the e-shop shows for it,
 * and, for a subcategory, the option it was opened from.
 */
public class SdkCategoryOption implements Serializable {
    /**
     * A nullable Long kept apart from sdkCategory; setting one does not set the other, so they can
     * differ.
     */
    private Long categoryUid;
    private SdkCategory sdkCategory;
    private String eShopDisplayName;
    /**
     * Null for a top option; for a subcategory opened from option A, this is A, and A's own parent
     * is null.
     */
    private SdkCategoryOption parentCategoryOption;

    public SdkCategoryOption() {
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public String geteShopDisplayName() {
        return eShopDisplayName;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public SdkCategoryOption getParentCategoryOption() {
        return parentCategoryOption;
    }

    public void setParentCategoryOption(SdkCategoryOption parentCategoryOption) {
        this.parentCategoryOption = parentCategoryOption;
    }


}
