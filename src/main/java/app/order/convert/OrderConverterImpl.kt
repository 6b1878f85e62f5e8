/*
 * Converts between cart products, pending (held) orders and hang receipts, in both directions.
 * sellingDataToPendingOrderExtend and buildPendingOrderExtend build a PendingOrder header from a
 * CartState and pass every product in resultPlus through toPendingOrderItem.
 * changedPendingOrderItem rebuilds one item on a clone of the original when an order is edited.
 * The reverse path runs through toProducts and pendingOrderItemToProduct, which toSellingData and
 * toHangReceipt use, while guidersToSdkGuider and parseGuiders decode the guider JSON stored on
 * orders and items. Several conversions write back into their inputs: toPendingOrderItem stores
 * generated hang item and batch uids on the Product, and sellingDataToPendingOrderExtend appends a
 * service fee product to the cart's lists.
 */
package app.order.convert

import app.db.ProductDataManager
import attribute.ProductAttributeMapper
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.leapad.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SaleGuiderType
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import com.google.gson.reflect.TypeToken
import saleguider.SaleGuiderConverter
import log.AppLogger
import logging.AppLog
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import selling.CartState
import ram.AppState
import java.math.BigDecimal

/**
 * 挂单（PendingOrder）与收银商品、销售数据之间的转换实现。
 */
class OrderConverterImpl : OrderConverter {

