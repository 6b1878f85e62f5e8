package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The newest app version the server offers (number compared with the running version).
 */
public class SdkVersion implements Serializable {
    private String number;
    private String downloadUrl;
    private String description;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
