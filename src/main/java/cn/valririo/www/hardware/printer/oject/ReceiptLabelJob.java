/*
 * Turns the configured label template into printable lines, producing one or more labels per
 * product with its placeholders filled. One constructor takes a ticket's Products; the other takes
 * web-order Items plus order fields, which it captures as preformatted strings. prepare chooses
 * the template text and may switch printType to 1. toPrintStrings then fills ticket and shop data
 * once, and buildLines copies the result per item, fills item fields, expands copies and finally
 * numbers the pages. Each label in the shared output list ends with a "finish" marker.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ram.AppConfig;
import ram.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.db.ProductDataManager;
import attribute.ProductAttributeMapper;
import checkout.stock.OrderTemplateUtil;
import print.Printer;
import print.PrintHelper;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import log.AppLogger;
import support.QrcodeSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 按标签模板生成商品标签打印内容
 */
public class ReceiptLabelJob extends BasePrintContent {
    /**
     * Items for the order path; buildLines reads them only when fromOrder is true.
     */
    private List<Item> orderItems;
    /**
     * Selects which list buildLines walks: orderItems when true, products when false.
     */
    private boolean fromOrder = false;
    private Ticket ticket;
    private List<Product> products;
    private String daySeq;
    private String orderSource;
    private String allOrderSource;
    private String reservationTime;
    private String deliveryTime;
    private String orderDateTime;
    private String orderComment;
    /**
     * Set only by the order constructor, and 0 when the order id is null; it becomes the ticket
     * uid in QR content for order items.
     */
    private long orderId;
    private String sendWord;
    /**
     * Read only by toString.
     */
    private long index;
    /**
     * Set in prepare and rewritten in toPrintStrings. buildLines starts each item from a fresh
     * copy of it, while the page-number and KDS checks test this shared text rather than the item
     * copy.
     */
    private String template;
    /**
     * Read only on the product path, and only when printType is not 1.
     */
    private int reprintType = 0;// 1 退单提示, 8 重打提示

    public ReceiptLabelJob(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        fromOrder = false;
        this.index = index;
        // A null send word becomes an empty string, so the later replace of the send-word
        // placeholder never receives null.
        sendWord = ticket.getSendWord() == null ? "" : ticket.getSendWord();
        initialize();
    }

    public ReceiptLabelJob(Ticket ticket, List<Item> orderItems, ProductOrderAndItems order, long index) {
        this.ticket = ticket;
        this.orderItems = orderItems;
        fromOrder = true;
        // Each optional order time is either formatted or left empty, so templates never receive a
        // null time.
        String delivery = order.getDeliveryTime() != null ? TimeUtil.format(order.getDeliveryTime()) : "";
        String orderDateTime = order.getDatetime() != null ? TimeUtil.format(order.getDatetime()) : "";
        String reservation = order.getReservationTime() != null ? TimeUtil.format(order.getReservationTime()) : "";
        this.orderDateTime = orderDateTime;
        daySeq = order.getDaySeq() == null ? "" : order.getDaySeq();
        // The printed source label is derived from the sub-source, platform type and business type
        // together.
        orderSource = OrderTemplateUtil.getOrderSource(order.getSubOrderSource(), order.getPlatType(), order.getBusinessType());
        allOrderSource = order.getAllOrderSource();
        deliveryTime = delivery;
        orderComment = order.getComment() == null ? "" : order.getComment();
        reservationTime = reservation;
        orderId = order.getId() == null ? 0 : order.getId();
        sendWord = order.getSendWord() != null ? order.getSendWord() : "";
        this.index = index;
        initialize();
        // Debug-only logging that compares the items to be labelled with the order's full item
        // list.
        if (AppConfig.debugLog) {
            logItemChanges(orderItems, order);
        }
    }

