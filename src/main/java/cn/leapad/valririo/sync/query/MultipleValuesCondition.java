/*
 * Holds one field name and the string values that field may take, with getters and setters.
 */
package cn.leapad.valririo.sync.query;

import java.io.Serializable;
import java.util.List;

/**
 * A sync condition: the field (named filedName, as the sync library spells it) takes one of the values.
 */
public class MultipleValuesCondition implements Serializable {
    private String filedName;
    /**
     * The values are strings whatever the column type, so numeric ids travel as text, e.g. "42".
     */
    private List<String> values;

    public String getFiledName() {
        return filedName;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

}
