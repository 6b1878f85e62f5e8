/*
 * Answers three questions for laying out a handover ticket: what a store puts in place of a
 * template entry, whether a row is empty, and whether empty rows are hidden. A RuleSet looks
 * overrides up by a key made of category and name. The default set starts empty, so its lookups
 * return null and the template stays as it is.
 */
package handover;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.vo.HandoverData;

/**
 * Rules of the handover ticket: which entries a store's rule set replaces, what counts as an empty
 * row, and whether empty rows are left out.
 */
public class HandoverRules {

    /** A store's replacements of template entries, by category and name. */
    public static class RuleSet {
        /**
         * Keyed as category, "/", name; for example, bigType 2 and name "cash" give the key
         * "2/cash".
         */
        private final Map<String, HandoverData> overrides = new HashMap<>();

        public HandoverData findOverride(int bigType, String name) {
            // Returns null when nothing replaces that entry.
            return overrides.get(bigType + "/" + name);
        }
    }

    /** The rules when the store has none of its own: the template as it is. */
    public static RuleSet defaultRuleSet() {
        return new RuleSet();
    }

    /** A row with neither a non-zero amount nor a non-zero count. */
    public static boolean isEmptyAmount(BigDecimal amount, Integer count) {
        // Null counts as zero on both sides, so (0.00, null) and (null, 0) are empty, but (0.00,
        // 1) is not.
        return (amount == null || amount.signum() == 0) && (count == null || count == 0);
    }

    public static class RuleCheck {
        /**
         * Whether the visibility rule is on for the entry (or its sub-item, when given): its rows
         * print only when they have a value.
         */
        public static boolean isVisible(HandoverData data, HandoverData subItem) {
            // A given sub-item's own flag wins; the entry's flag is read only when subItem is
            // null.
            return subItem != null ? subItem.isHideWhenEmpty() : data.isHideWhenEmpty();
        }
    }
}
