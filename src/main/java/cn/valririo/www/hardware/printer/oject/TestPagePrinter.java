package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import printres.BoolRes;
import printres.IntRes;
import printres.StringRes;
import ram.EventBus;
import print.Printer;

/**
 * Prints the test string three times, then "finish". Label geometry comes from app resources, not
 * the shared EventBus settings.
 */
public class TestPagePrinter extends AbstractLabelPrinter {
    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        List<String> prints = new ArrayList<>();
        String test = getResourceString(StringRes.printer_test);
        prints.add(test);
        prints.add(test);
        prints.add(test);
        prints.add("finish");
        return prints;
    }

    @Override
    public boolean isBline() {
        return EventBus.appContext.getResources().getBoolean(BoolRes.default_label_bline);
    }

    @Override
    public int getLabelGap() {
        return EventBus.appContext.getResources().getInteger(IntRes.default_label_gap);
    }

    @Override
    public int getLabelHeight() {
        return EventBus.appContext.getResources().getInteger(IntRes.default_label_height);
    }

    @Override
    public int getLabelWidth() {
        return EventBus.appContext.getResources().getInteger(IntRes.default_label_width);
    }
}
