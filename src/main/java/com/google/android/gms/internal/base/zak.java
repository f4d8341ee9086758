package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import f.d.e;

public final class zak extends e<Object, Drawable> {
    public zak() {
        // Passes 10 to the superclass constructor.
        super(10);
    }
}
