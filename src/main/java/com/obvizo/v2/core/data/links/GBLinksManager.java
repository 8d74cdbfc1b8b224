/*
 * Routes in-app links. Links with the app's own scheme go to SplashscreenActivity as its intent
 * data, and anything else is left to the caller.
 */
package com.obvizo.v2.core.data.links;

import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

public class GBLinksManager {

    private static final GBLinksManager sInstance = new GBLinksManager();

    public static GBLinksManager instance() {
        return sInstance;
    }

    /**
     * Opens a link of the app's deep-link scheme in SplashscreenActivity; false for any other.
     */
    public boolean processInternalLink(String link, GBLinkContextBundle bundle) {
        if (link == null || !link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
            return false;
        }
        // The whole link becomes the intent data, and SplashscreenActivity reads the section from
        // its fragment.
        bundle.context.startActivity(new Intent(bundle.context, SplashscreenActivity.class).setData(Uri.parse(link)));
        return true;
    }
}
