/*
 * Serializable version offer whose number, url, title and news are raw strings and whose quiet
 * flag is an int that reads 0 until set. The number is kept as text, so comparing it with the
 * running version needs parsing; a plain string comparison would sort "10" before "9".
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The newest app version the server offers (number compared with the running version): where its
 * APK lies, its title and what it brings, and whether it is forced (quiet 1).
 */
public class SdkVersion implements Serializable {
    private String number;
    private String url;
    private String title;
    private String news;
    private int quiet;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public int getQuiet() {
        return quiet;
    }

    public void setQuiet(int quiet) {
        this.quiet = quiet;
    }
}
