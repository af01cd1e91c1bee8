/*
 * Extends e with a single method, c, which returns a Set of com.google.android.datatransport.b
 * values.
 */
package com.google.android.datatransport.runtime;

import java.util.Set;

public interface f extends e {

    Set<com.google.android.datatransport.b> c();

}
