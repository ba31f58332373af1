/*
 * Base set of lifecycle, surface, input and render hooks for a GLSurfaceView, all doing nothing.
 * onInit only stores the view in mGlSurfaceView for subclasses, and onBack returns false.
 */
package com.dalbelio.Engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class VoidWrapper {
    protected GLSurfaceView mGlSurfaceView;

    public void onInit(Context context, GLSurfaceView glSurfaceView, String resType, String store) {
        mGlSurfaceView = glSurfaceView;
    }

    public void onSurfaceCreated() {}
    public void onSurfaceChanged(int w, int h) {}
    public void onResume(String resType){}
    public void onPause(){}
    public void onDestroy() {}
    public void onTouch(TouchData ts){}
    public void onRender() {}
    public void onKeyDown(int keyCode) {}
    public void onKeyUp(int keyCode) {}
    public boolean onBack() { return false;}
    public void onTextInput(CharSequence text){}
}
