/*
 * Holds process-wide static values shared across the app. Most fields are fixed string literals
 * used as key names, while MAXTIME_COUNT, LATITUDE, LONGITUDE and the two LOGIN coordinates hold
 * runtime values. None of the fields is final, so any code can reassign any of them and every
 * reader then sees the new value.
 */
package com.welnodor.dispatch_trucksoft.multiused;

public class Constant
{
    public static String COMPANY_CODE = "c_code";
    /**
     * Code that uses a constant depends on its literal, not its name, so changing "old_verson" or
     * any other literal changes the key that is read and written.
     */
    public static String OLD_VERSION_FIELD="old_verson";
    public static String COMPANY_NAME="companyname";
    public static String COMPANY_LOGO="userlogo";
    public static String DRIVER_ID="user_driverid";
    public static String DRIVER_LISCENCE="driver_license";
    public static String DRIVER_PHOTO="driver_photo";
    public static String IMAGE_DETAIL="img_detail";
    public static String FIREBASE_KEY="firebase_key";
    public static String BASE_URL_IMAGE="base_url_img";
    public static String BASE_URL_IMAGE_ENCODE="base_url_img_en";
    public static String BASE_URL_IMAGE_ENCODE_FREIGHT="base_url_img_en_fr";
    public static String LOGIN_CHECK="userlogin_check";
    public static String NEW_USAGE="newsausage";
    public static String DATA_USAGE="datausage";
    public static String TYPE_FIELD="typefield";
    /**
     * MAXTIME_APP_COUNT is the key literal "count", while MAXTIME_COUNT below is a separate int
     * that starts at 0 because it has no initializer.
     */
    public static String MAXTIME_APP_COUNT="count";
    public static String DRIVER_ID_NEW="driverid_new";
    public static int NO_STATUS=0;
    public static int MAXTIME_COUNT;
    public static String LAST_COMPANY_DISPATCHER="last_company_dispatcher";
    public static String LAST_DISPATCHER_PASSWORD="last_dispatcher_password";
    public static String LAST_COMPANY_CODE="last_company_code";
    public static String DISPATCH_VIEW="dispatch_view";
    public static String SERVICE_VIEW="service_vew";
    public static String MEDICAL_REPORT="medical_report";

    /**
     * The login coordinates are doubles that start at 0.0, while LATITUDE and LONGITUDE below are
     * strings that stay null until assigned.
     */
    public static double LOGIN_LONGITUDE=0.0;
    public static double LOGIN_LATITUDE=0.0;
    public static String LOG_OUT_STATUS="log_out_status";

    public static String LAST_DISPATCH_VIEW_TIME="dispatch_view_time";
    public static String LATITUDE;
    public static String LONGITUDE;
    public static String DRIVER_LATITUDE="drive_lat";
    public static String DRIVER_LONGITUDE="drive_lon";
    public static String LAST_INDEX="lastindex";
    public static String DRIVER_MESSAGE="driver_message";
    public static String DRIVER_MESSAGE_STATUS="drive_msg";
    public static String DRIVER_MESSAGE_STATUS_MESSAGE="drive_msg_jk";
    public static String SERVICEBACK = "serviceback";
    public static String DISPATCHER_NAME="dispatcher_name";
    public static String NOTIFICATION_CLICK_STATUS="n_c_status";
    public static String WWE_MSG="wwemsg";
    public static String NOTIFICATION_TYPE="no_type";
    public static String DISPATCH_ID_NEW = "disp_id_new";
    public static String APP_AUTO_UPDATE= "app_auto_update";
    public static String APP_AUTO_UPDATE_VERSION= "app_auto_update_version";
    public static String APP_AUTO_UPDATE_MSG= "app_auto_update_msg";
    public static String DISPATCHER_EMAIL= "dispatcher_email";
    public static String DISPATCHER_PHONE="dispatcher_phone";

    public static String NOTIFICATION_DISMISSAL_STATUS ="notify_dismiss_status";

    public static String SHIP_FROM="ship_from";
    public static String SHIP_TO="ship_to";
    public static String DISPATCH_COUNT="disp_count";
    public static String BASE_URL_STR_TYPE="str_type";
    public static String DISP_STATUS="disp_status";
    public static String CHAT_COUNT="ch_count";
    public static String N_STATUS="n_status";
    public static String LAST_CHAT_VIEW_TIME="chat_view_time";
    /**
     * API_BASE_URL and BASE_URL_STR_TYPE hold key literals, not addresses; the address itself is
     * held in SERVER_URL.
     */
    public static String API_BASE_URL="api_base_url";
    /**
     * Address of the dispatch server that the splash screen stores under the two base URL keys;
     * the start command and the tests point it at the stub server.
     */
    public static String SERVER_URL = "https://dispatch-host.example/";
}
