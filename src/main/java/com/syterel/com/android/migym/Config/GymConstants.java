/*
 * Holds process-wide values as public static fields. Some are fixed: keys for configuration
 * entries, service URLs, String.format templates, and status strings from booking and login calls.
 * Others are mutable and act as shared state, such as gym ids, download flags, the current
 * fragment and the schedule list's scroll position. Several URL and flag fields are copied from
 * Constants when the class is first loaded. setDatabaseName takes the cloud database directory
 * from the GymConfig singleton, derives the database file names into Utilities and saves them,
 * while resetScheduleListViewScrollingState returns the schedule list state to its start values.
 * Nothing guards the fields, so any class can read or reassign the non-final ones at any time.
 */
package com.syterel.com.android.migym.Config;

import android.content.Context;
import android.os.Parcelable;

import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.info.MindbodyReservationList;
import com.syterel.com.migym.constants.Constants;

import java.util.HashMap;

/**
 * Only static members are declared, so callers use the fields directly without creating an
 * instance.
 */
public class GymConstants {

    public static String ACTIVITY_NAME;

    public static final String INTENT_TYPE = "text/plain";

    public static final String FINISH = "FINISH";

    /**
     * The barcode format names keep their exact mixed casing, so a case-sensitive equals against
     * another spelling such as "CODE39" would not match.
     */
    public static final String CODABAR = "CODABAR";
    public static final String CODE_39 = "Code39";
    public static final String CODE_128 = "Code128";
    public static final String CODE_93 = "Code93";

    public static final String URL_PERKVILLE = "https://www.perkville.com/login/";

    public static final double kms = 0.001;
    /**
     * Starts false and, like the other non-final statics below, is one value shared by every
     * caller in the process until someone reassigns it.
     */
    public static boolean SCHEDULES_EMPTY_AND_DB_DOWNLOADING_STARTED = false;


    public static String BAR_CODE_CHAIN_NAME = null;

    public static String logoFileUrl = "logo_file_url";

    public static String BOOKED = "BOOKED";

    public static String EZFACILITY_WEBSITE = "https://qa.ord.ezfacility.com/tmscp_lecafe/default.aspx";

    /**
     * GYM_RESULT_ID, GYM_NAME and GYM_ID start null, so a read before assignment gets null, and
     * string concatenation would turn that into the text "null".
     */
    public static String GYM_RESULT_ID = null;

    public static String GYM_NAME = null;

    public static String GYM_ID = null;


    /**
     * Reordering these constants changes their ordinal() values, which matters wherever ordinals
     * are stored or compared.
     */
    public enum ScheduleCategory {BY_DATE, BY_INSTRUCTOR, BY_ACTIVITY, MY_SCHEDULE, SUBCATEGORY, UNSPECIFIED}

    public static boolean CHAIN_WITH_SINGLE_GYM = false;

    public static String AggregateApp = "AggregateApp";

    /**
     * The three SQLite download flags all start false and are set independently of one another.
     */
    public static boolean SQLITE_DOWNLOAD_FAVOURITE = false;
    public static boolean SQLITE_DOWNLOAD_READY = false;
    public static boolean SQLITE_DOWNLOAD = false;

    public static boolean isNeedToRefreshSearch = true;

    public static String SELECT_APP = "";
    /**
     * Each of these is evaluated once, when GymConstants is initialised, so a later change to a
     * non-final Constants field is not seen here. Reassigning one here also leaves Constants
     * unchanged.
     */
    public static String S3_URL_PRODUCTION = Constants.S3_URL_PRODUCTION;
    public static String S3_URL_QA = Constants.S3_URL_QA;
    public static String BASE_URL_QA = Constants.BASE_URL_QA;
    public static String BASE_URL_PRODUCTION = Constants.BASE_URL_PRODUCTION;
    public static String URL = Constants.URL;
    public static String cloudURL = Constants.cloudURL;
    public static String EZFacility = Constants.EZFacility;
    public static boolean isQA = Constants.isQA;
    public static final int MAX_ALLOWED_COUNT_FOR_SYNC_LOADING = 200;
    /**
     * ZERO to FIVE are not final, so an assignment to one of them changes the value at every use
     * site. ZERO_STRING is the text "0" and is not tied to ZERO.
     */
    public static int ZERO = 0;
    public static int ASK_ME_LATER_COUNT = -15;
    public static String ZERO_STRING = "0";
    public static int ONE = 1;
    public static int TWO = 2;
    public static int THREE = 3;
    public static int FOUR = 4;
    public static int FIVE = 5;

