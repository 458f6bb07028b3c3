/*
 * c maps each code back to its constant and is filled once when the class loads. c.get(2) gives
 * PROD, and an unknown code gives null.
 */
package com.aldabex.mobile.fortersdk;

import java.util.HashMap;

/**
 * Environment flavor; a is the code sent as "flavor", 2 is production.
 */
public enum U4 {
    STAGE(1), PROD(2);

    public static final HashMap<Integer, U4> c = new HashMap<>();

    static {
        for (U4 flavor : values()) {
            c.put(flavor.a, flavor);
        }
    }

    public final int a;

    U4(int code) {
        this.a = code;
    }
}
