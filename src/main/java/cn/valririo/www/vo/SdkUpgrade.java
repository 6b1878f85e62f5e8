/*
 * Serializable update offer whose edition, url, expiry and news are kept as raw strings and whose
 * quiet flag is an int. Nothing here parses these values, so comparing editions or checking
 * expiredDateTime against the clock is left to the callers.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An update the back end set for one account (queryLatestUserUpdateVersion): the edition (a version
 * code), where its APK lies, until when it is offered, whether it is forced (quiet 1) and what it
 * brings.
 */
public class SdkUpgrade implements Serializable {
    private String edition;
    private String url;
    private String expiredDateTime;
    /**
     * Reads 0 until set, and 0 is not the forced value.
     */
    private int quiet;
    private String news;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(String expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public int getQuiet() {
        return quiet;
    }

    public void setQuiet(int quiet) {
        this.quiet = quiet;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }
}
