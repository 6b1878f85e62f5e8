/*
 * Keeps the message badge counts in AppState.messageData current and issues message-related server
 * requests. The refresh methods count rows in local DAOs, while the set methods store counts the
 * caller has already computed. Each request copies ApiConfig.baseParams, adds its own keys and is
 * queued on the app request queue; most requests return results through a response class and tag.
 * fetchNotifyList instead reports through a callback and fills messageNotifies.
 * refreshServiceExpireCount reads messageNotifies, so its type-2 notify only counts after a notify
 * list has been loaded.
 */
package message;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncNotification;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MessageStatus;
import cn.valririo.www.util.JsonParser;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.ServiceExpireVo;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dao.AcceptanceNoticeDao;
import dao.FlowSyncDao;
import dao.MessageStatusDao;
import dao.PriceScheduleDao;
import dao.SelfServiceOrderDao;
import dao.ServiceExpireDao;
import dao.WebOrderDao;

import callback.ResultCallback;

import api.ApiConfig;
import api.ApiRequest;

import config.ConfigStore;

import ram.AppConfig;
import ram.AppState;

import cn.valririo.www.util.GsonUtil;

/**
 * 消息中心管理类
 */

public class MessageCenter {
    /**
     * The total adds the notify list size (only when the feature is enabled), one if any type-2
     * notify exists, and the expire list size. For example, 2 notifies, a type-2 notify and 3
     * expired entries give 6.
     */
    public static void refreshServiceExpireCount() {
        int count = 0;

        if (AppConfig.isServiceExpireEnabled()) {
            List<ServiceExpireVo> notifyList = ServiceExpireDao.instance().getNotifyList();
            count += notifyList.size();
        }

        if (getFirstTypeTwoNotify() != null) {
            count++;
        }

        // The shared serviceExpireList is replaced on every call, whether or not the feature is
        // enabled.
        serviceExpireList = ServiceExpireDao.instance().getExpireList();
        if (ListUtils.isNotEmpty(serviceExpireList)) {
            count += serviceExpireList.size();
        }

        AppState.messageData.setmMsgServiceExpireCount(count);
    }

    /**
     * Returns 0 until messageData exists; phone mode reads a separate total.
     */
    public static int getTotalMessageCount() {
        if (AppState.messageData != null) {
            if (!AppConfig.isPhoneMode) {
                return AppState.messageData.getTotalCount();
            } else {
                return AppState.messageData.getTotalCountForPhone();
            }
        }

        return 0;
    }

    public static void refreshWebOrderCount() {
        int count = 0;
        // Web orders in state 0 or 1 are counted only when webOrderMode is 0; in any other mode
        // the badge is set to 0.
        if (AppConfig.webOrderMode == 0) {
            count = WebOrderDao.instance().count("state==? or state==?", new String[]{"0", "1"});
        }

        AppState.messageData.setmMsgWebOrderCount(count);
    }

    public static void refreshSelfServiceOrderCount() {
        SelfServiceOrderDao dao = SelfServiceOrderDao.instance();
        // Loads every order that has a table name and takes the list size.
        int count = dao.query("restaurantTableName IS NOT NULL", null).size();
        AppState.messageData.setmMsgSelfServiceOrderCount(count);
    }

    public static void refreshFlowSyncCount() {
        // Each of the following count methods counts rows whose flag column is "0".
        int count = FlowSyncDao.instance().count("confirmed=?", new String[]{"0"});
        AppState.messageData.setMsgFlowSyncCount(count);
    }

    public static void refreshPriceScheduleCount() {
        int count = PriceScheduleDao.instance().count("status=?", new String[]{"0"});
        AppState.messageData.setMsgProductPriceScheduleCount(count);
    }

    public static void refreshAcceptanceNoticeCount() {
        int count = AcceptanceNoticeDao.instance().count("status=?", new String[]{"0"});
        AppState.messageData.setmMsgAcceptanceNoticeCount(count);
    }

    /**
     * The set methods store the caller's value as given, with no range check.
     */
    public static void setShelfLifeCount(int count) {
        AppState.messageData.setMsgShelfLifeCount(count);
    }

    public static void setShelfLifeCountInner(int count) {
        AppState.messageData.setMsgShelfLifeCountInner(count);
    }

    public static void setStockCount(int count) {
        AppState.messageData.setMsgStockCount(count);
    }

    public static void setSystemCount(int count) {
        AppState.messageData.setMsgSystemCount(count);
    }

    public static void setBirthdayCount(int count) {
        AppState.messageData.setMsgBirthdayCount(count);
    }

