/*
 * Immutable answer from a selector; each public constructor fills one value and marks the other as
 * absent.
 */
package cn.valririo.www.otto;

/**
 * A value picked in a settings selector, told to the page that opened it: type names the
 * selector (3 scale type, 14 receipt width, 22/23 serial ports, 12 scale IP, 41 Bluetooth scale),
 * the value is the picked row or the text entered.
 */
public class SettingEvent {
    private final int type;
    private final int valueInt;
    private final String valueString;

    /**
     * A picked row: valueString stays null, so subscribers of a row-picking type read getValueInt.
     */
    public SettingEvent(int type, int valueInt) {
        this(type, valueInt, null);
    }

    /**
     * Entered text such as a scale IP: valueInt is set to -1, and only valueString carries data.
     */
    public SettingEvent(int type, String valueString) {
        this(type, -1, valueString);
    }

    private SettingEvent(int type, int valueInt, String valueString) {
        this.type = type;
        this.valueInt = valueInt;
        this.valueString = valueString;
    }

    public int getType() {
        return type;
    }

    public int getValueInt() {
        return valueInt;
    }

    public String getValueString() {
        return valueString;
    }
}
