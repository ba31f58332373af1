/*
 * Tests MusicPlayer on Robolectric's shadow MediaPlayer, whose media info provider gives every
 * source a 1000 ms duration. Playback time therefore moves only as far as
 * shadowMainLooper().idleFor advances the clock, which keeps the positions exact. getPositionMusic
 * answers in seconds: 300 ms of play reads as 0.3. The end of a track reaches the engine as a
 * recorded MusicPlayer.stopCallback whose argument is the id given to playMusic.
 */
package com.dalbelio.Engine.SoundFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;

import com.dalbelio.libwoe.LibWoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Music stays silent until played; it plays, pauses, resumes where it paused, seeks, sets its volume, plays again after a stop and tells the engine its end
    @Test
    public void musicPlaysPausesResumesSeeksAndEnds() throws Exception {
        LibWoe.clear();
        // MediaInfo(1000, 0) means a 1000 ms duration with no preparation delay, for any source
        // path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The helper from SoundPlayersTest writes a minimal WAV file, so the player is given a
        // real file path.
        MusicPlayer music = new MusicPlayer(app, SoundPlayersTest.wav(new File(app.getCacheDir(), "theme.wav")).getPath());
        // Idling lets the asynchronous preparation finish before any control call.
        shadowMainLooper().idle();
        // the screen pauses and resumes before any play: the music stays silent
        music.onPause();
        music.onResume();
        // onPause and onResume before any play must not start the music.
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertFalse(music.isPlayingMusic());
        // The first argument is false and the track later reaches its end; 21 comes back as the
        // stopCallback argument.
        music.playMusic(false, 21);
        shadowMainLooper().idleFor(Duration.ofMillis(300));
        music.pauseMusic();
        shadowMainLooper().idleFor(Duration.ofMillis(300));
        assertFalse(music.isPlayingMusic());
        assertEquals(0.3f, music.getPositionMusic(), 0f);
        // After pauseMusic, onResume does restart the music: 0.3 s plus 100 ms gives 0.4.
        music.onResume();
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertTrue(music.isPlayingMusic());
        assertEquals(0.4f, music.getPositionMusic(), 0f);
        music.setSeekMusic(0.7f);
        shadowMainLooper().idle();
        assertEquals(0.7f, music.getPositionMusic(), 0f);
        music.setVolumeMusic(0.5f);
        // The private musicT field is read to reach its MediaPlayer and check the volume applied
        // to both channels.
        MusicT musicT = ReflectionHelpers.getField(music, "musicT");
        assertEquals(0.5f, shadowOf(musicT.mediaPlayer).getLeftVolume(), 0f);
        assertEquals(0.5f, shadowOf(musicT.mediaPlayer).getRightVolume(), 0f);
        // EMULATE makes the shadow enforce MediaPlayer's state rules as a device would, so playing
        // again after a stop is checked for real.
        shadowOf(musicT.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        music.stopMusic();
        music.playMusic(false, 21);
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertTrue(music.isPlayingMusic());
        // Play after a stop starts from the beginning: 100 ms of play reads as 0.1, not 0.8.
        assertEquals(0.1f, music.getPositionMusic(), 0f);
        assertTrue(LibWoe.calls("MusicPlayer.stopCallback").isEmpty());
        // 100 ms plus 900 ms reaches the 1000 ms end, which sends the single stopCallback.
        shadowMainLooper().idleFor(Duration.ofMillis(900));
        assertFalse(music.isPlayingMusic());
        assertEquals(21L, LibWoe.calls("MusicPlayer.stopCallback").get(0).args[0]);
    }

    // Music named as the game names it, by its asset name, plays and tells the engine its end
    @Test
    public void assetMusicPlaysAndEnds() {
        LibWoe.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The relative asset-style name also gets the 1000 ms duration from the provider.
        MusicPlayer music = new MusicPlayer(app, "music/theme.wav");
        shadowMainLooper().idle();
        music.playMusic(false, 22);
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertTrue(music.isPlayingMusic());
        // 100 ms plus 1000 ms passes the end, so playback has stopped and the callback has been
        // sent.
        shadowMainLooper().idleFor(Duration.ofMillis(1000));
        assertFalse(music.isPlayingMusic());
        assertEquals(22L, LibWoe.calls("MusicPlayer.stopCallback").get(0).args[0]);
    }

    // Rule: with a missing file every call does nothing
    @Test
    public void missingMusicLeavesEveryCallHarmless() {
        // No file exists at this name; each control call and Destroy must complete without
        // throwing, and the reads answer false and 0.
        MusicPlayer music = new MusicPlayer(app, "no_such_theme.ogg");
        music.playMusic(true, 21);
        music.setVolumeMusic(0.5f);
        music.setSeekMusic(0.7f);
        music.pauseMusic();
        music.onPause();
        music.onResume();
        music.stopMusic();
        assertFalse(music.isPlayingMusic());
        assertEquals(0f, music.getPositionMusic(), 0f);
        music.Destroy();
    }
}
