/*
 * TextView that takes its typeface, size and colour from a settings font and can paint its text
 * with a settings gradient.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends TextView {

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        font.applyTo(this);
    }

    /**
     * Paints the text with the gradient's colours, from its top to its bottom.
     */
    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        // The gradient spans y from 0 to the text size and clamps beyond it. Null positions space
        // the colours evenly. LinearGradient needs at least two colours, which
        // GBSettingsGradient.isEnabled checks.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), gradient.getColors(), null, Shader.TileMode.CLAMP));
        // Redraws so the new shader shows at once.
        invalidate();
    }
}
