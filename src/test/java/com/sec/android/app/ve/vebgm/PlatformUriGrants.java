/*
 * Records every URI grant a context makes as a string, so tests can compare the grants with the
 * URIs handed back.
 */
package com.sec.android.app.ve.vebgm;

import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The platform's record of the content URIs an app grants to other apps, which Robolectric does
 * not keep: each grant as "package uri".
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PlatformUriGrants extends ShadowContextImpl {
    public static final List<String> GRANTS = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        // Only the package and the URI are kept and the mode flags are dropped; Device.setUp
        // clears the list before each test.
        GRANTS.add(toPackage + " " + uri);
    }
}