    /**
     * 将购物车中的菜品 [Product]（携带销售属性 / 数量 / 折扣）转换为 [PendingOrderItem]。
     *
     * - 套餐属性：固定价直接累加属性价格，非固定价累加乘以商品数量与属性数量后的价格。
     * - `dishesStatus`：特殊商品恒为 Normal；[isDishesPrepare] 为 true 时置 DelayedProduction；
     *   否则 [Product.getFlag] == 5 视为延迟制作，默认 Normal。
     * - 菜品 hang uid 为 0 时生成一次并回写到菜品。
     */
    override fun toPendingOrderItem(
        product: Product,
        pendingOrderUid: Long,
        cashierUid: Long,
        orderBatchUid: Long,
        isDishesPrepare: Boolean,
        dateTime: String,
        oldPendingOrderExtend: PendingOrderExtend?
    ): PendingOrderItem {
        val item = PendingOrderItem()
        // 打包 / 火锅锅底标记。
        item.isPacked = product.isPacked
        item.isHotpotBaseProduct = product.isHotpotBase
        item.hotpotType = product.hotpotType
        val productSdk = product.getSdkProduct()

        // 挂单项 uid：菜品没有时生成并回写。
        val hangUid: Long
        // A non-zero hang uid is reused so the item keeps its identity across repeated saves of
        // the same cart product. A zero uid gets a fresh one, which is also stored on the product
        // so the next conversion reuses it.
        if (product.getHangItemUid() != 0L) {
            hangUid = product.getHangItemUid()
        } else {
            hangUid = NumberUtil.generateUid()
            product.setHangItemUid(hangUid)
        }
        item.uid = hangUid
        item.userId = AppState.loginAccount.getUserId()
        item.pendingOrderUid = pendingOrderUid
        item.productUid = productSdk.getUid()
        // The item counts as a no-barcode product when the barcode is null or empty.
        item.isNullCodeProduct = productSdk.barcode.isNullOrEmpty()
        item.buyPrice = productSdk.getBuyPrice()
        // systemPrice and sellPrice both start from the product's current sell price. The
        // discounted price is kept separately in promotionalPrice.
        item.systemPrice = productSdk.getSellPrice()
        item.sellPrice = productSdk.getSellPrice()
        item.customerPrice = productSdk.getCustomerPrice()
        // customerPrice is copied from the product, but the customer discount is always reset to
        // the default value.
        item.customerDiscount = NumberUtil.DEFAULT_DISCOUNT
        item.manualDiscount = product.getManualDiscount()
        // promotionDiscount 取 tickeItemDiscount，为空时回退 promotionDiscount
        val promotionDiscount = product.getTickeItemDiscount()
        item.promotionDiscount = if (promotionDiscount == null) product.getPromotionDiscount() else promotionDiscount
        item.promotionalPrice = product.getDiscountedSellPrice()
        item.sellPriceWithoutTax = productSdk.getSellPriceWithoutTax()
        item.taxFee = product.getTaxFee()
        // 商品名：attribute6 非空时附带
        val productName: String
        // Example: name "Tea" with attribute6 "L" gives "Tea-L". A null or empty attribute6 leaves
        // just "Tea".
        if (productSdk.getAttribute6().isNullOrEmpty()) {
            productName = productSdk.getName()
        } else {
            productName = productSdk.getName() + "-" + productSdk.getAttribute6()
        }
        item.productName = productName
        item.barcode = productSdk.barcode
        item.scanBarcode = productSdk.barcode
        item.subTotal = product.getAmount()
        item.quantity = product.getQty()
        var productAttributeSubtotal = BigDecimal.ZERO
        var discountedProductAttributeSubtotal = BigDecimal.ZERO
        // 复制属性，避免修改原始数据。
        var productAttributes: ArrayList<SdkProductAttribute>? = null
        // Each tag is deep-copied, so the quantity, enjoy-discount flag, discount price and
        // discount money set below land on the copies. With no tags, productAttributes stays null
        // rather than becoming an empty list.
        val tags = product.getTags()
        if (!tags.isNullOrEmpty()) {
            productAttributes = ArrayList(product.getTags().size)
            for (tag in product.getTags()) {
                val sdkProductAttribute = tag.deepCopy()
                // The attribute quantity comes from its selected count, so selectedQty 2 gives
                // quantity 2.
                sdkProductAttribute.setQuantity(BigDecimal(sdkProductAttribute.getSelectedQty().toLong()))
                // Normalises the enjoy-discount flag on the copy to 1 or 0 through the companion
                // helper.
                applyEnjoyDiscount(sdkProductAttribute)
                productAttributes.add(sdkProductAttribute)
            }
        }
        if (!productAttributes.isNullOrEmpty()) {
            for (attribute in productAttributes) {
                // discountPrice is the attribute's current, possibly discounted, value.
                // getOriginalAttributeValue feeds the undiscounted subtotal instead.
                attribute.setDiscountPrice(NumberUtil.parseDecimal(attribute.getAttributeValue())) // 获取属性折扣价格
                val qty = BigDecimal(attribute.getSelectedQty().toLong())
                val fixedPrice = attribute.getFixedPrice()
                // Any non-null, non-zero fixedPrice takes the fixed branch. Example: original "4"
                // and value "3" add 4 and 3 once, whatever the quantities, and the discount money
                // is 3.
                if (fixedPrice != null && fixedPrice != 0) {
                    // 固定价：直接累加属性价格
                    productAttributeSubtotal = productAttributeSubtotal.add(NumberUtil.parseDecimal(attribute.getOriginalAttributeValue()))
                    discountedProductAttributeSubtotal = discountedProductAttributeSubtotal.add(NumberUtil.parseDecimal(attribute.getAttributeValue()))
                    attribute.setDiscountMoney(attribute.getDiscountPrice())
                } else {
                    // 非固定价：属性价格 * 商品数量 * 属性数量
                    productAttributeSubtotal = productAttributeSubtotal.add(
                        NumberUtil.parseDecimal(attribute.getOriginalAttributeValue()).multiply(product.getQty()).multiply(qty)
                    )
                    // Example for this branch: original "2", value "1.5", product quantity 3 and
                    // selected quantity 2 add 2×3×2 = 12 to the subtotal and 1.5×3×2 = 9 to the
                    // discounted subtotal. The discount money is also 9.
                    discountedProductAttributeSubtotal = discountedProductAttributeSubtotal.add(
                        NumberUtil.parseDecimal(attribute.getAttributeValue()).multiply(product.getQty()).multiply(qty)
                    )
                    attribute.setDiscountMoney(attribute.getDiscountPrice().multiply(product.getQty()).multiply(qty))
                }
            }
        }
        item.productAttributeSubtotal = productAttributeSubtotal
        item.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal
        item.productAttributes = productAttributes

        // 导购列表：列表非空时才序列化。
        val sdkGuiders = product.getSdkGuiders()
        // guiders is null when the cart product has no guiders or an empty list. Otherwise it
        // holds the JSON of the converted sale guiders, which guidersToSdkGuider and parseGuiders
        // later read back.
        item.guiders =
            if (sdkGuiders.isNullOrEmpty()) null else GsonUtil.getGson().toJson(SaleGuiderConverter.toSaleGuiders(sdkGuiders))
        // Both timestamps start at the caller's dateTime, so every item of one save shares it.
        // createdDateTime may be replaced below by an existing item's value.
        item.createdDateTime = dateTime
        item.updatedDateTime = dateTime
        // 商品折扣明细序列化后随明细存储
        item.discountDetails = product.getDiscountDetails()?.let { GsonUtil.getGson().toJson(it) } ?: ""
        item.remark = product.getRemarks()
        item.giveReason = product.getGiftReason()
        // 特殊商品（999912388869479999 / 服务费 88881238886947888）恒为 Normal。
        item.dishesStatus =
            if (product.getSdkProduct().getUid() != 999912388869479999L && product
                    .getSdkProduct().getUid() != 88881238886947888L
            ) {
                // Outside the two special uids, a prepare-later cart marks every item
                // DelayedProduction, and flag 5 does the same for a single product. A positive
                // serve-later quantity or an inherited old status can still change the result
                // below.
                if (!isDishesPrepare) {
                    if (product.getFlag() == 5) DishesStatus.DelayedProduction else DishesStatus.Normal
                } else {
                    DishesStatus.DelayedProduction
                }
            } else {
                DishesStatus.Normal
            }
        AppLog.log("dev", "product.serveLaterQuantity = " + product.serveLaterQuantity)
        var delayQuantity = 0
        // serveLaterQuantity is parsed as a decimal and truncated: "2.0" gives 2 and "1.9" gives
        // 1. Text that is not a number is logged and leaves 0, so the status is not forced to
        // delayed.
        try {
            delayQuantity = if (StringUtil.isNotEmpty(product.serveLaterQuantity)) {
                product.serveLaterQuantity.toDouble().toInt()
            } else {
                0
            }
        } catch (e: NumberFormatException) {
            AppLogger.getInstance().warn("productToPendingOrderItem => " + e.message)
        }
        // 稍后上菜数量大于 0 时延迟制作。
        if (delayQuantity > 0) {
            // This runs after the special-uid check, so a positive serve-later quantity delays
            // even those two products.
            item.dishesStatus = DishesStatus.DelayedProduction
        }
        item.isWaitWeigh = product.isWaitWeigh

        // OrderBatch 绑定：初次创建 vs 复用历史 batch。
        if (product.getOrderBatchUid() == 0L) {
            // A product with no batch yet joins the batch passed in. The uid is written back to
            // the product, so the next save of the same product takes the reuse branch below.
            product.setOrderBatchUid(orderBatchUid)
            item.orderBatchUid = orderBatchUid
            val orderBatch = OrderBatch()
            orderBatch.cashierUid = AppState.cashierData.getLoginCashier().getUid()
            orderBatch.guiders = item.guiders
            orderBatch.createdDateTime = dateTime
            // 旧挂单没有菜品时为初始账单。
            orderBatch.isInitialOrder = oldPendingOrderExtend?.orderItems.isNullOrEmpty()
            item.orderBatch = orderBatch
        } else {
            // Looks for the stored item this product came from, first by hang uid and then by
            // matching batch and product uid. A zero hang uid was already replaced and written
            // back above, so the uid test always runs here. A freshly generated uid matches
            // nothing, which leaves the batch-and-product match to decide.
            var oldPendingOrderItemExisted: PendingOrderItem? = null
            if (oldPendingOrderExtend != null && ListUtils.isNotEmpty(oldPendingOrderExtend.orderItems)) {
                if (product.getHangItemUid() != 0L) {
                    oldPendingOrderItemExisted = oldPendingOrderExtend.orderItems
                        .firstOrNull { it.uid == product.getHangItemUid() }
                }
                if (oldPendingOrderItemExisted == null) {
                    // When several stored items share the batch and product uid, the first one in
                    // list order is used.
                    oldPendingOrderItemExisted = oldPendingOrderExtend.orderItems
                        .firstOrNull { it.orderBatchUid == product.getOrderBatchUid() && it.productUid == productSdk.getUid() }
                }
            }
            if (oldPendingOrderItemExisted == null) {
                // No stored item matched, so the product keeps its own batch uid and gets a new
                // OrderBatch record. That record is marked initial only when the old order is null
                // or has no items.
                item.orderBatchUid = product.getOrderBatchUid()
                val orderBatch = OrderBatch()
                orderBatch.cashierUid = AppState.cashierData.getLoginCashier().getUid()
                orderBatch.guiders = item.guiders
                orderBatch.createdDateTime = dateTime
                // 旧挂单没有菜品时为初始账单。
                orderBatch.isInitialOrder = oldPendingOrderExtend?.orderItems.isNullOrEmpty()
                item.orderBatch = orderBatch
            } else {
                // Matched: the batch uid, batch record and creation time all come from the stored
                // item, so the batch keeps its original cashier and time.
                item.orderBatchUid = oldPendingOrderItemExisted.orderBatchUid
                item.orderBatch = oldPendingOrderItemExisted.orderBatch
                // 状态为 Normal 时沿用原菜品状态。
                if (item.dishesStatus == DishesStatus.Normal) {
                    // A Normal result inherits the stored status, so a dish that was already
                    // delayed stays delayed. A DelayedProduction result from above is kept as it
                    // is.
                    item.dishesStatus = oldPendingOrderItemExisted.dishesStatus
                }
                // 沿用原菜品的创建时间。
                item.createdDateTime = oldPendingOrderItemExisted.createdDateTime
            }
        }

        // TicketItemPackage 套餐组字段。
        if (product.getTicketItemPackage() != null) {
            // Combo group fields are copied from the cart's package. Without a package they are
            // set to empty and zero values. The zero group uid is what makes
            // pendingOrderItemToProduct and refundItemToProduct skip rebuilding the package and
            // skip calling toLong on the empty batch number.
            val ticketItemPackage = product.getTicketItemPackage()
            item.promotionComboGroupBatchNo = ticketItemPackage.uid
            item.promotionComboGroupUid = ticketItemPackage.getPromotionComboGroupUId()
            item.promotionComboGroupQuantity = ticketItemPackage.qty
            item.promotionComboGroupName = ticketItemPackage.name
            item.promotionComboGroupSystemPrice = ticketItemPackage.price
            item.promotionComboGroupSellPrice = ticketItemPackage.sellPrice
            item.promotionComboGroupRuleUid = ticketItemPackage.getGroupPromotionRuleUid()
        } else {
            item.promotionComboGroupBatchNo = ""
            item.promotionComboGroupUid = 0L
            item.promotionComboGroupQuantity = BigDecimal.ZERO
            item.promotionComboGroupName = ""
            item.promotionComboGroupSystemPrice = BigDecimal.ZERO
            item.promotionComboGroupSellPrice = BigDecimal.ZERO
            item.promotionComboGroupRuleUid = 0L
        }

        // pendingOrderItemAdditionalInfo：菜品自带扩展信息或默认 { kitchenPrint: true, delayedPrint: false }。
        if (!product.getPendingOrderItemAdditionalInfo().isNullOrEmpty()) {
            // The cart product's info JSON is parsed as it stands; malformed JSON makes Gson
            // throw.
            item.additionalInfo = GsonUtil.getGson().fromJson<PendingOrderItemAdditionalInfo>(
                product.getPendingOrderItemAdditionalInfo(),
                PendingOrderItemAdditionalInfo::class.java
            )
        } else {
            val additionalInfo = PendingOrderItemAdditionalInfo()
            additionalInfo.isKitchenPrint = true
            additionalInfo.isDelayedPrint = false
            item.additionalInfo = additionalInfo
        }

        // 标准套餐。
        if (product.getTicketItemStandardPackage() != null) {
            // Stored as JSON, which pendingOrderItemToProduct parses back and also takes its group
            // batch uid from. Without a standard package, the field keeps the new item's default.
            item.standardPackage = GsonUtil.getGson().toJson(product.getTicketItemStandardPackage())
        }
        // 合并桌信息。
        val combinedTableInfoPropertyMergeData = product.getPendingOrderItemCombinedTableInfo()
        // Only the data list of the merge holder is stored. pendingOrderItemToProduct wraps it in
        // a new PropertyMergeData when reading it back.
        item.combinedTableInfos = combinedTableInfoPropertyMergeData?.data
        // 次卡计次商品。
        val sdkCustomerPassProductCost = product.getSdkCustomerPassProductCost()
        if (sdkCustomerPassProductCost != null) {
            // Pass-card consumption is recorded as the pass product uid plus its use time as a
            // BigDecimal. Without a pass-card cost, both fields stay unset.
            item.customerPassProductUid = sdkCustomerPassProductCost.uid
            item.passProductUseTime = BigDecimal(sdkCustomerPassProductCost.useTime)
        }
        item.auxiliaryQuantity = product.getAuxiliaryQuantity()
        val auxiliaryProductUnitUid = product.getAuxiliaryProductUnitUid()
        val auxiliaryQuantity = item.auxiliaryQuantity
        // 仅辅助单位存在且辅助数量大于 0 时才写入辅助单位 uid。
        if (auxiliaryProductUnitUid != null && auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
            // Example: a unit uid of 7 with an auxiliary quantity of 0 or null leaves
            // auxiliaryProductUnitUid unset, while a quantity of 1.5 writes it.
            item.auxiliaryProductUnitUid = auxiliaryProductUnitUid.toLong()
        }
        return item
    }

