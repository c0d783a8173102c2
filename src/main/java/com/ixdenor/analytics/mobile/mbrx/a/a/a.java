/*
 * Holds one static method that accepts any object, null included, and has an empty body.
 */
package com.ixdenor.analytics.mobile.mbrx.a.a;

import androidx.annotation.Nullable;

public final class a {
    public static void a(@Nullable Object o) {
    }
}
