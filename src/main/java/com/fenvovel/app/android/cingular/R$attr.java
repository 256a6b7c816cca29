/*
 * Declares an empty final class with no fields or methods at all.
 */
package com.fenvovel.app.android.cingular;

public final class R$attr {
}
