/*
 * Loads the sections object of the bundled settings file on first use and answers every settings
 * lookup from it. All typed getters go through get, which walks a dotted path inside one section.
 * They then convert the value or fall back to a default, so a missing key never throws. Malformed
 * colours and unknown enum names do throw.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;

/**
 * The app's settings, read once from assets/settings.json. Each getter's name is its path below
 * gbsettings.sections.&lt;sectionId&gt;; a key that a section leaves out gives false, 0 or null.
 */
public class Settings {

    private static JSONObject sSections;

    private static JSONObject getSections() {
        if (sSections == null) {
            // Any failure to read or parse the file, or a missing gbsettings or sections object,
            // ends in IllegalStateException. sSections then stays null, so the next call tries
            // again.
            try (InputStream in = GBApplication.getContext().getAssets().open("settings.json")) {
                sSections = new JSONObject(new String(in.readAllBytes(), "UTF-8"))
                        .getJSONObject("gbsettings").getJSONObject("sections");
            } catch (Exception e) {
                throw new IllegalStateException("settings.json", e);
            }
        }
        return sSections;
    }

    public static String getFirstSectionId() {
        // Returns the first key the sections object's iterator yields; with no sections, next
        // throws NoSuchElementException.
        return getSections().keys().next();
    }

    // The value at a dotted path below the section, or null
    public static Object get(String sectionId, String path) {
        // Each key descends one level, so navbar.titlefont.colorgradient reads
        // sections[sectionId].navbar.titlefont.colorgradient. An unknown section, or a step that
        // is not an object, makes the result null.
        Object value = getSections().opt(sectionId);
        for (String key : path.split("\\.")) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return value;
    }

    public static String getString(String sectionId, String path) {
        Object value = get(sectionId, path);
        return value == null ? null : value.toString();
    }

    public static boolean getBoolean(String sectionId, String path) {
        // Only the JSON boolean true counts, so the string "true" gives false.
        return Boolean.TRUE.equals(get(sectionId, path));
    }

    public static int getInt(String sectionId, String path) {
        Object value = get(sectionId, path);
        // Numbers are truncated toward zero, so 2.7 gives 2; strings and missing values give 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static int getColor(String sectionId, String path) {
        String value = getString(sectionId, path);
        // A missing value gives 0, a transparent colour; an unparseable string throws
        // IllegalArgumentException.
        return value == null ? 0 : Color.parseColor(value);
    }

    public static JSONObject getObject(String sectionId, String path) {
        Object value = get(sectionId, path);
        // Never null: absent or non-object values give a new empty object.
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        String template = getString(sectionId, "categories.template");
        // An absent template gives LIST. Any other value must match an enum name exactly, or
        // valueOf throws IllegalArgumentException.
        return template == null ? SettingsConstants.CategoryTemplate.LIST : SettingsConstants.CategoryTemplate.valueOf(template);
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
        return getBoolean(sectionId, "subsections.enabled");
    }

    private static JSONArray getSubsections(String sectionId) {
        Object items = get(sectionId, "subsections.items");
        // Absent or non-array items count as an empty list.
        return items instanceof JSONArray ? (JSONArray) items : new JSONArray();
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
        return getSubsections(sectionId).length();
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
        JSONObject item = getSubsections(sectionId).optJSONObject(index);
        // Null for an index out of range, a non-object item or an item without a title.
        return item == null ? null : item.optString("title", null);
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
        return getBoolean(sectionId, "disablenotificationplayer");
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return getBoolean(sectionId, "livenobufferwhenstopped");
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        String type = getString(sectionId, "type");
        // Null when absent; an unknown name throws, as it does for the template.
        return type == null ? null : SettingsConstants.ModuleType.valueOf(type);
    }
}
