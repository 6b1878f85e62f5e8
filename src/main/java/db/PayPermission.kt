/*
 * Decides whether a cashier may use a pay method.
 */
package db

import cn.valririo.www.vo.SdkCashier

/** Which pay methods a cashier may take payments with. */
object PayPermission {
    /** Allowed when the cashier is not limited to some pay methods, or this one is among them. */
    fun isAllowed(payMethodCode: Int?, cashier: SdkCashier?): Boolean {
        // No cashier, or no code list, means no limit. With codes [1, 2], code 3 is refused.
        val codes = cashier?.payMethodCodes ?: return true
        return codes.contains(payMethodCode)
    }
}
