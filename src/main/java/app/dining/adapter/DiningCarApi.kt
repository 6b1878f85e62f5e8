/*
 * Builds and sends the dining-car requests to the POS backend and to an ERP host, and adds local
 * helpers that resolve unit uids, parse production-preparation results and assemble a produce
 * order. Most request methods copy ApiConfig.baseParams, add their own fields, log the URL and
 * JSON body, and hand the map to HttpClient.post, whose ApiCallback receives the reply. The two
 * ERP calls send a bare map with headers from buildSignedHeaders instead. A few methods queue an
 * ApiRequest on the app's request queue and return it rather than taking a listener. Login and
 * cashier data are read from AppState, and the unit uids found are written into
 * DiningCarMainActivity's fields.
 */
package app.dining.adapter

import android.os.SystemClock
import android.util.Base64
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.mo.diningCar.DiningCarHandover
import cn.valririo.www.mo.diningCar.DiningCarInOrder
import cn.valririo.www.mo.diningCar.DiningCarKitchenCheck
import cn.valririo.www.mo.diningCar.DiningCarOrderPages
import cn.valririo.www.mo.diningCar.DiningCarOutOrder
import cn.valririo.www.mo.diningCar.KitchenProduceOrderItemProducer
import cn.valririo.www.mo.diningCar.ProduceOrder
import cn.valririo.www.mo.diningCar.ProduceOrderItem
import cn.valririo.www.mo.diningCar.ProductionPreparationInterval
import cn.valririo.www.mo.diningCar.ProductionPreparationItem
import cn.valririo.www.mo.diningCar.TasteDetailResult
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ToastEvent
import cn.valririo.www.valririo_pos_android_new.activity.diningcar.DiningCarMainActivity
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.QuantityFormat
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.Md5
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.vo.SdkEstimateProductDto
import cn.valririo.www.vo.SdkStockTaking
import com.google.gson.JsonParser
import callback.ApiCallback
import callback.HttpClient
import api.ApiConfig
import api.ApiRequest
import log.AppLogger
import logging.AppLog
import ram.AppState
import app.db.ProductUnitManager
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/*
 * 餐盘机相关接口请求
 */
object DiningCarApi {

/**
 * tsc2 服务地址
 */
val tsc2BaseUrl = "https://tsc2.pos-service.example"

/**
 * tsc-dev1 服务地址
 */
val devBaseUrl = "https://tsc-dev1.pos-service.example"

/**
 * tsc 服务地址
 */
val tscBaseUrl = "https://tsc.pos-service.example"

/**
 * 后台请求地址，默认 tscBaseUrl
 */
var baseUrl = tscBaseUrl


/**
 * 餐盘机用户出库
 */
fun addDiningCarOutOrder(
    diningCarOutOrder: DiningCarOutOrder,
    apiResponseJsonListener: ApiCallback
) {
    // The host is ApiConfig.hostUrl as it stands at call time, joined with the endpoint path by
    // ApiConfig.buildUrl.
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/diningcard/addDiningCardOrder")

    // The HashMap copy constructor gives each request its own map, so the per-request keys added
    // below never land in the shared ApiConfig.baseParams.
    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["orderDto"] = diningCarOutOrder

    AppLogger.getInstance().log("url = $url")
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map)}")

    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        null,
        null,
        apiResponseJsonListener
    )
}

/**
 * 上传后厨检查日志
 */
fun submitLeftoverFoodLog(
    diningCarKitchenCheckItems: ArrayList<DiningCarKitchenCheck>,
    apiResponseJsonListener: ApiCallback
) {
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/kitchen/addLeftoverFoodHandingLog")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    // A fresh uid is generated on every call, so sending the same check items twice produces two
    // log records with different uids.
    map["uid"] = NumberUtil.generateUid()
    // Reads the logged-in cashier from AppState, so this must run after a cashier has logged in.
    map["cashierUid"] = AppState.cashierData.loginCashier.uid
    map["logItems"] = diningCarKitchenCheckItems

    AppLogger.getInstance().log("url = $url")
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map)}")

    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        null,
        null,
        apiResponseJsonListener
    )
}

/**
 * 取消生产工单
 */