    public static void setBirthdayCountInner(int count) {
        AppState.messageData.setMsgBirthdayCountInner(count);
    }

    public static void setRemindItemsCount(int count) {
        AppState.messageData.setMsgRemindItemsCount(count);
    }

    public static void setRemindTicketsCount(int count) {
        AppState.messageData.setMsgRemindTicketsCount(count);
    }

    /**
     * The count drops by num, and never below 0. For example, count 5 with num 2 gives 3, while
     * count 2 with num 2 gives 0.
     */
    public static void decrementSystemCount(int num) {
        int count = AppState.messageData.getMsgSystemCount();
        if (count > num) {
            count -= num;
            AppState.messageData.setMsgSystemCount(count);
        } else {
            AppState.messageData.setMsgSystemCount(0);
        }
    }


    /**
     * Rewritten by refreshServiceExpireCount each time it runs.
     */
    public static ArrayList<ServiceExpireVo> serviceExpireList = new ArrayList<>(1);
    public static ArrayList<String> pendingNames = new ArrayList<>(1);

    public static void requestTicketDetails(String ticketCode, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/ticket/queryTicketDetails");
        // Copying baseParams keeps per-request keys out of the shared map. The same copy is made
        // in every request below.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("ticketSn", ticketCode);
        ApiRequest getTicketRequest = new ApiRequest(url, params, SdkTicketAdd.class, tag);
        ManagerApp.getRequestQueue().add(getTicketRequest);
    }

    public static int countUnreadNotifications(List<SyncNotification> syncNotifications) {
        // All message statuses are loaded once per call and then scanned for each notification.
        ArrayList<MessageStatus> messageStatuses = MessageStatusDao.instance().query(null, null);

        int count = 0;
        if (ListUtils.isNotEmpty(syncNotifications)) {
            for (SyncNotification syncNotification : syncNotifications) {
                boolean found = false;
                // only the first status with a matching uid decides whether the notification was read
                for (MessageStatus messageStatus : messageStatuses) {
                    if (syncNotification.getUid() == messageStatus.getMsgUid()) {
                        if (messageStatus.getStatus() == 1) {
                            found = true;
                        }
                        break;
                    }
                }

                // A notification is counted as unread unless its first matching status is 1. For
                // example, 3 notifications where only one has status 1 give 2.
                if (found) {
                    continue;
                }

                count++;
            }
        }

        return count;
    }

    /**
     * Filled by onNotifyListResponse and searched by getFirstTypeTwoNotify.
     */
    public static ArrayList<MessageNotify> messageNotifies = new ArrayList<>(8);
    /**
     * Returns the first notify of type 2 in list order, or null when the list is empty or has
     * none.
     */
    public static MessageNotify getFirstTypeTwoNotify() {
        if (ListUtils.isNotEmpty(messageNotifies)) {
            for (MessageNotify messageNotify : messageNotifies) {
                if (messageNotify.getType() == 2) {
                    return messageNotify;
                }
            }
        }

        return null;
    }

