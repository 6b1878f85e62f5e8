/*
 * Stores a configured USB device's role, protocol, vendor id, product id and display name, all
 * fixed at construction. isSameDevice matches the entry against a connected UsbDevice by the two
 * ids alone, ignoring type, protocol and name.
 */
package cn.valririo.www.mo;

import android.hardware.usb.UsbDevice;

/**
 * A USB device set up in the app: type 2 a receipt printer; protocolType 0 ESC/POS, 1 another.
 */
public class SdkUsbInfo {
    private int type;
    private int protocolType;
    private int vendorId;
    private int productId;
    private String name;

    public SdkUsbInfo(int type, int protocolType, int vendorId, int productId, String name) {
        this.type = type;
        this.protocolType = protocolType;
        this.vendorId = vendorId;
        this.productId = productId;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public String getName() {
        return name;
    }

    /** The device is this one: the same maker and product. */
    public boolean isSameDevice(UsbDevice device) {
        // A null device never matches. Because only the two ids are compared, two units of the
        // same model both count as this device.
        return device != null && device.getVendorId() == vendorId && device.getProductId() == productId;
    }

    @Override
    public String toString() {
        // Lists every field, including the vendor and product ids, which have no getters.
        return "SdkUsbInfo{type=" + type + ", protocolType=" + protocolType + ", vendorId=" + vendorId
                + ", productId=" + productId + ", name=" + name + "}";
    }
}
