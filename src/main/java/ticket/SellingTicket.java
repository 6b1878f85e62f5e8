/*
 * Collects a finished sale and turns it into a stored ticket. The uid, total and payments are
 * fixed when the object is made, while goods, tags, fees and the print flag are set afterwards.
 * settle then builds the ticket, saves it with TicketDao, writes each payment to PaymentDao under
 * the new ticket number and, if asked, posts a print job on the event bus. Each settle call
 * numbers and stores a new ticket.
 */
package ticket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.TicketDao;
import cn.valririo.www.hardware.printer.oject.DetailTicketPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.util.UidUtil;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import ram.AppState;
import ram.EventBus;
import storage.PaymentDao;

/**
 * A sale's ticket being made: its goods, payments, ticket tags and what the calculation added;
 * settle() stores it with its payments among the tickets held on this device.
 */
public class SellingTicket {
    private final long uid;
    private final BigDecimal totalAmount;
    private final List<SdkTicketPayment> payments;
    private List<Long> userTicketTagUids = new ArrayList<>();
    private List<Product> products = new ArrayList<>();
    private BigDecimal taxFee = BigDecimal.ZERO;
    private BigDecimal serviceFee = BigDecimal.ZERO;
    private BigDecimal rounding = BigDecimal.ZERO;
    private boolean needPrint = true;

    public SellingTicket(long uid, BigDecimal totalAmount, List<SdkTicketPayment> payments) {
        this.uid = uid;
        this.totalAmount = totalAmount;
        this.payments = payments;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public void setProducts(List<Product> products) {
        // A copy of the list, so later changes to the caller's list do not change the ticket; the
        // Product objects themselves are shared.
        this.products = new ArrayList<>(products);
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    /** Whether a receipt is to be printed for the ticket. */
    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    /**
     * Numbers and dates the ticket for the signed-in cashier and stores it with its payments; its
     * receipt is printed (on the cash printer) unless printing was turned off.
     */
    public void settle() {
        SdkTicket sdkTicket = new SdkTicket(uid);
        // The number is made here, so payments can only be stored after this point.
        sdkTicket.setSn(TimeUtil.newTicketNumber());
        sdkTicket.setDatetime(TimeUtil.now());
        sdkTicket.setSdkCashier(AppState.cashierData.getLoginCashier());
        sdkTicket.setTotalAmount(totalAmount);
        sdkTicket.setUserTicketTagUids(userTicketTagUids);
        List<SdkTicketItem> items = new ArrayList<>();
        for (Product product : products) {
            SdkTicketItem item = new SdkTicketItem();
            // Every item gets a fresh uid. Name, quantity and amount come from the product as it
            // is now, so the amount is whatever the line carries, such as the one
            // SellingManager.calculate set.
            item.setUid(UidUtil.nextId());
            item.setSdkProduct(product.getSdkProduct());
            item.setName(product.getSdkProduct().getName());
            item.setQuantity(product.getQty());
            item.setTotalAmount(product.getAmount());
            items.add(item);
        }
        sdkTicket.setSdkTicketItems(items);
        Ticket ticket = new Ticket(sdkTicket, totalAmount, BigDecimal.ZERO, taxFee, serviceFee, 0, 0);
        // The payments list is the one given at construction, not a copy.
        ticket.setSdkTicketPayments(payments);
        TicketDao.getInstance().save(ticket);
        // One row per payment is inserted after the ticket is saved, under the ticket's new
        // number.
        for (SdkTicketPayment payment : payments) {
            PaymentDao.getInstance().insertPayment(payment, sdkTicket.getSn());
        }
        if (needPrint) {
            // The print job carries the ticket and the product lines.
            EventBus.bus.post(new DetailTicketPrinter(ticket, products, 0));
        }
    }
}
