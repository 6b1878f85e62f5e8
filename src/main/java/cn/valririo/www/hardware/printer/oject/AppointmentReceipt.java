/*
 * Builds the printed receipt for a product pre-order (appointment). It selects a wide or narrow
 * template by line width. It wraps the appointment in a throwaway Ticket so the shared
 * TemplateLoader fillers can replace store, ticket, customer and amount placeholders. It then
 * fills in the appointment-specific and coupon placeholders, adds a title chosen by printType, and
 * splits the text into printer lines. It can also append invoice lines. The prepaid-card costs,
 * ticket extension and used coupons are read only inside toPrintStrings, so their setters must be
 * called before it.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import print.Printer;
import print.PrintHelper;
import ram.AppState;
import ram.AppConfig;
import ram.PrintConfig;
import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppointmentReceipt extends ReturnsTemplate {
    private Appointment appointment;
    private SdkCustomer customer;
    private SdkCashier cashier;
    private TicketExt ticketExt;
    private List<PrepaidCardCost> prepaidCardCosts;
    /**
     * Selects the title suffix: 1 adds the return label, 2 adds the reprint label, and any other
     * value gives the plain title. The three-argument constructor passes 0.
     */
    private int printType;
    private ArrayList<TicketUsedCoupon> usedCoupons;

    public AppointmentReceipt(List<Product> products, Appointment appointment, SdkCustomer customer) {
        this(products, appointment, customer, 0);
    }

    public AppointmentReceipt(List<Product> products, Appointment appointment, SdkCustomer customer, int printType) {
        this.products = products;
        this.appointment = appointment;
        this.customer = customer;
        this.printType = printType;

        // The cashier comes from the logged-in session. Without session data it stays null, and
        // buildTicket then gives the ticket a null cashier.
        CashierData cashierData = AppState.cashierData;
        if (cashierData != null) {
            this.cashier = cashierData.getLoginCashier();
        }
    }

    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public void setUsedCoupons(ArrayList<TicketUsedCoupon> usedCoupons) {
        this.usedCoupons = usedCoupons;
    }

    /**
     * Only the first payment decides the label. Its code is matched against AppState.payMethods,
     * and the first match's API name is mapped case-insensitively to a localized label, e.g.
     * "FASTALIPAY" gives the Alipay string. Unmapped names fall back to the method's display name.
     * No payments, or no matching code, gives "".
     */
    private String getPayMethodLabel(Appointment appointment) {
        if (ListUtils.isNotEmpty(appointment.getPayments())) {
            for (SdkCustomerPayMethod payMethod : AppState.payMethods) {
                if (payMethod.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                    String apiName = payMethod.getApiName();
                    if (apiName.equalsIgnoreCase("Cash")) {
                        return getResourceString(R.string.pay_face);
                    } else if (apiName.equalsIgnoreCase("CustomerBalance")) {
                        return getResourceString(R.string.balance_pay);
                    } else if (apiName.equalsIgnoreCase("AliPay") || apiName.equalsIgnoreCase("FastAliPay") || apiName.equalsIgnoreCase("alipayInStore")) {
                        return getResourceString(R.string.alipay);
                    } else if (apiName.equalsIgnoreCase("Wxpay") || apiName.equalsIgnoreCase("wxpayInStore")) {
                        return getResourceString(R.string.wxpay);
                    } else if (apiName.equalsIgnoreCase("jdpayInStore") || apiName.equalsIgnoreCase("posScanJdPay")) {
                        return getResourceString(R.string.jdpay);
                    } else {
                        return payMethod.getDisplayName();
                    }
                }
            }
        }

        return "";
    }

    @Override
    public int getPrintTimes() {
        return PrintConfig.appointmentPrintTimes;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer and helper are set first because the title lines and coupon wrapping below
        // depend on them.
        this.printer = printer;
        printUtil = new PrintHelper(printer);

        initLineFormat();
        // Must run before any TemplateLoader call, because those calls read the ticket field this
        // assigns.
        buildTicket();

        // Carriage returns are stripped so the later split on "\n" leaves no stray "\r" at the end
        // of lines.
        String combined = QuantityFormat.format(loadTemplate(template).replace("\r", ""));

        String text = TemplateLoader.fillStoreInfo(this, combined);

        text = TemplateLoader.fillTicketData(this, ticket, TemplateLoader.buildTicketData(this, ticket), text);
        text = fillPrepaidCardCosts(text, prepaidCardCosts);
        parseProductTemplate(text);
        setItemOffset(0);
        setLineOffset(0);

        StringBuilder stringBuilder = new StringBuilder(320);
        // Each product is rendered through the parsed item row, and the joined rows then replace
        // the item section of the template.
        for (Product product : products) {
            appendProduct(stringBuilder, product);
        }

        String productInfo = stringBuilder.toString();
        text = fillItemTemplate(productInfo, text);

        if (text.contains("#{品类}")) {
            text = TemplateLoader.fillCategory(this, text, "#{品类}");
        }

        text = TicketTemplateHelper.fillCustomer(this, customer, text, !isAdvancedMode);

        text = TemplateLoader.fillTicketInfo(this, ticket, text, false);

        text = replaceAppointmentPlaceholders(text);

        text = TemplateLoader.fillAmountInfo(this, ticket, text);
        text = text.replace("#{预定金}", NumberUtil.formatDecimal(appointment.getPrepayAount()));
        BigDecimal restAmount = appointment.getRestAmount();
        // A status of 1 always prints zero remaining; any other status prints the appointment's
        // rest amount.
        text = text.replace("#{本单剩余金额}", NumberUtil.formatDecimal(appointment.getStatus() == 1 ? BigDecimal.ZERO : restAmount));

        String totalAmountText = NumberUtil.formatAmount(totalAmount);
        String totalQtyText = NumberUtil.formatDecimal(totalQty);
        // The total and original-price placeholders share the base-class totalAmount, and both
        // quantity placeholders share totalQty. The amount receivable and the grand total instead
        // come from the appointment amount, formatted two different ways.
        text = text.replace("#{总计}", totalAmountText).replace("#{原价}", totalAmountText).replace("#{总数}", totalQtyText)
                .replace("#{总数量}", totalQtyText)
                .replace("#{应收}", NumberUtil.formatAmount(appointment.getAppointAmount()))
                .replace("#{合计金额=总金额}", NumberUtil.formatDecimal(appointment.getAppointAmount()));

        text = replaceCoupons(text);

        List<String> lines = new ArrayList<>();
        if (printType == 1) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_return) + printer.lineEnd));
        } else if (printType == 2) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_reprint) + printer.lineEnd));
        } else {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + printer.lineEnd));
        }

        // String.split drops trailing empty strings, so a sentinel line is appended and removed
        // afterwards. This keeps any blank lines at the end of the text, e.g. "A\n\n" yields "A",
        // "", "".
        for (String line : (text + "\nGSKDL").split("\\n")) {
            if (line != null) {
                lines.add(line + printer.lineEnd);
            }
        }
        lines.remove(lines.size() - 1);

        if (ticketExt != null) {
            boolean printBarcode = (!TextUtils.isEmpty(ticketExt.getTwInvoiceNo()) && ticketExt.getIsTwInvoiceUploadSuccess() == 1)
                    || !TextUtils.isEmpty(ticketExt.getMiRleInvoiceNo());

            if (printBarcode && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
                BigDecimal prepayAmount = appointment.getPrepayAount();
                List<SdkTicketItem> items = new ArrayList<>();

                for (Product product : products) {
                    SdkTicketItem ticketItem = new SdkTicketItem();
                    ticketItem.setName(product.getSdkProduct().getName());
                    ticketItem.setQuantity(product.getQty());
                    // When a product has no stored amount, quantity times sell price is used, e.g.
                    // 2 × 15.00 gives 30.00.
                    ticketItem.setTotalAmount(product.getAmount() != null ? product.getAmount() : product.getQty().multiply(product.getSdkProduct().getSellPrice()));
                    ticketItem.setSdkProduct(product.getSdkProduct());
                    items.add(ticketItem);
                }

                String payMethod = getPayMethodLabel(appointment);
                // The prepay amount, not the full appointment amount, is what goes into the
                // invoice block.
                lines.addAll(InvoicePrintHelper.buildInvoiceLines(this, ticketExt, prepayAmount, items, payMethod, 0));
            }
        }

        return lines;
    }

    private void buildTicket() {
        SdkTicket sdkTicket = new SdkTicket(NumberUtil.generateUid());
        sdkTicket.setTotalAmount(appointment.getAppointAmount());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setDatetime(appointment.getCreatedDatetime());
        sdkTicket.setSdkCustomer(customer);

        SdkGuider guider = null;
        // A reserver uid of 0 skips the lookup. If no guider has a matching uid, the ticket's
        // guider stays null.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider g : AppState.guiders) {
                if (g.getUid() == appointment.getBeReservedorUid()) {
                    guider = g;
                    break;
                }
            }
        }

        // This ticket exists only to drive the shared template fillers; its total is the
        // appointment amount.
        ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(), new BigDecimal(0), new BigDecimal(0), new BigDecimal(0), 1, -999);
        ticket.setSdkGuider(guider);
        // Appointment payments are copied into ticket payments with the same amount, name and
        // code, so the fillers can print them. A null list leaves the ticket without payments.
        if (appointment.getPayments() != null) {
            List<SdkTicketPayment> payments = new ArrayList<>(appointment.getPayments().size());

            for (AppointmentPayment payment : appointment.getPayments()) {
                SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                sdkTicketPayment.setAmount(payment.getAmount());
                sdkTicketPayment.setPayMethod(payment.getPayMethodName());
                sdkTicketPayment.setPayMethodCode(payment.getPayMethod());
                payments.add(sdkTicketPayment);
            }

            ticket.setSdkTicketPayments(payments);
        }
    }

    private void initLineFormat() {
        AppLog.info("DDDDDD maxLineLen:" + this.maxLineLen);
        // Only a width of exactly 48 selects the wide template; every other width uses the narrow
        // one.
        if (this.maxLineLen != 48) {
            this.template = AppConfig.appointmentTemplateNarrow;
        } else {
            this.template = AppConfig.appointmentTemplateWide;
        }

        this.template = QuantityFormat.format(this.template);
        this.parseTemplate();
    }

    private String replaceAppointmentPlaceholders(String text) {
        String no = appointment.getSysAppointmentNo();
        // A null system number and a null manual number both print as empty text.
        text = text.replace("#{系统预订单号}", no == null ? "" : appointment.getSysAppointmentNo());
        text = text.replace("#{手工单号}", appointment.getAppointmentNo() == null ? "" : appointment.getAppointmentNo());
        text = text.replace("#{预订人}", appointment.getCustomerName());
        text = text.replace("#{预订人电话}", appointment.getCustomerTel());

        String pickupMethod = getResourceString(R.string.appointment_pickup_self);
        if (appointment.getPickupType() == 2) {
            pickupMethod = getResourceString(R.string.appointment_pickup_send);
        }
        text = text.replace("#{提货方式}", pickupMethod);

        // Drops the last three characters of the begin time, e.g. "10:30:00" prints as "10:30".
        text = text.replace("#{取货时间}", appointment.getBeginDateTime().substring(0, appointment.getBeginDateTime().length() - 3));

        // Remarks get the localized remark prefix only when present; null prints nothing.
        text = text.replace("#{备注}", appointment.getRemarks() == null ? "" : getResourceString(R.string.mark_str) + appointment.getRemarks());
        text = text.replace("#{下单时间}", appointment.getCreatedDatetime());

        if (no == null) {
            text = text.replace("#{系统预订单号（含条形码）}", "");
        } else {
            // The number is wrapped in ##BARCODE…BARCODE## markers so the printing layer can
            // render it as a barcode.
            text = text.replace("#{系统预订单号（含条形码）}", "##BARCODE" + no + "BARCODE##");
        }

        String address = appointment.getCustomerAddress();
        String storePickupName = appointment.getPickupStoreName();
        // With pickup type 2, the delivery placeholder shows the customer address; otherwise it
        // shows the pickup store name. The pickup-address placeholder always shows the store name.
        if (appointment.getPickupType() == 2) {
            text = text.replace("#{配送地址}", address == null ? "" : address);
        } else {
            text = text.replace("#{配送地址}", storePickupName == null ? "" : storePickupName);
        }
        text = text.replace("#{取货地址}", storePickupName == null ? "" : storePickupName);
        return text;
    }

    private String replaceCoupons(String text) {
        if (text.contains("#{优惠券}")) {
            if (ListUtils.isNotEmpty(usedCoupons)) {
                StringBuilder builder = new StringBuilder(256);
                builder.append(getResourceString(R.string.coupon));
                builder.append(": ");
                for (TicketUsedCoupon coupon : usedCoupons) {
                    builder.append(coupon.getName());
                    builder.append("*");
                    builder.append(coupon.getCount() + "");
                    builder.append(",");
                }

                // Drops the trailing comma, e.g. "Coupon: A*1,B*2," becomes "Coupon: A*1,B*2",
                // which is then wrapped to the line width.
                String couponStr = builder.substring(0, builder.length() - 1);
                text = text.replace("#{优惠券}", printUtil.wrapText(couponStr, maxLineLen));
            } else {
                text = text.replace("#{优惠券}", "");
            }
        }
        return text;
    }
}
