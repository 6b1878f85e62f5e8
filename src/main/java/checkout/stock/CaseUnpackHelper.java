/*
 * Runs the checkout step that unpacks case products when a stock check fails. checkStockAndUnpack
 * picks cart lines with filterUnpackCandidates, then unpackFrom and unpackProduct send them one at
 * a time to the unpack-by-need-stock endpoint through requestUnpack. Stock rows in each reply are
 * written to the database with saveCaseResults and copied into the in-memory cart and selling
 * lists with applyResponses. Failed replies go through handleUnpackError. The class also queues
 * manual pack and unpack requests and can simulate an unpack locally. Every member is static and
 * there are no fields; the product lists passed in are changed in place.
 */
package checkout.stock;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.mo.ToUnpackItems;
import cn.valririo.www.mo.UnPackDto;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.ApiConfig;
import api.ApiRequest;
import app.db.CaseItemDao;
import app.db.CaseRequestDao;
import app.db.ProductDataManager;
import callback.ApiCallback;
import callback.ResultCallback;
import callback.HttpClient;
import log.AppLogger;
import logging.AppLog;
import ram.AppConfig;
import ram.AppState;

/**
 * 拆包网络请求及业务处理 Helper。
 *
 * <p>负责与后端拆包接口的交互，包括单次请求发起、批量拆包调度、
 * 错误处理、以及本地数据库规则更新。</p>
 */
public class CaseUnpackHelper {

