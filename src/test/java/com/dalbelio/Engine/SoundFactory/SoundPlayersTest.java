/*
 * Tests five sound players. SoundPlayer0, SoundPlayer and SoundPlayerS play through SoundPool;
 * SoundPlayerM and SoundPlayer2 play through MusicT's MediaPlayer. The Pool shadow, registered for
 * this class through @Config, numbers streams from 1 and logs volume, stop and unload calls in
 * order, so tests can compare exact call sequences. Expected channel volumes follow volume times
 * one minus the pan on the opposite side: volume 0.8 with pan 0.5 gives left 0.4, right 0.8.
 * Before each test fresh resets process statics and gives every media source a 1000 ms duration.
 */
package com.dalbelio.Engine.SoundFactory;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.media.SoundPool;
import android.os.Environment;

import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundPlayersTest.Pool.class)
public class SoundPlayersTest {
    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        /**
         * Logged calls in order, as strings such as "volume 1 0.2 0.4".
         */
        final List<String> log = new ArrayList<>();
        /**
         * Each SoundPool gets its own shadow, so stream numbers start at 1 for each player.
         */
        private int streams;

        @Implementation
        protected int _play(int sound, float left, float right, int priority, int loop, float rate, int player) {
            // The parent records the playback so getPathPlaybacks can report it; its return value
            // is replaced by the counter.
            super._play(sound, left, right, priority, loop, rate, player);
            // Streams are numbered 1, 2, 3 in the order of play calls.
            return ++streams;
        }

        @Implementation
        protected void _setVolume(int stream, float left, float right) { log.add("volume " + stream + " " + left + " " + right); }

        @Implementation
        protected void stop(int stream) { log.add("stop " + stream); }

