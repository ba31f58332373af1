/*
 * Static bridge between native engine code and Android. It forwards billing, ads, analytics, push
 * and support-screen requests to ServicesImpl, and passes their results back through the native
 * callbacks declared here, such as push_token_callback, ads_callback and message_box_callback. It
 * also answers device queries (network, locale, operator codes, screen, memory, package version,
 * storage paths) and runs UI work such as dialogs, links, the keyboard and the waiting screen on
 * the UI thread through runOnUiThread. showDialog writes messageBoxButtons and messageBoxOpaque,
 * and the button listeners read them at click time. initUDID fills the device id in the
 * background, and getUDID returns null until that finishes.
 */
package com.dalbelio.Engine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dalbelio.Engine.Alarms.AlarmManager;
import com.dalbelio.Engine.ServicesImpl.ServicesImpl;
import com.dalbelio.engine.R;
import com.dalbelio.extendsupportlibs.IExtendLibsCallback;
import com.dalbelio.iad.IAdsManager;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class Utils {

    private static final String TAG = "Utils";
    /**
     * Settings keys under which the device id and advertising id are stored in GameResource; the
     * UDID string also serves as the lock object for reads and writes of that setting.
     */
    private final static String UDID = "UDID_2";
    private final static String ADVERTISEID = "AID";
    /**
     * Stays empty until setCurrentSessionId is called.
     */
    public static String CurrentSessionId = "";

    public static final String SAMSUNG_STORE = "samsung";
    public static final String AMAZON_STORE = "amazon";

    /**
     * Every message logged through this helper goes out at error level under TAG.
     */
    private static void Log(String message) {
        Log.e(TAG, message);
    }

    /**
     * The billing calls only forward to ServicesImpl; their results come back through the three
     * callbacks registered in the static block at the end of the class, and calling any of these
     * methods loads the class, so that registration has already run.
     */
    public static void setBillingUserData(String data) {
        ServicesImpl.BillingSetUserData(data);
    }

    public static void retrievePriceList(String items) {
        Log("retrievePriceList " + items);
        ServicesImpl.BillingInAppRetrievePriceList(items);
    }

    public static void buyInApp(Activity activity, String product) {
        Log("buyInApp " + product);
        ServicesImpl.BillingInAppBuy(activity, product);
    }

    public static void consumeInApp(String product) {
        Log("consumeInApp " + product);
        ServicesImpl.BillingInAppConsume(product);
    }

    /**
     * Reads the store name from the R.string.store resource; openApplicationPage compares this
     * value against SAMSUNG_STORE and AMAZON_STORE to pick the store link.
     */
    public static String getStore(Activity activity) {
        return activity.getResources().getString(R.string.store);
    }
    /**
     * Implemented in native code; sendInternalStatistic is the Java entry that reaches it.
     */
    private static native void send_internal_statistic(String data);

    /**
     * Set by onActivityResumed and onActivityPaused; the field is public and has no
     * synchronization.
     */
    public static boolean ActivityVisible;

    public static void onActivityResumed() {
        ActivityVisible = true;
    }

    public static void onActivityPaused() {
        ActivityVisible = false;
    }

    public static void sendInternalStatistic(final String data) {
        send_internal_statistic(data);
    }

    /**
     * Returns at once; the token arrives later on the callback, which passes the current push
     * service type and the token to native push_token_callback.
     */
    public static void getPushToken()
    {
        Log("getPushToken called");
        
        ServicesImpl.GetPushToken(new IExtendLibsCallback() {
            @Override
            public void call(String token) {
                Log.i(TAG, "push token callback, type = " + ServicesImpl.GetPushServiceType() + ", token = " + token);
                push_token_callback(ServicesImpl.GetPushServiceType(), token);
            }
        });
    }
    private static native void push_token_callback(String type, String token);

    /**
     * Shared by ads_show and ads_show_types. Each state is sent to native code as the enum
     * ordinal, so reordering the AdShowState constants changes the numbers native code receives.
     */
    static IAdsManager.IAdsManagerCallback mAdsCallback = new IAdsManager.IAdsManagerCallback() {
        @Override
        public void callback(IAdsManager.AdShowState state) {
            Log("ad callback " + state);
            ads_callback(state.ordinal());
        }
    };

    private static native void ads_callback(int state);

    /**
     * Provider, ad type and placement go to ServicesImpl unchanged; progress is reported only
     * through mAdsCallback.
     */
    public static void ads_show(String provider, int adType, String placement) {
        ServicesImpl.Show(provider, adType, placement, mAdsCallback);
    }

    public static void ads_show_types(String provider, String types, String placement) {
        ServicesImpl.ShowTypes(provider, types, placement, mAdsCallback);
    }

    public static boolean ads_is_avail(String provider, int adType) {
        return ServicesImpl.IsAvail(provider, adType);
    }

    public static boolean ads_is_supported(String provider, int adType) {
        return ServicesImpl.IsSupported(provider, adType);
    }

    public static void ads_show_test() {
        ServicesImpl.AdsShowTest();
    }

    /**
     * messageBoxOpaque is the value handed in by the native caller of showDialog and returned with
     * every button callback; messageBoxButtons maps each button label to the index that native
     * code expects back.
     */
    static long messageBoxOpaque = 0;
    static HashMap<CharSequence, Integer> messageBoxButtons = new HashMap<>();

    private static native void message_box_callback(int index, long opaque);

    /**
     * Used only for dialogs with more than two buttons, where which is the clicked row. The loop
     * counts which down while it walks the map's values, so it picks the value at that row. This
     * matches the labels because keySet and values of an unchanged HashMap iterate in the same
     * order. Example: which = 2 returns the third value. If which is past the last entry, index
     * stays 0.
     */
    static DialogInterface.OnClickListener messageBoxClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int index = 0;
            for (Integer item : messageBoxButtons.values()) {
                if (which == 0) {
                    index = item;
                    break;
                }
                which--;
            }
            Utils.message_box_callback(index, Utils.messageBoxOpaque);
        }
    };

    /**
     * Created once by createWaiting and then reused by showWaiting.
     */
    static WaitingScreen mWaitingScreen = null;

    public static void userIdReceived(String userId, Map<String, String> attributes) {
        ServicesImpl.UserIDReceived(userId, attributes);
    }

    /**
     * Analytics calls are forwarded unchanged to ServicesImpl; nothing is buffered or checked
     * here.
     */
    public static void reportEvent(String event, String values) {
        ServicesImpl.ReportEvent(event, values);
    }

    public static void trackStat(int statId, String value) {
        ServicesImpl.TrackStat(statId, value);
    }

    public static void trackInApp(String currencyCode,
                                   String productId,
                                   String originalJson,
                                   String signature,
                                   int price) {
        ServicesImpl.TrackInApp(currencyCode, productId,
                originalJson, signature, price);
    }

    public static void trackSubscription(String productId,
                                 String price,
                                 String currencyCode,
                                 boolean onTrial) {
        ServicesImpl.TrackSubscription(productId, price, currencyCode, onTrial);
    }

    public static void trackAdRevenue(String source, String networkName, String adFormat,
                               String adUnitId, String currencyCode, double revenue) {
        ServicesImpl.TrackAdRevenue(source, networkName, adFormat,
                adUnitId, currencyCode, revenue);
    }

    public static void setCurrentSessionId(String sessionId) {
        CurrentSessionId = sessionId;
    }

    public static void crashlytics_SetUserId(String userId) {
        ServicesImpl.CrashLyticsSetUserId(userId);
    }

    public static boolean helpshiftSupported() {
        return ServicesImpl.HelpshiftSupported();
    }

    /**
     * The section is prefixed with getPlatform() and a colon, so the text passed on starts with
     * "Android " followed by the build fields.
     */
    public static void helpshiftShowFAQ(Activity activity, String section) {
        ServicesImpl.HelpshiftShowFAQ(activity, getPlatform() + ":" + section);
    }

    public static void helpshiftShowConverstation(Activity activity, String section) {
        ServicesImpl.HelpshiftShowConverstation(activity, getPlatform() + ":" + section);
    }

    /**
     * Returns false for a null activity; otherwise true only when an active network exists and
     * reports itself connected.
     */
    public static boolean isOnline(Activity activity) {
        if (activity == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when listing throws IOException, so callers must handle a null array as well as
     * an empty one.
     */
    public static String[] getDirList(AssetManager mgr, String path) {
        String[] list = null;
        try {
            list = mgr.list(path);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge layouts both count as tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        // Both tests mask screenLayout to its size bits, so small, normal and undefined sizes all
        // return false.
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static String getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Builds a space-separated list of upper-cased language codes: first the default language,
     * then every available locale's language in order, keeping duplicates and ending with a space.
     * Example: default en with available en_US and fr_FR gives "EN EN FR ".
     */
    public static String getSystemLocalizationList() {
        Locale[] locs = Locale.getAvailableLocales();
        String loc = Locale.getDefault().getLanguage().toUpperCase(Locale.US) + " ";
        for (int i = 0; i < locs.length; i++) {
            loc += locs[i].getLanguage().toUpperCase(Locale.US);
            loc += " ";
        }
        return loc;
    }

    /**
     * Returns "wifi" or "cell" for a connected network of that type; any other connected type, or
     * no connection, gives "unknown".
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "cell";
                }
            }
        }
        return "unknown";
    }

    public static String getCarrierName(Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * The network operator string is the MCC followed by the MNC, so the first three characters
     * are the country code; getMnc returns the rest. Example: "310260" gives "310" here and "260"
     * from getMnc. Both return "0" when the operator string is empty.
     */
    public static String getMcc(Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String networkOperator = manager.getNetworkOperator();
        if (!networkOperator.isEmpty()) {
            return networkOperator.substring(0, 3); //mcc - first 3
        }
        return "0";
    }

    public static String getMnc(Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String networkOperator = manager.getNetworkOperator();
        if (!networkOperator.isEmpty()) {
            return networkOperator.substring(3); //mnc - other
        }
        return "0";
    }

    /**
     * Rejects null and any id made only of '0', '/' and '-' characters, such as "0000-0000"; an id
     * with any other character passes.
     */
    private static boolean checkUDID(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("[0/-]+")) {
            return false;
        }
        return true;
    }

    /**
     * Returns immediately; the work runs on a new thread. The advertising id, when valid, is
     * always saved under AID but becomes the UDID only if no UDID is stored yet. Any exception
     * from the advertising lookup is printed and falls through to the fallback below.
     */
    public static void initUDID(final Context context) {
        Log("initUDID");
        (new Thread(new Runnable() {
            @Override
            public void run() {
                String aid = null;
                String newId = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    aid = adInfo.getId();
                    if ((aid != null) && checkUDID(aid)) {
                        // Holding the lock keeps this check-then-set from interleaving with
                        // getUDID or with another initUDID thread.
                        synchronized (UDID) {
                            if (GameResource.instance().getSetting(UDID, null) == null) {
                                Log("initUDID success [" + aid + "]");
                                GameResource.instance().setSetting(UDID, aid);
                            }
                            GameResource.instance().setSetting(ADVERTISEID, aid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached when the advertising id was missing, invalid or threw, and no UDID had
                // been stored before, so a stored id is never replaced by this path.
                if (GameResource.instance().getSetting(UDID, null) == null) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        // Any exception in this block, such as a missing permission or a null
                        // ANDROID_ID, is swallowed and leaves newId null, which triggers the
                        // random fallback.
                        final String tmDevice, tmSerial, androidId;
                        tmDevice = tm.getDeviceId();
                        long deviceHash = (tmDevice != null) ? tmDevice.hashCode() : 0;
                        tmSerial = tm.getSimSerialNumber();
                        long serialHash = (tmSerial != null) ? tmSerial.hashCode() : 0;
                        androidId = android.provider.Settings.Secure.getString(
                                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                        long androidIdHash = androidId.hashCode();
                        // The most significant 64 bits come from the ANDROID_ID hash. The least
                        // significant bits combine the device id hash shifted up by 32 with the
                        // SIM serial hash in the low 32 bits.
                        UUID deviceUuid = new UUID(androidIdHash, (deviceHash << 32) | (serialHash & 0xffffffffL));
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        // The byte count is the string length; that matches the UTF-8 byte length
                        // because a UUID string is plain hex digits and dashes.
                        digest.update(deviceUuid.toString().getBytes("UTF-8"), 0, deviceUuid.toString().length());
                        BigInteger bi = new BigInteger(1, digest.digest());
                        // BigInteger with signum 1 reads the digest as a positive number. Hex
                        // conversion drops leading zeros, so the id can be shorter than 32 digits.
                        newId = bi.toString(16);
                    } catch (Exception e) {
                    }

                    // A hash that came out as only zero digits is refused and replaced by the
                    // random id below.
                    if (!checkUDID(newId)) {
                        newId = null;
                    }

                    if (newId == null) {
                        // Random UUID string with the build serial appended directly, with no
                        // separator.
                        newId = UUID.randomUUID().toString() + Build.SERIAL;
                    }

                    Log("getUDID created" + newId);
                    // Once stored, this value ends every later initUDID run at the check above, so
                    // the derived id stays fixed across runs.
                    synchronized (UDID) {
                        GameResource.instance().setSetting(UDID, newId);
                    }
                }
            }
        })).start();
    }

    /**
     * Returns null until initUDID has stored an id.
     */
    public static String getUDID() {
        synchronized (UDID) {
            return GameResource.instance().getSetting(UDID, null);
        }
    }

    /**
     * Returns an empty string, never null, when no advertising id was saved.
     */
    public static String getAdvertiseId() {
        String advertise = GameResource.instance().getSetting(ADVERTISEID, null);
        return advertise != null ? advertise : "";
    }

    public static String getAppsFlyerUID() {
        return ServicesImpl.GetAppsFlyerUID();
    }

    /**
     * Divides pixels by dots per inch to get inches, joined as "WxH" in Java's double formatting.
     * Example: 1080 px wide at 400 dpi gives 2.7 for that side.
     */
    public static String getSizeScreenIn(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = (float) dm.widthPixels / dm.densityDpi;
        double y = (float) dm.heightPixels / dm.densityDpi;
        return x + "x" + y;
    }

    /**
     * Total memory in bytes as reported by ActivityManager; 0 when the lookup throws.
     */
    public static long getRAMSize(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem;
        } catch (Exception e) {
            Log("Failed to retreive memory info");
        }
        return 0;
    }

    /**
     * Immutable result of getRealDeviceSizeInPixels.
     */
    @SuppressLint("NewApi")
    public static final class ScreenInfo {

        public final int mScreenHeight;
        public final int mScreenWidth;
        public final boolean mLandscape;

        public ScreenInfo(int width, int height, boolean landscape) {
            mScreenHeight = height;
            mScreenWidth = width;
            mLandscape = landscape;
        }
    }

    /**
     * Starts from the display metrics size, then calls getRealSize through reflection. If that
     * method is missing or fails, the metrics size is kept. Square screens count as landscape only
     * at rotation 0 or 180; at 90 or 270 width must be strictly greater than height. Example:
     * 2340x1080 at rotation 90 gives landscape = true.
     */
    @SuppressLint("NewApi")
    public static ScreenInfo getRealDeviceSizeInPixels(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        int orientation = windowManager.getDefaultDisplay().getRotation();

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            widthPixels = realSize.x;
            heightPixels = realSize.y;
        } catch (Exception ignored) {
        }
        boolean landscape = false;
        if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
            if((widthPixels >= heightPixels)){
                landscape = true;
            }
        }else {
            if((widthPixels > heightPixels)){
                landscape = true;
            }
        }

        if (widthPixels < heightPixels && landscape){
            landscape = false;
        }
        return new ScreenInfo(widthPixels, heightPixels, landscape);
    }

    /**
     * Returns an empty string when the package lookup fails; getVersionCode returns 0 in the same
     * case.
     */
    public static String getVersionName(Activity activity) {
        String versionName = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log(e.getMessage());
        }
        return versionName;
    }

    public static int getVersionCode(Activity activity) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log(e.getMessage());
        }
        return versionCode;
    }

    public static String getBundleId(Activity activity) {
        return activity.getPackageName();
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * Build fields joined by single spaces after "Android "; the support-screen methods above also
     * use this string as a prefix.
     */
    public static String getPlatform() {
        return "Android " + android.os.Build.BRAND + " " + android.os.Build.CPU_ABI + " " + android.os.Build.PRODUCT + " "
                + android.os.Build.HARDWARE + " " + android.os.Build.ID + " " + android.os.Build.MODEL + " " + android.os.Build.DEVICE;
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Creates the "files" folder under the app data directory if it is missing and ignores the
     * mkdirs result, so the path is returned even when creation fails.
     */
    public static String getSavesDir(Activity activity) {

        File file = new File(activity.getApplicationInfo().dataDir);
        file = new File(file, "files");
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public static String getCacheDir(Activity activity) {
        return activity.getCacheDir().getAbsolutePath();
    }

    /**
     * Builds and shows the dialog on the UI thread. OK finishes the activity; No only dismisses
     * the dialog.
     */
    public static void showExitDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = Utils.getAlertDialogBuilder(activity);
                alertDialogBuilder.setMessage(R.string.exit_confirm_message);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog ad = alertDialogBuilder.create();
                ad.show();
            }
        });

    }

    /**
     * Expects JSON with "title", "message" and a "buttons" object mapping each label to an integer
     * index. Any parse error or non-integer index is logged and no dialog appears. One or two
     * buttons give a title, message and positive/negative buttons. More than two give a list with
     * the message as its title.
     */
    public static void showDialog(final Activity fActivity,
                                  final String jsonData,
                                  final long opaque) {
        fActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing and setting the opaque value before parsing means any dialog still open
                // from an earlier call now reports the new opaque value.
                messageBoxButtons.clear();
                messageBoxOpaque = opaque;
                String title;
                String message;
                try {
                    JSONObject json = new JSONObject(jsonData);
                    title = json.getString("title");
                    message = json.getString("message");
                    JSONObject buttons = json.getJSONObject("buttons");
                    Iterator<String> it = buttons.keys();
                    while (it.hasNext()) {
                        String buttonName = it.next();
                        Integer buttonIndex = (Integer) buttons.get(buttonName);
                        messageBoxButtons.put(buttonName, buttonIndex);
                    }
                } catch (Exception e) {
                    Log("showDialog error" + e.getMessage());
                    return;
                }
                final AlertDialog.Builder builder = getAlertDialogBuilder(fActivity);
                // Back presses and outside taps don't close it, so it is dismissed through a
                // button or list row, each of which reports an index to native code.
                builder.setCancelable(false);
                if (messageBoxButtons.size() >= 1
                        && messageBoxButtons.size() <= 2) {
                    builder.setTitle(title);
                    builder.setMessage(message);
                    final int fIndex_1;
                    CharSequence buttonName_1 = null;
                    final int fIndex_0;
                    int index1 = -1;
                    int index0 = -1;
                    CharSequence buttonName_0 = null;
                    // Takes the first two entries in HashMap iteration order, which need not match
                    // the order of keys in the JSON.
                    for (Map.Entry<CharSequence, Integer> item : messageBoxButtons.entrySet()) {
                        if (-1 == index0) {
                            buttonName_0 = item.getKey();
                            index0 = item.getValue();
                        } else {
                            if (-1 == index1) {
                                buttonName_1 = item.getKey();
                                index1 = item.getValue();
                            } else {
                                break;
                            }
                        }
                    }
                    fIndex_0 = index0;
                    builder.setPositiveButton(buttonName_0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // messageBoxOpaque is read when the button is clicked, not
                                    // when the dialog was built.
                                    message_box_callback(fIndex_0,
                                            messageBoxOpaque);
                                }
                            });
                    fIndex_1 = index1;
                    if (messageBoxButtons.size() == 2) {
                        builder.setNegativeButton(buttonName_1,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        message_box_callback(fIndex_1,
                                                messageBoxOpaque);
                                    }
                                });
                    }
                }
                // Labels appear in the map's iteration order; messageBoxClickListener turns the
                // clicked row back into its index.
                if (messageBoxButtons.size() > 2) {
                    builder.setTitle(message);
                    builder.setItems(messageBoxButtons.keySet().toArray(
                            new CharSequence[messageBoxButtons.size()]), messageBoxClickListener);
                }
                AlertDialog alertBox = builder.create();
                alertBox.show();
            }
        });
    }

    /**
     * If no app can handle the link, ActivityNotFoundException is caught and nothing happens.
     */
    public static void openURL(final Activity fActivity, final String url) {
        fActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    fActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    public static void openApplicationPage(final Activity fActivity) {
        fActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Default link uses the market scheme with the package name; any store value other
                // than the two constants keeps it.
                String url = "market://details?id=" + fActivity.getPackageName();
                switch (getStore(fActivity)) {
                    case SAMSUNG_STORE:
                        url = "http://apps.samsung.com/appquery/appDetail.as?appId=" + fActivity.getPackageName();
                        break;

                    case AMAZON_STORE:
                        url = "amzn://apps/android?p=" + fActivity.getPackageName();
                        break;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                // As in openURL, a device with no app for the store link does nothing.
                try {
                    fActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    public static int getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        Date date = new Date();
        // offset in whole hours
        return tz.getOffset(date.getTime()) / 3600000;
    }

    private static boolean hasDisplayCutouts = false;

    /**
     * Both accessors synchronize on the class, so a value set on one thread is seen by reads on
     * another.
     */
    public static synchronized boolean hasDisplayCutouts() {
        return hasDisplayCutouts;
    }

    public static synchronized void setHasDisplayCutouts(boolean hasCutouts) {
        hasDisplayCutouts = hasCutouts;
    }

    private static native void signalKeyboardStateChanged(float normalizedScreenHeight);

    /**
     * Only the normalized height reaches native code.
     */
    public static void SignalVisibleLayoutChanged(Activity activity, boolean isVisible, float normalizedScreenHeight) {
        signalKeyboardStateChanged(normalizedScreenHeight);
    }

    /**
     * Posts the request to the UI thread, because GameActivity.showKeyboard touches views.
     */
    public static void showKeyboard(final GameActivity gameActivity, final boolean isEdit) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameActivity.showKeyboard(isEdit);
            }
        });
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }

    /**
     * Only the first call creates the screen; later calls keep it even if they pass a different
     * parent.
     */
    public static void createWaiting(Activity activity, ViewGroup parent) {
        if (mWaitingScreen != null)
            return;
        mWaitingScreen = new WaitingScreen(activity, parent);
    }

    public static void showWaiting(final Activity activity, final boolean show) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitingScreen.showWaiting(show);
            }
        });
    }

    /**
     * Loaded lazily from the boolean resource on first use and cached; when it is true, every
     * scheduling call returns without doing anything.
     */
    static Boolean hasDisabelNotifications = null;
    
    public static void setupLocalNotification(Context context, String title, String message, long secondsFromNow, String index) {
        if (hasDisabelNotifications == null) {
            hasDisabelNotifications = context.getResources().getBoolean(R.bool.hasDisabelNotifications);
        }
        if (hasDisabelNotifications != null && hasDisabelNotifications == true) {
            return;
        }
        // Schedules through AlarmManager with the fixed tag "WORLDS", the title, the delay in
        // seconds and the caller's index.
        AlarmManager.createAndScheduleAlarm(context, "WORLDS", title, secondsFromNow, index);
    }

    public static void clearAllLocalNotifications(Context context) {
        Log("clearAllLocalNotifications");
        AlarmManager.clearAllNotifications(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        // Runs on the shared thread pool, so tasks started here can run in parallel instead of one
        // after another on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
    private static native void retrievePriceList_callback(String products);

    private static native void buyInApp_callback(String product);

    private static native void consumeInApp_callback(String product);

    static {
        // Runs once when the class loads. It registers the price-list, buy and consume callbacks
        // in that order, and each one logs and forwards its string to the matching native method.
        ServicesImpl.BillingInAppSetCallback(new IExtendLibsCallback() {
            @Override
            public void call(String products) {
                Utils.Log("retrievePriceList_callback " + products);
                Utils.retrievePriceList_callback(products);
            }
        }, new IExtendLibsCallback() {
            @Override
            public void call(String product) {
                Utils.Log("buyInApp_callback " + product);
                Utils.buyInApp_callback(product);
            }
        }, new IExtendLibsCallback() {
            @Override
            public void call(String product) {
                Utils.Log("consumeInApp_callback " + product);
                Utils.consumeInApp_callback(product);
            }
        });
    }
}
