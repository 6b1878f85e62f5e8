/*
 * Produces a fixed test page for label printers: the localized test string three times, then
 * "finish", with label geometry read from app resources.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import ram.EventBus;
import print.Printer;

public class TestPagePrinter extends AbstractLabelPrinter {
    /**
     * Lines are added without the printer's line end.
     */
    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        List<String> prints = new ArrayList<>();
        String test = getResourceString(R.string.printer_test);
        prints.add(test);
        prints.add(test);
        prints.add(test);
        prints.add("finish");
        return prints;
    }

    /**
     * These overrides take bline, gap, height and width from resource defaults, so the test
     * ignores the label size held in EventBus.
     */
    @Override
    public boolean isBline() {
        return EventBus.appContext.getResources().getBoolean(R.bool.default_label_bline);
    }

    @Override
    public int getLabelGap() {
        return EventBus.appContext.getResources().getInteger(R.integer.default_label_gap);
    }

    @Override
    public int getLabelHeight() {
        return EventBus.appContext.getResources().getInteger(R.integer.default_label_height);
    }

    @Override
    public int getLabelWidth() {
        return EventBus.appContext.getResources().getInteger(R.integer.default_label_width);
    }
}
