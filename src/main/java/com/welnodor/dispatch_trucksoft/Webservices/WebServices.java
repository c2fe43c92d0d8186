/*
 * Builds and sends the app's HTTP calls to its dispatch server through one shared asynchronous
 * client. Each public method reads stored values such as the company code, type field, driver ids
 * and base URL from the Preference singleton, adds them and the caller's values to a
 * RequestParams, and picks a relative endpoint, often by a type string or by the company code. It
 * then hands the request to get or post, which log the URL and pass it to the client. Results
 * arrive later through the JsonHttpResponseHandler each caller supplies, since no method returns
 * data. onInit sets headers and the timeout on the shared client, so it affects every request sent
 * after it runs.
 */
package com.welnodor.dispatch_trucksoft.Webservices;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.Preference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Every member is static, so the request builders are called through the class name and all share
 * the one client and the one preference field declared below.
 */
public class WebServices extends Activity {


    /**
     * Callback pair carrying either a success string or an error string; the request methods in
     * this class report through the JsonHttpResponseHandler argument instead.
     */
    public interface WebServiceListener {
        void onSuccess(String s);

        void onFailure(String e);
    }

    /**
     * Shared by all builders: each call overwrites it with Preference.getInstance(context) before
     * reading any stored value, so no builder relies on an earlier call having set it.
     */
    private static Preference pref;

    /**
     * Single client for every request; headers and the timeout set in onInit stay on it and apply
     * to all later calls, from any builder.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    static int Unique = 1001;

    /**
     * Endpoint paths are relative, and builders prefix them with a stored base URL, so a base of
     * "x/" gives "x/dis_app/login_dispatcher.php". Login joins its path to the API base, while
     * most other builders use the image base.
     */
    public static final String BASE_URL_LOGIN = "dis_app/login_dispatcher.php";

    public static final String BASE_URL_LOG_OUT = "dis_app/logout.php";

    public static final String BASE_URL_DISPATCH_DETAIL_WWE = "dis_app/dispatch_scrollings_wwe.php";//WWE

    /**
     * Lives under wweapp rather than dis_app, yet sendnotificat still joins it to the same stored
     * image base as the dis_app paths.
     */
    public static final String SEND_NOIFICATION_REQUEST = "wweapp/firebase/sendnotify.php";

    public static final String BASE_URL_STATUS_GET = "dis_app/add_dispatch/dp_dispatch_status.php"; //get all Statuses
    public static final String BASE_URL_STATUS_POST_SB = "dis_app/new_freight_status_update.php"; //get Staus After clicking
    /**
     * Holds the same path as BASE_URL_ADD_F_TICKET_SHIPPER_CONSIGNEE, so the "shipper_from",
     * "shipper_to", "shipper_f_ticket" and "consignee_f_ticket" filters of dp_select_filter all
     * reach one endpoint.
     */
    public static final String BASE_URL_SHIPPER = "dis_app/add_dispatch/dp_shipper_details.php";
    public static final String NEWBASE_URL_LOCATION_PLACE = "dis_app/cur_loc.php"; //get places

    /**
     * Four dispatch list paths: dispatchDetailview uses the first, and dispatchDetail_sb chooses
     * among the other three by the list name it is given.
     */
    public static final String BASE_URL_DispachList_Pending_Freight = "dis_app/dispatchdetails_new.php";
    /**
     * Unlike most paths here, this one and the next carry no folder prefix, so they are joined
     * straight onto the stored base.
     */
    public static final String BASE_URL_DispachList_Delivered_sb = "driverdisp_delive_details_sb.php";
    public static final String BASE_URL_DispachList_Completed_sb = "dispatch_comp_details_sb.php";
    public static final String BASE_URL_DispachList_Pending_details_sb = "dis_app/dispatchdetails_pending.php";

    public static final String BASE_URL_FREIGHT_DISPATCH_NEW = "dis_app/freightticket_view_new_common.php";

    public static final String BASE_URL_UPDATE_WEIGHT = "dis_app/update_weight.php";

    public static final String BASE_URL_UPDATE_WEIGHT_DELIVER = "dis_app/update_weight_deliver.php";

    public static final String BASE_URL_UPDATE_COMBO = "dis_app/update_combo.php";

    public static final String BASE_URL_UPDATE_NOTE = "dis_app/update_note.php";

    public static final String BASE_URL_UPDATE_DESC = "dis_app/update_desc.php";

    /**
     * dis_app delete paths, used by delete_weight_sig_del, delete_weight_sig, the five-argument
     * delete_bol and delete_img; the wweapp delete paths further down serve
     * delete_weight_sig_delwwe and the four-argument delete_bol.
     */
    public static final String BASE_URL_DELETE_WEIGHT_TICKET_DEL_SB = "dis_app/deliver_weight_img_delete.php";

    public static final String BASE_URL_DELETE_WEIGHT_TICKET_SB = "dis_app/pickup_weight_del_image.php";

    public static final String BASE_URL_DELETE_BOL_SB = "dis_app/del_bol_mfreight.php";

    public static final String BASE_URL_DELETE_OTHER_IMG_SB = "dis_app/delete_other_img_mfreight.php";


    public static final String BASE_URL_UPDATE_DRIVER_SB = "dis_app/update_driver.php";//Update Driver


    public static final String BASE_URL_NEW_CONSIGNEE = "dis_app/new_consignee.php"; //add Shipper and Consignee
    public static final String BASE_URL_NEW_SHIPPER = "dis_app/db_new_shipper.php"; //add Shipper and Consignee
    public static final String BASE_URL_NEW_TRUCK = "dis_app/db_new_truck.php"; //add truck and trailer details

    public static final String BASE_URL_GET_VEHICLE = "dis_app/add_dispatch/dp_getvehicle.php";

    public static final String BASE_URL_GET_OLD_DISPATCH = "dis_app/add_dispatch/dp_getolddispatch.php";


    //Add Dispatch

    public static final String BASE_URL_ADD_DISPATCH = "dis_app/add_dispatch/dp_add_dispatch.php";
    /**
     * The ctt add path is chosen only when the trimmed company code is exactly "ctt"; confirming a
     * dispatch for that code still goes to the ats confirm path.
     */
    public static final String BASE_URL_ADD_DISPATCH_CTT = "dis_app/add_dispatch/dp_add_dispatch_ctt.php";
    public static final String BASE_URL_ADD_DISPATCH_ATS = "dis_app/add_dispatch/dp_add_dispatch_ats.php";

    public static final String BASE_URL_CONFIRM_DISPATCH = "dis_app/add_dispatch/dp_confirm_dispatch.php";
    public static final String BASE_URL_CONFIRM_DISPATCH_ATS = "dis_app/add_dispatch/dp_confirm_dispatch_ats.php";

    /**
     * getdispatcvalues picks the first path for code "wwe" and the ats path for every other code.
     */
    public static final String BASE_URL_GET_DISPATCH_VALUES = "dis_app/add_dispatch/dp_getdispatchvalues.php";
    public static final String BASE_URL_GET_DISPATCH_VALUES_ATS = "dis_app/add_dispatch/dp_getdispatchvalues_ats.php";

