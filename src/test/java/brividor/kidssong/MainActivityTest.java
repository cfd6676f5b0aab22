/*
 * Follows the path from the song list to playback. Robolectric builds MainActivity and taps the
 * fourth row. Music is then built from the intent that tap started, and the test checks its
 * player, title, pictures and the one analytics event it logs.
 */
package brividor.kidssong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void songsHaveALength() {
        //Robolectric'in MediaPlayer'ı ses çözmez: şarkıların süresini cihaz yerine ver
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void choosingASongInTheListPlaysIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // One row for each of the 23 entries of Music.Sarkilar.
        assertEquals(23, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("Song list " + i + ": " + list.getItemAtPosition(i));
        }

        // Position 3 is the fourth song, which the asserts below expect to be the bath song with
        // its three pictures.
        shadowOf(list).performItemClick(3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Music.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch a started activity by itself, so the captured intent is
        // replayed by hand; setup runs it through create, start and resume.
        Music music = Robolectric.buildActivity(Music.class, intent).setup().get();

        assertTrue(music.mediaPlayer.isPlaying());
        assertEquals(R.raw.bathsong, shadowOf(music.mediaPlayer).getSourceResId());
        assertEquals("Now playing Bath Song!!!              ", music.titleView.getText().toString());
        System.out.println("Music: " + music.titleView.getText());
        assertEquals(R.drawable.bath1, shadowOf(music.ay.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bath2, shadowOf(music.yildiz.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bath3, shadowOf(music.bulut.getDrawable()).getCreatedFromResId());
        // Each Analytics line is the event name followed by one space-separated key=value per
        // parameter. So one select_content line whose content_type is the title means exactly one
        // logged choice.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Analytics");
        assertEquals(1, events.size());
        assertTrue(events.get(0).msg, events.get(0).msg.startsWith("select_content "));
        assertTrue(events.get(0).msg, events.get(0).msg.contains("content_type=Bath Song"));
    }
}
