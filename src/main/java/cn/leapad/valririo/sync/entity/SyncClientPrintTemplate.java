/*
 * Serializable bean of a back-end print template: its identity and name, type and paper size
 * codes, template text and, for handover slips, the data to print.
 */
package cn.leapad.valririo.sync.entity;

/**
 * A print template set up in the back end: its type (13 handover), paper size and, for handover slips, the JSON of the data to print.
 */
public class SyncClientPrintTemplate extends Entity {
    private long uid;
    private String name;
    /**
     * 13 is the handover slip, the type for which handoverData is used; other codes are not
     * explained here.
     */
    private int templateType;
    private int templateSize;
    /**
     * JSON text, kept unparsed as a string.
     */
    private String handoverData;
    /** The template text, with #{...} placeholders. */
    private String content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getTemplateSize() {
        return templateSize;
    }

    public void setTemplateSize(int templateSize) {
        this.templateSize = templateSize;
    }

    public String getHandoverData() {
        return handoverData;
    }

    public void setHandoverData(String handoverData) {
        this.handoverData = handoverData;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