    /**
     * 改单时基于原挂单项复制出新挂单项，再按修改后的 [Product] 覆盖折扣、数量、属性等。
     *
     * - `dishesStatus`：特殊商品恒为 Normal；其余 flag == 5 → Delayed，否则 Normal。
     */
    @Throws(CloneNotSupportedException::class)
    override fun changedPendingOrderItem(product: Product, originalPendingOrderItem: PendingOrderItem): PendingOrderItem {
        // Starts from a clone, so every field this method does not touch keeps the original item's
        // value. Untouched fields include creation time, batch uid, batch record, prices and combo
        // package fields.
        val item = originalPendingOrderItem.clone()
        // The item takes the product's hang uid, which links it back to the stored item.
        item.uid = product.getHangItemUid()
        item.manualDiscount = product.getManualDiscount()
        // Unlike toPendingOrderItem, promotionDiscount here is always the product's promotion
        // discount, with no ticket-item discount taken first.
        item.promotionDiscount = product.getPromotionDiscount()
        item.promotionalPrice = product.getDiscountedSellPrice()
        item.subTotal = product.getAmount()
        item.quantity = product.getQty()
        // historyQuantity keeps the product's previous quantity next to the new one.
        // pendingOrderItemToProduct restores it as oldQty.
        item.historyQuantity = product.oldQty
        var productAttributeSubtotal = BigDecimal.ZERO
        var discountedProductAttributeSubtotal = BigDecimal.ZERO
        // 复制属性，避免修改原始数据。
        var productAttributes: ArrayList<SdkProductAttribute>? = null
        val tags = product.getTags()
        if (!tags.isNullOrEmpty()) {
            productAttributes = ArrayList(product.getTags().size)
            for (tag in product.getTags()) {
                val sdkProductAttribute = tag.deepCopy()
                sdkProductAttribute.setQuantity(BigDecimal(sdkProductAttribute.getSelectedQty().toLong()))
                applyEnjoyDiscount(sdkProductAttribute)
                productAttributes.add(sdkProductAttribute)
            }
        }
        // Same rules as toPendingOrderItem: a non-zero fixedPrice adds the value once, and
        // otherwise the value is multiplied by the product quantity and the selected quantity.
        if (!productAttributes.isNullOrEmpty()) {
            for (attribute in productAttributes) {
                attribute.setDiscountPrice(NumberUtil.parseDecimal(attribute.getAttributeValue())) // 获取属性折扣价格
                val qty = BigDecimal(attribute.getSelectedQty().toLong())
                val fixedPrice = attribute.getFixedPrice()
                if (fixedPrice != null && fixedPrice != 0) {
                    productAttributeSubtotal = productAttributeSubtotal.add(NumberUtil.parseDecimal(attribute.getOriginalAttributeValue()))
                    discountedProductAttributeSubtotal = discountedProductAttributeSubtotal.add(NumberUtil.parseDecimal(attribute.getAttributeValue()))
                    attribute.setDiscountMoney(attribute.getDiscountPrice())
                } else {
                    productAttributeSubtotal = productAttributeSubtotal.add(NumberUtil.parseDecimal(attribute.getOriginalAttributeValue()).multiply(product.getQty()).multiply(qty))
                    discountedProductAttributeSubtotal = discountedProductAttributeSubtotal.add(NumberUtil.parseDecimal(attribute.getAttributeValue()).multiply(product.getQty()).multiply(qty))
                    attribute.setDiscountMoney(attribute.getDiscountPrice().multiply(product.getQty()).multiply(qty))
                }
            }
        }
        item.productAttributeSubtotal = productAttributeSubtotal
        item.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal
        item.productAttributes = productAttributes

        // 导购列表。
        val sdkGuiders = product.getSdkGuiders()
        // Only a null guider list gives null here; an empty list is still serialized.
        item.guiders =
            if (sdkGuiders == null) null else GsonUtil.getGson().toJson(SaleGuiderConverter.toSaleGuiders(sdkGuiders))
        // Only the update time changes, and createdDateTime stays the clone's value.
        item.updatedDateTime = TimeUtil.now()
        item.remark = product.getRemarks()
        item.isWaitWeigh = product.isWaitWeigh

        // 特殊商品恒为 Normal；其余 flag 为 5 时延迟制作。
        val flag = product.getFlag()
        item.dishesStatus =
            if (product.getSdkProduct().getUid() != 999912388869479999L && product
                    .getSdkProduct().getUid() != 88881238886947888L
            ) {
                // The status depends only on the special uids and flag 5. The serve-later
                // quantity, the prepare-later setting and the old item's status are not consulted
                // here.
                if (flag == 5) DishesStatus.DelayedProduction else DishesStatus.Normal
            } else {
                DishesStatus.Normal
            }
        item.isPacked = product.isPacked
        item.giveReason = product.getGiftReason()
        // The manual gift flag is copied straight from the product.
        item.manualGift = product.getManualGift()
        // 商品折扣明细序列化后随明细存储
        item.discountDetails = product.getDiscountDetails()?.let { GsonUtil.getGson().toJson(it) } ?: ""
        // The auxiliary unit uid is written only under the same rule as toPendingOrderItem: the
        // unit exists and the quantity is above zero.
        item.auxiliaryQuantity = product.getAuxiliaryQuantity()
        val auxiliaryProductUnitUid = product.getAuxiliaryProductUnitUid()
        val auxiliaryQuantity = item.auxiliaryQuantity
        // 仅辅助单位存在且辅助数量大于 0 时才写入辅助单位 uid。
        if (auxiliaryProductUnitUid != null && auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
            item.auxiliaryProductUnitUid = auxiliaryProductUnitUid.toLong()
        }
        return item
    }