    /**
     * Used by confirmdispatch, a GET carrying only the dispatch id, and separate from the confirm
     * paths that add_dispatch posts to.
     */
    public static final String BASE_URL_CONFIRM_DISP = "dis_app/confirm_disp.php";

    //Add carrier
    public static final String BASE_URL_ADD_CARRIER = "dis_app/add_dispatch/dp_carrier_details.php";


    //select dropdown options
    public static final String BASE_URL_SELECT_CLIENT = "dis_app/add_dispatch/dp_client_details.php";
    /**
     * Reached, like the other select paths here, through dp_select_filter by a dropdown name.
     */
    public static final String BASE_URL_ADD_D_CHECKLIST_TRAILER = "dis_app/add_dispatch/dp_trailer_details.php";

    public static final String BASE_URL_ADD_F_TICKET_DISPATCH = "dis_app/feightticket_dispatch.php";

    /**
     * Paths for addFreightTicket: dispatch details, shipper or consignee address, and the ticket
     * edit view keyed by ftid.
     */
    public static final String BASE_URL_ADD_F_TICKET_DISPATCH2 = "dis_app/get_feight_shiper_det.php";
    public static final String BASE_URL_ADD_F_TICKET_SHIPPER_CONSIGNEE2 = "dis_app/add_dispatch/dp_get_shipper_address.php";

    public static final String BASE_URL_ADD_F_TICKET_SHIPPER_CONSIGNEE = "dis_app/add_dispatch/dp_shipper_details.php";
    public static final String BASE_URL_ADD_F_TICKET_DRIVER = "dis_app/driver_details.php";

    /**
     * edt_dispatch posts to one of these two by company code; whether it saves or confirms travels
     * in the btntype field, not in the path.
     */
    public static final String BASE_URL_ADD_DISPATCH_EDT = "dis_app/add_dispatch/dp_updatedispatch_app.php";
    public static final String BASE_URL_ADD_DISPATCH_EDT_ATS = "dis_app/add_dispatch/dp_updatedispatch_app_ats.php";
    public static final String BASE_URL_ADD_F_TICKET_TRUCK = "dis_app/add_dispatch/dp_truck_details.php";
    public static final String BASE_URL_ADD_F_TICKET_EDIT = "dis_app/edit_feightticket.php";

    public static final String BASE_URL_ADD_DRIVER_DISP = "dis_app/getdriver_details.php";
    public static final String DP_BASE_URL_GET_STATUS = "dis_app/add_dispatch/dp_get_status.php";
    public static final String BASE_URL_ADD_DRIVER = "dis_app/add_dispatch/dp_driver_details.php";

    /**
     * Absolute address of the public Google Maps distance matrix JSON service; getmiles passes it
     * to get as is, with no stored base in front.
     */
    public static final String GET_MILES = "http://maps.googleapis.com/maps/api/distancematrix/json";

    public static final String BASE_URL_FREIGHT_DISPATCH_WWE = "wweapp/freightticket_view_wwe.php";

    /**
     * Upload paths: upload_bol uses the first, upload_imagesig_del selects among the picture,
     * pickup weight and delivery weight paths, upload_imagesig uses the pickup weight one, and the
     * shorter uploadSign the two sign paths.
     */
    public static final String BASE_URL_Upload_BolS_COMMON_NEW = "wweapp/save_bol_common_new.php";
    public static final String BASE_URL_Upload_Picture_COMMON = "wweapp/save_dis_image_mfreight_common.php";
    public static final String BASE_URL_Upload_Weight_Ticket_COMMON = "wweapp/pickup_weight_image_common_md.php";
    public static final String BASE_URL_Upload_Weight_Ticket_Delivery_COMMON = "wweapp/deliver_weight_image_common_md.php";
    public static final String BASE_URL_SIGN_CARRIERS_COMMON = "wweapp/carrier_sign_common.php";
    public static final String BASE_URL_SIGN_CONSIGNEES_COMMON = "wweapp/consignee_sign_common.php";

    /**
     * wweapp delete paths, selected by delete_weight_sig_delwwe; BASE_URL_DELETE_PICTURE is also
     * the "upload_image" case of delete_weight_sig_del.
     */
    public static final String BASE_URL_DELETE_PICTURE = "wweapp/delete_dis_image.php";
    public static final String BASE_URL_DELETE_WEIGHT_TICKET = "wweapp/delete_img_sig.php";
    public static final String BASE_URL_DELETE_BOL = "wweapp/delete_bol.php";

    public static final String NEWBASE_URL_DISPATCH_TRACK = "dis_app/dp_dispatch_track.php";

    public static final String BASE_URL_DELETE_WEIGHT_TICKET_DEL = "wweapp/delete_img_sig_del.php";

    /**
     * Sign paths for the uploadSign overload that also sends detail and dispatch ids; the shorter
     * overload uses BASE_URL_SIGN_CARRIERS_COMMON and BASE_URL_SIGN_CONSIGNEES_COMMON instead.
     */
    public static final String BASE_URL_SIGN_CONSIGNEE_COMMON = "wweapp/consignee_sign_mfreight_common.php";

    public static final String BASE_URL_SIGN_CARRIER_COMMON = "wweapp/career_sign_mfreight_common.php";
    /**
     * Used by the "upload_bol" case of upload_imagesig_del, while upload_bol itself posts to
     * BASE_URL_Upload_BolS_COMMON_NEW.
     */
    public static final String BASE_URL_Upload_Bol_COMMON = "wweapp/save_bol_mfreight_common.php";

    /**
     * Sends a POST through the shared client and returns at once; the handler receives the JSON
     * result or the failure later, on the client's schedule. The full URL is logged at error level
     * first.
     */
    public static void post(String url, RequestParams params, JsonHttpResponseHandler response) {
        Log.e("Post url...", "-" + url);
        client.post(url, params, response);
    }

    /**
     * Same as post but as a GET, so the params travel in the query string. The log line joins the
     * URL and the params' text form with "?", and reuses the "Post url..." tag.
     */
    public static void get(String url, RequestParams params, JsonHttpResponseHandler response) {
        Log.e("Post url...", url + "?" + params);
        client.get(url, params, response);
    }

    /**
     * Meant to run before the first request: the headers and timeout stay on the shared client,
     * and any request sent earlier goes without them.
     */
    public static void onInit() {
        // Both header names are sent exactly as written here, on every later request.
        client.addHeader("ContentType", "application/x-www-form-urlencoded");
        client.addHeader("Access", "application/json");
        // 30000 ms, that is 30 seconds, for every request sent afterwards.
        client.setTimeout(30000);

    }


