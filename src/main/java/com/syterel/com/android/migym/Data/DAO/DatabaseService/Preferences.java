/*
 * Keeps the user's saved choices as key–value pairs in the app's default SharedPreferences, with
 * one private key constant per setting. Each setter commits its own edit at once. The login setter
 * and the selected-gym setter write several keys in a single commit, so those keys always change
 * together. Saving a selected gym also rewrites the JSON list of earlier locations and the
 * previous-chain key. Both read back through Gson into Gym objects.
 */
package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved choices in the app's default SharedPreferences: booking-system logins, the
 * selected location (and the locations chosen before), default screen and development setting.
 */
public class Preferences {

    /**
     * The key strings are what is stored on the device; renaming one makes values saved under the
     * old key unreachable.
     */
    private static final String EZFACILITY_USER_NAME = "ezfacility_user_name";
    private static final String EZFACILITY_USER_PASSWORD = "ezfacility_user_password";
    private static final String MINDBODY_USER_ID = "mindbody_user_id";
    private static final String FAVORITE_GYM_ID = "favorite_gym_id";
    private static final String SELECTED_CATEGORY = "selected_category";
    private static final String NEW_NOTIFICATION_EXISTS = "new_notification_exists";
    private static final String DEVELOPMENT_SETTING_QA = "development_setting_qa";
    private static final String DEFAULT_SCREEN = "default_screen";
    private static final String SELECTED_GYM = "selected_gym";
    private static final String GYM_LOCATIONS_LIST = "gym_locations_list";
    private static final String PREVIOUS_CHAIN_ID = "previous_chain_id";

    /**
     * Every call looks up the shared default preferences file, so all methods here and
     * CalenderEvents' share counts live in the same store.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * The saved booking-system user name, or "" when none.
     */
    public static String getEZFacilityUserName(Context context) {
        return preferences(context).getString(EZFACILITY_USER_NAME, "");
    }

    /**
     * The saved booking-system password, or "" when none.
     */
    public static String getEZFacilityUserPassword(Context context) {
        return preferences(context).getString(EZFACILITY_USER_PASSWORD, "");
    }

    /**
     * Saves the booking-system login; "" and "" log the user out.
     */
    public static void savEZFacilityUserToPreference(Context context, String userName, String password) {
        preferences(context).edit()
                .putString(EZFACILITY_USER_NAME, userName)
                .putString(EZFACILITY_USER_PASSWORD, password)
                .commit();
    }

    public static void savMindbodyUserIdToPreference(Context context, String userId) {
        putString(context, MINDBODY_USER_ID, userId);
    }

    public static void setFavoriteGymIDToPreference(Context context, String gymResultId) {
        putString(context, FAVORITE_GYM_ID, gymResultId);
    }

    public static void setselectedCategoryInPreference(Context context, GymConstants.ScheduleCategory category) {
        // The enum is stored by its name(), so renaming a ScheduleCategory constant orphans saved
        // values; a null category passes null to putString, which removes the key.
        putString(context, SELECTED_CATEGORY, category == null ? null : category.name());
    }

    public static void setNewNotificationExists(Context context, boolean exists) {
        preferences(context).edit().putBoolean(NEW_NOTIFICATION_EXISTS, exists).commit();
    }

    public static void setCurrentDevelopmentSettingInQA(Context context, boolean isQA) {
        preferences(context).edit().putBoolean(DEVELOPMENT_SETTING_QA, isQA).commit();
    }

    public static boolean isCurrentDevelopmentSettingInQA(Context context) {
        return preferences(context).getBoolean(DEVELOPMENT_SETTING_QA, false);
    }

    public static void saveDefaultScreenToPreference(Context context, String screen) {
        putString(context, DEFAULT_SCREEN, screen);
    }

    /**
     * The default screen the user chose in Settings, or "" when none.
     */
    public static String getDefaultScreenFromPreference(Context context) {
        return preferences(context).getString(DEFAULT_SCREEN, "");
    }

    /**
     * Saves the gym as the selected location, adds it to the locations chosen before and keeps
     * its chain as the previous chain. Only the gym's own fields are kept, not its classes.
     */
    public static void saveSelectedGymToPreference(Context context, Gym gym) {
        // The copy keeps phones and class lists null, and Gson leaves null fields out of the JSON,
        // so what is stored stays small.
        Gson gson = new Gson();
        Gym saved = new Gym();
        saved.setGymId(gym.getGymId());
        saved.setGymResultId(gym.getGymResultId());
        saved.setName(gym.getName());
        saved.setShortName(gym.getShortName());
        saved.setWebsiteUrl(gym.getWebsiteUrl());

        // A missing key gives null JSON, and Gson then returns null, which the next check turns
        // into an empty list.
        List<Gym> locations = gson.fromJson(getGymLocationsList(context), new TypeToken<List<Gym>>() {
        }.getType());
        if (locations == null) {
            locations = new ArrayList<Gym>();
        }
        // Walking backwards keeps indices valid while removing; every entry with the same
        // gymResultId goes, and TextUtils.equals counts two null ids as equal.
        for (int i = locations.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(locations.get(i).getGymResultId(), saved.getGymResultId())) {
                locations.remove(i);
            }
        }
        // Re-adding at the end orders the list from least to most recently chosen, with one entry
        // per gymResultId; for example [A, B, C] with B chosen again becomes [A, C, B].
        locations.add(saved);

        // The chain name set at run time wins, and the configured cloud directory is used only
        // when it is null or empty.
        String chain = TextUtils.isEmpty(GymConstants.chainName)
                ? GymConfig.getInstance().getCloud_db_directory() : GymConstants.chainName;
        preferences(context).edit()
                .putString(SELECTED_GYM, gson.toJson(saved))
                .putString(GYM_LOCATIONS_LIST, gson.toJson(locations))
                .putString(PREVIOUS_CHAIN_ID, chain)
                .commit();
    }

    /**
     * The gym saved as the selected location (its own fields only), or null when none.
     */
    public static Gym getSelectedGymFromPreference(Context context) {
        String json = preferences(context).getString(SELECTED_GYM, null);
        // The returned Gym has only the five copied fields, so its phones and classes are null
        // until read again.
        return json == null ? null : new Gson().fromJson(json, Gym.class);
    }

    /**
     * JSON of the List&lt;Gym&gt; of locations chosen before, or null when none.
     */
    public static String getGymLocationsList(Context context) {
        return preferences(context).getString(GYM_LOCATIONS_LIST, null);
    }

    /**
     * The cloud directory of the chain whose location was selected last, or "" when none.
     */
    public static String getPreviousChainIDFromPreference(Context context) {
        return preferences(context).getString(PREVIOUS_CHAIN_ID, "");
    }
}