    /**
     * 将 [PendingOrderRefundItem]（退菜明细）转为菜品 [Product]。
     */
    override fun refundItemToProduct(pendingOrderItem: PendingOrderRefundItem): Product {
        // Starts from the looked-up product when one exists; otherwise builds a minimal product
        // with only uid and name. In both cases the barcode and prices are then overwritten from
        // the refund item.
        var productSdk = ProductDataManager.getInstance().findProductByUid(pendingOrderItem.productUid)
        if (productSdk == null) {
            productSdk = SdkProduct()
            productSdk.uid = pendingOrderItem.productUid
            productSdk.name = pendingOrderItem.productName
        }
        productSdk.setBarcode(pendingOrderItem.barcode)
        productSdk.setBuyPrice(pendingOrderItem.buyPrice)
        productSdk.setSellPrice(pendingOrderItem.sellPrice)
        productSdk.setCustomerPrice(pendingOrderItem.customerPrice)
        // 特殊商品沿用挂单项中的名称。
        if (productSdk.uid == 999912388869479999L) {
            productSdk.name = pendingOrderItem.productName
        }
        // The Product quantity is the refunded quantity, not the ordered one.
        val target = Product(productSdk, pendingOrderItem.refundQuantity)
        target.uid = pendingOrderItem.uid
        target.setRemarks(pendingOrderItem.remark)
        // sellPrice must be non-null, because !! throws otherwise. Example: a sell price of 10 and
        // a refund quantity of 2 give a subtotal of 20.
        target.setSubTotal(pendingOrderItem.sellPrice!!.multiply(pendingOrderItem.refundQuantity))
        var amount = BigDecimal.ZERO
        if (!pendingOrderItem.productAttributes.isNullOrEmpty()) {
            target.setTags(ProductAttributeMapper.toProductAttributes(pendingOrderItem.productAttributes))
            // 非固定价属性按商品数量累加，固定价属性只累加一次。
            for (productAttribute in target.getTags()) {
                // Only fixedPrice 1 takes the once-only branch; null and every other value are
                // also multiplied by the refund quantity. Example: value "1" with selected
                // quantity 1 and refund quantity 2 adds 2 here, or adds 1 when fixed.
                if (productAttribute.fixedPrice == null || productAttribute.fixedPrice != 1) {
                    amount = amount.add(
                        NumberUtil.parseDecimal(productAttribute.attributeValue)
                            .multiply(BigDecimal(productAttribute.selectedQty.toLong())).multiply(target.getQty())
                    )
                } else {
                    amount = amount.add(NumberUtil.parseDecimal(productAttribute.attributeValue).multiply(BigDecimal(productAttribute.selectedQty.toLong())))
                }
            }
        } else {
            // Null or empty attributes are passed through unchanged and add nothing to amount.
            target.setTags(pendingOrderItem.productAttributes)
        }
        target.hangItemUid = pendingOrderItem.uid
        // The amount is the subtotal plus the attribute charges, for example 20 + 2 = 22.
        target.setAmount(target.getSubTotal().add(amount))
        // discountedSellPrice is the sell price multiplied by the stored promotion discount. It
        // also relies on a non-null sellPrice.
        target.discountedSellPrice = pendingOrderItem.sellPrice!!.multiply(pendingOrderItem.promotionDiscount)
        target.setManualDiscount(pendingOrderItem.manualDiscount)
        target.setPromotionDiscount(pendingOrderItem.promotionDiscount)
        // The merge-or-split flag is recomputed from the product and stored as 1 or 0.
        target.setDisableMergeAndSplit(if (productSdk.ignoreMergeOrSplit()) 1 else 0)

        // 套餐相关。
        if (pendingOrderItem.promotionComboGroupUid > 0) {
            // A positive group uid means the item belonged to a combo group. In that case the
            // batch number string must parse as a Long at the end of this block, or toLong throws.
            val ticketItemPackage = TicketItemPackage(pendingOrderItem.promotionComboGroupQuantity)
            ticketItemPackage.uid = pendingOrderItem.promotionComboGroupBatchNo
            ticketItemPackage.setPromotionComboGroupUId(pendingOrderItem.promotionComboGroupUid)
            ticketItemPackage.setGroupPromotionRuleUid(pendingOrderItem.promotionComboGroupRuleUid)
            ticketItemPackage.name = pendingOrderItem.promotionComboGroupName
            ticketItemPackage.sellPrice = pendingOrderItem.promotionComboGroupSellPrice
            ticketItemPackage.price = pendingOrderItem.promotionComboGroupSystemPrice
            // 系统售价为空 / 0 时按 sellPrice * qty 兜底。
            if ((ticketItemPackage.price == null || ticketItemPackage.price.signum() == 0) && ticketItemPackage.sellPrice != null) {
                // Example: a sell price of 15, a quantity of 2 and a zero or null system price
                // give a package price of 30.
                ticketItemPackage.price = ticketItemPackage.sellPrice.multiply(ticketItemPackage.qty)
            }
            target.ticketItemPackage = ticketItemPackage
            target.setGroupUid(pendingOrderItem.promotionComboGroupUid)
            target.setGroupBatchUId(pendingOrderItem.promotionComboGroupBatchNo.toLong())
        }
        return target
    }

    /** 导购 JSON 转为首个 [SdkSaleGuider] 对应的 `SdkGuider`；缓存中找不到时按 JSON 内容构造。 */
    override fun guidersToSdkGuider(guiders: String?): SdkGuider? {
        // Null or empty JSON returns null before any parsing; malformed JSON makes Gson throw.
        if (StringUtil.isEmpty(guiders)) {
            return null
        }
        val token = object : TypeToken<List<SdkSaleGuider>>() {}.type
        val saleGuiders: List<SdkSaleGuider>? = GsonUtil.getGson().fromJson(guiders, token)
        // A JSON "[]" or "null" also returns null.
        if (ListUtils.isEmpty(saleGuiders)) {
            return null
        }
        // Only the first guider is used here, while parseGuiders keeps the whole list.
        val saleGuider = saleGuiders!![0]
        // When AppState.guiders is null, the lookup gives null and the fallback below is used.
        val cachedGuider = AppState.guiders?.firstOrNull { it.uid == saleGuider.guiderUid }
        if (cachedGuider != null) {
            return cachedGuider
        }
        AppLogger.getInstance().info(
            "guidersToSdkGuider fallback: RamStatic.sdkGuiders miss guiderUid=", saleGuider.guiderUid,
            ", guiderName=", saleGuider.guiderName,
            ", guiderJobNumber=", saleGuider.guiderJobNumber,
            ", sdkGuidersSize=", AppState.guiders?.size ?: -1
        )
        // 回退为轻量构造的导购（只携带 uid/name/jobNumber/是否指定）。
        return SdkGuider(saleGuider.guiderUid).apply {
            name = saleGuider.guiderName
            jobNumber = saleGuider.guiderJobNumber
            // The guider counts as designated when the stored type string equals DESIGNATED's
            // toString.
            isDesignated = SaleGuiderType.DESIGNATED.toString() == saleGuider.guiderType
        }
    }

