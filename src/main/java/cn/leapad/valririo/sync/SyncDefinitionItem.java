/*
 * Describes one select in a sync request. Item number, entity simple name, fields and condition
 * are fixed at construction, while the row window can be set afterwards.
 */
package cn.leapad.valririo.sync;

import java.io.Serializable;
import java.util.List;

import cn.leapad.valririo.sync.query.DynamicCondition;
import cn.leapad.valririo.sync.query.Expression;
import cn.leapad.valririo.sync.query.Field;

/**
 * One select of a sync definition: the entity's fields under a condition, limitSize rows from
 * limitStart (a limitSize of 0 asks for every row). Items the server sends also carry assign
 * expressions, the field values it sets.
 */
public class SyncDefinitionItem implements Serializable {
    /**
     * Numbered from 1 in definition order by SyncService.buildSyncDefinition; a result's itemId
     * refers back to it.
     */
    private int itemId;
    private String entityName;
    private List<Field> fields;
    private DynamicCondition condition;
    /**
     * Never set by the constructor, so it is null on items built locally.
     */
    private List<Expression> assignExpressions;
    private int limitStart;
    /**
     * 0 unless set, which is the every-row case.
     */
    private int limitSize;

    SyncDefinitionItem(int itemId, String entityName, List<Field> fields, DynamicCondition condition) {
        this.itemId = itemId;
        this.entityName = entityName;
        this.fields = fields;
        this.condition = condition;
    }

    public DynamicCondition getCondition() {
        return condition;
    }

    public List<Expression> getAssignExpressions() {
        return assignExpressions;
    }

    public int getLimitStart() {
        return limitStart;
    }

    public void setLimitStart(int limitStart) {
        this.limitStart = limitStart;
    }

    public int getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }
}
