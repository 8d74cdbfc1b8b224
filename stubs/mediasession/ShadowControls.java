/*
 * Transport controls call the session's callback stub directly in this process, giving this app's
 * package, pid and uid as the caller, instead of going through the system service.
 */
package mediasession;

import android.media.session.ISessionCallback;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the system's delivery of transport controls to the session's callback binder.
 */
@Implements(MediaController.TransportControls.class)
public class ShadowControls {

    private static final int PID = Process.myPid();
    private static final int UID = Process.myUid();

    @RealObject
    MediaController.TransportControls controls;

    private ISessionCallback session() {
        ShadowController controller = Shadow.extract(ReflectionHelpers.getField(controls, "this$0"));
        return ReflectionHelpers.getField(controller.session, "mCbStub");
    }

    private static String pkg() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) throws RemoteException {
        session().onPlayFromMediaId(pkg(), PID, UID, mediaId, extras);
    }

    @Implementation
    protected void pause() throws RemoteException {
        session().onPause(pkg(), PID, UID);
    }

    @Implementation
    protected void stop() throws RemoteException {
        session().onStop(pkg(), PID, UID);
    }

    @Implementation
    protected void skipToNext() throws RemoteException {
        session().onNext(pkg(), PID, UID);
    }

    @Implementation
    protected void skipToPrevious() throws RemoteException {
        session().onPrevious(pkg(), PID, UID);
    }

    @Implementation
    protected void sendCustomAction(String action, Bundle args) throws RemoteException {
        session().onCustomAction(pkg(), PID, UID, action, args);
    }
}
