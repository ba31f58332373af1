/*
 * Drives the soft keyboard through a hidden one-pixel EditText and turns what it receives into key
 * and text events for one static listener. show adds the EditText to the activity's content view
 * when needed, focuses it and asks for the keyboard. A global layout listener then measures how
 * much of the window is covered and reports whether the keyboard is visible. After every edit the
 * field is reset to a single asterisk, and each change is reported as inserted text or as a Delete
 * press. The EditText and the listener are static and shared by every caller.
 */
package com.dalbelio.Engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public final class KeyboardUtils {
    /**
     * Created on the first show, and again when show is called on another activity (one recreated
     * on rotation, say), so it always sits in the shown activity's view tree.
     */
    private static EditText editText = null;
    private static KeyboardListener keyboardListener = null;

    public interface KeyboardListener {
        void onKeyDown(int keyCode);
        void onKeyUp(int keyCode);
        void onTextInput(CharSequence text);
        void signalVisibleLayoutChanged(boolean changed, float ratio);
    }

    /**
     * Does nothing before the first show. HIDE_IMPLICIT_ONLY closes a keyboard that was opened
     * implicitly, which is how show opens it.
     */
    public static void hide(Activity activity) {
        if (editText != null) {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Replaces any earlier listener; null silences every callback, because each one checks the
     * listener before use.
     */
    public static void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public static void show(Activity activity) {
        if (editText == null || editText.getContext() != activity) {
            editText = makeEditText(activity);
            final FrameLayout frameLayout = activity.findViewById(android.R.id.content);
            frameLayout.addView(editText);
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (keyboardListener != null) {
                        // Keyboard height is taken as the root height minus the visible frame's
                        // bottom, and more than 15% counts as shown. With a root of 2000 px, a
                        // bottom of 1200 gives 800, ratio 0.4 and visible; a bottom of 1900 gives
                        // 100, ratio 0.05 and hidden.
                        final int totalHeight = frameLayout.getRootView().getHeight();
                        Rect r = new Rect();
                        frameLayout.getWindowVisibleDisplayFrame(r);
                        int heightDiff = totalHeight - r.bottom;
                        float ratio = heightDiff / (float)totalHeight;
                        boolean visible = (heightDiff > totalHeight * 0.15);
                        keyboardListener.signalVisibleLayoutChanged(visible, ratio);
                    }
                }
            };
            frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        // The keyboard is requested only if the focus request succeeds.
        if (editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static EditText makeEditText(Activity activity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // One pixel square and one pixel in from the top-left corner, so the field is nearly
        // invisible yet can still take focus.
        params.width = 1;
        params.height = 1;
        params.leftMargin = 1;
        params.topMargin = 1;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        EditText editText = new EditText(activity);
        editText.setLayoutParams(params);
        editText.setInputType(
                InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE
        );
        // Stops the keyboard from replacing the screen with its own full-screen editor, so the
        // game stays in view.
        editText.setImeOptions(
                EditorInfo.IME_FLAG_NO_FULLSCREEN |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI
        );
        // The single character gives a Delete press something to remove, so the press shows up as
        // a shorter text.
        editText.setText("*");
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Key events are forwarded by action and then consumed by returning true, so the
                // EditText does not edit its own text for them.
                if (keyEvent != null && keyboardListener != null) {
                    switch (keyEvent.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            keyboardListener.onKeyDown(keyEvent.getKeyCode());
                            break;
                        case KeyEvent.ACTION_UP:
                            keyboardListener.onKeyUp(keyEvent.getKeyCode());
                            break;
                    }
                }
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            // Last seen text length; it starts at 1 for the asterisk.
            int mLength = 1;

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (keyboardListener != null) {
                    final int length = text.length();
                    // Text that is not shorter counts as an insert, sent from start+before up to
                    // start+count. Typing "a" after "*" gives start 1, before 0 and count 1, so
                    // "a" is sent. Shorter text is sent as one Delete press and release.
                    if (length >= mLength) {
                        count += start;
                        start += before;
                        if (count > start) {
                            keyboardListener.onTextInput(text.subSequence(start, count));
                        }
                    } else {
                        keyboardListener.onKeyDown(KeyEvent.KEYCODE_DEL);
                        keyboardListener.onKeyUp(KeyEvent.KEYCODE_DEL);
                    }
                    mLength = length;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher is detached during the reset so that setText does not call it again.
                // Afterwards the field holds "*" with the cursor after it, and mLength is 1 again.
                editText.removeTextChangedListener(this);
                editText.setText("*");
                editText.setSelection(1);
                mLength = 1;
                editText.addTextChangedListener(this);
            }
        });
        return editText;
    }
}
