/*
 * Declares an empty final class; it holds no drawable members here.
 */
package com.fenvovel.app.android.cingular;

public final class R$drawable {
}
