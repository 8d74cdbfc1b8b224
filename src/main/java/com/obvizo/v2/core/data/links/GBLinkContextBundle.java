/*
 * Carries the context that GBLinksManager starts activities from; instances come only from
 * createSectionContext.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;

public class GBLinkContextBundle {

    /**
     * Package-private so GBLinksManager can read it.
     */
    final Context context;

    private GBLinkContextBundle(Context context) {
        this.context = context;
    }

    public static GBLinkContextBundle createSectionContext(Context context, String link, String sectionId) {
        return new GBLinkContextBundle(context);
    }
}
