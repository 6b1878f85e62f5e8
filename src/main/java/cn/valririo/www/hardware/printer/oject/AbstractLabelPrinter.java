/*
 * Supplies label-printer settings to print jobs: speed, density, line count and copies are fixed
 * defaults, while tear-off, width, gap and height come from shared static fields, and subclasses
 * may override any of them.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import ram.EventBus;

public abstract class AbstractLabelPrinter extends BasePrintJob {

    public int getDefaultSpeed() {
        return 1;
    }

    public int getDefaultDensity() {
        return 1;
    }

    public boolean isBline() {
        return false;
    }

    public int getDefaultLines() {
        return 4;
    }

    /**
     * These four getters read shared static state, so a value changed elsewhere applies on the
     * next call.
     */
    public boolean isTearOff() {
        return EventBus.labelTearOff;
    }

    public int getLabelWidth() {
        return EventBus.labelWidth;
    }

    public int getLabelGap() {
        return EventBus.labelGap;
    }

    public int getLabelHeight() {
        return EventBus.labelHeight;
    }

    public int getDefaultCopies() {
        return 4;
    }

    public @Nullable String getTestText() {
        return null;
    }
}
