/*
 * Prints a kitchen ticket as plain lines. Each product or ticket item is first rendered into its
 * own buffer, and print type 2 merges the buffers into one. Every remaining buffer is printed
 * under its own head (title, tables, serial number, ticket number, divider) and is followed by the
 * tail lines. The printer and its helper are set at the start of each call, before any item is
 * rendered.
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
 * A kitchen ticket without a template, one ticket per item (print type 0) or all items on one
 * (print type 2): the same head on each.
 */
public class PlainTicketPrinter extends TicketBasePrinter {

    public PlainTicketPrinter(Ticket ticket, List<Product> products, long printerUid) {
        super(ticket, products, printerUid);
    }

    public PlainTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long printerUid, boolean useSdkItems) {
        super(ticket, sdkTicketItems, printerUid, useSdkItems);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        ArrayList<String> lines = new ArrayList<>();
        List<StringBuilder> tickets = new ArrayList<>();
        // Products win over ticket items when both are set; with neither, no buffer is made and
        // the result is an empty list.
        if (products != null) {
            for (Product product : products) {
                StringBuilder sb = new StringBuilder();
                appendProduct(sb, product);
                tickets.add(sb);
            }
        } else if (sdkTicketItems != null) {
            for (SdkTicketItem item : sdkTicketItems) {
                StringBuilder sb = new StringBuilder();
                appendSdkItem(sb, item);
                tickets.add(sb);
            }
        }
        // Merging keeps item order: three items give one buffer and one head instead of three
        // tickets.
        if (printType == 2 && !tickets.isEmpty()) {
            StringBuilder all = new StringBuilder();
            for (StringBuilder sb : tickets) {
                all.append(sb);
            }
            tickets.clear();
            tickets.add(all);
        }
        for (StringBuilder sb : tickets) {
            lines.addAll(printUtil.titleLines(fillHeaderTags("#{标题}")));
            String tables = TemplateLoader.joinTableNames(ticket.getSdkRestaurantTables(), "");
            // joinTableNames returns the "" default when there are no tables, so the table line is
            // then left out.
            if (!tables.isEmpty()) {
                lines.add(getResourceString(R.string.paihao_str) + "：" + tables + printer.lineEnd);
            }
            if (serialNo != null) {
                lines.add("#" + serialNo + printer.lineEnd);
            }
            lines.add(TicketTemplateHelper.getTicketNo(this, ticket) + printer.lineEnd);
            lines.add(printUtil.dividerLine());
            lines.addAll(printUtil.printWrapped(sb.toString()));
            appendTailLines(lines);
        }
        return lines;
    }
}