    /**
     * 将销售数据 [CartState] 转换为挂单 [PendingOrderExtend]，存在旧挂单时沿用其部分信息。
     */
    override fun sellingDataToPendingOrderExtend(
        sellingData: CartState,
        orderUid: Long,
        orderBatchUid: Long,
        tableStatus: TableStatus,
        pendingOrderSourceType: PendingOrderSourceType?,
        sourceUid: Long,
        sourceNumber: String?,
        deposit: BigDecimal?,
        oldPendingOrderExtend: PendingOrderExtend?
    ): PendingOrderExtend {
        val pendingOrderExtend = PendingOrderExtend()
        val pendingOrder = PendingOrder()
        // uid and groupUid are both set to the new order uid.
        pendingOrder.uid = orderUid
        pendingOrder.groupUid = orderUid
        pendingOrder.userId = AppState.loginAccount.getUserId()
        pendingOrder.discount = sellingData.discount
        pendingOrder.entirePrice = sellingData.entirePrice
        pendingOrder.totalAmount = sellingData.totalAmount
        pendingOrder.tipFee = sellingData.tipFee
        val discountResult = sellingData.discountResult
        // Service fee and tax come from the discount result when one exists. serviceFee may be
        // replaced below by the total of the service fee items.
        if (discountResult != null) {
            pendingOrder.serviceFee = discountResult.getServiceFee()
            pendingOrder.taxAmount = discountResult.getTaxFee()
        }
        pendingOrder.peopleCount = tableStatus.peopleCount
        // The cart's remark wins; a null cart remark falls back to the table status remark.
        pendingOrder.remark = sellingData.remark ?: tableStatus.remark
        // Guiders, cashier, region and table come from the table status, not from the cart.
        pendingOrder.guiders = tableStatus.guiders
        pendingOrder.cashierUid = tableStatus.cashierUid
        pendingOrder.regionUid = tableStatus.regionUid
        pendingOrder.tableUid = tableStatus.tableUid
        pendingOrder.tableStatusUid = tableStatus.uid
        pendingOrder.sourceType = pendingOrderSourceType
        pendingOrder.quantity = sellingData.quantity
        // Both times are set to now. The creation time is replaced later by the old order's value
        // when an old order exists.
        pendingOrder.createdDateTime = TimeUtil.now()
        pendingOrder.updatedDateTime = TimeUtil.now()
        pendingOrder.deposit = deposit
        pendingOrder.sourceUid = sourceUid
        pendingOrder.sourceNumber = sourceNumber
        // A null source number becomes an empty string, which the merge below treats as nothing to
        // add.
        if (pendingOrder.sourceNumber == null) {
            pendingOrder.sourceNumber = ""
        }
        var totalServiceFee = BigDecimal.ZERO
        val serviceFeeItems = sellingData.serviceFeeItems
        var serviceFeeInfos: ArrayList<ServiceFeeInfo>? = null
        if (!serviceFeeItems.isNullOrEmpty()) {
            serviceFeeInfos = ArrayList()
            // 旧挂单中同一服务费状态非 0 时沿用旧信息，否则按当前服务费项生成。
            val oldOrderServiceFee: ArrayList<ServiceFeeInfo>? = oldPendingOrderExtend?.order?.serviceFeeInfos
            // Example: current fee items are uid 1 with fee 5 and uid 2 with fee 3, and the old
            // order has uid 1 with state 1 and fee 4. The infos become uid 1 at 4 (from the old
            // order) and uid 2 at 3 with state 0, for a total of 7. An old entry with state 0 is
            // rebuilt from the current fee instead.
            for (serviceFeeItem in serviceFeeItems) {
                var isAdd = true
                if (oldOrderServiceFee != null) {
                    for (serviceFeeInfo in oldOrderServiceFee) {
                        if (serviceFeeInfo.serviceFeeUid == serviceFeeItem.uid) {
                            if (serviceFeeInfo.serviceFeeState != 0) {
                                serviceFeeInfos.add(
                                    ServiceFeeInfo(
                                        serviceFeeInfo.serviceFeeState, serviceFeeInfo.oriServiceFee,
                                        serviceFeeInfo.serviceFee, serviceFeeInfo.serviceFeeUid,
                                        serviceFeeInfo.serviceFeeName, serviceFeeInfo.serviceFeeType
                                    )
                                )
                                totalServiceFee = totalServiceFee.add(serviceFeeInfo.serviceFee)
                                isAdd = false
                            }
                            // The break stops at the first old entry with this uid, whether or not
                            // that entry was reused.
                            break
                        }
                    }
                }
                if (isAdd) {
                    serviceFeeInfos.add(
                        ServiceFeeInfo(
                            0, serviceFeeItem.serviceFee,
                            serviceFeeItem.serviceFee, serviceFeeItem.uid,
                            serviceFeeItem.name, serviceFeeItem.feeType
                        )
                    )
                    totalServiceFee = totalServiceFee.add(serviceFeeItem.serviceFee)
                }
            }
        }
        pendingOrder.serviceFeeInfos = serviceFeeInfos
        if (!serviceFeeInfos.isNullOrEmpty()) {
            // The summed fees become a single service fee product that joins both of the cart's
            // product lists. This changes the caller's CartState, and the loop below then converts
            // this product into an item and counts it in originalTotalAmount.
            val product = createServiceFeeProduct(totalServiceFee)
            product.orderBatchUid = orderBatchUid
            sellingData.resultPlus.add(product)
            sellingData.salingPlus.add(product)
            // The total amount grows by the fee sum and serviceFee is replaced by it; for example,
            // a total of 100 with fees of 7 gives 107.
            pendingOrder.totalAmount = pendingOrder.totalAmount.add(totalServiceFee)
            pendingOrder.serviceFee = totalServiceFee
        }

        // 存在旧挂单时沿用其创建时间、单号等信息。
        if (oldPendingOrderExtend != null) {
            // Creation times, row version, source uid, deposit and order number come from the old
            // order, so a resave keeps the order's identity and its business start time.
            val pendingOrderOld = oldPendingOrderExtend.order
            pendingOrder.createdDateTime = pendingOrderOld.createdDateTime
            pendingOrder.busiCreateDateTime = pendingOrderOld.busiCreateDateTime
            pendingOrder.rowVersion = pendingOrderOld.rowVersion
            // Source numbers accumulate as a comma-joined list. With stored "A1,A2", a new "A2"
            // keeps "A1,A2" and a new "B3" gives "A1,A2,B3". Whole numbers are compared, so a new
            // "A1" is still appended to a stored "A12".
            if (pendingOrderOld.sourceNumber.isNotEmpty()) {
                if (!pendingOrder.sourceNumber.isNullOrEmpty()) {
                    if (pendingOrderOld.sourceNumber.split(",").contains(pendingOrder.sourceNumber)) {
                        pendingOrder.sourceNumber = pendingOrderOld.sourceNumber
                    } else {
                        pendingOrder.sourceNumber = pendingOrderOld.sourceNumber + "," + sourceNumber
                    }
                }
            }
            // The source uid and deposit set above from the arguments are replaced here by the old
            // order's values.
            pendingOrder.sourceUid = pendingOrderOld.sourceUid
            pendingOrder.deposit = pendingOrderOld.deposit
            pendingOrder.orderNo = pendingOrderOld.orderNo
        }
        val customer = sellingData.customer
        // A cart customer wins; otherwise the table status's customer uid is used.
        pendingOrder.customerUid = if (customer != null) customer.uid else tableStatus.customerUid
        // 是否使用了押金。
        if (deposit != null) {
            // 未支付金额 = 总金额 - 押金，并以此作为总金额。
            pendingOrder.unpaidAmount = pendingOrder.totalAmount.subtract(deposit)
            // Example: a total of 107 and a deposit argument of 30 give an unpaid amount of 77,
            // which also becomes totalAmount. Without a deposit, the unpaid amount equals the
            // total.
            pendingOrder.totalAmount = pendingOrder.unpaidAmount
        } else {
            pendingOrder.unpaidAmount = pendingOrder.totalAmount
        }
        // 同步火锅锅底标记到结果商品。
        if (!sellingData.salingPlus.isNullOrEmpty() && !sellingData.resultPlus.isNullOrEmpty()) {
            // For each hotpot base product in salingPlus, every resultPlus product with the same
            // sdk uid takes its hotpot flag and type. This runs before the item loop, so
            // toPendingOrderItem copies these values onto the items.
            for (mainProduct in sellingData.salingPlus) {
                for (product in sellingData.resultPlus) {
                    if (mainProduct != null && mainProduct.isHotpotBase) {
                        val mainSdkproduct = mainProduct.getSdkProduct()
                        val sdkProduct = product.getSdkProduct()
                        if (sdkProduct.uid == mainSdkproduct.uid) {
                            product.setIsHotpotBase(mainProduct.isHotpotBase)
                            product.setHotpotType(mainProduct.hotpotType)
                        }
                    }
                }
            }
        }
        // 营业创建时间为空时补默认值。
        if (pendingOrder.busiCreateDateTime.isNullOrEmpty()) {
            // Falls back to the creation time, which may be the old order's; only when that is
            // also empty is the current time used.
            pendingOrder.busiCreateDateTime = pendingOrder.createdDateTime
        }
        if (pendingOrder.busiCreateDateTime.isNullOrEmpty()) {
            pendingOrder.busiCreateDateTime = TimeUtil.now()
        }
        pendingOrderExtend.order = pendingOrder
        // A single timestamp is shared by every item of this save.
        val datetimeStr = TimeUtil.now()
        // originalTotalAmount 累加各 product 的原价总和。
        pendingOrderExtend.order.originalTotalAmount = BigDecimal.ZERO
        val pendingOrderItems = ArrayList<PendingOrderItem>()
        if (sellingData.resultPlus.isNotEmpty()) {
            // Each product becomes an item, with the old order passed along so existing items keep
            // their batch and status. originalTotalAmount adds sell price × quantity for each
            // product; for example, 12 × 2 plus the service fee 7 × 1 gives 31.
            for (product in sellingData.resultPlus) {
                pendingOrderItems.add(
                    toPendingOrderItem(
                        product, orderUid, pendingOrderExtend.order.cashierUid,
                        orderBatchUid, sellingData.dishesPrepare, datetimeStr, oldPendingOrderExtend
                    )
                )
                pendingOrderExtend.order.originalTotalAmount = pendingOrderExtend
                    .order.originalTotalAmount
                    .add(product.getSdkProduct().getSellPrice().multiply(product.qty))
            }
        }
        pendingOrderExtend.orderItems = pendingOrderItems
        return pendingOrderExtend
    }

