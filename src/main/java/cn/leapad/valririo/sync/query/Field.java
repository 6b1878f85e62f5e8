/*
 * Names one field. The static field(name) factory is the way to set the name, since the class has
 * no setter.
 */
package cn.leapad.valririo.sync.query;

import java.io.Serializable;

/**
 * A field of a sync entity, by name; "*" stands for every field.
 */
public class Field implements Serializable {
    private String name;

    public static Field field(String name) {
        Field field = new Field();
        field.name = name;
        return field;
    }

    public String getName() {
        return name;
    }
}
