/*
 * Serializable stock notification holding a company, a datetime, a uid and a list of items, which
 * can also build a fresh instance from a SyncDefinitionItem. parseFlowOutReturnNotify merges the
 * item's assign and condition expressions, maps them by field name, and routes item lists through
 * helpers that peel off up to four layers of JSON string quoting. When no positive uid turns up,
 * it first tries to read a whole notify from an assign expression's serialized parameter. Failing
 * that, it derives a uid from a digest of the gathered content, then fills in a default datetime
 * and an empty item list.
 */
package cn.valririo.www.vo.notification;

import android.text.TextUtils;

import cn.leapad.valririo.sync.SyncDefinitionItem;
import cn.leapad.valririo.sync.query.Expression;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.DigestUtils;
import cn.valririo.www.util.TimeUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import checkout.stock.DateTextUtils;

public class FlowOutReturnNotify implements Serializable {
    private String company;
    private String datetime;
    private List<FlowOutReturnNotifyItem> items;
    /**
     * A value of zero or below means unset; parseFlowOutReturnNotify treats it as missing and
     * fills it in.
     */
    private long uid;


    /**
     * Element type that parseNotifyItemsFromString reads from JSON through a TypeToken list type.
     */
    public static class FlowOutReturnNotifyItem implements Serializable {
        private String barcode;
        private BigDecimal originalQuantity;
        private String productName;
        private Long productUid;
        private BigDecimal updateStock;

        public String getBarcode() {
            return this.barcode;
        }

        public BigDecimal getOriginalQuantity() {
            return this.originalQuantity;
        }

        public String getProductName() {
            return this.productName;
        }

        public Long getProductUid() {
            return this.productUid;
        }

        public BigDecimal getUpdateStock() {
            return this.updateStock;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setOriginalQuantity(BigDecimal originalQuantity) {
            this.originalQuantity = originalQuantity;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductUid(Long productUid) {
            this.productUid = productUid;
        }

        public void setUpdateStock(BigDecimal updateStock) {
            this.updateStock = updateStock;
        }
    }

    // Derives a stable uid from the notify content when the sync item carries none
    private long buildLocalNotifyUid(SyncDefinitionItem syncDefinitionItem, FlowOutReturnNotify notify) {
        StringBuilder builder = new StringBuilder(256);
        // The fixed prefix and the '|' separators keep adjacent values from running together, so
        // "ab","c" and "a","bc" hash differently.
        builder.append("SyncStockFlowOutReturnNotify|");
        builder.append(notify.getCompany());
        builder.append('|');
        builder.append(notify.getDatetime());
        builder.append('|');
        // The items go in as JSON, so any change to an item's barcode, quantities or stock changes
        // the derived uid.
        builder.append(GsonUtil.toJson(notify.getItems()));
        builder.append('|');
        // Expressions are appended in list order, so the same values in another order give another
        // uid. Condition entries carry "cond:" so they never collide with an assign entry for the
        // same field.
        if (syncDefinitionItem != null) {
            if (ListUtils.isNotEmpty(syncDefinitionItem.getAssignExpressions())) {
                for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
                    if (expression != null && expression.getField() != null) {
                        builder.append(expression.getField().getName());
                        builder.append('=');
                        builder.append(expression.getSerializedParameter());
                        builder.append(';');
                    }
                }
            }
            if (syncDefinitionItem.getCondition() != null && ListUtils.isNotEmpty(syncDefinitionItem.getCondition().getConditionExpressions())) {
                for (Expression conditionExpression : syncDefinitionItem.getCondition().getConditionExpressions()) {
                    if (conditionExpression != null && conditionExpression.getField() != null) {
                        builder.append("cond:");
                        builder.append(conditionExpression.getField().getName());
                        builder.append('=');
                        builder.append(conditionExpression.getSerializedParameter());
                        builder.append(';');
                    }
                }
            }
        }
        String payload = builder.toString();
        try {
            String digest = DigestUtils.digest(payload);
            if (!TextUtils.isEmpty(digest) && digest.length() >= 15) {
                // Fifteen hex digits hold at most 60 bits, so the value always fits in a positive
                // long. A non-hex character throws and falls through to the hash below.
                long digestUid = Long.parseLong(digest.substring(0, 15), 16);
                // Rejects a digest whose first fifteen digits are all zero, since a uid of 0 would
                // count as unset.
                if (digestUid > 0) {
                    return digestUid;
                }
            }
        } catch (Exception e) {
        }
        // Fallback when the digest is unusable; the +1 turns a hash of 0 into uid 1.
        return ((long) Math.abs(payload.hashCode())) + 1;
    }