    public static int SEARCHED_LOCATION_COUNT = 24;
    public static int GYM_LIST_SIZE = 25;
    public static int APP_LAUNCH_COUNT = 5;
    public static int UPDATE_APP_LAUNCH_COUNT = 2;

    /**
     * The TRYUS step numbers run 1 to 5 in declaration order and must stay distinct for any
     * comparison between them to tell the steps apart.
     */
    public static int TRYUS_REQUEST_FREETRIAL = 1;
    public static int TRYUS_REGISTRATION = 2;
    public static int TRYUS_REG_TERMS_AND_CONDITIONS = 3;
    public static int TRYUS_GOT_TRIALPASS = 4;
    public static int TRYUS_GOT_TERMS_AND_CONDITIONS = 5;

    public static int DOWNLOAD_REQUEST = 102;
    public static int DOWNLOAD_DATABASE_RESPONSE_CODE = 0;

    /**
     * api and rewardApi have no trailing slash, while the path pieces below start with one. Plain
     * concatenation such as rewardApi + getRewards therefore yields ".../rewards/getRewards".
     * barcodeApi already ends in a slash.
     */
    public static String api = "http://rewards.example" +
            "/RewardsWebService/gymmembers";
    public static String rewardApi = "http://rewards.example" +
            "/RewardsWebService/rewards";
    public static String barcodeApi = "http://services.example/MiGymServices/";
    public static String devices = "/devices/";
    public static String getRewards = "/getRewards";
    /**
     * earnPoints, validateReward and redeemReward end with "?", so query parameters go straight
     * after them with no further separator.
     */
    public static String earnPoints = "/earnPoints?";
    public static String registerUser = "/registerUser";
    public static String giveReward = "/giveReward";
    public static String validateReward = "/validateReward?";
    public static String redeemReward = "/redeemReward?";
    public static String key = "";

    /**
     * Each request tag's value equals its own field name, which keeps the tags distinct from one
     * another.
     */
    public static String GET_REWARD = "GET_REWARD";
    public static String EARN_POINTS = "EARN_POINTS";
    public static String REGISTER_USER = "REGISTER_USER";
    public static String REDEEM_REWARD = "REDEEM_REWARD";
    public static String GIVE_REWARD = "GIVE_REWARD";
    public static String VALIDATE_REWARD = "VALIDATE_REWARD";
    public static String POSTED = "POSTED";

    public static String ACTIVITY = "";
    public static String SOCIAL = "SOCIAL";
    public static String REWARD_ACTIVITY = "REWARD_ACTIVITY";
    public static String FIRST_TIME = "FIRST_TIME";

    /**
     * The address text is appended straight after "address=". SENSOR_GEOCODE starts with "&" so it
     * can follow as the next parameter.
     */
    public static String GEOCODE_API = "http://maps.googleapis" +
            ".com/maps/api/geocode/json?address=";
    public static String UTF_ENCODE = "utf-8";
    public static String SENSOR_GEOCODE = "&sensor=true";
    public static String CONFIGDB_NAME = "MiGymUserConfig.sqlite";
    /**
     * 2 * 60 * 1000 = 120000, a count of milliseconds matching the name.
     */
    public static int TWO_MINUTES = 2 * 60 * 1000;
    /**
     * Multiplying kilometres by this gives miles, for example 10 km × 0.621 = 6.21 miles, and
     * dividing goes back: 6.21 / 0.621 = 10.
     */
    public static double MILES_PER_KILOMETER = 0.621;

    public static String GYM_FILENAME = "selectedGym";

