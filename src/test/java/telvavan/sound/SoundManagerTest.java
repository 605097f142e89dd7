/*
 * Drives SoundManager's static pool under Robolectric, whose shadow records each playback by
 * resource. The first test checks coin and note playback, cached loads, volume scaling and muting;
 * the second swaps in a mock pool to see which stream stop ends. Pool, map and mute flag are
 * static, so each test reinitialises the pool and restores what it changes.
 */
package telvavan.sound;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
    @Test
    public void playsTheCoinAndTheNotesUnlessMuted() {
        SoundManager.initSoundPool(RuntimeEnvironment.getApplication());
        ShadowSoundPool pool = shadowOf(SoundManager.soundPool);
        // The pool is static and shared with other tests, so earlier plays are cleared before
        // anything is counted.
        pool.clearPlayed();
        assertEquals(SoundManager.COIN, (int) SoundManager.soundPoolMap.get(10));
        SoundManager.playSound(SoundManager.COIN, 0);
        assertTrue(pool.wasResourcePlayed(libutil.util.R.raw.coin));
        int note = com.lorlenor.key.R.raw.note3;
        // A second load of the same resource, even with a null context, must return the id from
        // the first load.
        assertEquals(SoundManager.load(RuntimeEnvironment.getApplication(), note), SoundManager.load(null, note));
        SoundManager.play(RuntimeEnvironment.getApplication(), note, 0, 50);
        // Volume is given out of 100, so 50 arrives at the pool as 0.5.
        assertEquals(0.5f, pool.getResourcePlaybacks(note).get(0).leftVolume, 0);
        SoundManager.stop(SoundManager.COIN);
        SoundManager.mute(true);
        try {
            SoundManager.playSound(SoundManager.COIN, 0);
            SoundManager.play(RuntimeEnvironment.getApplication(), note, 0, 50);
        } finally {
            // Muting is static, so it is undone in finally even if a call throws.
            SoundManager.mute(false);
        }
        // Each resource still has only its single playback from before muting.
        assertEquals(1, pool.getResourcePlaybacks(libutil.util.R.raw.coin).size());
        assertEquals(1, pool.getResourcePlaybacks(note).size());
    }

    @Test
    public void stopWithTheSoundIdEndsItsLoopingStream() {
        SoundManager.initSoundPool(RuntimeEnvironment.getApplication());
        SoundPool real = SoundManager.soundPool;
        // A mock takes the pool's place so play can be made to return stream id 7; the real pool
        // is put back in finally.
        SoundManager.soundPool = mock(SoundPool.class);
        try {
            when(SoundManager.soundPool.play(anyInt(), anyFloat(), anyFloat(), anyInt(), eq(-1), anyFloat())).thenReturn(7);
            SoundManager.playSound(SoundManager.COIN, -1);
            SoundManager.stop(SoundManager.COIN);
            // stop is called with the sound constant but must reach the pool with the stream id
            // its looping play returned.
            verify(SoundManager.soundPool).stop(7);
        } finally {
            SoundManager.soundPool = real;
        }
    }
}
