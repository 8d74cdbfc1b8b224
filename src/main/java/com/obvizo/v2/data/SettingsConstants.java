/*
 * Enum names that Settings matches exactly against the template and type strings of the settings.
 */
package com.obvizo.v2.data;

public class SettingsConstants {

    public enum CategoryTemplate {
        LIST, CIRCLEBAND, DROPDOWN
    }

    public enum ModuleType {
        MUSIC, LIVE
    }
}
