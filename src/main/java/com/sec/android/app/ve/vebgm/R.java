package com.sec.android.app.ve.vebgm;

public final class R {
    private R() {
    }
}
