/*
 * Carries one card layout as final fields set once by the constructor. Only keyType, key, address
 * and dataType can be read from outside, and toString adds cardName for logs.
 */
package cn.valririo.www.mo;

/**
 * A Mifare M1 card layout the card reader knows: the key (hex text) and its type (0 key A, 1 key
 * B) that open the block holding the card number, and how the number is stored there (dataType,
 * see CardDataUtil).
 */
public class M1Card {
    private final int keyType;
    private final int keyLen;
    private final String key;
    private final int address;
    private final int dataType;
    private final int compatibleM1;
    private final int orgi;
    private final String data;
    private final String cardName;

    /**
     * Takes every value as given; nothing here checks that keyType is 0 or 1 or that key is hex.
     */
    public M1Card(int keyType, int keyLen, String key, int address, int dataType, int compatibleM1, int orgi,
                  String data, String cardName) {
        this.keyType = keyType;
        this.keyLen = keyLen;
        this.key = key;
        this.address = address;
        this.dataType = dataType;
        this.compatibleM1 = compatibleM1;
        this.orgi = orgi;
        this.data = data;
        this.cardName = cardName;
    }

    public int getKeyType() {
        return keyType;
    }

    public String getKey() {
        return key;
    }

    /** The block holding the card number. */
    public int getAddress() {
        return address;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        // Prints the name, key type, block and data type; the key text itself is not included.
        return "M1Card{name=" + cardName + ", keyType=" + keyType + ", block=" + address + ", dataType=" + dataType + "}";
    }
}
