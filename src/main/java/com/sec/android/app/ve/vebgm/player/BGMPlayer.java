/*
 * Plays a list of audio files back to back as one background track, through a singleton shared by
 * the whole process. playBGMs checks for a phone call and requests transient audio focus, then
 * hands the files to startPlayBGMs. That method sorts and reorders the files, prepares a
 * MediaPlayer for each, and chains the players so each starts when the previous one ends.
 * mPlayerList holds these players and is the state every other method reads or clears.
 * initAudioManager must run before playBGMs, or playback is refused. When the chain ends,
 * onCompletion releases the players, notifies the OnMediaPlayerListener and gives up audio focus.
 */
package com.sec.android.app.ve.vebgm.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.app.ve.vebgm.R;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.IntuitiveStringComparator;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class BGMPlayer implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "Asset_BGMPlayer";
    /**
     * Created on the first getInstance call and kept for the life of the process; the null check
     * is not synchronized.
     */
    private static BGMPlayer sInstance;
    /**
     * Prepared players of the current play in playback order; index 0 starts first and each one is
     * chained to the next.
     */
    private final ArrayList mPlayerList;

    public interface OnMediaPlayerListener {
        void onPlayStarted();

        void onPlayStopped();
    }

    private OnMediaPlayerListener mListener;
    private AudioManager mAudioManager = null;
    /**
     * Holds the player most recently built by playBGM; playback itself goes through mPlayerList.
     */
    private MediaPlayer mMediaPlayer = null;

    private BGMPlayer() {
        mPlayerList = new ArrayList();
    }

    public static BGMPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new BGMPlayer();
        }
        return sInstance;
    }

    /**
     * Creates a player for one file path and prepares it synchronously, at full volume, with no
     * looping and this object as its completion listener. It returns null when the source cannot
     * be set or prepared, and the caller then skips that file.
     */
    private MediaPlayer playBGM(String str) {
        try {
            this.mMediaPlayer = new MediaPlayer();
            this.mMediaPlayer.setDataSource(str);
            this.mMediaPlayer.prepare();
            this.mMediaPlayer.setVolume(1.0f, 1.0f);
            this.mMediaPlayer.setLooping(false);
            this.mMediaPlayer.setOnCompletionListener(this);
            return this.mMediaPlayer;
        } catch (IOException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            this.mMediaPlayer.release();
            return null;
        }
    }

    // Plays the last piece first, then the rest in order, with the second-to-last piece at the end
    private ArrayList setDataSources(String[] strArr) {
        // After sorting, sorted [a, b, c, d] becomes [d, a, b, c], two files [a, b] become [b, a],
        // and a single file is kept as it is. An empty array would fail at index 0, and playBGMs
        // rejects empty lists before reaching this point.
        Arrays.sort(strArr, new IntuitiveStringComparator());
        LogUtils.log_d(TAG, "setDataSources: fileNames = " + Arrays.toString(strArr));
        ArrayList arrayList = new ArrayList();
        if (strArr.length <= 1) {
            arrayList.add(strArr[0]);
        } else {
            arrayList.add(strArr[strArr.length - 1]);
            arrayList.addAll(Arrays.asList(strArr).subList(0, strArr.length - 2));
            arrayList.add(strArr[strArr.length - 2]);
        }
        LogUtils.log_d(TAG, "setDataSources: orderedList = " + arrayList);
        return arrayList;
    }

    private void startPlayBGMs(ArrayList arrayList) {
        // Pieces of an earlier play, such as stopped ones, are released before the list is
        // cleared.
        for (int i = 0; i < this.mPlayerList.size(); i++) {
            ((MediaPlayer) this.mPlayerList.get(i)).release();
        }
        this.mPlayerList.clear();
        // The list is copied into an array so the in-place sort in setDataSources changes only the
        // copy and leaves the caller's list as it was.
        String[] strArr = new String[arrayList.size()];
        arrayList.toArray(strArr);
        ArrayList dataSources = setDataSources(strArr);
        Iterator it = dataSources.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            // Null entries and files that fail to prepare are skipped, so mPlayerList can end up
            // shorter than the input.
            if (str != null) {
                MediaPlayer playBGM = playBGM(str);
                if (playBGM != null) {
                    this.mPlayerList.add(playBGM);
                }
            }
        }
        // The pieces are chained with setNextMediaPlayer so each starts when the previous one
        // ends. The last gets null, so playback stops after it. If every piece failed, get(0)
        // throws IndexOutOfBoundsException, nothing starts, and the catch ends the play as a
        // completion does.
        try {
            int i = 0;
            // With three players the loop links 0 to 1 and 1 to 2, then stops with i at 2, the
            // last index, which the next line sets to null.
            while (i < this.mPlayerList.size() - 1) {
                ((MediaPlayer) this.mPlayerList.get(i)).setNextMediaPlayer((MediaPlayer) this.mPlayerList.get(i + 1));
                i++;
            }
            ((MediaPlayer) this.mPlayerList.get(i)).setNextMediaPlayer(null);
            ((MediaPlayer) this.mPlayerList.get(0)).start();
            this.mListener.onPlayStarted();
            LogUtils.log_i(TAG, "playBGMs: pieces: " + dataSources.size());
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            LogUtils.printStackTrace(TAG, "playBGMs: Exception!!!", e);
            onCompletion(null);
        }
    }

    /**
     * Gives up the focus taken in playBGMs; it does nothing while initAudioManager has not yet set
     * the manager.
     */
    public void abandonAudioFocus() {
        LogUtils.log_d(TAG, "abandonAudioFocus");
        if (this.mAudioManager != null) {
            this.mAudioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Must run before playBGMs, which refuses to play while mAudioManager is null; a null context
     * is caught here and leaves the manager unset.
     */
    public void initAudioManager(Context context) {
        LogUtils.log_d(TAG, "initAudioManager");
        try {
            this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (NullPointerException e) {
            Log.e(TAG, "initAudioManager: NPE");
        }
    }

    /**
     * True if any piece is playing; onCompletion uses this to tell a hand-off between chained
     * pieces apart from the end of the whole play.
     */
    public boolean isPlaying() {
        for (int i = 0; i < this.mPlayerList.size(); i++) {
            if (((MediaPlayer) this.mPlayerList.get(i)).isPlaying()) {
                LogUtils.log_d(TAG, "isPlaying: fragment " + i + " = true");
                return true;
            }
        }
        return false;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public void onAudioFocusChange(int i) {
        LogUtils.log_d(TAG, "onAudioFocusChange: " + i);
        // Only permanent focus loss stops playback. Transient losses and gains are ignored.
        if (i != AudioManager.AUDIOFOCUS_LOSS || !isPlaying()) {
            return;
        }
        stopBGMs();
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtils.log_d(TAG, "onCompletion: " + isPlaying());
        if (isPlaying()) {
            return;
        }
        for (int i = 0; i < this.mPlayerList.size(); i++) {
            ((MediaPlayer) this.mPlayerList.get(i)).release();
        }
        this.mPlayerList.clear();
        if (this.mListener != null) {
            this.mListener.onPlayStopped();
        }
        abandonAudioFocus();
    }

    /**
     * Pauses only the pieces that are playing; the players stay in mPlayerList, and nothing in
     * this class resumes them.
     */
    public void pauseBgm() {
        LogUtils.log_i(TAG, "pauseBgm");
        for (int i = 0; i < this.mPlayerList.size(); i++) {
            if (((MediaPlayer) this.mPlayerList.get(i)).isPlaying()) {
                ((MediaPlayer) this.mPlayerList.get(i)).pause();
            }
        }
    }

    public void playBGMs(Context context, ArrayList arrayList) {
        LogUtils.log_i(TAG, "playBGMs");
        try {
            // During a call, playback is refused with a toast. If the call check throws
            // NullPointerException, the error is logged and playback goes on as if there were no
            // call.
            if (BGMProviderUtils.checkIfCalling(context)) {
                Toast.makeText(context, R.string.vebgm_cannot_play_during_call, Toast.LENGTH_SHORT).show();
                LogUtils.log_e(TAG, "unable to playBGMs during call");
                return;
            }
        } catch (NullPointerException e) {
            LogUtils.log_e(TAG, "playBGMs failed " + e.getMessage());
        }
        if (arrayList != null && !arrayList.isEmpty()) {
            if (this.mAudioManager == null) {
                LogUtils.log_e(TAG, "playBGMs failed when AudioManager is null");
                return;
            } else if (this.mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.log_e(TAG, "playBGMs failed when request audio focus isn't granted");
                return;
            } else {
                startPlayBGMs(arrayList);
                return;
            }
        }
        LogUtils.log_e(TAG, "playBGMs failed when fileList is empty");
    }

    /**
     * Unlike onCompletion, this stops and releases every player without checking its state and
     * keeps audio focus, though the listener still gets onPlayStopped.
     */
    public void releasePlayer() {
        LogUtils.log_i(TAG, "releasePlayer");
        for (int i = 0; i < this.mPlayerList.size(); i++) {
            ((MediaPlayer) this.mPlayerList.get(i)).stop();
            ((MediaPlayer) this.mPlayerList.get(i)).release();
        }
        this.mPlayerList.clear();
        if (this.mListener != null) {
            this.mListener.onPlayStopped();
        }
    }

    public void setOnMediaPlayerListener(OnMediaPlayerListener onMediaPlayerListener) {
        LogUtils.log_d(TAG, "setOnMediaPlayerListener: " + onMediaPlayerListener);
        this.mListener = onMediaPlayerListener;
    }

    /**
     * onAudioFocusChange calls this on permanent focus loss. It notifies the listener even when
     * nothing was playing, and unlike onCompletion it does not abandon audio focus.
     */
    public void stopBGMs() {
        LogUtils.log_d(TAG, "stopBGMs");
        // Stopped players stay in mPlayerList until releasePlayer or the next play releases them.
        for (int i = 0; i < this.mPlayerList.size(); i++) {
            if (((MediaPlayer) this.mPlayerList.get(i)).isPlaying()) {
                ((MediaPlayer) this.mPlayerList.get(i)).stop();
            }
        }
        if (this.mListener != null) {
            this.mListener.onPlayStopped();
        }
    }
}
