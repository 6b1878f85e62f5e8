/*
 * Lays out a compact kitchen ticket: the title built from the header tags, the table names if
 * there are any, the serial number if set, the ticket number, a divider, then all items as one
 * wrapped block, and the shared tail lines. Items come from the product list when it is set,
 * otherwise from the synced ticket items.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import print.PrintHelper;
import print.Printer;

/**
 * A kitchen ticket without a template, compact: the title, tables, serial and ticket number, then
 * the items one under the other.
 */
public class CompactTicketPrinter extends TicketBasePrinter {

    public CompactTicketPrinter(Ticket ticket, List<Product> products, long printerUid) {
        super(ticket, products, printerUid);
    }

    public CompactTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long printerUid, boolean useSdkItems) {
        super(ticket, sdkTicketItems, printerUid, useSdkItems);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // Must come first: every line below reads printer.lineEnd or goes through printUtil.
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(printUtil.titleLines(fillHeaderTags("#{标题}")));
        // Empty when the ticket has no tables, and then the table line is left out altogether.
        String tables = TemplateLoader.joinTableNames(ticket.getSdkRestaurantTables(), "");
        if (!tables.isEmpty()) {
            lines.add(getResourceString(R.string.paihao_str) + "：" + tables + printer.lineEnd);
        }
        if (serialNo != null) {
            lines.add("#" + serialNo + printer.lineEnd);
        }
        lines.add(TicketTemplateHelper.getTicketNo(this, ticket) + printer.lineEnd);
        lines.add(printUtil.dividerLine());
        StringBuilder sb = new StringBuilder();
        // products wins when both are set; the SDK items print only when products is null.
        if (products != null) {
            for (Product product : products) {
                appendProduct(sb, product);
            }
        } else if (sdkTicketItems != null) {
            for (SdkTicketItem item : sdkTicketItems) {
                appendSdkItem(sb, item);
            }
        }
        // All item text goes through printWrapped as one string, not item by item.
        lines.addAll(printUtil.printWrapped(sb.toString()));
        appendTailLines(lines);
        return lines;
    }
}
