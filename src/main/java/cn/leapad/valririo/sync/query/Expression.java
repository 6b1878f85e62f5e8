/*
 * Holds a field and its value in three forms, read through getters only.
 */
package cn.leapad.valririo.sync.query;

import java.io.Serializable;

/**
 * A field with a value. parameter is the value as given and finalParameter as converted for the
 * column; neither travels: what the server sends is serializedParameter, the value's JSON text.
 */
public class Expression implements Serializable {
    private Field field;
    /**
     * Marked transient, so Java serialization skips parameter and finalParameter. After
     * deserialization they are null and only serializedParameter remains.
     */
    private transient Object parameter;
    private transient Object finalParameter;
    private String serializedParameter;

    public Field getField() {
        return field;
    }

    public Object getParameter() {
        return parameter;
    }

    public Object getFinalParameter() {
        return finalParameter;
    }

    public String getSerializedParameter() {
        return serializedParameter;
    }
}
