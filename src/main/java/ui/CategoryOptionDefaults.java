package ui;

import cn.valririo.www.vo.SdkCategoryOption;

/**
 * Shared category grid options.
 */
public class CategoryOptionDefaults {
    /** The blank cell that pads a category grid's last row; it has no category. */
    public static final SdkCategoryOption nullOption = new SdkCategoryOption();
}