    /**
     * The ids 100 and 101 must stay different if both are used as notification ids, since Android
     * replaces a posted notification that shares an id.
     */
    public static int ADMIN_NOTIFICATION_ID = 100;
    public static String FITFRIEND = "FITFRIEND";
    public static int FITFRIEND_NOTIFICATION_ID = 101;
    public static String ADMIN_NOTIFICATION_DB = "AdminNotification.sqlite";
    public static String ADMIN_CHANNEL = "adminNotificationChannel";
    public static String zipFileName = "/migym.sqlite.zip";
    public static String chainName = "";
    public static String gymId = "";
    public static String pageId = "";
    public static AdminNotification adminNotification = null;

    /**
     * The snake_case strings from here on are entry names. Only their text matters to a lookup, so
     * two fields holding the same text read the same entry.
     */
    public static String FITFRIENDS_ENABLED = "fitfriends_enabled";
    public static String INSTRUCTOR_ENABLED = "search_by_instructor_enabled";
    public static String PROMOTION_ENABLED = "promotion_enabled";
    public static String BARCODE_ENABLED = "barcode_enabled";
    public static String YOUTUBE_ENABLED = "youtube_enabled";
    public static String BOOKIT_ENABLED = "bookit_enabled";
    public static String GAMIFICATION_ENABLED = "gamification_enabled";
    public static String NETPULSE_ONE_ENABLED = "netpulse_one_enabled";
    public static String FEEDBACK_ENABLED = "feedback_enabled";
    public static String TRIAL_PASS_ENABLED = "trial_pass_enabled";

    public static String PUBNUB_PUB_KEY = "pubnub_pub_key";
    public static String PUBNUB_SUB_KEY = "pubnub_sub_key";

    public static String NETPULSE_BRAND_NAME = "netpulse_brand_name";
    public static String DEFAULT_SCREEN = "default_screen";
    public static String CHAIN_NAME = "chain_name";
    public static String ADMIN_NOTIFICATION_ENABLED = "admin_notification_enabled";
    public static String SMS_EMAIL_ENABLED = "sms_email_checkin_enabled";
    public static String BARCODE_TYPE = "barcode_type";
    /**
     * PUBNUB_ORIGIN is a host name, not an entry name, though it sits among them.
     */
    public static String PUBNUB_ORIGIN = "pubsub.pubnub.com";
    /**
     * FITNESS_TRACK holds the same text as NETPULSE_ONE_ENABLED, so both name one entry.
     */
    public static String FITNESS_TRACK = "netpulse_one_enabled";
    public static String MY_YOGAWORKS = "my_yogaworks";
    public static String FEEDBACK_FLOW = "feedback_flow_enabled";
    public static String MEMBER_PERKS = "member_perks";
    public static String WEBLINK_LABEL = "weblink_label";
    public static String WEBLINK_TARGET_URL = "weblink_target_url";
    public static String INSTAGRAM_URL = "instagram_url";
    public static String WEBLINK_IMAGE_URL = "weblink_image_url";
    public static String WEBLINK_MENU_IMAGE_URL = "weblink_menu_image_url";
    public static String PROMOTION_NAME = "promotion_name";
    public static String RECIPROCAL_PASS_ENABLED_KEY = "reciprocal_pass_enabled";
    /**
     * TRAVEL_PASS_ENABLED_KEY holds "day_pass_enabled"; the string, not the field name, is what a
     * lookup uses.
     */
    public static String TRAVEL_PASS_ENABLED_KEY = "day_pass_enabled";
    public static String OUT_MARKET_CONFIG = "tile_out_market_config";
    public static String IN_MARKET_CONFIG = "tile_in_market_config";
    public static String OUT_MARKET_ENABLED = "tile_out_market_enabled";
    public static String SCHEDULES_ENABLED = "scheduling_enabled";
    public static String MY_SCHEDULE_ENABLED = "my_schedules_enabled";
    public static boolean isSettingsLogin = false;
    public static String NEWS_INFO_ENABLED = "news_info_enabled";
    public static String HOME_TILE_ENABLED = "home_tile_enabled";
    public static String SHOW_CLASS_DURATION = "show_class_duration";
    public static String PARSE_APPLICATION_ID = "parse_application_id";
    public static String PARSE_CLIENT_KEY = "parse_client_key";
    public static String IS_SUBCATEGORIES_ENABLED = "schedule_subcategories_enabled";
    public static String CHECKIN_INSTRUCTIONS = "checkin_instructions";
    public static String BRAND_COLOR = "brand_color";
    public static String BRAND_TEXT_COLOR_IS_WHITE = "brand_text_color_is_white";
    public static String THEME_TEXT_COLOR = "theme_text_color";
    public static String THEME_PRIMARY_COLOR = "theme_primary_color";
    public static String THEME_SECONDARY_COLOR = "theme_secondary_color";
    public static String THEME_TERTIARY_COLOR = "theme_tertiary_color";
    public static String LOGIN_FLOW_ENABLED = "login_flow_enabled_on_download";
    public static String VALIDATE_BARCODE_ENABLED = "validate_barcode_enabled";
    public static String CHILD_CARE_AVAILABLE = "childcare_available";
    public static String COMPLIMENTARY_CLASS = "complimentary_class_enabled";
    public static String MYSCHEDULE_FREE_CLASS_FILTER_ENABLED = "myschedule_free_class_filter_enabled";
    public static String TOOLBAR_SCHEDULE_HOME_ENABLED = "toolbar_schedule_home_enabled";
    public static String TOOLBAR_CHANGE_LOCATION_ENABLED = "toolbar_change_location_enabled";
    public static String TOOLBAR_FILTER_ENABLED = "toolbar_filter_enabled";
    public static String TOOLBAR_DAY_SELECT_ENABLED = "toolbar_jump_to_date_enabled";
    public static String TOOLBAR_FREE_EVENTS_ENABLED = "toolbar_free_classes_enabled";
    public static String SETTING_SCHEDULE_HOME_ENABLED = "setting_schedule_home_enabled";

