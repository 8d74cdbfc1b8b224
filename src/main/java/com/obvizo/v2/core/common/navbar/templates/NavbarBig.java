/*
 * Large navigation-bar template that inflates navbar_big and styles it from per-section navbar
 * settings. initNavbarUI takes a section id and a subsection index and sets, in order, the
 * background color and effect, the title text or logo image, an optional baseline, an optional
 * action button that opens its configured link, the bar height, the background image and the
 * bottom border. Scrolling, title centering, state refresh and left-button notices are empty
 * overrides. getContainer and setBackgroundOverlayColor expose the inner container, so an overlay
 * color paints it rather than the whole view.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.bawer12.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {

    private final static String TAG = "NavbarBig";

    private GBButton mActionButton;
    private GBTextView mBaseline;
    private RelativeLayout container;
    /**
     * Filled from section settings in initNavbarUI; the value 2 makes isNavbarTranslucent return
     * true.
     */
    public int mNavbarEffect = 0;

    public NavbarBig(Context context) {
        super(context);
    }

    public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavbarBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_big;
    }

    @Override
    protected void inflateViews() {
        // Looks views up in the navbar_big layout, so each id must exist there or the field stays
        // null.
        mBackground = findViewById(R.id.template_navbar_banner);
        mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);
        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mBaseline = findViewById(R.id.template_navbar_baseline);
        mActionButton = findViewById(R.id.template_navbar_action_button);
    }

    @Override
    protected void initNavbarUI(String sectionId, int index) {
        // An index of -1 means no subsection, so the section's own navbar title is used.
        mSectionId = sectionId;

        // #########################################
        // Background
        // #########################################

        // Single color
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        // Stored in inherited fields; the plain color is reused below as the base of the
        // background image.
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);

        // Background image effect
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        // #########################################
        // Title image or font style & color
        // #########################################

        // Title font style & color
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);

        // Title font gradient color
        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        if (gradient.isEnabled()) {
            mTitle.setGBSettingsGradient(gradient);
        }

        // If the option "show title" is disabled and an image is defined, then show the author
        // defined image instead of the section title
        String logoUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

        // Show-title wins over the logo: the logo is used only when show-title is off and its URL
        // is non-empty, and if neither holds the visibilities are left as they were.
        if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.GONE);

            String title = null;

            SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);

            // A subsection title is used only when the template is neither circleband nor
            // dropdown, subsections are on, there are more than one, and an index is given; with
            // three subsections and index 1, subsection 1's title is shown, while a single
            // subsection falls back to the navbar title.
            if (template != SettingsConstants.CategoryTemplate.CIRCLEBAND
                    && template != SettingsConstants.CategoryTemplate.DROPDOWN
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                    && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1
                    && index != -1) {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, index);
            } else {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
            }

            // An invalid title leaves whatever text the view already had.
            if (Utils.isStringValid(title)) {
                mTitle.setText(title);
            }

        } else if (logoUrl != null && !"".equals(logoUrl)) {
            titleImageMode = true;
            mTitle.setVisibility(View.GONE);
            mTitleImage.setVisibility(View.VISIBLE);

            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(logoUrl));
        }

        // #########################################
        // Baseline
        // #########################################

        String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        // The baseline is hidden whenever there is no valid text for it.
        if (Utils.isStringValid(baseline)) {
            mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
            mBaseline.setText(baseline);
            mBaseline.setVisibility(View.VISIBLE);
        } else {
            mBaseline.setVisibility(View.GONE);
        }

        // #########################################
        // Action button
        // #########################################

        String actTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        // The button is shown only when it has a valid title; its text color comes from the title
        // font setting.
        if (Utils.isStringValid(actTitle)) {
            mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
            mActionButton.setText(actTitle);
            mActionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The URL is read at click time, so it follows the settings at that moment; it
                    // is tried as an internal link first and otherwise opened in a custom browser,
                    // which needs the context to be an Activity for the cast.
                    String buttonLink = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);

                    if (GBLinksManager.instance().processInternalLink(buttonLink, GBLinkContextBundle.createSectionContext(getContext(), buttonLink, mSectionId))) {
                        //the link has been successfully handled as an internal link
                    } else {
                        IntentUtils.startCustomBrowser((Activity)getContext(), buttonLink, mSectionId);
                    }
                }
            });

            mActionButton.styleButton(
                    NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId),
                    null,
                    NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());

            mActionButton.setVisibility(View.VISIBLE);
        } else {
            mActionButton.setVisibility(View.GONE);
        }

        // #########################################
        // Dimensions
        // #########################################
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

        GBLog.i(TAG, "isImage");
        // Background image
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        // The effect background image is drawn on top of the section's background color.
        mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

        initBottomBorder();

        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }

    /**
     * The bottom border's height and color come from settings, and its parent must be a
     * RelativeLayout for the cast to hold.
     */
    private void initBottomBorder() {
        mBottomBorder = findViewById(R.id.bottom_border);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        lp.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(lp);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    public View getContainer() {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent() {
        // Translucent when the base class says so or when the background effect value is 2.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    protected void centerTitle() {
        // Do nothing
    }

    /**
     * Scroll changes, state refreshes and left-button notices leave this bar unchanged.
     */
    @Override
    public void notifyScrollChanged(int l, int t, int oldl) {
        // Do nothing
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // Colors the inner container, not the navbar view itself.
        this.container.setBackgroundColor(color);
    }

    @Override
    public void refreshNavbarState(int percentage) {
        // Do nothing
    }

    @Override
    protected int getTemplate() {
        return 2;
    }

    @Override
    public void notifyLeftButtonShown() {
        // Do nothing
    }
}
