/*
 * Plays one track through MediaPlayer and defers playback commands until preparation has finished.
 * The constructor sets the data source, either an absolute file path or an asset, and preloadAsync
 * starts prepareAsync. stop, play, pause and resume only call setState, which runs onProcess.
 * onProcess returns early until the prepared listener sets onPrepared and runs it again, so the
 * last state requested before preparation is the one applied. For example, play followed by pause
 * before preparation applies only Pause, which does nothing because nothing is playing. Volume,
 * seek and position go straight to the MediaPlayer.
 */
package com.dalbelio.Engine.SoundFactory;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.FileInputStream;

public class MusicT extends Melody{
    boolean mPaused = false;
    MediaPlayer mediaPlayer = new MediaPlayer();

    MusicT(final String name, final Context context, final FailedCallback failed_callback) throws Exception {
        super(name, context, failed_callback);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // A leading "/" selects a file path; any other name is opened with AssetManager.openFd
            // from the app assets.
            if(name.startsWith("/")) {
                FileInputStream fis = new FileInputStream(name);
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
            } else {
                AssetFileDescriptor afd = context.getAssets().openFd(name);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
        } catch (Exception e) {
            // The caller gets no instance to release, so the player is released here.
            mediaPlayer.release();
            throw e;
        }
        // Runs onProcess once preparation completes, so a state stored earlier by setState is
        // applied then.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                synchronized (mStateProcess) {
                    mStateProcess.onPrepared = true;
                }
                onProcess();
            }
        });
        if (failed_callback != null) {
            // The error listener is installed only when a callback is given. The callback runs on
            // the main looper 100 ms later, and any exception it throws is discarded.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, final int what, final int extra) {
                    Log.e("MusicT", "name = " + name + " what = " + what + " extra = " + extra);
                    final Handler handler = new Handler(context.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                failed_callback.callback(MusicT.this);
                            } catch (Exception e) {
                            }
                        }
                    }, 100);
                    // Returning false makes MediaPlayer go on to call the completion listener, if
                    // one is set.
                    return false;
                }
            });
        }
    }

    @Override
    void preloadAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    void onProcess() {
        // The flag is read under the mStateProcess lock that the prepared listener also takes.
        synchronized (mStateProcess) {
            if (!mStateProcess.onPrepared) {
                return;
            }
        }
        switch (mStateProcess.mState) {
            case None:
                // None is the initial state; here onProcess only applies the current channel
                // gains.
                mediaPlayer.setVolume(get_left(), get_right());
                break;
            case Stop:
                // Pausing and rewinding to 0 keeps the player prepared, so a later Play can call
                // start without preparing again.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.seekTo(0);
                mPaused = false;
                break;
            case Play:
                // A looping player never completes, so mStopCallback only runs when hasLoop is
                // false.
                mediaPlayer.setLooping(hasLoop);
                if (mStopCallback != null) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mStopCallback.run();
                        }
                    });
                }
                // Play after a Pause restarts from 0; only Resume continues from the paused point.
                // If the player is already playing, it rewinds without calling start again.
                boolean start = true;
                if (mPaused) {
                    mediaPlayer.seekTo(0);
                } else {
                    start = !mediaPlayer.isPlaying();
                    if (!start) {
                        mediaPlayer.seekTo(0);
                    }
                }
                mPaused = false;
                if (start) {
                    mediaPlayer.start();
                }
                break;
            case Pause:
                // mPaused is set only if the player was actually playing, which lets Resume tell a
                // real pause from a no-op.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mPaused = true;
                }
                break;
            case Resume:
                // mPaused is not cleared here, so a Play after this Resume still rewinds to 0.
                if (mPaused) {
                    mediaPlayer.start();
                }
                break;
        }
    }

    @Override
    void stop() throws IllegalStateException {
        super.stop();
        if (mediaPlayer == null) {
            return;
        }
        // Stop is handed to onProcess through the shared state rather than calling
        // MediaPlayer.stop.
        mStateProcess.setState(State.Stop);
    }

    @Override
    void play(boolean _hasLoop, Runnable stopCallback) throws IllegalStateException {
        super.play(_hasLoop, stopCallback);
        if (mediaPlayer == null) {
            return;
        }
        mStateProcess.setState(State.Play);
    }

    public void resume() throws IllegalStateException {
        super.resume();
        if (mediaPlayer == null) {
            return;
        }
        mStateProcess.setState(State.Resume);
    }

    @Override
    void pause() throws IllegalStateException {
        super.pause();
        if (mediaPlayer == null) {
            return;
        }
        mStateProcess.setState(State.Pause);
    }

    public void setPan(float pan) {
        if (mediaPlayer == null) {
            return;
        }
        setVolume(mVolume, pan);
    }

    @Override
    void setVolume(float volume) {
        if (mediaPlayer == null) {
            return;
        }
        setVolume(volume, mPan);
    }

    @Override
    void setVolume(float vol, float pan) {
        super.setVolume(vol, pan);
        if (mediaPlayer == null) {
            return;
        }
        // Sets the gains from get_left and get_right at once, without waiting for preparation.
        mediaPlayer.setVolume(get_left(), get_right());
    }

    @Override
    void release() {
        super.release();
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();
    }

    @Override
    boolean isPlaying() {
        super.isPlaying();
        if (mediaPlayer == null) {
            return false;
        }
        // Reports the MediaPlayer's own state rather than the base hasPlay flag.
        return mediaPlayer.isPlaying();
    }

    @Override
    float getPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        // Converts milliseconds to seconds, so 2500 ms gives 2.5.
        return mediaPlayer.getCurrentPosition() / 1000f;
    }

    @Override
    void setSeek(float seconds) throws IllegalStateException {
        super.setSeek(seconds);
        if (mediaPlayer == null) {
            return;
        }
        // Seconds are converted to whole milliseconds by truncation, so 1.2345 s gives 1234 ms.
        mediaPlayer.seekTo((int) (seconds * 1000));
    }
}
