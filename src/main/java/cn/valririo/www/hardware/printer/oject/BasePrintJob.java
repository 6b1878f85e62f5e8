/*
 * Base for print jobs. Subclasses build their lines in toPrintStrings and keep the printer and a
 * PrintHelper for it in protected fields, which the helpers here and InvoicePrintHelper then read.
 * Resource text comes from the ManagerApp instance, so the application must already be created.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.app.ManagerApp;
import print.PrintHelper;
import print.Printer;

/**
 * A print job: turns its data into the lines sent to a printer. Jobs are posted on the app's bus
 * (ram.EventBus.bus) and printed by print.PrintService.
 */
public abstract class BasePrintJob {
    protected Printer printer;
    protected PrintHelper printUtil;
    /** Characters per line of the printer the job is laid out for. */
    protected int maxLineLen = 48;
    /** Open the cash drawer after printing. */
    public boolean needOpenDrawer;
    /** A custom (synced) template is in use. */
    protected boolean isAdvancedMode;

    /**
     * The implementations shown set printer and printUtil at the start of this method, before any
     * helper reads them.
     */
    public abstract List<String> toPrintStrings(Printer printer);

    public String getResourceString(int resId) {
        return ManagerApp.getInstance().getString(resId);
    }

    public String getResourceString(int resId, Object... args) {
        return ManagerApp.getInstance().getString(resId, args);
    }

    public void setMaxLineLen(int maxLineLen) {
        this.maxLineLen = maxLineLen;
    }

    /** Copies to print. */
    public int getPrintTimes() {
        return 1;
    }

    /** A short text naming what is printed, or null. */
    public String getPrintAbstract() {
        return null;
    }

    /** The template's style tags as the printer's font commands: #{大字} large, #{倍宽} wide, #{正常字} normal. */
    public String applyStyleTags(String text) {
        // Reads the printer's font commands, so it works only after toPrintStrings has set
        // printer.
        return text.replace("#{大字}", printer.largeFontCommand).replace("#{倍宽}", printer.wideFontCommand)
                .replace("#{正常字}", printer.normalFontCommand);
    }
}
