/*
 * Wraps one font object of the settings and applies it to text views.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A font of the settings: {"name": typeface family, "size": sp, "color": "#RRGGBB"}.
 */
public class GBSettingsFont {

    private final JSONObject mFont;

    public GBSettingsFont(JSONObject font) {
        mFont = font;
    }

    public int getColor() {
        // A missing colour gives black; a string that Color.parseColor cannot read throws
        // IllegalArgumentException.
        return Color.parseColor(mFont.optString("color", "#000000"));
    }

    public void applyTo(TextView view) {
        // Missing keys fall back to a null family name, 14 sp and black.
        view.setTypeface(Typeface.create(mFont.optString("name", null), Typeface.NORMAL));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFont.optInt("size", 14));
        view.setTextColor(getColor());
    }
}
