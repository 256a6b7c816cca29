/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package com.fenvovel.app.android.cingular;

public interface IFenvoVelPreferenceData {
}
