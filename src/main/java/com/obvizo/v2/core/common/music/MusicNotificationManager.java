/*
 * Shows and keeps up to date the media-playback notification for MusicService, and turns taps on
 * its buttons back into transport-control calls on the service's media session. startNotification
 * reads the current metadata and playback state from a MediaControllerCompat, builds a
 * notification, registers the controller callback and this receiver for the button broadcasts, and
 * moves the service into the foreground. From then on the callback rebuilds and reposts the
 * notification under id 5 whenever metadata or state changes, and drops foreground status on stop.
 * createNotification also caches the section id, the playlist id and the live-stream flag from the
 * metadata, which startNotification and onReceive read later, and stopNotification undoes the
 * registrations.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.bawer12.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

    private MusicService mMusicService;
    private NotificationManagerCompat mNotificationManager;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    private final int mNotificationColor;

    /**
     * Set again by every createNotification from the section type; live sections get a stop button
     * instead of pause and no chronometer.
     */
    private boolean mIsLiveStream;
    /**
     * True between a successful startNotification and a stop; it gates the full setup in
     * startNotification, callback registration after a token change, and whether
     * setNotificationPlaybackState keeps foreground status.
     */
    private boolean mStarted;

    /**
     * Both ids are copied from the metadata by createNotification; the playlist id lets
     * startNotification tell that a new playlist needs a fresh start.
     */
    private String mSectionId;
    private String mPlaylistId;

    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;
    private MediaSessionCompat.Token mSessionToken;

    /**
     * Attached to mController while started; reposting under the same id 5 that startForeground
     * used replaces the shown notification instead of adding a second one.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            mPlaybackState = state;
            // stopForeground(false) keeps the last notification visible but no longer pins it;
            // clearing mStarted makes the next startNotification redo the whole setup.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                mStarted = false;
                mMusicService.stopForeground(false);
            } else {
                // createNotification returns null until both metadata and state are known, so
                // nothing is posted before that.
                Notification notification = createNotification();
                if (notification != null) {
                    mNotificationManager.notify(5, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null) {
                mNotificationManager.notify(5, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            try {
                updateSessionToken();
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * The controller must exist before startNotification uses it, hence updateSessionToken first;
     * building it can throw RemoteException out of the constructor. All button intents share
     * request code 100 but have distinct actions, so they stay separate PendingIntents;
     * FLAG_CANCEL_CURRENT replaces any earlier one with the same action, and setPackage limits
     * delivery to this app.
     */
    public MusicNotificationManager(MusicService service) throws RemoteException {
        mMusicService = service;
        updateSessionToken();
        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        mPauseIntent = PendingIntent.getBroadcast(
                mMusicService, 100, new Intent("com.obvizo.bawer12.pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mPlayIntent = PendingIntent.getBroadcast(
                mMusicService, 100, new Intent("com.obvizo.bawer12.play").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mStopIntent = PendingIntent.getBroadcast(
                mMusicService, 100, new Intent("com.obvizo.bawer12.stop").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mPreviousIntent = PendingIntent.getBroadcast(
                mMusicService, 100, new Intent("com.obvizo.bawer12.prev").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mNextIntent = PendingIntent.getBroadcast(
                mMusicService, 100, new Intent("com.obvizo.bawer12.next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Cancel all notifications left over from a previous run
        mNotificationManager.cancelAll();
    }

    /**
     * Returns at once when the section's setting disables the notification player. The full setup
     * runs only when not started or when the playlist differs from the one cached by the last
     * build: started on playlist "a", a call with "b" rebuilds and restarts the foreground, while
     * a call with "a" does nothing. playlistId must not be null, since equals is called on it.
     */
    public void startNotification(String sectionId, String playlistId) {
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId)) {
            return;
        }
        if (!mStarted || !playlistId.equals(mPlaylistId)) {
            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();

            Notification notification = createNotification();
            if (notification != null) {
                // Drop what a stop state left registered
                mController.unregisterCallback(mCb);
                // unregisterReceiver throws IllegalArgumentException when this receiver is not
                // registered, as on the very first start, so that case is ignored.
                try {
                    mMusicService.unregisterReceiver(this);
                } catch (IllegalArgumentException ex) {
                }
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.bawer12.next");
                // Only one of stop and pause is listened for, matching the intent
                // addPlayPauseAction attaches; mIsLiveStream was just refreshed by
                // createNotification above.
                filter.addAction(mIsLiveStream ? "com.obvizo.bawer12.stop" : "com.obvizo.bawer12.pause");
                filter.addAction("com.obvizo.bawer12.play");
                filter.addAction("com.obvizo.bawer12.prev");

                mMusicService.registerReceiver(this, filter);
                mMusicService.startForeground(5, notification);
                mStarted = true;
            }
        }
    }

    /**
     * stopForeground(true) removes the foreground notification and cancel(5) also clears one that
     * was no longer foreground; the catch covers unregistering when the receiver is not
     * registered, for example when stop runs twice.
     */
    public void stopNotification() {
        mStarted = false;
        mController.unregisterCallback(mCb);
        mMusicService.stopForeground(true);
        try {
            mNotificationManager.cancel(5);
            mMusicService.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
        }
    }

    /**
     * Clearing the flag makes the next startNotification redo the full setup and makes the next
     * build drop foreground status.
     */
    public void setStarted(boolean started) {
        mStarted = started;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.obvizo.bawer12.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.bawer12.play":
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case "com.obvizo.bawer12.stop":
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                } else {
                    mTransportControls.stop();
                }
                break;
            case "com.obvizo.bawer12.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.bawer12.prev":
                mTransportControls.skipToPrevious();
                break;
            default:
                break;
        }
    }

    /**
     * The controller is replaced only when the token goes from null to non-null or changes to
     * another value. The old controller's callback is removed first so it stops reporting; the new
     * one gets the callback only while started, since otherwise startNotification registers it. A
     * new null token leaves the old controller in place.
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        if ((mSessionToken == null && freshToken != null) ||
                (mSessionToken != null && !mSessionToken.equals(freshToken))) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                if (mStarted) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    /**
     * Tapping the notification opens SplashscreenActivity with the deep link as its data;
     * SINGLE_TOP reuses that activity when it is already on top.
     */
    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(description)));
        return PendingIntent.getActivity(mMusicService, 100,
                openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Media id "12" with item id "34" gives the custom scheme followed by "#!section=12&item=34";
     * an empty value on either side yields "".
     */
    private String createInternalLink(MediaDescriptionCompat description) {
        String sectionId = description.getMediaId();
        String itemId = mMetadata.getString("__UNFORMATTED_ID__");
        if (TextUtils.isEmpty(sectionId) || TextUtils.isEmpty(itemId)) {
            return "";
        }
        return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, itemId);
    }


    private Notification createNotification() {
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }
        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
        // String.valueOf turns a missing section id into the text "null" rather than passing null.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService, "media_channel");

        MediaDescriptionCompat description = mMetadata.getDescription();

        // Uses the cached large thumbnail, the audiotrack icon while it is not cached yet, and the
        // app icon when the metadata has no thumbnail.
        Bitmap bitmap;
        String bigThumb = mMetadata.getString("__LARGE_THUMBNAIL__");
        if (bigThumb != null && !bigThumb.isEmpty()) {
            bitmap = AlbumArtCache.getInstance().getBigImage(bigThumb);
            if (bitmap == null) {
                // use a placeholder art when the cached art is not available
                bitmap = BitmapFactory.decodeResource(mMusicService.getResources(),
                        R.drawable.ic_audiotrack_white_24dp);

            }
        } else {
            bitmap = BitmapFactory.decodeResource(mMusicService.getResources(),
                    R.drawable.icon);
        }

        // The compact view index must point at play/pause: it is 1 when previous was added before
        // it, 0 otherwise.
        boolean prevEnabled = false;
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            prevEnabled = true;
            builder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
        }

        addPlayPauseAction(builder);

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }
        builder.setColorized(true);
        builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(prevEnabled ? 1 : 0)
                .setMediaSession(mSessionToken)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createActionIntent())
        )
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(bitmap);

        if (!mIsLiveStream) {
            // setNotificationPlaybackState may turn the chronometer off again when not playing.
            builder.setUsesChronometer(true);
        }

        setNotificationPlaybackState(builder);
        return builder.build();
    }

    /**
     * The cancel button sends ACTION_MEDIA_BUTTON to this app's package with a key-down event of
     * KEYCODE_UNKNOWN, using request code 0 and no flags.
     */
    private PendingIntent createActionIntent() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
        return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
    }

    /**
     * While playing, live streams get the stop icon and intent and other content gets pause; every
     * other state gets play.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;

        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * Runs inside every build; when not started it only drops foreground status, keeping the
     * notification, and skips the timing setup.
     */
    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        if (mPlaybackState == null || !mStarted) {
            mMusicService.stopForeground(false);
            return;
        }
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // When is now minus the position, so the shown time counts from the track start:
            // position 30000 ms gives now − 30000, shown as 0:30.
            builder.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);
            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            builder.setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }
        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
