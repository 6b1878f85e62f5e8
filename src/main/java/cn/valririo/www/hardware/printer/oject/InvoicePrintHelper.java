/*
 * Builds the invoice block from the job's printer and PrintHelper, so the job's toPrintStrings
 * must have set both first. The returned lines are added to the job's own lines by the caller.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The e-invoice part of a receipt: the invoice number (the Taiwan one, else the MiRle one), its
 * date, amount and pay method, the number as a barcode and, for detail type 0, the invoiced items.
 */
public class InvoicePrintHelper {

    public static List<String> buildInvoiceLines(BasePrintJob job, TicketExt ext, BigDecimal amount, List<SdkTicketItem> items, String payName, int detailType) {
        String end = job.printer.lineEnd;
        // A null or empty Taiwan number selects the MiRle number instead.
        String invoiceNo = ext.getTwInvoiceNo() == null || ext.getTwInvoiceNo().isEmpty() ? ext.getMiRleInvoiceNo() : ext.getTwInvoiceNo();
        List<String> lines = new ArrayList<>();
        lines.add(job.printUtil.dividerLine());
        lines.addAll(job.printUtil.titleLines("电子发票证明联"));
        lines.add("发票号码：" + invoiceNo + end);
        lines.add("开票时间：" + TimeUtil.now() + end);
        lines.add("总计：" + NumberUtil.formatAmount(amount) + end);
        lines.add("付款方式：" + (payName == null ? "" : payName) + end);
        lines.add("##BARCODE" + invoiceNo + "BARCODE##" + end);
        // Any other detail type, or a null item list, leaves out the item rows.
        if (detailType == 0 && items != null) {
            // The amount column takes a quarter of the width and name plus quantity take the rest:
            // at 48 characters that is 12 and 36, at 42 it is 10 and 32 (integer division).
            int width2 = job.maxLineLen / 4;
            for (SdkTicketItem item : items) {
                lines.add(job.printUtil.formatRow(item.getName(), "x" + NumberUtil.formatDecimal(item.getQuantity()),
                        NumberUtil.formatAmount(item.getTotalAmount()), job.maxLineLen - width2, width2));
            }
        }
        return lines;
    }
}
