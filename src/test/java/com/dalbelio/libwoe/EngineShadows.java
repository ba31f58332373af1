/*
 * Replaces the engine's native methods with Robolectric shadows. Each nested class names one
 * engine class in @Implements, and each @Implementation method with the same signature as a native
 * runs in its place. Every replacement only passes "Class.method" and its arguments to
 * LibWoe.record, where the tests read them back by that name. isInAndroidSdk = false marks the
 * shadowed classes as app classes rather than Android framework classes.
 */
package com.dalbelio.libwoe;

import com.dalbelio.Engine.GameWrapper;
import com.dalbelio.Engine.HTTPUtils;
import com.dalbelio.Engine.SoundFactory.MusicPlayer;
import com.dalbelio.Engine.SoundFactory.SoundPlayer;
import com.dalbelio.Engine.SoundFactory.SoundPlayer0;
import com.dalbelio.Engine.SoundFactory.SoundPlayer2;
import com.dalbelio.Engine.SoundFactory.SoundPlayerM;
import com.dalbelio.Engine.SoundFactory.SoundPlayerS;
import com.dalbelio.Engine.Utils;
import com.dalbelio.facebook.FacebookImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native methods of libwoe (stand-in, see {@link LibWoe}): one shadow for each class that
 * declares natives, listed in robolectric.properties. Each records the call and does nothing else.
 */
public final class EngineShadows {
    /**
     * Only a holder for the nested shadow classes; nothing creates it.
     */
    private EngineShadows() {}

    /**
     * These calls are what GameScreenTest compares in order, for example surfaceCreated, render,
     * pause, resume.
     */
    @Implements(value = GameWrapper.class, isInAndroidSdk = false)
    public static class GameWrapperNatives {
        @Implementation protected static void back() { LibWoe.record("GameWrapper.back"); }
        @Implementation protected static void destroy() { LibWoe.record("GameWrapper.destroy"); }
        /**
         * The argument order must follow the native signature. GameScreenTest and LaunchTest read
         * args[0] as the activity, args[1] as the stat type and args[3] as the store,
         * "google_play".
         */
        @Implementation protected static void init(Object ctx, String statType, String assetsDir, String updateType) {
            LibWoe.record("GameWrapper.init", ctx, statType, assetsDir, updateType);
        }
        @Implementation protected static void keyDown(int keyCode) { LibWoe.record("GameWrapper.keyDown", keyCode); }
        @Implementation protected static void keyUp(int keyCode) { LibWoe.record("GameWrapper.keyUp", keyCode); }
        @Implementation protected static void pause() { LibWoe.record("GameWrapper.pause"); }
        @Implementation protected static void render() { LibWoe.record("GameWrapper.render"); }
        @Implementation protected static void resume(String statType) { LibWoe.record("GameWrapper.resume", statType); }
        @Implementation protected static void surfaceChanged(int width, int height) {
            LibWoe.record("GameWrapper.surfaceChanged", width, height);
        }
        @Implementation protected static void surfaceCreated() { LibWoe.record("GameWrapper.surfaceCreated"); }
        @Implementation protected static void textInput(String text) { LibWoe.record("GameWrapper.textInput", text); }
        /**
         * LibWoe.record clones the three int arrays, so a caller that reuses them for later
         * touches does not change this recorded call.
         */
        @Implementation protected static void touch(int what, int[] states, int[] xs, int[] ys, int len) {
            LibWoe.record("GameWrapper.touch", what, states, xs, ys, len);
        }
    }

    /**
     * These carry results from the Java side back to the engine. The billing callbacks carry JSON
     * text that GoogleImplTest parses, and consumeInApp_callback carries the consumed token or "".
     */
    @Implements(value = Utils.class, isInAndroidSdk = false)
    public static class UtilsNatives {
        @Implementation protected static void send_internal_statistic(String data) { LibWoe.record("Utils.send_internal_statistic", data); }
        @Implementation protected static void push_token_callback(String type, String token) { LibWoe.record("Utils.push_token_callback", type, token); }
        @Implementation protected static void ads_callback(int state) { LibWoe.record("Utils.ads_callback", state); }
        @Implementation protected static void message_box_callback(int index, long opaque) { LibWoe.record("Utils.message_box_callback", index, opaque); }
        @Implementation protected static void signalKeyboardStateChanged(float height) { LibWoe.record("Utils.signalKeyboardStateChanged", height); }
        @Implementation protected static void retrievePriceList_callback(String products) { LibWoe.record("Utils.retrievePriceList_callback", products); }
        @Implementation protected static void buyInApp_callback(String product) { LibWoe.record("Utils.buyInApp_callback", product); }
        @Implementation protected static void consumeInApp_callback(String product) { LibWoe.record("Utils.consumeInApp_callback", product); }
    }

    @Implements(value = HTTPUtils.class, isInAndroidSdk = false)
    public static class HTTPUtilsNatives {
        /**
         * LibWoe.record clones the content byte array before keeping it.
         */
        @Implementation public static void onComplete(int code, String headers, byte[] content, long userdata) {
            LibWoe.record("HTTPUtils.onComplete", code, headers, content, userdata);
        }
        @Implementation public static void onFailed(int status, String message, long userdata) {
            LibWoe.record("HTTPUtils.onFailed", status, message, userdata);
        }
    }

    @Implements(value = FacebookImpl.class, isInAndroidSdk = false)
    public static class FacebookImplNatives {
        /**
         * token is null for a canceled login, and extra is echoed from the login request, as
         * FacebookLoginTest checks with 77L.
         */
        @Implementation public static void on_login_result(String token, long extra) {
            LibWoe.record("FacebookImpl.on_login_result", token, extra);
        }
    }

    /**
     * Each player class gets its own shadow for stopCallback, and the recorded name differs by
     * class, so a test must ask for the right prefix, such as "SoundPlayerM.stopCallback".
     */
    @Implements(value = SoundPlayer.class, isInAndroidSdk = false)
    public static class SoundPlayerNatives {
        @Implementation protected static void stopCallback(long opaque) { LibWoe.record("SoundPlayer.stopCallback", opaque); }
    }

    @Implements(value = SoundPlayer0.class, isInAndroidSdk = false)
    public static class SoundPlayer0Natives {
        @Implementation protected static void stopCallback(long opaque) { LibWoe.record("SoundPlayer0.stopCallback", opaque); }
    }

    @Implements(value = SoundPlayer2.class, isInAndroidSdk = false)
    public static class SoundPlayer2Natives {
        @Implementation protected static void stopCallback(long opaque) { LibWoe.record("SoundPlayer2.stopCallback", opaque); }
    }

    @Implements(value = SoundPlayerM.class, isInAndroidSdk = false)
    public static class SoundPlayerMNatives {
        @Implementation protected static void stopCallback(long opaque) { LibWoe.record("SoundPlayerM.stopCallback", opaque); }
    }

    @Implements(value = SoundPlayerS.class, isInAndroidSdk = false)
    public static class SoundPlayerSNatives {
        @Implementation protected static void stopCallback(long opaque) { LibWoe.record("SoundPlayerS.stopCallback", opaque); }
    }

    @Implements(value = MusicPlayer.class, isInAndroidSdk = false)
    public static class MusicPlayerNatives {
        @Implementation protected static void stopCallback(long opaque) { LibWoe.record("MusicPlayer.stopCallback", opaque); }
    }
}
