/*
 * Renders a kitchen detail ticket from a text template: header, shop, order and table tags are
 * filled, then the order number and the item block are inserted, then customer, style, footer and
 * ticket tags are applied, and the result is split into printer lines. Items come from products if
 * there are any, else from SDK ticket items, grouped by key. toPrintStrings sets printer,
 * printUtil and isRestaurantOrder before buildPrintLines reads them, and appends tail and code
 * lines after the body.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.AppLog;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import config.ConfigStore;
import print.Printer;
import print.PrintHelper;
import ram.AppConfig;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

public class DetailTicketPrinter extends TicketBasePrinter {

    /**
     * When false, non-restaurant products with flag 5 are skipped; config overwrites it only for
     * business type 6 with certain order types.
     */
    private boolean includeAllItems = true;
    /**
     * Set in toPrintStrings for order types 11 and 14; such orders print their products only when
     * showPlusItems is on.
     */
    private boolean isRestaurantOrder = false;

    public DetailTicketPrinter(Ticket ticket, List<Product> products, long printerUid) {
        super(ticket, products, printerUid);
        this.ticketStyle = 5;
    }

    public DetailTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long printerUid, boolean useSdkItems) {
        super(ticket, sdkTicketItems, printerUid, useSdkItems);
        this.ticketStyle = 5;
    }

    public ArrayList<String> buildPrintLines(String custom) {
        String tableNames = TemplateLoader.joinTableNames(ticket.getSdkRestaurantTables(), "");
        String openingTime = TicketTemplateHelper.getTableTimeLabel(ticket.getSdkRestaurantTables(), "");
        String remarks = TicketTemplateHelper.getTableRemark(ticket.getSdkRestaurantTables(), "");

        custom = fillTableInfo(fillOrderTags(fillShopTags(fillHeaderTags(custom))), tableNames, openingTime, remarks);

        String orderNo = ticket.getSdkTicket().getWebOrderNo();

        // Orders without a web order number use the ticket number from the helper instead.
        if (StringUtil.isEmpty(orderNo)) {
            orderNo = TicketTemplateHelper.getTicketNo(this, ticket);
        }

        custom = TicketTemplateHelper.fillOrderNo(this, ticket, orderNo, custom);

        StringBuilder sb = new StringBuilder(320);
        this.appendItems(sb);
        // appendItems writes into sb and its returned list is not used here. The body is skipped
        // only when the order is not a restaurant order, includeAllItems is false and no item text
        // was written.
        if (isRestaurantOrder
                || includeAllItems || sb.length() != 0) {

            String printStr = fillItems(sb.toString(), custom);


            AppLog.info("FFFFFF printStr = " + printStr);

            String filled = TicketTemplateHelper.fillCustomer(this, ticket.getSdkTicket().getSdkCustomer(), printStr, !isAdvancedMode);
            filled = fillFooter(applyStyleTags(filled), ticket.getPendingOrderNo());

            String ticketText = TicketTemplateHelper.applyTicketTags(this, ticket, filled);
            if (ticketText.contains("#{制作暗码}")) {
                ticketText = replaceMakeCode(ticketText);
            }

            // 末尾追加一行标记，拆分后再移除
            ticketText = ticketText + "\nGSKDL";
            ArrayList<String> prints = new ArrayList<>();
            // String.split drops trailing empty strings, so the marker keeps the template's
            // trailing blank lines; each line, marker included, gets the printer's line end.
            for (String line : ticketText.split("\\n")) {
                if (line != null) {
                    prints.add(line + printer.lineEnd);
                }
            }

            // Drops the marker line, leaving the template's own trailing lines.
            prints.remove(prints.size() - 1);

            return prints;
        } else {
            return new ArrayList<>();
        }
    }

    public ArrayList<String> appendItems(StringBuilder sb) {
        ArrayList<String> items = new ArrayList<>();

        if (this.products != null && this.products.size() > 0) {
            AppLog.info("DDDDDDD products != null && products.size() > 0");
            Map<String, List<Product>> pmap = groupProducts(this.products);

            Set<String> keys = pmap.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String pkey = it.next();
                List<Product> pitems = pmap.get(pkey);

                // A group header prints only when the key is non-empty and there is more than one
                // group; a single group prints its items without one.
                if (StringUtil.isNotEmpty(pkey) && pmap.size() > 1) {
                    // 车次
                    sb.append(getResourceString(R.string.car_id, pkey));
                    sb.append(printer.lineEnd);
                }

                for (Product product : pitems) {
                    if (isRestaurantOrder) {
                        if (!showPlusItems) {
                            continue;
                        }
                    } else if (!includeAllItems && product.getFlag().intValue() == 5) {
                        continue;
                    }

                    appendProduct(sb, product);

                    // Order type 12 adds the quantity before the change under items that carry
                    // one.
                    if (orderType == 12) {
                        if (product.getOldQty() != null) {
                            sb.append(printer.lineEnd);
                            sb.append("改单前数量:");
                            sb.append(NumberUtil.formatDecimal(product.getOldQty()));
                            sb.append(printer.lineEnd);
                        }
                    }
                }
            }
        } else if (this.sdkTicketItems != null && this.sdkTicketItems.size() > 0) {
            AppLog.info("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            Map<String, List<SdkTicketItem>> pmap = groupSdkItems(this.sdkTicketItems);

            Set<String> keys = pmap.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String pkey = it.next();
                List<SdkTicketItem> pitems = pmap.get(pkey);

                if (StringUtil.isNotEmpty(pkey) && pmap.size() > 1) {
                    // 车次
                    sb.append(getResourceString(R.string.car_id, pkey));
                    sb.append(printer.lineEnd);
                }

                for (SdkTicketItem product : pitems) {
                    appendSdkItem(sb, product);
                }
            }
        }

        return items;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintHelper(printer);
        AppLog.info("XXXXXXX maxLineLen = " + maxLineLen);
        // Must be set before buildPrintLines, which reads it through appendItems.
        isRestaurantOrder = orderType == 11 || orderType == 14;

        ArrayList<String> lines = new ArrayList<>();
        if (AppConfig.printExtraHeader) {
            lines.add(printer.extraHeader);
        }

        // For business type 6 with order types 0, 9, 10 or 14 the config decides whether all items
        // print; otherwise the field keeps its current value.
        if (AppConfig.businessType == 6 && (orderType == 0 || orderType == 9 || orderType == 10 || orderType == 14)) {
            includeAllItems = ConfigStore.isShowAllItems();
        }

        String custom = getTemplate();

        printUtil.setAdvancedMode(isAdvancedMode);

        custom = applyStyleTags(TicketTemplateHelper.fillTicket(ticket, custom));

        ArrayList<String> body = buildPrintLines(custom);
        // An empty body returns an empty list, dropping the extra header line added above, so
        // nothing prints.
        if (body.size() == 0) {
            return body;
        }
        lines.addAll(body);

        appendTailLines(lines);
        appendCodeLines(lines);
        // JR2 devices get one more blank line at the end.
        if (AppConfig.deviceModel.equalsIgnoreCase("JR2")) {
            lines.add(printer.lineEnd);
        }

        return lines;
    }
}
