/*
 * Wraps an Android MediaSession so that hardware media buttons reach a caller-supplied play/pause
 * toggle. createSession only stores the session tag and callback, so it must run before
 * activateSession, which builds, configures and activates the session and leaves it paused. Button
 * intents come back through the MediaSessionCallback created with this object into
 * handleMediaButton. deactivateSession marks the session paused and releases it.
 */
package com.sec.android.app.ve.vebgm.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

import com.sec.android.app.ve.vebgm.util.LogUtils;

public class BGMMediaSession {
    private static final String TAG = "Asset_BGMMediaSession";
    /**
     * Null before activateSession and after deactivateSession; setSessionPaused checks for that.
     */
    private MediaSession session;
    private BGMMediaSessionCallback bgmSessionCallback;
    private String mClassName = null;
    private MediaSession.Callback mediaSessionCallback = new MediaSessionCallback(this);

    public interface BGMMediaSessionCallback {
        void onTogglePlayPause();
    }

    /**
     * Creates no session; mClassName later becomes the MediaSession tag in activateSession.
     */
    public void createSession(String className, BGMMediaSessionCallback bgmSessionCallback) {
        LogUtils.log_d(TAG, "createSession:");
        this.bgmSessionCallback = bgmSessionCallback;
        this.mClassName = className;
    }

    @SuppressLint("WrongConstant")
    public void activateSession(Context context) {
        LogUtils.log_d(TAG, "activateSession");
        PlaybackState.Builder builder = new PlaybackState.Builder();
        // The buffering state is short-lived, because setSessionPaused at the end replaces it with
        // paused.
        builder.setState(PlaybackState.STATE_BUFFERING, 0, 0);
        session = new MediaSession(context, mClassName);
        session.setCallback(mediaSessionCallback);
        // 0x10000000: platform flag value outside the public MediaSession constants
        session.setFlags(268435456);
        session.setPlaybackState(builder.build());
        session.setActive(true);
        setSessionPaused();
    }

    public void deactivateSession() {
        // Paused is published before release; when no session exists this is a no-op.
        setSessionPaused();

        if (session != null) {
            session.release();
            session = null;
        }
    }

    public void setSessionPaused() {
        PlaybackState.Builder builder = new PlaybackState.Builder();
        builder.setState(PlaybackState.STATE_PAUSED, 0, 0);
        if (session != null) {
            session.setPlaybackState(builder.build());
        }
    }

    final void handleMediaButton(Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-down is acted on, so one press toggles once rather than again on key-up.
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                int code = event.getKeyCode();
                LogUtils.criticalLog(TAG, "keyCode " + code);
                // All five codes give the same toggle, so the callback must work out play or pause
                // itself. Other keys are ignored.
                switch (code) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        // Relies on createSession having stored a callback.
                        bgmSessionCallback.onTogglePlayPause();
                        break;
                }
            }
        }
    }
}
