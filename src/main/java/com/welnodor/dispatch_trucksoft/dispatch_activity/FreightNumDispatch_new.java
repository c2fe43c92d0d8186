/*
 * Shows one freight dispatch ticket and lets the driver correct its pickup and delivery weights,
 * commodity, description and note, and add or remove pictures. onCreate reads ids and image URLs
 * from the launching intent, then freightNumDispatch fetches the ticket and showTicket fills the
 * views, builds the SMS text in str_message, rebuilds the extra-picture rows and sets detailid and
 * lastid, which later update, delete and upload calls send back. Each edit button swaps a
 * read-only TextView for an EditText, and its submit posts the new value through WebServices
 * behind a ProgressDialog kept in the shared dialog field. Camera and gallery pictures reach
 * onActivityResult, are scaled and rotated by decodeFile, and are posted by ImageUploadTask to an
 * endpoint chosen by the type takeipicture saved in preferences; results also go back to the
 * caller through setResult. updateconfirm calls confirmdispatch and then texts str_message to the
 * last route's driver cell through sendSMS.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.BaseActivity;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;
import com.welnodor.dispatch_trucksoft.dispatch_adapter.ExpandableListAdapter;
import com.welnodor.dispatch_trucksoft.dispatch_adapter.Utility;
import com.welnodor.dispatch_trucksoft.dispatch_adapter.ViewDispatchBean;
import com.welnodor.dispatch_trucksoft.font_icon_converter.Font_manager_dispatch;
import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.GPSTracker;
import com.welnodor.dispatch_trucksoft.multiused.OnlineCheck;
import com.welnodor.dispatch_trucksoft.multiused.PicassoTrustAll;
import com.welnodor.dispatch_trucksoft.multiused.Preference;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one dispatch detail. It handles its own button clicks in onClick, and it is also
 * the route list's group-expand listener, which setListener registers.
 */
public class FreightNumDispatch_new extends BaseActivity  implements View.OnClickListener,ExpandableListView.OnGroupExpandListener{
    /**
     * TextViews that hold image URLs as text. showTicket and the upload results fill txtpickupurl,
     * txtdeliverupurl, txtbolurl and txtmoreurl, and the delete option in takeipicture treats an
     * empty one as no picture to delete. txt_comp shows the company name read from preferences.
     */
    private TextView txtwgticket_deliver, txt_comp, txtbolurl, txtdeliverupurl,txtmoreurl,txtpickupurl;
    /**
     * Static, so each new instance's findViewById replaces the reference; setListener,
     * onGroupExpand and showTicket all work on whatever view it holds at that moment.
     */
    private static ExpandableListView mExpandableListView;
    /**
     * Rows the code shows or hides: lintot and linpiece for the company-code check, linwgt1 and
     * linwgt2 for the two weight editors, lincombo, linnote and lindesc for the text editors, and
     * lact and lorgin for the account and origin rows.
     */
    LinearLayout signCarrierLayout, signConsigneeLayout,lintot,lindesc,linnote,lincombo,linpiece,linwgt1,linwgt2,lact,lorgin;
    /**
     * Signature images, the BOL image imgbol, and the pickup and delivery weight ticket images
     * imgtick and delimgtick. Each one is loaded by Picasso from a URL taken from the intent, the
     * ticket response or an upload result.
     */
    ImageView signCarrier, signConsignee,imgbol,imgtick,delimgtick;
    LinearLayout mLinearLayout;
    private Context context;
    /**
     * Read-only ticket fields. showTicket fills them from the server response and writes an empty
     * string when a value is missing, empty or the text null.
     */
    TextView driver_carrier, cmnt_carrier, addrs_carrier, by_consignee,
            cmnt_consignee, addrs_consignee, dispatch_no, date, name, our_ref,
            cust_ref, freight_num, acct_of, order, vehicle_type, origin,
            commodity, description, pieces, weight, total, note, by_carrier,
            truck_num;
    private Button  btncancel, btnwgt, btncancel_deliver,btnedtweight,btnedtweight_deliver,
           btnwgt_deliver,btncomboedt,btndescedt,btnnoteedt,btnnotesubmit,btnnotecancel,
            btndescsubmit,btndesccancel;

    /**
     * Edit boxes that stand in for weight, weight_deliver, commodity, description and note while
     * editing. onClick copies the shown text in, and on submit it copies the text back out before
     * posting it.
     */
    EditText  edtweight, edtweight_deliver,edtcombo,edtdesc,edtnote;
    /**
     * Signature date and address text built in showTicket: the date first, then a newline and the
     * address, each part skipped when the server sends the text false. They start empty, so a
     * missing date leaves only a newline followed by the address.
     */
    String addrs_crr = "", addrs_con = "";
    /**
     * Route rows for the expandable list. The list is created empty in onCreate and only appended
     * to by showTicket, which adds one ViewDispatchBean per route_info entry.
     */
    ArrayList<ViewDispatchBean> mViewDispatchList;
    /**
     * Bean being filled for the current route_info entry; showTicket makes a new one for each
     * entry before adding it to mViewDispatchList.
     */
    ViewDispatchBean mBeans;
    /**
     * Request codes checked in onActivityResult. A result whose status extra is done is routed by
     * these codes and by WEIGHT_TICKET through WEIGHT_TICKET_DELIVERY below.
     */
    public static final int SIGNATURE_ACTIVITY_CARRIER = 1;
    public static final int SIGNATURE_ACTIVITY_CONSIGNEE = 2;
    /**
     * Static like mExpandableListView; showTicket builds it from mViewDispatchList once the routes
     * have been parsed.
     */
    private static ExpandableListAdapter adapter;
    private LinearLayout labeltxt;
    private ImageView imgadd;
    TextView weight_deliver;
    private TextView txt_ton,txt_ton_deliver;
    /**
     * These are also passed to checkPermission and requestForPermission in onCreate, so the same
     * numbers serve as permission request codes.
     */
    public static final int WEIGHT_TICKET = 3;
    public static final int UPLOAD_BOL = 4;
    public static final int UPLOAD_PICTURE = 5;
    public static final int MORE_PICTURE = 6;
    public static final int WEIGHT_TICKET_DELIVERY = 7;
    /**
     * Main-thread handler that the seven-second wait threads in updateconfirm post to, so the
     * dialog is dismissed on the UI thread.
     */
    private Handler progressBarHandler = new Handler();
    /**
     * Seconds elapsed in the updateconfirm wait, written from the background thread; with 4500 ms
     * left it is 7 - 4 = 3.
     */
    int progress = 0;
    /**
     * Ids and URLs from the intent and the server. dispatid comes from the dispatchid extra and
     * goes to deleteImage and the back navigation. dispatch_id is the ID extra and is sent as id
     * by the upload. detailid is set by showTicket and used by every update, delete and upload
     * call.
     */
    private String s_id,dispatid,dsp_detailid,detailid,s_bolUrl,s_picUrl,img_bol,img_pic, del_pdf,del_jpg,statustxt,new_frtid,dispatch_id,compcode,compname;
    /**
     * bolurl starts from the intent and is replaced by signature, BOL and ticket results. rassign
     * stays 0 unless r_assign is passed. lastid is replaced by showTicket and by each new picture
     * result.
     */
    private String bol_url,bolurl,pic_url,rassign="0",lastid="0",shipfrom,shipto;
    private String Dispatch;
    /**
     * Taken from the same ID extra as dispatch_id. It is sent as the driver id by the ticket fetch
     * and by the weight, commodity, description and note updates.
     */
    String driver_id;

    /**
     * Container that gets one add_views row per extra picture, both from showTicket's image list
     * and from each MORE_PICTURE result.
     */
    LinearLayout lytLayout;
    /**
     * Extra-picture entries in the form url>>id. onCreate may seed it from the imgurl extra, and
     * showTicket replaces it when the response has img_history. Each row's delete button removes
     * its own entry and then calls deleteImage with the number of entries left.
     */
    private ArrayList<String> imgarraylist;
    /**
     * Supplies the icon font for the three option labels in the picture dialog.
     */
    Font_manager_dispatch font_manager;
    private TextView helpline;
    Preference pref;
    int  pos;
    private TextView txt_bolurl;
    /**
     * Request codes for the gallery pick and camera capture started from takeipicture. The camera
     * result comes back with no data intent, so it is read through fileUri instead.
     */
    private static final int PICK_Camera_IMAGE = 8;
    private static final int RESULT_LOAD_IMAGE = 10;
    public static final int MEDIA_TYPE_IMAGE = 9;
    /**
     * MediaStore row created before the camera starts. The camera writes the photo there, and
     * onActivityResult reads it back when the result intent is null.
     */
    private Uri fileUri;
    /**
     * Dialogs kept on screen for seven seconds after updateconfirm succeeds: dialogz for an object
     * reply and dialogzz for an array reply.
     */
    ProgressDialog dialogz = null,dialogzz;
    /**
     * Latest GPS fix as text, set by deleteImage and ImageUploadTask and also sent by
     * deleteweightimage. Both stay null until a fix has been read.
     */
    String lat,lon;
    double latitude;
    double longitude;
    /**
     * Replaced with a new tracker on every GPS read, in deleteImage and in ImageUploadTask.
     */
    GPSTracker gps;
    LocationManager locationManager;
    /**
     * Set by CheckGpsStatus; onResume asks the user to open location settings when it is false.
     */
    boolean GpsStatus;
    private ImageView imgmoreimage;

