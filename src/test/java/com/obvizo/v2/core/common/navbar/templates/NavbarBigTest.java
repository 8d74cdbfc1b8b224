/*
 * Robolectric tests that check NavbarBig by launching SplashscreenActivity with a deep link naming
 * a section, then reading the navbar's views from the inflated layout. Every open or start call
 * replaces the activity field, and the view and text helpers read from that activity, so they only
 * see the screen launched last. The tests cover the title or title image, baseline, border,
 * banner, action-button links, overlay and translucency, and subsection titles; the last of these
 * builds a NavbarBig directly.
 */
package com.obvizo.v2.core.common.navbar.templates;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.bawer12.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavbarBigTest {

    /**
     * Holds the activity launched most recently; each open or start call overwrites it.
     */
    private Activity activity;

    /**
     * setup() runs the activity through its startup lifecycle, so its layout is inflated and
     * visible before any lookup.
     */
    public static Activity start(Intent intent) {
        return Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
    }

    private NavbarBig open(String section) {
        activity = start(new Intent().setData(Uri.parse(section.isEmpty() ? "" : "bawer12://#!section=" + section)));
        // The navbar is reached as the parent of containerNavBar; the cast throws
        // ClassCastException if the launched section used another template.
        return (NavbarBig) view(R.id.containerNavBar).getParent();
    }

    /**
     * Gives null when the id is not in the current activity's layout, and text() would then throw.
     */
    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void showsTheSectionsTitleOrTitleImageBaselineBannerAndBorder() {
        // The navbar height of 88 is the same as the banner bitmap height checked below.
        assertEquals(88, open("").getLayoutParams().height);
        TextView title = (TextView) view(R.id.template_navbar_title);
        assertEquals("Music", title.getText().toString());
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        assertEquals(22f, title.getTextSize(), 0);
        assertEquals(GONE, view(R.id.template_navbar_title_image).getVisibility());
        assertEquals("Tracks of the week", text(R.id.template_navbar_baseline));
        assertEquals(4, view(R.id.bottom_border).getLayoutParams().height);
        assertEquals(0xFFFF9800, ((ColorDrawable) view(R.id.bottom_border).getBackground()).getColor());
        assertEquals(88, ((BitmapDrawable) ((ImageView) view(R.id.template_navbar_banner)).getDrawable()).getBitmap().getHeight());

        // In the radio section the text title is hidden in favour of an image, the baseline is
        // hidden, and the banner becomes a plain color drawable instead of a bitmap.
        open("radio");
        assertEquals(GONE, view(R.id.template_navbar_title).getVisibility());
        // The hidden title still carries a shader on its paint.
        assertNotNull(((TextView) view(R.id.template_navbar_title)).getPaint().getShader());
        assertNotNull(((ImageView) view(R.id.template_navbar_title_image)).getDrawable());
        assertEquals(VISIBLE, view(R.id.template_navbar_title_image).getVisibility());
        assertEquals(GONE, view(R.id.template_navbar_baseline).getVisibility());
        // The alpha of 0xCC is 204/255, so the banner is 80% opaque.
        assertEquals(0xCC212121, ((ColorDrawable) ((ImageView) view(R.id.template_navbar_banner)).getDrawable()).getColor());
    }

    @Test
    public void actionButtonOpensInternalLinksInTheAppAndOthersInABrowser() {
        open("");
        assertEquals("Radio", text(R.id.template_navbar_action_button));
        view(R.id.template_navbar_action_button).performClick();
        // Returns the recorded started intent, or null if the click started nothing, in which case
        // the next assert throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A component on the intent marks it as an in-app link; relaunching with it shows the
        // radio section, as the visible title image confirms.
        assertNotNull(next.getComponent());
        activity = start(next);
        assertEquals(VISIBLE, view(R.id.template_navbar_title_image).getVisibility());

        // In the radio section the button's target is an external URL, so the click starts an
        // ACTION_VIEW intent carrying that URL.
        view(R.id.template_navbar_action_button).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://radio.bawer12.example/", browser.getDataString());

        // The podcast section has no action button, so the button is hidden.
        open("podcast");
        assertEquals(GONE, view(R.id.template_navbar_action_button).getVisibility());
    }

    @Test
    public void overlayGoesOnTheContainerAndTranslucencyFollowsAlphaOrEffect() {
        NavbarBig music = open("");
        // The overlay color goes on the container's background, not on the navbar view itself.
        music.setBackgroundOverlayColor(0x80000000);
        assertEquals(0x80000000, ((ColorDrawable) music.getContainer().getBackground()).getColor());
        // The default section is opaque; radio's banner color carries alpha 0xCC, and podcast also
        // reports translucent.
        assertFalse(music.isNavbarTranslucent());
        assertTrue(open("radio").isNavbarTranslucent());
        assertTrue(open("podcast").isNavbarTranslucent());
    }

    /**
     * Builds a separate navbar outside the layout, using the current activity as its context, so
     * open must run first.
     */
    private String title(String sectionId, int index) {
        NavbarBig navbar = new NavbarBig(activity);
        navbar.initNavbar(sectionId, index, 88);
        return ((TextView) navbar.findViewById(R.id.template_navbar_title)).getText().toString();
    }

    @Test
    public void subsectionTitleNeedsSubsectionsAndAnIndexThatHasOne() {
        open("");
        // Music index 1 gives "New releases", and index 7 gives an empty title instead of
        // throwing; podcast index 1 gives its section title.
        assertEquals("New releases", title("music", 1));
        assertEquals("", title("music", 7));
        assertEquals("Podcast", title("podcast", 1));
    }
}