    /**
     * 将 [PendingOrderExtend] 转换为挂单小票 [HangReceipt]。
     */
    override fun toHangReceipt(pendingOrderExtend: PendingOrderExtend): HangReceipt {
        val pendingOrder = pendingOrderExtend.order
        val pendingOrderItems = pendingOrderExtend.orderItems
        val products = toProducts(pendingOrderItems)
        val hangProducts = ArrayList<Product>()
        // The first item's batch uid labels the receipt and every product on it, so the item list
        // must not be empty; an empty list throws IndexOutOfBoundsException.
        val orderBatchUid = pendingOrderItems[0].orderBatchUid
        for (product in products) {
            product.setHangReceiptUid(orderBatchUid)
            hangProducts.add(product)
        }
        val openTableTime = resolveOpenTableTime(pendingOrder)
        val uid = pendingOrder.uid
        // 在所有区域中查找挂单所在的桌台。
        var table: SdkRestaurantTable? = null
        // Scans every area for the order's table uid. With no match, the receipt gets an empty
        // table list.
        for (area in AppState.restaurantAreas) {
            for (restaurantTable in area.sdkRestaurantTables) {
                if (restaurantTable.uid == pendingOrder.tableUid) {
                    table = restaurantTable.deepCopy()
                    break
                }
            }
        }
        val tables = ArrayList<SdkRestaurantTable>(1)
        if (table != null) {
            tables.add(table)
        }
        val hangReceipt = HangReceipt(orderBatchUid, openTableTime, "", hangProducts, null, tables)
        hangReceipt.setAmount(pendingOrder.totalAmount)
        hangReceipt.setCnt(pendingOrder.peopleCount)
        hangReceipt.setSameId(uid)
        hangReceipt.setSdkRestaurantTables(tables)
        hangReceipt.setCashierUid(AppState.cashierData.getLoginCashier().getUid())
        hangReceipt.setRemark(pendingOrder.remark)
        hangReceipt.setSdkGuider(guidersToSdkGuider(pendingOrder.guiders))
        hangReceipt.setTaxFee(pendingOrder.taxAmount)
        hangReceipt.setServiceFee(pendingOrder.serviceFee)
        hangReceipt.setSelfOrderNo(pendingOrder.sourceNumber)
        // A non-empty source number becomes a one-entry list holding the whole string, even when
        // it is comma-joined such as "A1,A2".
        if (!hangReceipt.getSelfOrderNo().isNullOrEmpty()) {
            hangReceipt.setSelfOrderNos(ArrayList())
            hangReceipt.getSelfOrderNos().add(hangReceipt.getSelfOrderNo())
        }
        hangReceipt.setFlag(0)
        hangReceipt.setStatus(0)
        hangReceipt.setDiscount(pendingOrder.discount)
        // The full guider list is kept here, while setSdkGuider above receives only the first
        // guider.
        hangReceipt.setSaleGuiderList(parseGuiders(pendingOrder.guiders))
        // The operation name is worked out by PendingOrderOperationHelper from the items and the
        // order's source type.
        hangReceipt.setOrderOperationName(
            PendingOrderOperationHelper.getOrderOperationName(pendingOrderItems, pendingOrder.sourceType)
        )
        hangReceipt.setPendingOrderNo(pendingOrder.orderNo)
        hangReceipt.setDishDelReason(pendingOrderExtend.order.dishDelReason)
        return hangReceipt
    }

    /**
     * 将 [PendingOrderExtend] 还原为销售数据 [CartState]。
     */
    override fun toSellingData(
        pendingOrderExtend: PendingOrderExtend,
        table: SdkRestaurantTable?,
        sdkCustomer: SdkCustomer?
    ): CartState {
        val sellingData = CartState()
        // The cart keeps the stored order object itself as its single order entry.
        sellingData.orders = arrayListOf(pendingOrderExtend.order)
        sellingData.quantity = pendingOrderExtend.order.quantity
        sellingData.discount = pendingOrderExtend.order.discount
        sellingData.peopleCount = pendingOrderExtend.order.peopleCount
        sellingData.remark = pendingOrderExtend.order.remark
        sellingData.guider = guidersToSdkGuider(pendingOrderExtend.order.guiders)
        sellingData.totalAmount = pendingOrderExtend.order.totalAmount
        sellingData.tipFee = pendingOrderExtend.order.tipFee
        sellingData.tables = ArrayList()
        if (table != null) {
            // The table is optional; a null table leaves the table list empty.
            sellingData.tables.add(table)
        }
        sellingData.customer = sdkCustomer
        sellingData.resultPlus = toProducts(pendingOrderExtend.orderItems)
        // salingPlus receives the same Product instances as resultPlus, so a change made through
        // one list shows in the other.
        sellingData.salingPlus.addAll(sellingData.resultPlus)
        // Prepare-later is always off on a restored cart.
        sellingData.dishesPrepare = false
        return sellingData
    }

