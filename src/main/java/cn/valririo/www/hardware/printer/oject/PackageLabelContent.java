/*
 * Fills the placeholder tokens of a package label layout with one product's data and exposes the
 * layout's size, gap, margin, orientation and copy count for label printing. The constructor walks
 * the enabled texts of the PackageLabelMode and replaces each token found in a text's parameter
 * with a store, product, price, unit, barcode, date, weight or custom attribute value. After each
 * replacement it writes the result back through setParameter. Price values come from the product's
 * original amount and special price, rounded with the configured rounding type. toPrintStrings
 * produces no text lines.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.QuantityFormat;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import ram.AppConfig;
import ram.AppState;
import ram.CurrencyConstants;
import print.Printer;
import cashier.CashierState;
import label.PrintableLabel;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

import java.math.BigDecimal;
import java.util.List;

public class PackageLabelContent extends BasePrintContent implements PrintableLabel {

    private final PackageLabelMode labelMode;
    private Product product;
    /**
     * Both fields are cached on first use in the constructor, so every text on one label shows the
     * same print date and time.
     */
    private String printDate;
    private String printTime;

    public PackageLabelContent(PackageLabelMode labelMode, Product product) {
        this.labelMode = labelMode;
        this.product = product;

        SdkProduct sdkProduct = product.getSdkProduct();
        for (PackageLabelText labelText : labelMode.getPackageLabelTexts()) {
            // Disabled texts are left with their placeholders unchanged.
            if (!labelText.getEnable()) continue;
            String parameter = labelText.getParameter();

            if (parameter.contains("#{店名}")) {
                // A non-empty extra text on the entry overrides the store name. Otherwise the
                // logged-in user's company is used, and a null user or an empty company removes
                // the token.
                if (StringUtil.isEmpty(labelText.getExtText())) {
                    String storeName = AppState.sdkUser != null ? AppState.sdkUser.getCompany() : "";
                    if (storeName == null || storeName.equals("")) {
                        parameter = parameter.replace("#{店名}", "");
                    } else {
                        parameter = parameter.replace("#{店名}", storeName);
                    }
                } else {
                    parameter = parameter.replace("#{店名}", labelText.getExtText());
                }

                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{品名}")) {
                parameter = parameter.replace("#{品名}", sdkProduct.getName() == null ? "" : sdkProduct.getName());
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{单价}")) {
                // The unit price comes from the product's sell price, with the currency symbol in
                // front.
                parameter = parameter.replace("#{单价}", CurrencyConstants.symbol + NumberUtil.formatAmount(sdkProduct.getSellPrice()));
                labelText.setParameter(parameter);
            }

            // These amounts are recomputed for every text. The original amount is rounded with
            // AppConfig.amountRoundType. The actual amount is the special price times the
            // quantity, rounded the same way, and it equals the original amount string when
            // getSpecialPrice(true) returns null.
            String originalAmountStr = NumberUtil.formatAmount(CashierState.roundAmount(AppConfig.amountRoundType, product.getOriginalAmount()));
            BigDecimal specialPrice = product.getSpecialPrice(true);
            String actualAmountStr = originalAmountStr;
            if (specialPrice != null) {
                actualAmountStr = NumberUtil.formatAmount(CashierState.roundAmount(AppConfig.amountRoundType, specialPrice.multiply(product.getQty())));
            }

            // For the special price tokens, the price falls back to the sell price and then to
            // zero, so amount is never built from a null price. Example: with no special price, a
            // sell price of 4.50 and a quantity of 2, amount is the rounded 9.00 and the special
            // price token shows 4.50.
            if (specialPrice == null) {
                specialPrice = sdkProduct.getSellPrice();
            }

            if (specialPrice == null) {
                specialPrice = BigDecimal.ZERO;
            }
            BigDecimal amount = CashierState.roundAmount(AppConfig.amountRoundType, specialPrice.multiply(product.getQty()));

            if (parameter.contains("#{总额}")) {
                // This token and the next both receive the rounded original amount, without a
                // currency symbol.
                parameter = parameter.replace("#{总额}", originalAmountStr);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{总价}")) {
                parameter = parameter.replace("#{总价}", originalAmountStr);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{总计}")) {
                // This token receives the actual amount, so it differs from the original amount
                // only when a special price exists.
                parameter = parameter.replace("#{总计}", actualAmountStr);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{特价小计}")) {
                parameter = parameter.replace("#{特价小计}", NumberUtil.formatAmount(amount));
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{特价}")) {
                parameter = parameter.replace("#{特价}", CurrencyConstants.symbol + NumberUtil.formatAmount(specialPrice));
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{规格}")) {
                parameter = parameter.replace("#{规格}", sdkProduct.getAttribute6() == null ? "" : sdkProduct.getAttribute6());
                labelText.setParameter(parameter);
            }

            // The unit name comes from the base unit's synced unit when one exists. Counting
            // products without one get the cnt_item resource text, and all others get an empty
            // name.
            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
            String unitName = "";
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
                unitName = baseUnit.getSyncProductUnit().getName();
            } else if (sdkProduct.isCounting()) {
                unitName = getResourceString(R.string.cnt_item);
            }

            if (parameter.contains("#{单位}")) {
                parameter = parameter.replace("#{单位}", unitName);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{多级会员价(含小计)}")) {
                // The helper returns the whole rewritten parameter rather than a value to
                // substitute, so its result replaces parameter outright.
                parameter = MemberPriceHelper.replaceMemberPricesWithSubtotal(this, parameter, product.getSdkProduct(), product.getQty());
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{多级会员价}")) {
                // Passes the unit name found above, so member prices are shown with the same unit
                // as the unit token.
                parameter = parameter.replace("#{多级会员价}", MemberPriceHelper.getMemberPrices(product, product.getQty(), unitName, false));
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{电子秤条码}")) {
                StringBuilder scaleValue = new StringBuilder(32);
                // With a scale barcode format configured, the barcode is built from the product in
                // that format. Otherwise the product barcode is wrapped in SCALE$$ markers.
                if (StringUtil.isNotEmpty(AppConfig.scaleBarcodeFormat)) {
                    scaleValue.append(ScaleBarcodeUtil.toBarcodeText(ScaleBarcodeUtil.buildBarcode(product, AppConfig.scaleBarcodeFormat)));
                } else {
                    scaleValue.append("SCALE$$");
                    scaleValue.append(sdkProduct.getBarcode());
                    scaleValue.append("$$SCALE");
                }
                parameter = parameter.replace("#{电子秤条码}", scaleValue);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{商品条码}")) {
                // The product barcode must be non-null here, because String.replace throws
                // NullPointerException on a null replacement.
                parameter = parameter.replace("#{商品条码}", sdkProduct.getBarcode());
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{生产日期}")) {
                // A null or empty production date is printed as an empty string.
                String productionDate = StringUtil.isEmpty(sdkProduct.getProductionDate()) ? "" : sdkProduct.getProductionDate();
                parameter = parameter.replace("#{生产日期}", productionDate);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{打印日期}")) {
                if (printDate == null) {
                    printDate = TimeUtil.getDateStr();
                }
                parameter = parameter.replace("#{打印日期}", printDate);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{打印时间}")) {
                if (printTime == null) {
                    printTime = TimeUtil.currentTime();
                }
                parameter = parameter.replace("#{打印时间}", printTime);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{保质期}")) {
                // A shelf life of zero or less prints as two dashes, and a positive value is
                // followed by a fixed unit suffix.
                parameter = parameter.replace("#{保质期}", sdkProduct.getShelfLife() <= 0 ? "--" : sdkProduct.getShelfLife() + "天");
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{自定义1}")) {
                // Each custom token takes the product attribute with the same index, from 1 to 4,
                // through getRealAttributeOrBlank.
                parameter = parameter.replace("#{自定义1}", sdkProduct.getRealAttributeOrBlank(1));
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{自定义2}")) {
                parameter = parameter.replace("#{自定义2}", sdkProduct.getRealAttributeOrBlank(2));
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{自定义3}")) {
                parameter = parameter.replace("#{自定义3}", sdkProduct.getRealAttributeOrBlank(3));
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{自定义4}")) {
                parameter = parameter.replace("#{自定义4}", sdkProduct.getRealAttributeOrBlank(4));
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{重量}")) {
                // The weight text is formatted from the whole product by
                // QuantityFormat.formatWeight.
                parameter = parameter.replace("#{重量}", QuantityFormat.formatWeight(product));
                labelText.setParameter(parameter);
            }
        }
    }

    @Override
    public boolean isCounting() {
        // Returns false without a product. With one, the counting flag comes from its SdkProduct.
        if (product != null) {
            return product.getSdkProduct().isCounting();
        }
        return false;
    }

    @NonNull
    @Override
    public PackageLabelMode getLabelMode() {
        return labelMode;
    }

    @Override
    public int getGap() {
        return labelMode.getGap();
    }

    @Override
    public int getHeight() {
        return labelMode.getHeight();
    }

    @Override
    public int getMargin() {
        return labelMode.getMargin();
    }

    @Override
    public int getWidth() {
        return labelMode.getWidth();
    }

    @Override
    public int getPrintCount() {
        // The number of copies comes from the product, not from the layout.
        return product.getPrintCnt();
    }

    @Override
    public boolean isReverse() {
        return labelMode.getReverse();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // This content has no text lines and returns null rather than an empty list.
        return null;
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }
}
