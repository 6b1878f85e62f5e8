package thirdparty;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;

/**
 * Stand-in for the third-party payment services (outside services with no counterpart here). The
 * run may register a service for a pay-method code; a payment through it is refused, as no
 * service answers.
 */
public class ThirdPartyPayHelper {
    private static final Map<Integer, ThirdPartyDrivePayConfig> CONFIGS = new HashMap<>();

    public static void putConfig(ThirdPartyDrivePayConfig config) {
        CONFIGS.put(config.getPayMethodCode(), config);
    }

    /** The service set up for the code, or null. */
    public static ThirdPartyDrivePayConfig getConfig(Integer code) {
        return code == null ? null : CONFIGS.get(code);
    }

    public static boolean isOnlinePay(Integer code) {
        return getConfig(code) != null;
    }

    public static void pay(BigDecimal amount, long paymentId, ThirdPartyDrivePayConfig config, ResultCallback callback) {
        callback.error("第三方支付服务不可用");
    }
}
