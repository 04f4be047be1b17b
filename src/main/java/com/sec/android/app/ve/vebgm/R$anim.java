package com.sec.android.app.ve.vebgm;

/**
 * Int handles for animation resources. The private constructor keeps this class from being
 * instantiated.
 */
public final class R$anim {
    private R$anim() {
    }

    public static final int enter = 2130771968;
    public static final int exit = 2130771969;
}
