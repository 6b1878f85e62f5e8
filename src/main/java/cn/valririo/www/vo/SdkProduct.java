/*
 * Holds one product's catalogue, price and stock fields as a serializable bean, plus small derived
 * reads over them. Unit handling runs through sdkProductUnits: getBaseUnit and getRequestUnit scan
 * it for the flagged unit, and getConvertUnitBuyPrice rescales a price between two of its units by
 * their exchange quantities. The derived methods (getStockWhenSellCheck, getFlowOutPrice,
 * isWeighting, isTimeProduct, getRealAttributeOrBlank) supply defaults for unset fields, so they
 * can differ from the raw getters when a field is null. Setters assign directly without copying,
 * so lists passed in are shared with the caller.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.valririo.www.mo.Product;

/**
 * A product of the local product table.
 */
public class SdkProduct implements Serializable {
    /** Names of the units of weight. */
    private static final List<String> WEIGHT_UNITS = Arrays.asList("kg", "千克", "公斤", "g", "克", "斤");

    private long uid;
    private long categoryUid;
    /** Set for a product billed by the time it runs (e.g. a table by the hour). */
    private SdkProductTimeAttribute timeAttribute;
    private String name;
    private String barcode;
    private String pinyin;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    private int isCustomerDiscount;
    /**
     * May be null; getStockWhenSellCheck reads null as zero, while getStock returns it as is.
     */
    private BigDecimal stock;
    private int isPoint;
    private int enable;
    private long baseUnitUid;
    /**
     * Checked by isWeighting against WEIGHT_UNITS after trimming and lower-casing, so this name
     * alone decides whether the product counts as sold by weight.
     */
    private String baseUnitName;
    private String description;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    /** "5": a case product whose stock is its small items' (see the case rules). */
    private String attribute9;
    /** 1: the product keeps no stock. */
    private int noStock;
    /** 1: a product made of other products (caseProducts, each with its quantity per one). */
    private int isCaseProduct;
    /**
     * Starts as an empty list so it can be read or added to without a null check; setCaseProducts
     * replaces it with the given list object.
     */
    private List<Product> caseProducts = new ArrayList<>();
    /** The price a flow-out is valued at; the buy price when not set. */
    private BigDecimal flowOutPrice;
    /** The units the product is counted in, with their exchange quantities. */
    private List<SdkProductUnit> sdkProductUnits = new ArrayList<>();

    /**
     * Leaves every field at its default: BigDecimal and String fields null, int and long fields 0,
     * the two lists empty.
     */
    public SdkProduct() {
    }

