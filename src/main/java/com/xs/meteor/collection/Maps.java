package com.xs.meteor.collection;

import java.util.HashMap;

/**
 * Map factory that spares callers the type arguments.
 */
public class Maps {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
