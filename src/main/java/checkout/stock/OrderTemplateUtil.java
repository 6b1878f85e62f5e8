/*
 * Turns a web order's platform code, sub-source and business type into the source label printed on
 * templates. It also joins a source with the day's sequence into a kitchen display code.
 */
package checkout.stock;

import java.util.HashMap;
import java.util.Map;

/** Order source names and KDS codes of web (takeout) orders, for print templates. */
public class OrderTemplateUtil {
    /**
     * Keyed by lower-case platform code; getOrderSource lower-cases its input before looking it
     * up.
     */
    private static final Map<String, String> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put("meituan", "美团外卖");
        PLATFORMS.put("eleme", "饿了么");
        PLATFORMS.put("jddj", "京东到家");
        PLATFORMS.put("douyin", "抖音");
        PLATFORMS.put("wechat", "小程序");
    }

    /**
     * The platform's name, "网店" for the store's own shop, followed by the sub-source when there is
     * one ("美团外卖-闪购"); business type 2 (self pickup) adds "(自提)".
     */
    public static String getOrderSource(String subOrderSource, String platType, int businessType) {
        String name = platType == null ? null : PLATFORMS.get(platType.toLowerCase());
        if (name == null) {
            name = "网店";
        }
        if (subOrderSource != null && !subOrderSource.isEmpty()) {
            name = name + "-" + subOrderSource;
        }
        // For example, platType "MEITUAN" with sub-source "闪购" and business type 2 gives
        // "美团外卖-闪购(自提)". An unknown platType gives "网店".
        return businessType == 2 ? name + "(自提)" : name;
    }

    /** The order's code for the kitchen display: its source and the day's sequence, "" without a sequence. */
    public static String buildKdsCode(String allOrderSource, String daySeq) {
        if (daySeq == null || daySeq.isEmpty()) {
            return "";
        }
        // A null source counts as empty. Source "A" with sequence "012" gives "A012", and since
        // the sequence stays text its leading zeros are kept.
        return (allOrderSource == null ? "" : allOrderSource) + daySeq;
    }
}
