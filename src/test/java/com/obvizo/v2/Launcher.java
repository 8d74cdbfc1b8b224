/*
 * Manual entry point run as a Robolectric test. It opens the navbar screen for a deep link and
 * prints which navbar views show and their text. It then starts the music service through a media
 * controller and prints the resulting foreground notification. Inputs come from the link, section
 * and tracks system properties.
 */
package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;

import com.obvizo.bawer12.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/**
 * Starts SplashscreenActivity for -Dlink, and MusicService playing -Dtracks of -Dsection.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent().setData(Uri.parse(System.getProperty("link", "")))).setup().get();
        for (int id : new int[]{R.id.template_navbar_title, R.id.template_navbar_title_image, R.id.template_navbar_baseline, R.id.template_navbar_action_button}) {
            View view = activity.findViewById(id);
            // Prints, for example, template_navbar_title: its text (shown); views that are not
            // text views print only their name and visibility.
            System.out.println(view.getResources().getResourceEntryName(id) + ": "
                    + (view instanceof TextView ? ((TextView) view).getText() : "") + (view.isShown() ? " (shown)" : " (hidden)"));
        }

        MusicService service = Robolectric.setupService(MusicService.class);
        String tracks = System.getProperty("tracks", "1,2");
        // The extras come from playlist, so each comma-separated track gets media info before it
        // is played; the section defaults to music.
        new MediaControllerCompat(service, service.getSessionToken()).getTransportControls()
                .playFromMediaId(System.getProperty("section", "music"), playlist("launcher", null, tracks.split(",")));
        // Runs queued main-thread work, which lets the player finish preparing and the
        // notification be posted.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Prints the notification's title and text, with foreground appended while the service has
        // not left the foreground.
        System.out.println(notification == null ? "no notification" : "notification: " + notification.extras.get(Notification.EXTRA_TITLE)
                + " / " + notification.extras.get(Notification.EXTRA_TEXT)
                + (shadowOf(service).isForegroundStopped() ? "" : ", foreground"));
    }

    /**
     * playFromMediaId's extras for these tracks, each known to the device as a minute long.
     */
    public static Bundle playlist(String playlistId, String thumbnail, String... urls) {
        ArrayList<Bundle> tracks = new ArrayList<>();
        for (String url : urls) {
            // Registers each url with ShadowMediaPlayer as 60000 ms long with no preparation
            // delay. setDataSource then accepts it, and prepareAsync completes on the next looper
            // idle.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // Track "1" gets id 1, title "Title 1" and subtitle "Artist 1", which the tests expect
            // back in the notification.
            String id = Uri.parse(url).getLastPathSegment();
            Bundle track = new Bundle();
            track.putString("id", id);
            track.putString("title", "Title " + id);
            track.putString("subtitle", "Artist " + id);
            track.putString("url", url);
            track.putString("thumbnail", thumbnail);
            tracks.add(track);
        }
        Bundle extras = new Bundle();
        extras.putString("playlistId", playlistId);
        extras.putParcelableArrayList("tracks", tracks);
        return extras;
    }
}