    /**
     * 将 [PendingOrderItem] 还原为菜品 [Product]。
     */
    override fun pendingOrderItemToProduct(pendingOrderItem: PendingOrderItem): Product {
        // The looked-up product is reused when found; otherwise a minimal one with the stored uid
        // and name is built.
        var productSdk = ProductDataManager.getInstance()
            .findProductByUid(pendingOrderItem.productUid)
        if (productSdk == null) {
            productSdk = SdkProduct()
            productSdk.uid = pendingOrderItem.productUid
            productSdk.name = pendingOrderItem.productName
        }
        // 取缓存，修改基本信息。
        productSdk.setBarcode(pendingOrderItem.barcode)
        productSdk.setBuyPrice(pendingOrderItem.buyPrice)
        productSdk.setSellPrice(pendingOrderItem.sellPrice)
        productSdk.setCustomerPrice(pendingOrderItem.customerPrice)
        // 特殊商品沿用挂单项中的名称。
        if (productSdk.uid == 999912388869479999L) {
            productSdk.name = pendingOrderItem.productName
        }
        // The quantity is the stored item quantity. uid, originalUid and hangItemUid tie the
        // product back to the item.
        val target = Product(productSdk, pendingOrderItem.quantity)
        target.uid = pendingOrderItem.uid
        target.originalUid = pendingOrderItem.originalUid
        target.setRemarks(pendingOrderItem.remark)
        target.setSubTotal(pendingOrderItem.subTotal)
        // Stored attributes are mapped back to product tags; null or empty lists are passed
        // through unchanged.
        if (!pendingOrderItem.productAttributes.isNullOrEmpty()) {
            target.setTags(ProductAttributeMapper.toProductAttributes(pendingOrderItem.productAttributes))
        } else {
            target.setTags(pendingOrderItem.productAttributes)
        }
        // Round-trips the status: DelayedProduction gives flag 5, which toPendingOrderItem and
        // changedPendingOrderItem map back to DelayedProduction. Every other status gives 0.
        target.setFlag(if (pendingOrderItem.dishesStatus == DishesStatus.DelayedProduction) 5 else 0)
        target.setOrderBatchUid(pendingOrderItem.orderBatchUid)
        target.hangItemUid = pendingOrderItem.uid
        // Amount and subtotal are both the stored subTotal. Unlike refundItemToProduct, no
        // attribute charge is added here.
        target.setAmount(pendingOrderItem.subTotal)
        // A null promotional price becomes zero.
        target.discountedSellPrice = if (pendingOrderItem.promotionalPrice != null) pendingOrderItem.promotionalPrice else BigDecimal.ZERO

        target.setManualDiscount(pendingOrderItem.manualDiscount)
        target.setPromotionDiscount(pendingOrderItem.promotionDiscount)
        target.setDisableMergeAndSplit(if (productSdk.ignoreMergeOrSplit()) 1 else 0)
        // guider.
        val guider = guidersToSdkGuider(pendingOrderItem.guiders)
        if (guider != null) {
            target.sdkGuiders = arrayListOf(guider)
        }
        // manualGift is a nullable Boolean, so only true sets the flag. The discount details below
        // can also set it.
        if (pendingOrderItem.manualGift == true) {
            target.setManualGift(true)
        }
        // discountDetails discountTypes。
        val discountDetails = pendingOrderItem.discountDetails
        // The details JSON is restored as a list, and discountTypes gets one entry per detail in
        // the same order. Example: types "ITEM_MANUAL_GIFT" and an unknown name give
        // [ITEM_MANUAL_GIFT, null] and mark the product as a manual gift.
        if (StringUtil.isNotEmpty(discountDetails)) {
            val token = object : TypeToken<List<SdkDiscountDetail>>() {}.type
            val sdkDiscountDetails: List<SdkDiscountDetail> = GsonUtil.getGson().fromJson(discountDetails, token)
            target.setDiscountDetails(sdkDiscountDetails)
            target.setDiscountTypes(ArrayList())
            for (sdkDiscountDetail in sdkDiscountDetails) {
                // 还原手动赠送状态。
                if (DiscountType.ITEM_MANUAL_GIFT.name == sdkDiscountDetail.discountType) {
                    target.setManualGift(true)
                }
                // 按名称（忽略大小写）匹配折扣类型，匹配不到时加入 null。
                val discountType = sdkDiscountDetail.discountType
                target.discountTypes.add(DiscountType.values().firstOrNull { it.name.equals(discountType, ignoreCase = true) })
            }
        }
        // 套餐相关。
        if (pendingOrderItem.promotionComboGroupUid > 0) {
            // Rebuilds the package as refundItemToProduct does, but also sets the promotion rule
            // uid and keeps a zero or null system price unchanged.
            val ticketItemPackage = TicketItemPackage(pendingOrderItem.promotionComboGroupQuantity)
            ticketItemPackage.uid = pendingOrderItem.promotionComboGroupBatchNo
            ticketItemPackage.setPromotionComboGroupUId(pendingOrderItem.promotionComboGroupUid)
            ticketItemPackage.setGroupPromotionRuleUid(pendingOrderItem.promotionComboGroupRuleUid)
            ticketItemPackage.setPromotionRuleUid(pendingOrderItem.promotionComboGroupRuleUid)
            ticketItemPackage.name = pendingOrderItem.promotionComboGroupName
            ticketItemPackage.sellPrice = pendingOrderItem.promotionComboGroupSellPrice
            ticketItemPackage.price = pendingOrderItem.promotionComboGroupSystemPrice
            target.ticketItemPackage = ticketItemPackage
            target.setGroupUid(pendingOrderItem.promotionComboGroupUid)
            // The batch number string must parse as a Long, or toLong throws.
            target.setGroupBatchUId(pendingOrderItem.promotionComboGroupBatchNo.toLong())
        }
        // 商品赠送理由。
        target.setGiftReason(pendingOrderItem.giveReason)
        // pendingOrderItemAdditionalInfo / 称重状态。
        if (pendingOrderItem.additionalInfo != null) {
            // The info is stored back on the product as JSON, in the form toPendingOrderItem
            // parses.
            target.setPendingOrderItemAdditionalInfo(GsonUtil.getGson().toJson(pendingOrderItem.additionalInfo))
        }
        target.isWaitWeigh = pendingOrderItem.isWaitWeigh
        // 合并桌信息。
        if (pendingOrderItem.combinedTableInfos != null) {
            // A fresh holder is created and filled with the stored list.
            target.setPendingOrderItemCombinedTableInfo(PropertyMergeData<PendingOrderItemCombinedTableInfo>())
            target.getPendingOrderItemCombinedTableInfo().data.addAll(pendingOrderItem.combinedTableInfos!!)
        }
        // 菜品历史数量。
        target.oldQty = pendingOrderItem.historyQuantity
        // 标准套餐。
        if (!pendingOrderItem.standardPackage.isNullOrEmpty()) {
            target.ticketItemStandardPackage = GsonUtil.getGson().fromJson(
                pendingOrderItem.standardPackage,
                TicketItemStandardPackage::class.java
            )
            // When a standard package exists, its group batch uid overrides the one set from the
            // combo group above.
            target.setGroupBatchUId(target.ticketItemStandardPackage.getGroupBatchUId())
        }
        val orderBatch = pendingOrderItem.orderBatch
        // A missing batch record gives a null cashier uid.
        target.setCashierUid(orderBatch?.cashierUid)
        target.setAuxiliaryQuantity(pendingOrderItem.auxiliaryQuantity)
        target.setAuxiliaryProductUnitUid(pendingOrderItem.auxiliaryProductUnitUid)
        target.setHotpotType(pendingOrderItem.hotpotType)
        target.setIsHotpotBase(pendingOrderItem.isHotpotBaseProduct)
        target.setPacked(pendingOrderItem.isPacked())
        target.setPackBox(pendingOrderItem.isPackBox())
        return target
    }

