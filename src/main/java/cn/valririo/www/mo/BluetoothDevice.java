/*
 * Holds nothing but the enum of device roles, whose only constant is ELE_SCALE.
 */
package cn.valririo.www.mo;

/**
 * A Bluetooth device the app pairs with, by what it is used as.
 */
public class BluetoothDevice {
    public enum BluetoothDeviceEnum {
        /** The electronic scale. */
        ELE_SCALE
    }
}
