/*
 * Owns one MusicT and exposes play, stop, pause, seek and volume controls over it. The constructor
 * resolves the file name against the EXTERNAL_ASSETS_DIR build value and starts asynchronous
 * preparation. If construction throws, musicT stays null and every method returns at once, giving
 * false or 0 where a value is needed. IllegalStateException from the player is logged instead of
 * thrown.
 */
package com.dalbelio.Engine.SoundFactory;

import android.content.Context;
import android.util.Log;

import com.dalbelio.Engine.BuildConfigUtils;

public class MusicPlayer {
    private static final String TAG = "MusicPlayer";
    private final Context mContext;
    private MusicT musicT;

    private native static void stopCallback(long opaque);

    private static final void Log(String s) {
        Log.e(TAG, s);
    }

    public MusicPlayer(Context context, String snd_name) {
        mContext = context;
        // A value of "/data/x" becomes "/data/x/", and with "a.ogg" gives "/data/x/a.ogg", which
        // MusicT opens as a file because it starts with "/". A null value leaves "a.ogg", which is
        // opened from the app assets.
        String externalAssetsPath = BuildConfigUtils.getStringValue(mContext, "EXTERNAL_ASSETS_DIR", null);
        if(externalAssetsPath != null && !externalAssetsPath.endsWith("/")) {
            externalAssetsPath += "/";
        }
        try {
            musicT = new MusicT((externalAssetsPath != null ? externalAssetsPath : "") + snd_name, mContext, null);
            musicT.preloadAsync();
        } catch (Exception e) {
            Log("error: " + e.getMessage());
        }
    }

    /**
     * opaque is captured and passed unchanged to the native stopCallback when MusicT runs the
     * completion callback.
     */
    void playMusic(boolean isLoop, final long opaque) {
        if (musicT == null) {
            return;
        }
        try {
            musicT.play(isLoop, new Runnable() {
                @Override
                public void run() {
                    stopCallback(opaque);
                }
            });
        } catch (IllegalStateException e) {
            Log("error: " + e.getMessage());
        }
    }

    void stopMusic() {
        if(musicT == null) {
            return;
        }
        try {
            musicT.stop();
        } catch (IllegalStateException e) {
            Log("error: " + e.getMessage());
        }
    }

    void pauseMusic() {
        if(musicT == null) {
            return;
        }
        try {
            musicT.pause();
        } catch (IllegalStateException e) {
            Log("error: " + e.getMessage());
        }
    }

    void setVolumeMusic(float vol) {
        if(musicT == null) {
            return;
        }
        musicT.setVolume(vol);
    }

    boolean isPlayingMusic() {
        if(musicT == null) {
            return false;
        }
        return musicT.isPlaying();
    }

    float getPositionMusic() {
        if(musicT == null) {
            return 0f;
        }
        return musicT.getPosition();
    }

    void setSeekMusic(float seconds) {
        if(musicT == null) {
            return;
        }
        try {
            musicT.setSeek(seconds);
        } catch (IllegalStateException e) {
            Log("error: " + e.getMessage());
        }
    }

    /**
     * Does the same as pauseMusic. After it, onResume continues from the paused point, whereas a
     * later playMusic restarts from 0.
     */
    public void onPause() {
        if(musicT == null) {
            return;
        }
        try {
            musicT.pause();
        } catch (IllegalStateException e) {
            Log("error: " + e.getMessage());
        }
    }

    /**
     * MusicT resumes only when a pause actually took effect; otherwise this does nothing.
     */
    public void onResume() {
        if(musicT == null) {
            return;
        }
        try {
            musicT.resume();
        } catch (IllegalStateException e) {
            Log("error: " + e.getMessage());
        }
    }

    /**
     * Releases the underlying MediaPlayer through MusicT.release; nothing here creates a new one.
     */
    public void Destroy() {
        if(musicT == null) {
            return;
        }
        musicT.release();
    }
}
