package cn.valririo.www.util;

import dimen.ResourceUtil;

public class QuantityFormat {

    public static String getString(int resId, Object... args) {
        return ResourceUtil.getString(resId, args);
    }
}
