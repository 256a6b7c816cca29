/*
 * Declares an empty final class; it contains no layout members whatsoever.
 */
package com.fenvovel.app.android.cingular;

public final class R$layout {
}
