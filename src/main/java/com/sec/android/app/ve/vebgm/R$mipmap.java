package com.sec.android.app.ve.vebgm;

/**
 * Int handles for mipmap resources. The private constructor keeps this class from being
 * instantiated.
 */
public final class R$mipmap {
    private R$mipmap() {
    }

    public static final int asset_provider_bg = 2131296256;
    public static final int asset_provider_fg = 2131296257;
    public static final int bgm_provider = 2131296258;
}
