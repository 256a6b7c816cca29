/*
 * Empty final class whose only member is a public no-argument constructor.
 */
package com.fenvovel.app.android.sprint;

public final class R$raw {

    public R$raw() {
    }
}