    public static String LOGIN_TYPE = "login_type";
    public static String BOOKING_TYPE = "booking_type";
    /**
     * String.format fills %1$s, so String.format(CALENDAR_ADD, "x") places x as the path segment
     * before /log/addToCalendar.
     */
    public static String CALENDAR_ADD = "http://services.example/MiGymServices/%1$s/log/addToCalendar";



    /**
     * Each INTERVAL value pairs with a MILLIS_IN_FUTURE value by suffix. The products evaluate to
     * 2000, 600, 2000 and 1000.
     */
    public static long INTERVAL_NOTIFICATION = 400;
    public static long MILLIS_IN_FUTURE_NOTIFICATION = 2 * 1000;
    public static long INTERVAL_RATE_DIALOG = 10 * 60;
    public static long MILLIS_IN_FUTURE_RATE_DIALOG = 2 * 1000;
    public static long INTERVAL_SPLASH = 400;
    public static long MILLIS_IN_FUTURE_SPLASH = 1 * 1000;

    /**
     * Uses the year-month-day text layout.
     */
    public static String dateDefault = "2007-10-10";
    public static String memberPerksUrl = "http://www.perks-host.example/services" +
            "/member-perks?MOBILE=true";
    public static String viewPagerCurrentItem = "currentItem";
    public static String tab = "tab";
    /**
     * setDatabaseName joins this suffix to the cloud directory, so a directory "gymA" yields
     * "gymA_migym.sqlite".
     */
    public static String SQLITE = "_migym.sqlite";
    public static String GYM_CONFIG = "gymConfig";
    public static String CONFIG_PLIST = "Config.plist";
    /**
     * These class names are plain strings, so renaming or moving the classes does not update them,
     * and the strings would then name no class.
     */
    public static String MEMBER_CARD_CLASS_NAME = "com.syterel.com.android" +
            ".migym.View.Views.BarcodeCreateActivity";
    public static String SCHEDULE_CLASS_NAME = "com.syterel.com.android" +
            ".migym.View.Views.SchedulesActivity";
    public static String HOME_CLASS_NAME = "com.syterel.com.android" +
            ".migym.View.Views.HomeActivity";
    public static String FITFRIENDS_CLASS_NAME = "com.syterel.com.android" +
            ".migym.View.Views.FitFriendsActivity";

