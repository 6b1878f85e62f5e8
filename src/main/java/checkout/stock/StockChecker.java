/*
 * Decides whether a quantity of a product may be added under stock control, and builds the warning
 * text for cart lines whose stock falls short. checkStockAllowed looks at
 * AppState.sellingData.mode and the settings, then delegates to checkStockSufficient.
 * checkStockSufficient handles three kinds of product: case products with component lines, small
 * packages backed by a case rule, and plain products. When asked, it shows a toast chosen by mode.
 * buildUnderStockMessage reruns the same check without toasts over
 * AppState.sellingData.productList. Everything it reads is global state or database rows.
 */
package checkout.stock;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import app.db.CaseItemDao;
import app.db.ProductDataManager;
import ram.AppConfig;
import ram.AppState;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;

/**
 * 库存校验工具
 * <p>
 * 核心职责：
 * 1. 根据 {@link AppConfig#checkStockForOutbound} / {@link AppConfig#caseProductEnabled} / 当前模式判断是否进行库存校验
 * 2. 区分普通商品（单品）与拆包商品（大包+小包联合校验）
 * 3. 汇总所有库存不足商品，给出提示文案
 */
public class StockChecker {

    /**
     * 综合判断当前商品是否允许通过（含拆包商品联合判断）。
     * <p>
     * 判断维度：
     * 1. 当前模式是否为 4 / 7 / 14
     * 2. 对应模式下是否开启了库存校验
     * 3. 库存是否足够
     *
     * @param qty  此次添加数量
     * @param item 待添加商品信息
     * @return true=允许添加，false=拒绝添加
     */
    public static boolean checkStockAllowed(BigDecimal qty, SdkProduct item) {
        int mode = AppState.sellingData.mode;
        // 只有模式 4 / 7 / 14 需要检查库存
        if (mode != 7 && mode != 4 && mode != 14) {
            return true;
        }

        SyncUserOption syncUserOption = AppState.userOption;
        // Only a stockBelowZero value of 1 counts; a missing user option gives false.
        boolean allowStockBelowZero = syncUserOption != null && syncUserOption.getStockBelowZero() == 1;

        // 模式 4 / 14 由 AppConfig 单独控制
        boolean mustCheckStock;
        // Modes 4 and 14 follow AppConfig.checkStockForOutbound. Mode 7 checks stock exactly when
        // stockBelowZero is 1.
        if (mode == 4 || mode == 14) {
            mustCheckStock = AppConfig.checkStockForOutbound;
        } else {
            // 其他模式：跟随用户配置
            mustCheckStock = allowStockBelowZero;
        }

        if (mustCheckStock) {
            // tip is true here, so a refusal always shows a toast for the current mode.
            return checkStockSufficient(qty, item, true);
        }

        return true;
    }

    /**
     * 库存是否满足此次数量（不含库存校验开关检查）。
     * <p>
     * 处理规则：
     * 1. 非拆包商品：库存必须 > 0 且 qty <= stock
     * 2. 拆包商品（{@link AppConfig#caseProductEnabled} 开启）：
     *    对应商品若配置了大小包关系，按拆包规则数量折算后与拆包商品库存比较
     *
     * @param qty     此次添加数量
     * @param item    待添加商品信息
     * @param tip     是否弹出错误提示
     * @return true=库存足够，false=库存不足
     */
    public static boolean checkStockSufficient(BigDecimal qty, SdkProduct item, boolean tip) {
        // A null product is allowed rather than rejected.
        if (item == null) {
            return true;
        }

        // 模式 7 下无库存管理商品直接放行
        if (AppState.sellingData.mode == 7 && item.getNoStock() == 1) {
            return true;
        }

        // 拆包商品（大包间关系）：主包混合校验
        if (item.getIsCaseProduct() == 1) {
            // Every component line must pass; the first failing one returns false after at most
            // one toast. Example: adding 2 of a case whose component qty is 6 needs 12. Against
            // component stock 10, the check fails with the over-stock toast.
            for (Product caseProduct : item.getCaseProducts()) {
                if (caseProduct.getSdkProduct().getStock().compareTo(BigDecimal.ZERO) <= 0) {
                    if (tip) {
                        showStockBelowZeroMessage();
                    }
                    return false;
                } else if (qty.multiply(caseProduct.getQty()).compareTo(caseProduct.getSdkProduct().getStock()) > 0) {
                    if (tip) {
                        showOverStockMessage();
                    }
                    return false;
                }
            }

            return true;
        }
                // 拆包商品（小包间关系）：子包单包校验
        else if (AppConfig.caseProductEnabled && "5".equals(item.getAttribute9()) && CaseItemDao.getInstance().exists("caseProductUid=?", new String[]{item.getUid() + ""})) {
            SdkCaseProductItemForRetail caseProductItem = CaseItemDao.getInstance().queryByCaseProductUid(item.getUid());
            // If the rule query returns null, control falls through to the plain-product check
            // below.
            if (caseProductItem != null) {
                SdkProduct caseItemProduct = ProductDataManager.getInstance().queryProduct("uid=?", new String[]{caseProductItem.getCaseItemProductUid() + ""});
                // 拆包规则数量 * qty > 拆包商品库存 → 库存不足
                if (caseProductItem.getCaseItemProductQuantity().multiply(qty).compareTo(caseItemProduct.getStockWhenSellCheck()) > 0) {
                    if (tip) {
                        showOverStockMessage();
                    }
                    return false;
                }
                return true;
            }
        }
        // 普通商品：库存必须 > 0 且 qty <= stock
        if (item.getStock().compareTo(BigDecimal.ZERO) <= 0) {
            if (tip) {
                showStockBelowZeroMessage();
            }
            return false;
        }

        if (qty.compareTo(item.getStock()) > 0) {
            if (tip) {
                showOverStockMessage();
            }
            return false;
        }

        return true;
    }

