/*
 * Base view for the navbar templates. It inflates a subclass layout into itself and lets the
 * subclass bind its child views into the shared fields; initNavbar then applies one section's
 * settings. Subclasses supply the layout, the view lookup, the UI setup and the reactions to
 * scrolling and state changes. The fields below hold what the setup read, so later calls can use
 * it.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public abstract class CommonNavbar extends RelativeLayout {

    protected ImageView mBackground;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected ImageView mCircleBandArrow;
    protected View mBottomBorder;

    protected String mSectionId;
    protected int backgroundColor;
    protected GBSettingsGradient gradientBackground;
    protected boolean titleImageMode;
    protected int navbarHeight;
    protected OnClickListener onLogoClickListener;

    public CommonNavbar(Context context) {
        this(context, null);
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutID and inflateViews run from the constructor, before any subclass field
     * initializers, so they must not rely on subclass fields.
     */
    public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, getLayoutID(), this);
        inflateViews();
    }

    /**
     * index selects a subsection title, -1 none.
     */
    public void initNavbar(String sectionId, int index, int height) {
        // The height is stored before initNavbarUI so the subclass setup can size itself from it.
        navbarHeight = height;
        initNavbarUI(sectionId, index);
    }

    /**
     * True when the content shows through the navbar: its background colour is not opaque.
     */
    public boolean isNavbarTranslucent() {
        // A colour of 0, which a missing setting gives, has alpha 0 and so counts as translucent;
        // 0xFF000000 does not.
        return Color.alpha(backgroundColor) < 255;
    }

    protected abstract int getLayoutID();

    protected abstract void inflateViews();

    protected abstract void initNavbarUI(String sectionId, int index);

    protected abstract void centerTitle();

    public abstract void notifyScrollChanged(int l, int t, int oldl);

    public abstract void setBackgroundOverlayColor(int color);

    public abstract void refreshNavbarState(int percentage);

    protected abstract int getTemplate();

    public abstract void notifyLeftButtonShown();
}
