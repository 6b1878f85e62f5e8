/*
 * Turns stored or web-order attributes into SdkProductAttribute tags for cart lines.
 * toProductAttributes copies the stored tags and sets how many times each is picked. convert
 * builds fresh tags from ItemAttribute names and prices.
 */
package attribute;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkProductAttribute;

/**
 * The attributes stored with a pending order's item, or chosen for a web order's item, as the tags of a cart line.
 */
public class ProductAttributeMapper {

    /** Copies of the stored attributes, each picked as many times as its stored quantity. */
    public static List<SdkProductAttribute> toProductAttributes(List<SdkProductAttribute> attributes) {
        // A null list throws NullPointerException here, while convert returns an empty list.
        List<SdkProductAttribute> tags = new ArrayList<>(attributes.size());
        for (SdkProductAttribute attribute : attributes) {
            SdkProductAttribute tag = attribute.deepCopy();
            if (attribute.getQuantity() != null) {
                // intValue keeps only the integer part of the stored quantity. With no quantity,
                // the copy keeps whatever selectedQty it already had.
                tag.setSelectedQty(attribute.getQuantity().intValue());
            }
            tags.add(tag);
        }
        return tags;
    }

    /** A web order item's attributes as tags: name, price change, one of each. */
    public static List<SdkProductAttribute> convert(List<ItemAttribute> attributes) {
        List<SdkProductAttribute> tags = new ArrayList<>();
        if (attributes != null) {
            for (ItemAttribute attribute : attributes) {
                SdkProductAttribute tag = new SdkProductAttribute();
                tag.setAttributeName(attribute.getAttributeName());
                // A missing price is stored as "0"; otherwise NumberUtil formats the price.
                tag.setAttributeValue(attribute.getAttributePrice() == null ? "0" : NumberUtil.formatDecimal(attribute.getAttributePrice()));
                tag.setSelectedQty(1);
                tags.add(tag);
            }
        }
        return tags;
    }
}