    /**
     * 构建全局库存不足提示文案。
     * <p>汇总所有库存不足的商品，若超过 2 件则折叠显示。</p>
     *
     * @return 库存不足提示文案，为空字符串表示全部充足
     */
    public static String buildUnderStockMessage() {
        String underStockMessage = "";
        int count = 0;
        for (Product product : AppState.sellingData.productList) {
            // 使用统一校验方法再次兜底
            if (!checkStockSufficient(product.getQty(), product.getSdkProduct(), false)) {
                count++;
                // On the third short line, the two names already collected are wrapped and the
                // "more" text is appended, then the loop stops. Example: with A, B and C short,
                // "A,B," becomes "[A,B]" plus the suffix, and C is not listed.
                if (count > 2) {
                    underStockMessage = "[" + underStockMessage.substring(0, underStockMessage.length() - 1) + "]";
                    underStockMessage += ManagerApp.getInstance().getString(R.string.flow_out_and_more_product);
                    break;
                }
                underStockMessage += product.getSdkProduct().getName() + ",";
            }
        }

        // An empty string means every line passed. With one or two names, the trailing comma is
        // dropped before wrapping; for example "A," becomes "[A]". The result is then formatted
        // into the under-stock resource string.
        if (!TextUtils.isEmpty(underStockMessage)) {
            if (count <= 2) {
                underStockMessage = "[" + underStockMessage.substring(0, underStockMessage.length() - 1) + "]";
            }
            underStockMessage = ManagerApp.getInstance().getString(R.string.flow_out_product_under_stock, underStockMessage);
        }
        return underStockMessage;
    }

    /**
     * 超出库存提示（根据当前模式显示不同提示）
     */
    private static void showOverStockMessage() {
        // Modes other than 4, 7 and 14 show no toast.
        switch (AppState.sellingData.mode) {
            case 4:
                ManagerApp.getInstance().showToast(R.string.over_stock_not_allow_flow_out);
                break;
            case 7:
                ManagerApp.getInstance().showToast(R.string.over_stock_not_allow_discard);
                break;
            case 14:
                ManagerApp.getInstance().showToast(R.string.over_stock_not_allow_out_bound);
                break;
        }
    }

    /**
     * 库存不足提示（库存 <= 0 时调用，根据当前模式显示不同提示）
     */
    private static void showStockBelowZeroMessage() {
        // Same mode mapping as showOverStockMessage, but with the below-zero strings; other modes
        // show nothing.
        switch (AppState.sellingData.mode) {
            case 4:
                ManagerApp.getInstance().showToast(R.string.stock_below_zero_not_allow_flow_out);
                break;
            case 7:
                ManagerApp.getInstance().showToast(R.string.stock_below_zero_not_allow_discard);
                break;
            case 14:
                ManagerApp.getInstance().showToast(R.string.stock_below_zero_not_allow_out_bound);
                break;
        }
    }
}
