/*
 * Plays a ZeusMediaPlayer against a ShadowMediaPlayer entry of 10000 ms: it opens the URL, waits
 * until the duration shows, seeks to 3000 without starting playback, and waits for the position to
 * follow.
 */
package com.miui.zeus.comp.videoplayer.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ZeusMediaPlayerTest {

    /** The player's tasks run on its own thread and answer on the main looper: runs both, up to 5 s. */
    private static void runUntil(BooleanSupplier done) throws Exception {
        // Runs at most 250 rounds of 20 ms, about 5 s, and returns quietly on timeout, so the
        // caller's assert reports the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void seekToMovesAPreparedVideoThatIsNotPlaying() throws Exception {
        String url = "http://127.0.0.1/video.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ZeusMediaPlayer player = new ZeusMediaPlayer();
        player.open(url);
        runUntil(() -> player.getDuration() == 10000);
        player.seekTo(3000);
        runUntil(() -> player.getCurrentPosition() == 3000);
        assertEquals(3000, player.getCurrentPosition());
    }
}
