/*
 * Holds the state of the document being made as public fields that callers read and write
 * directly. The sale lines salingPlus and resultPlus are kept by SellingManager, which also holds
 * the priced result of a calculation. The table fields describe a held sale, and checkProductStock
 * adds this document's lines to a requested quantity before asking StockChecker.
 */
package selling;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import checkout.stock.StockChecker;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkServiceFee;
import cn.valririo.www.vo.SdkProduct;

/**
 * The document being made (AppState.sellingData): its mode (4 flow-out, 5 request, 7
 * discard, 9 purchase, 14 outbound...), its lines, and the lines whose price was edited by hand;
 * for a sale (AppState.sellingMrg) its goods, the goods as shown and sold, and what the calculation
 * added (tax, service fee, rounding), if it ran.
 */
public class CartState {
    public int mode;
    public List<Product> productList = new ArrayList<>();
    public List<Product> updatedProducts = new ArrayList<>();
    public List<Product> salingPlus = new ArrayList<>();
    public List<Product> resultPlus = new ArrayList<>();
    public DiscountResult discountResult;
    /** A sale held at a table: the whole-order discount (100 none), amounts, guests and where it came from. */
    public BigDecimal discount = NumberUtil.DEFAULT_DISCOUNT;
    public BigDecimal entirePrice;
    /**
     * Totals and quantity start at zero, while entirePrice, tipFee and deposit start null until
     * set.
     */
    public BigDecimal totalAmount = BigDecimal.ZERO;
    public BigDecimal tipFee;
    public BigDecimal quantity = BigDecimal.ZERO;
    public String remark;
    public int peopleCount;
    public SdkGuider guider;
    public SdkCustomer customer;
    public List<SdkRestaurantTable> tables = new ArrayList<>();
    public List<SdkServiceFee> serviceFeeItems = new ArrayList<>();
    /** Products held back to be made later (dishes prepared ahead). */
    public boolean dishesPrepare;
    /** The pending orders the sale was resumed from. */
    public List<PendingOrder> orders = new ArrayList<>();
    public BigDecimal deposit;
    public long sourceUid;
    public String sourceNumber;

    /**
     * Whether the stock of sdkProduct covers its lines in the document plus addQty (no message
     * shown).
     */
    public boolean checkProductStock(SdkProduct sdkProduct, BigDecimal addQty) {
        // Only productList lines are counted, matched by product uid; lines without a quantity are
        // skipped. With addQty 1 and two matching lines of 2 and 3, stock must cover 6.
        BigDecimal qty = addQty;
        for (Product product : productList) {
            if (product.getSdkProduct() != null && product.getSdkProduct().getUid() == sdkProduct.getUid()
                    && product.getQty() != null) {
                qty = qty.add(product.getQty());
            }
        }
        // The false keeps the check silent, so the caller decides what to show.
        return StockChecker.checkStockSufficient(qty, sdkProduct, false);
    }
}
