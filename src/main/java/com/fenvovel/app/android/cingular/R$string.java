/*
 * Declares an empty final class; it defines no string members here.
 */
package com.fenvovel.app.android.cingular;

public final class R$string {
}
