/*
 * Holds a sync item's condition as two lists: field-IN-values conditions and field-equals-value
 * expressions.
 */
package cn.leapad.valririo.sync.query;

import java.io.Serializable;
import java.util.List;

/**
 * The condition of a sync item: every multiple-values condition holds (field IN values) and every
 * condition expression holds (field = value).
 */
public class DynamicCondition implements Serializable {
    /**
     * Both lists start null. Neither is transient, so Java serialization carries both with the
     * object.
     */
    private List<MultipleValuesCondition> multipleValuesConditions;
    private List<ConditionExpression> conditionExpressions;

    public void setMultipleValuesConditions(List<MultipleValuesCondition> multipleValuesConditions) {
        this.multipleValuesConditions = multipleValuesConditions;
    }

    public List<ConditionExpression> getConditionExpressions() {
        return conditionExpressions;
    }
}
