/*
 * Serializable value holder pairing an SdkProduct with a category, a confidence score, a picture
 * id and an original category, plus a match key that every instance generates for itself when it
 * is created. All fields are read and written through plain getters and setters, and toString
 * prints all six of them.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;

public class AiProduct implements Serializable {
    private String category;
    private SdkProduct sdkProduct;
    private float confidence;
    private String pictureId;
    private String originalCategory;
    /**
     * Each new instance draws its own key: 32 characters from NumberUtil.randomString followed by
     * the construction time in epoch milliseconds. setMatchKey replaces it, and Java
     * deserialization restores the stored key instead of drawing a new one.
     */
    private String matchKey = NumberUtil.randomString(32) + System.currentTimeMillis();

    public String getCategory() {
        return category;
    }

    public float getConfidence() {
        return confidence;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public String getOriginalCategory() {
        return originalCategory;
    }

    public String getPictureId() {
        return pictureId;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    /**
     * Replaces the generated key with no check, so a null or duplicate key is stored as given.
     */
    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public void setOriginalCategory(String originalCategory) {
        this.originalCategory = originalCategory;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    /**
     * String fields are wrapped in single quotes, the SdkProduct is printed through its own
     * toString, and null fields print as the word null.
     */
    @Override
    public String toString() {
        return "AiProduct{category='" + this.category + "', sdkProduct=" + this.sdkProduct + ", confidence=" + this.confidence + ", pictureId='" + this.pictureId + "', originalCategory='" + this.originalCategory + "', matchKey='" + this.matchKey + "'}";
    }
}