    public static String ADMIN_NOTIFIOCATION_CLASS_NAME = "com.syterel.com.android" +
            ".migym.View.Views.Notifications";
    public static boolean SCHEDULE_LOADED = false;

    public static String WORLD_HEALTH = "World_Health";
    public static String ADMIN = "admin";
    public static String TRUE = "true";
    public static String FALSE = "false";
    public static String NO_PUSH = "noPush";
    /**
     * A user segment goes between YOUTUBE_URL_ONE, which ends in "/users/", and YOUTUBE_URL_TWO,
     * which starts with "/uploads".
     */
    public static String YOUTUBE_URL_ONE = "http://gdata.youtube" +
            ".com/feeds/api/users/";
    public static String YOUTUBE_URL_TWO = "/uploads?v=2&alt=jsonc&max-results=50";
    public static String CC_ADDRESS = "feedback@app-support.example";
    /**
     * 3600000 is 60 * 60 * 1000, the milliseconds in one hour. Multiplying it by 596 still fits in
     * an int, but by 597 it overflows.
     */
    public static int HOURS = 3600000;
    public static int PROMOTION_PAGER_MARGIN = 10;
    public static int CONTACT_ADREES_PADDING = 5;
    public static String MAPURL = "file:///android_asset/map/map.html";
    public static String LOCATIONS_MAP_URL = "file:///android_asset/map/locationsmap.html";
    public static String DAC = "Denver_Athletic_Club";
    public static String CAC = "Chicago_Athletic_Clubs";
    public static String IN_SHAPE = "In_Shape";

    public static int EMAIL_REQ_CODE = 10;
    public static String EMPTY_STRING = "";
    /**
     * A boxed Boolean that starts false. It can be set to null, and unboxing null in a condition
     * throws NullPointerException.
     */
    public static Boolean IS_FITFRIENDS_BACKGROUND_SERVICE_RUNNING = false;
    public static String IN_MARKET_KEY = "inmarket";
    public static String RAC_APP = "Renaissance_Athletic_Club";

    public static String MEM_WITH_ID = "withID";
    public static String MEM_WITHOUT_ID = "withOutID";
    /**
     * String.format fills %1$s to put one segment between the host path and /login.
     */
    public static String MEMSHIP_LOGIN_API = "https://login" +
            ".example/MiGymServices/%1$s/login";
    public static String TRP = "TRP";

    public static String SUCCESS = "SUCCESS";
    /**
     * SERVER_ERROR ends in a space, so it does not equal MINDBODY_SERVER_ERROR or the plain text
     * "SERVER_ERROR".
     */
    public static String SERVER_ERROR = "SERVER_ERROR ";
    public static String SESSION_ERROR = "Session is not able to be booked.";

    public static String PAYMENT_REQUIRED = "PAYMENT_REQUIRED";
    public static String PACKAGE_REQUIRED = "PACKAGE_REQUIRED";

    public static String INVALID_LOGIN = "INVALID_LOGIN";
    public static String USER_NOT_FOUND = "USER_NOT_FOUND";
    public static String MULTIPLE_USERS_FOUND = "MULTIPLE_USERS_FOUND";

    /**
     * The field names carry a prefix that the values lack; MINDBODY_NOT_FOUND, for example, holds
     * just "NOT_FOUND".
     */
    public static String MINDBODY_NOT_FOUND = "NOT_FOUND";
    public static String MINDBODY_INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR";
    public static String MINDBODY_CLASS_FULL = "CLASS_FULL";
    public static String MINDBODY_WAITLIST_FULL = "WAITLIST_FULL";
    public static String MINDBODY_ALREADY_BOOKED = "ALREADY_BOOKED";
    public static String MINDBODY_OUTSIDE_SCHEDULE_WINDOW = "OUTSIDE_SCHEDULE_WINDOW";
    public static String MINDBODY_SERVER_ERROR = "SERVER_ERROR";
    public static String MINDBODY_ALREADY_ON_WAITLIST = "ALREADY_ON_WAITLIST";
    public static String MINDBODY_PREREQUISITE_NOT_MET = "PREREQUISITE_NOT_MET";
    public static String CONNECTION_TIMOUT = "CONNECTION_TIMOUT";

