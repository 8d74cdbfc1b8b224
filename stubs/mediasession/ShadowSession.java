/*
 * Records each session by its token and hands new metadata directly to the controllers linked
 * here, instead of delivering it through the system service as Android does.
 */
package mediasession;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Android's media session system service: hands metadata to the session's controllers.
 */
@Implements(MediaSession.class)
public class ShadowSession extends ShadowMediaSession {

    static final Map<MediaSession.Token, MediaSession> SESSIONS = new WeakHashMap<>();

    final List<ShadowController> controllers = new ArrayList<>();

    @RealObject
    MediaSession session;

    @Implementation
    protected void __constructor__(Context context, String tag, Bundle sessionInfo) {
        reflector(SessionReflector.class, session).__constructor__(context, tag, sessionInfo);
        SESSIONS.put(session.getSessionToken(), session);
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        reflector(SessionReflector.class, session).setMetadata(metadata);
        for (ShadowController controller : controllers) {
            controller.executeOnMetadataChanged(metadata);
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void __constructor__(Context context, String tag, Bundle sessionInfo);

        @Direct
        void setMetadata(MediaMetadata metadata);
    }
}
