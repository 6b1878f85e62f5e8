/*
 * Prints a kitchen ticket from its template. The template is filled in passes (ticket, style tags,
 * header, shop, order, footer, tables, order number). All items are rendered into one buffer, the
 * buffer replaces the item block, and the text is split into printer lines before the tail.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;
import print.PrintHelper;
import print.Printer;

/**
 * A kitchen ticket from the kitchen template, full layout (print types 0 and 2): the template
 * filled and the items in the large font.
 */
public class StyledTicketPrinter extends TicketBasePrinter {

    public StyledTicketPrinter(Ticket ticket, List<Product> products, long printerUid) {
        super(ticket, products, printerUid);
    }

    public StyledTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long printerUid, boolean useSdkItems) {
        super(ticket, sdkTicketItems, printerUid, useSdkItems);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        ArrayList<String> lines = new ArrayList<>();
        String template = applyStyleTags(TicketTemplateHelper.fillTicket(ticket, getTemplate()));
        template = fillFooter(fillOrderTags(fillShopTags(fillHeaderTags(template))), ticket.getPendingOrderNo());
        template = fillTableInfo(template, TemplateLoader.joinTableNames(ticket.getSdkRestaurantTables(), ""),
                TicketTemplateHelper.getTableTimeLabel(ticket.getSdkRestaurantTables(), ""), TicketTemplateHelper.getTableRemark(ticket.getSdkRestaurantTables(), ""));
        template = TicketTemplateHelper.fillOrderNo(this, ticket, TicketTemplateHelper.getTicketNo(this, ticket), template);
        StringBuilder sb = new StringBuilder();
        if (products != null) {
            for (Product product : products) {
                appendProduct(sb, product);
            }
        } else if (sdkTicketItems != null) {
            for (SdkTicketItem item : sdkTicketItems) {
                appendSdkItem(sb, item);
            }
        }
        // The font commands wrap only the item text, so the rest of the ticket stays at normal
        // size.
        String text = fillItems(printer.largeFontCommand + sb + printer.normalFontCommand, template);
        // Each line gets the printer's own line end; split drops trailing empty strings, so blank
        // lines at the end of the template do not print.
        for (String line : text.split("\\n")) {
            lines.add(line + printer.lineEnd);
        }
        appendTailLines(lines);
        return lines;
    }
}
