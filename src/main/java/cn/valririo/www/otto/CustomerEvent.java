/*
 * Mutable event built empty and filled by setters before posting; subscribers switch on the type
 * and read only the fields that type fills.
 */
package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;

/**
 * Something happened to a customer: type 6 a recharge finished (the customer and the cards it
 * holds now), 16 a recharge rule with giftType 5 was bought.
 */
public class CustomerEvent {
    private int type;
    /**
     * Null unless set; for type 6 it carries the customer after the recharge, together with the
     * card list below.
     */
    private SdkCustomer sdkCustomer;
    private List<SdkShoppingCard> sdkShoppingCards;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setSdkShoppingCards(List<SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }
}
