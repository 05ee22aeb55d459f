/*
 * Treats a null collection the same as an empty one.
 */
package com.raltedex.library.utils;

import java.util.Collection;

public class SDCollectionUtil {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
