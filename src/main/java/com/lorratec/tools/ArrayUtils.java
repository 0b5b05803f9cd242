package com.lorratec.tools;

import java.util.List;

public class ArrayUtils {

    /** True for null or a list without items. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
