/*
 * A serializable package label layout. The four integer measures and the direction flag start at 0
 * and false, and the texts start as an empty list. Margin and reverse expose only getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A package label layout: the label's size, gap and margin (mm), its print direction and the
 * texts printed on it, in order.
 */
public class PackageLabelMode implements Serializable {
    private int width;
    private int height;
    private int gap;
    private int margin;
    private boolean reverse;
    /**
     * Order matters, since the texts print in list order; the getter returns this list itself, so
     * changes made through it change the layout.
     */
    private List<PackageLabelText> packageLabelTexts = new ArrayList<>();

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getMargin() {
        return margin;
    }

    /**
     * Uses the get prefix rather than is, even though it returns a boolean.
     */
    public boolean getReverse() {
        return reverse;
    }

    public List<PackageLabelText> getPackageLabelTexts() {
        return packageLabelTexts;
    }
}
