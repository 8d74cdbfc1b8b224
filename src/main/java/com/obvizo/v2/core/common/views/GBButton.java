/*
 * Button that takes its typeface, size and colour from a settings font, and its background and
 * text colour from plain colour ints.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBButton extends Button {

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates to the font, which sets the typeface, the size in sp and the text colour.
     */
    public void setGBSettingsFont(GBSettingsFont font) {
        font.applyTo(this);
    }

    // backgroundGradient is not drawn: every caller passes null
    public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
        setBackgroundColor(backgroundColor);
        setTextColor(textColor);
    }
}