fun cancelKitchenProduceOrder(
    kitchenProduceOrderUid: Long,
    apiResponseJsonListener: ApiCallback
) {
    // The produce-order uid is sent on its own; the reply goes untyped to the listener because no
    // response class is given.
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/Kitchen/cancelKitchenProduceOrder")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["kitchenProduceOrderUid"] = kitchenProduceOrderUid

    AppLogger.getInstance().log("url = $url")
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map)}")

    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        null,
        null,
        apiResponseJsonListener
    )
}

/**
 * 根据日期查询餐盘机营业额
 */
fun queryDiningCarTotalAmount(
    startDatetime: String,
    endDatetime: String,
    apiResponseJsonListener: ApiCallback
) {
    // baseUrl is read when the call is made, so reassigning it redirects only this request. The
    // other requests use ApiConfig.hostUrl.
    val url = ApiConfig.buildUrl(baseUrl, "/dining/car/totalAmount")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    // Account, user id and password come from AppState.loginAccount and travel in the request body
    // alongside the date range.
    map["account"] = AppState.loginAccount.account
    map["userId"] = AppState.loginAccount.userId
    map["password"] = AppState.loginAccount.password
    map["startDatetime"] = startDatetime
    map["endDatetime"] = endDatetime

    AppLogger.getInstance().log("url = $url")
    // 日志中不输出密码
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map - "password")}")

    // The reply is parsed into a BigDecimal, so the listener receives the total amount as a
    // decimal value rather than a raw string.
    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        BigDecimal::class.java,
        null,
        apiResponseJsonListener
    )
}

/**
 * 忽略原料库存生产商品
 */
fun produceIgnoringStock(
    produceOrderDto: ProduceOrder,
    apiResponseJsonListener: ApiCallback
) {
    // The whole ProduceOrder travels under produceOrderDto; buildProduceOrder below is one way to
    // assemble it.
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/Kitchen/produceIngoreStock")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["produceOrderDto"] = produceOrderDto

    AppLogger.getInstance().log("url = $url")
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map)}")

    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        null,
        null,
        apiResponseJsonListener
    )
}


/**
 * 餐盘机销售记录拉取
 */
fun queryDiningCarOrderPage(
    startDateTime: String,
    endDateTime: String,
    apiResponseJsonListener: ApiCallback
) {
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/diningcard/queryDiningCardOrderPage")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["startDateTime"] = startDateTime
    map["endDateTime"] = endDateTime
    // Only the first page (pages count from 1) of up to 50 records is requested. Later pages are
    // not fetched here.
    map["currentPage"] = 1
    map["pageSize"] = 50

    AppLogger.getInstance().log("url = $url")
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map)}")

    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        DiningCarOrderPages::class.java,
        null,
        apiResponseJsonListener
    )
}

/**
 * 查询生产日期范围内的过期记录
 */
fun queryExpiredByProductionDate(
    productionStartTime: String,
    productionEndTime: String,
    currentPage: Int,
    pageSize: Int,
    apiResponseJsonListener: ApiCallback
) {
    // Unlike queryDiningCarOrderPage, paging here is chosen by the caller and passed through
    // unchanged.
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/kitchen/queryExpiredByProductionDate")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["productionStartTime"] = productionStartTime
    map["productionEndTime"] = productionEndTime
    map["currentPage"] = currentPage
    map["pageSize"] = pageSize

    AppLogger.getInstance().log("url = $url")
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map)}")

    // Replies are parsed into TasteDetailResult for the listener.
    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        TasteDetailResult::class.java,
        null,
        apiResponseJsonListener
    )
}

/**
 * 获取量化备菜时段，未配置地址时返回 false
 */
