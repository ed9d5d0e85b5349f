/*
 * Process-wide constants and mutable state with no methods: integer codes 1000 to 1015 ending in
 * RESULT, string keys, integer codes 200 to 215, and static fields for location text,
 * back-navigation flags, a logout token and a video time. Every field is public, static and
 * non-final, so any code can read or reassign it and the new value is seen everywhere in the
 * process. Nothing synchronizes access.
 */
package com.dalmevio.chow.module;

import com.dalmevio.chow.controlview.ChooseView;

public class Global {
    /**
     * Null until some code assigns a two-dimensional array; a single instance is shared by every
     * caller.
     */
    public static  ChooseView[][] chooseViews;
    /**
     * Each code from 1000 to 1015 is distinct, so a new one needs an unused value such as 1016 to
     * keep two names from comparing equal.
     */
    public static int INTENT_SEND = 1000;
    public static int CALENDAR_RESULT = 1001;
    public static int TIME_RESULT = 1002;
    public static int SINGLE_SELECT_RESULT = 1003;
    public static int MULTI_SELECT_RESULT = 1004;
    public static int FUZZY_QUERY_RESULT = 1005;
    public static int AREA_SELECT_RESULT = 1006;
    public static int DEPARTMENT_SELECT_RESULT = 1007;
    public static int ROOM_CODE_RESULT = 1008;
    public static int USER_SELECT_RESULT = 1009;
    public static int MAP_LOCATION_RESULT = 1010;
    public static int CHOOSE_RESULT = 1011;
    public static int COMMUNITY_SELECT_RESULT = 1012;
    public static int QRCODE_RESULT = 1013;
    public static int BOUND_RESULT = 1014;
    public static int IMAGESELECT_RESULT = 1015;

    /**
     * Keys are matched by exact text, including "mounth", so writers and readers should both use
     * these constants rather than retyping the strings.
     */
    public static String KEY_CALENDAR = "calendar";
    public static String KEY_CALENDAR_YEAR = "year";
    public static String KEY_CALENDAR_MOUNTH = "mounth";

    public static String KEY_TIME = "time";

    public static String KEY_SINGLE_SELECT = "singleselect";

    public static String KEY_SINGLE_SELECTED = "singleselected";

    public static String KEY_MULTI_SELECT = "multiselect";

    public static String KEY_MULTI_SELECTED = "multiselected";

    public static String KEY_FUZZY_QUERY = "searchkey";

    public static String KEY_FUZZY_QUERY_VALUE = "searchkeyvalue";

    public static String KEY_AREA_SELECT = "areaselect";

    public static String KEY_COMMUNITY_SELECT = "communityselect";

    public static String KEY_AREA_SINGLE_SELECT = "areasingleselect";

    public static String KEY_DEPARTMENT_SELECT = "departmentselect";

    public static String KEY_ROOM_CODE = "roomcode";

    public static String KEY_USER_SELECT = "userselect";

    public static String KEY_MAP_LOCATION = "maplocation";

    public static String KEY_CHOOSE = "choose";

    public static String DELETESTR ="";

    public static String KEY_BOUND = "bound";
    /**
     * Starts and ends with a slash, so base + SDCARD_PICTURES_DIR + fileName yields a path with no
     * extra separator needed.
     */
    public static String SDCARD_PICTURES_DIR = "/Pictures/";


    /**
     * These codes run contiguously from 200 to 215 and never overlap the 1000-range codes, so a
     * value identifies which set it came from.
     */
    public static int DEFAULT = 200;
    public static int DIV = 201;
    public static int POST = 202;
    public static int INPUT = 203;
    public static int DETAIL = 204;
    public static int LIST = 205;
    public static int MODAL = 206;
    public static int PHONE = 207;
    public static int CHOOSE = 208;
    public static int BACK = 209;
    public static int WAP = 210;
    public static int OUTER = 211;
    public static int CONFIRM = 212;
    public static int MAP = 213;
    public static int UPLOADIMAGE = 214;
    public static int MAPROUND =215;

   /**
    * Null until assigned; latitude and longitude are kept as strings, so numeric use requires
    * parsing.
    */
   public static String Address;
   public static String Latitude;
   public static String Longitude;

    /**
     * Back_Index starts at 0 and the two flags below start false, and they persist across screens
     * until some code resets them.
     */
    public static int Back_Index =0;

    public static boolean Back_refresh =false;
    public static boolean Back_Top =false;

    public static String LogoutToken = "";


    /**
     * Starts at 0 and holds whatever integer was last stored, shared process-wide.
     */
    public static int videoCurrentTime =0;
}
