/*
 * Tests the Music player screen under Robolectric, opening it with a song index in the same extra
 * MainActivity sends. Each test presses buttons or changes lifecycle or call state. It then reads
 * the MediaPlayer's state and source, the title, the pictures' positions, toasts and the lines
 * logged under the Ads tag. Together the tests cover play, stop, next and previous with
 * wrap-around, repeat, return to the list, phone calls, picture movement and interstitial ads.
 */
package brividor.kidssong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.AlarmClock;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Before
    public void songsHaveALength() {
        // Every data source reports a length of 60000 ms with no preparation delay, so each player
        // the screen creates can prepare and report isPlaying.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Returns the controller rather than just the activity, so a test can recreate it or step it
     * through pause, stop and destroy.
     */
    private ActivityController<Music> open(int trackIndex) {
        Intent intent = new Intent().putExtra(AlarmClock.EXTRA_MESSAGE, trackIndex);
        return Robolectric.buildActivity(Music.class, intent).setup();
    }

    private Music start(int trackIndex) {
        return open(trackIndex).get();
    }

    private int playing(Music music) {
        assertTrue(music.mediaPlayer.isPlaying());
        return shadowOf(music.mediaPlayer).getSourceResId();
    }

    /**
     * Counts the Ads lines that start with the given prefix; the log keeps every line written
     * during the test, so counts add up across presses.
     */
    private int ads(String line) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.startsWith(line)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void playRestartsTheSongWithAFreshPlayer() {
        Music music = start(5);
        MediaPlayer first = music.mediaPlayer;
        music.play.performClick();
        assertNotSame(first, music.mediaPlayer);
        // State END means the old player was released, not just stopped, before a new one was made
        // for the same song.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.doyoulikebroccoli, playing(music));

        ActivityController<Music> rotated = open(5);
        first = rotated.get().mediaPlayer;
        // Recreating the activity must release the old instance's player and start index 5 again
        // in the new one.
        rotated.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.doyoulikebroccoli, playing(rotated.get()));
    }

    @Test
    public void stopReleasesThePlayerAndEveryThirdShowsAnAd() {
        Music music = start(0);
        MediaPlayer first = music.mediaPlayer;
        music.stop.performClick();
        assertNull(music.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("Stopped", music.titleView.getText().toString());
        music.stop.performClick();
        // Two presses show nothing; the third shows one, even though the player was already gone
        // after the first.
        assertEquals(0, ads("interstitial shown"));
        music.stop.performClick();
        assertEquals(1, ads("interstitial shown"));
    }

    @Test
    public void nextWrapsToTheFirstAndEverySixthStepShowsAnAd() {
        // Index 21 steps to 22, the last song, then wraps to 0; the next press and the two
        // previous presses then go to 1, 0 and 22.
        Music music = start(21);
        music.ileri.performClick();
        assertEquals(R.raw.twinkletwinklelittlestar, playing(music));
        music.ileri.performClick();
        assertEquals(R.raw.abcsong, playing(music));
        music.ileri.performClick();
        music.geri.performClick();
        music.geri.performClick();
        assertEquals(0, ads("interstitial shown"));
        // This sixth press, counting next and previous together, is the first to show an
        // interstitial, so both buttons feed one counter.
        music.geri.performClick();
        assertEquals(1, ads("interstitial shown"));
    }

    @Test
    public void previousWrapsToTheLast() {
        Music music = start(1);
        // From index 1, previous reaches 0 and then wraps to 22, the last of the 23 songs.
        music.geri.performClick();
        assertEquals(R.raw.abcsong, playing(music));
        music.geri.performClick();
        assertEquals(R.raw.twinkletwinklelittlestar, playing(music));
    }

    @Test
    public void repeatTogglesLoopingAndANewSongKeepsIt() {
        Music music = start(0);
        music.loop.performClick();
        assertTrue(music.mediaPlayer.isLooping());
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        music.ileri.performClick();
        // The repeat setting outlives the player: the song started by next loops too.
        assertTrue(music.mediaPlayer.isLooping());
        music.loop.performClick();
        assertFalse(music.mediaPlayer.isLooping());
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());

        music.stop.performClick();
        music.loop.performClick();
        // Only the two toggles made toasts, so pressing repeat while no player exists shows none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void listButtonAndBackStopTheSongAndOpenTheList() throws InterruptedException {
        ActivityController<Music> controller = open(0);
        Music viaButton = controller.get();
        MediaPlayer first = viaButton.mediaPlayer;
        viaButton.liste.performClick();
        assertOpensTheList(viaButton, first);
        // After destroy, bulut's y must stay the same across a real wait and a run of the main
        // looper's tasks, so nothing keeps moving the pictures.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        float y = viaButton.bulut.getY();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(y, viaButton.bulut.getY(), 0);

        Music viaBack = start(0);
        first = viaBack.mediaPlayer;
        viaBack.onBackPressed();
        assertOpensTheList(viaBack, first);
    }

    private void assertOpensTheList(Music music, MediaPlayer player) {
        assertNull(music.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        Intent intent = shadowOf(music).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Exactly these two flags, so the list opens as a fresh task and the player screen is not
        // kept behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(music.isFinishing());
    }

    @Test
    public void aCallPausesTheSongUntilItEnds() {
        ActivityController<Music> controller = open(4);
        Music music = controller.get();
        TelephonyManager telephony = (TelephonyManager) music.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must stop and release the player and set the title to Stopped; when the
        // call goes back to idle, index 4 plays again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(music.mediaPlayer);
        assertEquals("Stopped", music.titleView.getText().toString());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(R.raw.bingodogsong, playing(music));

        // If the user stopped the song first, the end of a call must not start it.
        music.stop.performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(music.mediaPlayer);

        music.play.performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        music.onBackPressed();
        // A call that ends after the screen was left and destroyed must not create a player.
        controller.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(music.mediaPlayer);
    }

    @Test
    public void picturesFloatUpAndComeBackFromBelow() {
        Music music = start(0);
        // This first call comes before the baselines are read, so the checked deltas compare two
        // calls in a row: bulut rises 10, yildiz 8 and ay 6 pixels per call.
        music.changepos();
        ImageView[] pictures = {music.bulut, music.yildiz, music.ay};
        float[] before = {music.bulut.getY(), music.yildiz.getY(), music.ay.getY()};
        music.changepos();
        assertEquals(before[0] - 10, music.bulut.getY(), 0);
        assertEquals(before[1] - 8, music.yildiz.getY(), 0);
        assertEquals(before[2] - 6, music.ay.getY(), 0);

        Point size = new Point();
        music.getWindowManager().getDefaultDisplay().getSize(size);
        for (ImageView picture : pictures) {
            // A y of -height - 1 puts each picture's bottom edge one pixel above the screen. In
            // that case changepos must move it to the screen height plus 100, at an x that keeps
            // it fully within the screen's width.
            picture.setY(-picture.getHeight() - 1);
        }
        music.changepos();
        for (ImageView picture : pictures) {
            assertEquals(size.y + 100.0f, picture.getY(), 0);
            assertTrue(picture.getX() >= 0 && picture.getX() <= size.x - picture.getWidth());
        }
    }

    @Test
    public void adsLoadOnOpenAndAfterAnInterstitialCloses() {
        Music music = start(0);
        assertEquals(1, ads("banner loads ca-app-pub-3940256099942544/6300978111"));
        // Opening loads the banner once and at least one interstitial; the interstitial count is
        // read, not fixed, and used as the base below.
        int loads = ads("interstitial loads ca-app-pub-3940256099942544/1033173712");
        assertTrue(loads > 0);
        for (int i = 0; i < 3; i++) {
            music.stop.performClick();
        }
        // Three stops show one interstitial, and its closing leads to exactly one more load.
        assertEquals(loads + 1, ads("interstitial loads"));
    }
}