    public static void fetchNotifyList(ResultCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/Message/MessageNotifyList");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);

        String requestTag = "pos/v1/Message/MessageNotifyList";
        ApiRequest request = new ApiRequest(url, params, null, requestTag);
        // No response class is given, so the success handler casts the raw response to
        // ApiRespondData.
        request.onSuccess(response -> onNotifyListResponse(callback, (ApiRespondData) response))
                .onError(error -> onNotifyListError(callback, error));
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * When the result is not a success, neither callback method is called.
     */
    private static void onNotifyListResponse(ResultCallback callback, ApiRespondData result) {
        if (result.isSuccess()) {

            // The list is only replaced when the body is non-empty. An empty body keeps the
            // previous list, while a body whose result has no entries clears it.
            if (!TextUtils.isEmpty(result.getRaw())) {
                String jsonResult = JsonParser.getField(result.getRaw(), "result");
                List<MessageNotify> notifyList = GsonUtil.jsonToList(jsonResult, MessageNotify.class);
                messageNotifies.clear();
                if (ListUtils.isNotEmpty(notifyList)) {
                    messageNotifies.addAll(notifyList);
                }
            }

            // When no type-2 notify remains, the notify flag is marked dirty in ConfigStore.
            if (getFirstTypeTwoNotify() == null) {
                ConfigStore.setNotifyDirty(true);
            }

            if (callback != null) {
                callback.success();
            }
        }
    }

    private static void onNotifyListError(ResultCallback callback, VolleyError error) {
        if (callback != null) {
            // The Volley error is turned into a message string for the callback.
            callback.error(ApiRespondData.getVolleyErrorString(error));
        }
    }

    /**
     * Setting 8 maps to 10 days and 9 maps to 15. Any other setting is used as the day count
     * unchanged, so 7 stays 7.
     */
    private static int getBirthdayDays() {
        int daysSetting = ConfigStore.getBirthdayDaysSetting();
        //筛选{8:10天内,9:15天内}
        if (daysSetting == 8) {
            daysSetting = 10;
        } else if (daysSetting == 9) {
            daysSetting = 15;
        }
        return daysSetting;
    }

    /**
     * Setting 7 maps to 10 days, 8 to 15 and 9 to 30. Any other setting gains one day, so 3
     * becomes 4.
     */
    public static int getRemindDays() {
        int daysSetting = ConfigStore.getRemindDaysSetting();
        //筛选{7:10天内,8:15天内,9:30天内}
        if (daysSetting == 7) {
            daysSetting = 10;
        } else if (daysSetting == 8) {
            daysSetting = 15;
        } else if (daysSetting == 9) {
            daysSetting = 30;
        } else {
            daysSetting += 1;
        }
        return daysSetting;
    }

    /**
     * 获取生日顾客列表，按当前配置的生日策略
     */
    public static void requestBirthdayCustomersByDefault(int page, int pageSize, String tag) {
        requestBirthdayCustomers(page, pageSize, tag, null);
    }

    /**
     * The endpoint is first chosen from birthdayType: 5 gives pets, 4 gives babies, and anything
     * else gives customers. A type of 1, 2 or 3 then overrides that choice, and other type values
     * keep it. For example, birthdayType 5 with type 1 queries customers. The days value always
     * comes from getBirthdayDays.
     */
    public static void requestBirthdayCustomers(int page, int pageSize, String tag, Integer type) {
        int days = getBirthdayDays();
        String url;
        int birthdayType = AppConfig.birthdayType;
        if (birthdayType == 5) {
            //宠物生日策略为5
            url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryBirthdayCustomerPetDtos");
        } else if (birthdayType == 4) {
            //宝宝生日策略为4
            url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customerBaby/queryBirthdayCustomerBabyDtos");
        } else {
            url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryBirthdayCustomers");
        }
        //如果有传入type，以传入type来覆盖策略
        if (type != null) {
            switch (type) {
                //客户生日策略为1
                case 1:
                    url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryBirthdayCustomers");
                    break;

                //宝宝生日策略为2
                case 2:
                    url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customerBaby/queryBirthdayCustomerBabyDtos");
                    break;

                //宠物生日策略为3
                case 3:
                    url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryBirthdayCustomerPetDtos");
                    break;

                default:
                    break;
            }
        }

        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("days", days);
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        ApiRequest request = new ApiRequest(url, params, SdkCustomerSearch.class, tag);
        // Birthday lists use the request's standard retry policy.
        request.setRetryPolicy(ApiRequest.retryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void requestLunarBirthdayCustomers(int page, int pageSize, String tag) {
        int days = getBirthdayDays();
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryLunarBirthdayCustomers");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("days", days);
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        ApiRequest request = new ApiRequest(url, params, SdkCustomerSearch.class, tag);
        request.setRetryPolicy(ApiRequest.retryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Days is fixed at 1, and date is sent as the start of the next-consumption window.
     */
    public static void requestNeedRemindItems(int page, int pageSize, String date, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/cycleProduct/queryNeedRemindItems");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("days", 1);
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        params.put("nextConsumptionTimeStart", date);
        ApiRequest request = new ApiRequest(url, params, MessageRemindItemsResult.class, tag);
        request.setRetryPolicy(ApiRequest.retryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Tickets use a fixed 3-day window from the given date.
     */
    public static void requestNeedRemindTickets(int page, int pageSize, String date, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/ticket/queryNeedRemindTickets");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("days", 3);
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        params.put("nextConsumptionTimeStart", date);
        ApiRequest request = new ApiRequest(url, params, CustomerPetReminderResult.class, tag);
        request.setRetryPolicy(ApiRequest.retryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void requestNotifications(String date, PostBackParameter postBackParameter, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/notifiCation/queryNotifiCations");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("startTime", date);
        params.put("postBackParameter", postBackParameter);
        // The tag gets "searchMessage" appended, so listeners must match that combined tag. The
        // long retry policy is used.
        ApiRequest request = new ApiRequest(url, params, MessageResult.class, tag + "searchMessage");
        request.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

}
