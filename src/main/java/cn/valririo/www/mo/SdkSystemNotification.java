/*
 * Holds the notice text fixed at construction, since content has no setter. Splitting the comma
 * list is left to whoever reads it.
 */
package cn.valririo.www.mo;

/**
 * A system notice from the back end; a sync notice's content names the entities to pull again,
 * comma-separated.
 */
public class SdkSystemNotification {
    private String content;

    public SdkSystemNotification(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
