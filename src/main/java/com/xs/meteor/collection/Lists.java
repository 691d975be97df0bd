package com.xs.meteor.collection;

import java.util.ArrayList;

/**
 * List factory that spares callers the type arguments.
 */
public class Lists {

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }
}
