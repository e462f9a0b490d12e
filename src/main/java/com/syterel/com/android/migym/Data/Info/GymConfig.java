/*
 * Holds the app's startup settings as one process-wide object. StartUpManager calls newInstance
 * and then fills it through the setters. Other code reads it through getInstance, for example
 * Preferences for the cloud directory and EventUtils through isCorePower. Values are only as
 * current as the last newInstance; an earlier reference keeps the old object.
 */
package com.syterel.com.android.migym.Data.Info;

import com.syterel.com.android.migym.Config.GymConstants;

/**
 * The app's settings from the config asset (filled by StartUpManager): which app this is, its
 * chain, booking and login systems, default screen, theme colours and feature switches.
 */
public class GymConfig {

    /**
     * Swapped whole by newInstance; only the two static accessors take the class lock, and the
     * setters and getters below take none.
     */
    private static GymConfig instance;

    /**
     * Set from the config's "select_app" entry.
     */
    private String selectApp;
    /**
     * Also the fallback Preferences stores as the previous chain when GymConstants.chainName is
     * empty.
     */
    private String cloud_db_directory;
    private String chain_name;
    private String booking_type;
    private String login_type;
    private String default_screen;
    private String flurry_product_key;
    /**
     * The colour fields hold packed ARGB ints as returned by Color.parseColor, not the hex text of
     * the config.
     */
    private int theme_text_color;
    private int theme_primary_color;
    private int theme_secondary_color;
    private int theme_tertiary_color;
    private int brandColor;
    /**
     * False when the config key is missing or not a plist true, because StartUpManager compares
     * with Boolean.TRUE.
     */
    private boolean barcode_enabled;
    private boolean classDurationEnabled;

    /**
     * Private so that newInstance is the only way to create one.
     */
    private GymConfig() {
    }

    /**
     * The config read last; null until StartUpManager has read it in this process.
     */
    public static synchronized GymConfig getInstance() {
        return instance;
    }

    /**
     * A new, empty config that getInstance returns from now on (StartUpManager fills it).
     */
    public static synchronized GymConfig newInstance() {
        // Callers that fetched the old object before this call keep it and will not see later
        // settings.
        instance = new GymConfig();
        return instance;
    }

    /**
     * The app kind: GymConstants.AggregateApp, or the chain's name for a chain app.
     */
    public String getSelectApp() {
        return selectApp;
    }

    public void setSelectApp(String selectApp) {
        this.selectApp = selectApp;
    }

    /**
     * The chain's folder on the storage server (and the database file's prefix).
     */
    public String getCloud_db_directory() {
        return cloud_db_directory;
    }

    public void setCloud_db_directory(String cloud_db_directory) {
        this.cloud_db_directory = cloud_db_directory;
    }

    public String getChain_name() {
        return chain_name;
    }

    public void setChain_name(String chain_name) {
        this.chain_name = chain_name;
    }

    public String getBooking_type() {
        return booking_type;
    }

    public void setBooking_type(String booking_type) {
        this.booking_type = booking_type;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getDefault_screen() {
        return default_screen;
    }

    public void setDefault_screen(String default_screen) {
        this.default_screen = default_screen;
    }

    public String getFlurry_product_key() {
        return flurry_product_key;
    }

    public void setFlurry_product_key(String flurry_product_key) {
        this.flurry_product_key = flurry_product_key;
    }

    public int getTheme_text_color() {
        return theme_text_color;
    }

    public void setTheme_text_color(int theme_text_color) {
        this.theme_text_color = theme_text_color;
    }

    public int getTheme_primary_color() {
        return theme_primary_color;
    }

    public void setTheme_primary_color(int theme_primary_color) {
        this.theme_primary_color = theme_primary_color;
    }

    public int getTheme_secondary_color() {
        return theme_secondary_color;
    }

    public void setTheme_secondary_color(int theme_secondary_color) {
        this.theme_secondary_color = theme_secondary_color;
    }

    public int getTheme_tertiary_color() {
        return theme_tertiary_color;
    }

    public void setTheme_tertiary_color(int theme_tertiary_color) {
        this.theme_tertiary_color = theme_tertiary_color;
    }

    public int getBrandColor() {
        return brandColor;
    }

    public void setBrandColor(int brandColor) {
        this.brandColor = brandColor;
    }

    public boolean isBarcode_enabled() {
        return barcode_enabled;
    }

    public void setBarcode_enabled(boolean barcode_enabled) {
        this.barcode_enabled = barcode_enabled;
    }

    public boolean isClassDurationEnabled() {
        return classDurationEnabled;
    }

    public void setClassDurationEnabled(boolean classDurationEnabled) {
        this.classDurationEnabled = classDurationEnabled;
    }

    /**
     * True for the chain whose schedules mark cancelled classes with a "Canceled-" prefix.
     */
    public boolean isCorePower() {
        // Calling equals on the constant gives false rather than throwing while the directory is
        // still null.
        return GymConstants.CORE_POWER_YOGA.equals(cloud_db_directory);
    }
}
