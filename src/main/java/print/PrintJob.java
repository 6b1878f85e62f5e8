/*
 * Base for print jobs laid out from a cashier's shift. The constructor keeps the CashierData for
 * subclasses to lay out, and the three public flags say which kind of handover slip is printed.
 * initClientPrintTemplateOtherData does nothing here, so only a subclass that overrides it takes
 * anything from the template.
 */
package print;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.mo.CashierData;

/**
 * A print job about a cashier's shift (the handover slip). Its template carries more than text:
 * TemplateLoader hands the whole template to initClientPrintTemplateOtherData.
 */
public abstract class PrintJob extends BasePrintJob {
    protected CashierData cashierData;
    /** A shift handed over earlier, printed again. */
    public boolean isHistoryHandover;
    /** The shift handed over after the app stopped unexpectedly. */
    public boolean isCrashHandover;
    /** The cashier counts the cash without seeing the expected amount. */
    public boolean isBlindHandover;

    public PrintJob(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    /** Reads what the job needs from its template besides the text. */
    public void initClientPrintTemplateOtherData(Object printTemplate) {
    }
}
