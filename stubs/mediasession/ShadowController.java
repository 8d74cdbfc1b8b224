/*
 * Links each new controller directly to the session ShadowSession registered for its token,
 * instead of going through the system service.
 */
package mediasession;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;

/**
 * Stand-in for the system's side of a media controller: attaches it to the session of its token.
 */
@Implements(MediaController.class)
public class ShadowController extends ShadowMediaController {

    MediaSession session;

    @Implementation
    @Override
    protected void __constructor__(Context context, MediaSession.Token token) {
        super.__constructor__(context, token);
        session = ShadowSession.SESSIONS.get(token);
        if (session != null) {
            ((ShadowSession) Shadow.extract(session)).controllers.add(this);
        }
    }
}
