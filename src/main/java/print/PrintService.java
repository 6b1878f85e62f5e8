/*
 * Lays out and sends every print job posted on the app's bus. start registers the single instance
 * once, and onPrintJob hands each posted job to print. print chooses the label or receipt device
 * and builds a Printer with the configured line width. It gives the job that width, asks for its
 * lines and sends them once per copy. When a label job returns no lines, printLabel builds the
 * lines from the label's mode instead. The cash drawer opens last, whatever was printed.
 */
package print;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hardware.printer.oject.AbstractLabelPrinter;
import cn.valririo.www.hardware.printer.oject.BasePrintContent;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.vo.PackageLabelText;
import label.PrintableLabel;
import printer.PrinterDevice;
import printer.PrinterSetting;
import ram.EventBus;

/**
 * The app's print service: receives the print jobs posted on the bus, lays each out for the
 * configured printer (line width from the receipt width setting) and sends its lines to the
 * printer, as many copies as the job asks for, then opens the cash drawer when the job needs it.
 * Label jobs go to the label printer, all others to the receipt printer.
 */
public class PrintService {
    private static final PrintService INSTANCE = new PrintService();
    private static boolean started;

    /** Registers the service on the app's bus (once). */
    public static synchronized void start() {
        // The flag makes later calls do nothing, so the one instance is registered on the bus only
        // once.
        if (!started) {
            EventBus.bus.register(INSTANCE);
            started = true;
        }
    }

    /**
     * Otto calls this for every posted event whose class is BasePrintJob or a subclass of it.
     */
    @Subscribe
    public void onPrintJob(BasePrintJob job) {
        print(job);
    }

    public static void print(BasePrintJob job) {
        // Any AbstractLabelPrinter or BasePrintContent job goes to the label device; every other
        // job goes to the receipt device.
        boolean label = job instanceof AbstractLabelPrinter || job instanceof BasePrintContent;
        PrinterDevice device = PrinterDevice.get(label ? PrinterDevice.LABEL : PrinterDevice.RECEIPT);
        // The width comes from the saved receipt width: 32 characters for 58 mm paper, otherwise
        // 48.
        Printer printer = new Printer(PrinterSetting.getLineWidth());
        // The job is told the width before it lays out, so its lines fit the paper.
        job.setMaxLineLen(printer.getLineWidth());
        if (job instanceof BasePrintContent) {
            ((BasePrintContent) job).prepare();
        }
        List<String> lines = job.toPrintStrings(printer);
        // A PrintableLabel that returns null lines is printed from its label mode instead; this
        // branch does not return, so the steps below still run.
        if (lines == null && job instanceof PrintableLabel) {
            printLabel(device, (PrintableLabel) job);
        }
        if (lines != null && !lines.isEmpty()) {
            // Math.max makes a print count of 0 or less still print one copy; a count of 3 sends
            // the same lines three times.
            for (int i = 0; i < Math.max(1, job.getPrintTimes()); i++) {
                device.print(lines);
            }
        }
        // The drawer opens even when the job produced no lines.
        if (job.needOpenDrawer) {
            device.openCashDrawer();
        }
    }

    /** A label laid out from its label mode: its enabled texts, then "finish", once per copy. */
    private static void printLabel(PrinterDevice device, PrintableLabel label) {
        List<String> lines = new ArrayList<>();
        for (PackageLabelText text : label.getLabelMode().getPackageLabelTexts()) {
            // Texts that are disabled, or whose parameter is null or empty, are left out.
            if (text.getEnable() && text.getParameter() != null && !text.getParameter().isEmpty()) {
                lines.add(text.getParameter());
            }
        }
        // With nothing to print, a label that asks to be skipped prints nothing, not even
        // "finish"; otherwise a label with no texts still sends "finish" alone.
        if (lines.isEmpty() && label.skipWhenNullOrEmpty()) {
            return;
        }
        lines.add("finish");
        // A print count of 0 or less still gives one copy.
        for (int i = 0; i < Math.max(1, label.getPrintCount()); i++) {
            device.print(lines);
        }
    }
}
