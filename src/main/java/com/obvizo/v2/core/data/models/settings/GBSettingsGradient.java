/*
 * Wraps one gradient object of the settings and turns its colour strings into colour ints.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A colour gradient of the settings: {"enabled": true, "colors": ["#RRGGBB", ...]}.
 */
public class GBSettingsGradient {

    private final JSONObject mGradient;

    public GBSettingsGradient(JSONObject gradient) {
        mGradient = gradient;
    }

    public boolean isEnabled() {
        // Needs both the flag and at least two colours, so one colour or a missing array gives
        // false.
        return mGradient.optBoolean("enabled") && getColors().length > 1;
    }

    public int[] getColors() {
        JSONArray colors = mGradient.optJSONArray("colors");
        // A missing array gives an empty result; each entry must be a colour string that
        // Color.parseColor accepts.
        int[] result = new int[colors == null ? 0 : colors.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Color.parseColor(colors.optString(i));
        }
        return result;
    }
}
