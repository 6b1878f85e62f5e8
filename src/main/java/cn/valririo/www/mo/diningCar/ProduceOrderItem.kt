package cn.valririo.www.mo.diningCar

import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * An item of a produce order; kept locally as a produce record, state 1 = cancelled.
 */
class ProduceOrderItem(
    var userId: Int,
    var uid: Long,
    var orderUid: Long,
    var sdkProduct: SdkProduct? = null,
    var productUid: Long,
    var productBarcode: String?,
    var productName: String?,
    var quantity: BigDecimal,
    var productUnitUid: Long,
    var productUnitName: String?,
    var produceDatetime: String?,
    var imageUrl: String?,
    var state: Int,
    var producers: List<KitchenProduceOrderItemProducer>? = null
)