    /**
     * Reads the launch extras and stored company data, loads the BOL and extra-picture thumbnails,
     * wires the weight buttons and watchers, hides pickup weight editing for finished dispatches
     * and requests permissions on Android 6 and later. The ticket fetch is started last, after the
     * views are bound and mViewDispatchList exists, because showTicket fills those views and
     * appends to that list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freight_num_dispatch_newstyle);
        // Binds every view field; all the listener and visibility calls below depend on it having
        // run.
        findViewById();
        context = FreightNumDispatch_new.this;
        font_manager=new Font_manager_dispatch();

        Intent intent = getIntent();
        getSupportActionBar().hide();
        // driver_id and dispatch_id both take the ID extra, so the same value goes out as the
        // driver id in updates and as id in uploads.
        driver_id = intent.getStringExtra("ID");
        dispatch_id = intent.getStringExtra("ID");
        pref=Preference.getInstance(context);
        compcode=pref.getString(Constant.COMPANY_CODE);
        compname=pref.getString(Constant.COMPANY_NAME);
        txt_comp.setText(compname);

        shipfrom=pref.getString(Constant.SHIP_FROM);
        shipto=pref.getString(Constant.SHIP_TO);

        // When the stored company code trims to ctt, the pieces and total rows are hidden;
        // showTicket still fills their text.
        if(pref.getString(Constant.COMPANY_CODE).trim().contentEquals("ctt"))
        {
            linpiece.setVisibility(View.GONE);
            lintot.setVisibility(View.GONE);
        }

        // dispatid and the starting bolurl are only read when dispatchid is present. Otherwise
        // dispatid stays null and is passed as null to the fetch, deleteImage and the back
        // navigation.
        if (intent.hasExtra("dispatchid")) {
            dispatid = intent.getStringExtra("dispatchid");
            bolurl = intent.getStringExtra("bol_url");
        }

        if (intent.hasExtra("r_assign")) {
            rassign = intent.getStringExtra("r_assign");
        }

        // The detail id is also saved in preferences, where the delete option in takeipicture
        // reads it back. A missing extra is stored as the text null because it is joined to an
        // empty string.
        dsp_detailid = intent.getStringExtra("detailid");
        pref.putString(Constant.DISPATCH_ID_NEW,""+dsp_detailid);
        lastid = intent.getStringExtra("lastid");
        s_picUrl = intent.getStringExtra("bol_purl");

        imgarraylist = new ArrayList<String>();
        // The unchecked cast expects an ArrayList of url>>id strings. Without the extra the list
        // stays empty.
        if (intent.hasExtra("imgurl")) {
            imgarraylist = (ArrayList<String>) intent.getSerializableExtra("imgurl");
        }

        img_bol = intent.getStringExtra("ikkurl");
        img_pic=intent.getStringExtra("picture_urlimg");

        new_frtid = intent.getStringExtra("new_frtid");
        Picasso picasso = PicassoTrustAll.getInstance(context);

        // Loads the BOL and extra-picture thumbnails from the intent URLs with both Picasso's
        // memory and network caches bypassed. The literal ?.time(); suffix is appended here and to
        // every other URL this class loads. A missing extra gives the text null followed by the
        // suffix.
        picasso.load(img_bol + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.prog_animation)
                .error(R.mipmap.whitekt)
                .into(imgbol);

        picasso.load(img_pic + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.prog_animation)
                .error(R.mipmap.whitekt)
                .into(imgmoreimage);

        if (intent.hasExtra("Status_text")) {
            statustxt = intent.getStringExtra("Status_text");
        }

        // Must exist before the fetch callback runs, because showTicket only ever adds to it.
        mViewDispatchList = new ArrayList<ViewDispatchBean>();
        mExpandableListView.setGroupIndicator(null);

        // Only the two weight save buttons, their edit and cancel buttons, and imgadd are
        // registered here; onClick also handles the other ids it lists.
        btnwgt.setOnClickListener(this);
        btnedtweight.setOnClickListener(this);
        btnwgt_deliver.setOnClickListener(this);
        btnedtweight_deliver.setOnClickListener(this);
        btncancel.setOnClickListener(this);
        btncancel_deliver.setOnClickListener(this);
        imgadd.setOnClickListener(this);
        // The watchers recompute the ton fields while the user types. onClick removes them around
        // the setText calls that must not fire them.
        edtweight.addTextChangedListener(weightWatcher);
        edtweight_deliver.addTextChangedListener(deliverWatcher);

        // A dispatch whose status is Delivered or Completed, in either of the two exact casings
        // checked, loses the pickup weight edit controls and keeps the read-only weight visible.
        // The delivery weight controls are not changed.
        if (statustxt != null
                && statustxt.length() > 0
                && (statustxt.contentEquals("Delivered")
                || statustxt.contentEquals("Completed")
                || statustxt.contentEquals("DELIVERED")
                || statustxt.contentEquals("COMPLETED"))
                ) {
            btnwgt.setVisibility(View.GONE);
            linwgt1.setVisibility(View.GONE);
            edtweight.setVisibility(View.GONE);
            linwgt2.setVisibility(View.GONE);
            btnedtweight.setVisibility(View.GONE);
            weight.setVisibility(View.VISIBLE);
            btncancel.setVisibility(View.GONE);
            }

        // Only records whether GPS is on; the prompt itself comes from onResume, which runs after
        // onCreate.
        CheckGpsStatus();

        // On Android 6 and later, WEIGHT_TICKET is checked first, and UPLOAD_BOL is checked and
        // requested only when that one is granted. So at most one request is made from here.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermission(WEIGHT_TICKET)) {
                if (!checkPermission(UPLOAD_BOL)) {
                    requestForPermission(UPLOAD_BOL);
                }
            } else {
                requestForPermission(WEIGHT_TICKET);
            }
        }

        // Starts the asynchronous ticket request. showTicket makes the main layout visible only
        // when the reply's status is 1.
        freightNumDispatch(driver_id, dispatid, dsp_detailid);

    }

    /**
     * Binds all view fields to the freight_num_dispatch_newstyle layout; every other method
     * assumes these fields are set.
     */
    private void findViewById() {
        imgmoreimage = (ImageView)findViewById(R.id.imgmoreimgview);
        txtmoreurl= (TextView)findViewById(R.id.txturl_moreimg);
        txtdeliverupurl= (TextView)findViewById(R.id.txturl_deliver);
        txtbolurl= (TextView)findViewById(R.id.txturl_bol);
        lact=(LinearLayout)findViewById(R.id.lact);
        txt_comp= (TextView) findViewById(R.id.txt_frt);
        linpiece=(LinearLayout)findViewById(R.id.linepieces);
        lintot=(LinearLayout)findViewById(R.id.lintot);
        lorgin=(LinearLayout)findViewById(R.id.lorgin);
        linwgt1=(LinearLayout)findViewById(R.id.linweight1);
        linwgt2=(LinearLayout)findViewById(R.id.linwgt2);
        lincombo=(LinearLayout)findViewById(R.id.lincombo);
        linnote=(LinearLayout)findViewById(R.id.linnote);
        lindesc=(LinearLayout)findViewById(R.id.lindesc);
        imgtick= (ImageView)findViewById(R.id.tt);
        imgbol= (ImageView)findViewById(R.id.imgbolview);
        driver_carrier = (TextView) findViewById(R.id.freight_dispatch_tv_driverCarrier);
        cmnt_carrier = (TextView) findViewById(R.id.freight_dispatch_tv_commentCarrier);
        cmnt_consignee = (TextView) findViewById(R.id.freight_dispatch_tv_commentConsignee);
        mExpandableListView = (ExpandableListView) findViewById(R.id.freight_dispatch_el_routeInfo);
        signCarrierLayout = (LinearLayout) findViewById(R.id.freight_dispatch_ll_signCarrierLayout);
        signConsigneeLayout = (LinearLayout) findViewById(R.id.freight_dispatch_ll_signConsigneeLayout);
        signCarrier = (ImageView) findViewById(R.id.freight_dispatch_iv_signCarrier);
        signConsignee = (ImageView) findViewById(R.id.freight_dispatch_iv_signConsignee);
        mLinearLayout = (LinearLayout) findViewById(R.id.freight_dispatch_ll_main);
        dispatch_no = (TextView) findViewById(R.id.freight_dispatch_tv_dispatch_no);
        date = (TextView) findViewById(R.id.freight_dispatch_tv_date);
        name = (TextView) findViewById(R.id.freight_dispatch_tv_name);
        our_ref = (TextView) findViewById(R.id.freight_dispatch_tv_ourRef);
        cust_ref = (TextView) findViewById(R.id.freight_dispatch_tv_custRef);
        freight_num = (TextView) findViewById(R.id.freight_dispatch_tv_freightNo);
        acct_of = (TextView) findViewById(R.id.freight_dispatch_tv_acctOf);
        order = (TextView) findViewById(R.id.freight_dispatch_tv_order);
        vehicle_type = (TextView) findViewById(R.id.freight_dispatch_tv_vehicleType);
        origin = (TextView) findViewById(R.id.freight_dispatch_tv_origin);
        commodity = (TextView) findViewById(R.id.freight_dispatch_tv_commodity);
        description = (TextView) findViewById(R.id.freight_dispatch_tv_description);
        pieces = (TextView) findViewById(R.id.freight_dispatch_tv_pieces);
        weight = (TextView) findViewById(R.id.freight_dispatch_tv_weight);
         edtweight = (EditText) findViewById(R.id.edt_freight_dispatch_tv_weight);
        total = (TextView) findViewById(R.id.freight_dispatch_tv_total);
        note = (TextView) findViewById(R.id.freight_dispatch_tv_note);
        by_carrier = (TextView) findViewById(R.id.freight_dispatch_tv_byCarrier);
        truck_num = (TextView) findViewById(R.id.freight_dispatch_tv_truckNo);
        addrs_carrier = (TextView) findViewById(R.id.freight_dispatch_tv_addrsCarrier);
        by_consignee = (TextView) findViewById(R.id.freight_dispatch_tv_byConsignee);
        addrs_consignee = (TextView) findViewById(R.id.freight_dispatch_tv_addrsConsignee);
        btncancel = (Button) findViewById(R.id.bncancel);
        btncancel_deliver = (Button) findViewById(R.id.bncancel_deliver);
        labeltxt=(LinearLayout)findViewById(R.id.labelcref);
        imgtick= (ImageView)findViewById(R.id.tt);
        delimgtick=(ImageView)findViewById(R.id.deltt);
        btnedtweight=(Button)findViewById(R.id.bnedttwgt);
        btnedtweight_deliver=(Button)findViewById(R.id.bnedttwgt_deliver);
        imgadd = (ImageView) findViewById(R.id.addplus);
        lytLayout = (LinearLayout) findViewById(R.id.addimg);
        btnwgt = (Button) findViewById(R.id.bntwgt);
        txt_ton=(TextView)findViewById(R.id.txtton);
        txt_ton_deliver=(TextView)findViewById(R.id.txtton_deliver);
        btnwgt_deliver = (Button) findViewById(R.id.bntwgt_deliver);
        btncomboedt=(Button)findViewById(R.id.btncommo);
        weight_deliver = (TextView) findViewById(R.id.freight_dispatch_tv_weight_deliver);
        edtweight_deliver = (EditText) findViewById(R.id.edt_freight_dispatch_tv_weight_deliver);
        edtcombo=(EditText)findViewById(R.id.edt_combo);
        edtdesc=(EditText)findViewById(R.id.edt_desc);
        btndescedt=(Button)findViewById(R.id.btndesc);
        btndescsubmit=(Button)findViewById(R.id.bntsubmitdesc);
        btndesccancel=(Button)findViewById(R.id.btncanceldesc);
        edtnote=(EditText)findViewById(R.id.edt_note);
        btnnoteedt=(Button)findViewById(R.id.btnnote);
        btnnotesubmit=(Button)findViewById(R.id.bntsubmitnote);
        btnnotecancel=(Button)findViewById(R.id.btncancelnote);
        helpline=(TextView)findViewById(R.id.helpline);
        txtpickupurl=(TextView)findViewById(R.id.txturl_pickup);
        txt_bolurl=(TextView)findViewById(R.id.txturl_bol);

    }