    private static void logItemChanges(List<Item> items, ProductOrderAndItems order) {
        StringBuilder sb = new StringBuilder(256);
        // When the given items differ in count from the order's items, both lists are logged as
        // comma-joined name, 'x', plain-quantity entries separated by "->"; otherwise only the
        // given items are logged.
        if (order.getOrderItems().size() != items.size()) {
            for (Item item : order.getOrderItems()) {
                sb.append(item.getProductName());
                sb.append('x');
                sb.append(item.getProductQuantity().toPlainString());
                sb.append(",");
            }
            // Deletes the trailing comma; the guard skips this on an empty list, where there is no
            // comma to delete.
            if (!order.getOrderItems().isEmpty()) sb.deleteCharAt(sb.length() - 1);
            sb.append("->");
            for (Item item : items) {
                sb.append(item.getProductName());
                sb.append('x');
                sb.append(item.getProductQuantity().toPlainString());
                sb.append(",");
            }
            if (!items.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            AppLogger.getInstance().info("标签模板商品数量改变:" + sb);
        } else {
            for (Item item : items) {
                sb.append(item.getProductName());
                sb.append('x');
                sb.append(item.getProductQuantity().toPlainString());
                sb.append(",");
            }
            if (!items.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            AppLogger.getInstance().info("标签模板商品:" + sb);
        }
    }

    public void setReprintType(int reprintType) {
        this.reprintType = reprintType;
    }

    @Override
    public void prepare() {
        // Spec type 10000 takes the JSON template, and printType becomes 1 only if that JSON is
        // non-empty; any other spec type uses the plain template and leaves printType as it was.
        if (AppConfig.labelTemplate.getSpecType() == 10000) {
            template = AppConfig.labelTemplate.getTemplateJson();
            if (!StringUtil.isEmpty(template)) {
                printType = 1;
            }
        } else {
            template = AppConfig.labelTemplate.getTemplate();
        }
        template = QuantityFormat.format(template);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        // Ticket and shop data are filled into the shared template once, before buildLines makes
        // its per-item copies.
        template = TemplateLoader.prepareTemplate(ticket, template);
        template = replaceShopInfo(template);
        List<String> list = buildLines();
        if (AppConfig.debugLog) {
            logTemplateContent(list);
        }
        return new ArrayList<>(list);
    }

    private static void logTemplateContent(List<String> list) {
        StringBuilder sb = new StringBuilder(512);
        for (String line : list) {
            sb.append(line);
            sb.append("\n");
        }
        AppLogger.getInstance().info("标签模板打印内容:" + sb);
    }

    private List<String> buildLines() {
        ArrayList<String> list = new ArrayList<>();
        // Total number of labels produced, used as the page-number denominator; it stays 0 when
        // the source list is empty.
        int qty = 0;
        boolean isWeightingProduct = false;

        if (fromOrder) {
            if (ListUtils.isNotEmpty(orderItems)) {
                int itemsSize = orderItems.size();
                int count = 0;
                for (int i = 0; i < itemsSize; i++) {
                    // Every item starts from the same shared template, so substitutions made for
                    // one item never carry over to the next.
                    String productTemplate = template;
                    List<String> labelLines = new LinkedList<>();

                    Item orderItem = orderItems.get(i);
                    BigDecimal productQty = orderItem.getProductQuantity();
                    String productName = orderItem.getProductName();
                    String productBarcode = orderItem.getProductBarcode();

                    productTemplate = TemplateLoader.initItemTemplate(productTemplate);

                    productTemplate = TemplateLoader.replaceOrderInfo(
                            orderDateTime,
                            daySeq,
                            orderSource,
                            reservationTime,
                            orderComment,
                            sendWord,
                            productTemplate);
                    productTemplate = replaceCommonInfo(TemplateLoader.fillTicketData(this, ticket, TemplateLoader.buildTicketData(this, ticket), productTemplate));

                    productTemplate = TemplateLoader.replaceRemainingFields(this, TicketTemplateHelper.fillCustomer(this, ticket.getSdkTicket().getSdkCustomer(), productTemplate, false));

                    // The attribute text for the taste placeholder is built from the item's mapped
                    // attributes.
                    String attributeStr = AppState.buildAttributeText(ProductAttributeMapper.convert(orderItem.getAttributes()), false).toString();

                    //拼接口味
                    if (TextUtils.isEmpty(orderItem.getComment()) && TextUtils.isEmpty(attributeStr)) {
                        productTemplate = TemplateLoader.removePlaceholder(this, productTemplate, "#{口味}");
                    } else {
                        String comment = orderItem.getComment();
                        productTemplate = productTemplate.replace("#{口味}", ((TextUtils.isEmpty(comment) ? "" : comment + "，") + attributeStr));
                    }

                    //拼接数量
                    if (!AppConfig.mergeLabelCopies && NumberUtil.isWholeNumber(productQty)) {
                        productTemplate = productTemplate.replace("#{数量}", "1");
                    }

                    productTemplate = TemplateLoader.replaceItemRemark(this, orderItem, productTemplate);

                    // The tea-maker placeholder becomes a #QRC{...} command holding the item's
                    // code, or disappears when that code is empty.
                    if (productTemplate.contains("#{制茶机二维码}")) {
                        String text = getItemTeaMakerQrcode(orderItem, ticket);
                        if (!text.isEmpty()) {
                            productTemplate = productTemplate.replace("#{制茶机二维码}", "#QRC{" + text + "}");
                        } else {
                            productTemplate = productTemplate.replace("#{制茶机二维码}", "");
                        }
                    }

                    // On the order path the KDS code is built from the all-order source and the
                    // day sequence.
                    productTemplate = replaceKdsQrcode(productTemplate, OrderTemplateUtil.buildKdsCode(allOrderSource, daySeq));

                    // The local product is looked up by barcode; whether it is found decides which
                    // of the two branches below prints the label.
                    SdkProduct sdkProduct = ProductDataManager.getInstance().queryProduct("barcode=?", new String[]{productBarcode});

                    // intValue truncates, and zero is raised to one label: a quantity of 2.7 gives
                    // 2 labels, and 0.4 gives 1.
                    int productTemplateQty = productQty.intValue() == 0 ? 1 : productQty.intValue();
                    if (sdkProduct != null) {
                        String attribute1 = sdkProduct.getAttribute1();
                        //只有扩展字段attribute1为y的商品才打印标签
                        if (attribute1 != null && attribute1.equalsIgnoreCase("y")) {
                            //拼接制作暗码
                            productTemplate = TemplateLoader.replaceSdkProductInfo(this, sdkProduct, productTemplate.replace("#{制作暗码}", TemplateLoader.buildMakingCode(productTemplate, sdkProduct, orderItem.getAttributes())));
                            productTemplate = replaceOrderProductInfo(TemplateLoader.replaceCustomerProductInfo(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, productTemplate), sdkProduct.getUid(), productQty);
                            // printWithCopies returns how many labels it actually emitted, and
                            // that number accumulates into the page total.
                            count += printWithCopies(
                                    productTemplate,
                                    labelLines,
                                    list,
                                    productTemplateQty,
                                    sdkProduct.isWeighting(),
                                    "w",
                                    orderId,
                                    orderItem.getId() == null ? 0 : orderItem.getId(),
                                    QrcodeSettings.isQrcodeDisabled(sdkProduct.getUid()));
                        }
                    } else if (AppConfig.printNonLocalProducts) {
                        // A product missing locally prints only when printNonLocalProducts is set.
                        // Its name and barcode come straight from the order item, the spec is
                        // cleared, and it is passed as not weighed with QR codes allowed.
                        productTemplate = productTemplate.replace("#{商品名称}", productName == null ? "" : productName)
                                .replace("#{条码}", productBarcode == null ? "" : productBarcode)
                                .replace("#{商品条码}", productBarcode == null ? "" : productBarcode)
                                .replace("#{商品规格}", "");
                        count += printWithCopies(
                                productTemplate,
                                labelLines,
                                list,
                                productTemplateQty,
                                false,
                                "w",
                                orderId,
                                orderItem.getId() == null ? 0 : orderItem.getId(),
                                false);
                    }
                }
                qty = count;
            }
        } else {
            if (ListUtils.isNotEmpty(products)) {
                int count = 0;
                for (Product product : products) {
                    String productTemplate = template;
                    List<String> labelLines = new LinkedList<>();

                    BigDecimal productQty = product.getQty();
                    SdkProduct sdkProduct = product.getSdkProduct();
                    String attribute1 = sdkProduct.getAttribute1();
                    // Overwritten for every product.
                    isWeightingProduct = sdkProduct.isWeighting();
                    //只有扩展字段attribute1为y的商品才打印标签
                    if (attribute1 != null && attribute1.equalsIgnoreCase("y")) {
                        productTemplate = TemplateLoader.initItemTemplate(productTemplate);
                        productTemplate = replaceOrderRemark(productTemplate);
                        productTemplate = replaceCommonInfo(TemplateLoader.fillTicketData(this, ticket, TemplateLoader.buildTicketData(this, ticket), productTemplate));
                        // Weighed products keep their real quantity; only non-weighed whole
                        // quantities are shown as "1" per label.
                        if (!isWeightingProduct && !AppConfig.mergeLabelCopies && NumberUtil.isWholeNumber(product.getQty())) {
                            productTemplate = productTemplate.replace("#{数量}", "1");
                        }
                        productTemplate = TemplateLoader.replaceSdkProductInfo(this, sdkProduct, TemplateLoader.replaceProductInfo(this, product, TicketTemplateHelper.fillCustomer(this, ticket.getSdkTicket().getSdkCustomer(), productTemplate, false)));
                        // On this path the send-word placeholder is replaced here explicitly,
                        // whereas the order path passes sendWord to replaceOrderInfo.
                        productTemplate = TemplateLoader.replaceRemainingFields(this, replaceProductExtraInfo(TemplateLoader.replaceCustomerProductInfo(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, productTemplate), product)).replace("#{寄语}", this.sendWord);

                        if (productTemplate.contains("#{制茶机二维码}")) {
                            String text = getProductTeaMakerQrcode(product, ticket);
                            if (!text.isEmpty()) {
                                productTemplate = productTemplate.replace("#{制茶机二维码}", "#QRC{" + text + "}");
                            } else {
                                productTemplate = productTemplate.replace("#{制茶机二维码}", "");
                            }
                        }

                        // On the product path the KDS code is the ticket's mark number.
                        productTemplate = replaceKdsQrcode(productTemplate, ticket.getMarkNO());

                        // The return or reprint banner goes into labelLines only for line-based
                        // templates, and printWithCopies copies labelLines into every label.
                        if (printType != 1) {
                            if(reprintType == 1) {
                                labelLines.add(getResourceString(R.string.kitchen_receipt_return));
                            }else if(reprintType == 8) {
                                labelLines.add(getResourceString(R.string.kitchen_receipt_reprint));
                            }
                        }
                        count += printWithCopies(
                                productTemplate,
                                labelLines,
                                list,
                                productQty.intValue() == 0 ? 1 : productQty.intValue(),
                                sdkProduct.isWeighting(),
                                "p",
                                ticket.getSdkTicket().getUid(),
                                product.getTicketItemUid(),
                                QrcodeSettings.isQrcodeDisabled(sdkProduct.getUid()));
                    }
                }
                qty = count;
            }
        }

        // The finished list is scanned in order, and each entry still holding the placeholder gets
        // "n/total". With 3 labels, the first three such entries read 1/3, 2/3 and 3/3.
        if (template.contains("#{页码}")) {
            // The total is the label count.
            if (list.size() > 0) {
                int count = 1;
                for (int i = 0, c = list.size(); i < c; i++) {
                    String code = list.get(i);
                    if (code != null && code.contains("#{页码}")) {
                        code = code.replace("#{页码}", count + "/" + qty);
                        ++count;
                        list.set(i, code);
                    }
                }
            }
        }
        return list;
    }

    private int printWithCopies(
            String printText,
            List<String> labelLines,
            ArrayList<String> list,
            int qty,
            boolean isWeighting,
            String type,
            long basicTicketUid,
            long ticketItemUid,
            boolean noQrc) {
        // QR content is considered only when it is enabled globally, not disabled for this
        // product, and actually present in the text.
        boolean qrcodeEnabled = QrcodeSettings.isEnabled();
        boolean containsQrc = qrcodeEnabled && !noQrc && containsQrcPlaceholder(printText);
        // Weighed products always get one copy. Merged copies get one, unless a per-copy QR
        // placeholder is present; otherwise the quantity is used, with a minimum of one. For
        // example, quantity 3 gives 3 copies with merge off, 3 with merge on plus QR, and 1 with
        // merge on without QR.
        int count = isWeighting || (AppConfig.mergeLabelCopies && !containsQrc) ? 1 : Math.max(1, qty);
        // The 1-based copy index i is passed as qrcIndex, so each copy's QR content differs.
        for (int i = 1; i <= count; i++) {
            // count is always 1 here, so the repeat loop in appendLines adds nothing. A fresh copy
            // of labelLines keeps the lines from piling up across copies.
            appendLines(resolveQrcode(printText, type, basicTicketUid, ticketItemUid, i, noQrc), new LinkedList<>(labelLines), list, 1, isWeighting);
        }
        return count;
    }

    private boolean containsQrcPlaceholder(String printText) {
        // Both the bare placeholder and its #QRC-wrapped form count as a per-copy QR placeholder.
        return printText.contains("#{单品叫号二维码}") || printText.contains("#QRC{单品叫号二维码}");
    }

    private synchronized void appendLines(String text, List<String> labelLines, ArrayList<String> list, int count, boolean isWeightingProduct) {
        // When printType is 1 the whole text becomes a single entry; otherwise it is split on
        // newlines and empty lines are dropped.
        text = applyStyleTags(text);
        if (getPrintType() == 1) {
            labelLines.add(text);
        } else {
            if (text.contains("\n")) {
                String[] data = text.split("\\n");
                boolean hasLargeFont = false;
                boolean hasWideFont = false;
                for (String line : data) {
                    if (!TextUtils.isEmpty(line)) {
                        if (!hasLargeFont && line.startsWith(printer.largeFontCommand)) {
                            hasLargeFont = true;
                        }
                        if (!hasWideFont && line.startsWith(printer.wideFontCommand)) {
                            hasWideFont = true;
                        }
                        line.endsWith(printer.normalFontCommand);
                        labelLines.add(line);
                    }
                }
            } else {
                labelLines.add(text);
            }
        }
        // "finish" ends each label, marking the boundary between labels in the flat output list.
        labelLines.add("finish");
        list.addAll(labelLines);

        // Extra copies repeat the lines up to the first "finish"; with count 1 the loop body never
        // runs.
        if (!isWeightingProduct && !AppConfig.mergeLabelCopies) {
            for (int i = 0; i < count - 1; i++) {
                List<String> copy = new LinkedList<>();
                for (String line : labelLines) {
                    copy.add(line);
                    if (line.equals("finish")) {
                        break;
                    }
                }
                list.addAll(copy);
            }
        }
    }

    private String resolveQrcode(String printText, String type, long basicTicketUid, long ticketItemUid,
                                 int qrcIndex, boolean noQrc) {
        // Text without a per-copy QR placeholder comes back unchanged; any other text always has
        // the placeholder replaced or removed.
        if (TextUtils.isEmpty(printText) || !containsQrcPlaceholder(printText)) {
            return printText;
        }
        if (!QrcodeSettings.isEnabled()) {
            return removeQrcPlaceholder(printText, "");
        }
        String qrcText;
        if (noQrc) {
            qrcText = "";
        } else {
            // The content is built from the type ("w" for order items, "p" for products), the
            // ticket uid, the item uid and the copy index.
            qrcText = QrcodeSettings.buildContent(type, basicTicketUid, ticketItemUid, qrcIndex);
        }
        if (TextUtils.isEmpty(qrcText)) {
            return removeQrcPlaceholder(printText, "");
        }
        // printType 1 receives the raw content, while line-based templates receive it wrapped as a
        // #QRC{...} command.
        if (getPrintType() == 1) {
            return removeQrcPlaceholder(printText, qrcText);
        }
        return removeQrcPlaceholder(printText, "#QRC{" + qrcText + "}");
    }

    /**
     * Substitutes the given text for both placeholder forms; an empty replacement deletes them.
     */
    private String removeQrcPlaceholder(String printText, String replacement) {
        return printText
                .replace("#{单品叫号二维码}", replacement)
                .replace("#QRC{单品叫号二维码}", replacement);
    }

    private String replaceKdsQrcode(String productTemplate, String orderUid) {
        // These checks test the shared template, not the item text. Both placeholders get the same
        // kds-scheme link carrying orderUid, or are removed when orderUid is empty.
        if (this.template != null && this.template.contains("#{扫码划菜二维码}")) {
            if (!TextUtils.isEmpty(orderUid)) {
                String link = "kds://huacai?p=" + orderUid;
                productTemplate = productTemplate.replace("#{扫码划菜二维码}", "#QRC{" + link + "}");
            } else {
                productTemplate = productTemplate.replace("#{扫码划菜二维码}", "");
            }
        }

        if (this.template != null && this.template.contains("#{KDS识别码}")) {
            if (!TextUtils.isEmpty(orderUid)) {
                String link = "kds://huacai?p=" + orderUid;
                productTemplate = productTemplate.replace("#{KDS识别码}", "#QRC{" + link + "}");
            } else {
                productTemplate = productTemplate.replace("#{KDS识别码}", "");
            }
        }

        return productTemplate;
    }

    /**
     * The order remark is filled only when it is non-empty; otherwise the placeholder is left
     * untouched here.
     */
    private String replaceOrderRemark(String itemTemplate) {
        String remark = ticket.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            itemTemplate = itemTemplate.replace("#{订单备注}", remark).replace("#{订单备注}\n", remark + "\n");
        }
        return itemTemplate;
    }

    @NonNull
    @Override
    public String toString() {
        // Dereferences whichever list fromOrder selects and the ticket's SDK ticket, so both must
        // be non-null.
        return "ReceiptLabelJobTemplate{" +
                "products=" + (fromOrder ? orderItems.size() : products.size()) +
                ", ticket=" + ticket.getSdkTicket().getSn() +
                ", index=" + index +
                '}';
    }

    /**
     * 用店铺信息替换打印模板中的店址和商家联系电话
     *
     * @param template 打印模板
     * @return 替换后的模板
     */
    protected String replaceShopInfo(String template) {
        //替换店铺地址
        if (template.contains("#{店址}")) {
            // A missing user or address yields an empty string; otherwise the address is formatted
            // through AddressUtil.
            template = template.replace("#{店址}", (AppState.sdkUser == null || AppState.sdkUser.getAddress() == null) ? "" : AddressUtil.format(AppState.sdkUser.getAddress()));
        }

        //替换商家联系电话信息
        if (template.contains("#{商家联系电话}")) {
            // A missing user or an empty phone number yields an empty string.
            template = template.replace("#{商家联系电话}", (AppState.sdkUser == null || TextUtils.isEmpty(AppState.sdkUser.getTel())) ? "" : AppState.sdkUser.getTel());
        }

        return template;
    }
}
