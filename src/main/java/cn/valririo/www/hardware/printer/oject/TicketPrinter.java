/*
 * Decides whether and how a kitchen ticket prints, then delegates to one of four ticket printers.
 * toPrintStrings resolves the header template, starts from a print type chosen by printer uid, and
 * for uids of 5 and up applies the configured printer's type, its JSON order-type rule and its
 * item sorting. A hidden rule or a null header yields null; otherwise an empty header picks the
 * compact or plain printer and a non-empty one the styled or detail printer, each given the
 * ticket, items, order type, serial number and line length. setOrderType and setSerialNo must be
 * called before toPrintStrings to reach the delegate.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Productorder;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import dao.OrderDao;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.StringUtil;
import ram.AppConfig;
import ram.AppState;
import ram.EventBus;
import log.AppLogger;
import print.ItemSorter;
import print.Printer;

public class TicketPrinter extends BasePrintJob {

    /**
     * Held in a new list of deepCopy results, so sorting or reversing here leaves the caller's
     * list untouched.
     */
    private List<Product> products;
    private List<SdkTicketItem> sdkTicketItems;
    private Ticket ticket;
    /**
     * Defaults to 0; resolveOrderType treats only 11 specially, and the value is passed on to the
     * delegate.
     */
    private int orderType = 0;
    private Integer serialNo;
    private long printerUid;

    /**
     * Selects which list, sdkTicketItems or products, and which constructor each delegate gets.
     */
    private boolean useSdkItems;

    public TicketPrinter(Ticket ticket, List<Product> products, long printerUid) {
        this.ticket = ticket;

        this.printerUid = printerUid;
        copyProducts(products);
    }

    public TicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long printerUid, boolean useSdkItems) {
        this.ticket = ticket;
        this.printerUid = printerUid;
        this.useSdkItems = useSdkItems;
        // The SDK list is kept as given, not copied; an empty or null one is only logged.
        setSdkItems(sdkTicketItems);
    }

    /**
     * 返回数据确定小票是否打印以及具体的打印方式
     */

    private RuleConfig findOrderRule(LocalUserPrinter currentPrinter) {
        // Returns null when the printer has no rule string or it parses to an empty list;
        // toPrintStrings then keeps visibility true.
        String orderPrintTypeRuleStr = currentPrinter.getUserPrinter().getOrderPrintTypeRule();
        if (StringUtil.isEmpty(orderPrintTypeRuleStr)) {
            return null;
        }

        // The rule string is a JSON array of OrderPrintTypeRule, parsed with Gson.
        List<OrderPrintTypeRule> orderPrintTypeRules = GsonUtil.getGson().fromJson(orderPrintTypeRuleStr, new TypeToken<List<OrderPrintTypeRule>>() {
        }.getType());

        if (ListUtils.isEmpty(orderPrintTypeRules)) {
            return null;
        }

        int realOrderType = resolveOrderType();
        OrderPrintTypeRule orderPrintTypeRuleResult = null;
        // The first rule whose order type equals the resolved type wins.
        for (OrderPrintTypeRule orderPrintTypeRule : orderPrintTypeRules) {
            if (realOrderType == orderPrintTypeRule.getOrderType()) {
                orderPrintTypeRuleResult = orderPrintTypeRule;
                break;
            }
        }

        // 类型11未配置规则时使用类型8的规则
        if (orderPrintTypeRuleResult == null && realOrderType == 11) {
            for (OrderPrintTypeRule orderPrintTypeRule : orderPrintTypeRules) {
                if (orderPrintTypeRule.getOrderType() == 8) {
                    orderPrintTypeRuleResult = orderPrintTypeRule;
                    break;
                }
            }
        }

        // A matched rule is visible unless its flag is false (null counts as visible) and supplies
        // printType. With no match only type 8 stays visible; any other type gets visible false,
        // so e.g. a type 5 order on a printer with rules only for type 1 is not printed.
        RuleConfig config = new RuleConfig();
        if (orderPrintTypeRuleResult != null) {
            config.visible = orderPrintTypeRuleResult.getVisible() == null || orderPrintTypeRuleResult.getVisible();
            config.printType = orderPrintTypeRuleResult.getPrintType();
        } else if (realOrderType == 8) {
            config.visible = true;
        }

        return config;
    }

    /**
     * Print sort 1 sorts SDK items if any, else products, and returns so the reversal below is
     * skipped. Otherwise only products are reversed, and only when both reverse-print settings are
     * on.
     */
    private void sortItems(LocalUserPrinter currentPrinter) {
        Integer printSort = currentPrinter.getUserPrinter().getPrintSort();
        if (printSort != null && printSort == 1) {
            if (ListUtils.isNotEmpty(sdkTicketItems)) {
                sdkTicketItems = ItemSorter.sortSdkItems(sdkTicketItems);
            } else if (ListUtils.isNotEmpty(products)) {
                products = ItemSorter.sortProducts(products);
            }

            return;
        }

        if (ConfigUtil.isReversePrint()) {
            if (AppConfig.reverseKitchenItems) {
                if (ListUtils.isNotEmpty(products)) {
                    Collections.reverse(products);
                }
            }
        }
    }

    /**
     * Uid 0 follows the cash printer's compact flag and uids 1 to 4 the local printer's; compact
     * gives 0, otherwise 1. Any other uid gets 1.
     */
    private int defaultPrintType() {
        int printType;
        if (printerUid == 0) {
            printType = !AppConfig.cashPrinterCompact ? 1 : 0;
        } else if (printerUid > 0L && printerUid < 5L) {
            printType = !AppConfig.localPrinterCompact ? 1 : 0;
        } else {
            printType = 1;
        }

        return printType;
    }

    /**
     * Web orders found in OrderDao map by source, e.g. MEITUAN_WAIMAI to 2; other sources map by
     * delivery type: 1 to 4, 2 to 7, 3 with a reservation time to 7, else 5. Without a stored web
     * order the result is 11 when orderType is 11, otherwise 8.
     */
    private int resolveOrderType() {
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        if (StringUtil.isNotEmpty(webOrderNo)) {
            Productorder productorder = OrderDao.getInstance().findByOrderNo(webOrderNo);
            if (productorder != null) {
                switch (productorder.getOrderSource()) {
                    case "ELEME_WAIMAI":
                        return 1;
                    case "MEITUAN_WAIMAI":
                        return 2;
                    case "BAIDU_WAIMAI":
                        return 3;
                    case "ZIYING_PLATFORM":
                        return 6;
                    case "DOUYIN_HOUR":
                        return 9;
                    case "JDDJ_MIAOSONG":
                        return 10;
                    default:
                        int deliveryType = productorder.getDeliveryType();
                        if (deliveryType == 1) {
                            return 4;
                        } else if (deliveryType == 2) {
                            return 7;
                        } else if (deliveryType == 3 && productorder.getReservationTime() != null) {
                            return 7;
                        } else {
                            return 5;
                        }
                }
            }
        }

        if (orderType == 11) {
            return 11;
        }

        return 8;
    }

    /**
     * Searches the cash printer first, then the user printers, and returns the first uid match or
     * null.
     */
    private LocalUserPrinter findPrinterByUid(long printerUid) {
        List<LocalUserPrinter> localUserPrinters = new ArrayList<>();

        if (EventBus.cashPrinter != null) {
            localUserPrinters.add(EventBus.cashPrinter);
        }

        localUserPrinters.addAll(EventBus.userPrinters);

        LocalUserPrinter currentPrinter = null;
        for (LocalUserPrinter localUserPrinter : localUserPrinters) {
            if (localUserPrinter.getUserPrinter().getUid() == printerUid) {
                currentPrinter = localUserPrinter;
                break;
            }
        }
        return currentPrinter;
    }

    /**
     * Requests custom template type 2, ignoring the callback. Without one, 32-column printers use
     * the small kitchen template and others the large one; a custom template switches on advanced
     * mode.
     */
    private String resolveHeader(Printer printer) {
        String printHeaderStr = TicketTemplateHelper.getCustomTemplate(this, 2, s -> onTemplateLoaded(s));

        if (StringUtil.isEmpty(printHeaderStr)) {
            if (printer.getLineWidth() == 32) {
                printHeaderStr = AppConfig.smallKitchenTemplate;
            } else {
                printHeaderStr = AppConfig.largeKitchenTemplate;
            }
        } else {
            isAdvancedMode = true;
        }

        return QuantityFormat.format(printHeaderStr);
    }

    private void copyProducts(List<Product> local) {
        if (ListUtils.isEmpty(local)) {
            AppLogger.getInstance().log("厨打小票商品列表（products）为空");
        } else {
            products = new ArrayList<>(local.size());
            for (Product product : local) {
                products.add(product.deepCopy());
            }
        }
    }

    private void setSdkItems(List<SdkTicketItem> value) {
        if (ListUtils.isEmpty(value)) {
            AppLogger.getInstance().log("厨打小票商品列表（sdkTicketItems）为空");
        } else {
            sdkTicketItems = value;
        }
    }

    // 模板回调无需处理
    private static Unit onTemplateLoaded(String s) {
        return null;
    }

    public void setSerialNo(Integer serialNo) {
        this.serialNo = serialNo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // Line width is set first; lineLen keeps it for the delegates.
        setMaxLineLen(printer.getLineWidth());

        int lineLen = maxLineLen;
        String header = resolveHeader(printer);
        if (header == null) {
            return null;
        }

        int printType = defaultPrintType();

        boolean visible = true;

        // Uids of 5 and up use the matching configured printer: its print type, then the rule's
        // visibility and type, except that printer 10000 keeps its own type. Unknown uids keep the
        // defaults.
        if (printerUid >= 5) {
            LocalUserPrinter currentPrinter = findPrinterByUid(printerUid);
            if (currentPrinter != null) {
                printType = currentPrinter.getUserPrinter().getPrintType();
                RuleConfig config = findOrderRule(currentPrinter);
                if (config != null) {
                    visible = config.visible;
                    long id = currentPrinter.getUserPrinter().getUid();

                    if (id != 10000) {
                        printType = config.printType;
                    }
                }

                sortItems(currentPrinter);
            }
        }

        // A hidden rule stops the ticket: null is returned, as for a null header.
        if (!visible) {
            return null;
        }

        // Empty header: types 0 and 2 go to the plain printer, any other to compact. Non-empty
        // header: 0 and 2 go to styled, others to detail.
        if (StringUtil.isEmpty(header)) {
            if (printType != 0 && printType != 2) {
                CompactTicketPrinter compactTicketPrinter;
                if (useSdkItems) {
                    compactTicketPrinter = new CompactTicketPrinter(ticket, sdkTicketItems, printerUid, useSdkItems);
                } else {
                    compactTicketPrinter = new CompactTicketPrinter(ticket, products, printerUid);
                }

                // Each delegate gets this ticket's order type, serial number and line length, with
                // back and refund flags cleared.
                compactTicketPrinter.orderType = orderType;
                compactTicketPrinter.serialNo = serialNo;
                compactTicketPrinter.setMaxLineLen(lineLen);
                compactTicketPrinter.backTicket = false;
                compactTicketPrinter.refundTicket = false;

                return compactTicketPrinter.toPrintStrings(printer);
            } else {
                PlainTicketPrinter plainTicketPrinter;
                if (useSdkItems) {
                    plainTicketPrinter = new PlainTicketPrinter(ticket, sdkTicketItems, printerUid, useSdkItems);
                } else {
                    plainTicketPrinter = new PlainTicketPrinter(ticket, products, printerUid);
                }

                plainTicketPrinter.orderType = orderType;
                plainTicketPrinter.serialNo = serialNo;
                plainTicketPrinter.backTicket = false;
                plainTicketPrinter.refundTicket = false;
                plainTicketPrinter.setMaxLineLen(lineLen);
                // Plain and styled printers also receive the print type; compact and detail do
                // not.
                plainTicketPrinter.setPrintType(printType);

                return plainTicketPrinter.toPrintStrings(printer);
            }
        } else {
            if (printType == 0 || printType == 2) {
                StyledTicketPrinter styledTicketPrinter;
                if (useSdkItems) {
                    styledTicketPrinter = new StyledTicketPrinter(ticket, sdkTicketItems, printerUid, useSdkItems);
                } else {
                    styledTicketPrinter = new StyledTicketPrinter(ticket, products, printerUid);
                }

                styledTicketPrinter.orderType = orderType;
                styledTicketPrinter.serialNo = serialNo;
                styledTicketPrinter.backTicket = false;
                styledTicketPrinter.refundTicket = false;
                styledTicketPrinter.setMaxLineLen(lineLen);
                styledTicketPrinter.setPrintType(printType);
                // Only the styled printer takes the kitchen print option.
                styledTicketPrinter.setPrintOption(AppConfig.kitchenPrintOption);

                return styledTicketPrinter.toPrintStrings(printer);
            } else {
                DetailTicketPrinter detailTicketPrinter;
                if (useSdkItems) {
                    detailTicketPrinter = new DetailTicketPrinter(ticket, sdkTicketItems, printerUid, useSdkItems);
                } else {
                    detailTicketPrinter = new DetailTicketPrinter(ticket, products, printerUid);
                }

                detailTicketPrinter.orderType = orderType;
                detailTicketPrinter.serialNo = serialNo;
                detailTicketPrinter.backTicket = false;
                detailTicketPrinter.refundTicket = false;
                detailTicketPrinter.setMaxLineLen(lineLen);

                return detailTicketPrinter.toPrintStrings(printer);
            }
        }
    }


    /**
     * Defaults are visible false and printType 0, which findOrderRule keeps when no rule matches
     * and the type is not 8.
     */
    private static class RuleConfig {
        boolean visible;
        int printType;
    }

    /**
     * Returns null when no tables are selected; otherwise the first table's area, a dash and the
     * ticket's table names separated by commas, e.g. area A with tables 1 and 2 gives A-1,2. A
     * ticket without tables gives an empty string.
     */
    @Override
    public String getPrintAbstract() {
        if (AppState.selectedTables.size() > 0) {
            StringBuilder sb = new StringBuilder(32);
            List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
            if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
                sb.append(sdkRestaurantTables.get(0).getRestaurantAreaName());
                sb.append("-");
                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    sb.append(table.getName());
                    sb.append(",");
                }
                // Removes the comma after the last name.
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        } else {
            return null;
        }
    }
}
