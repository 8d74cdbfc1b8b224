/*
 * Gives the navbar appearance values of one section, each read through Settings from a key below
 * navbar in that section's settings. Keys a section leaves out give colour 0 (fully transparent),
 * integer 0, null or false. Font and gradient getters wrap an empty object instead, so those fall
 * back to their own defaults.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

public class NavbarSettings {

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        return Settings.getColor(sectionId, "navbar.backgroundcolor");
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
        // An absent key wraps an empty object, so isEnabled on the result is false.
        return new GBSettingsGradient(Settings.getObject(sectionId, "navbar.backgroundcolorgradient"));
    }

    public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
        return Settings.getInt(sectionId, "navbar.effect");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        // An absent font gives GBSettingsFont's defaults rather than null.
        return new GBSettingsFont(Settings.getObject(sectionId, "navbar.titlefont"));
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
        return new GBSettingsGradient(Settings.getObject(sectionId, "navbar.titlefont.colorgradient"));
    }

    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
        // Null when the section has no title image, which DataManager turns into no drawable.
        return Settings.getString(sectionId, "navbar.titleimage.image.url");
    }

    public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
        // False unless the value is the JSON boolean true.
        return Settings.getBoolean(sectionId, "navbar.showtitle");
    }

    public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
        return Settings.getString(sectionId, "navbar.title");
    }

    public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
        return Settings.getString(sectionId, "navbar.baseline");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
        return new GBSettingsFont(Settings.getObject(sectionId, "navbar.baselinefont"));
    }

    public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
        return Settings.getString(sectionId, "navbar.actionbutton.title");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
        return new GBSettingsFont(Settings.getObject(sectionId, "navbar.actionbutton.titlefont"));
    }

    public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
        return Settings.getString(sectionId, "navbar.actionbutton.url");
    }

    public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
        // 0 when absent, which makes the button background transparent.
        return Settings.getColor(sectionId, "navbar.actionbutton.backgroundcolor");
    }

    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
        return Settings.getString(sectionId, "navbar.effectbackgroundimage.image.url");
    }

    public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
        // A missing or non-numeric height reads as 0, and fractional values are truncated.
        return Settings.getInt(sectionId, "navbar.borderheight");
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
        return Settings.getColor(sectionId, "navbar.bordercolor");
    }
}