    /**
     * Handles clicks by view id. Each field edit follows one pattern: the edit button hides the
     * TextView and shows an EditText seeded with its text, submit copies the text back and posts
     * it, and cancel restores the view without posting anything.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Back arrow: opens the dispatch view for dispatid and closes this screen, the same as
            // onBackPressed.
            case R.id.freight_dispatch_iv_back:
                Intent intent = new Intent(FreightNumDispatch_new.this, Dispatchinsideview_activity.class);
                intent.putExtra("ID", dispatid);
                startActivity(intent);
                finish();

                break;
            // Saves the pickup weight. Nothing happens unless weightOf gives a value above zero,
            // so an empty box or a zero leaves the editor open.
            case R.id.bntwgt:
                String wgt = edtweight.getText().toString().trim();
                Double w=0.0;
                if(wgt!=null&&wgt.length()>0)
                    w=weightOf(wgt);
                if(w>0) {
                    // The display gets the parsed number, so 45000 is shown as 45000.0, while the
                    // server gets the trimmed text as typed.
                    weight.setText("" + w);
                    // The ton field shows the weight divided by 2000 to two decimals: 45000 gives
                    // 22.50.
                    Double ton = 0.0;
                    if (w > 0)
                        ton = w / 2000;
                    if (ton > 0)
                        txt_ton.setText(String.format("%.2f", ton));
                    else
                        txt_ton.setText("");

                    addweight(driver_id, edtweight.getText().toString().trim(), detailid);
                    // The watcher is removed while the box is cleared. Otherwise clearing the box
                    // would fire onTextChanged, which blanks txt_ton for empty text and would wipe
                    // out the value just set.
                    edtweight.removeTextChangedListener(weightWatcher);
                    btnwgt.setVisibility(View.GONE);
                    linwgt1.setVisibility(View.GONE);
                    edtweight.setVisibility(View.GONE);
                    edtweight.setText("");
                    btnedtweight.setVisibility(View.VISIBLE);
                    weight.setVisibility(View.VISIBLE);
                    btncancel.setVisibility(View.GONE);

                    edtweight.addTextChangedListener(weightWatcher);
                }

                break;
            // Delivery weight follows the same flow as the pickup weight, except that the request
            // is sent before the views change and the watcher is detached only around the
            // clearing.
            case R.id.bntwgt_deliver:
                String wgt_d = edtweight_deliver.getText().toString().trim();
                Double w_d=0.0;
                if(wgt_d!=null&&wgt_d.length()>0)
                    w_d=weightOf(wgt_d);
                if(w_d>0)
                {
                    addweight_deliver(driver_id, edtweight_deliver.getText().toString().trim(), detailid);
                    weight_deliver.setText("" + w_d);
                    Double ton=0.0;
                    if(w_d>0)
                        ton=w_d/2000;
                    if(ton>0)
                        txt_ton_deliver.setText(String.format("%.2f", ton));
                    else
                        txt_ton_deliver.setText("");

                    btnwgt_deliver.setVisibility(View.GONE);
                    linwgt2.setVisibility(View.GONE);
                    // Detaching deliverWatcher here keeps the cleared box from blanking
                    // txt_ton_deliver.
                    edtweight_deliver.removeTextChangedListener(deliverWatcher);
                    edtweight_deliver.setVisibility(View.GONE);
                    edtweight_deliver.setText("");
                    edtweight_deliver.addTextChangedListener(deliverWatcher);
                    btnedtweight_deliver.setVisibility(View.VISIBLE);
                    weight_deliver.setVisibility(View.VISIBLE);
                    btncancel_deliver.setVisibility(View.GONE);

                }

                break;
            // Commodity edit: seeds edtcombo from the shown text and hides the edit button until
            // submit or cancel.
            case R.id.btncommo:
                commodity.setVisibility(View.GONE);
                edtcombo.setVisibility(View.VISIBLE);
                edtcombo.setText(commodity.getText().toString());
                lincombo.setVisibility(View.VISIBLE);
                btncomboedt.setVisibility(View.GONE);
                break;
            // The TextView takes the untrimmed text, while the server gets the trimmed text.
            case R.id.bntsubmitcombo:
                commodity.setText(edtcombo.getText().toString());
                commodity.setVisibility(View.VISIBLE);
                edtcombo.setVisibility(View.GONE);
                lincombo.setVisibility(View.GONE);
                btncomboedt.setVisibility(View.VISIBLE);

                addcommodity(driver_id, edtcombo.getText().toString().trim(), detailid);

                break;
            // Cancel restores the display and leaves the abandoned text in edtcombo; the next edit
            // overwrites it from the TextView.
            case R.id.btncancelcombo:
                commodity.setVisibility(View.VISIBLE);
                edtcombo.setVisibility(View.GONE);
                lincombo.setVisibility(View.GONE);
                btncomboedt.setVisibility(View.VISIBLE);
                break;
            // Note and description below follow the commodity pattern and post through addnote and
            // adddesc.
            case R.id.btnnote:
                note.setVisibility(View.GONE);
                edtnote.setVisibility(View.VISIBLE);
                edtnote.setText(note.getText().toString());
                linnote.setVisibility(View.VISIBLE);
                btnnoteedt.setVisibility(View.GONE);
                break;
            case R.id.bntsubmitnote:
                note.setText(edtnote.getText().toString());
                note.setVisibility(View.VISIBLE);
                edtnote.setVisibility(View.GONE);
                linnote.setVisibility(View.GONE);
                btnnoteedt.setVisibility(View.VISIBLE);

               addnote(driver_id, edtnote.getText().toString().trim(), detailid);
                break;
            case R.id.btncancelnote:
                note.setVisibility(View.VISIBLE);
                edtnote.setVisibility(View.GONE);
                linnote.setVisibility(View.GONE);
                btnnoteedt.setVisibility(View.VISIBLE);
                break;
            case R.id.btndesc:
                description.setVisibility(View.GONE);
                edtdesc.setVisibility(View.VISIBLE);
                edtdesc.setText(description.getText().toString());
                lindesc.setVisibility(View.VISIBLE);
                btndescedt.setVisibility(View.GONE);
                break;
            case R.id.bntsubmitdesc:
                description.setText(edtdesc.getText().toString());
                description.setVisibility(View.VISIBLE);
                edtdesc.setVisibility(View.GONE);
                lindesc.setVisibility(View.GONE);
                btndescedt.setVisibility(View.VISIBLE);

                adddesc(driver_id, edtdesc.getText().toString().trim(), detailid);
                break;
            case R.id.btncanceldesc:
                description.setVisibility(View.VISIBLE);
                edtdesc.setVisibility(View.GONE);
                lindesc.setVisibility(View.GONE);
                btndescedt.setVisibility(View.VISIBLE);
                break;
            // Opens the pickup weight editor seeded with the shown weight. Because weightWatcher
            // is attached, copying the text in also recomputes txt_ton.
            case R.id.bnedttwgt:
                btnwgt.setVisibility(View.VISIBLE);
                linwgt1.setVisibility(View.VISIBLE);
                edtweight.setVisibility(View.VISIBLE);
                edtweight.setText(weight.getText().toString());
                btnedtweight.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
                btncancel.setVisibility(View.VISIBLE);
                break;
            // Closes the editor without saving: the box is cleared with the watcher detached, then
            // txt_ton is recomputed from the saved display text.
            case R.id.bncancel:
                btnwgt.setVisibility(View.GONE);
                linwgt1.setVisibility(View.GONE);
                edtweight.setVisibility(View.GONE);
                btnedtweight.setVisibility(View.VISIBLE);
                weight.setVisibility(View.VISIBLE);
                btncancel.setVisibility(View.GONE);
                edtweight.removeTextChangedListener(weightWatcher);
                edtweight.setText("");

                // This path reads the TextView with Double.parseDouble rather than weightOf. A
                // shown 45000.0 gives 22.50 tons, and empty text leaves the ton field blank.
                Double wq=0.0;
                String t_wq=weight.getText().toString().trim();
                if(t_wq!=null&&t_wq.length()>0)
                    wq=Double.parseDouble(t_wq);
                Double tonw=0.0;
                if(wq>0)
                    tonw=wq/2000;
                if(tonw>0)
                    txt_ton.setText(String.format("%.2f", tonw));
                else
                    txt_ton.setText("");
                edtweight.addTextChangedListener(weightWatcher);
                break;
            // The delivery editor mirrors bnedttwgt, using weight_deliver and deliverWatcher.
            case R.id.bnedttwgt_deliver:
                btnwgt_deliver.setVisibility(View.VISIBLE);
                edtweight_deliver.setVisibility(View.VISIBLE);
                edtweight_deliver.setText(weight_deliver.getText().toString());
                btnedtweight_deliver.setVisibility(View.GONE);
                linwgt2.setVisibility(View.VISIBLE);
                weight_deliver.setVisibility(View.GONE);
                btncancel_deliver.setVisibility(View.VISIBLE);
                break;
            // Delivery cancel recomputes the ton field before clearing the box, and detaches
            // deliverWatcher only for the clearing.
            case R.id.bncancel_deliver:
                btnwgt_deliver.setVisibility(View.GONE);
                linwgt2.setVisibility(View.GONE);
                edtweight_deliver.setVisibility(View.GONE);
                btnedtweight_deliver.setVisibility(View.VISIBLE);
                weight_deliver.setVisibility(View.VISIBLE);
                btncancel_deliver.setVisibility(View.GONE);

                Double wds=0.0;
                String t_wds=weight_deliver.getText().toString().trim();
                if(t_wds!=null&&t_wds.length()>0)
                    wds=Double.parseDouble(t_wds);
                Double tons=0.0;
                if(wds>0)
                    tons=wds/2000;
                if(tons>0)
                    txt_ton_deliver.setText(String.format("%.2f", tons));
                else
                    txt_ton_deliver.setText("");
                edtweight_deliver.removeTextChangedListener(deliverWatcher);
                edtweight_deliver.setText("");
                edtweight_deliver.addTextChangedListener(deliverWatcher);
                break;
            default:
                break;
        }

    }

    /**
     * Handles a result only when resultCode is RESULT_OK. A null intent is read as the camera
     * result; an intent whose extras contain status is a result from another screen, routed by
     * requestCode; any other intent is checked as a gallery pick. Camera and gallery images go
     * through getPath and decodeFile, which starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Uri photoUri = null;
        if(resultCode ==RESULT_OK){
            // The camera writes to fileUri, which was given as EXTRA_OUTPUT, so its result has no
            // data intent. This branch does not check requestCode.
            if (intent==null) {
                if (resultCode == Activity.RESULT_OK) {
                    photoUri = fileUri;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();

                }

                if (photoUri != null) {
                    try {

                        // Prefers the file path found through MediaStore and falls back to the
                        // URI's own path. The catch turns any failure in resolving or decoding
                        // into a Retake Image toast.
                        String path = photoUri.getPath();
                        final String fp = getPath(photoUri);

                        if (fp != null) {
                            filePath = fp;
                        } else if (path != null) {
                            filePath = path;
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Unknown path",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }

                        if (filePath != null) {
                            decodeFile(filePath);
                        } else {
                            bitmap = null;
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Retake Image",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Retake Image",
                                Toast.LENGTH_LONG);
                        toast.show();
                    }

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG);
                    toast.show();

                }

            } else {
            // Extras from another screen. Only a status of done, in any letter case, leads to an
            // update.
            Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("status")) {
                    String status = extras.getString("status");
                    String url = extras.getString("url");
                    String cmd = extras.getString("cmd");
                    String name = extras.getString("name");
                    String date = extras.getString("date");
                    String addrs = extras.getString("addrs");

                    if (status.equalsIgnoreCase("done")) {
                        switch (requestCode) {
                            // Carrier signature: shows the date and address on two lines, the
                            // comment and the signer, and reloads the signature image from url.
                            case SIGNATURE_ACTIVITY_CARRIER:
                                addrs_carrier.setText(date + "\n" + addrs);
                                cmnt_carrier.setText(cmd);
                                by_carrier.setText(name);
                                signCarrierLayout.setVisibility(View.VISIBLE);

                                PicassoTrustAll.getInstance(context).load(url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.prog_animation)
                                        .error(R.mipmap.whitekt)
                                        .into(signCarrier);
                                break;
                            // The consignee signature result also carries the refreshed BOL image
                            // in imgburl and a new bolurl.
                            case SIGNATURE_ACTIVITY_CONSIGNEE:

                                addrs_consignee.setText(date + "\n" + addrs);
                                cmnt_consignee.setText(cmd);
                                by_consignee.setText(name);
                                signConsigneeLayout.setVisibility(View.VISIBLE);

                                PicassoTrustAll.getInstance(context).load(url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.prog_animation)
                                        .error(R.mipmap.whitekt)
                                        .into(signConsignee);

                                String img_url = extras.getString("imgburl");
                                bolurl = extras.getString("bol_url");

                                PicassoTrustAll.getInstance(context).load(img_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.prog_animation)
                                        .error(R.mipmap.whitekt)
                                        .into(imgbol);

                                break;

                            // Pickup weight ticket: b_url is the image shown in imgtick, and
                            // bol_url_wgt is kept in s_picUrl.
                            case WEIGHT_TICKET:
                                String wimg_url = extras.getString("b_url");
                                 s_picUrl = extras.getString("bol_url_wgt");

                                PicassoTrustAll.getInstance(context).load(wimg_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.prog_animation)
                                        .error(R.mipmap.whitekt)
                                        .into(imgtick);
                                break;

                            // Delivery weight ticket: del_url_jpg is shown in delimgtick, and
                            // del_url_img is kept in del_pdf.
                            case WEIGHT_TICKET_DELIVERY:

                                String delimgurl = extras.getString("del_url_jpg");
                                del_pdf = extras.getString("del_url_img");

                                PicassoTrustAll.getInstance(context).load(delimgurl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.prog_animation)
                                        .error(R.mipmap.whitekt)
                                        .into(delimgtick);

                                break;

                            // BOL upload: ikkurl is the image for imgbol, and bol_url replaces
                            // bolurl.
                            case UPLOAD_BOL:

                                String bolimgurl = extras.getString("ikkurl");
                                bolurl = extras.getString("bol_url");

                                PicassoTrustAll.getInstance(context).load(bolimgurl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.prog_animation)
                                        .error(R.mipmap.whitekt)
                                        .into(imgbol);
                                break;

                            // Extra picture: picture_urlimg is shown in imgmoreimage, and
                            // picture_url is kept in s_picUrl.
                            case UPLOAD_PICTURE:
                                String picurl = extras.getString("picture_urlimg");

                               s_picUrl = extras.getString("picture_url");

                                PicassoTrustAll.getInstance(context).load(picurl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.prog_animation)
                                        .error(R.mipmap.whitekt)
                                        .into(imgmoreimage);

                                break;
                            // Adds one extra-picture row. The row keeps its URL text and id text
                            // so that its delete button can rebuild the exact key added to
                            // imgarraylist below.
                            case MORE_PICTURE:

                                if (requestCode == MORE_PICTURE && resultCode == RESULT_OK) {
                                    // add_url is read through intent.getExtras() again, which
                                    // holds the same extras as extras.
                                    final String moreurl = intent.getExtras().getString("add_url");
                                    lastid = extras.getString("lastid");
                                    LayoutInflater mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    final View addView = mInflater.inflate(R.layout.add_views, null);
                                    ImageView imkt = (ImageView) addView.findViewById(R.id.dashkt);
                                    final ImageView ddbtn = (ImageView) addView.findViewById(R.id.badge1);
                                    TextView rurl = (TextView) addView.findViewById(R.id.txturl);
                                    TextView rid = (TextView) addView.findViewById(R.id.txtrid);
                                    rid.setText(lastid);
                                    rurl.setText(moreurl + "?.time();");

                                    PicassoTrustAll.getInstance(context).load(moreurl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt)
                                            .into(imkt);

                                    if (imgarraylist == null) {
                                        imgarraylist = new ArrayList<>();
                                    }
                                    // With add_url a.jpg and lastid 12 the entry is
                                    // a.jpg?.time();>>12, the same text the delete button builds
                                    // from rurl, then >>, then rid.
                                    imgarraylist.add(moreurl + "?.time();" + ">>" + lastid);

                                    // Delete button: removes this row's entry if present, passes
                                    // the row's URL and id and the number of entries left to
                                    // deleteImage, then removes the row from lytLayout right away
                                    // without waiting for the server's reply.
                                    ddbtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RelativeLayout parent = (RelativeLayout) v.getParent();
                                            TextView edd = (TextView) parent.findViewById(R.id.txturl);
                                            TextView rid = (TextView) parent.findViewById(R.id.txtrid);

                                            if (imgarraylist.contains(edd.getText().toString() + ">>" + rid.getText().toString())) {
                                                imgarraylist.remove(edd.getText().toString() + ">>" + rid.getText().toString());
                                            }
                                            int size = imgarraylist.size();
                                            deleteImage(dispatid, edd.getText().toString(), rid.getText().toString(), "" + size);

                                            ((LinearLayout) addView.getParent()).removeView(addView);
                                        }
                                    });
                                    lytLayout.addView(addView);

                                }
                                break;

                            default:
                                break;
                        }
                    }
                } else {
                    // Neither a camera result nor a status result: filePath is cleared and the
                    // intent is treated as a gallery pick, which only goes ahead for
                    // RESULT_LOAD_IMAGE.
                    filePath = null;
                    Uri selectedImage = null;
                    if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
                        selectedImage = intent.getData();
                        if (selectedImage != null) {
                            try {

                                String path = selectedImage.getPath();
                                final String fp = getPath(selectedImage);

                                if (fp != null) {
                                    filePath = fp;
                                } else if (path != null) {
                                    filePath = path;
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(),
                                            "Unknown path",
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }

                                if (filePath != null) {
                                    decodeFile(filePath);
                                } else {
                                    bitmap = null;
                                    Toast toast = Toast.makeText(getApplicationContext(),
                                            "Retake Image",
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        "Retake Image",
                                        Toast.LENGTH_LONG);
                                toast.show();
                            }

                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG);
                            toast.show();

                        }

                    }
                }

            }

        }
    }

    /**
     * Progress dialog shared by the fetch, update and delete requests. Each call replaces it with
     * a new dialog, and each callback dismisses whatever the field holds when that callback runs.
     */
    ProgressDialog dialog = null;

