/*
 * Forwards Android lifecycle, surface, render and input callbacks from the VoidWrapper interface
 * to static native methods. Init, pause and resume are queued onto the GLSurfaceView's render
 * thread with queueEvent. The other callbacks call native code directly on whatever thread invokes
 * them. onInit resolves an optional external assets directory before passing it to native init.
 */
package com.dalbelio.woe;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import com.dalbelio.Engine.BuildConfigUtils;
import com.dalbelio.Engine.VoidWrapper;

public class GameWrapper extends VoidWrapper {
    GameWrapper() {
    }
    
    private void invokeOnCommonThread(Runnable r) {
        // queueEvent runs r on the GLSurfaceView's render thread rather than the calling thread.
        mGlSurfaceView.queueEvent(r);
    }
    
    @Override
    public void onInit(final Context context, GLSurfaceView glsView, final String res_type, final String store) {
        // The base class setup runs before the native init is queued.
        super.onInit(context, glsView, res_type, store);
        invokeOnCommonThread(new Runnable() {
            public void run() {
                // The build setting is appended to the external storage root with no separator, so
                // it must begin with "/": a root of "/storage/emulated/0" and a value of "/data"
                // give "/storage/emulated/0/data"; when it is absent, null is passed to init.
                String assetsDir = BuildConfigUtils.getStringValue(context, "EXTERNAL_ASSETS_DIR", null);
                if (assetsDir != null) {
                    assetsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + assetsDir;
                }
                init(context, res_type, assetsDir, store);
            }
        });
    }

    @Override
    public void onDestroy() {
        destroy();
    }
    
    @Override
    public void onPause() {
        if (mGlSurfaceView != null) {
            // The view is paused before the native pause is queued.
            mGlSurfaceView.onPause();
        }
        
        invokeOnCommonThread(new Runnable() {
            public void run() {
                pause();
            }
        });
    }
    
    @Override
    public void onResume(final String res_type) {
        if (mGlSurfaceView != null) {
            // The view is resumed first, so its render thread is running to take the queued native
            // resume.
            mGlSurfaceView.onResume();
        }
        
        invokeOnCommonThread(new Runnable() {
            public void run() {
                resume(res_type);
            }
        });
    }
    
    @Override
    public void onSurfaceCreated() {
        surfaceCreated();
    }
    
    @Override
    public void onSurfaceChanged(int w, int h) {
        surfaceChanged(w, h);
    }
    
    @Override
    public void onRender() {
        render();
    }
    
    @Override
    public void onTouch(com.dalbelio.Engine.TouchData ts) {
        // The TouchData arrays are passed as they are, with len as a separate count.
        touch(ts.state, ts.states, ts.retX, ts.retY, ts.len);
    }
    
    @Override
    public void onTextInput(CharSequence s) {
        // The CharSequence is converted to a String before it crosses into native code.
        textInput(s.toString());
    }

    @Override
    public void onKeyDown(int keyCode) {
        keyDown(keyCode);
    }

    @Override
    public void onKeyUp(int keyCode) {
        keyUp(keyCode);
    }
    
    @Override
    public boolean onBack() {
        // The native result is returned to the caller unchanged.
        return back();
    }

    /**
     * Native entry points; init takes the Context as a plain Object.
     */
    private static native void init(Object context, String res_type, String assets_dir, String store);
    private static native void destroy();
    private static native void pause();
    private static native void resume(String res_type);
    private static native void surfaceCreated();
    private static native void surfaceChanged(int w, int h);
    private static native void render();
    private static native void touch(int state, int[] states, int[] retX, int[] retY, int len);
    private static native void textInput(String text);
    private static native void keyDown(int defKeyCode);
    private static native void keyUp(int defKeyCode);
    private static native boolean back();
}