    /**
     * Sends the device position, MAC address and model together with the stored driver id, company
     * code and type field as a GET to the location endpoint; the ippadd field is always sent
     * empty.
     */
    public static void newlocation_Check(Context context, String lat, String lon, String macaddr, String mobilename, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("driverid", pref.getString(Constant.DRIVER_ID));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("lat", lat);
        params.put("ippadd", "");
        params.put("long", lon);
        params.put("mac", macaddr);
        params.put("mobname", mobilename);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        // trim drops stray spaces around the stored base, so " x/ " and "x/" build the same URL.
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + NEWBASE_URL_LOCATION_PLACE, params, response);
    }


    /**
     * Posts a signature image with its position. signertype picks field names and endpoint
     * case-insensitively: "CARRIER" or "carrier" uses carrierimage, carrierlat and carrierlong,
     * "consignee" the consig fields, and any other value sends no request, so the client never
     * calls the handler. A null signertype throws NullPointerException.
     */
    public static void uploadSign(Context context, String signertype, String bollid, String name, String sign_image, String signcmd, String SignLatitude, String SignLongitude, String address, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        // Not trimmed, unlike most builders, so the stored base is used exactly as saved.
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE);
        // The stored encoded base travels as a form field, separate from the URL the request is
        // sent to.
        params.put("common_url", pref.getString(Constant.BASE_URL_IMAGE_ENCODE));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("id", bollid);
        params.put("name", name);
        // "" + turns a null address into the text "null" instead of leaving the field out.
        params.put("address", "" + address);
        params.put("cmd", signcmd);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        if (signertype.equalsIgnoreCase("carrier")) {
            params.put("carrierimage", sign_image);
            params.put("carrierlat", SignLatitude);
            params.put("carrierlong", SignLongitude);
            post(BASE_URL + BASE_URL_SIGN_CARRIERS_COMMON, params, response);
        } else if (signertype.equalsIgnoreCase("consignee")) {
            params.put("consigimage", sign_image);
            params.put("consiglat", SignLatitude);
            params.put("consiglong", SignLongitude);
            post(BASE_URL + BASE_URL_SIGN_CONSIGNEES_COMMON, params, response);
        }
    }


    /**
     * The bolimage argument is sent as the "bolimage" field, so callers pass the image
     * payload in that position.
     */
    public static void upload_bol(Context context, String bolimage, String bollid, String Latitude, String Longitude, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        // Untrimmed base, as in the other upload builders.
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE);
        params.put("common_url", pref.getString(Constant.BASE_URL_IMAGE_ENCODE));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("id", bollid);
        params.put("lat", Latitude);
        params.put("lon", Longitude);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        params.put("bolimage", bolimage);

        // Always the new BOL path, with no type routing, unlike upload_imagesig_del.
        post(BASE_URL + BASE_URL_Upload_BolS_COMMON_NEW, params, response);

    }


    /**
     * Deletes a BOL through the wweapp path with a GET; the five-argument overload further down
     * adds detailid and uses the dis_app path instead.
     */
    public static void delete_bol(Context context, String DISPATCH_ID, String Latitude, String Longitude, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", DISPATCH_ID);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("lat", Latitude);
        params.put("lon", Longitude);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_DELETE_BOL, params, response);
    }

    /**
     * Fetches tracking for one dispatch; dispid is the caller's value while driverid is the stored
     * DRIVER_ID.
     */
    public static void dispatchtrack(Context context, String disid, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("driverid", pref.getString(Constant.DRIVER_ID));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("dispid", disid);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + NEWBASE_URL_DISPATCH_TRACK, params, response);
    }

    /**
     * Here did comes from DRIVER_ID_NEW, whereas most builders fill did from DRIVER_ID.
     */
    public static void sendnotificat(Context context, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        params.put("did", pref.getString(Constant.DRIVER_ID_NEW));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + SEND_NOIFICATION_REQUEST, params, response);
    }

    /**
     * Loads the freight ticket view from the wweapp path. driverid goes out as "id" and did as
     * "disid", and common_url is the freight-specific encoded base rather than the general one.
     */
    public static void freightDispatchwwe(Context context, String driverid, String did, String baid, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        params.put("common_url", pref.getString(Constant.BASE_URL_IMAGE_ENCODE_FREIGHT));
        params.put("id", driverid);
        params.put("disid", did);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_FREIGHT_DISPATCH_WWE, params, response);
    }


    /**
     * Loads the option list for one dropdown. status_id is matched case-insensitively against a
     * fixed set of names; every match sends cc, and an unmatched name sends no request. A null
     * status_id throws NullPointerException at the first compare.
     */
    public static void dp_select_filter(Context context, String status_id, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        // typefld is added before the name is checked, so it goes out with every matched filter.
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        // Example: "Client" and "client" both land here and fetch the client list.
        if (status_id.equalsIgnoreCase("client")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_SELECT_CLIENT, params, response);
        } else if (status_id.equalsIgnoreCase("shipper_from") || status_id.equalsIgnoreCase("shipper_to")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_SHIPPER, params, response);
        } else if (status_id.equalsIgnoreCase("status")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_STATUS_GET, params, response);
        } else if (status_id.equalsIgnoreCase("dispatch_f_ticket")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            // Only this filter also identifies the driver, through the stored DRIVER_ID sent as
            // did.
            params.put("did", pref.getString(Constant.DRIVER_ID));
            get(BASE_URL + BASE_URL_ADD_F_TICKET_DISPATCH, params, response);
        } else if (status_id.equalsIgnoreCase("shipper_f_ticket")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_ADD_F_TICKET_SHIPPER_CONSIGNEE, params, response);
        } else if (status_id.equalsIgnoreCase("consignee_f_ticket")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_ADD_F_TICKET_SHIPPER_CONSIGNEE, params, response);
        } else if (status_id.equalsIgnoreCase("driver_f_ticket")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_ADD_F_TICKET_DRIVER, params, response);
        } else if (status_id.equalsIgnoreCase("truck_f_ticket") || status_id.equalsIgnoreCase("truck_d_checklist")) {
            // Truck options for both the freight ticket and the checklist come from one endpoint.
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_ADD_F_TICKET_TRUCK, params, response);
        } else if (status_id.equalsIgnoreCase("trailer_d_checklist")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_ADD_D_CHECKLIST_TRAILER, params, response);
        } else if (status_id.equalsIgnoreCase("drivers")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_ADD_DRIVER, params, response);
        } else if (status_id.equalsIgnoreCase("driver_disp")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_ADD_DRIVER_DISP, params, response);
        } else if (status_id.equalsIgnoreCase("carrier")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            get(BASE_URL + BASE_URL_ADD_CARRIER, params, response);
        }
    }

    /**
     * Fetches the saved values of one dispatch. Two driver ids go out: did from DRIVER_ID and
     * driver_id from DRIVER_ID_NEW.
     */
    public static void getdispatcvalues(Context context, String disid, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("driver_id", pref.getString(Constant.DRIVER_ID_NEW));
        // "" + turns a null disid into the text "null".
        params.put("disid", "" + disid);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String comp_code = pref.getString(Constant.COMPANY_CODE).trim();
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        // contentEquals is case-sensitive on the trimmed code: " wwe " selects the first path, but
        // "WWE" or any other code selects the ats path.
        if (comp_code.contentEquals("wwe")) {
            get(BASE_URL + BASE_URL_GET_DISPATCH_VALUES, params, response);
        } else {
            get(BASE_URL + BASE_URL_GET_DISPATCH_VALUES_ATS, params, response);

        }
    }

    /**
     * GET carrying only the company code, the stored driver id and the type field.
     */
    public static void getVehicle(Context context, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_GET_VEHICLE, params, response);
    }

    /**
     * status_id is sent as "status" so the server can return its name.
     */
    public static void getstatusname(Context context, String status_id, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("status", status_id);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + DP_BASE_URL_GET_STATUS, params, response);


    }


    /**
     * Posts an edited dispatch. Most arguments go out behind "" +, so a null becomes the text
     * "null"; several fields are always sent empty, and the four image arguments are sent only
     * when non-empty. The endpoint comes from the company code, and btntype from dispatchtype, as
     * traced below.
     */
    public static void edt_dispatch(Context context, String orderid, String getclient_id, String vechile, String vechilid, String loadqty, String loadrate, String loadtot, String surchrgrate, String surchrgqty, String surchrgtot, String unloadrate,

                                    String unloadqty, String unloadtot, String detenrate, String detenqty, String detentot, String drivercell, String truck, String trailer, String shipfrm, String shipto, String pickdate, String deldate, String fbrec, String billed,

                                    String totalmiles, String refrenceno,
                                    String pallet, String space, String tempr, String aweight, String sweight, String other, String drivernotes, String commodity, String specs, String ostatus, String get_macaddr,
                                    String picktime, String deltime, String other_charge, String client_id, String miscqty, String miscrate, String misctot,
                                    String dispatchtype, String misctxt, String ipaddre, String dispid, String fbBill, String txtBillImg, String dellBillImg,
                                    String other_image, String latitude, String longitude, String shipper_id, String consignee_id, String stotal, JsonHttpResponseHandler response) {


        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("mac", "" + get_macaddr);
        // Put again further down with the same stored value; the later put replaces this one, so
        // one "driver" value is sent.
        params.put("driver", pref.getString(Constant.DRIVER_ID_NEW));
        // order is always empty here; orderid goes out as "reference" instead.
        params.put("order", "");
        params.put("mcid", "" + vechilid);
        params.put("d_note", "" + drivernotes);
        params.put("vechtype", "" + vechile);
        // totalmiles is sent twice, as tot_mil here and again as mile below.
        params.put("tot_mil", "" + totalmiles);
        params.put("reference", "" + orderid);
        params.put("commidity", "" + commodity);
        params.put("desc", "" + specs);
        params.put("client", "" + getclient_id);
        params.put("order_status", "" + ostatus);
        params.put("ipadd", "" + ipaddre);
        params.put("shipfrm", "" + shipfrm);
        params.put("shipto", "" + shipto);

        // Shipper and consignee ids travel next to the shipfrm and shipto text.
        params.put("shipfrmid", "" + shipper_id);
        params.put("shiptoid", "" + consignee_id);

        params.put("truck", "" + truck);
        params.put("pickdate", "" + pickdate);
        params.put("picktime", "" + picktime);
        params.put("deldate", "" + deldate);
        params.put("deltime", "" + deltime);
        params.put("fbrec", "" + fbrec);
        params.put("billed", "" + billed);
        params.put("trailer", "" + trailer);
        params.put("mile", "" + totalmiles);
        // Fields from newship to other are always empty strings.
        params.put("newship", "");
        params.put("newdriver", "");
        params.put("newtruck", "");
        params.put("newtrail", "");
        params.put("newshipfrm", "");
        params.put("other", "");
        params.put("drivercell", "" + drivercell);
        params.put("emptmile", "");
        // refrenceno goes out under pieces, and the other argument under types a few lines down.
        params.put("pieces", "" + refrenceno);
        params.put("pallets", "" + pallet);
        params.put("space", "" + space);
        params.put("temp", "" + tempr);
        params.put("actwgt", "" + aweight);
        params.put("aswgt", "" + sweight);
        params.put("types", "" + other);
        params.put("emptylaod", "");
        params.put("pbyfr", "");
        params.put("payflatrate", "");
        params.put("loadqty", "" + loadqty);
        params.put("loadrate", "" + loadrate);
        params.put("loadtot", "" + loadtot);
        params.put("surchrgqty", "" + surchrgqty);
        params.put("surchrgrate", "" + surchrgrate);
        params.put("surchrgtot", "" + surchrgtot);
        params.put("unloadqty", "" + unloadqty);
        params.put("unloadrate", "" + unloadrate);
        params.put("unloadtot", "" + unloadtot);
        params.put("detenqty", "" + detenqty);
        params.put("detenrate", "" + detenrate);
        params.put("detentot", "" + detentot);
        // The pay fields from pbyper to totlm are always sent empty.
        params.put("pbyper", "");
        params.put("perpayrate", "");
        params.put("paidbymil", "");
        params.put("mepayrate", "");
        params.put("loapayrate", "");
        params.put("paidbyhr", "");
        params.put("hrpayrate", "");
        params.put("hrondutypayrate", "");
        params.put("totem", "");
        params.put("totlm", "");
        params.put("addft", "" + other_charge);
        params.put("misctxt", "" + misctxt);
        params.put("miscqty", "" + miscqty);
        params.put("miscrate", "" + miscrate);
        params.put("misctot", "" + misctot);
        params.put("client_id", "" + client_id);
        params.put("s_totals", "" + stotal);

        // dispid names the dispatch being edited; add_dispatch sends no such field.
        params.put("dispid", "" + dispid);


        // Optional image fields: a null or empty argument leaves the field out entirely, unlike
        // the text fields above, which are always present.
        if (fbBill != null && fbBill.length() > 0) {
            params.put("fb_bill", "" + fbBill);

        }

        if (txtBillImg != null && txtBillImg.length() > 0) {
            params.put("txtbillimg", "" + txtBillImg);

        }

        if (dellBillImg != null && dellBillImg.length() > 0) {
            params.put("dellbillimg", "" + dellBillImg);

        }
        if (other_image != null && other_image.length() > 0) {
            params.put("otherbillimg", "" + other_image);
        }


        params.put("lat", latitude);
        params.put("lon", longitude);
        // driverid and driver both carry DRIVER_ID_NEW.
        params.put("driverid", "" + pref.getString(Constant.DRIVER_ID_NEW));

        params.put("driver", "" + pref.getString(Constant.DRIVER_ID_NEW));

        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        // The trimmed code decides the endpoint: exactly "wwe" selects the wwe edit path, and any
        // other code the ats one.
        String comp_code = pref.getString(Constant.COMPANY_CODE).trim();
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        if (comp_code.contentEquals("wwe")) {

            // dispatchtype must equal "save" exactly to send btntype "Save"; any other value, even
            // "Save", sends "confirm". A null dispatchtype throws NullPointerException.
            if (dispatchtype.contentEquals("save")) {
                params.put("btntype", "Save");
                post(BASE_URL + BASE_URL_ADD_DISPATCH_EDT, params, response);

            } else {
                params.put("btntype", "confirm");
                post(BASE_URL + BASE_URL_ADD_DISPATCH_EDT, params, response);

            }
        } else {

            // Same save or confirm split as above, against the ats edit path.
            if (dispatchtype.contentEquals("save")) {
                params.put("btntype", "Save");
                post(BASE_URL + BASE_URL_ADD_DISPATCH_EDT_ATS, params, response);

            } else {
                params.put("btntype", "confirm");
                post(BASE_URL + BASE_URL_ADD_DISPATCH_EDT_ATS, params, response);

            }
        }
    }

    /**
     * Loads earlier dispatches for the stored driver as a GET.
     */
    public static void getolddispatch(Context context, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_GET_OLD_DISPATCH, params, response);
    }


    /**
     * Posts a new dispatch, built like edt_dispatch but without dispid or btntype, since here the
     * endpoint itself tells save from confirm. Routing uses the trimmed company code: "wwe" uses
     * the wwe add or confirm path, "ctt" its own add path, any other code the ats add path, and
     * both non-wwe branches confirm through the ats confirm path.
     */
    public static void add_dispatch(Context context, String orderid, String getclient_id, String vechile, String vechilid, String loadqty, String loadrate, String loadtot, String surchrgrate, String surchrgqty, String surchrgtot, String unloadrate,

                                    String unloadqty, String unloadtot, String detenrate, String detenqty, String detentot, String drivercell, String truck, String trailer, String shipfrm, String shipto, String pickdate, String deldate, String fbrec, String billed,

                                    String totalmiles, String refrenceno,
                                    String pallet, String space, String tempr, String aweight, String sweight, String other, String drivernotes, String commodity, String specs, String ostatus, String get_macaddr, String picktime, String deltime,
                                    String other_charge, String client_id, String miscqty, String miscrate, String misctot, String dispatchtype, String misctxt, String ipaddre, String fbBill, String txtBillImg, String dellBillImg, String other_image, String latitude, String longitude, String other2, String shipper_id, String consignee_id, String stotal, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("mac", "" + get_macaddr);
        params.put("order", "");
        params.put("mcid", "" + vechilid);
        params.put("d_note", "" + drivernotes);
        params.put("vechtype", "" + vechile);
        params.put("tot_mil", "" + totalmiles);
        params.put("reference", "" + orderid);
        params.put("commidity", "" + commodity);
        params.put("desc", "" + specs);
        params.put("client", "" + getclient_id);
        params.put("order_status", "" + ostatus);
        params.put("ipadd", "" + ipaddre);
        params.put("s_totals", "" + stotal);
        params.put("shipfrm", "" + shipfrm);
        params.put("shipto", "" + shipto);
        params.put("shipfrmid", "" + shipper_id);
        params.put("shiptoid", "" + consignee_id);
        params.put("truck", "" + truck);
        params.put("pickdate", "" + pickdate);
        params.put("picktime", "" + picktime);
        params.put("deldate", "" + deldate);
        params.put("deltime", "" + deltime);
        params.put("fbrec", "" + fbrec);
        params.put("billed", "" + billed);
        // driver is DRIVER_ID_NEW, which is also sent as driverid near the end.
        params.put("driver", "" + pref.getString(Constant.DRIVER_ID_NEW));
        params.put("trailer", "" + trailer);
        params.put("mile", "" + totalmiles);
        params.put("newship", "");
        params.put("newdriver", "");
        params.put("newtruck", "");
        params.put("newtrail", "");
        params.put("newshipfrm", "");
        params.put("other", "");
        params.put("drivercell", "" + drivercell);
        params.put("emptmile", "");
        params.put("pieces", "" + refrenceno);
        params.put("pallets", "" + pallet);
        params.put("space", "" + space);
        params.put("temp", "" + tempr);
        params.put("actwgt", "" + aweight);
        params.put("aswgt", "" + sweight);
        params.put("types", "" + other);
        params.put("emptylaod", "");
        params.put("pbyfr", "");
        params.put("payflatrate", "");
        params.put("loadqty", "" + loadqty);
        params.put("loadrate", "" + loadrate);
        params.put("loadtot", "" + loadtot);
        params.put("surchrgqty", "" + surchrgqty);
        params.put("surchrgrate", "" + surchrgrate);
        params.put("surchrgtot", "" + surchrgtot);
        params.put("unloadqty", "" + unloadqty);
        params.put("unloadrate", "" + unloadrate);
        params.put("unloadtot", "" + unloadtot);
        params.put("detenqty", "" + detenqty);
        params.put("detenrate", "" + detenrate);
        params.put("detentot", "" + detentot);
        params.put("pbyper", "");
        params.put("perpayrate", "");
        params.put("paidbymil", "");
        params.put("mepayrate", "");
        params.put("loapayrate", "");
        params.put("paidbyhr", "");
        params.put("hrpayrate", "");
        params.put("hrondutypayrate", "");
        params.put("totem", "");
        params.put("totlm", "");
        params.put("addft", "" + other_charge);
        params.put("misctxt", "" + misctxt);
        params.put("miscqty", "" + miscqty);
        params.put("miscrate", "" + miscrate);
        params.put("misctot", "" + misctot);
        params.put("client_id", "" + client_id);

        // Image fields are left out when null or empty, as in edt_dispatch.
        if (fbBill != null && fbBill.length() > 0) {
            params.put("fb_bill", "" + fbBill);

        }

        if (txtBillImg != null && txtBillImg.length() > 0) {
            params.put("txtbillimg", "" + txtBillImg);

        }

        if (dellBillImg != null && dellBillImg.length() > 0) {
            params.put("dellbillimg", "" + dellBillImg);

        }
        if (other_image != null && other_image.length() > 0) {
            params.put("otherbillimg", "" + other_image);
        }

        params.put("lat", latitude);
        params.put("lon", longitude);
        // other2 is sent as drivid, a field edt_dispatch does not send.
        params.put("drivid", "" + other2);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        params.put("driverid", "" + pref.getString(Constant.DRIVER_ID_NEW));

        String comp_code = pref.getString(Constant.COMPANY_CODE).trim();
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        // Example: code "ctt" with dispatchtype "save" posts to the ctt add path, while the same
        // code with "confirm" posts to the ats confirm path.
        if (comp_code.contentEquals("wwe")) {

            // Case-sensitive: only "save" saves and every other value confirms, while a null
            // dispatchtype throws NullPointerException.
            if (dispatchtype.contentEquals("save")) {
                post(BASE_URL + BASE_URL_ADD_DISPATCH, params, response);

            } else {
                post(BASE_URL + BASE_URL_CONFIRM_DISPATCH, params, response);
            }
        } else if (comp_code.contentEquals("ctt")) {

            if (dispatchtype.contentEquals("save")) {
                post(BASE_URL + BASE_URL_ADD_DISPATCH_CTT, params, response);

            } else {
                post(BASE_URL + BASE_URL_CONFIRM_DISPATCH_ATS, params, response);
            }
        } else {
            if (dispatchtype.contentEquals("save")) {
                post(BASE_URL + BASE_URL_ADD_DISPATCH_ATS, params, response);
            } else {
                post(BASE_URL + BASE_URL_CONFIRM_DISPATCH_ATS, params, response);
            }
        }


    }

    /**
     * Posts a status change for one dispatch detail, always to the status endpoint; status_update
     * sends the same fields but can choose the driver endpoint.
     */
    public static void status_updatewwe(Context context, String disid, String statusid, String detid,
                                        String latitude, String longitude, String get_macaddr, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        params.put("disid", disid);//Dispatch Id
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("drvid", pref.getString(Constant.DRIVER_ID_NEW));//Driver Id
        params.put("did", pref.getString(Constant.DRIVER_ID));//Driver Id
        params.put("statusid", statusid);//Status Id
        params.put("detailid", detid);
        params.put("lat", latitude);//Latitude
        params.put("lon", longitude);//Longitude
        params.put("mac", get_macaddr);
        String comp_code = pref.getString(Constant.COMPANY_CODE).trim();
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));


        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        // Unlike status_update, no caller flag can send this to the driver update path.
        post(BASE_URL + BASE_URL_STATUS_POST_SB, params, response);
    }

    /**
     * Same fields as status_updatewwe. callingactvity picks the endpoint: exactly "driver" posts
     * to the driver update path, and null or any other value posts to the status path.
     */
    public static void status_update(Context context, String disid, String statusid, String detid,
                                     String latitude, String longitude, String get_macaddr, String callingactvity, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        params.put("disid", disid);//Dispatch Id
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("drvid", pref.getString(Constant.DRIVER_ID_NEW));//Driver Id
        params.put("did", pref.getString(Constant.DRIVER_ID));//Driver Id
        params.put("statusid", statusid);//Status Id
        params.put("detailid", detid);
        params.put("lat", latitude);//Latitude
        params.put("lon", longitude);//Longitude
        params.put("mac", get_macaddr);
        String comp_code = pref.getString(Constant.COMPANY_CODE).trim();
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));


        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();

        // Checking for null first lets a missing callingactvity fall to the status path instead of
        // throwing.
        if (callingactvity != null && callingactvity.contentEquals("driver")) {
            post(BASE_URL + BASE_URL_UPDATE_DRIVER_SB, params, response);
        } else {
            post(BASE_URL + BASE_URL_STATUS_POST_SB, params, response);
        }
    }

    /**
     * Posts a transmit for one dispatch detail with position and MAC address; no status id is
     * sent.
     */
    public static void transmit_update(Context context, String disid, String detailid,
                                       String latitude, String longitude, String get_macaddr, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        params.put("disid", disid);//Dispatch Id
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("drvid", pref.getString(Constant.DRIVER_ID_NEW));//Driver Id
        params.put("did", pref.getString(Constant.DRIVER_ID));//Driver Id
        params.put("detailid", detailid);
        params.put("lat", latitude);//Latitude
        params.put("lon", longitude);//Longitude
        params.put("mac", get_macaddr);
        String comp_code = pref.getString(Constant.COMPANY_CODE).trim();
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        // The path constant is declared below this method; as a compile-time constant its value is
        // available here regardless of where it appears.
        post(BASE_URL + BASE_URLTRANSMIT_UPDATE, params, response);
    }


    public static final String BASE_URLTRANSMIT_UPDATE = "dis_app/transmit_dispatch.php";


    /*Get miles*/
    public static void getmiles(Context context, String shipFrm, String shipTo, JsonHttpResponseHandler response) {

        // Asks the distance matrix service for the driving distance between two places. The
        // request goes to GET_MILES directly, so no stored base URL is involved, though typefld
        // and cc are still added.
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        String BASE_URL = pref.getString(Constant.COMPANY_CODE).trim();
        {
            params.put("destinations", "" + shipFrm);
            params.put("origins", "" + shipTo);
            // mode, language, sensor and units are fixed for every call; imperial units make the
            // service report distances in miles.
            params.put("mode", "driving");
            params.put("language", "en-EN");
            params.put("sensor", "false");
            params.put("units", "imperial");
            params.put("typefld", pref.getString(Constant.TYPE_FIELD));
            params.put("cc", pref.getString(Constant.COMPANY_CODE));

        }
        get(GET_MILES, params, response);
    }


    /**
     * Posts a new shipper or consignee with contact and company details. shipperType is compared
     * case-insensitively: "shipper" and "consignee" each pick their endpoint, any other value
     * sends nothing, and null throws NullPointerException.
     */
    public static void newShipping(Context context, String shipperType, String contactname, String email, String mob, String phn, String address, String city, String state, String zip, String cname, String cphone, String cfax, String caddres, String city1, String state1, String zip1, String licence, String note, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            params.put("contactname", contactname);
            params.put("email", email);
            params.put("mobile", mob);
            params.put("phone", phn);
            params.put("address", address);
            params.put("city", city);
            params.put("state", state);
            params.put("zipcode", zip);
            params.put("company_name", cname);
            params.put("company_phone", cphone);
            params.put("company_fax", cfax);
            params.put("company_address", caddres);
            params.put("company_city", city1);
            params.put("company_state", state1);
            params.put("company_zipcode", zip1);
            params.put("license", licence);
            params.put("note", note);
            params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        }
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();

        // Two separate ifs rather than else-if, but a value can match at most one, so at most one
        // post goes out.
        if (shipperType.equalsIgnoreCase("shipper")) {
            post(BASE_URL + BASE_URL_NEW_SHIPPER, params, response);
        }
        if (shipperType.equalsIgnoreCase("consignee")) {
            post(BASE_URL + BASE_URL_NEW_CONSIGNEE, params, response);
        }
    }


    /**
     * tag is accepted but never sent. reminders must not be null, since its size is
     * read without a check.
     */
    public static void newTruck(Context context, String tag, String owner, String truckid, String license, String expdate, String notificationemail, ArrayList<String> reminders, String state, String vin, String year, String model, String makes, String engine_name, JsonHttpResponseHandler response) {


        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        // Each plain field is set with put, one value per name, unlike the reminder list below.
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("owner", owner);
        params.put("truckid", truckid);
        params.put("license", license);
        params.put("expdate", expdate);
        params.put("notemail", notificationemail);
        params.put("state", state);
        params.put("vin", vin);
        params.put("year", year);
        params.put("model", model);
        params.put("make", makes);
        params.put("engname", engine_name);


        // add appends rather than replaces, so each reminder becomes one more "rememail[]" value.
        // For example, two reminders send rememail[]=a and rememail[]=b. An empty list sends no
        // such field.
        for (int i = 0; i < reminders.size(); i++) {
            params.add("rememail[]", reminders.get(i));

        }
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        // The base is trimmed before it is joined to the truck path.
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        post(BASE_URL + BASE_URL_NEW_TRUCK, params, response);
    }

    /**
     * Loads freight ticket data by kind. status_id is matched case-insensitively: "dispatch" sends
     * id to the dispatch details path, "shipper" or "consignee" sends id to the address path,
     * "edit" sends the same id as ftid, and anything else sends no request.
     */
    public static void addFreightTicket(Context context, String status_id, String id, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        if (status_id.equalsIgnoreCase("dispatch")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            params.put("id", id);
            get(BASE_URL + BASE_URL_ADD_F_TICKET_DISPATCH2, params, response);
        } else if (status_id.equalsIgnoreCase("shipper") || status_id.equalsIgnoreCase("consignee")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            params.put("id", id);
            get(BASE_URL + BASE_URL_ADD_F_TICKET_SHIPPER_CONSIGNEE2, params, response);
        } else if (status_id.equalsIgnoreCase("edit")) {
            params.put("cc", pref.getString(Constant.COMPANY_CODE));
            // Only the edit case names the id ftid.
            params.put("ftid", id);
            get(BASE_URL + BASE_URL_ADD_F_TICKET_EDIT, params, response);
        }
    }


    /**
     * Posts the login. The one driverid argument fills driverid, username and did; cc comes from
     * the argument rather than from stored preferences, and ky from the stored FIREBASE_KEY.
     */
    public static void Login(Context context, String userpass, String Latitude, String Longitude, String driverid, String mac_address, String imei, String model, String ipaddre, String cc, String version_code, String version_name, JsonHttpResponseHandler response) {


        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        params.put("driverid", driverid);
        params.put("username", driverid);
        params.put("userpass", userpass);
        params.put("did", driverid);
        params.put("lat", Latitude);
        params.put("long", Longitude);
        params.put("mac", "" + mac_address);
        // If the stored key is null, "" + sends the text "null".
        params.put("ky", "" + pref.getString(Constant.FIREBASE_KEY));
        params.put("imenumber", imei);
        params.put("mobilename", model);
        params.put("cc", "" + cc);
        params.put("version_name", "" + version_name);
        params.put("version_code", "" + version_code);
        // Login alone uses the API base URL, untrimmed, while the other server calls use the image
        // base.
        String BASE_URL = "" + pref.getString(Constant.API_BASE_URL);
        post(BASE_URL + BASE_URL_LOGIN, params, response);
    }


    /**
     * type selects the upload endpoint, compared case-sensitively. The image argument carries
     * the image data. For "upload_image", the image goes under "disimage" and the detail id is
     * also repeated as "detailid". An unmatched type sends nothing.
     */
    public static void upload_imagesig_del(Context context, String image, String bollid, String Latitude, String Longitude, String disdetailid, String type, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        // Untrimmed base, as in the other upload builders.
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE);
        params.put("common_url", pref.getString(Constant.BASE_URL_IMAGE_ENCODE));
        // detid goes out for every type.
        params.put("detid", disdetailid);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("lat", Latitude);
        params.put("lon", Longitude);
        params.put("id", bollid);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        // Example: "deliver_weight" posts the image as bolimage to the delivery weight path, while
        // "Deliver_weight" matches nothing and sends no request.
        if (type.contentEquals("deliver_weight")) {

            params.put("bolimage", image);
            post(BASE_URL + BASE_URL_Upload_Weight_Ticket_Delivery_COMMON, params, response);

        } else if (type.contentEquals("picture_weight")) {

            params.put("bolimage", image);
            post(BASE_URL + BASE_URL_Upload_Weight_Ticket_COMMON, params, response);
        } else if (type.contentEquals("upload_bol")) {


            // Three of the four cases share the bolimage field name; only the path differs.
            params.put("bolimage", image);
            post(BASE_URL + BASE_URL_Upload_Bol_COMMON, params, response);
        } else if (type.contentEquals("upload_image")) {


            params.put("detailid", disdetailid);
            params.put("disimage", image);
            post(BASE_URL + BASE_URL_Upload_Picture_COMMON, params, response);
        }


    }


    /**
     * Deletes a BOL through the dis_app path; the same path is the "upload_bol" case of
     * delete_weight_sig_del.
     */
    public static void delete_bol(Context context, String DISPATCH_ID, String Latitude, String Longitude, String disdetailid, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", DISPATCH_ID);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("lat", Latitude);
        params.put("lon", Longitude);
        params.put("detailid", disdetailid);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_DELETE_BOL_SB, params, response);
    }

    /**
     * Routes deletes to the dis_app endpoints by exact type; "upload_image" (the picture) goes to
     * the picture delete endpoint.
     */
    public static void delete_weight_sig_del(Context context, String DISPATCH_ID, String Latitude, String Longitude, String detailid, String type, JsonHttpResponseHandler response) {


        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        // All four cases send these same fields; type changes only the path.
        params.put("id", DISPATCH_ID);
        params.put("lat", Latitude);
        params.put("lon", Longitude);
        params.put("detailid", detailid);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();

        // A null type throws NullPointerException here, and an unmatched one sends no request.
        if (type.contentEquals("deliver_weight")) {
            get(BASE_URL + BASE_URL_DELETE_WEIGHT_TICKET_DEL_SB, params, response);
        } else if (type.contentEquals("picture_weight")) {
            get(BASE_URL + BASE_URL_DELETE_WEIGHT_TICKET_SB, params, response);
        } else if (type.contentEquals("upload_bol")) {
            get(BASE_URL + BASE_URL_DELETE_BOL_SB, params, response);
        } else if (type.contentEquals("upload_image")) {
            get(BASE_URL + BASE_URL_DELETE_PICTURE, params, response);
        }
    }


    /**
     * Confirms one dispatch by its id with a GET.
     */
    public static void confirmdispatch(Context context, String DISPATCH_ID, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", DISPATCH_ID);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_CONFIRM_DISP, params, response);
    }


    /**
     * Always deletes through the pickup weight path, matching the "picture_weight" case of
     * delete_weight_sig_del; the id argument goes out as detailid.
     */
    public static void delete_weight_sig(Context context, String DISPATCH_ID, String SignLatitude, String SignLongitude, String id, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", DISPATCH_ID);
        params.put("lat", SignLatitude);
        params.put("lon", SignLongitude);
        params.put("detailid", id);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();

        get(BASE_URL + BASE_URL_DELETE_WEIGHT_TICKET_SB, params, response);
    }

    /**
     * Uploads a pickup weight ticket image, the same request as the "picture_weight" case of
     * upload_imagesig_del, except that common_url passes through "" +, so a null stored value
     * becomes "null".
     */
    public static void upload_imagesig(Context context, String image, String bollid, String Latitude,
                                       String Longitude, String detailid, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE);
        params.put("common_url", "" + pref.getString(Constant.BASE_URL_IMAGE_ENCODE));
        params.put("detid", detailid);
        params.put("lat", Latitude);
        params.put("lon", Longitude);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("id", bollid);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        params.put("bolimage", image);

        post(BASE_URL + BASE_URL_Upload_Weight_Ticket_COMMON, params, response);
    }

    /**
     * Sends the entered text as "wgt" to the description path. addnote, addcombo,
     * addweight_deliver and addweight send the same four fields plus typefld and differ only in
     * path.
     */
    public static void adddesc(Context context, String dispid, String Enteredvalue, String detailid, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", dispid);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("wgt", Enteredvalue);
        params.put("disdetid", detailid);
        String comp_code = pref.getString(Constant.COMPANY_CODE).trim();
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_UPDATE_DESC, params, response);
    }

    /**
     * Same fields as adddesc; the note text also travels as wgt.
     */
    public static void addnote(Context context, String get_dispatch_id, String get_entered_value, String get_detail_id, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", get_dispatch_id);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("wgt", get_entered_value);
        params.put("disdetid", get_detail_id);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_UPDATE_NOTE, params, response);
    }


    /**
     * Same field layout again, sent as a GET to the combo path.
     */
    public static void addcombo(Context context, String get_dispatch_id, String get_entered_value, String get_detail_id, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", get_dispatch_id);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("wgt", get_entered_value);
        params.put("disdetid", get_detail_id);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_UPDATE_COMBO, params, response);

    }


    /**
     * Delivery weight value; see adddesc for the shared field layout.
     */
    public static void addweight_deliver(Context context, String get_dispatch_id, String get_entered_value, String get_detail_id, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", get_dispatch_id);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("wgt", get_entered_value);
        params.put("disdetid", get_detail_id);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_UPDATE_WEIGHT_DELIVER, params, response);
    }


    /**
     * The argument order does not match the field names. imgid is sent as "id" and
     * get_dispatch_id as "did".
     */
    public static void delete_img(Context context, String get_dispatch_id, String imgurl, String imgid, String count, String Latitude, String longitude, String detailid, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        // count is used only inside imagename below.
        params.put("id", imgid);
        params.put("lat", Latitude);
        params.put("lon", longitude);
        params.put("did", get_dispatch_id);
        params.put("detailid", detailid);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        // The image name is the detail id followed directly by the count, with no separator.
        // For example, "12" and "3" give "123".
        params.put("imagename", "" + detailid + count);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_DELETE_OTHER_IMG_SB, params, response);
    }


    /**
     * Pickup weight value, with the same field layout as adddesc.
     */
    public static void addweight(Context context, String get_dispatch_id, String get_entered_value, String get_detail_id, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", get_dispatch_id);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("wgt", get_entered_value);
        params.put("disdetid", get_detail_id);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_UPDATE_WEIGHT, params, response);
    }


    /**
     * Loads the dis_app freight ticket view. Unlike freightDispatchwwe, baid is sent, as detailid.
     */
    public static void freightDispatch(Context context, String get_dispatch_id, String did, String baid, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        params.put("common_url", pref.getString(Constant.BASE_URL_IMAGE_ENCODE_FREIGHT));
        params.put("id", get_dispatch_id);
        params.put("disid", did);
        params.put("detailid", baid);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_FREIGHT_DISPATCH_NEW, params, response);
    }

    /**
     * Loads one of three dispatch lists by exact name: "Pending", "Delivered" or "Completed".
     * Calling equals on the literal makes null harmless: null, like any other name, sends no
     * request.
     */
    public static void dispatchDetail_sb(Context context, String activityname, JsonHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        if ("Pending".equals(activityname)) {
            get(BASE_URL + BASE_URL_DispachList_Pending_details_sb, params, response);
        } else if ("Delivered".equals(activityname)) {
            get(BASE_URL + BASE_URL_DispachList_Delivered_sb, params, response);
        } else if ("Completed".equals(activityname)) {
            get(BASE_URL + BASE_URL_DispachList_Completed_sb, params, response);
        }
    }


    /**
     * Loads details of one dispatch; did always comes from the stored DRIVER_ID.
     */
    public static void dispatchDetailview(Context context, String driverid, String get_dispatch_id, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("disid", get_dispatch_id);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_DispachList_Pending_Freight, params, response);

    }

    /**
     * Same fields as dispatchDetailview, sent to the wwe detail path.
     */
    public static void dispatchDetailview_wwe(Context context, String driverid, String get_dispatch_id, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);

        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("disid", get_dispatch_id);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_DISPATCH_DETAIL_WWE, params, response);
    }


    /**
     * Returns s with backslashes, newlines, carriage returns, NUL characters and single quotes
     * escaped by a backslash. Backslashes are doubled first, so the backslashes added by later
     * steps are not doubled again. Example: it's becomes it\'s. A null s throws
     * NullPointerException.
     */
    public static String addSlashes(String s) {

        // In regex and replacement text each literal backslash is written twice, so this replaces
        // one backslash with two: a\b becomes a\\b.
        s = s.replaceAll("\\\\", "\\\\\\\\");

        // The pattern matches a real newline, and the replacement is a backslash followed by n.
        s = s.replaceAll("\\n", "\\\\n");


        s = s.replaceAll("\\r", "\\\\r");


        // \00 in the pattern is an octal escape for the NUL character, replaced by a backslash and
        // 0.
        s = s.replaceAll("\\00", "\\\\0");


        // Each single quote gets one backslash placed before it.
        s = s.replaceAll("'", "\\\\'");

        return s;

    }

    /**
     * Overload that also sends the detail and dispatch ids. The parameter SignLongitude is sent as
     * the longitude field. Routing works as in the other uploadSign: case-insensitive "carrier" or
     * "consignee", and nothing is sent for any other value.
     */
    public static void uploadSign(Context context, String signertype, String bollid, String name, String sign_image, String signcmd, String SignLatitude, String SignLongitude, String detailid, String dispatchid, String address, JsonHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        // Untrimmed base, like the other upload builders.
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("common_url", pref.getString(Constant.BASE_URL_IMAGE_ENCODE));
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("id", bollid);
        // The argument named dispatchid is sent as "disid".
        params.put("disid", dispatchid);
        params.put("name", name);

        // detailid is the field this overload adds besides disid.
        params.put("detailid", detailid);
        params.put("cmd", signcmd);
        params.put("address", "" + address);
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        if (signertype.equalsIgnoreCase("carrier")) {
            params.put("carrierimage", sign_image);
            params.put("carrierlat", SignLatitude);
            params.put("carrierlong", SignLongitude);
            post(BASE_URL + BASE_URL_SIGN_CARRIER_COMMON, params, response);
        } else if (signertype.equalsIgnoreCase("consignee")) {
            params.put("consigimage", sign_image);
            params.put("consiglat", SignLatitude);
            params.put("consiglong", SignLongitude);
            post(BASE_URL + BASE_URL_SIGN_CONSIGNEE_COMMON, params, response);
        }
    }

    /*WS for Logout*/
    public static void logout_Check(Context context, JsonHttpResponseHandler response) {

        // Logs the stored driver out with a GET; DRIVER_ID fills both did and driverid.
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("did", pref.getString(Constant.DRIVER_ID));
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("driverid", pref.getString(Constant.DRIVER_ID));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));
        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        get(BASE_URL + BASE_URL_LOG_OUT, params, response);
    }


    /**
     * Uses the wweapp delete endpoints, "upload_image" included. Type is matched
     * case-sensitively. The url argument is not used.
     */
    public static void delete_weight_sig_delwwe(Context context, String DISPATCH_ID, String
            Latitude, String Longitude, String detailid, String type, String url, JsonHttpResponseHandler response) {


        // Same fields and type names as delete_weight_sig_del; only the wweapp paths differ.
        RequestParams params = new RequestParams();
        pref = Preference.getInstance(context);
        params.put("id", DISPATCH_ID);
        params.put("lat", Latitude);
        params.put("lon", Longitude);
        params.put("detailid", detailid);
        params.put("cc", pref.getString(Constant.COMPANY_CODE));
        params.put("typefld", pref.getString(Constant.TYPE_FIELD));

        String BASE_URL = pref.getString(Constant.BASE_URL_IMAGE).trim();
        // A null type throws NullPointerException here, and an unmatched one sends no request.
        if (type.contentEquals("deliver_weight")) {
            get(BASE_URL + BASE_URL_DELETE_WEIGHT_TICKET_DEL, params, response);

        } else if (type.contentEquals("picture_weight")) {

            get(BASE_URL + BASE_URL_DELETE_WEIGHT_TICKET, params, response);


        } else if (type.contentEquals("upload_bol")) {
            get(BASE_URL + BASE_URL_DELETE_BOL, params, response);
        } else if (type.contentEquals("upload_image")) {
            get(BASE_URL + BASE_URL_DELETE_PICTURE, params, response);
        }
    }



}