    /**
     * Fetches the ticket for the driver, dispatch and detail ids. When offline it shows a toast
     * and the new dialog is never shown. Every callback dismisses the dialog, but only a
     * JSONObject success goes on to showTicket; array, string and failure replies leave the screen
     * unfilled.
     */
    private void freightNumDispatch(final String driver_id, final String dispatchid, final String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch_new.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.freightDispatch(FreightNumDispatch_new.this, driver_id, dispatchid, detailid, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    showTicket(response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks only the active network: true when one exists and is connected or connecting. It does
     * not show whether the server can be reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }

    /**
     * Fills the screen from the ticket JSON when status is 1, or toasts the server message when
     * status is 0; any other status changes nothing. Along the way it builds the SMS text in
     * str_message, sets detailid and lastid, rebuilds the extra-picture rows and builds the route
     * list. Every field is read with getString, which throws when a key is missing; the catch at
     * the end then stops the method, so fields after that key keep their old values.
     */
    public void showTicket(JSONObject response) {
        if (response != null) {
            try {
                String status = response.getString("status");
                // status is compared as text. getString also turns a numeric 1 into the text 1, so
                // that matches too.
                if (status.equals("1")) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    Dispatch = response.getString("Dispatch");
                    dispatch_no.setText(Dispatch);
                    s_bolUrl = response.getString("bol_url");
                    del_pdf = response.getString("del_url_img");
                    del_jpg = response.getString("del_url_jpg");

                    // bol_url_img is the pickup weight ticket image. It is read again below as
                    // piimg, where the visibility and txtpickupurl are also set.
                    String tickurl = response.getString("bol_url_img");
                    if (tickurl != null && tickurl.length() > 0) {

                        PicassoTrustAll.getInstance(context).load(tickurl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(imgtick);
                    }

                    // bolurl is only replaced when imgbolpdf is present; otherwise the value from
                    // the intent stays.
                    if (response.has("imgbolpdf"))
                    bolurl = response.getString("imgbolpdf");

                    String imgmoreimage_url= response.getString("disimgsrc_img");
                    if (imgmoreimage_url != null && imgmoreimage_url.length() > 0) {

                        PicassoTrustAll.getInstance(context).load(imgmoreimage_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(imgmoreimage);
                    }

                    String piimg = response.getString("bol_url_img");
                    if (piimg != null && piimg.length() > 0) {
                        txtpickupurl.setText(piimg);
                        imgtick.setVisibility(View.VISIBLE);

                        PicassoTrustAll.getInstance(context).load(piimg + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(imgtick);
                    }
                    else
                    {
                        imgtick.setVisibility(View.GONE);
                    }

                    // The check uses delimg and the load uses del_jpg; both were read from
                    // del_url_jpg, so they hold the same text.
                    String delimg = response.getString("del_url_jpg");
                    if (delimg != null && delimg.length() > 0) {
                        txtdeliverupurl.setText(delimg);
                        delimgtick.setVisibility(View.VISIBLE);

                        PicassoTrustAll.getInstance(context).load(del_jpg + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(delimgtick);
                    }
                    else
                    {
                        delimgtick.setVisibility(View.GONE);
                    }

                    // imgbolls drives the BOL image. The image is loaded even when the value is
                    // empty, in which case the view has already been hidden.
                    String bollsimg = response.getString("imgbolls");

                    if (bollsimg != null && bollsimg.length() > 0) {
                        imgbol.setVisibility(View.VISIBLE);
                        txtbolurl.setText(bollsimg);
                    }
                    else
                    {
                        imgbol.setVisibility(View.GONE);
                    }

                    PicassoTrustAll.getInstance(context).load(bollsimg + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.prog_animation)
                            .error(R.mipmap.whitekt)
                            .into(imgbol);

                    // disimgsrc_img is read a second time. When it is empty the view is hidden and
                    // txtmoreurl gets the empty text, which the delete option treats as no
                    // picture.
                    String moreurl = response.getString("disimgsrc_img");
                    if (moreurl != null && moreurl.length() > 0) {
                        imgmoreimage.setVisibility(View.VISIBLE);
                        txtmoreurl.setText(moreurl);
                    }
                    else
                    {
                        imgmoreimage.setVisibility(View.GONE);
                        txtmoreurl.setText(moreurl);
                    }

                    PicassoTrustAll.getInstance(context).load(moreurl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.prog_animation)
                            .error(R.mipmap.whitekt)
                            .into(imgmoreimage);

                    // Starts the SMS text fresh for this ticket; each later step appends a label,
                    // a value and a newline. The raw server value is used, so a JSON null appears
                    // as null in the message even where the view shows blank.
                    str_message="Dispatch ID: "+Dispatch+"\n";


                    String date = response.getString("date");
                    this.date.setText(date);
                    String name = response.getString("Name");
                    // getString returns the text null for a JSON null, so each field checks for
                    // that text as well as for empty and shows an empty string instead.
                    if (name != null && !name.contentEquals("null") && name.length() > 0) {
                        this.name.setText(name);
                    } else {
                        this.name.setText("");
                    }
                    str_message+="Client Name: "+name+"\n";

                    String driver = response.getString("driver");
                    if (driver != null && !driver.contentEquals("null") && driver.length() > 0) {
                        this.driver_carrier.setText(driver);
                    } else {
                        this.driver_carrier.setText("");
                    }
                    String our_ref = response.getString("our_ref");
                    if (our_ref != null && !our_ref.contentEquals("null") && our_ref.length() > 0) {
                        this.our_ref.setText(our_ref);
                    } else {
                        this.our_ref.setText("");
                    }

                    str_message+="Pickup Ref#:"+our_ref+"\n";
                    String cust_reference = response.getString("cust_reference");

                    if (cust_reference != null && !cust_reference.contentEquals("null") && cust_reference.length() > 0) {
                        labeltxt.setVisibility(View.VISIBLE);
                        this.cust_ref.setText(cust_reference);
                    } else {
                        this.cust_ref.setText("");
                        labeltxt.setVisibility(View.GONE);
                    }

                    // When freight_ticket is present the view shows new_frtid from the intent
                    // rather than the response value; the SMS line uses the response value.
                    String freight_ticket = response.getString("freight_ticket");
                    if (freight_ticket != null && !freight_ticket.contentEquals("null") && freight_ticket.length() > 0) {
                        this.freight_num.setText(new_frtid);
                    } else {
                        this.freight_num.setText("");
                    }

                    str_message+="Freight Ticket:"+freight_ticket+"\n";

                    String acct_of = response.getString("acct_of");
                    if (acct_of != null && !acct_of.contentEquals("null") && acct_of.length() > 0) {
                        this.acct_of.setText(acct_of);
                        lact.setVisibility(View.VISIBLE);
                    } else {
                        this.acct_of.setText("");
                        lact.setVisibility(View.GONE);
                    }

                    String order_id = response.getString("order_id");
                    if (order_id != null && !order_id.contentEquals("null") && order_id.length() > 0) {
                        this.order.setText(order_id);
                    } else {
                        this.order.setText("");
                    }
                    str_message+="Order: "+order_id+"\n";

                    String vehicle_type = response.getString("vehicle_type");
                    if (vehicle_type != null && !vehicle_type.contentEquals("null") && vehicle_type.length() > 0) {
                        this.vehicle_type.setText(vehicle_type);
                    } else {
                        this.vehicle_type.setText("");
                    }

                    str_message+="Vehicle Type: "+vehicle_type+"\n";
                    // Ship From and Ship To come from preferences, not from the response, and are
                    // added only when they are set.
                    if(shipfrom!=null&&shipfrom.length()>0&&!shipfrom.contentEquals("null"))
                        str_message+="Ship From: "+shipfrom+"\n";
                    if(shipto!=null&&shipto.length()>0&&!shipto.contentEquals("null"))
                        str_message+="Ship To: "+shipto+"\n";

                    // Pieces also fills total. When Pieces is empty, total keeps whatever text it
                    // had.
                    String Pieces = response.getString("Pieces");
                    if (Pieces != null && !Pieces.contentEquals("null") && Pieces.length() > 0) {
                        this.pieces.setText(Pieces);
                        total.setText(Pieces);
                    } else {
                        this.pieces.setText("");
                    }

                    // Delivery weight: the raw text is shown, and the ton field and SMS line get
                    // the weight divided by 2000 to two decimals, so 30000 gives 15.00. A
                    // non-numeric value makes parseDouble throw, which ends the method through the
                    // catch.
                    String Weight_deliver = response.getString("Weight_deliver");
                    Double wgt_d=0.0;
                    if (Weight_deliver != null && !Weight_deliver.contentEquals("null") && Weight_deliver.length() > 0) {
                            weight_deliver.setText(Weight_deliver);
                            wgt_d=Double.parseDouble(Weight_deliver);
                    } else {
                        this.weight_deliver.setText("");
                    }
                    Double ton_d=0.0;
                    if(wgt_d>0)
                        ton_d=wgt_d/2000;
                    if(ton_d>0) {
                        txt_ton_deliver.setText(String.format("%.2f", ton_d));
                        str_message+="Weight at Delivery: "+String.format("%.2f", ton_d)+"\n";

                    }
                    else{
                        txt_ton_deliver.setText("");
                        str_message+="Weight at Delivery: "+"\n";
                    }

                    // detailid first comes from the top-level field. Each route_info entry below
                    // overwrites it, so when routes are present it ends as the last route's
                    // detailid, and that is what the later updates and uploads send.
                    detailid=response.getString("detailid");

                    Double wgt=0.0;

                    // Pickup weight follows the same rules as the delivery weight: the raw text is
                    // shown, and the ton value goes to txt_ton and to a Weight at Pickup SMS line.
                    String Weight = response.getString("Weight");

                    if (Weight != null && !Weight.contentEquals("null") && Weight.length() > 0) {
                            weight.setText(Weight);
                            wgt=Double.parseDouble(Weight);
                    } else {
                        this.weight.setText("");
                    }
                    Double ton=0.0;
                    if(wgt>0)
                        ton=wgt/2000;
                    if(ton>0) {
                        txt_ton.setText(String.format("%.2f", ton));
                        str_message += "Weight at Pickup: " + String.format("%.2f", ton) + "\n";
                    }
                    else
                    {
                        txt_ton.setText("");
                        str_message+="Weight at Pickup: "+"\n";
                    }


                    String comm = response.getString("Commodity");
                    if (comm != null && !comm.contentEquals("null") && comm.length() > 0) {
                        this.commodity.setText(comm);
                    } else {
                        this.commodity.setText("");
                    }
                    str_message+="Commodity: "+comm+"\n";

                    String desc = response.getString("Description");
                    if (desc != null && !desc.contentEquals("null") && desc.length() > 0) {
                        this.description.setText(desc);
                    } else {
                        this.description.setText("");
                    }
                    str_message+="Description: "+desc+"\n";

                    String  point_of_origin= response.getString("point_of_origin");
                    if (point_of_origin != null && !point_of_origin.contentEquals("null") && point_of_origin.length() > 0) {
                        this.origin.setText(point_of_origin);
                        lorgin.setVisibility(View.VISIBLE);
                    } else {
                        this.origin.setText("");
                        lorgin.setVisibility(View.GONE);
                    }

                    String Note = response.getString("Note");
                    if (Note != null && !Note.contentEquals("null") && Note.length() > 0) {
                        this.note.setText(Note);
                    } else {
                        this.note.setText("");
                    }

                    str_message+="Note: "+Note+"\n";

                    String carrier_by = response.getString("carrier_by");
                    if (carrier_by != null && !carrier_by.contentEquals("null") && carrier_by.length() > 0) {
                        this.by_carrier.setText(carrier_by);
                    } else {
                        this.by_carrier.setText("");
                    }

                    String consigneein_by = response.getString("consigneein_by");
                    if (consigneein_by != null && !consigneein_by.contentEquals("null") && consigneein_by.length() > 0) {
                        this.by_consignee.setText(consigneein_by);
                    } else {
                        this.by_consignee.setText("");
                    }

                    String consigneein_comment = response.getString("consigneein_Comment");
                    if (consigneein_comment != null && !consigneein_comment.contentEquals("null") && consigneein_comment.length() > 0) {
                        this.cmnt_consignee.setText(consigneein_comment);
                    } else {
                        this.cmnt_consignee.setText("");
                    }

                    String truck_no = response.getString("truck_no ");
                    if (truck_no != null && !truck_no.contentEquals("null") && truck_no.length() > 0) {
                        this.truck_num.setText(truck_no);
                    } else {
                        this.truck_num.setText("");
                    }

                    str_message+="Truck No: "+truck_no+"\n";

                    String carrier_comment = response.getString("carrier_Comment ");
                    if (carrier_comment != null && !carrier_comment.contentEquals("null") && carrier_comment.length() > 0) {
                        this.cmnt_carrier.setText(carrier_comment);
                    } else {
                        this.cmnt_carrier.setText("");
                    }

                    str_message+="Comment: "+carrier_comment+"\n";


                    // A signature layout is made visible only when its URL is non-empty. An empty
                    // URL leaves the layout, date and address as they were.
                    String carrsign_url = response.getString("carrsign_url");
                    String consign_url = response.getString("consign_url");


                    if (carrsign_url.length() > 0) {
                        signCarrierLayout.setVisibility(View.VISIBLE);

                        PicassoTrustAll.getInstance(context).load(carrsign_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(signCarrier);

                        // The text false means no value. A date D and an address A give D, a
                        // newline, then A; a date of false gives a newline followed by A.
                        String carrier_date = response.getString("carrier_date");
                        if (!carrier_date.contentEquals("false"))
                            addrs_crr = carrier_date;

                        String carrier_address = response.getString("carrier_address");
                        if (!carrier_address.contentEquals("false"))
                            addrs_crr = addrs_crr + "\n" + carrier_address;

                        addrs_carrier.setText(addrs_crr);
                    }
                    if (consign_url.length() > 0) {
                        signConsigneeLayout.setVisibility(View.VISIBLE);

                        PicassoTrustAll.getInstance(context).load(consign_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(signConsignee);

                        String consigneein_date = response.getString("consigneein_date");
                        if (!consigneein_date.contentEquals("false"))
                            addrs_con = consigneein_date;

                        String consigneein_address = response.getString("consigneein_address");
                        if (!consigneein_address.contentEquals("false"))
                            addrs_con = addrs_con + "\n" + consigneein_address;
                        addrs_consignee.setText(addrs_con);
                    }

                    // When present, img_history replaces the list passed in the intent with server
                    // entries in url>>id form. This happens even when the array is empty, in which
                    // case no rows are drawn.
                    if(response.has("img_history")) {
                        JSONArray historyarray=response.getJSONArray("img_history");
                        imgarraylist = new ArrayList<String>();
                        if(historyarray!=null&&historyarray.length()>0){
                            for(int j=0;j<historyarray.length();j++)
                            {
                                final JSONObject jsonObject=historyarray.getJSONObject(j);
                                String imgurlname=jsonObject.getString("imgname");
                                String imgurlid=jsonObject.getString("id");
                                imgarraylist.contains(imgurlname + ">>" + imgurlid);
                                imgarraylist.add(imgurlname+ ">>"+imgurlid);

                            }
                        }
                    }

                    // Draws one row per entry. StringTokenizer treats each > character as a
                    // separator, so a.jpg>>12 splits into a.jpg and 12; an entry without >> keeps
                    // its full text as the URL and gets a null id.
                    if (imgarraylist != null && imgarraylist.size() > 0) {
                        for (int m = 0; m < imgarraylist.size(); m++) {
                            String imgname = imgarraylist.get(m);
                            final String entry = imgname;
                            String rid=null;
                            StringTokenizer tokens = new StringTokenizer(imgname, ">>");
                            if (imgname.contains(">>")) {
                                imgname = tokens.nextToken();
                                if (tokens.hasMoreTokens())
                                    rid = tokens.nextToken();
                            }

                            // Each row is inflated without a parent and then added to lytLayout.
                            // The delete handler removes the row view from whatever parent it has
                            // by then.
                            LayoutInflater mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View addView = mInflater.inflate(R.layout.add_views, null);
                            ImageView imkt = (ImageView) addView.findViewById(R.id.dashkt);
                            final ImageView ddbtn = (ImageView) addView.findViewById(R.id.badge1);
                            TextView rurl = (TextView) addView.findViewById(R.id.txturl);
                            TextView ridd = (TextView) addView.findViewById(R.id.txtrid);
                            // setText(null) shows an empty id when the entry had none.
                            ridd.setText(rid);
                            rurl.setText(imgname);

                            PicassoTrustAll.getInstance(context).load(imgname + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.prog_animation)
                                    .error(R.mipmap.whitekt)
                                    .into(imkt);

                            // Unlike the MORE_PICTURE rows, these rows show the URL without the
                            // suffix, so the delete button removes the captured entry instead of
                            // rebuilding the key from the texts.
                            ddbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RelativeLayout parent = (RelativeLayout) v.getParent();
                                    TextView edd = (TextView) parent.findViewById(R.id.txturl);
                                    TextView rid = (TextView) parent.findViewById(R.id.txtrid);

                                    if (imgarraylist.contains(entry)) {
                                        imgarraylist.remove(entry);
                                    }
                                    int size = imgarraylist.size();
                                    deleteImage(dispatid, edd.getText().toString(), rid.getText().toString(), "" + size);

                                    ((LinearLayout) addView.getParent()).removeView(addView);

                                }
                            });
                            lytLayout.addView(addView);
                        }

                    }

                    // The ticket's lastid replaces the intent value; a later MORE_PICTURE result
                    // replaces it again.
                    lastid=response.getString("lastid");

                    // route_info must be present, or getJSONArray throws and the list is not
                    // built. For each entry the route fields go into a new bean and into
                    // str_message under a Route Info heading.
                    JSONArray rarray = response.getJSONArray("route_info");
                    if (rarray != null && rarray.length() > 0) {
                        str_message+="         Route Info   "+"\n";
                        for (int i = 0; i < rarray.length(); i++) {
                            mBeans = new ViewDispatchBean();
                            JSONObject jsonObject = rarray.getJSONObject(i);
                            detailid= jsonObject.getString("detailid");
                            String route_from = jsonObject.getString("route_from");
                            mBeans.setRoute_from(route_from);
                            str_message+="Route From: "+route_from+"\n";
                            String route_to = jsonObject.getString("route_to");

                            str_message+="Route To: "+route_to+"\n";

                            mBeans.setRoute_to(route_to);

                            String driver_name = jsonObject.getString("driver_name");
                            mBeans.setDriver_name(driver_name);

                            // str_mobile ends up as the last route's driver_cell, which is where
                            // updateconfirm sends the SMS.
                            str_mobile= jsonObject.getString("driver_cell");
                            mBeans.setDriver_cell(str_mobile);

                            String truck = jsonObject.getString("truck");
                            str_message+="Truck: "+truck+"\n";
                            mBeans.setTruck_info(truck);
                            String trailer = jsonObject.getString("trailer");
                            str_message+="Trailer: "+trailer+"\n";

                            // When trailer2 is set, the trailer becomes both values joined by a
                            // slash, such as T1/T2, and a Trailer Info line is added after the
                            // plain Trailer line.
                            if(jsonObject. has("trailer2"))
                            {
                                String trailer2 = jsonObject.getString("trailer2");
                                if(trailer2!=null&&trailer2.length()>0&&!trailer2.contentEquals("null")) {
                                    trailer = trailer + "/" + trailer2;
                                    str_message+="Trailer Info: "+trailer+"\n";

                                }
                            }
                            mBeans.setTrailer_info(trailer);
                            String pickup_date = jsonObject.getString("pickup_date");
                            mBeans.setPickup_date(pickup_date);
                            str_message+="Pickup Date: "+pickup_date+"\n";
                            String delivery_date = jsonObject.getString("delivery_date");
                            str_message+="Delivery Date: "+delivery_date+"\n";

                            mBeans.setDelivery_date(delivery_date);
                            String fb_rec = jsonObject.getString("f/b rec");
                            mBeans.setFb_rec(fb_rec);
                            str_message+="F/B Rec: "+fb_rec+"\n";
                            String billed = jsonObject.getString("billed");
                            mBeans.setBilled(billed);
                            str_message+="Billed: "+billed+"\n";

                            mViewDispatchList.add(mBeans);
                        }

                        // Listeners are set and the adapter built only when there is at least one
                        // route; Utility then sizes the list to its content.
                        setListener();
                        adapter = new ExpandableListAdapter(FreightNumDispatch_new.this, mViewDispatchList);

                        mExpandableListView.setAdapter(adapter);
                        Utility.setListViewHeightBasedOnChildren(mExpandableListView);
                    }
                } else if (status.equals("0")) {
                    String Message = response.getString("message");
                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registers the route list listeners. A group click runs onGroupExpand and resizes the list
     * for that group, then returns false so the list still does its own expand or collapse. Child
     * clicks are also left to the list.
     */
    void setListener() {

        // ExpandableListView On group click listener

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                onGroupExpand(groupPosition);

                Utility.setListViewHeight(parent, groupPosition);
                return false;
            }
        });

        mExpandableListView.setOnGroupExpandListener(this);

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                return false;
            }
        });

    }

    /**
     * Called by the list when a group expands, and also directly by the group click listener in
     * setListener, so it can run twice for one click.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        mExpandableListView.collapseGroup(-1);
    }

    /**
     * Updates txt_ton while the pickup weight is typed, using the same weightOf and divide-by-2000
     * rule as the save button; text that gives zero or less blanks the field. It reads the box
     * directly instead of using the s argument.
     */
    TextWatcher weightWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String val = edtweight.getText().toString().trim();
            Double wgt=0.0;
            if (val != null && val.length() > 0) {
                wgt = weightOf(val);
            }
            Double ton=0.0;
            if(wgt>0)
                ton=wgt/2000;
            if(ton>0)
                txt_ton.setText(String.format("%.2f",ton));
            else
                txt_ton.setText("");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Delivery counterpart of weightWatcher, reading edtweight_deliver and writing
     * txt_ton_deliver.
     */
    TextWatcher deliverWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String val = edtweight_deliver.getText().toString().trim();
            Double wgt=0.0;
            if (val != null && val.length() > 0) {
                wgt = weightOf(val);
            }
            Double ton=0.0;
            if(wgt>0)
                ton=wgt/2000;
            if(ton>0)
                txt_ton_deliver.setText(String.format("%.2f",ton));
            else
                txt_ton_deliver.setText("");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Posts the pickup weight for the detail id. When offline it only shows a toast. On a
     * JSONObject reply the server's message is toasted, and a reply without a message only logs
     * the JSONException. onClick has already updated the display before this call, and nothing
     * here changes it back.
     */
    private void addweight(String driver_id,String weight,String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch_new.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.addweight(FreightNumDispatch_new.this, driver_id, weight, detailid, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    try {
                        String message=response.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same request shape as addweight, posting the delivery weight instead.
     */
    private void addweight_deliver(String driver_id,String weight_deliver,String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch_new.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.addweight_deliver(FreightNumDispatch_new.this, driver_id, weight_deliver, detailid, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    try {
                        String message=response.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Deletes one extra picture on the server, sending the dispatch id, the row's URL and id, the
     * number of pictures left, the GPS position and detailid. It reads a fresh GPS fix first; when
     * location is unavailable it shows the settings alert and sends whatever lat and lon last
     * held. When offline it does nothing and shows no toast.
     */
    private void deleteImage(String dispatchid, String imgurl,String tnumber,String size) {
        dialog = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
        if (OnlineCheck.isOnline(FreightNumDispatch_new.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            gps = new GPSTracker(FreightNumDispatch_new.this);
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                lat = String.valueOf(latitude);
                longitude = gps.getLongitude();
                lon = String.valueOf(longitude);

            } else {
                gps.showSettingsAlert();
            }

            WebServices.delete_img(FreightNumDispatch_new.this, dispatchid, imgurl,tnumber,size,lat,lon,detailid,new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Posts the edited commodity; same pattern as addweight, including the toast of the server's
     * message.
     */
    private void addcommodity(String driver_id,String combo,String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch_new.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.addcombo(FreightNumDispatch_new.this, driver_id, combo,detailid, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    try {
                        String message=response.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the edited description; same pattern as addweight.
     */
    private void adddesc(String driver_id,String desc,String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch_new.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.adddesc(FreightNumDispatch_new.this, driver_id, desc,detailid, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    try {
                        String message=response.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the edited note; same pattern as addweight.
     */
    private void addnote(String driver_id,String note,String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch_new.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.addnote(FreightNumDispatch_new.this, driver_id, note,detailid, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    try {
                        String message=response.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * super.onBackPressed finishes this screen, and the dispatch view for dispatid is then started
     * explicitly so the user returns to it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(FreightNumDispatch_new.this, Dispatchinsideview_activity.class);
        intent.putExtra("ID", dispatid);
        startActivity(intent);

        finish();
    }

    /**
     * Records whether the GPS provider is enabled. It uses context, so it has to run after
     * onCreate has set that field.
     */
    public void CheckGpsStatus() {

        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Shows a dialog that back and outside touches cannot close; its only button opens the
     * location settings.
     */
    private void turnGPSOn() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Location not available, Open GPS?")
                .setMessage("Activate GPS to use location services?")
                .setPositiveButton("Open Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                context.startActivity(intent);
                            }
                        }).show();
    }

    /**
     * Checks GPS again each time the screen comes back, so returning from settings with GPS still
     * off shows the prompt again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CheckGpsStatus();
        if (GpsStatus == true) {
        } else {
            turnGPSOn();
        }
    }

    /**
     * Shows the picture options for one picture type: deliver_weight, picture_weight, upload_bol
     * or upload_image. The type is kept in strtype and in preferences, where ImageUploadTask reads
     * it to pick the endpoint and form field. Gallery and camera start activities whose results
     * come back to onActivityResult; delete asks the server to remove that type's picture.
     */
    private void takeipicture(String strtypes) {
        strtype = strtypes;
        pref.putString(Constant.BASE_URL_STR_TYPE,strtypes);
        View view = View.inflate(context, R.layout.choose_cameraoptin, null);

        TextView tk_camera = (TextView) view.findViewById(R.id.tk_picture);
        LinearLayout ll_upload = (LinearLayout) view.findViewById(R.id.upimage);
        LinearLayout ll_tk_picture = (LinearLayout) view.findViewById(R.id.lintimg);
        LinearLayout ll_tk_del = (LinearLayout) view.findViewById(R.id.lindelimg);
        TextView tk_upload = (TextView) view.findViewById(R.id.tk_gallery);
        TextView tk_delete = (TextView) view.findViewById(R.id.tk_delet);
        tk_upload.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        tk_camera.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        tk_delete.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));

        final Dialog dialog = new Dialog(context,
                R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view);
        dialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The dialog takes 75% of the screen width and 30% of its height; on a 1080 by 1920 pixel
        // screen that is 810 by 576.
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        WindowManager.LayoutParams lparam = new WindowManager.LayoutParams();
        lparam.copyFrom(dialog.getWindow().getAttributes());
        float x = (float) 0.75;
        float y = (float) 0.3;
        int dialogWindowWidth = (int) (width * x);
        int dialogWindowHeight = (int) (height * y);

        lparam.width = dialogWindowWidth;
        lparam.height = dialogWindowHeight;

        dialog.getWindow().setAttributes(lparam);
        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });

        ll_tk_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An empty MediaStore image row is created first so the camera has a target URI;
                // onActivityResult reads fileUri back afterwards.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                fileUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, PICK_Camera_IMAGE);
            }
        });
        ll_tk_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete picks the URL view for the type, using the pickup one for any other type.
                // It calls the server only when that view has text and the device is online; when
                // offline the dialog stays open and no message is shown.
                String dispatchids = pref.getString(Constant.DISPATCH_ID_NEW);
                String strurlimg = txtpickupurl.getText().toString();
                if(strtype.contentEquals("deliver_weight"))
                    strurlimg = txtdeliverupurl.getText().toString();
                else if(strtype.contentEquals("picture_weight"))
                    strurlimg = txtpickupurl.getText().toString();
                else if(strtype.contentEquals("upload_bol"))
                    strurlimg = txtbolurl.getText().toString();
                else if(strtype.contentEquals("upload_image"))
                    strurlimg = txtmoreurl.getText().toString();

                if (strurlimg != null && strurlimg.length() > 0) {
                    if(OnlineCheck.isOnline(context)) {
                        dialog.dismiss();
                        deleteweightimage(dispatchids,strtype);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Picture  not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column, or returns null
     * when the query gives no cursor. getColumnIndexOrThrow throws when the column is absent, and
     * the callers catch that.
     */
    public String getPath(Uri uri) {

        String[] projection = { MediaStore.Images.Media.DATA };

        Cursor cursor = managedQuery(uri, projection, null, null, null);

        if(cursor!=null) {

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            // An empty cursor leaves no row to read, so getString throws; the callers' catch turns
            // that into a Retake Image toast.
            cursor.moveToFirst();

            return cursor.getString(column_index);
        }

        return null;

    }

    /**
     * Path of the last picked or captured image, set by onActivityResult just before decodeFile
     * runs.
     */
    String filePath = "";
    /**
     * JPEG bytes of the last upload, filled in ImageUploadTask just before they are Base64
     * encoded.
     */
    private byte[] image;
    /**
     * Turns the image file into the bitmap field at no more than 816 by 612 pixels, rotated
     * upright from its EXIF orientation, and then starts ImageUploadTask, which sends that bitmap.
     * The file is decoded twice: first for its size only, then with a sample size from
     * calculateInSampleSize.
     */
    public void decodeFile(String filePath) {
        int orientation = -1;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decode: fills o.outWidth and o.outHeight without allocating pixels, and
        // returns no bitmap.
        o.inJustDecodeBounds = true;
        Bitmap preassign = BitmapFactory.decodeFile(filePath,o);

        int height = o.outHeight;
        int width = o.outWidth;
        float ratio = (float) width/height;

        // Images larger than 816 by 612 are fitted into that box keeping their shape; 1.3333334 is
        // 816 divided by 612. A 4000 by 2000 landscape (ratio 2) becomes 816 by 408, a 1000 by
        // 2000 portrait (ratio 0.5) becomes 306 by 612, and a 4:3 image becomes exactly 816 by
        // 612. Smaller images keep their own size.
        if(height > 612 || width > 816){

            int newwidth = 0;
            int newheight = 0;

            if(ratio < 1.3333334f){
                newwidth = (int)((612 / (float)height) * width);
                newheight = 612;
            }else if(ratio > 1.3333334f){
                newheight = (int)((816 / (float)width) * height);
                newwidth = 816;
            }else{
                newwidth = 816;
                newheight = 612;
            }

            width = newwidth;
            height = newheight;

        }

        int reqWidth = width;
        int reqHeight = height;

        // For 4000 by 2000 fitted to 816 by 408 this gives a sample size of 5, so the second
        // decode reads a much smaller bitmap than the file.
        o.inSampleSize = calculateInSampleSize(o,reqWidth,reqHeight);

        // The second decode reads the pixels at that sample size. An OutOfMemoryError is only
        // printed and leaves preassign null from the bounds-only decode; the drawing step then
        // throws, and the caller's catch shows Retake Image.
        o.inJustDecodeBounds = false;
        o.inPurgeable = true;
        o.inInputShareable = true;
        o.inTempStorage = new byte[16*1024];

        try{
            preassign = BitmapFactory.decodeFile(filePath,o);
        }catch(OutOfMemoryError oe){
            oe.printStackTrace();
        }

        Bitmap scaledBitmap = null;
        try{
            scaledBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        }catch(OutOfMemoryError oe){
            oe.printStackTrace();
        }

        // o.outWidth and o.outHeight now hold the sampled bitmap's size, so these ratios scale it
        // to the target size. Scaling about the centre and drawing the bitmap centred on that
        // point makes it fill the target exactly.
        float ratioX = width / (float) o.outWidth;
        float ratioY = height / (float) o.outHeight;
        float middleX = width / 2.0f;
        float middleY = height / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(preassign, middleX - preassign.getWidth()/2, middleY - preassign.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try{
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    0);
            Matrix matrix = new Matrix();
            // EXIF orientations 6, 3 and 8 are rotated by 90, 180 and 270 degrees. Any other value
            // keeps the identity matrix, and createBitmap copies the scaled bitmap unchanged. If
            // reading EXIF throws, the bitmap field keeps its previous value.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }

            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
                    scaledBitmap.getHeight(), matrix, true);
        }catch(IOException e){
            e.printStackTrace();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // The upload runs as a background task that compresses the bitmap field again, so that
        // field must not be replaced before the task has read it.
        new ImageUploadTask().execute();

    }

    /**
     * Picks an integer sample size: first the smaller of the rounded height and width ratios, then
     * raised until the sampled pixel count is at most twice the requested count. For a 4000 by
     * 3000 image and a request of 816 by 612, both ratios round to 5 (4.90), and 12,000,000 / 25 =
     * 480,000 is under the cap of 998,784, so 5 is returned. A request at least as large as the
     * image returns 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;

        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);

            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee

            // a final image with both dimensions larger than or equal to the

            // requested height and width.

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further

        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {

            inSampleSize++;

        }

        return inSampleSize;

    }

    /**
     * Image to upload, set by decodeFile and read by ImageUploadTask on its background thread.
     */
    private Bitmap bitmap;
    /**
     * Asks the server to remove the picture of the given type for the detail id, sending the last
     * GPS position. On a JSONObject reply it clears that picture's view and URL text and sets an
     * activity result with empty URLs under the keys onActivityResult reads for that type. The
     * first two types are checked against strtypes and the next two against the strtype field;
     * when called from takeipicture they hold the same value. When offline it does nothing.
     */
    private void deleteweightimage(String dispatch_id,String strtypes) {
        dialog = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
        if (OnlineCheck.isOnline(FreightNumDispatch_new.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            // dispatch_id here is the parameter, taken from the preference saved in onCreate, not
            // the field of the same name.
            WebServices.delete_weight_sig_del(FreightNumDispatch_new.this, dispatch_id, lat, lon,detailid,strtypes, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    if (response != null) {

                        if(strtypes.contentEquals("deliver_weight"))
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("del_url_img", "");
                            bundle.putString("del_url_jpg", "");
                            bundle.putString("status", "done");

                            PicassoTrustAll.getInstance(context).load("" + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.prog_animation)
                                    .error(R.mipmap.whitekt)
                                    .into(delimgtick);
                            delimgtick.setVisibility(View.GONE);
                            txtdeliverupurl.setText("");

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            // setResult only records the result. The caller receives it when this
                            // activity finishes, and each later setResult replaces it.
                            setResult(RESULT_OK, intent);
                        }
                        else if(strtypes.contentEquals("picture_weight")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bol_url_wgt", "");
                            bundle.putString("b_url", "");
                            bundle.putString("status", "done");

                            PicassoTrustAll.getInstance(context).load("" + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.prog_animation)
                                    .error(R.mipmap.whitekt)
                                    .into(imgtick);
                            bol_url = "";
                            imgtick.setVisibility(View.GONE);
                            txtpickupurl.setText("");

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                        }
                        else if(strtype.contentEquals("upload_bol"))
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("bol_url_wgt", "");
                            bundle.putString("b_url", "");
                            bundle.putString("status", "done");

                            PicassoTrustAll.getInstance(context).load("" + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.prog_animation)
                                    .error(R.mipmap.whitekt)
                                    .into(imgbol);
                            bol_url = "";
                            imgbol.setVisibility(View.GONE);
                            txtbolurl.setText("");

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);

                        }
                        else if(strtype.contentEquals("upload_image"))
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("picture_url", "");
                            bundle.putString("picture_urlimg", "");
                            bundle.putString("status", "done");

                            PicassoTrustAll.getInstance(context).load("" + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.prog_animation)
                                    .error(R.mipmap.whitekt)
                                    .into(imgmoreimage);
                            bol_url = "";
                            imgmoreimage.setVisibility(View.GONE);
                            txtmoreurl.setText("");

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                        }
                        else {
                            // Any other type returns only a dd marker and pic_url.
                            Bundle bundle = new Bundle();
                            bundle.putString("dd", "dd");
                            bundle.putString("picture_url", pic_url);

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                        }
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Posts the bitmap field as a Base64 JPEG in a multipart form to the endpoint for the picture
     * type, then shows the returned image and sets the activity result. Its fields are read from
     * preferences when decodeFile creates the task, so the type that takeipicture stored must
     * already be there.
     */
    class ImageUploadTask extends AsyncTask<Void, Void, String> {

        /**
         * baseurl prefixes every endpoint. webAddressToPost starts at test_img.php and keeps that
         * value only when the type matches none of the four below.
         */
        String baseurl = pref.getString(Constant.BASE_URL_IMAGE);
        String strtype = pref.getString(Constant.BASE_URL_STR_TYPE);
        private String webAddressToPost = baseurl+"wweapp/test_img.php";
        /**
         * Sent unchanged as the common_url form field.
         */
        String comm_url = pref.getString(Constant.BASE_URL_IMAGE_ENCODE);

        String cc =pref.getString(Constant.COMPANY_CODE).trim();

        /**
         * The task's own dialog, separate from the activity's shared dialog field.
         */
        private ProgressDialog dialog = new ProgressDialog(
                FreightNumDispatch_new.this);
        /**
         * Endpoint paths appended to baseurl, one per picture type.
         */
        public static final String BASE_URL_Upload_Bol_COMMON = "wweapp/save_bol_mfreight_common.php";
        public static final String BASE_URL_Upload_Weight_Ticket_COMMON = "wweapp/pickup_weight_image_common.php";
        public static final String BASE_URL_Upload_Weight_Ticket_Delivery_COMMON = "wweapp/deliver_weight_image_common.php";
        public static final String BASE_URL_Upload_Picture_COMMON = "wweapp/save_dis_image_mfreight_common.php";
        /**
         * Runs on the main thread before doInBackground. The dialog is left cancelable, unlike the
         * request dialogs.
         */
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Uploading...");
            dialog.show();
        }

        /**
         * Runs off the main thread: reads a GPS fix, builds the multipart form and returns the
         * first line of the response body, or null if any exception is thrown.
         */
        @Override
        protected String doInBackground(Void... unsued) {


            try {
                gps = new GPSTracker(FreightNumDispatch_new.this);
                if (gps.canGetLocation()) {
                    latitude = gps.getLatitude();
                    lat = String.valueOf(latitude);
                    longitude = gps.getLongitude();
                    lon = String.valueOf(longitude);

                } else {
                    gps.showSettingsAlert();
                }

                HttpClient httpClient = new DefaultHttpClient();
                BasicHttpContext localContext = new BasicHttpContext();
                // Picks the endpoint from the type stored in preferences.
                if(strtype.contentEquals("deliver_weight"))
                {
                    webAddressToPost = baseurl+BASE_URL_Upload_Weight_Ticket_Delivery_COMMON;
                }
                else if(strtype.contentEquals("picture_weight"))
                {
                    webAddressToPost = baseurl+BASE_URL_Upload_Weight_Ticket_COMMON;
                }
                else if(strtype.contentEquals("upload_bol"))
                {
                    webAddressToPost = baseurl+BASE_URL_Upload_Bol_COMMON;
                }
                else if(strtype.contentEquals("upload_image"))
                {
                    webAddressToPost = baseurl+BASE_URL_Upload_Picture_COMMON;

                }
                Log.e("webAddressToPost", "@" + webAddressToPost);
                HttpPost httpPost = new HttpPost(webAddressToPost);

                MultipartEntity entity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                ByteArrayOutputStream bytes_signature = new ByteArrayOutputStream();

                // Compresses at quality 100 and Base64 encodes with Base64.DEFAULT, which adds
                // line breaks. The result is sent as a text form field rather than a file part.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes_signature);
                image = bytes_signature.toByteArray();
                String imgn_bo = Base64.encodeToString(image, Base64.DEFAULT);
                // Extra pictures use the disimage field; every other type, including an unmatched
                // one, uses bolimage.
                if(strtype.contentEquals("upload_image"))
                    entity.addPart("disimage", new StringBody(imgn_bo));
                else
                    entity.addPart("bolimage", new StringBody(imgn_bo));

                Log.e("dispatch_id", "@" + dispatch_id);
                // id is dispatch_id, the ID extra. detailid is sent twice, as detailid and detid,
                // and cc is the trimmed company code.
                entity.addPart("id",
                        new StringBody(dispatch_id));
                Log.e("common_url", "@" + comm_url);
                entity.addPart("common_url",
                        new StringBody("" + comm_url));
                Log.e("detailid", "@" + detailid);
                entity.addPart("detailid",
                        new StringBody(detailid));
                entity.addPart("detid",
                        new StringBody(detailid));

                Log.e("cc", "@" + cc);
                entity.addPart("cc",
                        new StringBody(cc));

                // lat and lon are the values just read, or the previous fix when location was
                // unavailable.
                Log.e("lat", "@" + lat);
                entity.addPart("lat",
                        new StringBody(lat));
                Log.e("lon", "@" + lon);

                entity.addPart("lon",
                        new StringBody(lon));

                httpPost.setEntity(entity);
                // Only the first line of the body is read and returned, so a reply spread over
                // several lines reaches onPostExecute cut off after its first line.
                HttpResponse response = httpClient.execute(httpPost, localContext);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent(), "UTF-8"));
                String sResponse = reader.readLine();
                reader.close();
                Log.e("resp kd",""+response);

                return sResponse;

            } catch (Exception e) {
                Log.e("err kd",""+e.toString());
            }
            return null;
        }


        /**
         * Runs on the main thread with the first response line. The toast only reports whether a
         * line came back, not whether the server accepted the image; the JSON is then parsed, and
         * the view and activity result for the stored type are updated.
         */
        @Override
        protected void onPostExecute(String sResponse) {
            Log.e("result",""+sResponse);
            dialog.dismiss();

            Toast.makeText(getApplicationContext(),sResponse != null ? "Image uploaded" : "Image not uploaded, please try again",Toast.LENGTH_LONG).show();
            try {
                // A null response makes this constructor throw, and the outer catch then skips
                // every view update.
                JSONObject obj =new JSONObject(sResponse);
                // deliver_weight reads bol_url and img_url and shows img_url in delimgtick; the
                // result keys match the WEIGHT_TICKET_DELIVERY case in onActivityResult.
                if(strtype.contentEquals("deliver_weight"))
                {
                    try
                    {
                        String url = obj.getString("bol_url");
                        String img_url = obj.getString("img_url");


                        Bundle bundle = new Bundle();
                        bundle.putString("del_url_img", url);
                        bundle.putString("del_url_jpg", img_url);
                        bundle.putString("status", "done");

                        PicassoTrustAll.getInstance(context).load(img_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(delimgtick);
                        delimgtick.setVisibility(View.VISIBLE);
                        txtdeliverupurl.setText(img_url);

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if(strtype.contentEquals("picture_weight")) {
                    // picture_weight also keeps bol_url in the bol_url field and hides imgtick
                    // when img_url is empty; its result keys match the WEIGHT_TICKET case.
                    try
                    {
                        String url = obj.getString("bol_url");
                        String img_url = obj.getString("img_url");

                        Bundle bundle = new Bundle();
                        bundle.putString("bol_url_wgt", url);
                        bundle.putString("b_url", img_url);
                        bundle.putString("status", "done");

                        bol_url=obj.getString("bol_url");
                        if (img_url != null && img_url.length() > 0) {
                            imgtick.setVisibility(View.VISIBLE);
                            txtpickupurl.setText(img_url);
                        } else {
                            imgtick.setVisibility(View.GONE);
                        }

                        PicassoTrustAll.getInstance(context).load(img_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(imgtick);

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
               else  if(strtype.contentEquals("upload_bol")) {
                 try
                {
                    // upload_bol reads the image from im_url rather than img_url and returns it
                    // under bol_urlimg and ikkurl; the result keys match the UPLOAD_BOL case.
                    String url = obj.getString("bol_url");
                    String img_url = obj.getString("im_url");

                    Bundle bundle = new Bundle();
                    bundle.putString("bol_url", url);
                    bundle.putString("bol_urlimg", img_url);
                    bundle.putString("ikkurl", img_url);
                    bundle.putString("bol_purl", pic_url);
                    bundle.putString("picture_url", pic_url);
                    bundle.putString("status", "done");

                   if (img_url != null && img_url.length() > 0) {
                       imgbol.setVisibility(View.VISIBLE);
                       txtbolurl.setText(img_url);
                   }
                   else
                   {
                       imgbol.setVisibility(View.GONE);
                   }

                   PicassoTrustAll.getInstance(context).load(img_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.prog_animation)
                            .error(R.mipmap.whitekt)
                            .into(imgbol);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);

                   } catch (JSONException e) {
                    e.printStackTrace();
                }
                }
               else  if(strtype.contentEquals("upload_image")) {
                    try
                    {
                        // upload_image reads the image from bol_urlpic; the result keys match the
                        // UPLOAD_PICTURE case.
                        String url = obj.getString("bol_url");
                        String img_url = obj.getString("bol_urlpic");

                        Bundle bundle = new Bundle();
                        bundle.putString("picture_url", url);
                        bundle.putString("picture_urlimg", img_url);
                        bundle.putString("status", "done");

                        PicassoTrustAll.getInstance(context).load(img_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt)
                                .into(imgmoreimage);

                        imgmoreimage.setVisibility(View.VISIBLE);
                        txtmoreurl.setText(img_url);

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Sends msg to phoneNo as a multipart SMS and shows a toast for the outcome. A new broadcast
     * receiver for the SENT action is registered on each call, and the same PendingIntent is given
     * for every part, so each part's sent report reaches the receiver.
     */
    public void sendSMS(String phoneNo, String msg, Context context) {

        Log.e("send sms@",phoneNo+"--"+msg);
        // Request code 0 and flags 0; the sent report comes back as a broadcast with the SENT
        // action.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(
                SENT), 0);
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // RESULT_OK shows a success toast and no service shows No service; a generic
                // failure and any other code show nothing.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:

                        Toast.makeText(FreightNumDispatch_new.this.context,
                                "SMS sent succesfully", Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(FreightNumDispatch_new.this.context, "No service",
                                Toast.LENGTH_SHORT).show();
                        break;

                }

            }

        }, new IntentFilter(SENT));

        ArrayList<PendingIntent> pendingItens = new ArrayList<PendingIntent>();
        // divideMessage splits long text into SMS-sized parts; for a three-part message the list
        // holds the same PendingIntent three times.
        ArrayList<String> parts = SmsManager.getDefault().divideMessage(msg);
        for (int i = 0; i < parts.size(); i++) {
            pendingItens.add(pi);
        }

        // smsMgr is the default SmsManager taken when the activity object was created.
        smsMgr.sendMultipartTextMessage(phoneNo, null, parts, pendingItens, null);

    }

    /**
     * Picture type chosen in takeipicture; the delete option and deleteweightimage read it.
     */
    private String strtype;

    /**
     * Broadcast action used both for the sent PendingIntent and for the receiver's filter.
     */
    String SENT = "SMS_SENT";

    /**
     * Last route's driver_cell, set in showTicket; null until then.
     */
    private String str_mobile=null;
    /**
     * SMS body built in showTicket; null until a ticket with status 1 has been shown.
     */
    private String str_message;
    SmsManager smsMgr = SmsManager.getDefault();

    /**
     * Plain OK and Cancel confirmation; Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Confirms the dispatch id through confirmdispatch. On an array or object reply it texts
     * str_message to str_mobile and holds a non-cancelable Please wait dialog for seven seconds.
     * It depends on showTicket having filled both fields first. When offline it does nothing.
     */
    private void updateconfirm(final String id)
    {
        dialog= new ProgressDialog(FreightNumDispatch_new.this,ProgressDialog.THEME_HOLO_LIGHT );

        if(OnlineCheck.isOnline(FreightNumDispatch_new.this))
        {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            WebServices.confirmdispatch(FreightNumDispatch_new.this, id, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("responsdsgde",""+response.toString());
                    dialog.dismiss();
                    // The SMS is sent before the wait starts; its outcome toast comes later from
                    // sendSMS's receiver.
                    sendSMS(str_mobile, str_message, context);


                    dialogzz = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
                    dialogzz.setMessage("Please wait...");
                    dialogzz.setCancelable(false);
                    dialogzz.show();
                    // Keep the dialog up for seven seconds on a background thread
                    new Thread(new Runnable() {
                        public void run() {
                            // The background thread loops until seven seconds have passed,
                            // updating progress, then posts the dismissal through
                            // progressBarHandler so the dialog is closed on the main thread.
                            long end = System.currentTimeMillis() + 7 * 1000;
                            while (end > System.currentTimeMillis()) {
                                // The cast applies before the division, so 4500 ms left gives 4
                                // and progress 3.
                                progress = 7-(int)(end-System.currentTimeMillis())/ 1000;

                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                    }
                                });
                            }

              /*Close the dialog*/
                            progressBarHandler.post(new Runnable() {
                                public void run() {
                                    dialogzz.dismiss();
                                }
                            });
                        }
                    }).start();
                }

                // Object reply: same as the array case, but only when the response is not null,
                // and using dialogz.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("response",""+response.toString());
                    dialog.dismiss();
                    if (response != null) {

                        sendSMS(str_mobile, str_message, context);
                        dialogz = new ProgressDialog(FreightNumDispatch_new.this, ProgressDialog.THEME_HOLO_LIGHT);
                        dialogz.setMessage("Please wait...");
                        dialogz.setCancelable(false);
                        dialogz.show();
                        // Keep the dialog up for seven seconds on a background thread
                        new Thread(new Runnable() {
                            public void run() {
                                long end = System.currentTimeMillis() + 7 * 1000;
                                while (end > System.currentTimeMillis()) {
                                    progress = 7-(int)(end-System.currentTimeMillis())/ 1000;

                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                        }
                                    });
                                }

                  /*Close the dialog*/
                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                        dialogz.dismiss();
                                    }
                                });
                            }
                        }).start();


                    }

                }

                // A plain text reply only closes the dialog; no SMS is sent.
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }
            });}}
}
