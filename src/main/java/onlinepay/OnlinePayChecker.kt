/*
 * Answers two membership questions about a pay method code; every code that needs the scanner is
 * also a scan payment. A null code is in neither set, so both checks return false for it.
 */
package onlinepay

/**
 * Which pay methods are scan payments through a payment terminal (Lakala -10003, Fuiou -30002,
 * UnionPay -30003), and which of them need the customer's code scanned on the till first.
 */
object OnlinePayChecker {
    private val scanCodes = setOf(-10003, -30002, -30003)
    /** Terminals that cannot scan: the code is read by the till's scanner and handed to them. */
    private val scannerCodes = setOf(-30003)

    fun isScanPayment(code: Int?): Boolean = code in scanCodes

    fun needsScanner(code: Int?): Boolean = code in scannerCodes
}
