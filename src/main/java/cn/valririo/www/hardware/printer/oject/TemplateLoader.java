package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.vo.PrepareCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;
import print.PrintJob;
import ram.AppConfig;
import ram.AppState;

/**
 * Finds a job's print template among the synced ones and fills the placeholders the templates
 * share.
 */
public class TemplateLoader {

    /** The template size for a line width: 32 characters 0, 64 characters 2, others 1. */
    public static int templateSize(int lineWidth) {
        return lineWidth == 32 ? 0 : lineWidth == 64 ? 2 : 1;
    }

    /**
     * The text of the synced template of that type for the job's paper, or null when there is
     * none. A handover job also gets the template itself (its handover data).
     */
    public static String load(BasePrintJob job, int templateType) {
        int size = templateSize(job.maxLineLen);
        for (SyncClientPrintTemplate template : AppConfig.printTemplates) {
            if (template.getTemplateType() == templateType && template.getTemplateSize() == size) {
                if (job instanceof PrintJob) {
                    ((PrintJob) job).initClientPrintTemplateOtherData(template);
                }
                return template.getContent();
            }
        }
        return null;
    }

    /** Fills the store's name, address and phone. */
    public static String fillStoreInfo(BasePrintJob job, String text) {
        String company = AppState.sdkUser == null || AppState.sdkUser.getCompany() == null ? "" : AppState.sdkUser.getCompany();
        String address = AppState.sdkUser == null || AppState.sdkUser.getAddress() == null ? "" : AppState.sdkUser.getAddress();
        String tel = AppState.sdkUser == null || AppState.sdkUser.getTel() == null ? "" : AppState.sdkUser.getTel();
        return text.replace("#{店名}", company).replace("#{店址}", address).replace("#{商家联系电话}", tel);
    }

    public static BigDecimal sumCoupons(List<PrepareCoupon> coupons) {
        BigDecimal sum = BigDecimal.ZERO;
        if (coupons != null) {
            for (PrepareCoupon coupon : coupons) {
                if (coupon.getAmount() != null) {
                    sum = sum.add(coupon.getAmount());
                }
            }
        }
        return sum;
    }

    public static BigDecimal sumCouponV2s(List<PrepareCoupon> coupons) {
        return sumCoupons(coupons);
    }

    /** The tables' names joined by commas, e.g. "A1,A2"; the default when there are none. */
    public static String joinTableNames(List<SdkRestaurantTable> tables, String defaultText) {
        if (tables == null || tables.isEmpty()) {
            return defaultText;
        }
        StringBuilder sb = new StringBuilder();
        for (SdkRestaurantTable table : tables) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(table.getName());
        }
        return sb.toString();
    }
}
