/*
 * Runs a media session that plays a list of tracks with one MediaPlayer at a time. Session
 * callbacks from controllers set the section, playlist and track index, and skipTo and playCurrent
 * turn those into a fresh player. The player's prepared and completion listeners then publish the
 * playback state and either advance through the list or end it. Every change to what plays goes
 * through setMetadata and setState, which controllers see through the session. Player listeners
 * and album-art callbacks are delivered on the main thread.
 */
package com.obvizo.v2.core.common.music;

import static android.support.v4.media.session.PlaybackStateCompat.*;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a section's playlist for the media clients that drive its session: playFromMediaId(sectionId,
 * extras), the extras holding "playlistId" and "tracks" (Bundles with "id", "title", "subtitle",
 * "url" and "thumbnail"); without tracks the current track starts again.
 */
public class MusicService extends Service {

    private static final String TAG = "MusicService";

    private MediaSessionCompat mSession;
    private MusicNotificationManager mNotificationManager;
    private MediaPlayer mPlayer;

    private String mSectionId;
    private String mPlaylistId;
    private ArrayList<Bundle> mTracks = new ArrayList<>();
    /**
     * Index into mTracks; playCurrent reads it only after skipTo has checked it against the list
     * size.
     */
    private int mIndex;
    /**
     * Last state passed to setState; onPause and onStop check it before they touch mPlayer.
     */
    private int mState = STATE_NONE;

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is created here, before anything can start a notification on it.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("media_channel", "Music", NotificationManager.IMPORTANCE_LOW));
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(new SessionCallback());
        try {
            // A RemoteException while building the notification manager aborts service creation as
            // an IllegalStateException.
            mNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives no interface; clients reach the session through getSessionToken instead.
        return null;
    }

    public MediaSessionCompat.Token getSessionToken() {
        return mSession.getSessionToken();
    }

    @Override
    public void onDestroy() {
        // The notification is stopped before the player and the session are released.
        mNotificationManager.stopNotification();
        releasePlayer();
        mSession.release();
        super.onDestroy();
    }

    /**
     * Starts the track at mIndex from scratch. The previous player is released, and a new one is
     * given the track's url and prepared asynchronously. The prepared listener then starts it and
     * reports STATE_PLAYING. If the url cannot be set, the failure is only logged, and the session
     * state and notification are left as they were.
     */
    private void playCurrent() {
        // Only one MediaPlayer exists at a time, so the old one is freed before the new one is
        // built.
        releasePlayer();
        Bundle track = mTracks.get(mIndex);
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(player -> {
            player.start();
            setState(STATE_PLAYING);
            // The notification is posted again once the player runs, now that the state reads
            // playing.
            mNotificationManager.startNotification(mSectionId, mPlaylistId);
        });
        mPlayer.setOnCompletionListener(player -> {
            // Playback advances while a next track exists. With two tracks, finishing index 0
            // plays index 1, and finishing index 1 removes the notification and reports stopped.
            if (mIndex + 1 < mTracks.size()) {
                skipTo(mIndex + 1);
            } else {
                mNotificationManager.stopNotification();
                setState(STATE_STOPPED);
            }
        });
        try {
            mPlayer.setDataSource(track.getString("url"));
        } catch (IOException e) {
            GBLog.i(TAG, e.toString());
            return;
        }
        mSession.setActive(true);
        setMetadata(track);
        // The notification shows while the track is still preparing, already with the new track's
        // metadata.
        mNotificationManager.startNotification(mSectionId, mPlaylistId);
        mPlayer.prepareAsync();

        String art = track.getString("thumbnail");
        // The art is fetched only when the cache lacks it. The callback refreshes the metadata of
        // whatever track is current when the image arrives, which may be a later one if the user
        // skipped in the meantime.
        if (art != null && AlbumArtCache.getInstance().getBigImage(art) == null) {
            AlbumArtCache.getInstance().fetch(art, () -> setMetadata(mTracks.get(mIndex)));
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Out-of-range indexes are ignored. Previous at index 0 and Next at the last track do nothing,
     * and an empty list never reaches playCurrent.
     */
    private void skipTo(int index) {
        if (index >= 0 && index < mTracks.size()) {
            mIndex = index;
            playCurrent();
        }
    }

    /**
     * MEDIA_ID carries the section id, not the track's. The custom keys pass the section,
     * playlist, track id and thumbnail URL alongside the displayed title and subtitle.
     */
    private void setMetadata(Bundle track) {
        mSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.getString("title"))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getString("subtitle"))
                .putString("__SECTION_ID__", mSectionId)
                .putString("__PLAYLIST_ID__", mPlaylistId)
                .putString("__UNFORMATTED_ID__", track.getString("id"))
                .putString("__LARGE_THUMBNAIL__", track.getString("thumbnail"))
                .build());
    }

    private void setState(int state) {
        mState = state;
        // The offered actions depend on the position. At index 0 of 2 tracks they are play, pause,
        // stop and skip to next; at index 1 of 2, skip to previous takes the place of skip to
        // next.
        long actions = ACTION_PLAY | ACTION_PAUSE | ACTION_STOP;
        if (mIndex > 0) {
            actions |= ACTION_SKIP_TO_PREVIOUS;
        }
        if (mIndex + 1 < mTracks.size()) {
            actions |= ACTION_SKIP_TO_NEXT;
        }
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, mPlayer == null ? 0 : mPlayer.getCurrentPosition(), 1f)
                .build());
    }

    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Extras with tracks replace the playlist and restart at its first track. Without them
            // the current list and index stay, so the same track starts again from the beginning.
            if (extras != null && extras.containsKey("tracks")) {
                mPlaylistId = extras.getString("playlistId");
                mTracks = extras.getParcelableArrayList("tracks");
                mIndex = 0;
            }
            mSectionId = mediaId;
            skipTo(mIndex);
        }

        @Override
        public void onPause() {
            // Pause acts only while playing; in any other state the call does nothing.
            if (mState == STATE_PLAYING) {
                mPlayer.pause();
                setState(STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            // Stop applies from playing or paused. The stopped player is kept until a later play
            // call replaces it through playCurrent.
            if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
                mPlayer.stop();
                setState(STATE_STOPPED);
            }
        }

        @Override
        public void onSkipToNext() {
            skipTo(mIndex + 1);
        }

        @Override
        public void onSkipToPrevious() {
            skipTo(mIndex - 1);
        }

        // ACTION_RESET releases the player, so that nothing stays buffered
        @Override
        public void onCustomAction(String action, Bundle extras) {
            if ("ACTION_RESET".equals(action)) {
                releasePlayer();
                setState(STATE_STOPPED);
            }
        }
    }
}
