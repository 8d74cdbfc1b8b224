/*
 * Drives MusicService through a media controller and checks the notification and the shadow
 * MediaPlayer after each step. play sends a playlist built by Launcher.playlist and idles the main
 * looper so preparation and callbacks finish. shown and shownText read the first posted
 * notification, and press fires a notification action's pending intent as a tap would. player
 * always points at the shadow of the most recently created MediaPlayer, since playCurrent builds a
 * new one per track.
 */
package com.obvizo.v2.core.common.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.obvizo.bawer12.R;
import com.obvizo.v2.Launcher;
import com.obvizo.v2.core.common.navbar.templates.NavbarBigTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicNotificationManagerTest {

    /**
     * The service is created once per test instance, and JUnit builds a new instance for each
     * test.
     */
    private final ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
    private final MediaControllerCompat controller;
    private ShadowMediaPlayer player;

    public MusicNotificationManagerTest() throws Exception {
        controller = new MediaControllerCompat(service.get(), service.get().getSessionToken());
        // Every new MediaPlayer replaces player, so assertions always see the current track's
        // player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    private void play(String sectionId, String thumbnail, String... urls) {
        controller.getTransportControls().playFromMediaId(sectionId, Launcher.playlist(sectionId, thumbnail, urls));
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Notification shown() {
        List<Notification> all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    private static String shownText() {
        Bundle extras = shown().extras;
        // Formats the notification as title, text, the action titles and the first compact action
        // index. The first of two tracks gives "Title 1, Artist 1: Pause Next 0".
        String text = extras.get(Notification.EXTRA_TITLE) + ", " + extras.get(Notification.EXTRA_TEXT) + ":";
        for (Notification.Action action : shown().actions) {
            text += " " + action.title;
        }
        return text + " " + extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS)[0];
    }

    private static void press(String label) throws Exception {
        // Sends every action with that title, then idles so the service handles it; an unknown
        // label sends nothing.
        for (Notification.Action action : shown().actions) {
            if (action.title.toString().equals(label)) {
                action.actionIntent.send();
            }
        }
        idle(0);
    }

    @Test
    public void playingATrackGoesForegroundWithItsNotification() {
        play("music", null, "1", "2");
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        assertSame(shown(), shadowOf(service.get()).getLastForegroundNotification());
        assertEquals("Title 1, Artist 1: Pause Next 0", shownText());
    }

    @Test
    public void sectionWithTheNotificationPlayerDisabledGetsNone() {
        // The podcast section is expected to play without any notification.
        play("podcast", null, "1");
        assertEquals(State.STARTED, player.getState());
        assertNull(shown());
    }

    @Test
    public void stopDropsForegroundButKeepsTheNotification() throws Exception {
        play("music", null, "1", "2");
        controller.getTransportControls().stop();
        idle(0);
        assertEquals(State.STOPPED, player.getState());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertNotNull(shown());
        // Starting three tracks after a stop and pressing Next moves to index 1 of 3, so Previous,
        // Pause and Next are all offered.
        play("music", null, "1", "2", "3");
        press("Next");
        assertEquals("Title 2, Artist 2: Previous Pause Next 1", shownText());
    }

    @Test
    public void notificationButtonsDriveThePlayer() throws Exception {
        play("music", null, "1", "2");
        press("Pause");
        assertEquals(State.PAUSED, player.getState());
        assertEquals("Title 1, Artist 1: Play Next 0", shownText());
        press("Play");
        assertEquals(State.STARTED, player.getState());
        press("Next");
        // At index 1 of 2 there is a Previous but no Next, and the first compact action moves to
        // 1.
        assertEquals("Title 2, Artist 2: Previous Pause 1", shownText());
        press("Previous");
        assertEquals("Title 1, Artist 1: Pause Next 0", shownText());
    }

    @Test
    public void liveSectionStopReleasesThePlayerAndTapOpensTheSection() throws Exception {
        play("music", null, "1");
        play("radio", null, "live");
        shown().contentIntent.send();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the notification opens the app link for the playing section and track id.
        assertEquals("bawer12://#!section=radio&item=live", link.getDataString());
        assertEquals(View.VISIBLE, NavbarBigTest.start(link).findViewById(R.id.template_navbar_title_image).getVisibility());

        press("Pause");
        // For this section Pause ends in STATE_STOPPED with the player released, which the shadow
        // reports as END.
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
        assertEquals(State.END, player.getState());
    }

    @Test
    public void endOfPlaybackAndDestroyRemoveTheNotification() {
        play("music", null, "1");
        // Idling 60000 ms runs the one-minute track to its end; with no next track, the
        // notification is removed.
        idle(60000);
        assertEquals(State.PLAYBACK_COMPLETED, player.getState());
        assertNull(shown());
        play("music", null, "1");
        controller.getTransportControls().stop();
        idle(0);
        service.destroy();
        // Destroying the service must leave no broadcast receivers registered.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    private static String largeIconSize() {
        Bitmap icon = shown().getLargeIcon().getBitmap();
        return icon.getWidth() + "x" + icon.getHeight();
    }

    @Test
    public void largeIconIsTheArtElseThePlaceholderUntilItLoadsElseTheAppIcon() throws Exception {
        play("music", null, "1");
        // Expected sizes are 48x48 with no thumbnail, 24x24 while the art cannot be loaded, and
        // 48x14 once logo.png has loaded.
        assertEquals("48x48", largeIconSize());
        play("music", "file:/no/such/art.png", "2");
        assertEquals("24x24", largeIconSize());
        play("music", new File("src/main/assets/logo.png").toURI().toString(), "3");
        // The art loads on a background thread and its callback is posted to the main looper. So
        // this polls up to 500 times at 10 ms each, idling every time to run the posted callback.
        for (int i = 0; i < 500 && !largeIconSize().equals("48x14"); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals("48x14", largeIconSize());
    }
}
