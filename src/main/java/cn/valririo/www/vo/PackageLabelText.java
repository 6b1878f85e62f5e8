/*
 * One serializable label text. It starts enabled both from the no-argument constructor and when
 * its field is left unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One text of a package label: its content with #{...} placeholders (the parameter), whether it
 * prints, and an extra text that stands in for the store name when set.
 */
public class PackageLabelText implements Serializable {
    private String parameter;
    /**
     * Defaults to true, so a text built with the no-argument constructor prints.
     */
    private boolean enable = true;
    /**
     * Null unless set; a null value leaves the store name in place.
     */
    private String extText;

    public PackageLabelText() {
    }

    public PackageLabelText(String parameter, boolean enable) {
        this.parameter = parameter;
        this.enable = enable;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public boolean getEnable() {
        return enable;
    }

    public String getExtText() {
        return extText;
    }
}