    public SdkProduct(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public long getBaseUnitUid() {
        return baseUnitUid;
    }

    public void setBaseUnitUid(long baseUnitUid) {
        this.baseUnitUid = baseUnitUid;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }



    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public int getNoStock() {
        return noStock;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public int getIsCaseProduct() {
        return isCaseProduct;
    }

    public void setIsCaseProduct(int isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public List<Product> getCaseProducts() {
        return caseProducts;
    }

    public void setCaseProducts(List<Product> caseProducts) {
        this.caseProducts = caseProducts;
    }

    public BigDecimal getFlowOutPrice() {
        // Returns null when both flowOutPrice and buyPrice are unset; setting flowOutPrice back to
        // null lets the buy price show through again.
        return flowOutPrice == null ? buyPrice : flowOutPrice;
    }

    public void setFlowOutPrice(BigDecimal flowOutPrice) {
        this.flowOutPrice = flowOutPrice;
    }

    /** The stock a sale is checked against. */
    public BigDecimal getStockWhenSellCheck() {
        // A null stock reads as BigDecimal.ZERO, so callers comparing against it never receive
        // null.
        return stock == null ? BigDecimal.ZERO : stock;
    }

    /** Sold by weight: the base unit is a unit of weight. */
    public boolean isWeighting() {
        // Trims and lower-cases first, so " KG " and "Kg" both match "kg"; a null base unit name
        // gives false, and the Chinese names must match exactly as listed.
        return baseUnitName != null && WEIGHT_UNITS.contains(baseUnitName.trim().toLowerCase());
    }

    public List<SdkProductUnit> getSdkProductUnits() {
        return sdkProductUnits;
    }

    public void setSdkProductUnits(List<SdkProductUnit> sdkProductUnits) {
        // The unit lookups below iterate this list directly, so it must not be set to null.
        this.sdkProductUnits = sdkProductUnits;
    }

    /** The base unit among the product's units, or null. */
    public SdkProductUnit getBaseUnit() {
        // Returns the first unit flagged as base in list order; when several are flagged, later
        // ones are never reached.
        for (SdkProductUnit unit : sdkProductUnits) {
            if (unit.isBase()) {
                return unit;
            }
        }
        // Reached on an empty list or when no unit has isBase set to 1, so callers must handle
        // null.
        return null;
    }

    /** The unit requests are made in; the base unit when none is marked. */
    public SdkProductUnit getRequestUnit() {
        // The first unit flagged as request wins; units built with the no-argument SdkProductUnit
        // constructor are never flagged.
        for (SdkProductUnit unit : sdkProductUnits) {
            if (unit.isRequest()) {
                return unit;
            }
        }
        // Falls back to the base unit, so the result is null only when neither a request nor a
        // base unit exists.
        return getBaseUnit();
    }

    /**
     * A buy price per unit oldUnitUid as the price per unit newUnitUid (by their exchange
     * quantities); unchanged when either is not a unit of the product.
     */
    public BigDecimal getConvertUnitBuyPrice(Long oldUnitUid, Long newUnitUid, BigDecimal price) {
        // Both lookups run in one pass over the units; if two units share a uid, the last match is
        // kept.
        SdkProductUnit oldUnit = null;
        SdkProductUnit newUnit = null;
        for (SdkProductUnit unit : sdkProductUnits) {
            // Compares against the SyncProductUnit uid, so every listed unit needs a
            // SyncProductUnit, which the four-argument SdkProductUnit constructor sets; a null uid
            // argument skips its match.
            if (oldUnitUid != null && unit.getSyncProductUnit().getUid() == oldUnitUid) {
                oldUnit = unit;
            }
            if (newUnitUid != null && unit.getSyncProductUnit().getUid() == newUnitUid) {
                newUnit = unit;
            }
        }
        // A null price, a null uid or a uid not among the units all return the price as given,
        // without rescaling.
        if (oldUnit == null || newUnit == null || price == null) {
            return price;
        }
        // Multiplies before dividing so only the final division rounds, to 5 places half-up: 10
        // per box (exchange 12) to pieces (exchange 1) gives 10 × 1 / 12 = 0.83333, and 2 per
        // piece to box gives 2 × 12 / 1 = 24.00000. A zero exchange quantity on the old unit makes
        // divide throw ArithmeticException.
        return price.multiply(newUnit.getExchangeQuantity()).divide(oldUnit.getExchangeQuantity(), 5, RoundingMode.HALF_UP);
    }

    /** Shelf life in days; 0 when not set. */
    private int shelfLife;
    /**
     * Kept as text; nothing here parses it or combines it with shelfLife.
     */
    private String productionDate;

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public SdkProductTimeAttribute getTimeAttribute() {
        return timeAttribute;
    }

    public void setTimeAttribute(SdkProductTimeAttribute timeAttribute) {
        this.timeAttribute = timeAttribute;
    }

    /** Billed by time: it has a time attribute. */
    public boolean isTimeProduct() {
        // Only the presence of timeAttribute decides this; its atLeastAmount may still be null.
        return timeAttribute != null;
    }

    /** Sold by count, not by weight. */
    public boolean isCounting() {
        // Anything not matched as weight counts here, including a null base unit name.
        return !isWeighting();
    }

    /** Custom attribute n (1 to 4), "" when it is not set. */
    public String getRealAttributeOrBlank(int n) {
        // The chained conditional picks the field; any n outside 1 to 4, such as 0 or 5, yields
        // null and so "", even though attribute5 and attribute6 exist.
        String value = n == 1 ? attribute1 : n == 2 ? attribute2 : n == 3 ? attribute3 : n == 4 ? attribute4 : null;
        // Trims the value, so an all-blank attribute also comes back as "".
        return value == null ? "" : value.trim();
    }

    /**
     * Plain field with no fallback, unlike getFlowOutPrice; null until set.
     */
    private BigDecimal sellPriceWithoutTax;
    /** 1 when the product's lines are never merged or split. */
    private int ignoreMergeOrSplit;

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        this.sellPriceWithoutTax = sellPriceWithoutTax;
    }

    public boolean ignoreMergeOrSplit() {
        // Only the value 1 counts; 0, 2 or any other number reads as false.
        return ignoreMergeOrSplit == 1;
    }

    public void setIgnoreMergeOrSplit(int ignoreMergeOrSplit) {
        this.ignoreMergeOrSplit = ignoreMergeOrSplit;
    }
}
