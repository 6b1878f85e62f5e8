/*
 * Static helpers for kitchen ticket templates: most take text and return it with some placeholders
 * replaced, and the rest pick a single value to fill one. They keep no state, so the calls can be
 * chained in any order. Null fields become an empty string or the caller's default, because
 * String.replace throws on a null replacement.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fills the ticket placeholders of kitchen ticket templates.
 */
public class TicketTemplateHelper {

    /** The synced template of that type, handed to the callback too; null when there is none. */
    public static String getCustomTemplate(BasePrintJob job, int templateType, Function1<String, Unit> onLoaded) {
        String template = TemplateLoader.load(job, templateType);
        // Only null skips the callback; an empty template is still passed on and returned.
        if (template != null) {
            onLoaded.invoke(template);
        }
        return template;
    }

    /** The tables' area name, e.g. "大厅"; the default when there are none. */
    public static String getTableTimeLabel(List<SdkRestaurantTable> tables, String defaultText) {
        // Only the first table counts: for tables in areas "A" and "B" this gives "A"; a null or
        // empty list, or a null name on the first table, gives the default.
        return tables == null || tables.isEmpty() || tables.get(0).getRestaurantAreaName() == null ? defaultText : tables.get(0).getRestaurantAreaName();
    }

    /** The seating fee of the tables' area; the default when there is none. */
    public static String getTableRemark(List<SdkRestaurantTable> tables, String defaultText) {
        // Same rule as above: the first table's value, or the default.
        return tables == null || tables.isEmpty() || tables.get(0).getAreaSeatingFeeName() == null ? defaultText : tables.get(0).getAreaSeatingFeeName();
    }

    public static String getTicketNo(BasePrintJob job, Ticket ticket) {
        // getSdkTicket() must be non-null; a null serial becomes an empty string.
        return ticket.getSdkTicket().getSn() == null ? "" : ticket.getSdkTicket().getSn();
    }

    /** The template with its order number filled. */
    public static String fillOrderNo(BasePrintJob job, Ticket ticket, String orderNo, String template) {
        return template.replace("#{单号}", orderNo == null ? "" : orderNo);
    }

    /** The customer's name and phone; the phone's middle four digits masked when asked. */
    public static String fillCustomer(BasePrintJob job, SdkCustomer customer, String text, boolean mask) {
        String name = customer == null || customer.getName() == null ? "" : customer.getName();
        String tel = customer == null || customer.getTel() == null ? "" : customer.getTel();
        // Masking applies only to 11-character phones: "13812345678" keeps characters 0 to 2 and 7
        // onward, giving "138****5678"; other lengths print whole even when mask is set.
        if (mask && tel.length() == 11) {
            tel = tel.substring(0, 3) + "****" + tel.substring(7);
        }
        return text.replace("#{会员名}", name).replace("#{会员电话}", tel);
    }

    /** The ticket's remark, number of guests and amounts. */
    public static String applyTicketTags(BasePrintJob job, Ticket ticket, String text) {
        // The amounts are filled first by TemplateLoader.fillAmountInfo, then the remark (null
        // becomes empty) and the guest count.
        return TemplateLoader.fillAmountInfo(job, ticket, text).replace("#{整单备注}", ticket.getRemark() == null ? "" : ticket.getRemark())
                .replace("#{人数}", String.valueOf(ticket.getCustomerNum()));
    }

    /** The ticket's time and cashier. */
    public static String fillTicket(Ticket ticket, String template) {
        String datetime = ticket.getSdkTicket().getDatetime();
        // Either a missing cashier or a missing cashier name prints an empty cashier.
        String cashier = ticket.getSdkTicket().getSdkCashier() == null ? "" : ticket.getSdkTicket().getSdkCashier().getName();
        return template.replace("#{下单时间}", datetime == null ? "" : datetime).replace("#{收银员}", cashier == null ? "" : cashier);
    }
}