    /** 将 [PendingOrderItem] 列表批量转换为 [Product] 列表。 */
    override fun toProducts(pendingOrderItems: List<PendingOrderItem>): List<Product> {
        // Keeps the input order with one product per item; an empty list gives an empty list.
        val products = ArrayList<Product>(pendingOrderItems.size)
        for (pendingOrderItem in pendingOrderItems) {
            products.add(pendingOrderItemToProduct(pendingOrderItem))
        }
        return products
    }

    /** 导购列表 JSON → `List<SdkSaleGuider>`；空返回 `null`。 */
    override fun parseGuiders(guiders: String?): List<SdkSaleGuider>? {
        if (StringUtil.isEmpty(guiders)) {
            return null
        }
        val type = object : TypeToken<List<SdkSaleGuider>>() {}.type
        // Unlike guidersToSdkGuider, a JSON "[]" returns an empty list, and every guider in the
        // list is kept.
        return GsonUtil.getGson().fromJson(guiders, type)
    }

    /** 生成金额为 [amount] 的服务费商品。 */
    override fun createServiceFeeProduct(amount: BigDecimal): Product {
        // This uid is one of the two that toPendingOrderItem and changedPendingOrderItem always
        // keep at Normal status.
        val serviceFee = SdkProduct(88881238886947888L)
        // The display name comes from the app's string resources, so it follows the device
        // language.
        serviceFee.name = ManagerApp.getInstance().getString(R.string.service_fee)
        serviceFee.setBarcode("88881238886947888")
        serviceFee.setSellPrice(amount)
        serviceFee.setBuyPrice(amount)
        serviceFee.setCustomerPrice(amount)
        serviceFee.setStock(NumberUtil.DEFAULT_DISCOUNT)
        serviceFee.enable = 1
        // Quantity is one, and subtotal, amount and discounted price all equal the fee, so the fee
        // counts once in totals.
        val product = Product(serviceFee, BigDecimal.ONE)
        product.setSubTotal(amount)
        product.setAmount(amount)
        product.discountedSellPrice = amount
        return product
    }

    /** openTableTime 三级回落：开台时间 → 创建时间 → 当前时间。 */
    fun resolveOpenTableTime(pendingOrder: PendingOrder): String {
        val openTableTime: String
        // An empty value at each level falls through to the next source.
        if (StringUtil.isNotEmpty(pendingOrder.openTableTime)) {
            openTableTime = pendingOrder.openTableTime
        } else if (StringUtil.isNotEmpty(pendingOrder.createdDateTime)) {
            openTableTime = pendingOrder.createdDateTime
        } else {
            openTableTime = TimeUtil.now()
        }
        return openTableTime
    }

    /** 将销售数据 [CartState] 转换为新挂单 `PendingOrderExtend`（无旧挂单）。 */
    fun buildPendingOrderExtend(sellingData: CartState, orderUid: Long, tableStatusUid: Long): PendingOrderExtend {
        val pendingOrderExtend = PendingOrderExtend()
        val pendingOrder = PendingOrder()
        pendingOrder.uid = orderUid
        pendingOrder.groupUid = orderUid
        pendingOrder.userId = AppState.loginAccount.getUserId()
        pendingOrder.discount = sellingData.discount
        // Unlike sellingDataToPendingOrderExtend, this sets no tip fee, entire price, service fee
        // items or original total.
        pendingOrder.totalAmount = sellingData.totalAmount
        val discountResult = sellingData.discountResult
        if (discountResult != null) {
            pendingOrder.serviceFee = discountResult.getServiceFee()
            pendingOrder.taxAmount = discountResult.getTaxFee()
        }
        pendingOrder.remark = sellingData.remark
        pendingOrder.peopleCount = sellingData.peopleCount

        // 转换导购
        val sdkGuider = sellingData.guider
        // The single cart guider is converted into a sale guider list and stored as JSON; with no
        // guider, the guiders field stays unset.
        if (sdkGuider != null) {
            val sdkSaleGuiderList = SaleGuiderConverter.convert(sdkGuider)
            val guidersString = GsonUtil.getGson().toJson(sdkSaleGuiderList)
            pendingOrder.guiders = guidersString
        }
        // The cashier is always the logged-in one.
        pendingOrder.cashierUid = AppState.cashierData.getLoginCashier().getUid()
        val tables = sellingData.tables
        // 只取第一张桌子。
        if (!tables.isNullOrEmpty()) {
            val sdkRestaurantTable = tables[0]
            // The region comes from the table's area uid.
            pendingOrder.regionUid = sdkRestaurantTable.restaurantAreaUid
            pendingOrder.tableUid = sdkRestaurantTable.uid
        }
        pendingOrder.tableStatusUid = tableStatusUid
        // The source type is always Normal here.
        pendingOrder.sourceType = PendingOrderSourceType.Normal
        pendingOrder.quantity = sellingData.quantity
        pendingOrder.createdDateTime = TimeUtil.now()
        pendingOrder.updatedDateTime = TimeUtil.now()
        pendingOrder.deposit = sellingData.deposit
        pendingOrder.sourceUid = sellingData.sourceUid
        pendingOrder.sourceNumber = sellingData.sourceNumber
        if (pendingOrder.sourceNumber == null) {
            pendingOrder.sourceNumber = ""
        }
        val customer = sellingData.customer
        // With no customer, the customer uid is 0.
        pendingOrder.customerUid = if (customer != null) customer.uid else 0L
        // The business start time is always now, since there is no old order to keep it from.
        pendingOrder.busiCreateDateTime = TimeUtil.now()
        pendingOrderExtend.order = pendingOrder
        val orderBatchUid = NumberUtil.generateUid() // 生成本次批次的 uid。
        // 获取当前操作时间。
        val datetimeStr = TimeUtil.now()
        // 转换本次菜品。
        val pendingOrderItems = ArrayList<PendingOrderItem>()
        // Every product is converted with this one batch uid and a null old order. Products that
        // already have a batch uid keep it, and every new batch record is marked initial.
        if (sellingData.resultPlus.isNotEmpty()) {
            for (product in sellingData.resultPlus) {
                pendingOrderItems.add(
                    toPendingOrderItem(
                        product, orderUid, pendingOrderExtend.order.cashierUid,
                        orderBatchUid, sellingData.dishesPrepare, datetimeStr, null
                    )
                )
            }
        }
        pendingOrderExtend.orderItems = pendingOrderItems
        return pendingOrderExtend
    }

    companion object {
        /** 将属性是否享受折扣写为 1 / 0。 */
        private fun applyEnjoyDiscount(attribute: SdkProductAttribute) {
            // Reads the boolean enjoyDiscount() and stores it back as 1 or 0; the callers apply
            // this only to copied attributes.
            attribute.setEnjoyDiscount(if (attribute.enjoyDiscount()) 1 else 0)
        }
    }
}
