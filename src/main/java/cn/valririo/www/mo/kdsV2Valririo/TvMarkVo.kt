package cn.valririo.www.mo.kdsV2Valririo

/**
 * One order's mark on the call-number (叫号) TV screen: its order, where it came from, its state
 * and how many of its items have been scanned as ready.
 */
data class TvMarkVo(
    var uid: Long = 0,
    var orderScope: String? = null,
    var orderSource: String? = null,
    var status: Int? = null,
    var active: Boolean? = null,
    var totalItemCount: Int? = null,
    var scannedItemCount: Int? = null
)