fun queryProductionIntervals(
    planDate: String,
    apiResponseJsonListener: ApiCallback
): Boolean {
    // When erpHost is empty nothing is sent and the listener is never called, so the caller must
    // act on the false return itself.
    if (!StringUtil.isNotEmpty(ApiConfig.erpHost)) {
        return false
    }

    // This map starts empty rather than from ApiConfig.baseParams, and the same map is both signed
    // and sent, so it must not change after buildSignedHeaders has read it.
    val map = HashMap<String, Any?>()
    map["planDate"] = planDate

    val url = ApiConfig.buildUrl(ApiConfig.erpHost, "/cloud-erp/shop/production/intervals")

    AppLogger.getInstance().log("获取量化备菜时段，url = $url")

    HttpClient.postWithHeaders(
        url,
        buildSignedHeaders(map),
        ManagerApp.getInstance(),
        map,
        Array<ProductionPreparationInterval>::class.java,
        null,
        null,
        apiResponseJsonListener
    )
    // True only means the request was handed to HttpClient; success or failure still arrives
    // through the listener.
    return true
}

/**
 * 获取量化备菜明细
 */
fun queryProductionItemIntervals(
    intervalUid: String,
    planDate: String,
    apiResponseJsonListener: ApiCallback
) {
    // As with the interval query, only these three fields are signed and sent; no base parameters
    // are added.
    val map = HashMap<String, Any?>()
    map["intervalUid"] = intervalUid
    map["planDate"] = planDate
    // The user id is wrapped in a one-element list, so the server is asked for this account's
    // items only.
    map["userIds"] = arrayListOf(AppState.loginAccount.userId)

    val url = ApiConfig.buildUrl(ApiConfig.erpHost, "/cloud-erp/shop/production/loadProductionItemIntervals")

    AppLogger.getInstance().log("获取量化备菜明细，时段uid = $intervalUid")

    // No response class is given, so the listener receives the raw reply; parseProductionItems
    // turns that text into grouped items.
    HttpClient.postWithHeaders(
        url,
        buildSignedHeaders(map),
        ManagerApp.getInstance(),
        map,
        null,
        null,
        null,
        apiResponseJsonListener
    )
}

/**
 * 更新订单操作状态
 */
fun updateDiningCarOrder(
    diningCarHandover: DiningCarHandover,
    apiResponseJsonListener: ApiCallback
) {
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/diningcard/updateDiningCardOrder")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["updateInfo"] = diningCarHandover

    AppLogger.getInstance().log("url = $url")
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map)}")

    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        null,
        null,
        apiResponseJsonListener
    )
}

/**
 * 更新订单明细的退回数量
 */
fun updateDiningCarOrderItemBackQuantity(
    diningCardInOrder: DiningCarInOrder,
    apiResponseJsonListener: ApiCallback
) {
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/diningcard/updateDiningCardOrderItemBackQuantity")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    // Only the order uid and its updated items are taken from the DiningCarInOrder; its other
    // fields are not sent.
    map["diningCardOrderUid"] = diningCardInOrder.diningCardOrderUid
    map["updateItems"] = diningCardInOrder.updateItems

    AppLogger.getInstance().log("url = $url")
    AppLogger.getInstance().log("map = ${GsonUtil.getGson().toJson(map)}")

    HttpClient.post(
        url,
        ManagerApp.getInstance(),
        map,
        null,
        null,
        apiResponseJsonListener
    )
}

/**
 * 估计商品库存
 */
fun estimateProductStock(sdkEstimateProductDto: SdkEstimateProductDto): ApiRequest<Any> {
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/product/estimateProductStock")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["estimateProductDto"] = sdkEstimateProductDto

    // These queued requests take no ApiCallback; the ApiRequest is returned so the caller can work
    // with it directly.
    val request = ApiRequest<Any>(url, map, null, null)
    ManagerApp.getRequestQueue().add(request)

    return request
}

/**
 * 上传商品识别图，图片服务器把它存在 path（相对图片地址）下
 */
fun uploadProductImage(path: String, jpeg: ByteArray): ApiRequest<Any> {
    val url = ApiConfig.buildUrl(ApiConfig.getImageUrlPrefix(), "pos/v1/image/upload")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["path"] = path
    // NO_WRAP yields one unbroken Base64 line; output length is 4 × ceil(n/3), so a 30,000-byte
    // JPEG becomes a 40,000-character string in the body.
    map["image"] = Base64.encodeToString(jpeg, Base64.NO_WRAP)

    val request = ApiRequest<Any>(url, map, null, null)
    ManagerApp.getRequestQueue().add(request)

    return request
}

