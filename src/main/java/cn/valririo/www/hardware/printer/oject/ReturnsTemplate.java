/*
 * Fills receipt templates item by item. A template is applied and parsed so that its item block is
 * held in itemTemplate. appendProduct fills that block once per product while adding to totalQty
 * and totalAmount, and fillItemTemplate puts the collected items where the block stood. The other
 * fill methods handle the store, e-invoice and prepaid-card placeholders. The printer must be set
 * before appendProduct runs, because appendProduct ends each item with the printer's line end.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.PrepaidCardCost;
import config.ConfigStore;
import log.AppLogger;

/**
 * A receipt job filled from a print template (a synced SyncClientPrintTemplate, or the job's own
 * layout where there is none). A template's item block is the lines between a line "#{:start}"
 * and a line "#{:end}": it is filled once per item and the filled items take the block's place.
 */
public abstract class ReturnsTemplate extends PrintLayout {
    public static final String ITEM_START = "#{:start}";
    public static final String ITEM_END = "#{:end}";

    protected List<Product> products;
    /** The template the job prints with. */
    protected String template;
    protected Ticket ticket;
    protected BigDecimal totalAmount = BigDecimal.ZERO;
    protected BigDecimal totalQty = BigDecimal.ZERO;
    protected Ticket ticketData;
    protected String templateText;
    /**
     * Stays "" until a template with an item block is parsed, so appendProduct then emits only a
     * line end per product.
     */
    private String itemTemplate = "";
    /** Serial number of the next item (#{序号} counts from it plus one). */
    private int itemOffset;
    private int lineOffset;

    /** The synced template of that type for this paper size, or null. */
    public String loadTemplate(int templateType) {
        return TemplateLoader.load(this, templateType);
    }

    /** A template given as text (a job's own layout): itself, "" for none. */
    public String loadTemplate(String template) {
        return template == null ? "" : template;
    }

    public void applyTemplate(String template) {
        templateText = template;
    }

    /** Reads the item block out of the applied template. */
    public void prepareTemplate() {
        parseProductTemplate(templateText);
    }

    /** Reads the item block out of the template the job prints with. */
    public void parseTemplate() {
        // Order matters: prepareTemplate parses whatever templateText holds, so the template has
        // to be applied first.
        applyTemplate(template);
        prepareTemplate();
    }

    /** Reads the item block out of the text; no block, no item lines. */
    public void parseProductTemplate(String text) {
        // Cleared first so that a template without a block does not keep a block parsed from an
        // earlier one.
        itemTemplate = "";
        if (text == null) {
            return;
        }
        // For "A\n#{:start}\nITEM\n#{:end}\nB", start is 2 and end is 16 (the newline before
        // #{:end}); the block begins 10 characters after start, past the marker and its newline,
        // and is "ITEM".
        int start = text.indexOf(ITEM_START + "\n");
        int end = text.indexOf("\n" + ITEM_END, start);
        if (start >= 0 && end > start) {
            itemTemplate = text.substring(start + ITEM_START.length() + 1, end);
        }
    }

    /** Logs a template without an item block: its items will not print. */
    public void checkTemplate(String text) {
        if (!text.contains(ITEM_START)) {
            AppLogger.getInstance().log("打印模板没有商品块：", text);
        }
    }

    public String getItemTemplate() {
        return itemTemplate;
    }

    public void setItemOffset(int itemOffset) {
        this.itemOffset = itemOffset;
    }

    public void setLineOffset(int lineOffset) {
        this.lineOffset = lineOffset;
    }

    /** The template with its item block (markers included) replaced by the filled items. */
    public String fillItemTemplate(String items, String text) {
        // Same search as parseProductTemplate; a text without a complete block comes back
        // unchanged.
        int start = text.indexOf(ITEM_START + "\n");
        int end = text.indexOf("\n" + ITEM_END, start);
        if (start < 0 || end < start) {
            return text;
        }
        // end points at the newline before #{:end}, so this lands just past the marker, and one
        // following newline is skipped too. For "A\n#{:start}\nITEM\n#{:end}\nB", after is 24,
        // then 25, and the result is "A\n" plus the items plus "B".
        int after = end + ITEM_END.length() + 1;
        if (text.startsWith("\n", after)) {
            after++;
        }
        return text.substring(0, start) + items + text.substring(after);
    }

    /** Fills the item block for the product and adds it to the totals. */
    public void appendProduct(StringBuilder sb, Product product) {
        // Incremented before filling, so the first product after setItemOffset(0) is numbered 1.
        itemOffset++;
        lineOffset++;
        BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
        // Without a stored amount it is qty times sell price, a missing price counting as zero:
        // qty 2 at 3.50 gives 7.00.
        BigDecimal amount = product.getAmount() != null ? product.getAmount()
                : qty.multiply(product.getSdkProduct().getSellPrice() == null ? BigDecimal.ZERO : product.getSdkProduct().getSellPrice());
        totalQty = totalQty.add(qty);
        totalAmount = totalAmount.add(amount);
        String name = product.getSdkProduct().getName();
        // #{金额} and #{小计} both get the same line amount.
        sb.append(itemTemplate.replace("#{序号}", String.valueOf(itemOffset))
                .replace("#{商品名称}", name == null ? "" : name)
                .replace("#{数量}", NumberUtil.formatDecimal(qty))
                .replace("#{单价}", NumberUtil.formatAmount(product.getSdkProduct().getSellPrice()))
                .replace("#{金额}", NumberUtil.formatAmount(amount))
                .replace("#{小计}", NumberUtil.formatAmount(amount)));
        sb.append(printer.lineEnd);
    }

    /** Fills the store's placeholders (name, address, phone). */
    public String repPlaceholders(String text) {
        return TemplateLoader.fillStoreInfo(this, text);
    }

    /** Fills the e-invoice QR code: the store server's invoice page for this ticket. */
    public String fillPlaceholders(String text) {
        // Without ticket data the placeholder is blanked rather than left in the print.
        if (ticketData == null || ticketData.getSdkTicket() == null) {
            return text.replace("#{电子发票}", "");
        }
        return text.replace("#{电子发票}", "#QRC{" + ConfigStore.getServerUrl() + "invoice?sn=" + ticketData.getSdkTicket().getSn() + "}");
    }

    /** Fills #{储值卡} with a line per prepaid card paid from: its number, the amount and the balance left. */
    public String fillPrepaidCardCosts(String text, List<PrepaidCardCost> costs) {
        StringBuilder lines = new StringBuilder();
        if (costs != null) {
            for (PrepaidCardCost cost : costs) {
                // Newlines go only between cards, so one card gives a single line with no trailing
                // break.
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                lines.append(cost.getCardNumber()).append(" -").append(NumberUtil.formatAmount(cost.getAmount()))
                        .append(" ").append(NumberUtil.formatAmount(cost.getBalance()));
            }
        }
        return text.replace("#{储值卡}", lines);
    }
}
