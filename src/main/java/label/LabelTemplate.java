/*
 * Holds the label template in use as plain fields filled by setters and read by getters. Nothing
 * here picks between template and templateJson. Fields never set stay 0 or null.
 */
package label;

/**
 * The product label template in use: its spec (label size) type, and its content as text with
 * #{...} placeholders or, for spec type 10000, as JSON the label printer lays out.
 */
public class LabelTemplate {
    private int specType;
    private String template;
    private String templateJson;

    public int getSpecType() {
        return specType;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }
}