/**
 * 生成带时间戳与 MD5 签名的请求头
 */
private fun buildSignedHeaders(map: Map<String, Any?>): HashMap<String, String> {
    val headers = HashMap<String, String>()
    val valririoTocken = AppState.loginAccount.valririoTocken
    val accessToken = valririoTocken.accessToken
    // The timestamp is in milliseconds and goes both into the time-stamp header and into the
    // signed string, so both must use this same value.
    val timestamp = System.currentTimeMillis().toString()

    headers["time-stamp"] = timestamp
    // The MD5 input is the map's Gson JSON followed directly by the timestamp and access token
    // with no separators; for a body {"planDate":"X"}, timestamp 12345 and token T it is
    // {"planDate":"X"}12345T.
    val signature = Md5.encryptToMd5String("${GsonUtil.getGson().toJson(map)}$timestamp$accessToken")
    headers["data-token-signature"] = signature
    // Account and cashier job number are sent in plain headers next to the signature; both are
    // read from AppState at call time.
    headers["account"] = AppState.loginAccount.account
    headers["jobNumber"] = AppState.cashierData.loginCashier.jobNumber
    return headers
}

/**
 * 从求称单位列表中找到计重单位的uid
 */
fun findKgUnit() {
    // Both filter arguments are null, and the scan runs over all the units this query returns.
    val syncProductUnits = ProductUnitManager.getInstance().query(null, null)
    if (ListUtils.isNotEmpty(syncProductUnits)) {
        syncProductUnits.forEach {
            AppLog.info("xyz---->单位名称：${it.name}")
            // The match is an exact, case-sensitive name comparison; if several units are named
            // "kg", the last one in the list wins.
            if ("kg" == it.name) {
                DiningCarMainActivity.kgUnitUid = it.uid
            }
        }
        // The toast is posted only when the stored uid is still -1 after the scan, that is, when
        // no unit named "kg" was found here or set earlier.
        if (DiningCarMainActivity.kgUnitUid == -1L) {
            BusProvider.getInstance()
                .post(ToastEvent(QuantityFormat.getString(R.string.dining_kg_not_found)))
        }
    } else {
        // An empty unit list also produces the same "not found" toast.
        BusProvider.getInstance().post(ToastEvent(QuantityFormat.getString(R.string.dining_kg_not_found)))
    }
}

/**
 * 从求称单位列表中找到计个单位的uid
 */
fun findPcsUnit() {
    val syncProductUnits = ProductUnitManager.getInstance().query(null, null)
    if (ListUtils.isNotEmpty(syncProductUnits)) {
        syncProductUnits.forEach {
            AppLog.info("xyz---->单位名称：${it.name}")
            // Same scan as findKgUnit, matching the piece unit name exactly and storing the last
            // match in pieceUnitUid.
            if ("个" == it.name) {
                DiningCarMainActivity.pieceUnitUid = it.uid
            }
        }
        // As for kg, -1 remaining after the scan is what triggers the missing-unit toast.
        if (DiningCarMainActivity.pieceUnitUid == -1L) {
            BusProvider.getInstance()
                .post(ToastEvent(QuantityFormat.getString(R.string.dining_pcs_not_found)))
        }
    } else {
        BusProvider.getInstance().post(ToastEvent(QuantityFormat.getString(R.string.dining_pcs_not_found)))
    }
}

/**
 * 解析量化备菜明细的 result，移除每个 uid 数组内 isRemove==1 的项；过滤后为空的分组不保留。
 */
