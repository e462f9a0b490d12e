/*
 * Parses the plist config asset into a nested structure, then copies selected entries into a fresh
 * GymConfig and the enabled menu rows into GymManager. readPlist opens the asset, skips to the
 * first dict and hands off to readValue. readValue walks the XML recursively, turning dicts into
 * maps, arrays into lists, true/false into Booleans and any other value into its text. Each public
 * method parses the whole asset again, and any read or parse failure becomes an
 * IllegalStateException.
 */
package com.syterel.com.android.migym.Utility;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the app's settings from the plist asset GymConstants.CONFIG_PLIST (a dict of keys) into
 * GymConfig, and the enabled menu rows into GymManager.menuStatusArray.
 */
public class StartUpManager {

    /**
     * Keys read only here; the other keys come from GymConstants, which the rest of the app
     * shares.
     */
    private static final String SELECT_APP = "select_app";
    private static final String CLOUD_DB_DIRECTORY = "cloud_db_directory";
    private static final String FLURRY_PRODUCT_KEY = "flurry_product_key";
    private static final String MENU = "menu";
    private static final String MENU_ROW = "row";
    private static final String MENU_ENABLED = "enabled";

    private Context context;

    public StartUpManager(Context context) {
        this.context = context;
    }

    /**
     * Fills GymConfig and the drawer rows from the config asset.
     */
    public void readGymConfigurationsFromPlist() {
        Map<String, Object> plist = readPlist(context);
        // getInstance returns this object as soon as it exists, while the setters below are still
        // filling it.
        GymConfig config = GymConfig.newInstance();
        config.setSelectApp((String) plist.get(SELECT_APP));
        config.setCloud_db_directory((String) plist.get(CLOUD_DB_DIRECTORY));
        config.setChain_name((String) plist.get(GymConstants.CHAIN_NAME));
        config.setBooking_type((String) plist.get(GymConstants.BOOKING_TYPE));
        config.setLogin_type((String) plist.get(GymConstants.LOGIN_TYPE));
        config.setDefault_screen((String) plist.get(GymConstants.DEFAULT_SCREEN));
        config.setFlurry_product_key((String) plist.get(FLURRY_PRODUCT_KEY));
        // The five colour keys must hold text Color.parseColor accepts, such as "#RRGGBB", or
        // startup throws.
        config.setTheme_text_color(Color.parseColor((String) plist.get(GymConstants.THEME_TEXT_COLOR)));
        config.setTheme_primary_color(Color.parseColor((String) plist.get(GymConstants.THEME_PRIMARY_COLOR)));
        config.setTheme_secondary_color(Color.parseColor((String) plist.get(GymConstants.THEME_SECONDARY_COLOR)));
        config.setTheme_tertiary_color(Color.parseColor((String) plist.get(GymConstants.THEME_TERTIARY_COLOR)));
        config.setBrandColor(Color.parseColor((String) plist.get(GymConstants.BRAND_COLOR)));
        // A missing key or a plist false both give false.
        config.setBarcode_enabled(Boolean.TRUE.equals(plist.get(GymConstants.BARCODE_ENABLED)));
        config.setClassDurationEnabled(Boolean.TRUE.equals(plist.get(GymConstants.SHOW_CLASS_DURATION)));

        ArrayList<String> rows = new ArrayList<String>();
        // Expected as an array of dicts, each with a "row" string and an "enabled" boolean; no
        // menu key gives an empty list.
        List<?> menu = (List<?>) plist.get(MENU);
        if (menu != null) {
            for (Object item : menu) {
                Map<?, ?> row = (Map<?, ?>) item;
                // For example, [{row: "News", enabled: true}, {row: "Map", enabled: false}] keeps
                // only "News", in config order.
                if (Boolean.TRUE.equals(row.get(MENU_ENABLED))) {
                    rows.add((String) row.get(MENU_ROW));
                }
            }
        }
        // Replaces GymManager's list with a new one rather than editing the old.
        GymManager.getInstance(context).menuStatusArray = rows;
    }

    /**
     * The app kind from the config: GymConstants.AggregateApp or the chain's name.
     */
    public String selectAppSettingsFromPlist(Context context) {
        // Parses the asset on its own with the context passed in, so it works before
        // readGymConfigurationsFromPlist has filled GymConfig.
        return (String) readPlist(context).get(SELECT_APP);
    }

    private static Map<String, Object> readPlist(Context context) {
        try {
            InputStream in = context.getAssets().open(GymConstants.CONFIG_PLIST);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Skips the XML declaration, the plist element and anything else until the first
                // dict start tag.
                while (parser.next() != XmlPullParser.START_TAG || !"dict".equals(parser.getName())) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                        throw new IllegalStateException(GymConstants.CONFIG_PLIST + " holds no dict");
                    }
                }
                // The cast holds because readValue starts on a dict tag here and so returns a map.
                @SuppressWarnings("unchecked")
                Map<String, Object> plist = (Map<String, Object>) readValue(parser);
                return plist;
            } finally {
                // The stream is closed even when parsing throws.
                in.close();
            }
        } catch (IOException | XmlPullParserException e) {
            // Checked read and parse errors become unchecked ones, so callers need no try block
            // but startup fails with the cause attached.
            throw new IllegalStateException("cannot read " + GymConstants.CONFIG_PLIST, e);
        }
    }

    /**
     * Reads the value whose start tag the parser is on, up to its end tag.
     */
    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = parser.getName();
        if ("dict".equals(tag)) {
            Map<String, Object> dict = new HashMap<String, Object>();
            String key = null;
            // nextTag skips whitespace and returns END_TAG at the closing dict tag, which ends the
            // loop.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("key".equals(parser.getName())) {
                    // nextText reads the key and leaves the parser on its end tag, ready for the
                    // value.
                    key = parser.nextText();
                } else {
                    // The value goes under the key read last; a repeated key overwrites the
                    // earlier value in the HashMap.
                    dict.put(key, readValue(parser));
                }
            }
            return dict;
        } else if ("array".equals(tag)) {
            List<Object> array = new ArrayList<Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                array.add(readValue(parser));
            }
            return array;
        } else if ("true".equals(tag) || "false".equals(tag)) {
            // true and false are empty elements; moving to their end tag leaves the parser where
            // the caller's next nextTag expects it.
            parser.nextTag();
            return Boolean.valueOf(tag);
        }
        // Every other type (string, integer, real, date) comes back as its text, so
        // "<integer>5</integer>" yields the String "5".
        return parser.nextText();
    }
}
