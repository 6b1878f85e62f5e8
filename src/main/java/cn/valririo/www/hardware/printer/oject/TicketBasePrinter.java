/*
 * Turns a ticket into kitchen ticket text. getTemplate picks the synced kitchen template, or a
 * built-in one chosen by paper width. Each fill method returns the text with its placeholders
 * swapped by String.replace, so the calls chain over the template. Item lines are built into a
 * StringBuilder with appendProduct or appendSdkItem and go in through fillItems. The group methods
 * keep all items in one group, and the tail and QR lines are added to a list of output lines.
 * Which item list is set depends on the constructor used; printer, maxLineLen and isAdvancedMode
 * come from BasePrintJob.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.vo.SdkTicketItem;
import ram.AppConfig;

/**
 * A kitchen ticket: the ticket's items for one printer, laid out by a template (the synced type 2
 * template, else the kitchen template for the paper width). Placeholders: #{标题}, #{店名},
 * #{流水号}, #{桌号}, #{区域}, #{桌台备注}, #{单号}, #{商品} (the items), #{取餐号}, #{打印时间},
 * #{制作暗码}; #{大字}, #{倍宽}, #{正常字} switch the font.
 */
public abstract class TicketBasePrinter extends BasePrintJob {
    /**
     * Dereferenced by replaceMakeCode and appendCodeLines, so it must be non-null before they run.
     */
    protected Ticket ticket;
    /**
     * Set only by the first constructor; it stays null when the SDK-item constructor is used.
     */
    protected List<Product> products;
    /**
     * Set only by the second constructor; it stays null when the Product constructor is used.
     */
    protected List<SdkTicketItem> sdkTicketItems;
    protected long printerUid;
    protected int ticketStyle;
    /** 11 and 14 restaurant orders, 12 changed orders... */
    protected int orderType;
    /**
     * A wrapper, so it may be null; fillOrderTags then prints nothing for the serial number.
     */
    protected Integer serialNo;
    /** Printed for returned items / for a refund. */
    protected boolean backTicket;
    protected boolean refundTicket;
    /**
     * Starts true; nothing in this class reads or changes it.
     */
    protected boolean showPlusItems = true;
    protected int printType;
    protected int printOption;

    /**
     * Leaves sdkTicketItems null, so output comes from the products through groupProducts and
     * appendProduct.
     */
    public TicketBasePrinter(Ticket ticket, List<Product> products, long printerUid) {
        this.ticket = ticket;
        this.products = products;
        this.printerUid = printerUid;
    }

    /**
     * The boolean keeps this signature apart from the other one: both take a List, and after
     * erasure the two would otherwise be identical.
     */
    public TicketBasePrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long printerUid, boolean useSdkItems) {
        this.ticket = ticket;
        this.sdkTicketItems = sdkTicketItems;
        this.printerUid = printerUid;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public void setPrintOption(int printOption) {
        this.printOption = printOption;
    }

    /** The synced kitchen template (advanced mode), else the one for the paper width. */
    public String getTemplate() {
        String template = TemplateLoader.load(this, 2);
        // Null or empty counts as no synced template, so a 32-character line gets the small
        // template and any other width, for example 48, gets the large one.
        if (StringUtil.isEmpty(template)) {
            template = maxLineLen == 32 ? AppConfig.smallKitchenTemplate : AppConfig.largeKitchenTemplate;
        } else {
            // This method only ever sets the flag true, never back to false.
            isAdvancedMode = true;
        }
        // Both the synced and the built-in template pass through QuantityFormat.format.
        return QuantityFormat.format(template);
    }

    /** The title: the kitchen ticket, marked when it is for returned items or a refund. */
    public String fillHeaderTags(String text) {
        String title = getResourceString(R.string.kitchen_ticket_title);
        if (backTicket || refundTicket) {
            title += getResourceString(R.string.kitchen_receipt_return);
        }
        return text.replace("#{标题}", title);
    }

    public String fillShopTags(String text) {
        return TemplateLoader.fillStoreInfo(this, text);
    }

    public String fillOrderTags(String text) {
        return text.replace("#{流水号}", serialNo == null ? "" : String.valueOf(serialNo));
    }

    public String fillTableInfo(String text, String tableNames, String openingTime, String remarks) {
        // String.replace throws on a null replacement, so callers pass empty strings or defaults,
        // as the TicketTemplateHelper table helpers return.
        return text.replace("#{桌号}", tableNames).replace("#{区域}", openingTime).replace("#{桌台备注}", remarks);
    }

    /** The template with the item lines in place of #{商品}. */
    public String fillItems(String items, String template) {
        // The placeholder is replaced together with its trailing newline first, because the item
        // text already ends each line with printer.lineEnd; without this step an extra blank line
        // would follow the items.
        return template.replace("#{商品}\n", items).replace("#{商品}", items);
    }

    public String fillFooter(String text, String pendingOrderNo) {
        // The print time is taken when this runs, not when the ticket was made.
        return text.replace("#{取餐号}", pendingOrderNo == null ? "" : pendingOrderNo).replace("#{打印时间}", TimeUtil.now());
    }

    /** The make code: the ticket's kitchen mark number. */
    public String replaceMakeCode(String text) {
        return text.replace("#{制作暗码}", ticket.getMarkNO() == null ? "" : ticket.getMarkNO());
    }

    /** The items by group; all in one group (key ""), in the order taken. */
    public Map<String, List<Product>> groupProducts(List<Product> items) {
        // A LinkedHashMap keeps groups in insertion order; the list is a copy, so callers can
        // change it without touching the input, and an empty input still gives one empty group.
        Map<String, List<Product>> groups = new LinkedHashMap<>();
        groups.put("", new ArrayList<>(items));
        return groups;
    }

    public Map<String, List<SdkTicketItem>> groupSdkItems(List<SdkTicketItem> items) {
        Map<String, List<SdkTicketItem>> groups = new LinkedHashMap<>();
        groups.put("", new ArrayList<>(items));
        return groups;
    }

    /** "name x quantity", then the remarks on their own line. */
    public void appendProduct(StringBuilder sb, Product product) {
        // getSdkProduct() is dereferenced, so every product needs one.
        appendItem(sb, product.getSdkProduct().getName(), product.getQty(), product.getRemarks());
    }

    public void appendSdkItem(StringBuilder sb, SdkTicketItem item) {
        appendItem(sb, item.getName(), item.getQuantity(), item.getRemarks());
    }

    private void appendItem(StringBuilder sb, String name, BigDecimal qty, String remarks) {
        // A product "Rice" with quantity 2 gives "Rice x" followed by 2 as
        // NumberUtil.formatDecimal writes it, then a line end.
        sb.append(name).append(" x").append(NumberUtil.formatDecimal(qty)).append(printer.lineEnd);
        // A null or empty remark adds no line; otherwise the remark goes on the next line,
        // indented two spaces.
        if (StringUtil.isNotEmpty(remarks)) {
            sb.append("  ").append(remarks).append(printer.lineEnd);
        }
    }

    /** Paper fed past the cutter. */
    public void appendTailLines(ArrayList<String> lines) {
        lines.add(printer.lineEnd);
        lines.add(printer.lineEnd);
    }

    /** The kitchen display (KDS) code of the order, as a QR code, when it has a mark number. */
    public void appendCodeLines(ArrayList<String> lines) {
        // A null or empty mark number adds no line at all.
        if (StringUtil.isNotEmpty(ticket.getMarkNO())) {
            lines.add("#QRC{kds://huacai?p=" + ticket.getMarkNO() + "}" + printer.lineEnd);
        }
    }
}
