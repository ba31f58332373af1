/*
 * Starts the game under Robolectric with chosen device qualifiers, sets shadow values for build,
 * memory, telephony and connectivity, and checks what Utils reports for each. The first test
 * covers IDs, locale, screen size, carrier codes, version, storage directories, assets and the
 * cutout flag on a large French portrait xhdpi screen. The second covers a landscape phone, empty
 * operator codes, connection type and time zone hours.
 */
package com.dalbelio.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dalbelio.GameHarness;
import com.dalbelio.woe.GameSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

// Device and app facts the engine reads.
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    @Test
    @Config(qualifiers = "fr-rFR-large-port-xhdpi")
    public void factsAnswerFromTheDevice() throws Exception {
        Activity game = GameHarness.startGame().get();
        // The UDID is filled in during startup, so the test waits for it before overriding the
        // stored value.
        GameHarness.waitFor(() -> Utils.getUDID() != null);
        // A UDID already stored under UDID_2 is what initUDID ends up reporting.
        GameResource.instance().setSetting("UDID_2", "kept-udid");
        // Threads that initUDID starts are joined, up to five seconds each, so their result is in
        // place before the asserts.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Utils.initUDID(game);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) t.join(5000);
        }
        assertEquals("kept-udid", Utils.getUDID());
        // No advertising ID is available here, so it reads as empty.
        assertEquals("", Utils.getAdvertiseId());

        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("M1");
        ShadowBuild.setVersionRelease("15");
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 * 1073741824 = 3221225472 bytes, which getRAMSize reports unchanged.
        mem.totalMem = 3L << 30;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(mem);
        TelephonyManager tm = game.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkOperatorName("Carrier");
        // The operator code "310260" splits into MCC "310" from its first three digits and MNC
        // "260" from the rest.
        shadowOf(tm).setNetworkOperator("310260");

        assertEquals("fr_FR", Utils.getCurrentLocale(game));
        assertTrue(Utils.getSystemLocalizationList().startsWith("FR "));
        assertTrue(Utils.isTablet(game));
        // Matches the real size at xhdpi's 320 dpi: 960 / 320 = 3.0 and 1280 / 320 = 4.0 inches.
        assertEquals("3.0x4.0", Utils.getSizeScreenIn(game));
        Utils.ScreenInfo real = Utils.getRealDeviceSizeInPixels(game);
        assertEquals(960, real.mScreenWidth);
        assertEquals(1280, real.mScreenHeight);
        assertFalse(real.mLandscape);
        assertEquals("Carrier", Utils.getCarrierName(game));
        assertEquals("310", Utils.getMcc(game));
        assertEquals("260", Utils.getMnc(game));
        assertEquals("1.0", Utils.getVersionName(game));
        assertEquals(1, Utils.getVersionCode(game));
        assertEquals("com.dalbelio.worlds", Utils.getBundleId(game));
        assertEquals("Maker", Utils.getManufacturer());
        assertEquals("M1", Utils.getDeviceName());
        assertTrue(Utils.getPlatform().startsWith("Android ") && Utils.getPlatform().contains(" M1 "));
        assertEquals("15", Utils.getOSVersion());
        assertEquals(3L << 30, Utils.getRAMSize(game));
        assertEquals("google_play", Utils.getStore(game));
        // The saves directory is the files folder under the app's data directory, and it exists
        // once asked for.
        File saves = new File(Utils.getSavesDir(game));
        assertTrue(saves.isDirectory());
        assertEquals(new File(game.getApplicationInfo().dataDir, "files"), saves);
        assertEquals(game.getCacheDir().getAbsolutePath(), Utils.getCacheDir(game));
        // Asset listing looks inside the images folder of the app's assets.
        assertTrue(Arrays.asList(Utils.getDirList(game.getAssets(), "images")).contains("clock_font.png"));

        // Setting up the splash screen resets the cutout flag, which then reads false here.
        Utils.setHasDisplayCutouts(true);
        Robolectric.buildActivity(GameSplashScreenActivity.class).setup();
        assertFalse(Utils.hasDisplayCutouts());
    }

    @Test
    @Config(qualifiers = "land")
    public void connectionCarrierAndTimeZoneRules() throws Exception {
        Activity game = GameHarness.startGame().get();
        // A landscape screen of default size counts as a phone, not a tablet.
        assertFalse(Utils.isTablet(game));
        assertTrue(Utils.getRealDeviceSizeInPixels(game).mLandscape);

        TelephonyManager tm = game.getSystemService(TelephonyManager.class);
        // An empty operator code gives "0" for both MCC and MNC.
        shadowOf(tm).setNetworkOperator("");
        assertEquals("0", Utils.getMcc(game));
        assertEquals("0", Utils.getMnc(game));

        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        // Wi-Fi reads "wifi" and mobile reads "cell"; any other type, or no network, reads
        // "unknown", and no network also means offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", Utils.getConnectionType(game));
        assertTrue(Utils.isOnline(game));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("cell", Utils.getConnectionType(game));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("unknown", Utils.getConnectionType(game));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", Utils.getConnectionType(game));
        assertFalse(Utils.isOnline(game));

        TimeZone zone = TimeZone.getDefault();
        try {
            // Offsets are cut to whole hours toward zero: +5:30 gives 5 and -3:30 gives -3.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            assertEquals(5, Utils.getTimeZone());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
            assertEquals(-3, Utils.getTimeZone());
        } finally {
            // Restoring the default keeps the changed zone from leaking into other tests.
            TimeZone.setDefault(zone);
        }
    }
}