    /**
     * Returns null for empty or non-numeric text, for example "12a", so the caller leaves the uid
     * at 0.
     */
    private Long getExpressionLong(Expression expression) {
        String text = getExpressionString(expression);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Source precedence is parameter, then final parameter, then serialized parameter. A
     * non-string object is turned into text with String.valueOf.
     */
    private String getExpressionString(Expression expression) {
        if (expression == null) {
            return null;
        }
        Object parameter = expression.getParameter();
        if (parameter != null) {
            return String.valueOf(parameter);
        }
        Object finalParameter = expression.getFinalParameter();
        if (finalParameter != null) {
            return String.valueOf(finalParameter);
        }
        return expression.getSerializedParameter();
    }

    private FlowOutReturnNotify getNotifyByJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A direct parse counts only when it yields a positive uid; anything else goes on to
            // the unwrapping attempt.
            FlowOutReturnNotify notify = GsonUtil.fromJson(json, FlowOutReturnNotify.class);
            if (notify != null && notify.getUid() > 0) {
                return notify;
            }
        } catch (Exception e) {
        }
        try {
            // Handles a notify stored as a JSON string literal, such as "\"{\\\"uid\\\":5}\"",
            // which unwraps to {"uid":5}. That second result is returned without a uid check, so
            // callers test uid themselves.
            String unwrapped = GsonUtil.fromJson(json, String.class);
            if (TextUtils.isEmpty(unwrapped)) {
                return null;
            }
            return GsonUtil.fromJson(unwrapped, FlowOutReturnNotify.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries parameter, final parameter and serialized parameter in that order. Parse errors are
     * swallowed so the next source gets its turn, and the result is an empty list rather than
     * null. The expression must be non-null.
     */
    private List<FlowOutReturnNotifyItem> getNotifyItems(Expression expression) {
        String json;
        Object parameter = expression.getParameter();
        if (parameter != null) {
            try {
                if (parameter instanceof String) {
                    json = (String) parameter;
                } else {
                    // Non-string parameters, for example a list Gson already built, are
                    // re-serialized to JSON so a single string parser handles every source.
                    json = GsonUtil.toJson(parameter);
                }
                List<FlowOutReturnNotifyItem> parsedItems = parseNotifyItemsFromString(json);
                if (parsedItems != null) {
                    return parsedItems;
                }
            } catch (Exception e) {
            }
        }
        Object finalParameter = expression.getFinalParameter();
        if (finalParameter != null) {
            try {
                String finalJson = finalParameter instanceof String ? (String) finalParameter : GsonUtil.toJson(finalParameter);
                List<FlowOutReturnNotifyItem> finalItems = parseNotifyItemsFromString(finalJson);
                if (finalItems != null) {
                    return finalItems;
                }
            } catch (Exception e) {
            }
        }
        String serializedParameter = expression.getSerializedParameter();
        if (!TextUtils.isEmpty(serializedParameter)) {
            List<FlowOutReturnNotifyItem> serializedItems = parseNotifyItemsFromString(serializedParameter);
            if (serializedItems != null) {
                return serializedItems;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Strips string-literal quoting from a scalar value. Example: the text "ACME" with its quotes
     * unwraps to ACME in one round. Null or empty input comes back unchanged, and everything else
     * comes back trimmed.
     */
    private String normalizePlainValue(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String normalized = str.trim();
        // Unwraps at most four quoting layers. It stops early when unwrapping gives empty text or
        // no change, or when Gson rejects the text.
        for (int round = 0; round < 4 && normalized.startsWith("\"") && normalized.endsWith("\""); round++) {
            try {
                String unwrapped = GsonUtil.fromJson(normalized, String.class);
                if (TextUtils.isEmpty(unwrapped) || TextUtils.equals(unwrapped, normalized)) {
                    break;
                }
                normalized = unwrapped;
            } catch (Exception e) {
                break;
            }
        }
        // Strips one quote pair by hand when Gson could not. The length check keeps a lone quote
        // character, which both starts and ends with a quote, from reaching substring(1, 0).
        if (normalized.startsWith("\"") && normalized.endsWith("\"") && normalized.length() >= 2) {
            normalized = normalized.substring(1, normalized.length() - 1);
        }
        // Turns leftover escaped quotes into plain quotes.
        if (normalized.contains("\\\"")) {
            return normalized.replace("\\\"", "\"");
        }
        return normalized;
    }

    private List<FlowOutReturnNotifyItem> parseNotifyItemsFromString(String rawJson) {
        if (TextUtils.isEmpty(rawJson)) {
            return null;
        }
        Type itemListType = new TypeToken<List<FlowOutReturnNotifyItem>>() {
        }.getType();
        String current = rawJson;
        // Each round first tries the text as a list. If that fails, it peels one string-literal
        // layer and tries again, up to four layers deep.
        for (int round = 0; round < 4 && !TextUtils.isEmpty(current); round++) {
            try {
                List<FlowOutReturnNotifyItem> parsed = GsonUtil.getGson().fromJson(current, itemListType);
                if (parsed != null) {
                    return parsed;
                }
            } catch (Exception e) {
            }
            try {
                String unwrapped = GsonUtil.fromJson(current, String.class);
                if (TextUtils.isEmpty(unwrapped) || TextUtils.equals(unwrapped, current)) {
                    break;
                }
                current = unwrapped;
            } catch (Exception e) {
                break;
            }
        }
        // Last attempt runs on the raw input, not the partly unwrapped text, using the looser
        // normalizePlainValue.
        String normalized = normalizePlainValue(rawJson);
        if (!TextUtils.isEmpty(normalized)) {
            try {
                List<FlowOutReturnNotifyItem> normalizedItems = GsonUtil.getGson().fromJson(normalized, itemListType);
                if (normalizedItems != null) {
                    return normalizedItems;
                }
            } catch (Exception e) {
            }
        }
        // Null here, unlike the empty list from getNotifyItems, tells the caller to try its next
        // source.
        return null;
    }

    /**
     * Builds and returns a new notify and leaves this instance untouched. syncDefinitionItem is
     * dereferenced directly and must be non-null.
     */
    public FlowOutReturnNotify parseFlowOutReturnNotify(SyncDefinitionItem syncDefinitionItem) {
        FlowOutReturnNotify notify = new FlowOutReturnNotify();
        // Assign expressions come before condition expressions, so when both set the same field
        // the condition value is applied last and wins.
        List<Expression> expressions = new ArrayList<>();
        if (ListUtils.isNotEmpty(syncDefinitionItem.getAssignExpressions())) {
            expressions.addAll(syncDefinitionItem.getAssignExpressions());
        }
        if (syncDefinitionItem.getCondition() != null && ListUtils.isNotEmpty(syncDefinitionItem.getCondition().getConditionExpressions())) {
            expressions.addAll(syncDefinitionItem.getCondition().getConditionExpressions());
        }
        for (Expression expression : expressions) {
            if (expression != null && expression.getField() != null) {
                String fieldName = expression.getField().getName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                } else if ("id".equalsIgnoreCase(fieldName) || "uid".equalsIgnoreCase(fieldName)) {
                    Long uidValue = getExpressionLong(expression);
                    if (uidValue != null) {
                        notify.setUid(uidValue);
                    }
                } else if ("company".equalsIgnoreCase(fieldName)) {
                    String companyText = normalizePlainValue(getExpressionString(expression));
                    // Only null is skipped; an empty company string is still stored.
                    if (companyText != null) {
                        notify.setCompany(companyText);
                    }
                } else if ("dateTime".equalsIgnoreCase(fieldName) || "datetime".equalsIgnoreCase(fieldName)) {
                    String dateTimeText = normalizePlainValue(getExpressionString(expression));
                    if (dateTimeText != null) {
                        notify.setDatetime(DateTextUtils.formatDateText(dateTimeText));
                    }
                } else if ("items".equalsIgnoreCase(fieldName)) {
                    // Every items expression replaces the list, with an empty list when nothing
                    // parses.
                    notify.setItems(getNotifyItems(expression));
                }
            }
        }
        // Scans only assign expressions. The first serialized parameter that parses into a notify
        // with a positive uid is returned at once, and the values gathered above are discarded.
        if (notify.getUid() <= 0 && ListUtils.isNotEmpty(syncDefinitionItem.getAssignExpressions())) {
            for (Expression assignExpression : syncDefinitionItem.getAssignExpressions()) {
                String rawJson = assignExpression == null ? null : assignExpression.getSerializedParameter();
                if (!TextUtils.isEmpty(rawJson)) {
                    FlowOutReturnNotify jsonNotify = getNotifyByJson(rawJson);
                    if (jsonNotify != null && jsonNotify.getUid() > 0) {
                        if (TextUtils.isEmpty(jsonNotify.getDatetime())) {
                            // With no datetime in the JSON, the expression's own text is used as
                            // the date instead.
                            jsonNotify.setDatetime(DateTextUtils.formatDateText(getExpressionString(assignExpression)));
                        } else {
                            jsonNotify.setDatetime(DateTextUtils.formatDateText(jsonNotify.getDatetime()));
                        }
                        // Returned as parsed from JSON, without the uid, datetime and item
                        // defaults applied below.
                        return jsonNotify;
                    }
                }
            }
        }
        // The uid is derived before the datetime default below, so the current time never enters
        // the digest and the same content keeps the same uid.
        if (notify.getUid() <= 0) {
            notify.setUid(buildLocalNotifyUid(syncDefinitionItem, notify));
        }
        if (TextUtils.isEmpty(notify.getDatetime())) {
            // Defaults to TimeUtil.now() only when no datetime was found in the expressions.
            notify.setDatetime(TimeUtil.now());
        }
        if (notify.getItems() == null) {
            notify.setItems(new ArrayList<>());
        }
        return notify;
    }

    public String getCompany() {
        return this.company;
    }

    public String getDatetime() {
        return this.datetime;
    }

    public List<FlowOutReturnNotifyItem> getItems() {
        return this.items;
    }

    public long getUid() {
        return this.uid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setItems(List<FlowOutReturnNotifyItem> items) {
        this.items = items;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
