package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A script value. The defaults fit objects; each value class overrides what differs.
 */
public interface n_2 {
    n_2 c = new r_2();
    n_2 d = new l_2();
    n_2 e = new f_2("continue", c);
    n_2 f = new f_2("break", c);
    n_2 g = new f_2("return", c);
    n_2 h = new e_2(Boolean.TRUE);
    n_2 i = new e_2(Boolean.FALSE);

    /** The number value. */
    default Double a() {
        return new q_2(e()).a();
    }

    /** The string value. */
    String e();

    /** The truthiness. */
    default Boolean f() {
        return Boolean.TRUE;
    }

    /** The keys a for-in loop visits. */
    default Iterator h() {
        return Collections.emptyIterator();
    }

    /** Calls the method name of this value with the given arguments. */
    default n_2 g(String name, Scope scope, ArrayList args) {
        throw new IllegalArgumentException(String.format("%s is not a function", name));
    }
}
