/*
 * Base contract for an ad manager activity. Every operation here does nothing and reports nothing
 * as supported or available, so a subclass overrides whatever it actually provides. Show requests
 * report progress through IAdsManagerCallback with an AdShowState. AdType turns engine integers or
 * underscore-joined strings into ad types, and the static DEBUG switch gates logging.
 */
package com.dalbelio.iad;

import android.app.Activity;
import android.util.Log;

import com.dalbelio.extendsupportlibs.IActivity;

import java.util.Map;

public abstract class IAdsManager extends IActivity {
    public static boolean DEBUG = false;
    public static long WAIT_TIME = 30000;

    /**
     * Writes only when DEBUG is true, with "IAdsManager " prefixed to the given tag.
     */
    static public void log(String tag, String message) {
        if (DEBUG) {
            Log.i("IAdsManager " + tag, message);
        }
    }

    public void createImpl(Activity activity) throws Exception {
    }

    public boolean isSupported(String provider, AdType type) {
        return false;
    }

    public void init(Map<String, String> params){

    }

    public void show(String provider, AdType type, String placement, IAdsManagerCallback callback) {
    }
    public void showTypes(String provider, AdType types[], String placement, IAdsManagerCallback callback) {

    }

    public boolean isAvail(String provider, AdType type) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }
    public void showTest(String provider) {

    }
    public enum AdShowState {
        Showing,
        ShowError,
        Completed,
        Cancelled,
        NotAvailable,
    }

    public interface IAdsManagerCallback {
        void callback(AdShowState state);
    }


    public enum AdType {
        InterstitialVideo,
        InterstitialStatic,
        Banner,
        Mediation,
        Debug,
        None;

        /**
         * Lazily cached copy of values(), so repeated lookups don't allocate a new array.
         */
        private static AdType[] values = null;

        /**
         * Maps an ordinal to its constant: 2 gives Banner, while a negative value or one above 5
         * throws ArrayIndexOutOfBoundsException.
         */
        public static AdType fromInt(int i) {
            if (values == null) {
                values = AdType.values();
            }
            return values[i];
        }

        /**
         * Decodes ordinals joined by underscores: "0_2_x" gives InterstitialVideo, Banner, None,
         * because an unparsable part falls back to None's ordinal. Null or empty input gives null,
         * and an in-range parse of an out-of-range number throws from fromInt.
         */
        public static AdType[] fromTypesStr(String types)
        {
            AdType res[] = null;
            if (types != null && types.length() != 0) {
                String[] parts = types.split("_");
                // split drops trailing empty strings, so input made only of underscores, such as
                // "__", yields no parts and returns null.
                if (parts.length == 0) 
                    return null;
                
                res = new AdType[parts.length];
                int index = 0;
                for (String part : parts) {
                    int data  = None.ordinal();
                    try {
                        data = Integer.parseInt(part);
                    } catch (Exception e) {
                        
                    }
                    res[index] = fromInt(data);
                    index++;
                }
            }
            return res;
        }
    }

}
