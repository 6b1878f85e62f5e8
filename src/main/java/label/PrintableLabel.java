/*
 * Describes what a label printer needs to lay out one label by itself; each implementation
 * supplies the mode, sizes, copy count and direction.
 */
package label;

import cn.valririo.www.vo.PackageLabelMode;

/**
 * A label laid out by the label printer itself from its label mode: its size, gap and margin
 * (mm), copies and print direction.
 */
public interface PrintableLabel {
    PackageLabelMode getLabelMode();

    int getGap();

    int getHeight();

    int getMargin();

    int getWidth();

    int getPrintCount();

    boolean isReverse();

    boolean isCounting();

    /** Skip the label when its content is empty. */
    boolean skipWhenNullOrEmpty();
}
