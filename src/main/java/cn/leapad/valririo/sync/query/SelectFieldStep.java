/*
 * Collects a select's entity class, its condition and the fields asked for. field(...) appends and
 * returns this, so calls chain.
 */
package cn.leapad.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A select being built: the entity, its condition and the fields asked for.
 */
public class SelectFieldStep {
    private final Class<?> entityClass;
    private final DynamicCondition condition;
    /**
     * getFields returns this same list, so callers see later additions and can change it.
     * Duplicates are kept, in call order.
     */
    private final List<Field> fields = new ArrayList<>();

    public SelectFieldStep(Class<?> entityClass, DynamicCondition condition) {
        this.entityClass = entityClass;
        this.condition = condition;
    }

    /**
     * Example: field(Field.field("*")) asks for every field.
     */
    public SelectFieldStep field(Field field) {
        fields.add(field);
        return this;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public DynamicCondition getCondition() {
        return condition;
    }

    public List<Field> getFields() {
        return fields;
    }
}
