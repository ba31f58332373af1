/*
 * Abstract base for a playable sound that tracks its name, volume, pan, loop flag and stop
 * callback. The base methods only record settings and toggle hasPlay, and subclasses override them
 * to drive a real player. StrucProcess holds a requested State and a prepared flag, and its
 * setState stores the state and then calls the overridable onProcess. get_left and get_right turn
 * volume and pan into per-channel gains.
 */
package com.dalbelio.Engine.SoundFactory;

import android.content.Context;

public abstract class Melody {
    public boolean hasLoop = false;
    boolean hasPlay = false;
    String fn;
    float mVolume = 1f;
    float mPan = 0f;

    Melody() {
    }

    Melody(String name, Context context, FailedCallback failed_callback) throws Exception {
        fn = name;
    }

    void setVolume(float volume, float pan) {
        mVolume = volume;
        mPan = pan;
    }

    /**
     * Records the loop flag and completion callback for subclasses to apply before they act.
     */
    void play(boolean _hasLoop, Runnable stopCallback)throws IllegalStateException  {
        hasLoop = _hasLoop;
        hasPlay = true;
        mStopCallback = stopCallback;
    }

    void release() {
        hasPlay = false;
    }

    void setPan(float pan){
        mPan = pan;
    }

    void setVolume(float volume){
        setVolume(volume, mPan);
    }

    void stop() throws IllegalStateException {
        hasPlay = false;
    }

    boolean isPlaying() {
        return hasPlay;
    }

    void pause() throws IllegalStateException {
        hasPlay = false;
    }

    void resume() throws IllegalStateException {

    }

    void setSeek(float seconds) throws IllegalStateException {

    }

    float getPosition() {
        return 0f;
    }

    void preloadAsync() throws IllegalStateException {
    }

    Runnable mStopCallback;

    public float get_left() {
        return get_lr(mVolume, mPan);
    }

    public float get_right() {
        return get_lr(mVolume, -mPan);
    }

    /**
     * pan is clamped to 0..1, so a positive pan lowers only the left gain and a negative pan,
     * negated for the right, lowers only the right. With vol 0.8 and pan 0.5, left = 0.8 × 0.5 =
     * 0.4 and right = 0.8 × (1 − 0) = 0.8; the result is clamped to 0..1.
     */
    public static float get_lr(float vol, float pan) {
        return clamp(vol * (1f - clamp(pan, 0f, 1f)), 0f, 1f);
    }

    public static float clamp(float a, float min, float max) {
        return Math.max(min, Math.min(a, max));
    }

    void onProcess() {
    }

    class StrucProcess {
        public State mState = State.None;
        public Boolean onPrepared = false;
        Runnable runnable_process = new Runnable() {
            @Override
            public void run() {
                onProcess();
            }
        };

        /**
         * The state is stored before onProcess runs, so onProcess always sees the newest request.
         */
        public void setState(State state) {
            mState = state;
            onProcess();
        }
    }

    StrucProcess mStateProcess = new StrucProcess();

    enum State {
        None, Stop, Play, Pause, Resume, Release
    }

    interface FailedCallback {
        void callback(Melody melody);
    }
}
