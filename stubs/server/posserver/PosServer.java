package posserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the POS back end (the hosts of ApiConfig and DiningCarApi.baseUrl): the JDK's HTTP
 * server keeping each account's data in memory and answering every call from it. Replies are
 * {"status":"success","result":...} or {"status":"error","messages":[...]}; an unknown path is a
 * 404, a body that is neither JSON nor encrypted by a known account (the update query) a 400;
 * update APKs and the pictures the pads put up (pos/v1/image/upload) are fetched by GET at
 * files/NAME. The cloud ERP's signed calls (cloud-erp/...) name their account in a header.
 *
 * <p>Run alone: {@code mvn -B -q test-compile exec:java -Dexec.mainClass=posserver.PosServer
 * -Dexec.classpathScope=test [-Dpos.port=PORT]} (port 8080 by default, the app's default
 * server setting). Tests start it in-process with {@link #start(int)} on a free port (0).
 */
public class PosServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer http;
    private final Map<String, Function<JsonObject, JsonElement>> routes = new HashMap<>();
    private final Map<String, Store> stores = new HashMap<>();
    /** Published app versions: edition -> {number, url (its APK, when put up)}. */
    private final Map<String, JsonObject> versions = new HashMap<>();
    /** Files put up (update APKs, pictures at images/NAME), served by GET at files/NAME. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Rules of trace events the devices are not to report. */
    private final JsonArray traceBlacklist = new JsonArray();

    /** One account's data. */
    private static class Store {
        /** The account's password: the key of the calls it sends encrypted. */
        String password;
        /** Updates set for the account, by client type: {edition, url, expiredDateTime, quiet, news}. */
        final Map<String, JsonObject> userUpdates = new HashMap<>();
        final Map<Long, JsonObject> diningOrders = new LinkedHashMap<>();
        final Map<Long, JsonObject> produceOrders = new LinkedHashMap<>();
        final Map<Long, BigDecimal> stock = new HashMap<>();
        /** Case rules: {uid, caseProductUid, caseItemProductUid, caseItemProductQuantity}. */
        final List<JsonObject> caseRules = new ArrayList<>();
        final Map<Long, Integer> shelfLifeMinutes = new HashMap<>();
        final List<JsonObject> leftoverLogs = new ArrayList<>();
        /** The account's cashiers (uid, jobNumber, name, password, authorities). */
        final List<JsonObject> cashiers = new ArrayList<>();
        /** Log uploads from devices. */
        final List<JsonObject> clientLogs = new ArrayList<>();
        final List<JsonObject> stockTakings = new ArrayList<>();
        /** Online payments of the dining cars: {dateTime, amount}. */
        final List<JsonObject> onlinePayments = new ArrayList<>();
        /** The account's rows of each sync entity (SyncProduct, SyncCategory, ...), by entity name. */
        final Map<String, List<JsonObject>> syncRows = new HashMap<>();
        long nextItemId = 1;
        /** Notices of the back end to the store (message center). */
        final List<JsonObject> messageNotifies = new ArrayList<>();
        /** Shifts handed over: {cashierUid, jobNumber, loginDatetime, logoutDatetime, ticketCount, saleAmount, payments}. */
        final List<JsonObject> handovers = new ArrayList<>();
        /** Sales tickets by their sn. */
        final Map<String, JsonObject> tickets = new HashMap<>();
        /**
         * Birthdays by kind (customer, baby, pet, lunar): records with "birthday" yyyy-MM-dd; a
         * lunar one holds the solar date its lunar birthday falls on this year.
         */
        final Map<String, List<JsonObject>> birthdays = new HashMap<>();
        /** Cycle products and tickets due again: records with "nextConsumptionTime". */
        final List<JsonObject> remindItems = new ArrayList<>();
        final List<JsonObject> remindTickets = new ArrayList<>();
        /** Notifications: records with "createdDatetime". */
        final List<JsonObject> notifications = new ArrayList<>();
        /** Customer recharges by their uid (the payment id), and each customer's balance. */
        final Map<String, JsonObject> recharges = new LinkedHashMap<>();
        final Map<Long, BigDecimal> customerMoney = new HashMap<>();
        /** Customers' shopping cards: {uid, customerUid, shoppingCardRuleUid, name, balance}. */
        final List<JsonObject> shoppingCards = new ArrayList<>();
        /** Customers' subsidies, by customer uid: {subsidyRuleUid, remainsSubsidyAmount} each. */
        final Map<Long, List<JsonObject>> subsidies = new HashMap<>();
        /** Products the customers deposited, by customer uid: {uid, productUid, quantity} each. */
        final Map<Long, List<JsonObject>> productDeposits = new HashMap<>();
        /** Subsidy payments taken, by paymentId: {paymentId, customerUid, subsidyRuleUid, amount}. */
        final Map<String, JsonObject> subsidyPayments = new LinkedHashMap<>();
        /** Stock documents sent out (flow-outs), oldest first, as sent. */
        final List<JsonObject> flowOuts = new ArrayList<>();
        /** Unified (scan) payments by paymentId: {paymentId, totalAmount, paymethod, businessType, status}. */
        final Map<String, JsonObject> scanPayments = new LinkedHashMap<>();
        /**
         * Promotion coupon codes by code: {uid (the coupon's), name, promotionCouponCode,
         * sellingPrice, clientSalable, promotionCouponCodeState (1 active: sold), startDate, endDate}.
         */
        final Map<String, JsonObject> couponCodes = new LinkedHashMap<>();
        /** Coupon sales as sent (items of code and price, totalAmount, payType). */
        final List<JsonObject> couponSales = new ArrayList<>();
    }

    /** A refused call: answered as {"status":"error"} with this message (and error code and result, when given). */
    private static class Refused extends RuntimeException {
        final Integer errorCode;
        final JsonElement result;

        Refused(String message) {
            this(message, null, null);
        }

        Refused(String message, Integer errorCode, JsonElement result) {
            super(message);
            this.errorCode = errorCode;
            this.result = result;
        }
    }

    private PosServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        routes.put("pos/v1/diningcard/addDiningCardOrder", this::addDiningOrder);
        routes.put("pos/v1/diningcard/queryDiningCardOrderPage", this::queryDiningOrders);
        routes.put("pos/v1/diningcard/updateDiningCardOrderItemBackQuantity", this::updateBackQuantities);
        routes.put("pos/v1/diningcard/updateDiningCardOrder", this::settleDiningOrder);
        routes.put("dining/car/totalAmount", this::onlineTotal);
        routes.put("pos/v1/Kitchen/produceIngoreStock", this::produce);
        routes.put("pos/v1/Kitchen/cancelKitchenProduceOrder", this::cancelProduce);
        routes.put("cloud-erp/shop/production/intervals", this::productionIntervals);
        routes.put("cloud-erp/shop/production/loadProductionItemIntervals", this::productionItems);
        routes.put("pos/v1/image/upload", p -> {
            String path = text(p, "path");
            if (path == null || !path.startsWith("/files/images/") || text(p, "image") == null) {
                throw new Refused("缺少参数 path/image");
            }
            files.put(path.substring("/files/".length()), Base64.getDecoder().decode(text(p, "image")));
            return null;
        });
        routes.put("pos/v1/kitchen/addLeftoverFoodHandingLog", this::addLeftoverLog);
        routes.put("pos/v1/kitchen/queryExpiredByProductionDate", this::queryExpired);
        routes.put("pos/v1/product/estimateProductStock", this::estimateStock);
        routes.put("pos/v1/product/queryStockByProductUids", this::queryStock);
        routes.put("auth/pad/stocktaking/add/", this::stockTaking);
        routes.put("version/get/", this::latestVersion);
        routes.put("pos/v1/version/queryLatestUserUpdateVersion", p -> store(p).userUpdates.get(text(p, "clientType")));
        routes.put("pos/v1/cashier/authorize", this::authorizeCashier);
        routes.put("pos/v1/log/upload", p -> {
            store(p).clientLogs.add(p.deepCopy());
            return null;
        });
        routes.put("data_report/blacklist", this::traceBlacklist);
        routes.put("pos/v1/sync/sync", this::sync);
        routes.put("pos/v1/Message/MessageNotifyList", p -> array(store(p).messageNotifies));
        routes.put("pos/v1/ticket/queryTicketDetails", this::ticketDetails);
        routes.put("pos/v1/ticket/uploadTickets", this::uploadTickets);
        routes.put("pos/v1/cashier/handover", this::handover);
        routes.put("pos/v1/customer/queryBirthdayCustomers", p -> birthdays(p, "customer"));
        routes.put("pos/v1/customerBaby/queryBirthdayCustomerBabyDtos", p -> birthdays(p, "baby"));
        routes.put("pos/v1/customer/queryBirthdayCustomerPetDtos", p -> birthdays(p, "pet"));
        routes.put("pos/v1/customer/queryLunarBirthdayCustomers", p -> birthdays(p, "lunar"));
        routes.put("pos/v1/cycleProduct/queryNeedRemindItems", p -> due(p, store(p).remindItems, "items"));
        routes.put("pos/v1/ticket/queryNeedRemindTickets", p -> due(p, store(p).remindTickets, "tickets"));
        routes.put("pos/v1/notifiCation/queryNotifiCations", this::notifications);
        routes.put("pos/v1/product/unPackByNeedStock", this::unpackByNeedStock);
        routes.put("pos/v1/product/packProduct", this::packProduct);
        routes.put("pos/v1/product/unpackManually", this::unpackManually);
        routes.put("pos/v1/ticket/queryTicketsByUids", this::queryTickets);
        routes.put("pos/v1/ticket/addGratuity", this::addGratuity);
        routes.put("auth/pad/customer/recharge/", this::customerRecharge);
        routes.put("pos/v1/UnifiedPayment/PosScanClient", this::scanPay);
        routes.put("pos/v1/UnifiedPayment/cancel", this::cancelScanPay);
        routes.put("pos/v1/promotionCoupon/queryPromotionCouponByCode", p -> {
            JsonObject code = store(p).couponCodes.get(text(p, "promotionCouponCode"));
            if (code == null) {
                throw new Refused("券码不存在");
            }
            return code.deepCopy();
        });
        routes.put("pos/v1/promotionCoupon/queryPromotionCouponCodes", p -> {
            long couponUid = uid(p, "promotionCouponUid");
            List<JsonObject> codes = new ArrayList<>();
            for (JsonObject code : store(p).couponCodes.values()) {
                if (code.get("uid").getAsLong() == couponUid && code.get("promotionCouponCodeState").getAsInt() == 0) {
                    codes.add(code);
                }
            }
            return array(codes);
        });
        routes.put("pos/v1/promotionCoupon/sellPromotionCoupons", this::sellCoupons);
        routes.put("pos/v1/customer/querySubsidyAmountStatitis", p -> {
            JsonObject statitis = new JsonObject();
            statitis.add("subsidyAmountStatitis", array(store(p).subsidies.getOrDefault(uid(p, "customerUid"), new ArrayList<>())));
            return statitis;
        });
        routes.put("pos/v1/customer/subsidyPay", this::subsidyPay);
        routes.put("pos/v1/customer/queryProductDeposits",
                p -> array(store(p).productDeposits.getOrDefault(uid(p, "customerUid"), new ArrayList<>())));
        routes.put("pos/v1/stockflow/flowOut", this::flowOut);
        routes.put("pos/v1/customer/queryShoppingCards", p -> {
            long customerUid = uid(p, "customerUid");
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject card : store(p).shoppingCards) {
                if (card.get("customerUid").getAsLong() == customerUid) {
                    cards.add(card);
                }
            }
            return array(cards);
        });
    }

    /** Starts a server on the loopback address; port 0 picks a free one. */
    public static PosServer start(int port) throws IOException {
        PosServer server = new PosServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("pos.port", 8080);
        PosServer server = start(port);
        System.out.println("Stand-in POS server at " + server.url());
    }

    /** The address the app's server setting takes, ending with '/'. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // What the back end learns from elsewhere than this app (the online payment service, the
    // product catalogue, the release service).

    public synchronized void addOnlinePayment(String account, String dateTime, BigDecimal amount) {
        JsonObject payment = new JsonObject();
        payment.addProperty("dateTime", dateTime);
        payment.addProperty("amount", amount);
        store(account).onlinePayments.add(payment);
    }

    public synchronized void setShelfLife(String account, long productUid, int minutes) {
        store(account).shelfLifeMinutes.put(productUid, minutes);
    }

    /**
     * Stores rows of a sync entity (its fields as the back end keeps them); a row with the uid of
     * one held replaces it.
     */
    public synchronized void putSyncRows(String account, String entityName, JsonArray rows) {
        List<JsonObject> held = store(account).syncRows.computeIfAbsent(entityName, e -> new ArrayList<>());
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            held.removeIf(old -> row.has("uid") && row.get("uid").equals(old.get("uid")));
            held.add(row);
        }
    }

    public synchronized void setStock(String account, long productUid, BigDecimal stock) {
        store(account).stock.put(productUid, stock);
    }

    public synchronized BigDecimal getStock(String account, long productUid) {
        return store(account).stock.get(productUid);
    }

    /** The account's produce orders (each with its state: 0 produced, 1 cancelled), oldest first. */
    public synchronized List<JsonObject> getProduceOrders(String account) {
        return new ArrayList<>(store(account).produceOrders.values());
    }

    /** The account's leftover logs as sent (uid, cashierUid, logItems), oldest first. */
    public synchronized List<JsonObject> getLeftoverLogs(String account) {
        return new ArrayList<>(store(account).leftoverLogs);
    }

    /** The account's stocktakings as sent (with their submitType), oldest first. */
    public synchronized List<JsonObject> getStockTakings(String account) {
        return new ArrayList<>(store(account).stockTakings);
    }

    /** A case rule: one case product caseProductUid holds quantity of the small item caseItemProductUid. */
    public synchronized void putCaseRule(String account, long ruleUid, long caseProductUid, long caseItemProductUid, BigDecimal quantity) {
        JsonObject rule = new JsonObject();
        rule.addProperty("uid", ruleUid);
        rule.addProperty("caseProductUid", caseProductUid);
        rule.addProperty("caseItemProductUid", caseItemProductUid);
        rule.addProperty("caseItemProductQuantity", quantity);
        store(account).caseRules.add(rule);
    }

    /** The ticket held with this sn, or null. */
    public synchronized JsonObject ticket(String account, String sn) {
        return store(account).tickets.get(sn);
    }

    /** A product the customer deposited: {uid, productUid, quantity}. */
    public synchronized void putProductDeposit(String account, long customerUid, JsonObject deposit) {
        store(account).productDeposits.computeIfAbsent(customerUid, c -> new ArrayList<>()).add(deposit.deepCopy());
    }

    /** A subsidy rule's amount the customer may still pay with. */
    public synchronized void putSubsidy(String account, long customerUid, long subsidyRuleUid, BigDecimal remains) {
        JsonObject subsidy = new JsonObject();
        subsidy.addProperty("subsidyRuleUid", subsidyRuleUid);
        subsidy.addProperty("remainsSubsidyAmount", remains);
        List<JsonObject> held = store(account).subsidies.computeIfAbsent(customerUid, c -> new ArrayList<>());
        held.removeIf(old -> old.get("subsidyRuleUid").getAsLong() == subsidyRuleUid);
        held.add(subsidy);
    }

    /** What is left of the customer's subsidy rule, or null. */
    public synchronized BigDecimal getSubsidy(String account, long customerUid, long subsidyRuleUid) {
        for (JsonObject subsidy : store(account).subsidies.getOrDefault(customerUid, new ArrayList<>())) {
            if (subsidy.get("subsidyRuleUid").getAsLong() == subsidyRuleUid) {
                return subsidy.get("remainsSubsidyAmount").getAsBigDecimal();
            }
        }
        return null;
    }

    /** The flow-outs sent, oldest first. */
    public synchronized List<JsonObject> getFlowOuts(String account) {
        return new ArrayList<>(store(account).flowOuts);
    }

    /** A cashier of the account, who can sign and authorise with the password. */
    public synchronized void addCashier(String account, long uid, String jobNumber, String password, long... authorities) {
        JsonObject cashier = new JsonObject();
        cashier.addProperty("uid", uid);
        cashier.addProperty("jobNumber", jobNumber);
        cashier.addProperty("password", password);
        JsonArray auths = new JsonArray();
        for (long authority : authorities) {
            auths.add(authority);
        }
        cashier.add("authorities", auths);
        store(account).cashiers.add(cashier);
    }

    /** The logs the account's devices uploaded, oldest first. */
    public synchronized List<JsonObject> getClientLogs(String account) {
        return new ArrayList<>(store(account).clientLogs);
    }

    /** The account's password, with which it encrypts some calls (the update query). */
    public synchronized void setPassword(String account, String password) {
        store(account).password = password;
    }

    /** Puts up a file (an update's APK) and gives its address. */
    public synchronized String publishFile(String name, byte[] content) {
        files.put(name, content.clone());
        return url() + "files/" + name;
    }

    /**
     * Sets the update the account's devices of this client type are offered: edition (version
     * code), until when, forced (quiet 1), the APK's address and what it brings.
     */
    public synchronized void setUserUpdate(String account, String clientType, String edition, String expiredDateTime,
                                           int quiet, String url, String news) {
        JsonObject update = new JsonObject();
        update.addProperty("edition", edition);
        update.addProperty("expiredDateTime", expiredDateTime);
        update.addProperty("quiet", quiet);
        update.addProperty("url", url);
        update.addProperty("news", news);
        store(account).userUpdates.put(clientType, update);
    }

    public synchronized void publishVersion(String edition, String number) {
        publishVersion(edition, number, null);
    }

    public synchronized void publishVersion(String edition, String number, String url) {
        JsonObject version = new JsonObject();
        version.addProperty("number", number);
        version.addProperty("url", url);
        versions.put(edition, version);
    }

    /**
     * A trace blacklist rule (traceName, deviceId, version, buildNum, validFrom, validUntil; an
     * absent field matches any).
     */
    public synchronized void addTraceBlacklistRule(JsonObject rule) {
        traceBlacklist.add(rule.deepCopy());
    }

    /**
     * What the back end holds for the store's message center: kind is "notify", "ticket",
     * "birthday:customer|baby|pet|lunar", "remindItem", "remindTicket" or "notification".
     */
    public synchronized void addMessageRecord(String account, String kind, JsonObject record) {
        Store store = store(account);
        JsonObject copy = record.deepCopy();
        if (kind.equals("notify")) {
            store.messageNotifies.add(copy);
        } else if (kind.equals("ticket")) {
            store.tickets.put(text(copy, "sn"), copy);
        } else if (kind.startsWith("birthday:")) {
            store.birthdays.computeIfAbsent(kind.substring(9), k -> new ArrayList<>()).add(copy);
        } else if (kind.equals("remindItem")) {
            store.remindItems.add(copy);
        } else if (kind.equals("remindTicket")) {
            store.remindTickets.add(copy);
        } else if (kind.equals("notification")) {
            store.notifications.add(copy);
        } else {
            throw new IllegalArgumentException(kind);
        }
    }

    /** A promotion coupon code the back end holds (fields as couponCodes keeps them). */
    public synchronized void putCouponCode(String account, JsonObject code) {
        store(account).couponCodes.put(text(code, "promotionCouponCode"), code.deepCopy());
    }

    /** The coupon code held, with its state, or null. */
    public synchronized JsonObject couponCode(String account, String code) {
        JsonObject held = store(account).couponCodes.get(code);
        return held == null ? null : held.deepCopy();
    }

    /** The coupon sales held, in the order they came. */
    public synchronized List<JsonObject> getCouponSales(String account) {
        return new ArrayList<>(store(account).couponSales);
    }

    /** A shopping card the back end holds for a customer. */
    public synchronized void putShoppingCard(String account, JsonObject card) {
        store(account).shoppingCards.add(card.deepCopy());
    }

    /** The customer recharges held, in the order they came. */
    public synchronized List<JsonObject> getRecharges(String account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store(account).recharges.values()) {
            out.add(r.deepCopy());
        }
        return out;
    }

    public synchronized BigDecimal getCustomerMoney(String account, long customerUid) {
        return store(account).customerMoney.getOrDefault(customerUid, BigDecimal.ZERO);
    }

    /**
     * A customer recharge: rechargeMoney paid (more than 0) and giftMoney given go onto the
     * customer's balance. Its uid is the payment's id: the same recharge sent again is answered
     * as it was, not booked twice.
     */
    private JsonElement customerRecharge(JsonObject p) {
        Store store = store(p);
        String uid = text(p, "uid");
        if (uid == null) {
            throw new Refused("缺少参数 uid");
        }
        JsonObject held = store.recharges.get(uid);
        if (held != null) {
            return held;
        }
        long customerUid = uid(p, "customerUid");
        BigDecimal money = new BigDecimal(text(p, "rechargeMoney"));
        BigDecimal gift = text(p, "giftMoney") == null ? BigDecimal.ZERO : new BigDecimal(text(p, "giftMoney"));
        if (money.signum() <= 0 || gift.signum() < 0) {
            throw new Refused("充值金额错误");
        }
        JsonObject recharge = p.deepCopy();
        recharge.remove("account");
        BigDecimal balance = store.customerMoney.getOrDefault(customerUid, BigDecimal.ZERO).add(money).add(gift);
        store.customerMoney.put(customerUid, balance);
        recharge.addProperty("balance", balance);
        store.recharges.put(uid, recharge);
        return recharge;
    }

    /**
     * A scan payment of the customer's code: refused without a code; a recharge's payment
     * (businessType customerrecharge) books the recharge its extraData holds.
     */
    private JsonElement scanPay(JsonObject p) {
        Store store = store(p);
        String paymentId = text(p, "paymentId");
        if (paymentId == null) {
            throw new Refused("缺少参数 paymentId");
        }
        if (text(p, "code") == null || text(p, "code").isEmpty()) {
            throw new Refused("付款码为空");
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("paymentId", paymentId);
        payment.addProperty("totalAmount", text(p, "totalAmount"));
        payment.addProperty("paymethod", text(p, "paymethod"));
        payment.addProperty("businessType", text(p, "businessType"));
        payment.addProperty("status", "paid");
        if ("customerrecharge".equals(text(p, "businessType"))) {
            JsonObject recharge = JsonParser.parseString(text(p, "extraData")).getAsJsonObject();
            recharge.addProperty("account", text(p, "account"));
            customerRecharge(recharge);
        }
        store.scanPayments.put(paymentId, payment);
        return payment;
    }

    /** Cancels a scan payment: the answer says whether it had been paid (then it stays paid). */
    private JsonElement cancelScanPay(JsonObject p) {
        JsonObject payment = store(p).scanPayments.get(text(p, "paymentId"));
        JsonObject result = new JsonObject();
        result.addProperty("payed", payment != null && "paid".equals(text(payment, "status")));
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Function<JsonObject, JsonElement> route = routes.get(path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring("files/".length()));
            }
            if (file == null) {
                send(exchange, 404, "no such file: /" + path);
            } else {
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
            }
            return;
        }
        if (route == null || !"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "no such call: " + exchange.getRequestMethod() + " /" + path);
            return;
        }
        JsonObject params;
        try {
            params = JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            params = decrypt(body);
            if (params == null) {
                send(exchange, 400, "body is not a JSON object");
                return;
            }
        }
        if (!params.has("account") && exchange.getRequestHeaders().containsKey("account")) {
            params.addProperty("account", exchange.getRequestHeaders().getFirst("account"));
        }
        JsonObject reply = new JsonObject();
        try {
            JsonElement result;
            synchronized (this) {
                result = route.apply(params);
            }
            reply.addProperty("status", "success");
            reply.add("result", result == null ? JsonNull.INSTANCE : result);
        } catch (Refused e) {
            reply.addProperty("status", "error");
            JsonArray messages = new JsonArray();
            messages.add(e.getMessage());
            reply.add("messages", messages);
            if (e.errorCode != null) {
                reply.addProperty("errorCode", e.errorCode);
            }
            if (e.result != null) {
                reply.add("result", e.result);
            }
        }
        send(exchange, 200, GSON.toJson(reply));
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A body encrypted by an account (AES under its password's MD5, Base64): read with the password
     * of the account it names; null when no account's password reads it.
     */
    private synchronized JsonObject decrypt(String body) {
        for (Map.Entry<String, Store> entry : stores.entrySet()) {
            if (entry.getValue().password == null) {
                continue;
            }
            try {
                byte[] key = MessageDigest.getInstance("MD5").digest(entry.getValue().password.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                String json = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
                JsonObject params = JsonParser.parseString(json).getAsJsonObject();
                if (entry.getKey().equals(text(params, "account"))) {
                    return params;
                }
            } catch (GeneralSecurityException | IllegalArgumentException | JsonParseException | IllegalStateException e) {
                // Not this account's key.
            }
        }
        return null;
    }

    private Store store(String account) {
        return stores.computeIfAbsent(account == null ? "" : account, a -> new Store());
    }

    private Store store(JsonObject params) {
        return store(text(params, "account"));
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonObject()) {
            throw new Refused("缺少参数 " + name);
        }
        return e.getAsJsonObject();
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) {
            throw new Refused("缺少参数 " + name);
        }
        return e.getAsJsonArray();
    }

    private static long uid(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            throw new Refused("缺少参数 " + name);
        }
        return e.getAsLong();
    }

    /** Pages count from 1; a page number below 1 means the first page. */
    private static JsonArray page(List<JsonObject> rows, JsonObject params) {
        int pageSize = params.has("pageSize") ? params.get("pageSize").getAsInt() : rows.size();
        int page = params.has("currentPage") ? Math.max(1, params.get("currentPage").getAsInt()) : 1;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * pageSize; i < rows.size() && i < page * pageSize; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static boolean within(String dateTime, String start, String end) {
        return dateTime != null && dateTime.compareTo(start) >= 0 && dateTime.compareTo(end) <= 0;
    }

    // Dining-car orders

    private JsonElement addDiningOrder(JsonObject params) {
        Store store = store(params);
        JsonObject dto = object(params, "orderDto");
        long uid = uid(dto, "uid");
        if (store.diningOrders.containsKey(uid)) {
            throw new Refused("出库单已存在：" + uid);
        }
        JsonArray items = array(dto, "items");
        if (items.size() == 0) {
            throw new Refused("出库单没有商品");
        }
        JsonObject order = new JsonObject();
        order.addProperty("uid", uid);
        order.add("userId", dto.get("userId"));
        order.add("orderNo", dto.get("orderNo"));
        order.add("createDateTime", dto.get("createDateTime"));
        for (String total : new String[]{"totalReceivable", "cashTotalAmount", "onlinePaymentTotalAmount",
                "totalReceipts", "gap"}) {
            order.add(total, JsonNull.INSTANCE);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : items) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("id", store.nextItemId++);
            rows.add(row);
        }
        order.add("items", rows);
        store.diningOrders.put(uid, order);
        return null;
    }

    private JsonElement queryDiningOrders(JsonObject params) {
        String start = text(params, "startDateTime");
        String end = text(params, "endDateTime");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store(params).diningOrders.values()) {
            if (within(text(order, "createDateTime"), start, end)) {
                found.add(0, order);
            }
        }
        JsonObject pages = new JsonObject();
        pages.add("diningCarOrders", page(found, params));
        return pages;
    }

    private JsonObject diningOrder(Store store, long uid) {
        JsonObject order = store.diningOrders.get(uid);
        if (order == null) {
            throw new Refused("出库单不存在：" + uid);
        }
        return order;
    }

    private JsonElement updateBackQuantities(JsonObject params) {
        JsonObject order = diningOrder(store(params), uid(params, "diningCardOrderUid"));
        JsonArray updates = array(params, "updateItems");
        Map<Long, JsonObject> rows = new HashMap<>();
        for (JsonElement e : order.getAsJsonArray("items")) {
            rows.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : updates) {
            if (!rows.containsKey(uid(e.getAsJsonObject(), "id"))) {
                throw new Refused("出库单没有该明细：" + e.getAsJsonObject().get("id"));
            }
        }
        for (JsonElement e : updates) {
            JsonObject update = e.getAsJsonObject();
            JsonObject row = rows.get(update.get("id").getAsLong());
            for (String field : new String[]{"backQuantity", "backQuantityProductUnitUid", "sellQuantity",
                    "sellQuantityProductUnitUid", "backRemark", "backImageUrl", "backDateTime"}) {
                row.add(field, update.has(field) ? update.get(field) : JsonNull.INSTANCE);
            }
        }
        return null;
    }

    private JsonElement settleDiningOrder(JsonObject params) {
        JsonObject info = object(params, "updateInfo");
        JsonObject order = diningOrder(store(params), uid(info, "diningCardOrderUid"));
        if (order.has("totalReceipts") && !order.get("totalReceipts").isJsonNull()) {
            throw new Refused("出库单已结算：" + order.get("orderNo").getAsString());
        }
        for (String total : new String[]{"totalReceivable", "cashTotalAmount", "onlinePaymentTotalAmount",
                "totalReceipts", "gap"}) {
            order.add(total, info.has(total) ? info.get(total) : JsonNull.INSTANCE);
        }
        return null;
    }

    private JsonElement onlineTotal(JsonObject params) {
        String start = text(params, "startDatetime");
        String end = text(params, "endDatetime");
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject payment : store(params).onlinePayments) {
            if (within(text(payment, "dateTime"), start, end)) {
                total = total.add(payment.get("amount").getAsBigDecimal());
            }
        }
        return GSON.toJsonTree(total);
    }

    // Kitchen

    private JsonElement produce(JsonObject params) {
        Store store = store(params);
        JsonObject dto = object(params, "produceOrderDto");
        long uid = uid(dto, "uid");
        if (store.produceOrders.containsKey(uid)) {
            throw new Refused("生产单已存在：" + uid);
        }
        JsonObject order = dto.deepCopy();
        order.addProperty("state", 0);
        store.produceOrders.put(uid, order);
        return null;
    }

    private JsonElement cancelProduce(JsonObject params) {
        long uid = uid(params, "kitchenProduceOrderUid");
        JsonObject order = store(params).produceOrders.get(uid);
        if (order == null) {
            throw new Refused("生产单不存在：" + uid);
        }
        if (order.get("state").getAsInt() == 1) {
            throw new Refused("生产单已撤销：" + uid);
        }
        order.addProperty("state", 1);
        return null;
    }

    private JsonElement addLeftoverLog(JsonObject params) {
        JsonArray items = array(params, "logItems");
        if (items.size() == 0) {
            throw new Refused("没有报损明细");
        }
        store(params).leftoverLogs.add(params.deepCopy());
        return null;
    }

    private JsonElement queryExpired(JsonObject params) {
        Store store = store(params);
        String start = text(params, "productionStartTime");
        String end = text(params, "productionEndTime");
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
        long now = System.currentTimeMillis();
        List<JsonObject> expired = new ArrayList<>();
        for (JsonObject order : store.produceOrders.values()) {
            if (order.get("state").getAsInt() == 1) {
                continue;
            }
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                long productUid = item.get("productUid").getAsLong();
                String produced = text(item, "produceDatetime");
                Integer shelfLife = store.shelfLifeMinutes.get(productUid);
                if (shelfLife == null || !within(produced, start, end)) {
                    continue;
                }
                long expiry;
                try {
                    expiry = format.parse(produced).getTime() + shelfLife * 60_000L;
                } catch (ParseException ex) {
                    continue;
                }
                if (expiry > now) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("productUid", productUid);
                row.addProperty("productionDate", produced);
                row.addProperty("expiryDate", format.format(new Date(expiry)));
                row.addProperty("currentStock", store.stock.getOrDefault(productUid, BigDecimal.ZERO));
                row.add("produceProductUnitName", item.get("productUnitName"));
                expired.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("result", page(expired, params));
        result.addProperty("totalSize", expired.size());
        return result;
    }

    // The cloud ERP's production intervals (量化备菜时段): the hours of a day holding produce orders.

    /** The hours of planDate in which produce orders were made: {uid "HH", name "HH:00-HH:59"}, earliest first. */
    private JsonElement productionIntervals(JsonObject params) {
        String day = text(params, "planDate") + " ";
        TreeSet<String> hours = new TreeSet<>();
        for (JsonObject order : store(params).produceOrders.values()) {
            String produced = text(order, "produceDatetime");
            if (produced != null && produced.startsWith(day)) {
                hours.add(produced.substring(day.length(), day.length() + 2));
            }
        }
        JsonArray intervals = new JsonArray();
        for (String hour : hours) {
            JsonObject interval = new JsonObject();
            interval.addProperty("uid", hour);
            interval.addProperty("name", hour + ":00-" + hour + ":59");
            intervals.add(interval);
        }
        return intervals;
    }

    /**
     * The items of the produce orders of the shops asked (userIds) made in the interval of
     * planDate, by shop userId; each as sent, with isRemove 1 when its order was cancelled.
     */
    private JsonElement productionItems(JsonObject params) {
        String hour = text(params, "planDate") + " " + text(params, "intervalUid") + ":";
        JsonArray userIds = array(params, "userIds");
        JsonObject byShop = new JsonObject();
        for (JsonObject order : store(params).produceOrders.values()) {
            String produced = text(order, "produceDatetime");
            if (produced == null || !produced.startsWith(hour) || !userIds.contains(order.get("userId"))) {
                continue;
            }
            String shop = text(order, "userId");
            if (!byShop.has(shop)) {
                byShop.add(shop, new JsonArray());
            }
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("isRemove", order.get("state").getAsInt());
                byShop.getAsJsonArray(shop).add(item);
            }
        }
        return byShop;
    }

    // Stock

    /** A subsidy payment: refused above what is left of the rule; a paymentId taken before is not taken again. */
    private JsonElement subsidyPay(JsonObject p) {
        Store store = store(p);
        String paymentId = text(p, "paymentId");
        if (paymentId == null) {
            throw new Refused("缺少参数 paymentId");
        }
        JsonObject held = store.subsidyPayments.get(paymentId);
        if (held != null) {
            return held;
        }
        long customerUid = uid(p, "customerUid");
        long ruleUid = uid(p, "subsidyRuleUid");
        BigDecimal amount = new BigDecimal(text(p, "amount"));
        for (JsonObject subsidy : store.subsidies.getOrDefault(customerUid, new ArrayList<>())) {
            if (subsidy.get("subsidyRuleUid").getAsLong() == ruleUid) {
                BigDecimal remains = subsidy.get("remainsSubsidyAmount").getAsBigDecimal();
                if (amount.signum() <= 0 || amount.compareTo(remains) > 0) {
                    throw new Refused("补贴余额不足");
                }
                subsidy.addProperty("remainsSubsidyAmount", remains.subtract(amount));
                JsonObject payment = p.deepCopy();
                payment.remove("account");
                store.subsidyPayments.put(paymentId, payment);
                return payment;
            }
        }
        throw new Refused("没有补贴");
    }

    /** A flow-out: each line's quantity leaves the stock held. */
    private JsonElement flowOut(JsonObject p) {
        Store store = store(p);
        for (JsonElement e : array(p, "items")) {
            JsonObject item = e.getAsJsonObject();
            long productUid = uid(item, "productUid");
            store.stock.put(productUid, store.stock.getOrDefault(productUid, BigDecimal.ZERO).subtract(item.get("quantity").getAsBigDecimal()));
        }
        JsonObject flowOut = p.deepCopy();
        flowOut.remove("account");
        flowOut.addProperty("uid", store.nextItemId++);
        store.flowOuts.add(flowOut);
        return flowOut;
    }

    private JsonElement estimateStock(JsonObject params) {
        Store store = store(params);
        JsonArray items = array(object(params, "estimateProductDto"), "estimateProducts");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            store.stock.put(uid(item, "productUid"), item.get("takingStock").getAsBigDecimal());
        }
        return null;
    }

    private JsonElement queryStock(JsonObject params) {
        Store store = store(params);
        JsonArray out = new JsonArray();
        for (JsonElement e : array(params, "productUids")) {
            BigDecimal stock = store.stock.get(e.getAsLong());
            if (stock != null) {
                JsonObject row = new JsonObject();
                row.addProperty("productUid", e.getAsLong());
                row.addProperty("stock", stock);
                out.add(row);
            }
        }
        return out;
    }

    // Cases: a case product opened into its small items, or small items packed into cases.

    private static JsonObject caseRule(Store store, String field, long productUid) {
        for (JsonObject rule : store.caseRules) {
            if (rule.get(field).getAsLong() == productUid) {
                return rule;
            }
        }
        return null;
    }

    /** The stock and buy price (from the catalogue's product rows) of each product. */
    private static JsonArray stockRows(Store store, long... productUids) {
        JsonArray out = new JsonArray();
        for (long productUid : productUids) {
            JsonObject row = new JsonObject();
            row.addProperty("productUid", productUid);
            row.addProperty("stock", store.stock.getOrDefault(productUid, BigDecimal.ZERO));
            for (JsonObject product : store.syncRows.getOrDefault("SyncProduct", new ArrayList<>())) {
                if (product.has("uid") && product.get("uid").getAsLong() == productUid && product.has("buyPrice")) {
                    row.add("buyPrice", product.get("buyPrice"));
                }
            }
            out.add(row);
        }
        return out;
    }

    /** Moves cases of a rule: cases > 0 opens them into small items, cases < 0 packs small items. */
    private static void moveCases(Store store, JsonObject rule, BigDecimal cases) {
        long caseUid = rule.get("caseProductUid").getAsLong();
        long smallUid = rule.get("caseItemProductUid").getAsLong();
        BigDecimal perCase = rule.get("caseItemProductQuantity").getAsBigDecimal();
        store.stock.put(caseUid, store.stock.getOrDefault(caseUid, BigDecimal.ZERO).subtract(cases));
        store.stock.put(smallUid, store.stock.getOrDefault(smallUid, BigDecimal.ZERO).add(cases.multiply(perCase)));
    }

    /**
     * Opens as many cases as the small item caseItemProductUid needs to reach
     * atLeastNeedCaseItemProductStock; replies the stock of the small item and the case. No rule:
     * error 5014; too few cases: refused with the stocks as they are.
     */
    private JsonElement unpackByNeedStock(JsonObject params) {
        Store store = store(params);
        long smallUid = uid(params, "caseItemProductUid");
        JsonObject rule = caseRule(store, "caseItemProductUid", smallUid);
        if (rule == null) {
            throw new Refused("拆包规则不存在", 5014, null);
        }
        long caseUid = rule.get("caseProductUid").getAsLong();
        BigDecimal perCase = rule.get("caseItemProductQuantity").getAsBigDecimal();
        BigDecimal need = params.has("atLeastNeedCaseItemProductStock") && !params.get("atLeastNeedCaseItemProductStock").isJsonNull()
                ? params.get("atLeastNeedCaseItemProductStock").getAsBigDecimal() : BigDecimal.ZERO;
        BigDecimal lack = need.subtract(store.stock.getOrDefault(smallUid, BigDecimal.ZERO));
        if (lack.signum() > 0) {
            BigDecimal cases = lack.divide(perCase, 0, java.math.RoundingMode.CEILING);
            if (cases.compareTo(store.stock.getOrDefault(caseUid, BigDecimal.ZERO)) > 0) {
                throw new Refused("大包库存不足", null, stockRows(store, smallUid, caseUid));
            }
            moveCases(store, rule, cases);
        }
        return stockRows(store, smallUid, caseUid);
    }

    /** Packs small items into packToCaseProductQuantity cases of packToCaseProductUid. */
    private JsonElement packProduct(JsonObject params) {
        Store store = store(params);
        JsonObject rule = caseRule(store, "caseProductUid", uid(params, "packToCaseProductUid"));
        if (rule == null) {
            throw new Refused("拆包规则不存在", 5014, null);
        }
        BigDecimal cases = params.get("packToCaseProductQuantity").getAsBigDecimal();
        long smallUid = rule.get("caseItemProductUid").getAsLong();
        if (cases.multiply(rule.get("caseItemProductQuantity").getAsBigDecimal())
                .compareTo(store.stock.getOrDefault(smallUid, BigDecimal.ZERO)) > 0) {
            throw new Refused("小包库存不足");
        }
        moveCases(store, rule, cases.negate());
        return null;
    }

    /** Opens the cases listed in unpackDto.toUnpackItems ({caseProductUid, quantity}). */
    private JsonElement unpackManually(JsonObject params) {
        Store store = store(params);
        for (JsonElement e : array(object(params, "unpackDto"), "toUnpackItems")) {
            JsonObject item = e.getAsJsonObject();
            long caseUid = uid(item, "caseProductUid");
            JsonObject rule = caseRule(store, "caseProductUid", caseUid);
            if (rule == null) {
                throw new Refused("拆包规则不存在", 5014, null);
            }
            BigDecimal cases = item.get("quantity").getAsBigDecimal();
            if (cases.compareTo(store.stock.getOrDefault(caseUid, BigDecimal.ZERO)) > 0) {
                throw new Refused("大包库存不足");
            }
            moveCases(store, rule, cases);
        }
        return null;
    }

    private JsonElement stockTaking(JsonObject params) {
        Store store = store(params);
        JsonObject taking = object(params, "sdkStockTaking");
        JsonArray items = array(taking, "sdkStockTakingItems");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            store.stock.put(uid(item, "productUid"), item.get("newStock").getAsBigDecimal());
        }
        JsonObject record = taking.deepCopy();
        record.add("submitType", params.get("submitType"));
        store.stockTakings.add(record);
        return null;
    }

    // Data sync

    /**
     * Answers each item of the sync definition with the entity's rows that meet its conditions
     * (every field IN its values), limitSize rows from limitStart (all when limitSize is 0), with
     * the fields asked for ("*": all).
     */
    private JsonElement sync(JsonObject params) {
        Store store = store(params);
        JsonArray results = new JsonArray();
        for (JsonElement e : array(object(params, "syncDefinition"), "syncDefinitionItems")) {
            JsonObject item = e.getAsJsonObject();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : store.syncRows.getOrDefault(text(item, "entityName"), new ArrayList<>())) {
                if (meets(row, item.get("condition"))) {
                    found.add(row);
                }
            }
            int start = item.has("limitStart") ? item.get("limitStart").getAsInt() : 0;
            int size = item.has("limitSize") ? item.get("limitSize").getAsInt() : 0;
            int end = size > 0 ? Math.min(found.size(), start + size) : found.size();
            JsonArray rows = new JsonArray();
            for (int i = start; i < end; i++) {
                rows.add(select(found.get(i), item.getAsJsonArray("fields")));
            }
            JsonObject selectResult = new JsonObject();
            selectResult.add("rowResults", rows);
            JsonObject result = new JsonObject();
            result.add("itemId", item.get("itemId"));
            result.add("result", selectResult);
            results.add(result);
        }
        JsonObject data = new JsonObject();
        data.add("syncDefinitionItemExecuteResults", results);
        return data;
    }

    private static boolean meets(JsonObject row, JsonElement condition) {
        if (condition == null || !condition.isJsonObject()
                || !condition.getAsJsonObject().has("multipleValuesConditions")
                || !condition.getAsJsonObject().get("multipleValuesConditions").isJsonArray()) {
            return true;
        }
        for (JsonElement c : condition.getAsJsonObject().getAsJsonArray("multipleValuesConditions")) {
            JsonElement value = row.get(text(c.getAsJsonObject(), "filedName"));
            boolean in = false;
            for (JsonElement allowed : c.getAsJsonObject().getAsJsonArray("values")) {
                in |= value != null && !value.isJsonNull() && sameValue(value.getAsString(), allowed.getAsString());
            }
            if (!in) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return a.equals(b);
        }
    }

    private static JsonObject select(JsonObject row, JsonArray fields) {
        JsonObject out = new JsonObject();
        for (JsonElement f : fields == null ? new JsonArray() : fields) {
            String name = text(f.getAsJsonObject(), "name");
            if ("*".equals(name)) {
                return row.deepCopy();
            }
            if (row.has(name)) {
                out.add(name, row.get(name));
            }
        }
        return out;
    }

    // Versions

    /** The cashier with the job number and password, if he holds the authority; else refused. */
    private JsonElement authorizeCashier(JsonObject params) {
        String jobNumber = text(params, "jobNumber");
        String password = text(params, "password");
        long authorityId = params.get("authorityId").getAsLong();
        for (JsonObject cashier : store(params).cashiers) {
            if (jobNumber.equals(cashier.get("jobNumber").getAsString()) && password.equals(cashier.get("password").getAsString())) {
                // -1 asks for no particular authority: any cashier who signs in authorises.
                for (JsonElement authority : cashier.getAsJsonArray("authorities")) {
                    if (authorityId == -1 || authority.getAsLong() == authorityId) {
                        JsonObject result = cashier.deepCopy();
                        result.remove("password");
                        return result;
                    }
                }
                throw new Refused("该收银员没有此权限");
            }
        }
        throw new Refused("工号或密码错误");
    }

    private JsonElement latestVersion(JsonObject params) {
        return versions.get(text(params, "edition"));
    }

    // Data report

    private JsonElement traceBlacklist(JsonObject params) {
        JsonObject result = new JsonObject();
        result.add("rules", traceBlacklist.deepCopy());
        return result;
    }

    // Message center

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    // Tickets

    private JsonElement queryTickets(JsonObject params) {
        Store store = store(params);
        JsonArray found = new JsonArray();
        for (JsonElement e : array(params, "ticketUids")) {
            for (JsonObject ticket : store.tickets.values()) {
                if (ticket.has("uid") && ticket.get("uid").getAsLong() == e.getAsLong()) {
                    found.add(ticket);
                }
            }
        }
        return found;
    }

    private JsonObject heldTicket(Store store, JsonObject params) {
        JsonObject ticket = null;
        if (params.has("ticketUid")) {
            long uid = uid(params, "ticketUid");
            for (JsonObject t : store.tickets.values()) {
                if (t.has("uid") && t.get("uid").getAsLong() == uid) {
                    ticket = t;
                }
            }
        } else {
            ticket = store.tickets.get(text(params, "ticketSn"));
        }
        if (ticket == null) {
            throw new Refused("单据不存在：" + (params.has("ticketUid") ? params.get("ticketUid") : text(params, "ticketSn")));
        }
        return ticket;
    }

    /** The kind's birthdays falling from today to days-1 days ahead, a page of them. */
    private JsonElement birthdays(JsonObject params, String kind) {
        int days = params.get("days").getAsInt();
        LocalDate today = LocalDate.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store(params).birthdays.getOrDefault(kind, new ArrayList<>())) {
            LocalDate born = LocalDate.parse(text(record, "birthday"));
            LocalDate next = born.withYear(today.getYear());
            if (next.isBefore(today)) {
                next = next.plusYears(1);
            }
            if (ChronoUnit.DAYS.between(today, next) < days) {
                found.add(record);
            }
        }
        JsonObject result = new JsonObject();
        result.add("customers", page(found, params));
        return result;
    }

    /** Records due from nextConsumptionTimeStart to days-1 days after it, a page of them. */
    private JsonElement due(JsonObject params, List<JsonObject> rows, String name) {
        LocalDate start = LocalDate.parse(text(params, "nextConsumptionTimeStart").substring(0, 10));
        String from = start.toString();
        String until = start.plusDays(params.get("days").getAsInt()).toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            String time = text(row, "nextConsumptionTime");
            if (time != null && time.compareTo(from) >= 0 && time.compareTo(until) < 0) {
                found.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add(name, page(found, params));
        return result;
    }

    /** Notifications created at startTime or later. */
    private JsonElement notifications(JsonObject params) {
        String start = text(params, "startTime");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store(params).notifications) {
            if (start == null || text(row, "createdDatetime").compareTo(start) >= 0) {
                found.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("notifications", array(found));
        return result;
    }

    private JsonElement ticketDetails(JsonObject params) {
        return heldTicket(store(params), params);
    }

    /** The tip joins the ticket's total and its cash payment (one is added when there is none). */
    /**
     * Sells coupon codes: every code must be held, salable and not active yet; then all of them
     * become active and the sale is kept. Nothing changes when one is refused.
     */
    private JsonElement sellCoupons(JsonObject params) {
        Store store = store(params);
        List<JsonObject> codes = new ArrayList<>();
        for (JsonElement e : params.getAsJsonArray("items")) {
            String code = text(e.getAsJsonObject(), "promotionCouponCode");
            JsonObject held = store.couponCodes.get(code);
            if (held == null) {
                throw new Refused("券码不存在: " + code);
            }
            if (held.get("clientSalable").getAsInt() == 0 || held.get("promotionCouponCodeState").getAsInt() == 1) {
                throw new Refused("券码不可售: " + code);
            }
            codes.add(held);
        }
        for (JsonObject held : codes) {
            held.addProperty("promotionCouponCodeState", 1);
        }
        store.couponSales.add(params.deepCopy());
        return null;
    }

    private JsonElement addGratuity(JsonObject params) {
        JsonObject ticket = heldTicket(store(params), params);
        BigDecimal gratuity = params.get("gratuity").getAsBigDecimal();
        BigDecimal old = ticket.has("gratuity") && !ticket.get("gratuity").isJsonNull()
                ? ticket.get("gratuity").getAsBigDecimal() : BigDecimal.ZERO;
        ticket.addProperty("gratuity", old.add(gratuity));
        ticket.addProperty("totalAmount", ticket.get("totalAmount").getAsBigDecimal().add(gratuity));
        if (!ticket.has("payments") || ticket.get("payments").isJsonNull()) {
            ticket.add("payments", new JsonArray());
        }
        JsonObject cash = null;
        for (JsonElement e : ticket.getAsJsonArray("payments")) {
            if (e.getAsJsonObject().has("payMethodCode") && e.getAsJsonObject().get("payMethodCode").getAsInt() == 1) {
                cash = e.getAsJsonObject();
            }
        }
        if (cash == null) {
            cash = new JsonObject();
            cash.addProperty("payMethodCode", 1);
            cash.addProperty("payMethod", "现金");
            cash.addProperty("amount", BigDecimal.ZERO);
            ticket.getAsJsonArray("payments").add(cash);
        }
        cash.addProperty("amount", cash.get("amount").getAsBigDecimal().add(gratuity));
        return ticket;
    }

    /** The shifts the account's cashiers handed over, oldest first. */
    public synchronized JsonArray getHandovers(String account) {
        JsonArray list = new JsonArray();
        store(account).handovers.forEach(h -> list.add(h.deepCopy()));
        return list;
    }

    /** The ticket of that sn as uploaded, or null. */
    public synchronized JsonObject getTicket(String account, String sn) {
        JsonObject ticket = store(account).tickets.get(sn);
        return ticket == null ? null : ticket.deepCopy();
    }

    /** Stores the uploaded tickets by sn; a reversal marks the ticket held reversed. */
    private JsonElement uploadTickets(JsonObject params) {
        Store store = store(params);
        boolean reversed = params.has("reversed") && params.get("reversed").getAsBoolean();
        for (JsonElement e : params.getAsJsonArray("tickets")) {
            JsonObject ticket = e.getAsJsonObject();
            String sn = text(ticket, "sn");
            if (sn == null) {
                throw new Refused("小票缺少单号");
            }
            JsonObject held = store.tickets.getOrDefault(sn, ticket.deepCopy());
            held.addProperty("reversed", reversed);
            store.tickets.put(sn, held);
        }
        return null;
    }

    /** Ends a cashier's shift: the shift is recorded; a shift already handed over is refused. */
    private JsonElement handover(JsonObject params) {
        Store store = store(params);
        for (JsonObject h : store.handovers) {
            if (h.get("cashierUid").equals(params.get("cashierUid")) && h.get("loginDatetime").equals(params.get("loginDatetime"))) {
                throw new Refused("该班次已交班");
            }
        }
        JsonObject shift = params.deepCopy();
        shift.remove("account");
        shift.remove("userId");
        store.handovers.add(shift);
        return null;
    }
}
