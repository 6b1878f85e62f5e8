/*
 * Helpers shared by the template-based print jobs. load picks the synced template by type and by a
 * size derived from the job's line width. The fill methods each replace a group of #{...}
 * placeholders and return the new text, so a job can chain them. Missing values are mostly
 * replaced with "" rather than left as placeholders. Several methods read global state:
 * AppConfig.printTemplates, AppState.sdkUser, AppState.cashierData and the category table.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.TableCategory;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.PrepareCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;
import print.PrintJob;
import ram.AppConfig;
import ram.AppState;

/**
 * Finds a job's print template among the synced ones and fills the placeholders the templates
 * share.
 */
public class TemplateLoader {

    /** The template size for a line width: 32 characters 0, 64 characters 2, others 1. */
    public static int templateSize(int lineWidth) {
        // For example, a 48-character line gives size 1, the same as any width other than 32 or
        // 64.
        return lineWidth == 32 ? 0 : lineWidth == 64 ? 2 : 1;
    }

    /**
     * The text of the synced template of that type for the job's paper, or null when there is
     * none. A handover job also gets the template itself (its handover data).
     */
    public static String load(BasePrintJob job, int templateType) {
        int size = templateSize(job.maxLineLen);
        // The first template matching both type and size wins; later duplicates are never used.
        for (SyncClientPrintTemplate template : AppConfig.printTemplates) {
            if (template.getTemplateType() == templateType && template.getTemplateSize() == size) {
                // Only jobs that are PrintJobs get the template's other data set, and only for the
                // match that is returned.
                if (job instanceof PrintJob) {
                    ((PrintJob) job).initClientPrintTemplateOtherData(template);
                }
                return template.getContent();
            }
        }
        return null;
    }

    /** Fills the store's name, address and phone. */
    public static String fillStoreInfo(BasePrintJob job, String text) {
        // Without a signed-in user all three become "", so the placeholders are cleared.
        String company = AppState.sdkUser == null || AppState.sdkUser.getCompany() == null ? "" : AppState.sdkUser.getCompany();
        String address = AppState.sdkUser == null || AppState.sdkUser.getAddress() == null ? "" : AppState.sdkUser.getAddress();
        String tel = AppState.sdkUser == null || AppState.sdkUser.getTel() == null ? "" : AppState.sdkUser.getTel();
        return text.replace("#{店名}", company).replace("#{店址}", address).replace("#{商家联系电话}", tel);
    }

    public static BigDecimal sumCoupons(List<PrepareCoupon> coupons) {
        // A null list or a coupon without an amount adds nothing; no coupons give 0.
        BigDecimal sum = BigDecimal.ZERO;
        if (coupons != null) {
            for (PrepareCoupon coupon : coupons) {
                if (coupon.getAmount() != null) {
                    sum = sum.add(coupon.getAmount());
                }
            }
        }
        return sum;
    }

    /** The tables' names joined by commas, e.g. "A1,A2"; the default when there are none. */
    public static String joinTableNames(List<SdkRestaurantTable> tables, String defaultText) {
        if (tables == null || tables.isEmpty()) {
            // Null and empty lists both return the default as it is.
            return defaultText;
        }
        StringBuilder sb = new StringBuilder();
        for (SdkRestaurantTable table : tables) {
            // Commas go only between names, so one table gives just its name.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(table.getName());
        }
        return sb.toString();
    }

    /**
     * The ticket's values by placeholder: number, time, cashier, guider, mark and pickup numbers,
     * guests, remark and tables.
     */
    public static Map<String, String> buildTicketData(BasePrintJob job, Ticket ticket) {
        // LinkedHashMap keeps insertion order, which is the order in which fillTicketData replaces
        // the placeholders.
        Map<String, String> data = new LinkedHashMap<>();
        // Values may be null here; fillTicketData turns them into "" when filling.
        String cashier = ticket.getSdkTicket().getSdkCashier() == null ? null : ticket.getSdkTicket().getSdkCashier().getName();
        data.put("#{单号}", ticket.getSdkTicket().getSn());
        data.put("#{下单时间}", ticket.getSdkTicket().getDatetime());
        data.put("#{收银员}", cashier);
        data.put("#{导购}", ticket.getSdkGuider() == null ? null : ticket.getSdkGuider().getName());
        data.put("#{牌号}", ticket.getMarkNO());
        data.put("#{取餐号}", ticket.getPendingOrderNo());
        data.put("#{人数}", String.valueOf(ticket.getCustomerNum()));
        data.put("#{整单备注}", ticket.getRemark());
        data.put("#{桌号}", joinTableNames(ticket.getSdkRestaurantTables(), ""));
        return data;
    }

