/*
 * Builds a screen that holds only a big navbar for one section. The section comes from the deep
 * link in the launching intent, or else it is the first section of the settings. A new intent to a
 * running instance rebuilds the screen the same way.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.data.Settings;

/**
 * Shows the navbar of the section that its link names (scheme#!section=ID&amp;item=ID), else the first.
 */
public class SplashscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSection(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest link, not the one
        // that first started the activity.
        setIntent(intent);
        showSection(intent);
    }

    private void showSection(Intent intent) {
        Uri link = intent.getData();
        String sectionId = null;
        if (link != null && link.getFragment() != null) {
            // "!section=ID&item=ID" read as a query
            sectionId = Uri.parse("?" + link.getFragment().substring(1)).getQueryParameter("section");
        }
        // A link with no fragment or no section parameter falls back to the first section.
        if (sectionId == null) {
            sectionId = Settings.getFirstSectionId();
        }
        NavbarBig navbar = new NavbarBig(this);
        // 88 dp is converted to pixels, e.g. 176 at density 2; -1 shows no subsection title.
        navbar.initNavbar(sectionId, -1, (int) (88 * getResources().getDisplayMetrics().density));
        FrameLayout root = new FrameLayout(this);
        root.addView(navbar);
        setContentView(root);
    }
}
