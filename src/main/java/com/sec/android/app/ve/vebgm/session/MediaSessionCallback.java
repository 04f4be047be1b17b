/*
 * Forwards every media-button intent from the platform session to its owning BGMMediaSession.
 */
package com.sec.android.app.ve.vebgm.session;

import android.content.Intent;
import android.media.session.MediaSession;

class MediaSessionCallback extends MediaSession.Callback {
    final BGMMediaSession owner;

    MediaSessionCallback(BGMMediaSession ms) {
        owner = ms;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        owner.handleMediaButton(mediaButtonIntent);
        // Returns true, reporting the event as handled whatever the key was.
        return true;
    }
}