    /** Fills the placeholders of the ticket data; missing values print as nothing. */
    public static String fillTicketData(BasePrintJob job, Ticket ticket, Map<String, String> data, String text) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Each entry replaces every occurrence of its placeholder.
            text = text.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return text;
    }

    /** The distinct categories of the job's products, as "面包,蛋糕". */
    public static String fillCategory(ReturnsTemplate job, String text, String placeholder) {
        List<String> names = new ArrayList<>();
        if (job.products != null) {
            for (Product product : job.products) {
                // One table query per product, using the first row found; a product whose category
                // is not found adds nothing.
                List<SdkCategory> categories = TableCategory.getInstance().query("uid=?", new String[]{String.valueOf(product.getSdkProduct().getCategoryUid())});
                String name = categories.isEmpty() ? null : categories.get(0).getName();
                // Duplicates are skipped and first-seen order is kept: categories A, B, A give
                // "A,B".
                if (name != null && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        // When no category is found, the placeholder becomes "".
        return text.replace(placeholder, String.join(",", names));
    }

    /** The ticket's payments as "现金:12.00,微信:8.00", or only their names when amounts are not shown. */
    public static String fillTicketInfo(BasePrintJob job, Ticket ticket, String text, boolean showAmounts) {
        StringBuilder payments = new StringBuilder();
        if (ticket.getSdkTicketPayments() != null) {
            for (SdkTicketPayment payment : ticket.getSdkTicketPayments()) {
                if (payments.length() > 0) {
                    payments.append(',');
                }
                // A payment without a method name still takes a slot, so it shows as an empty name
                // between commas.
                payments.append(payment.getPayMethod() == null ? "" : payment.getPayMethod());
                if (showAmounts) {
                    payments.append(':').append(NumberUtil.formatAmount(payment.getAmount()));
                }
            }
        }
        return text.replace("#{支付方式}", payments);
    }

    /** The ticket's amounts: total, discount, tax, service fee, and paid (its payments added up). */
    public static String fillAmountInfo(BasePrintJob job, Ticket ticket, String text) {
        // Paid is summed from the payments, skipping null amounts, rather than read from the
        // ticket: 12.00 and 8.00 give 20.00.
        BigDecimal paid = BigDecimal.ZERO;
        if (ticket.getSdkTicketPayments() != null) {
            for (SdkTicketPayment payment : ticket.getSdkTicketPayments()) {
                if (payment.getAmount() != null) {
                    paid = paid.add(payment.getAmount());
                }
            }
        }
        // The ticket's own amounts are formatted as they are given; only the paid amount is
        // computed here.
        return text.replace("#{总金额}", NumberUtil.formatAmount(ticket.getTotalAmount()))
                .replace("#{优惠金额}", NumberUtil.formatAmount(ticket.getDiscountAmount()))
                .replace("#{税额}", NumberUtil.formatAmount(ticket.getTaxAmount()))
                .replace("#{服务费}", NumberUtil.formatAmount(ticket.getServiceFee()))
                .replace("#{实收}", NumberUtil.formatAmount(paid));
    }

    /** A label template before its items are filled: "" for none, the ticket's web order number filled. */
    public static String prepareTemplate(Ticket ticket, String template) {
        if (template == null) {
            // A missing template gives "", so later fills work on an empty string.
            return "";
        }
        // The web order number is the only placeholder filled here.
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        return template.replace("#{网店单号}", webOrderNo == null ? "" : webOrderNo);
    }

    /** One item's label from the template: the item block's marker lines dropped, the label is the item's. */
    public static String initItemTemplate(String template) {
        // Markers are removed together with their newline first, so no empty lines remain where
        // they stood; any bare markers left are removed after.
        return template.replace(ReturnsTemplate.ITEM_START + "\n", "").replace("\n" + ReturnsTemplate.ITEM_END, "")
                .replace(ReturnsTemplate.ITEM_START, "").replace(ReturnsTemplate.ITEM_END, "");
    }

    /** A web order's time, day sequence, source, reservation time, remark and message. */
    public static String replaceOrderInfo(String orderDateTime, String daySeq, String orderSource, String reservationTime,
                                          String orderComment, String sendWord, String template) {
        // Only orderSource is defaulted to ""; the other values must not be null, as
        // String.replace throws on a null replacement.
        return template.replace("#{下单时间}", orderDateTime).replace("#{订单序号}", daySeq)
                .replace("#{订单来源}", orderSource == null ? "" : orderSource).replace("#{预约时间}", reservationTime)
                .replace("#{订单备注}", orderComment).replace("#{寄语}", sendWord);
    }

    /** The fields not from the order: the signed-in operator. */
    public static String replaceRemainingFields(BasePrintJob job, String text) {
        // Blank when no cashier is signed in or the cashier has no name.
        String operator = AppState.cashierData == null || AppState.cashierData.getLoginCashier() == null ? "" : AppState.cashierData.getLoginCashier().getName();
        return text.replace("#{操作员}", operator == null ? "" : operator);
    }

    /** The text without the lines holding the placeholder (a label line with nothing to show). */
    public static String removePlaceholder(BasePrintJob job, String text, String placeholder) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, so the join rebuilds the text exactly apart
        // from the dropped lines: "a\n#{x}\nb" gives "a\nb".
        for (String line : text.split("\n", -1)) {
            if (!line.contains(placeholder)) {
                lines.add(line);
            }
        }
        return String.join("\n", lines);
    }

    /** A web order item's remark. */
    public static String replaceItemRemark(BasePrintJob job, Item item, String text) {
        return text.replace("#{商品备注}", item.getComment() == null ? "" : item.getComment());
    }

    /**
     * The make code of a product as ordered, for the template that asks for it: the product's
     * custom attribute 2 followed by the first character of each attribute, "A3-少半".
     */
    public static String buildMakingCode(String template, SdkProduct sdkProduct, List<ItemAttribute> attributes) {
        // Templates without the placeholder get "", and no code is built.
        if (!template.contains("#{制作暗码}")) {
            return "";
        }
        // For example, custom attribute 2 "B1" with attributes "大杯" and "冰" gives "B1-大冰"; the
        // dash is added whenever the list is non-empty, even if every name is empty.
        StringBuilder code = new StringBuilder(sdkProduct.getRealAttributeOrBlank(2));
        if (attributes != null && !attributes.isEmpty()) {
            code.append('-');
            for (ItemAttribute attribute : attributes) {
                if (attribute.getAttributeName() != null && !attribute.getAttributeName().isEmpty()) {
                    code.append(attribute.getAttributeName().charAt(0));
                }
            }
        }
        return code.toString();
    }

    /** The member price for a customer; blank without a customer or a member price. */
    public static String replaceCustomerProductInfo(SdkCustomer customer, SdkProduct sdkProduct, String text) {
        boolean member = customer != null && sdkProduct.getCustomerPrice() != null;
        return text.replace("#{会员价}", member ? NumberUtil.formatAmount(sdkProduct.getCustomerPrice()) : "");
    }

    /** The product's name, barcode, spec, unit, price and shelf life. */
    public static String replaceSdkProductInfo(BasePrintJob job, SdkProduct sdkProduct, String text) {
        String name = sdkProduct.getName() == null ? "" : sdkProduct.getName();
        String barcode = sdkProduct.getBarcode() == null ? "" : sdkProduct.getBarcode();
        String spec = sdkProduct.getAttribute6() == null ? "" : sdkProduct.getAttribute6();
        String unit = sdkProduct.getBaseUnitName() == null ? "" : sdkProduct.getBaseUnitName();
        // #{条码} and #{商品条码} both get the barcode; the spec comes from attribute6.
        return text.replace("#{商品名称}", name).replace("#{条码}", barcode).replace("#{商品条码}", barcode)
                .replace("#{商品规格}", spec).replace("#{单位}", unit).replace("#{单价}", NumberUtil.formatAmount(sdkProduct.getSellPrice()))
                .replace("#{保质期}", sdkProduct.getShelfLife() <= 0 ? "--" : sdkProduct.getShelfLife() + "天");
    }

    /** The sold line's quantity, amount, remark and tags (口味). */
    public static String replaceProductInfo(BasePrintJob job, Product product, String text) {
        String remarks = product.getRemarks() == null ? "" : product.getRemarks();
        // The quantity goes through QuantityFormat, unlike the amount, and the tags are turned
        // into text by AppState.buildAttributeText.
        return text.replace("#{数量}", QuantityFormat.format(product.getQty())).replace("#{金额}", NumberUtil.formatAmount(product.getAmount()))
                .replace("#{商品备注}", remarks).replace("#{口味}", AppState.buildAttributeText(product.getTags(), false));
    }
}