    public static String MISSING_INFORMATION = "MISSING_INFORMATION";

    public static String MIND_BODY = "Mindbody";

    /**
     * Both fields copy the same Constants value at class load.
     */
    public static String RESET_PASSWORD_SITE_URL = Constants.forgetPasswordUrl;
    public static String FORGET_PASSWORD_URL = Constants.forgetPasswordUrl;
    public static String FORGET_USERNAME_URL = "https://secure.ezfacility.com/TMSSelfService/NoAuth/UsernameAssistance.aspx";

    public static String LOGIN_TYPE_STRING = "TheRetentionPeople";
    public static String CITY_OF_EDMONTON = "City_Of_Edmonton";

    public static String MIND_BODY_API_PRODUCTION = Constants.MIND_BODY_API_PRODUCTION;
    public static String MIND_BODY_API_TEST = Constants.MIND_BODY_API_TEST;
    public static String MIND_BODY_API = Constants.MIND_BODY_API;

    /**
     * One map shared by the whole process, mapping string keys to MindbodyReservationList entries.
     * It is created once here, and resetScheduleListViewScrollingState does not clear it.
     */
    public static HashMap<String, MindbodyReservationList> listOfBookedClasses = new HashMap<String, MindbodyReservationList>();

    /**
     * Positional String.format templates: MIND_BODY_RESULT_LIST_API with "a" and "b" gives
     * "a/b/list/". GET_ALL_NOTIFICATIONS_API takes four values in the order chain name, start
     * date, end date, gym id.
     */
    public static String MIND_BODY_LOGIN_API = "%1$s/login";
    public static String MIND_BODYBOKKING_DETAILS_API = "%1$s/event/";
    public static String MIND_BODY_RESULT_LIST_API = "%1$s/%2$s/list/";
    public static String MIND_BODY_RESULT_LISTWITHOUTFILTER_API = "%1$s/%2$s/listWithoutFilter/";
    public static String MIND_BODY_FORGET_PWD_API = "%1$s/%2$s/reset/";
    public static String GET_ALL_NOTIFICATIONS_API = "getAllNotification?chain_name=%1$s&start_date=%2$s&end_date=%3$s&gym_id=%4$s";
    public static String UPDATE_APP_CONFIG_API = "%1$s/features";
    /**
     * tilePadding starts at 0 and isTilePadding at false. They are separate fields, and nothing
     * here keeps them in step.
     */
    public static int tilePadding = 0;
    public static boolean isTilePadding = false;
    public static String YMCA_APP = "YMCA_Chicago";

    public static String MY_YOGAWORKS_URL = "https://members.example/";

    public static String YOGAWORKS_APP = "Yoga_Works";

    public static String CORE_POWER_YOGA = "Core_Power_Yoga";

    public static String LIVE_WELL = "LiveWell";

    /**
     * Android API level 16, comparable with Build.VERSION.SDK_INT.
     */
    public static int SDK_VERSION_JELLYBEAN = 16;

    public static String SCHEDULE_SCREEN = "schedules";

    public static String JAZZERCISE_APP = "Jazzercise";

    public static String HEALTH_QUEST = "HealthQuest";

    public static String LIBERTY_FIREARMS = "Liberty_Firearms_Institute";
    public static String CENTENNIAL_GUN_CLUBS = "Centennial_Gun_Club";


