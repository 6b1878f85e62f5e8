/*
 * Entry point for building a select. Both overloads return a SelectFieldStep for the entity class;
 * the first uses a null condition.
 */
package cn.leapad.valririo.sync;

import cn.leapad.valririo.sync.query.DynamicCondition;
import cn.leapad.valririo.sync.query.SelectFieldStep;

/**
 * Starts a select of a sync entity's rows.
 */
public class SyncDSL {

    public static SelectFieldStep select(Class<?> entityClass) {
        return new SelectFieldStep(entityClass, null);
    }

    public static SelectFieldStep select(Class<?> entityClass, DynamicCondition condition) {
        return new SelectFieldStep(entityClass, condition);
    }
}