    /**
     * Builds a log string with productUid, stock and buyPrice for each response, joined by ", "
     * inside brackets. A null entry prints as "null", and a null or empty list prints as "[]".
     */
    private static String describeResponses(List<SdkCaseProductResponse> responses) {
        if (ListUtils.isEmpty(responses)) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder(256);
        sb.append("[");
        for (int i = 0; i < responses.size(); i++) {
            SdkCaseProductResponse response = responses.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            if (response == null) {
                sb.append("null");
                continue;
            }
            sb.append("{productUid=").append(response.getProductUid())
                    .append(", stock=").append(response.getStock())
                    .append(", buyPrice=").append(response.getBuyPrice())
                    .append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Gives a one-line log form of a cart line. qty comes from the Product and stock from its
     * SdkProduct. A null product, or a product without an SdkProduct, prints as "null".
     */
    private static String describeProduct(Product product) {
        if (product == null || product.getSdkProduct() == null) {
            return "null";
        }
        SdkProduct sdkProduct = product.getSdkProduct();
        return "{uid=" + sdkProduct.getUid()
                + ", name=" + sdkProduct.getName()
                + ", barcode=" + sdkProduct.getBarcode()
                + ", qty=" + product.getQty()
                + ", stock=" + sdkProduct.getStock() + "}";
    }

    /**
     * Joins the describeProduct output of each line, separated by ", ". A null or empty list gives
     * "[]".
     */
    private static String describeProducts(List<Product> products) {
        if (ListUtils.isEmpty(products)) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder(256);
        sb.append("[");
        for (int i = 0; i < products.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(describeProduct(products.get(i)));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 发起按需拆包请求，结果通过 callback 返回。
     */
    public static void requestUnpack(SdkCaseProductRequest sdkCaseProductRequest, Integer conType, ApiCallback callback) {
        // The body is a copy of baseParams, so the unpack fields added here never leak into the
        // shared map. The reply is parsed as an SdkCaseProductResponse array, which is the type
        // the result casts elsewhere in this class rely on.
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/pos/v1/product/unPackByNeedStock");
        Map<String, Object> bodyMap = new HashMap<>(ApiConfig.baseParams);
        bodyMap.put("unPackUid", sdkCaseProductRequest.getUnPackUid());
        bodyMap.put("caseItemProductUid", sdkCaseProductRequest.getCaseItemProductUid());
        bodyMap.put("atLeastNeedCaseItemProductStock", sdkCaseProductRequest.getAtLeastNeedCaseItemProductStock());
        bodyMap.put("createTime", sdkCaseProductRequest.getCreateTime());
        bodyMap.put("caseProductItemRuleUId", sdkCaseProductRequest.getCaseProductItemRuleUId());
        // conType is passed to HttpClient unchanged; unpackProduct calls this with 9.
        HttpClient.post(url, ManagerApp.getInstance(), bodyMap, SdkCaseProductResponse[].class, conType, callback);
    }

    /**
     * 将按需拆包请求加入请求队列。
     */
    public static void enqueueUnpackRequest(SdkCaseProductRequest sdkCaseProductRequest, String tag) {
        // Same body as requestUnpack, plus syncVersion and operateType. It goes through the
        // request queue instead of a callback, and tag is the tag passed to ApiRequest.
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/pos/v1/product/unPackByNeedStock");
        Map<String, Object> bodyMap = new HashMap<>(ApiConfig.baseParams);
        bodyMap.put("unPackUid", sdkCaseProductRequest.getUnPackUid());
        bodyMap.put("caseItemProductUid", sdkCaseProductRequest.getCaseItemProductUid());
        bodyMap.put("atLeastNeedCaseItemProductStock", sdkCaseProductRequest.getAtLeastNeedCaseItemProductStock());
        bodyMap.put("createTime", sdkCaseProductRequest.getCreateTime());
        bodyMap.put("caseProductItemRuleUId", sdkCaseProductRequest.getCaseProductItemRuleUId());
        bodyMap.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        bodyMap.put("operateType", sdkCaseProductRequest.getOperateType());

        // The request is only added to the request queue, and the method returns at once. The
        // caller gets no response from this method.
        ApiRequest<SdkCaseProductResponse[]> req = new ApiRequest<>(url, bodyMap, SdkCaseProductResponse[].class, tag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 根据 msg 和 products 过滤可补拆包商品，返回命中列表（无副作用）。
     *
     * <p>过滤条件（必须全部满足）：</p>
     * <ol>
     *   <li>{@code AppConfig.caseProductEnabled} 为 true（拆包功能开启）</li>
     *   <li>商品有拆包规则（hasCaseRules=true）</li>
     *   <li>商品本身不是大包装（isBigPackage=false）</li>
     *   <li>msg 非空 && msg.contains(商品名称)；未命中名称时，
     *       {@code AppState.sellingData.checkProductStock} 须返回 false</li>
     * </ol>
     *
     * @param msg      checkStock 失败返回的消息字符串，用于匹配商品名称
     * @param products 购物车中所有商品列表
     * @return 满足条件的商品列表（不含重复）
     */
    private static List<Product> filterUnpackCandidates(String msg, List<Product> products) {
        List<Product> result = new ArrayList<>();

        // With the feature off or an empty cart, the result is empty, so checkStockAndUnpack
        // returns false without sending any request.
        if (!AppConfig.caseProductEnabled || ListUtils.isEmpty(products)) {
            return result;
        }

        CaseItemDao caseItemDao = CaseItemDao.getInstance();
        // 用于去除重复（同一 uid 只加入一次）
        Set<Long> existUids = new HashSet<>();

        for (Product p : products) {
            if (p == null || p.getSdkProduct() == null) {
                continue;
            }
            long uid = p.getSdkProduct().getUid();
            // Only accepted uids are added to existUids. If an earlier line with this uid was
            // rejected, a later line with the same uid is still examined.
            if (existUids.contains(uid)) {
                continue;
            }

            // 购物车商品：是否有拆包规则 && 是否是大包装
            boolean hasCaseRules = caseItemDao.hasCaseProductItemForRetail(p);
            boolean isBigPackage = caseItemDao.hasBigProduct(p.getSdkProduct());

            if (!hasCaseRules || isBigPackage) {
                AppLogger.getInstance().log("checkout补拆包：商品未进入补拆包候选，"
                        + "product=", describeProduct(p),
                        ", hasCaseProductItemForRetail=", hasCaseRules,
                        ", hasBigProduct=", isBigPackage);
                continue;
            }

            // msg 非空 && msg.contains(productName) 时直接命中
            boolean nameMatched = !TextUtils.isEmpty(msg)
                    && !TextUtils.isEmpty(p.getSdkProduct().getName())
                    && msg.contains(p.getSdkProduct().getName());

            // Example: msg contains "Milk" and the line's name is "Milk", so the line is kept
            // whatever its stock. A line whose name is not in msg is kept only when the stock
            // check returns false.
            if (!nameMatched) {
                // 未命中名称时，按库存判断结果决定是否跳过
                if (AppState.sellingData.checkProductStock(
                        p.getSdkProduct(), BigDecimal.ZERO)) {
                    continue;
                }
            }

            // The result keeps cart order, and unpackFrom later processes the lines in that order.
            result.add(p);
            existUids.add(uid);
        }

        return result;
    }

    /**
     * 从 ApiRespondData 中提取错误信息，为空时返回空字符串。
     */
    private static String errorMessageOf(ApiRespondData respond) {
        // Returning "" instead of null keeps log arguments and callback.error messages non-null.
        return respond == null ? "" : respond.getAllErrorMessage();
    }

    /**
     * 计算补拆包接口使用的 atLeastNeedCaseItemProductStock。
     */
    private static BigDecimal calcNeedStock(Product product, BigDecimal plusQty, BigDecimal salingPlusQty) {
        // Takes the larger of the cart total and the selling total. Example: plusQty 3 and
        // salingPlusQty 5 give 5. If both are 0 and the line qty is 2, the result falls back to 2.
        // If qty is null, the non-positive maximum is returned as is.
        BigDecimal atLeast = plusQty.max(salingPlusQty);
        if (atLeast.compareTo(BigDecimal.ZERO) <= 0 && product.getQty() != null) {
            return product.getQty();
        }
        return atLeast;
    }

    /**
     * 汇总指定商品在给定列表中的所有行数量。
     *
     * @param list     参与求和的商品列表，可为空
     * @param productUid 需要匹配的商品 sdkProduct uid
     * @return 列表中所有匹配行的 qty 之和
     */
    private static BigDecimal sumQtyByUid(List<Product> list, long productUid) {
        // Null rows, rows without an SdkProduct and rows with a null qty add nothing. Example: two
        // rows with uid 7 and qty 2 and 3 give 5.
        BigDecimal sum = BigDecimal.ZERO;
        if (ListUtils.isEmpty(list)) {
            return sum;
        }

        for (Product product : list) {
            if (product == null
                    || product.getSdkProduct() == null
                    || product.getSdkProduct().getUid() != productUid) {
                continue;
            }

            if (product.getQty() != null) {
                sum = sum.add(product.getQty());
            }
        }
        return sum;
    }

    /**
     * 处理拆包接口返回失败时的本地数据修复：同步响应中带回的库存，
     * 拆包规则不存在（errorCode 5014）时删除本地拆包规则。
     *
     * @param product      当前处理中的出错商品
     * @param respond      接口返回的错误数据
     * @param allProducts     购物车商品列表（用于更新库存）
     * @param allSalingProducts 销售中商品列表
     */
    private static void handleUnpackError(
            Product product,
            ApiRespondData respond,
            List<Product> allProducts,
            List<Product> allSalingProducts) {

        // A null reply means nothing to repair, and the 5014 rule deletion is skipped as well.
        if (respond == null) {
            return;
        }

        // 处理可能存在的部分成功数据
        if (respond.getResult() != null) {
            // The cast relies on requestUnpack parsing replies as SdkCaseProductResponse[]. The
            // rows are written to the database before the in-memory lists are updated, the same
            // order used on success.
            SdkCaseProductResponse[] resultArray = (SdkCaseProductResponse[]) respond.getResult();
            List<SdkCaseProductResponse> resultList = new ArrayList<>(
                    Arrays.asList(resultArray));
            if (ListUtils.isNotEmpty(resultList)) {
                AppLogger.getInstance().log("checkout补拆包：失败响应包含库存结果，product=",
                        describeProduct(product),
                        ", responses=", describeResponses(resultList));
                saveCaseResults(resultList);
                // 更新购物车及销售中商品库存
                applyResponses(resultList, allProducts, allSalingProducts);
            }
        }

        // 拆包规则不存在，删除本地规则
        Integer errorCode = respond.getErrorCode();
        // errorCode is checked for null before it is unboxed. The delete matches
        // caseItemProductUid against the failing line's uid, the same uid sent as
        // caseItemProductUid in the request.
        if (errorCode != null && errorCode == 5014) {
            AppLogger.getInstance().log("checkout补拆包：拆包规则不存在，删除本地规则，"
                            + "caseItemProductUid=", product.getSdkProduct().getUid(),
                    ", product=", describeProduct(product));
            CaseItemDao.getInstance().delete("caseItemProductUid=?",
                    new String[]{product.getSdkProduct().getUid() + ""});
        }
    }


    /**
     * 本地模拟拆包：按 toSmallRule 从 product 拆出 needCaseProduct 所需库存，
     * 记录拆包请求，并返回模拟的拆包结果。
     */
    public static ApiRespondData<SdkCaseProductResponse[]> simulateUnpack(
            SdkProduct parentTemp,
            SdkProduct product,
            Product needCaseProduct,
            BigDecimal needUnpackStock,
            SdkCaseProductItemForRetail toSmallRule,
            SdkCaseProductItemForRetail smallRule) {

        // Number of small units one big package yields. It must be non-zero, because it is the
        // divisor below.
        BigDecimal itemProductRuleStock = toSmallRule.getCaseItemProductQuantity();
        BigDecimal bigItemPrdStockWillChange = needCaseProduct.getSdkProduct().getStock();

        // 小包需要新建的库存，小包库存为负数时，先把负数的量加上
        BigDecimal[] unpackCaseProductPair = needUnpackStock
                .subtract(bigItemPrdStockWillChange)
                .divideAndRemainder(itemProductRuleStock);

        AppLog.log("chl", "mid商 === " + unpackCaseProductPair[0]);
        AppLog.log("chl", "mid余数 === " + unpackCaseProductPair[1]);

        // 需要拆包的大包数
        BigDecimal unpackCaseProduct = unpackCaseProductPair[0];
        // A positive remainder rounds up to one more package. In the example, 2 becomes 3
        // packages.
        if (unpackCaseProductPair[1].compareTo(BigDecimal.ZERO) > 0) {
            unpackCaseProduct = unpackCaseProduct.add(BigDecimal.ONE);
        }

        AppLog.log("chl", "mid拆箱数 === " + unpackCaseProduct);

        BigDecimal parentStock = product.getStock();
        // Both SdkProduct objects are changed in place. The parent loses 3 packages, and the small
        // item becomes -3 + 3 × 10 = 27.
        product.setStock(parentStock.subtract(unpackCaseProduct));
        needCaseProduct.getSdkProduct().setStock(bigItemPrdStockWillChange.add(unpackCaseProduct.multiply(itemProductRuleStock)));

        List<SdkCaseProductResponse> listResult = new ArrayList<>(2);

        // 根据拆包后库存，设置值
        SdkCaseProductResponse toSmallProductItem = new SdkCaseProductResponse();
        toSmallProductItem.setProductUid(needCaseProduct.getSdkProduct().getUid());
        toSmallProductItem.setStock(needCaseProduct.getSdkProduct().getStock());
        toSmallProductItem.setBuyPrice(needCaseProduct.getSdkProduct().getBuyPrice());
        listResult.add(toSmallProductItem);

        SdkCaseProductResponse parentProductItem = new SdkCaseProductResponse();
        parentProductItem.setProductUid(product.getUid());
        parentProductItem.setStock(product.getStock());
        parentProductItem.setBuyPrice(product.getBuyPrice());
        listResult.add(parentProductItem);

        if (parentTemp != null) {
            SdkCaseProductResponse parentProductInnerItem = new SdkCaseProductResponse();
            parentProductInnerItem.setProductUid(parentTemp.getUid());
            parentProductInnerItem.setStock(parentTemp.getStock());
            parentProductInnerItem.setBuyPrice(parentTemp.getBuyPrice());
            listResult.add(parentProductInnerItem);
        }


        // 模拟操作拆包规则
        SdkCaseProductRequest caseRequest = new SdkCaseProductRequest();
        caseRequest.setUnPackUid(NumberUtil.generateUid());
        caseRequest.setCaseItemProductUid(needCaseProduct.getSdkProduct().getUid());
        caseRequest.setCaseProductItemRuleUId(toSmallRule.getUid());
        caseRequest.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
        caseRequest.setCreateTime(TimeUtil.now());
        CaseRequestDao.getInstance().insert(caseRequest);

        // A second row is recorded only when smallRule is given. It is keyed to the parent
        // product's uid rather than to the small item.
        if (smallRule != null){
            caseRequest = new SdkCaseProductRequest();
            caseRequest.setUnPackUid(NumberUtil.generateUid());
            caseRequest.setCaseItemProductUid(product.getUid());
            caseRequest.setCaseProductItemRuleUId(smallRule.getUid());
            caseRequest.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
            caseRequest.setCreateTime(TimeUtil.now());
            CaseRequestDao.getInstance().insert(caseRequest);
        }


        // 模拟拆包结果
        ApiRespondData<SdkCaseProductResponse[]> simulateSdkCaseProductResponses = new ApiRespondData<>();
        // Marking the reply as successful lets it take the same success path that callers use for
        // a real requestUnpack reply.
        simulateSdkCaseProductResponses.setSuccess(true);
        simulateSdkCaseProductResponses.setStatus("success");
        // The result is an array, as requestUnpack replies carry it.
        simulateSdkCaseProductResponses.setResult(listResult.toArray(new SdkCaseProductResponse[0]));
        return simulateSdkCaseProductResponses;
    }

    /**
     * 手动打包，调用 pos/v1/product/packProduct。
     *
     * <p>请求参数：</p>
     * <ul>
     *   <li>packUid：打包流水号，使用 NumberUtil.generateUid() 生成</li>
     *   <li>packToCaseProductUid：打包目标商品的 productUid</li>
     *   <li>packToCaseProductQuantity：打包数量</li>
     *   <li>syncVersion：同步版本标识</li>
     * </ul>
     *
     * @param packToCaseProductUid 打包目标商品的 productUid
     * @param packToCaseProductQuantity 打包数量
     * @param tag 请求标识
     */
    public static void packProduct(long packToCaseProductUid, BigDecimal packToCaseProductQuantity, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/product/packProduct");
        Map<String, Object> bodyMap = new HashMap<>(ApiConfig.baseParams);
        // A new packUid is generated on each call, so two calls never share an id.
        bodyMap.put("packUid", NumberUtil.generateUid());
        bodyMap.put("packToCaseProductUid", packToCaseProductUid);
        bodyMap.put("packToCaseProductQuantity", packToCaseProductQuantity);
        bodyMap.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");

        // Unlike enqueueUnpackRequest, no response type is given here.
        ApiRequest<?> req = new ApiRequest<>(url, bodyMap, null, tag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 手动拆包，调用 pos/v1/product/unpackManually。
     *
     * <p>请求参数：</p>
     * <ul>
     *   <li>unpackDto：拆包请求体，包含 unPackUid 和 toUnpackItems 列表</li>
     *   <li>syncVersion：同步版本标识</li>
     * </ul>
     *
     * @param packToCaseProductUid 待拆包商品的 productUid
     * @param packToCaseProductQuantity 拆包数量
     * @param tag 请求标识
     */
    public static void unpackManually(long packToCaseProductUid, BigDecimal packToCaseProductQuantity, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/product/unpackManually");
        Map<String, Object> bodyMap = new HashMap<>(ApiConfig.baseParams);

        // The DTO holds exactly one ToUnpackItems entry, built from packToCaseProductUid and the
        // quantity. It is sent nested under the "unpackDto" key, not merged into the top-level
        // body.
        UnPackDto unPackDto = new UnPackDto();
        unPackDto.setUnPackUid(NumberUtil.generateUid());

        List<ToUnpackItems> toUnpackItemsList = new ArrayList<>(1);
        toUnpackItemsList.add(new ToUnpackItems(packToCaseProductUid, packToCaseProductQuantity));
        unPackDto.setToUnpackItems(toUnpackItemsList);

        bodyMap.put("unpackDto", unPackDto);
        bodyMap.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");

        ApiRequest<?> req = new ApiRequest<>(url, bodyMap, null, tag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 单次拆包请求（商品级），拆包完成后将结果合并到 allProducts 与 allSalingProducts。
     *
     * <p>关键逻辑：</p>
     * <ol>
     *   <li>sumQtyByUid 计算同一 uid 在两个列表中的总 qty</li>
     *   <li>calcNeedStock 计算 atLeastNeedCaseItemProductStock</li>
     *   <li>requestUnpack 发起拆包请求</li>
     *   <li>成功 → saveCaseResults / applyResponses</li>
     *   <li>业务失败 → handleUnpackError</li>
     * </ol>
     *
     * @param product          需要请求拆包的商品
     * @param allProducts     购物车商品列表
     * @param allSalingProducts 销售中商品列表
     * @param callback         回调（success / error）
     */
    private static void unpackProduct(
            Product product,
            List<Product> allProducts,
            List<Product> allSalingProducts,
            ResultCallback callback) {

        SdkCaseProductRequest caseProductRequest = new SdkCaseProductRequest();
        // unPackUid is captured by both callbacks, so the request log and the reply logs share one
        // id.
        long unPackUid = NumberUtil.generateUid();

        // 按 uid 汇总两列表总 qty
        long productUid = product.getSdkProduct().getUid();
        // Quantities of every row with this uid are summed, so a product split across several
        // lines asks for its whole total.
        BigDecimal plusQty = sumQtyByUid(allProducts, productUid);
        BigDecimal salingPlusQty = sumQtyByUid(allSalingProducts, productUid);
        BigDecimal atLeastNeedStock = calcNeedStock(product, plusQty, salingPlusQty);

        caseProductRequest.setUnPackUid(unPackUid);
        caseProductRequest.setCaseItemProductUid(product.getSdkProduct().getUid());
        caseProductRequest.setAtLeastNeedCaseItemProductStock(atLeastNeedStock);

        AppLogger.getInstance().log("checkout补拆包：请求拆分接口，unPackUid=", unPackUid,
                ", product=", describeProduct(product),
                ", atLeastNeedCaseItemProductStock=", atLeastNeedStock,
                ", resultPlusQty=", plusQty,
                ", salingPlusQty=", salingPlusQty);

        // The callback runs later. unpackProduct returns before the reply arrives, and the
        // caller's ResultCallback fires from inside it.
        requestUnpack(caseProductRequest, 9,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respond) {
                        AppLogger.getInstance().log("checkout补拆包：拆分接口success回调，unPackUid=", unPackUid,
                                ", isSuccess=", respond != null && respond.isSuccess(),
                                ", errorCode=", respond == null ? null : respond.getErrorCode(),
                                ", msg=", errorMessageOf(respond),
                                ", raw=", respond == null ? null : respond.getRaw());

                        // Three cases count as business failure: no reply, a reply not marked
                        // successful, or a null result. Any partial stock rows are still applied
                        // by handleUnpackError.
                        if (respond == null || !respond.isSuccess()
                                || respond.getResult() == null) {
                            // 业务层失败（后端返回了业务错误）
                            AppLogger.getInstance().log("checkout补拆包：拆分接口业务失败，unPackUid=",
                                    unPackUid, ", product=", describeProduct(product),
                                    ", errorCode=", respond == null ? null : respond.getErrorCode(),
                                    ", msg=", errorMessageOf(respond),
                                    ", raw=", respond == null ? null : respond.getRaw());
                            // error：处理可能存在的部分成功数据
                            handleUnpackError(product, respond, allProducts, allSalingProducts);
                            callback.error(errorMessageOf(respond));
                            return;
                        }

                        // The cast matches the array type requestUnpack asks HttpClient to parse.
                        SdkCaseProductResponse[] resultArray = (SdkCaseProductResponse[]) respond.getResult();
                        List<SdkCaseProductResponse> resultList = new ArrayList<>(
                                Arrays.asList(resultArray));

                        // A successful reply with an empty array is also treated as failure.
                        // handleUnpackError then finds no rows, so only the 5014 rule check can
                        // take effect.
                        if (ListUtils.isNotEmpty(resultList)) {
                            AppLogger.getInstance().log("checkout补拆包：拆分接口返回库存，unPackUid=",
                                    unPackUid, ", responseCount=", resultList.size(),
                                    ", responses=", describeResponses(resultList));
                            // The database is updated before the lists, so the next candidate in
                            // unpackFrom already sees the new stock in memory.
                            saveCaseResults(resultList);
                            // 更新购物车和销售中商品库存
                            applyResponses(resultList, allProducts, allSalingProducts);
                            callback.success();
                        } else {
                            AppLogger.getInstance().log("checkout补拆包：拆分接口业务失败，unPackUid=",
                                    unPackUid, ", product=", describeProduct(product),
                                    ", errorCode=", respond == null ? null : respond.getErrorCode(),
                                    ", msg=", errorMessageOf(respond),
                                    ", raw=", respond == null ? null : respond.getRaw());
                            // error：处理可能存在的部分成功数据
                            handleUnpackError(product, respond, allProducts, allSalingProducts);
                            callback.error(errorMessageOf(respond));
                        }
                    }

                    @Override
                    public void error(ApiRespondData respond) {
                        // This path handles a failed call, not a business error. handleUnpackError
                        // is not called here, so no stock is synced and no rule is deleted.
                        AppLogger.getInstance().log("checkout补拆包：拆分接口error回调，unPackUid=",
                                unPackUid, ", product=", describeProduct(product),
                                ", errorCode=", respond == null ? null : respond.getErrorCode(),
                                ", msg=", errorMessageOf(respond),
                                ", raw=", respond == null ? null : respond.getRaw());
                        callback.error(errorMessageOf(respond));
                    }
                });
    }

    /**
     * 递归逐包拆包：从 fromIndex 开始，依次处理每个可补拆包商品，全部完成后回调。
     *
     * @param products         可补拆包商品列表（需要按顺序逐包拆包）
     * @param fromIndex        从哪个索引开始拆（递归时传入）
     * @param allProducts     购物车商品列表
     * @param allSalingProducts 销售中商品列表
     * @param callback         所有商品拆包完成后的回调
     */
    private static void unpackFrom(
            final List<Product> products,
            final int fromIndex,
            final List<Product> allProducts,
            final List<Product> allSalingProducts,
            final ResultCallback callback) {

        // Reached after the last candidate succeeds. An empty list would also report success at
        // once, but checkStockAndUnpack never passes one.
        if (fromIndex >= products.size()) {
            // 遍历完毕，全部处理完成
            AppLogger.getInstance().log("checkout补拆包：全部拆包请求完成，总数=", products.size());
            callback.success();
            return;
        }

        AppLogger.getInstance().log("checkout补拆包：开始拆包第", fromIndex + 1, "/", products.size(),
                ", product=", describeProduct(products.get(fromIndex)));

        // The next index is requested only from the success callback, so requests never overlap.
        // Each one sees the stock written by the one before it.
        unpackProduct(products.get(fromIndex), allProducts, allSalingProducts,
                new ResultCallback() {
                    @Override
                    public void success() {
                        AppLogger.getInstance().log("checkout补拆包：拆包第", fromIndex + 1, "/", products.size(), "成功");
                        unpackFrom(products, fromIndex + 1,
                                allProducts, allSalingProducts, callback);
                    }

                    @Override
                    public void error(String msg) {
                        // 首个失败立即停止
                        AppLogger.getInstance().log("checkout补拆包：拆包第", fromIndex + 1, "/", products.size(),
                                "失败，msg=", msg);
                        // The caller receives only this first failure's message. Later candidates
                        // are never requested, and stock already applied by earlier successes
                        // stays in the lists.
                        callback.error(msg);
                    }
                });
    }

    /**
     * 库存不足时的补拆包入口。
     *
     * <p>执行步骤：</p>
     * <ol>
     *   <li>过滤 allProducts，得到可补拆包商品</li>
     *   <li>命中为空 → 返回 false</li>
     *   <li>命中非空 → 逐包调用 requestUnpack</li>
     * </ol>
     *
     * @param msg                       checkStock 失败返回的消息字符串
     * @param allProducts              购物车完整商品列表（含所有商品，不止可补拆包商品）
     * @param allSalingProducts           销售中商品列表
     * @param callback                  所有拆包完成（或失败）后的回调
     * @return 若找到可补拆包商品并启动请求返回 true；否则返回 false（调用方应直接提示用户）
     */
    public static boolean checkStockAndUnpack(
            final String msg,
            final List<Product> allProducts,
            final List<Product> allSalingProducts,
            final ResultCallback callback) {

        // 1) 纯过滤：根据 msg + allProducts 找出可补拆包商品
        List<Product> productsCanUnpack = filterUnpackCandidates(msg, allProducts);
        // Only the size and contents of the candidate list are logged. Filtering has no side
        // effects, so this call touches no stock.
        AppLogger.getInstance().log("checkout补拆包：库存校验失败，msg=", msg,
                ", 命中可拆包小件数=", productsCanUnpack.size(),
                ", products=", describeProducts(productsCanUnpack));

        // 2) 过滤后为空 → 无可用拆包，返回 false
        if (ListUtils.isEmpty(productsCanUnpack)) {
            // callback is not called on this path; the false return is the only signal.
            return false;
        }

        // 3) 过滤后非空 → 有可拆包商品，启动递归拆包
        unpackFrom(productsCanUnpack, 0,
                allProducts, allSalingProducts,
                callback);
        // true means the chain has started, not that it finished. The outcome arrives later
        // through callback.success or callback.error.
        return true;
    }

    /**
     * Each response is applied to allSalingProducts and then to allProducts. Every line with a
     * matching uid is updated, and responses that match no line are ignored.
     */
    private static void applyResponses(
            List<SdkCaseProductResponse> responses,
            List<Product> allProducts,
            List<Product> allSalingProducts) {
        if (ListUtils.isEmpty(responses)) {
            return;
        }

        // If several responses carry the same uid, the later one wins, because each overwrites
        // stock and buyPrice.
        for (SdkCaseProductResponse response : responses) {
            applyResponse(response, allSalingProducts);
            applyResponse(response, allProducts);
        }
    }

    /**
     * Both stock and buyPrice of every matching line are overwritten. Null responses, null lines
     * and lines without an SdkProduct are passed over.
     */
    private static void applyResponse(SdkCaseProductResponse response, List<Product> products) {
        if (ListUtils.isEmpty(products)) {
            return;
        }

        for (Product product : products) {
            if (response != null
                    && product != null
                    && product.getSdkProduct() != null) {
                if (response.getProductUid() == product.getSdkProduct().getUid()) {
                    AppLogger.getInstance().log("checkout补拆包：更新购物车内存库存，product=",
                            describeProduct(product),
                            ", newStock=", response.getStock(),
                            ", buyPrice=", response.getBuyPrice());
                    product.getSdkProduct().setStock(response.getStock());
                    product.getSdkProduct().setBuyPrice(response.getBuyPrice());
                }
            }
        }
    }

    /**
     * Each row is written through updateCaseResult, and an affected count above 0 is logged as
     * true. A row that updates nothing is only logged, and the loop goes on to the rest.
     */
    public static void saveCaseResults(List<SdkCaseProductResponse> result){
        // 逐条写入拆包结果并记录日志
        for (SdkCaseProductResponse item : result) {
            boolean res = ProductDataManager.getInstance().updateCaseResult(item) > 0;
            AppLog.log("chl", "case result = " + res);
        }
    }
}