    public static String SCHEDULES_ACTIVITY = "com.syterel.com.android.migym.View.Views.SchedulesActivity";
    /**
     * Tile setting names. KEY_BLOCK_WIDTH and KEY_BLOCK_HEIGHT hold "tileWidth" and "tileHeight",
     * so the field name and the stored key differ.
     */
    public static String KEY_TILE_TYPE_VALUE = "tileType";
    public static String KEY_BLOCK_WIDTH = "tileWidth";
    public static String KEY_BLOCK_HEIGHT = "tileHeight";
    public static String KEY_TILE_ORDER = "TILE_ORDER";
    public static String KEY_TILE_TYPE = "TILE_TYPE";
    public static String KEY_TILE_BACKGROUND_COLOR = "TILE_BACKGROUND_COLOR";
    public static String KEY_TILE_BORDER_COLOR = "TILE_BORDER_COLOR";
    public static String KEY_TILE_BACKGROUND_ALPHA = "TILE_BACKGROUND_ALPHA";
    public static String KEY_TILE_TITLE_TXT = "TILE_TITLE_TXT";
    public static String KEY_TILE_TITLE_FONT = "TILE_TITLE_FONT";
    public static String KEY_TILE_TITLE_FONT_SIZE = "TILE_TITLE_FONT_SIZE";
    public static String KEY_TILE_TITLE_FONT_COLOR = "TILE_TITLE_FONT_COLOR";
    public static String KEY_TILE_FOOTER_TXT = "TILE_FOOTER_TXT";
    public static String KEY_TILE_FOOTER_FONT = "TILE_FOOTER_FONT";
    public static String KEY_TILE_FOOTER_FONT_SIZE = "TILE_FOOTER_FONT_SIZE";
    public static String KEY_TILE_FOOTER_FONT_COLOR = "TILE_FOOTER_FONT_COLOR";
    public static String KEY_TILE_IMAGE_URL = "TILE_IMAGE_URL";
    public static String KEY_TILE_PADDING = "TILE_PADDING";
    public static String IMAGE_URL = "IMAGE_URL";



    // Derives the database file names from the gym's cloud directory and stores them.
    public static void setDatabaseName(Context context) {

        // Re-reads the GymConfig singleton on every call and keeps it in the private static
        // gymConfig, which no other member of this class assigns.
        gymConfig = GymConfig.getInstance();

        String dbDirectory = gymConfig.getCloud_db_directory();

        // With a null context or a null directory, nothing is written and the earlier values in
        // Utilities remain.
        if (context != null && dbDirectory != null) {

            // Both names get the same value; directory "gymA" gives "gymA_migym.sqlite" for each.
            Utilities.DOWNLOADEDDB_NAME = dbDirectory + SQLITE;

            Utilities.DATABASE_NAME = dbDirectory + SQLITE;

            // The static names are assigned before anything is saved, so they already hold the new
            // value even if a save call throws afterwards.
            Utilities.saveStringsToFile(CONFIGDB_NAME, "sqlite", context);

            // Saves the derived file name with the label "sqlite_db", after CONFIGDB_NAME was
            // saved with "sqlite" just above.
            Utilities.saveStringsToFile(dbDirectory + SQLITE, "sqlite_db", context);
        }
    }

    private static GymConfig gymConfig;

    /**
     * Static references to fragments outlive any one screen and stay set until reassigned.
     */
    public static SherlockFragment currentFragment = null;
    public static String currentFragmentName = "";
    public static SherlockFragment loginFragment = null;

    /**
     * These four fields are the schedule list state that resetScheduleListViewScrollingState
     * restores.
     */
    public static int SCHEDULE_LISTVIEW_LASTVIEWED_POSITION = 0;
    public static int SCHEDULE_LISTVIEW_TOPOFFSET = 0;

    /**
     * Maps string keys to saved Parcelable view state.
     */
    public static HashMap<String, Parcelable> EXPANDABLE_LISTVIEW_STATE_MAP = new HashMap<String, Parcelable>();

    public static int SCHEDULES_LIST_CURRENTLY_OPENED_TAB = 0;

    /**
     * Sets the schedule list fields back to 0 and swaps in a new empty map rather than clearing
     * the old one. Code still holding the previous map keeps its entries, while later reads of
     * EXPANDABLE_LISTVIEW_STATE_MAP see an empty one.
     */
    public static void resetScheduleListViewScrollingState() {
        GymConstants.SCHEDULE_LISTVIEW_LASTVIEWED_POSITION = 0;
        GymConstants.SCHEDULE_LISTVIEW_TOPOFFSET = 0;
        GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP = new HashMap<String, Parcelable>();
        GymConstants.SCHEDULES_LIST_CURRENTLY_OPENED_TAB = 0;
    }

}
