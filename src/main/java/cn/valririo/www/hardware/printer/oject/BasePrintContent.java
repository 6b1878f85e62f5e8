/*
 * Adds to BasePrintJob the placeholder replacements that label templates use: the store name and
 * print time, a web order item's quantity and unit, a product's weight and production date, and
 * the code text read by the tea maker. initialize resets printType to 0, and prepare is where a
 * job reads its template before printing. Each replacement puts an empty string where the data
 * behind a tag is missing, so those tags never reach the printed label.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.List;

import app.db.ProductDataManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.web_order.Item;
import ram.AppState;

/**
 * A label job: its lines are label texts, each label ending with a "finish" line. printType 1
 * means the label template is JSON (one entry per label).
 */
public abstract class BasePrintContent extends BasePrintJob {
    protected int printType;

    public int getPrintType() {
        return printType;
    }

    /** Sets the job up as made: a plain-text label. */
    protected void initialize() {
        printType = 0;
    }

    /** Reads what the job prints with (its template) just before it prints; the print service calls it. */
    public void prepare() {
    }

    /** The store's name and the print date and time. */
    public String replaceCommonInfo(String text) {
        // A missing user and a missing company name both print as empty, so "#{店名}" becomes "".
        String company = AppState.sdkUser == null || AppState.sdkUser.getCompany() == null ? "" : AppState.sdkUser.getCompany();
        // String.replace covers every occurrence of a tag, so a template can repeat a placeholder.
        return text.replace("#{店名}", company).replace("#{打印日期}", TimeUtil.getDateStr()).replace("#{打印时间}", TimeUtil.currentTime());
    }

    /** A web order item's quantity, with the local product's unit. */
    public String replaceOrderProductInfo(String text, long productUid, BigDecimal qty) {
        // If the lookup gives null, the unit prints empty but the quantity still prints.
        SdkProduct sdkProduct = ProductDataManager.getInstance().findProductByUid(productUid);
        String unit = sdkProduct == null || sdkProduct.getBaseUnitName() == null ? "" : sdkProduct.getBaseUnitName();
        return text.replace("#{数量}", NumberUtil.formatDecimal(qty)).replace("#{单位}", unit);
    }

    /** The line's weight (or count) with its unit, and the product's production date. */
    public String replaceProductExtraInfo(String text, Product product) {
        // getSdkProduct() is read with no null check, so the product must carry one.
        String productionDate = product.getSdkProduct().getProductionDate();
        return text.replace("#{重量}", QuantityFormat.formatWeight(product)).replace("#{生产日期}", productionDate == null ? "" : productionDate);
    }

    /** What the tea maker reads from a web order item's label: "TM|ticket|barcode|attributes"; "" without a barcode. */
    public String getItemTeaMakerQrcode(Item item, Ticket ticket) {
        // Names are joined by commas with no spaces, e.g. attributes 少冰 and 半糖 give "少冰,半糖".
        StringBuilder attributes = new StringBuilder();
        if (item.getAttributes() != null) {
            for (ItemAttribute attribute : item.getAttributes()) {
                attributes.append(attributes.length() > 0 ? "," : "").append(attribute.getAttributeName());
            }
        }
        return teaMakerCode(ticket, item.getProductBarcode(), attributes.toString());
    }

    /** What the tea maker reads from a product's label, as for a web order item. */
    public String getProductTeaMakerQrcode(Product product, Ticket ticket) {
        StringBuilder attributes = new StringBuilder();
        List<SdkProductAttribute> tags = product.getTags();
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                attributes.append(attributes.length() > 0 ? "," : "").append(tag.getAttributeName());
            }
        }
        return teaMakerCode(ticket, product.getSdkProduct().getBarcode(), attributes.toString());
    }

    private static String teaMakerCode(Ticket ticket, String barcode, String attributes) {
        // Without a barcode there is no code at all, even when the ticket and attributes are
        // present.
        if (barcode == null || barcode.isEmpty()) {
            return "";
        }
        String sn = ticket.getSdkTicket().getSn() == null ? "" : ticket.getSdkTicket().getSn();
        // A ticket sn of 1001, barcode 690123 and attribute 少冰 give "TM|1001|690123|少冰". A null sn
        // gives "TM||690123|少冰".
        return "TM|" + sn + "|" + barcode + "|" + attributes;
    }
}
