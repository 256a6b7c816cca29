package com.fenvovel.app.android.cingular;

public final class R {
}
