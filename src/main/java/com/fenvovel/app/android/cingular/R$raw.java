/*
 * Declares an empty final class; no raw resource members are declared.
 */
package com.fenvovel.app.android.cingular;

public final class R$raw {
}
