/*
 * Declares the conversions between pending orders and the till's cart. Products become pending
 * order items and come back from them. Cart state becomes a pending order's extension and is
 * rebuilt from it. Guider text is turned into guider objects.
 */
package app.order.convert

import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import selling.CartState
import java.math.BigDecimal

/**
 * 挂单（PendingOrder）与收银商品、销售数据之间的转换。
 */
interface OrderConverter {
    /**
     * oldPendingOrderExtend is nullable, so every implementation has to accept null for it.
     */
    fun toPendingOrderItem(
        product: Product,
        pendingOrderUid: Long,
        cashierUid: Long,
        orderBatchUid: Long,
        isDishesPrepare: Boolean,
        dateTime: String,
        oldPendingOrderExtend: PendingOrderExtend?
    ): PendingOrderItem

    @Throws(CloneNotSupportedException::class)
    fun changedPendingOrderItem(product: Product, originalPendingOrderItem: PendingOrderItem): PendingOrderItem

    fun refundItemToProduct(pendingOrderItem: PendingOrderRefundItem): Product

    /**
     * Both guider readers take nullable text and may return null.
     */
    fun guidersToSdkGuider(guiders: String?): SdkGuider?

    fun sellingDataToPendingOrderExtend(
        sellingData: CartState,
        orderUid: Long,
        orderBatchUid: Long,
        tableStatus: TableStatus,
        pendingOrderSourceType: PendingOrderSourceType?,
        sourceUid: Long,
        sourceNumber: String?,
        deposit: BigDecimal?,
        oldPendingOrderExtend: PendingOrderExtend?
    ): PendingOrderExtend

    /**
     * toHangReceipt and toSellingData read from a pending order's extension. toSellingData also
     * accepts a null table and a null customer.
     */
    fun toHangReceipt(pendingOrderExtend: PendingOrderExtend): HangReceipt

    fun toSellingData(pendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable?, sdkCustomer: SdkCustomer?): CartState

    fun pendingOrderItemToProduct(pendingOrderItem: PendingOrderItem): Product

    fun toProducts(pendingOrderItems: List<PendingOrderItem>): List<Product>

    fun parseGuiders(guiders: String?): List<SdkSaleGuider>?

    fun createServiceFeeProduct(amount: BigDecimal): Product
}
