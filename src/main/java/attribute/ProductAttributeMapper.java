package attribute;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductAttribute;

/**
 * The attributes stored with a pending order's item as the tags of a cart line.
 */
public class ProductAttributeMapper {

    /** Copies of the stored attributes, each picked as many times as its stored quantity. */
    public static List<SdkProductAttribute> toProductAttributes(List<SdkProductAttribute> attributes) {
        List<SdkProductAttribute> tags = new ArrayList<>(attributes.size());
        for (SdkProductAttribute attribute : attributes) {
            SdkProductAttribute tag = attribute.deepCopy();
            if (attribute.getQuantity() != null) {
                tag.setSelectedQty(attribute.getQuantity().intValue());
            }
            tags.add(tag);
        }
        return tags;
    }
}