fun parseProductionItems(raw: String?): LinkedHashMap<String, List<ProductionPreparationItem>>? {
    // Empty input returns null rather than an empty map, so callers can tell "no data" from
    // "nothing left after filtering".
    if (!StringUtil.isNotEmpty(raw)) return null
    try {
        // Any parse or cast failure from here on is caught below, and the method returns null
        // instead of throwing.
        val root = JsonParser().parse(raw).asJsonObject
        // A reply without a result object also yields null.
        val resultObj = root.getAsJsonObject("result") ?: return null
        val map = LinkedHashMap<String, List<ProductionPreparationItem>>()
        for ((key, value) in resultObj.entrySet()) {
            // Each key of result maps to a JSON array that is re-serialized and read as a list of
            // ProductionPreparationItem.
            val items = GsonUtil.jsonToList(
                value.toString(),
                ProductionPreparationItem::class.java
            )
            val filtered = items?.let {
                val list = ArrayList<ProductionPreparationItem>()
                for (item in it) {
                    // Items with isRemove null or any value other than 1 are kept; for result
                    // {"a":[{isRemove:1},{isRemove:0}],"b":[{isRemove:1}]} the returned map is
                    // {"a":[second item]} and "b" is dropped.
                    if (item.isRemove == null || item.isRemove != 1) {
                        list.add(item)
                    }
                }
                list
            }
            // Groups left empty after filtering get no entry at all.
            if (ListUtils.isNotEmpty(filtered)) {
                map[key] = filtered!!
            }
        }
        // LinkedHashMap keeps the groups in the order their keys appear in the result object.
        return map
    } catch (e: Exception) {
        AppLogger.getInstance().log("解析量化备菜明细失败：${e.message}")
        return null
    }
}

/**
 * 把商品、生产者和图片组装成 ProduceOrder。
 */
fun buildProduceOrder(
    product: Product,
    producers: ArrayList<KitchenProduceOrderItemProducer>,
    imageUrl: String
): ProduceOrder {
    // The order always holds exactly one item, built from the single product passed in.
    val items = ArrayList<ProduceOrderItem>(1)
    val nowTime = TimeUtil.now()
    val orderUid = NumberUtil.generateUid()
    // The item needs its own uid distinct from the order uid it points back to.
    var uid = NumberUtil.generateUid()
    // 两次生成的 uid 相同时稍等后重新生成明细 uid
    if (orderUid == uid) {
        // On a clash the thread pauses 20 ms, then draws a new item uid once; as a blocking sleep
        // this should not run on the main thread.
        SystemClock.sleep(20)
        uid = NumberUtil.generateUid()
    }
    // The unit name is looked up from the product's unit uid through DiningCarMainActivity, and
    // the uid itself is widened to Long for the item.
    val unitName = DiningCarMainActivity.unitNameOf(product.productUnitUid)
    items.add(
        ProduceOrderItem(
            AppState.loginAccount.userId,
            uid,
            orderUid,
            product.sdkProduct,
            product.sdkProduct.uid,
            product.sdkProduct.barcode,
            product.sdkProduct.name,
            product.qty,
            product.productUnitUid.toLong(),
            unitName,
            nowTime,
            imageUrl,
            0,
            producers
        )
    )
    // Order and item share the same user id and the same nowTime, so both records carry one
    // creation time.
    return ProduceOrder(AppState.loginAccount.userId, orderUid, "", nowTime, items)
}


/**
 * 商品实物数量查询
 */
fun queryStockByProductUids(productUids: ArrayList<Long>): ApiRequest<Any> {
    val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/product/queryStockByProductUids")

    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["productUids"] = productUids

    // The reply is parsed into an array of ProductStock, one entry per stock record the server
    // returns for the given uids.
    val request = ApiRequest<Any>(url, map, Array<ProductStock>::class.java, null)
    ManagerApp.getRequestQueue().add(request)

    return request
}


/**
 * 盘点提交
 */
fun submitStockTaking(
    sdkStockTaking: SdkStockTaking,
    submitType: String = "AUDIT_COMMIT"
): ApiRequest<Any> {
    // This goes through the one-argument ApiConfig.buildUrl. submitType defaults to
    // "AUDIT_COMMIT" when the caller gives none.
    val url = ApiConfig.buildUrl("auth/pad/stocktaking/add/")

    // The URL comes from the one-argument buildUrl, while the body still starts from the shared
    // base parameters like the others.
    val map = HashMap<String, Any?>(ApiConfig.baseParams)

    map["sdkStockTaking"] = sdkStockTaking
    // The submit type is sent as given, so a caller can override the default with another mode
    // string.
    map["submitType"] = submitType

    val request = ApiRequest<Any>(url, map, null, null)
    ManagerApp.getRequestQueue().add(request)

    return request
}
}