        @Implementation
        protected boolean unload(int sound) { return log.add("unload " + sound); }
    }

    /**
     * No file is written at this path; the shadow pool records loads and plays by the path alone.
     */
    static final String BOOM = "/sdcard/woe/boom.wav";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 52-byte PCM WAV: a 44-byte header and 8 zero data bytes. The RIFF size is 52 minus
     * 8, which is 44. The fmt chunk is 16 bytes: format 1 (PCM), one channel, 8000 Hz, byte rate
     * 8000 (8000 × 1 × 8 / 8), block align 1 and 8 bits per sample.
     */
    static File wav(File file) throws Exception {
        // The parent folder may not exist yet, as with the external storage path used by
        // SoundPlayer2.
        file.getParentFile().mkdirs();
        ByteBuffer b = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(44).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8);
        Files.write(file.toPath(), b.array());
        return file;
    }

    /**
     * Reaches the custom shadow behind the player's private mSoundPool field.
     */
    private static Pool pool(Object player) {
        return Shadow.extract(ReflectionHelpers.getField(player, "mSoundPool"));
    }

    @Before
    public void fresh() {
        // Resets statics that persist across tests in the shared class loader, including SoundT's
        // context, and clears recorded engine calls.
        GameHarness.freshProcess();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    // SoundPlayer0 plays with volume and pan, keeps the pan, stops, removes, unloads, reuses ids
    @Test
    public void soundPlayer0PlaysPansStopsAndUnloads() {
        SoundPlayer0 p = new SoundPlayer0(app);
        int a = p.addSound(BOOM);
        int b = p.addSound(BOOM);
        p.preloadSound(a);
        p.preloadSound(b);
        // Volume 0.8 with pan 0.5 gives left 0.4 and right 0.8; looping shows up as loop -1 in the
        // Playback.
        p.playSound(a, 0.8f, 0.5f, true, 7);
        p.setVolumeSound(a, 0.4f);
        p.setPanSound(a, -0.5f);
        p.setVolumeSound(a, 0.8f);
        p.stopSound(a);
        Pool pool = pool(p);
        // Pool sound 1 is played with priority 1 and rate 1.
        assertEquals(new Playback(1, 0.4f, 0.8f, 1, -1, 1f), pool.getPathPlaybacks(BOOM).get(0));
        // Each volume change reapplies the current pan. Volume 0.4 with pan 0.5 gives 0.2 and 0.4;
        // pan -0.5 with volume 0.4 gives 0.4 and 0.2; volume 0.8 with pan -0.5 gives 0.8 and 0.4.
        assertEquals(asList("volume 1 0.2 0.4", "volume 1 0.4 0.2", "volume 1 0.8 0.4", "stop 1"), pool.log);
        pool.log.clear();
        p.playSound(a, 1f, 0f, false, 7);
        p.remSound(a);
        // Removing a only stops its stream, number 2; no unload appears while b still uses the
        // same path.
        assertEquals(asList("stop 2"), pool.log);
        p.remSound(b);
        // The shared pool sound is unloaded once b, the last id using it, is removed.
        assertEquals("unload 1", pool.log.get(pool.log.size() - 1));
        // After both are removed, the ids are handed out again in the same order.
        assertEquals(a, p.addSound(BOOM));
        assertEquals(b, p.addSound(BOOM));
    }

    // SoundPlayer, the other version, plays, keeps the pan, stops and unloads
    @Test
    public void soundPlayerPlaysPansAndStops() {
        SoundPlayer p = new SoundPlayer(app);
        int id = p.addSound(BOOM);
        p.preloadSound(id);
        p.playSound(id, 0.8f, 0.5f, false, 7);
        p.setVolumeSound(id, 0.4f);
        p.setPanSound(id, -0.5f);
        p.setVolumeSound(id, 0.8f);
        p.stopSound(id);
        p.remSound(id);
        Pool pool = pool(p);
        // Without looping, the Playback records loop 0.
        assertEquals(new Playback(1, 0.4f, 0.8f, 1, 0, 1f), pool.getPathPlaybacks(BOOM).get(0));
        // Here remSound both stops and unloads, since only this id uses the path.
        assertEquals(asList("volume 1 0.2 0.4", "volume 1 0.4 0.2", "volume 1 0.8 0.4", "stop 1", "unload 1"), pool.log);
        // with ids 0, 1, 2 and 0 removed, the next id is 0, and sound 2 keeps its stream
        int[] ids = {p.addSound(BOOM), p.addSound(BOOM), p.addSound(BOOM)};
        p.preloadSound(ids[2]);
        // This play gets stream 2 from the counter, which stopSound for ids[2] must hit after
        // ids[0] is reused.
        p.playSound(ids[2], 1f, 0f, true, 8);
        p.remSound(ids[0]);
        assertEquals(ids[0], p.addSound(BOOM));
        pool.log.clear();
        p.stopSound(ids[2]);
        assertEquals(asList("stop 2"), pool.log);
    }

    // SoundPlayerS plays through SoundT, whose pan and volume reach the stream
    @Test
    public void soundPlayerSPansAndSetsVolumeThroughSoundT() {
        SoundPlayerS p = new SoundPlayerS(app);
        int id = p.addSound(BOOM);
        p.preloadSound(id);
        p.playSound(id, 0.8f, 0.5f, false, 7);
        // SoundPlayerS has no pool of its own; the pool is a static field of SoundT.
        Pool pool = Shadow.extract(ReflectionHelpers.getStaticField(SoundT.class, "mSoundPool"));
        assertEquals(new Playback(1, 0.4f, 0.8f, 1, 0, 1f), pool.getPathPlaybacks(BOOM).get(0));
        pool.log.clear();
        p.setPanSound(id, -0.5f);
        p.setVolumeSound(id, 0.4f);
        p.stopSound(id);
        p.remSound(id);
        // Pan -0.5 with the kept volume 0.8 gives 0.8 and 0.4; then volume 0.4 with the kept pan
        // gives 0.4 and 0.2.
        assertEquals(asList("volume 1 0.8 0.4", "volume 1 0.4 0.2", "stop 1", "unload 1"), pool.log);
        assertEquals(id, p.addSound(BOOM));
    }

    // SoundPlayerM and SoundPlayer2 play through MusicT, tell the engine when a sound ends and keep ids apart
    @Test
    public void musicTPlayersCallTheEngineWhenASoundEnds() throws Exception {
        // MusicT needs a real, readable file, so a WAV is written to the cache folder.
        String path = wav(new File(app.getCacheDir(), "boom.wav")).getPath();
        SoundPlayerM m = new SoundPlayerM(app);
        int a = m.addSound(path);
        int b = m.addSound(path);
        // The file is written under external storage before SoundPlayer2 gets the bare name
        // "boom.wav".
        wav(new File(Environment.getExternalStorageDirectory(), "Android/obb/woe/boom.wav"));
        SoundPlayer2 s2 = new SoundPlayer2(app);
        int c = s2.addSound("boom.wav");
        m.preloadSound(a);
        m.preloadSound(b);
        s2.preloadSound(c);
        // Volume 0.8 with pan 0.5 reaches the MediaPlayer as left 0.4 and right 0.8, as asserted
        // below.
        m.playSound(a, 0.8f, 0.5f, false, 11);
        m.playSound(b, 1f, 0f, false, 0);
        s2.playSound(c, 1f, 0f, false, 12);
        // Idling lets the players prepare and start.
        shadowMainLooper().idle();
        // The private map from sound id to MusicT gives access to each sound's MediaPlayer.
        Map<Integer, MusicT> sounds = ReflectionHelpers.getField(m, "mSoundTIDMap");
        ShadowMediaPlayer media = shadowOf(sounds.get(a).mediaPlayer);
        assertEquals(0.4f, media.getLeftVolume(), 0f);
        assertEquals(0.8f, media.getRightVolume(), 0f);
        assertTrue(m.isPlayingSound(a) && m.isPlayingSound(b) && s2.isPlayingSound(c));
        // One second takes each 1000 ms source to its end.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(m.isPlayingSound(a));
        // Sound b, played with 0, also ended, yet only the call for a (11) is recorded.
        assertEquals(1, LibWoe.calls("SoundPlayerM.stopCallback").size());
        assertEquals(11L, LibWoe.calls("SoundPlayerM.stopCallback").get(0).args[0]);
        assertEquals(12L, LibWoe.calls("SoundPlayer2.stopCallback").get(0).args[0]);
        // a stopped sound plays again, with no stopCallback at the stop (states checked as on a device)
        shadowOf(sounds.get(b).mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        m.playSound(b, 1f, 0f, false, 13);
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        m.stopSound(b);
        m.playSound(b, 1f, 0f, false, 13);
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertTrue(m.isPlayingSound(b));
        assertEquals(1, LibWoe.calls("SoundPlayerM.stopCallback").size());
        // with c removed, SoundPlayer2 hands out its id again
        s2.addSound("boom.wav");
        s2.remSound(c);
        assertEquals(c, s2.addSound("boom.wav"));
        // a sound that fails to load keeps its id: the next sound gets another
        int missing = m.addSound("/sdcard/woe/none.wav");
        int next = m.addSound(path);
        assertTrue(missing != next && next != a && next != b);
    }
}
