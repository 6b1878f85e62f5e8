package cn.leapad.valririo.sync.query;

/**
 * An expression of a condition: the field equals the value.
 */
public class ConditionExpression extends Expression {
}
