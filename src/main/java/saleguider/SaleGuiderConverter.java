/*
 * Turns guiders into sale guiders field by field. It copies uid, name and job number and expresses
 * the designation as a guider type.
 */
package saleguider;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkGuider;

/**
 * A single guider (the older form) as the list of sale guiders that replaced it.
 */
public class SaleGuiderConverter {

    public static ArrayList<SdkSaleGuider> convert(SdkGuider guider) {
        SdkSaleGuider saleGuider = new SdkSaleGuider();
        saleGuider.setGuiderUid(guider.getUid());
        saleGuider.setGuiderName(guider.getName());
        saleGuider.setGuiderJobNumber(guider.getJobNumber());
        // A designated guider becomes "DESIGNATED" and any other becomes "RANDOM".
        saleGuider.setGuiderType(guider.getIsDesignated() ? "DESIGNATED" : "RANDOM");
        // The list always holds exactly one entry and is sized for it.
        ArrayList<SdkSaleGuider> saleGuiders = new ArrayList<>(1);
        saleGuiders.add(saleGuider);
        return saleGuiders;
    }

    /** Each guider as its sale guider, in order. */
    public static ArrayList<SdkSaleGuider> toSaleGuiders(List<SdkGuider> guiders) {
        // An empty input gives an empty list, and output order follows input order since each
        // convert adds one entry.
        ArrayList<SdkSaleGuider> saleGuiders = new ArrayList<>(guiders.size());
        for (SdkGuider guider : guiders) {
            saleGuiders.addAll(convert(guider));
        }
        return saleGuiders;
    }
}
