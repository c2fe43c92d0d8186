/*
 * Shows one freight dispatch leg for a driver and lets the driver correct the pickup and delivery
 * weights, commodity, description and note, and attach or remove ticket images, a BOL image and
 * extra pictures. onCreate reads the Intent extras, wires the weight editors and calls
 * freightNumDispatch, whose JSON reply showTicket spreads over the views; showTicket also sets
 * detailid, which every later update call sends back. Each update goes through a WebServices
 * method while the shared dialog field shows a progress spinner. Picked or captured images arrive
 * in onActivityResult, decodeFile scales and rotates them into the bitmap field, and
 * ImageUploadTask posts them as Base64 to an endpoint chosen by the type that takeipicture stored
 * in Preference. Results from signature and upload screens also arrive in onActivityResult and
 * refresh the matching image views.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.provider.MediaStore;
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
 * Listens for clicks on the weight buttons itself, and for group expansion in the route list
 * through onGroupExpand, which setListener registers.
 */
public class FreightNumDispatch_wwe extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupExpandListener {
    /**
     * Driver id taken from the "ID" extra in onCreate; it is passed to the dispatch fetch and to
     * every weight, commodity, description, note and image-delete request.
     */
    String driver_id;
    private TextView txt_comp,txtbolurl,txt_bolurl,txtpickupurl,txtdeliverupurl;
    private TextView txttondeliver;
    private Button btndesccancel,btndescsubmit,btnnotesubmit,btnnotecancel;
    /**
     * Text forms of the last GPS fix. deleteImage and ImageUploadTask write lat and lon, and
     * deleteweightimage sends them. They stay null until one of those methods reads a fix, and
     * they keep the previous fix when the tracker cannot locate the device.
     */
    String lat;
    private EditText edtdesc,edtnote;
    String lon;
    double latitude, longitude;
    LocationManager locationManager;
    private ExpandableListAdapter adapter;
    private Button btnwgt,btnwgt_deliver,btncancel,btncancel_deliver;
    Font_manager_dispatch font_manager;
    LinearLayout lincombo, linwgt1,linwgt2,lorgin,lindesc,linnote;
    private Context context;
    TextView name;
    TextView our_ref,cust_ref;
    TextView freight_num;
    TextView acct_of;
    TextView order;
    TextView vehicle_type;
    TextView origin;
    TextView commodity;
    TextView description;
    TextView pieces;
    TextView weight,weight_deliver;
    EditText edtweight,edtweight_deliver;
    TextView total;
    TextView note;
    /**
     * Request code for the camera capture started from takeipicture. onActivityResult never
     * compares against it: any RESULT_OK that comes back with a null Intent is treated as a camera
     * shot written to fileUri.
     */
    private static final int PICK_Camera_IMAGE = 8;
    LinearLayout lact;
    GPSTracker gps;
    TextView dispatch_no;
    TextView date;
    TextView by_carrier;
    TextView truck_num;
    private String bol_url;
    private LinearLayout labeltxt;
    TextView addrs_carrier;
    TextView by_consignee;
    TextView addrs_consignee;
    /**
     * onActivityResult matches these request codes against a result bundle whose "status" is
     * "done". Each code decides which bundle keys are read and which image view is reloaded.
     */
    public static final int SIGNATURE_ACTIVITY_CARRIER = 1;
    public static final int SIGNATURE_ACTIVITY_CONSIGNEE = 2;
    public static final int UPLOAD_BOL = 4;
    public static final int UPLOAD_PICTURE = 5;
    public static final int MORE_PICTURE = 6;
    public static final int WEIGHT_TICKET_DELIVERY = 7;
    /**
     * Request code for the gallery picker. Its result carries a content Uri in data, not a bundle
     * with "status", so onActivityResult handles it in the branches that have no status key.
     */
    private static final int RESULT_LOAD_IMAGE = 10;
    /**
     * The scaled and rotated image that decodeFile produces. ImageUploadTask compresses this field
     * in the background, so decodeFile has to assign it before it starts the task.
     */
    private Bitmap bitmap;
    public static final int WEIGHT_TICKET = 3;
    private String img_bol;
    Preference pref;
    /**
     * MediaStore Uri that takeipicture inserts before launching the camera. onActivityResult reads
     * it back when the camera returns without an Intent.
     */
    private Uri fileUri;
    TextView cmnt_carrier;
    TextView cmnt_consignee;
    private String dispatid;
    /**
     * Carrier and consignee signature texts. showTicket builds them as the date, then a newline,
     * then the address. They start empty so a "false" date still leaves a usable string.
     */
    String addrs_crr="";
    String addrs_con="";
    TextView driver_carrier;
    ProgressDialog dialogz = null;
    ImageView signCarrier, signConsignee;
    LinearLayout signCarrierLayout, signConsigneeLayout;
    ArrayList<ViewDispatchBean> mViewDispatchList;
    ViewDispatchBean mBeans;
    LinearLayout mLinearLayout;
    /**
     * Defaults to "0" and is replaced only when the "r_assign" extra is present.
     */
    private String rassign="0";
    private ExpandableListView mExpandableListView;
    /**
     * Id of the last extra picture. onCreate fills it from the "lastid" extra, showTicket
     * refreshes it from the response, and each MORE_PICTURE result replaces it so the newly
     * inflated thumbnail carries that id.
     */
    private String lastid="0",pic_url;
    public static final int MEDIA_TYPE_IMAGE = 9;
    Picasso picasso;
    /**
     * strtype holds one of "deliver_weight", "picture_weight", "upload_bol" or "upload_image".
     * takeipicture sets it and mirrors it into Preference under BASE_URL_STR_TYPE, where
     * ImageUploadTask reads it.
     */
    private String s_id,bolurl,del_jpg,strtype;
    private Button btncomboedt,btndescedt,btnnoteedt,btnedtweight,btnedtweight_deliver;
    private ImageView imgbol,imgtick,delimgtick,imgmoreimage,imgboll;
    private TextView helpline,txtmoreurl;
    private EditText edtcombo;
    private String compcode,compname;
    /**
     * Path of the image to decode. onActivityResult fills it from the MediaStore DATA column, or
     * from Uri.getPath() when that lookup gives null.
     */
    String filePath="";
    ProgressDialog dialog = null;
    /**
     * Dispatch detail id that the update requests send. showTicket first sets it from the
     * top-level "detailid" and then overwrites it with each route_info entry, so after a multi-leg
     * response it holds the last leg's id.
     */
    private String detailid;
    private String s_picUrl, s_bolUrl;
    /**
     * Extra-picture entries in the form url>>id. Delete handlers rebuild the same form from a
     * thumbnail's two hidden TextViews, remove the match, and send the remaining count.
     */
    private ArrayList<String> imgarraylist;
    private byte[] image;
    private Button btn_sms;
    private String dsp_detailid;
    private String statustxt;
    private String img_pic;
    boolean GpsStatus;
    private String new_frtid;
    /**
     * Recomputes the pickup tonnage label while the pickup weight is being typed. It is detached
     * around programmatic setText calls so that clearing the field does not blank the label.
     */
    TextWatcher weightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int arg3) {

            // Reads the whole EditText again instead of the CharSequence argument. The parsed
            // weight is divided by 2000 and shown with two decimals: 45000 gives 22.50, and a
            // result of 0 or below clears the label.
            String wgt = edtweight.getText().toString().trim();
            Double wgtDou = 0.0;
            if (wgt != null && wgt.length() > 0) {
                wgtDou = weightOf(wgt);
            }
            Double ton = 0.0;
            if (wgtDou > 0) {
                ton = wgtDou / 2000;

            }
            if (ton > 0) {
                txt_ton.setText(String.format("%.2f", ton));
            } else {
                txt_ton.setText("");
            }


        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private TextView txt_ton,txt_ton_deliver;

    /**
     * Same tonnage computation as weightWatcher, but it reads edtweight_deliver and writes
     * txt_ton_deliver.
     */
    TextWatcher deliverWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int arg3) {

            // Empty text leaves wgtDou at 0.0, so the delivery label is cleared rather than
            // showing 0.00.
            String wgt = edtweight_deliver.getText().toString().trim();
            Double wgtDou = 0.0;

            if (wgt != null && wgt.length() > 0) {
                wgtDou = weightOf(wgt);
            }
            Double ton = 0.0;
            if (wgtDou > 0) {
                ton = wgtDou / 2000;

            }
            if (ton > 0) {
                txt_ton_deliver.setText(String.format("%.2f", ton));
            } else {
                txt_ton_deliver.setText("");
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById runs, because every view field is looked up
        // in it.
        setContentView(R.layout.freight_num_dispatch_newstyle);
        findViewById();
        // context has to be assigned before CheckGpsStatus and Preference.getInstance below,
        // because both of them use it.
        context = this;


        this.font_manager = new Font_manager_dispatch();
        Intent in = getIntent();


        getSupportActionBar().hide();
        driver_id = in.getStringExtra("ID");
        Log.e("driver_id", "m" + driver_id);
        // The SMS button stays in the layout but is hidden and keeps its space.
        btn_sms.setVisibility(View.INVISIBLE);
        pref = Preference.getInstance(context);

        // These three Preference values are only read and logged here; ImageUploadTask reads
        // BASE_URL_IMAGE_ENCODE and BASE_URL_IMAGE again for itself.
        String url1=pref.getString(Constant.BASE_URL_IMAGE_ENCODE);
        Log.e("burlen",""+url1);
        String urlls=pref.getString(Constant.BASE_URL_IMAGE_ENCODE_FREIGHT);
        Log.e("burlenfrt",""+urlls);
        String urlimg=pref.getString(Constant.BASE_URL_IMAGE);
        Log.e("burlimg",""+urlimg);

        compcode = pref.getString(Constant.COMPANY_CODE);
        compname = pref.getString(Constant.COMPANY_NAME);
        txt_comp.setText(compname);
        // The BOL URL is taken only together with the dispatch id. Without "dispatchid" both
        // fields stay null, and the back navigation then passes a null "ID".
        if (in.hasExtra("dispatchid")) {
            dispatid = in.getStringExtra("dispatchid");
            bolurl = in.getStringExtra("bol_url");

        }
        if (in.hasExtra("r_assign")) {
            rassign = in.getStringExtra("r_assign");

        }


        // The ""+ concatenation stores the text "null" in Preference when the "detailid" extra is
        // missing.
        dsp_detailid = in.getStringExtra("detailid");
        pref.putString(Constant.DISPATCH_ID_NEW,""+dsp_detailid);
        Log.e("dsp_detailid","--"+dsp_detailid);
        lastid = in.getStringExtra("lastid");
        s_picUrl = in.getStringExtra("bol_purl");
        // Starts as an empty list. It is replaced by the "imgurl" extra when present, and later by
        // "img_history" if the response carries it.
        imgarraylist=new ArrayList<String>();
        if (in.hasExtra("imgurl")) {
            imgarraylist = (ArrayList<String>) in.getSerializableExtra("imgurl");

        }
        img_bol = in.getStringExtra("ikkurl");
        img_pic = in.getStringExtra("picture_urlimg");
        new_frtid = in.getStringExtra("new_frtid");
        // The extras' BOL and picture URLs are loaded first, and showTicket reloads these views
        // from the response. The literal suffix is appended to every image URL in this class.
        // Together with the NO_CACHE memory and network policies, the image is fetched again
        // rather than served from Picasso's caches.
        PicassoTrustAll.getInstance(context)
                .load(img_bol + "?.time();")
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                .error(R.mipmap.whitekt).into(imgbol);
        PicassoTrustAll.getInstance(context)
                .load(img_pic + "?.time();")
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                .error(R.mipmap.whitekt).into(imgmoreimage);
        if (in.hasExtra("Status_text")) {
            statustxt = in.getStringExtra("Status_text");

        }
        mViewDispatchList = new ArrayList<>();
        mExpandableListView.setGroupIndicator(null);
        btnwgt.setOnClickListener(this);
        btnedtweight.setOnClickListener(this);
        btnwgt_deliver.setOnClickListener(this);
        btnedtweight_deliver.setOnClickListener(this);
        btncancel.setOnClickListener(this);
        btncancel_deliver.setOnClickListener(this);
        edtweight.addTextChangedListener(weightWatcher);
        edtweight_deliver.addTextChangedListener(deliverWatcher);
        // For a leg whose status text is Delivered or Completed, in either of the two casings
        // tested, the pickup weight editor, its edit and cancel buttons and its rows are hidden
        // and only the read-only weight stays. The delivery weight controls are left as they are.
        if (statustxt!=null){
            if (statustxt.length()>0){
                if (statustxt.contentEquals("Delivered") || statustxt.contentEquals("Completed") ||
                        statustxt.contentEquals("DELIVERED") || statustxt.contentEquals("COMPLETED")){
                    btnwgt.setVisibility(View.GONE);
                    linwgt1.setVisibility(View.GONE);
                    edtweight.setVisibility(View.GONE);
                    linwgt2.setVisibility(View.GONE);
                    btnedtweight.setVisibility(View.GONE);
                    weight.setVisibility(View.VISIBLE);
                    btncancel.setVisibility(View.GONE);

                }
            }
        }

        // Stores whether the GPS provider is on in GpsStatus; onResume repeats the check every
        // time the screen returns.
        CheckGpsStatus();

        // On API 23 and later, the check for the WEIGHT_TICKET code is made first. If it fails,
        // that request is made and the UPLOAD_BOL check is skipped for now; if it passes,
        // UPLOAD_BOL is checked and requested when needed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermission(WEIGHT_TICKET)) {
                if (!checkPermission(UPLOAD_BOL)) {
                    requestForPermission(UPLOAD_BOL);
                }
            } else {
                requestForPermission(WEIGHT_TICKET);
            }
        }




        // The fetch runs last so that showTicket finds every view bound and every listener
        // attached.
        freightNumDispatch(driver_id, dispatid, dsp_detailid);
    }

    /**
     * A no-argument private method. Inside it, each call with an id resolves to
     * Activity.findViewById(int), so it must run after setContentView.
     */
    private void findViewById() {

        btn_sms=(Button) findViewById(R.id.btnsms);
        imgmoreimage=(ImageView)findViewById(R.id.imgmoreimgview);
        txtmoreurl=(TextView)findViewById(R.id.txturl_moreimg);
        txtdeliverupurl=(TextView)findViewById(R.id.txturl_deliver);
        txtbolurl=(TextView) findViewById(R.id.txturl_bol);
        lact = (LinearLayout) findViewById(R.id.lact);
        txt_comp = (TextView) findViewById(R.id.txt_frt);
        lorgin = (LinearLayout) findViewById(R.id.lorgin);
        linwgt1 = (LinearLayout) findViewById(R.id.linweight1);
        linwgt2 = (LinearLayout) findViewById(R.id.linwgt2);
        lincombo = (LinearLayout) findViewById(R.id.lincombo);
        linnote = (LinearLayout) findViewById(R.id.linnote);
        lindesc = (LinearLayout) findViewById(R.id.lindesc);
        imgtick=(ImageView)findViewById(R.id.tt);
        imgbol=(ImageView)findViewById(R.id.imgbolview);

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
        btncancel=(Button)findViewById(R.id.bncancel);
        btncancel_deliver=(Button)findViewById(R.id.bncancel_deliver);
        labeltxt=(LinearLayout)findViewById(R.id.labelcref);
        // imgtick was already bound to R.id.tt above; this second lookup returns the same view.
        imgtick=(ImageView)findViewById(R.id.tt);
        delimgtick=(ImageView)findViewById(R.id.deltt);
        btnedtweight=(Button)findViewById(R.id.bnedttwgt);
        btnedtweight_deliver=(Button)findViewById(R.id.bnedttwgt_deliver);
        // Container that receives one inflated add_views thumbnail per extra picture, both from
        // showTicket and from MORE_PICTURE results.
        lytLayout = (LinearLayout) findViewById(R.id.addimg);
        btnwgt = (Button) findViewById(R.id.bntwgt);
        txt_ton=(TextView) findViewById(R.id.txtton);
        txt_ton_deliver=(TextView) findViewById(R.id.txtton_deliver);
        btnwgt_deliver = (Button) findViewById(R.id.bntwgt_deliver);
        btncomboedt=(Button)findViewById(R.id.btncommo);
        weight_deliver=(TextView)findViewById(R.id.freight_dispatch_tv_weight_deliver);
        edtweight_deliver=(EditText)findViewById(R.id.edt_freight_dispatch_tv_weight_deliver);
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
        txtpickupurl = (TextView) findViewById(R.id.txturl_pickup);
        // Bound to the same R.id.txturl_bol as txtbolurl. The delete and upload paths read and
        // write txtbolurl.
        txt_bolurl= (TextView) findViewById(R.id.txturl_bol);
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Cancelling a pickup edit goes back to the read-only view and recomputes the tonnage
            // from the saved weight text, so digits typed but not submitted no longer show in the
            // label.
            case R.id.bncancel:
                btnwgt.setVisibility(View.GONE);
                linwgt1.setVisibility(View.GONE);
                edtweight.setVisibility(View.GONE);
                btnedtweight.setVisibility(View.VISIBLE);
                weight.setVisibility(View.VISIBLE);
                btncancel.setVisibility(View.GONE);
                // Detaching the watcher first stops setText("") from firing onTextChanged; the
                // label is then recomputed from the saved weight on the lines below.
                edtweight.removeTextChangedListener(weightWatcher);
                edtweight.setText("");
                String wgt=weight.getText().toString().trim();
                Double wgtDou=0.0;

                if (wgt != null && wgt.length() > 0) {
                    wgtDou = weightOf(wgt);
                }
                Double ton=0.0;
                if (wgtDou>0) {
                    ton = wgtDou / 2000;

                }
                if (ton>0){
                    txt_ton.setText(String.format("%.2f",ton));
                }else {
                    txt_ton.setText("");
                }
                edtweight.addTextChangedListener(weightWatcher);
                break;
            case R.id.bncancel_deliver:
                btnwgt_deliver.setVisibility(View.GONE);
                linwgt2.setVisibility(View.GONE);
                edtweight_deliver.setVisibility(View.GONE);
                btnedtweight_deliver.setVisibility(View.VISIBLE);
                weight_deliver.setVisibility(View.VISIBLE);
                btncancel_deliver.setVisibility(View.GONE);
                Double wgt_deli=0.0;
                String txtwgt=weight_deliver.getText().toString().trim();
                if (txtwgt != null && txtwgt.length() > 0) {
                    wgt_deli = weightOf(txtwgt);
                }
                Double tons=0.0;
                if (wgt_deli>0){
                    tons = wgt_deli / 2000;
                }
                if (tons > 0) {
                    txt_ton_deliver.setText(String.format("%.2f", tons));
                } else {
                    txt_ton_deliver.setText("");
                }
                // For the delivery editor the label is recomputed before the field is cleared, and
                // the watcher is detached so the clear does not blank the label again.
                edtweight_deliver.removeTextChangedListener(deliverWatcher);
                edtweight_deliver.setText("");
                edtweight_deliver.addTextChangedListener(deliverWatcher);
                break;
            case R.id.bnedttwgt:
                btnwgt.setVisibility(View.VISIBLE);
                linwgt1.setVisibility(View.VISIBLE);
                edtweight.setVisibility(View.VISIBLE);
                // The editor is seeded with the current read-only text, so the weight watcher at
                // once shows the tons for it.
                edtweight.setText(weight.getText().toString());
                btnedtweight.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
                btncancel.setVisibility(View.VISIBLE);
                break;
            case R.id.bnedttwgt_deliver:
                btnwgt_deliver.setVisibility(View.VISIBLE);
                edtweight_deliver.setVisibility(View.VISIBLE);
                // Unlike the pickup editor, the delivery editor is made visible before its text is
                // set; linwgt2 is shown a few lines later.
                edtweight_deliver.setText(weight_deliver.getText().toString());
                btnedtweight_deliver.setVisibility(View.GONE);
                linwgt2.setVisibility(View.VISIBLE);
                weight_deliver.setVisibility(View.GONE);
                btncancel_deliver.setVisibility(View.VISIBLE);
                break;
            // The description, commodity and note cases below follow the same show-editor and
            // hide-label pattern, copying the current label text into the editor.
            case R.id.btndesc:
                description.setVisibility(View.GONE);
                edtdesc.setVisibility(View.VISIBLE);
                edtdesc.setText(description.getText().toString());
                lindesc.setVisibility(View.VISIBLE);
                btndescedt.setVisibility(View.GONE);
                break;
            case R.id.btncommo:
                commodity.setVisibility(View.GONE);
                edtcombo.setVisibility(View.VISIBLE);
                edtcombo.setText(commodity.getText().toString());
                lincombo.setVisibility(View.VISIBLE);
                btncomboedt.setVisibility(View.GONE);
                break;
            case R.id.btnnote:

                note.setVisibility(View.GONE);
                edtnote.setVisibility(View.VISIBLE);
                edtnote.setText(note.getText().toString());
                linnote.setVisibility(View.VISIBLE);
                btnnoteedt.setVisibility(View.GONE);

                break;
            // Updates the label first and then sends the trimmed text with the current detailid.
            // The label keeps the new text even if the request fails.
            case R.id.bntsubmitcombo:
                commodity.setText(edtcombo.getText().toString());
                commodity.setVisibility(View.VISIBLE);
                edtcombo.setVisibility(View.GONE);
                lincombo.setVisibility(View.GONE);
                btncomboedt.setVisibility(View.VISIBLE);
                addcommodity(driver_id,edtcombo.getText().toString().trim(),detailid);
                break;
            case R.id.bntsubmitdesc:
                description.setText(edtdesc.getText().toString());
                description.setVisibility(View.VISIBLE);
                edtdesc.setVisibility(View.GONE);
                lindesc.setVisibility(View.GONE);
                btndescedt.setVisibility(View.VISIBLE);
                adddesc(driver_id,edtdesc.getText().toString().trim(),detailid);
                break;
            case R.id.bntsubmitnote:
                note.setText(edtnote.getText().toString());
                note.setVisibility(View.VISIBLE);
                edtnote.setVisibility(View.GONE);
                linnote.setVisibility(View.GONE);
                btnnoteedt.setVisibility(View.VISIBLE);
                addnote(driver_id,edtnote.getText().toString().trim(),detailid);
                break;
            case R.id.btncancelcombo:
                commodity.setVisibility(View.VISIBLE);
                edtcombo.setVisibility(View.GONE);
                lincombo.setVisibility(View.GONE);
                btncomboedt.setVisibility(View.VISIBLE);
                break;
            case R.id.btncanceldesc:
                description.setVisibility(View.VISIBLE);
                edtdesc.setVisibility(View.GONE);
                lindesc.setVisibility(View.GONE);
                btndescedt.setVisibility(View.VISIBLE);
                break;
            case R.id.btncancelnote:
                note.setVisibility(View.VISIBLE);
                edtnote.setVisibility(View.GONE);
                linnote.setVisibility(View.GONE);
                btnnoteedt.setVisibility(View.VISIBLE);
                break;
            // The weight is saved only when it parses above zero. Empty text, or a value weightOf
            // turns into 0 or less, leaves the editor open and sends nothing.
            case R.id.bntwgt:
                pref.getString(Constant.COMPANY_CODE);
                String wgtTxt=edtweight.getText().toString().trim();
                Double wgtDou2=0.0;
                if (wgtTxt != null && wgtTxt.length() > 0) {
                    wgtDou2 = weightOf(wgtTxt);
                }
                if (wgtDou2 > 0){
                    // The label shows the parsed Double, so an entry of 45000 appears as 45000.0,
                    // while addweight below sends the raw trimmed text "45000".
                    weight.setText(""+wgtDou2);
                    Double ton_left=0.0;
                    if (wgtDou2>0) {
                        ton_left = wgtDou2 / 2000;

                    }
                    if (ton_left>0){
                        txt_ton.setText(String.format("%.2f",ton_left));
                    }else {
                        txt_ton.setText("");
                    }
                    // The request must be sent before edtweight is cleared on the lines below,
                    // because it reads the editor's text.
                    addweight(driver_id,edtweight.getText().toString().trim(),detailid);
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
            case R.id.bntwgt_deliver:
                // Same rule as bntwgt: only a value above zero is sent. Here the request is made
                // before the labels change.
                String wgtdel=edtweight_deliver.getText().toString().trim();
                Double wgtdelgDou2=0.0;
                if (wgtdel != null && wgtdel.length() > 0) {
                    wgtdelgDou2 = weightOf(wgtdel);
                }
                if (wgtdelgDou2 > 0){
                    addweight_deliver(driver_id,edtweight_deliver.getText().toString().trim(),detailid);
                    weight_deliver.setText(""+wgtdelgDou2);
                    Double ton_left_deli=0.0;
                    if (wgtdelgDou2 > 0) {
                        ton_left_deli = wgtdelgDou2 / 2000;
                    }
                    if (ton_left_deli > 0) {
                        txt_ton_deliver.setText(String.format("%.2f", ton_left_deli));
                    } else {
                        txt_ton_deliver.setText("");
                    }
                    btnwgt_deliver.setVisibility(View.GONE);
                    linwgt2.setVisibility(View.GONE);
                    edtweight_deliver.removeTextChangedListener(deliverWatcher);
                    edtweight_deliver.setVisibility(View.GONE);
                    edtweight_deliver.setText("");
                    edtweight_deliver.addTextChangedListener(deliverWatcher);
                    btnedtweight_deliver.setVisibility(View.VISIBLE);
                    weight_deliver.setVisibility(View.VISIBLE);
                    btncancel_deliver.setVisibility(View.GONE);
                }



                break;
            // Goes back to the dispatch overview with the same dispatch id and finishes this
            // screen, as onBackPressed does.
            case R.id.freight_dispatch_iv_back:
                Intent ins=new Intent(FreightNumDispatch_wwe.this, Dispatchinsideview_activity_wwe.class);
                ins.putExtra("ID",dispatid);
                startActivity(ins);
                finish();
                break;


        }
    }

    private LinearLayout lytLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Uri selectedImage = null;
        if (resultCode == RESULT_OK) {
            // With no Intent, the only image source is the fileUri set by takeipicture. If that is
            // null the user gets a "Retake Image" toast.
            if (data == null) {
                if (resultCode == RESULT_OK) {
                    if (fileUri!=null) {
                        selectedImage = fileUri;
                    } else {
                        selectedImage =null;
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                    selectedImage = null;
                } else {
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                    selectedImage = null;
                }
                // The MediaStore DATA path is preferred because decodeFile and ExifInterface need
                // a file path; Uri.getPath() is the fallback. Any exception during decoding or
                // upload setup ends in the same "Retake Image" toast.
                if (selectedImage!=null) {
                    try {
                        String filePathPrimary = selectedImage.getPath();
                        String filePathSecoundary = getPath(selectedImage);

                        if (filePathSecoundary!=null){
                            filePath = filePathSecoundary;
                        }else{
                            if (filePathPrimary!=null){
                                filePath = filePathPrimary;
                            }else{
                                Toast.makeText( getApplicationContext(),
                                        "Unknown path",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        if(filePath!=null) {
                            decodeFile(filePath);
                        }else {
                            bitmap = null;
                            Toast.makeText( getApplicationContext(),"Retake Image",Toast.LENGTH_LONG).show();
                        }
                    }catch( Exception e ){
                        Toast.makeText(getApplicationContext(),  "Retake Image", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Retake Image",Toast.LENGTH_LONG).show();}

            } else {

                // Result screens report back through extras. The presence of the "status" key is
                // what separates them from a gallery pick.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("status")) {
                        String status = bundle.getString("status");
                        String signurl = bundle.getString("url");
                        String b_cmd = bundle.getString("cmd");
                        String b_name = bundle.getString("name");
                        String b_date = bundle.getString("date");
                        String b_addrs = bundle.getString("addrs");

                        // Only a "done" status refreshes anything. For any other status the result
                        // is dropped without a message.
                        if (status.equalsIgnoreCase("done")) {
                            switch (requestCode) {
                                // Fills the carrier block from the signature screen's bundle. The
                                // address text is the date, a newline, then the address, the same
                                // form showTicket builds from the response.
                                case SIGNATURE_ACTIVITY_CARRIER:
                                    addrs_carrier.setText(b_date+"\n"+b_addrs);
                                    cmnt_carrier.setText(b_cmd);
                                    by_carrier.setText(b_name);
                                    signCarrierLayout.setVisibility(View.VISIBLE);


                                    PicassoTrustAll.getInstance(context)
                                            .load(signurl + "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(signCarrier);
                                    break;
                                // The consignee signature result also carries a new BOL image and
                                // BOL URL, because both are refreshed after the consignee signs.
                                case SIGNATURE_ACTIVITY_CONSIGNEE:
                                    addrs_consignee.setText(b_date+"\n"+b_addrs);
                                    cmnt_consignee.setText(b_cmd);
                                    by_consignee.setText(b_name);
                                    signConsigneeLayout.setVisibility(View.VISIBLE);
                                    PicassoTrustAll.getInstance(context)
                                            .load(signurl + "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(signConsignee);
                                    String b_img = bundle.getString("imgburl");
                                    bolurl = bundle.getString("bol_url");
                                    PicassoTrustAll.getInstance(context)
                                            .load(b_img + "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(imgbol);
                                    break;
                                // Reloads the BOL thumbnail from "ikkurl" and stores the returned
                                // "bol_url".
                                case UPLOAD_BOL:

                                    String b_img1 = bundle.getString("ikkurl");
                                    bolurl = bundle.getString("bol_url");
                                    PicassoTrustAll.getInstance(context)
                                            .load(b_img1 + "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(imgbol);
                                    break;
                                // The weight-ticket screen returns the image URL under "b_url" and
                                // the ticket URL under "bol_url_wgt"; the ticket URL is kept in
                                // s_picUrl.
                                case WEIGHT_TICKET:
                                    String b_bol = bundle.getString("b_url");
                                    s_picUrl = bundle.getString("bol_url_wgt");
                                    PicassoTrustAll.getInstance(context)
                                            .load(b_bol + "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(imgtick);
                                    break;
                                // s_picUrl is shared with the weight-ticket case, so whichever of
                                // these results arrives last decides its value.
                                case UPLOAD_PICTURE:
                                    String b_picbol = bundle.getString("picture_urlimg");
                                    s_picUrl = bundle.getString("picture_url");
                                    PicassoTrustAll.getInstance(context)
                                            .load(b_picbol + "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(imgmoreimage);
                                    break;
                                // Only the thumbnail is refreshed here; txtdeliverupurl is left as
                                // it was.
                                case WEIGHT_TICKET_DELIVERY:
                                    String b_del = bundle.getString("del_url_jpg");
                                    PicassoTrustAll.getInstance(context)
                                            .load(b_del + "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(delimgtick);
                                    break;
                                // Adds one thumbnail for a MORE_PICTURE result. Its hidden
                                // TextViews hold the URL with the suffix and the new lastid, which
                                // the delete badge needs to rebuild the list entry.
                                default:
                                    if (requestCode == MORE_PICTURE && resultCode == RESULT_OK) {
                                        Bundle extra = data.getExtras();
                                        String add_url = extra.getString("add_url");
                                        lastid=bundle.getString("lastid");
                                        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        final View addView = inflater.inflate(R.layout.add_views, null);
                                        ImageView img = (ImageView) addView.findViewById(R.id.dashkt);
                                        ImageView button = (ImageView) addView.findViewById(R.id.badge1);
                                        TextView txt = (TextView) addView.findViewById(R.id.txturl);
                                        TextView txt_id = (TextView) addView.findViewById(R.id.txtrid);
                                        txt_id.setText(lastid);
                                        // The suffix is kept in the stored text and in the list
                                        // entry, so for add_url "a.jpg" and lastid "7" the entry
                                        // is "a.jpg?.time();>>7" and the badge's rebuilt string
                                        // matches it.
                                        txt.setText(add_url+"?.time();");
                                        PicassoTrustAll.getInstance(context)
                                                .load(add_url+"?.time();")
                                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                                .error(R.mipmap.whitekt).into(img);
                                        if (imgarraylist==null)
                                            imgarraylist=new ArrayList<String>();
                                        imgarraylist.add(add_url+"?.time();>>"+lastid);
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Finds the sibling TextViews through the badge's
                                                // parent, which must be a RelativeLayout in
                                                // add_views. It rebuilds url>>id, removes that entry
                                                // and sends the remaining count: with three entries,
                                                // deleting one sends "2".
                                                final RelativeLayout relativeLayout = (RelativeLayout) v.getParent();
                                                TextView txt = (TextView) relativeLayout.findViewById(R.id.txturl);
                                                TextView txt_rid = (TextView) relativeLayout.findViewById(R.id.txtrid);

                                                String entry = txt.getText().toString() + ">>" + txt_rid.getText().toString();
                                                if (imgarraylist.contains(entry)) {
                                                    imgarraylist.remove(entry);
                                                }
                                                int cnt = imgarraylist.size();
                                                deleteImage(dispatid,txt.getText().toString(),txt_rid.getText().toString(),""+cnt);


                                                // The thumbnail is removed from lytLayout at once,
                                                // without waiting for the server reply.
                                                LinearLayout parent = (LinearLayout) addView.getParent();
                                                parent.removeView(addView);
                                            }
                                        });
                                        lytLayout.addView(addView);


                                    }
                                    break;
                            }


                        }
                    } else {


                        // filePath is set to null first, so an unknown path stays null and takes
                        // the "Retake Image" branch rather than reusing an earlier file.
                        filePath=null;

                        // Same gallery handling as the branch further below; this copy serves
                        // results whose bundle has no "status" key.
                        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
                            Uri selectedImageUri = data.getData();
                            if (selectedImageUri != null) {
                                try {
                                    String filePathPrimary = selectedImageUri.getPath();
                                    String filePathSecoundary = getPath(selectedImageUri);

                                    if (filePathSecoundary != null) {
                                        filePath = filePathSecoundary;
                                    } else {
                                        if (filePathPrimary != null) {
                                            filePath = filePathPrimary;
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Unknown path",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    if (filePath != null) {
                                        decodeFile(filePath);
                                    } else {
                                        bitmap = null;
                                        Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                            }
                        }


                    }

                } else {

                    // Reached when the Intent has no extras at all. A gallery pick normally
                    // arrives this way, with only a data Uri.
                    filePath=null;

                    if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            try {
                                String filePathPrimary = selectedImageUri.getPath();
                                String filePathSecoundary = getPath(selectedImageUri);

                                if (filePathSecoundary != null) {
                                    filePath = filePathSecoundary;
                                } else {
                                    if (filePathPrimary != null) {
                                        filePath = filePathPrimary;
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "Unknown path",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                                if (filePath != null) {
                                    decodeFile(filePath);
                                } else {
                                    bitmap = null;
                                    Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        }

    }

    /**
     * Fetches the dispatch detail. Only the JSONObject success callback goes on to showTicket;
     * every other callback just dismisses the dialog, so a failure or an array reply leaves the
     * screen unfilled without a message.
     */
    private void freightNumDispatch(String driver_id, String dispatch_id,String detailid) {
        dialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        // The dialog is created in either case but shown only when online; offline, the call
        // returns after a toast.
        if (isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.freightDispatchwwe(this, driver_id, dispatch_id,detailid,
                    new JsonHttpResponseHandler() {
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
     * Returns false when there is no active network, when getActiveNetworkInfo gives null, and
     * true while it is connected or still connecting.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /*
     * Fills the screen from the dispatch details response
     * */
    public void showTicket(JSONObject response) {
        // The response is logged before the null check below.
        Log.e("response","vg"+response.toString());
        // Status "1" fills the screen and status "0" shows the server's message; any other status
        // does nothing. Any JSONException or other exception inside stops the filling silently, so
        // fields after the failing key stay as they were.
        if (response != null) {
            try {
                String status = response.getString("status");
                if (status.equals("1")) {
                    mLinearLayout.setVisibility(View.VISIBLE);

                    String _refno = response.optString("Dispatch");
                    dispatch_no.setText(_refno);
                    // optString gives "" for a missing key, so del_jpg is never null here; the
                    // delivery image block below tests the same key again.
                    del_jpg = response.optString("del_url_jpg");


                    // The same "bol_url_img" value is read again below as piimg, which also sets
                    // the pickup URL text and the view's visibility.
                    String tickurl=response.optString("bol_url_img");
                    Log.e("sbk",""+tickurl);
                    if (tickurl != null && tickurl.length() > 0) {
                        PicassoTrustAll.getInstance(context)
                                .load(tickurl + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(imgtick);
                    }
                    // bolurl is overwritten only when the key exists, so the "bol_url" extra from
                    // onCreate survives a response that lacks it.
                    if (response.has("imgbolpdf")){

                        bolurl = response.optString("imgbolpdf");
                    }
                    String piimg=response.optString("bol_url_img");
                    Log.e("sb",""+piimg);
                    if (piimg != null && piimg.length() > 0) {
                        txtpickupurl.setText(piimg+"");
                        imgtick.setVisibility(View.VISIBLE);

                        PicassoTrustAll.getInstance(context)
                                .load(piimg + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(imgtick);
                    }else{
                        imgtick.setVisibility(View.GONE);
                    }


                    // The delivery URL text is what takeipicture checks before allowing a
                    // "deliver_weight" delete, so an empty URL hides the view and blocks deletion.
                    String delimg=response.optString("del_url_jpg");
                    Log.e("sb3",""+delimg);
                    if (delimg!= null && delimg.length() > 0) {
                        txtdeliverupurl.setText(delimg+"");
                        delimgtick.setVisibility(View.VISIBLE);
                        PicassoTrustAll.getInstance(context)
                                .load(del_jpg + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(delimgtick);

                    } else {
                        delimgtick.setVisibility(View.GONE);
                    }

                    // The BOL thumbnail load is issued even when the URL is empty; the view is
                    // then already hidden, so only the bare suffix is requested.
                    final String bollsimg=response.optString("imgbolls");
                    Log.e("imgbllc",""+bollsimg);
                    if (bollsimg != null && bollsimg.length() > 0) {
                        imgbol.setVisibility(View.VISIBLE);
                        txtbolurl.setText(bollsimg+"");

                    }else{
                        imgbol.setVisibility(View.GONE);
                    }

                    Log.e("imurl",""+bollsimg);
                    PicassoTrustAll.getInstance(context)
                                    .load(bollsimg + "?.time();")
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                    .error(R.mipmap.whitekt).into(imgbol);

                    // When the key exists the URL text is set whether or not it is empty, so a
                    // "upload_image" delete check sees an empty string and refuses.
                    if (response.has("picture_url_img")){
                        String imgmore =response.optString("picture_url_img");

                        if (imgmore!=null && imgmore.length() > 0) {
                            imgmoreimage.setVisibility(View.VISIBLE);
                            txtmoreurl.setText(imgmore+"");
                        }else{
                            imgmoreimage.setVisibility(View.GONE);
                            txtmoreurl.setText(imgmore+"");
                        }

                        PicassoTrustAll.getInstance(context)
                                .load(imgmore + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(imgmoreimage);

                    }





                    String _date = response.optString("date");
                    Log.e("date", "" + _date);
                    date.setText(_date);
                    String _name = response.optString("Name");
                    // The server can send the literal text "null"; it is handled like a missing
                    // value and blanks the field. The same three-part test is used for every text
                    // field below.
                    if (_name != null && !_name.equals("null") && _name.length() > 0) {
                        name.setText(_name);
                    } else {
                        name.setText("");

                    }

                    String driver_carr = response.optString("driver");
                    if (driver_carr != null && !driver_carr.equals("null") && driver_carr.length() > 0) {
                        driver_carrier.setText(driver_carr);
                    } else {
                        driver_carrier.setText("");
                    }

                    String _ourRef = response.optString("our_ref");
                    if (_ourRef != null && !_ourRef.equals("null") && _ourRef.length() > 0) {
                        our_ref.setText(_ourRef);
                    } else {
                        our_ref.setText("");
                    }

                    String _custRef = response.optString("cust_reference");
                    if (_custRef != null && !_custRef.equals("null") && _custRef.length() > 0) {
                        labeltxt.setVisibility(View.VISIBLE);
                        cust_ref.setText(_custRef);
                    } else {
                        cust_ref.setText("");
                        labeltxt.setVisibility(View.GONE);
                    }

                    // The response's freight ticket only decides whether anything is shown. The
                    // text shown is the "new_frtid" extra from onCreate.
                    String _freight = response.optString("freight_ticket");
                    if (_freight != null && !_freight.equals("null") && _freight.length() > 0) {
                        freight_num.setText(new_frtid);
                    } else {
                        freight_num.setText("");
                    }

                    String _acctOf = response.optString("acct_of");
                    if (_acctOf != null && !_acctOf.equals("null") && _acctOf.length() > 0) {
                        acct_of.setText(_acctOf);
                        lact.setVisibility(View.VISIBLE);
                    } else {
                        acct_of.setText("");
                        lact.setVisibility(View.GONE);
                    }

                    String _order = response.optString("order_id");

                    if (_order != null && !_order.equals("null") && _order.length() > 0) {
                        order.setText(_order);
                    } else {
                        order.setText("");
                    }


                    String _vehicType = response.optString("vehicle_type");
                    if (_vehicType != null && !_vehicType.equals("null") && _vehicType.length() > 0) {
                        vehicle_type.setText(_vehicType);
                    } else {
                        vehicle_type.setText("");
                    }


                    // Total mirrors Pieces. It is not cleared when Pieces is empty, so it keeps
                    // any earlier text.
                    String _pieces = response.optString("Pieces");
                    if (_pieces != null && !_pieces.equals("null") && _pieces.length() > 0) {
                        pieces.setText(_pieces);
                        total.setText(_pieces);
                    } else {
                        pieces.setText("");
                    }

                    // Delivery weight and its tonnage. For "45000", txt_ton_deliver shows 22.50,
                    // and an empty or "null" value blanks both labels.
                    String _wgt_deliver=response.optString("Weight_deliver");
                    Double wgtDou_deli=0.0;
                    if (_wgt_deliver != null && !_wgt_deliver.equals("null") && _wgt_deliver.length() > 0) {

                        weight_deliver.setText(_wgt_deliver);
                        wgtDou_deli = weightOf(_wgt_deliver);
                    } else {
                        weight_deliver.setText("");
                    }
                    Double ton_dele=0.0;
                    if (wgtDou_deli>0){
                        ton_dele = wgtDou_deli / 2000;

                    }
                    if (ton_dele > 0) {
                        txt_ton_deliver.setText(String.format("%.2f", ton_dele));
                    } else {
                        txt_ton_deliver.setText("");
                    }

                    // Top-level detailid. It is replaced below by each route_info entry when that
                    // array is present.
                    detailid = response.optString("detailid");

                    String _wgt = response.optString("Weight");
                    Double wgtDou=0.0;
                    if (_wgt != null && !_wgt.equals("null") && _wgt.length() > 0) {
                        weight.setText(_wgt);
                        wgtDou = weightOf(_wgt);

                    } else {
                        weight.setText("");
                    }
                    Double ton=0.0;
                    if (wgtDou>0){
                        ton = wgtDou / 2000;

                    }

                    if (ton>0){
                        txt_ton.setText(String.format("%.2f",ton));
                    }else {
                        txt_ton.setText("");
                    }

                    String _comdty = response.optString("Commodity");
                    if (_comdty != null && !_comdty.equals("null") && _comdty.length() > 0) {
                        commodity.setText(_comdty);
                    } else {
                        commodity.setText("");
                    }


                    String _desc = response.optString("Description");
                    if (_desc != null && !_desc.equals("null") && _desc.length() > 0) {
                        description.setText(_desc);
                    } else {
                        description.setText("");
                    }


                    String _pot = response.optString("point_of_origin");
                    if (_pot != null && !_pot.equals("null") && _pot.length() > 0) {
                        origin.setText(_pot);
                        lorgin.setVisibility(View.VISIBLE);
                    } else {
                        origin.setText("");
                        lorgin.setVisibility(View.GONE);
                    }


                    String _note = response.optString("Note");
                    if (_note != null && !_note.equals("null") && _note.length() > 0) {
                        note.setText(_note);
                    } else {
                        note.setText("");
                    }

                    String _byCarrier = response.optString("carrier_by");
                    if (_byCarrier != null && !_byCarrier.equals("null") && _byCarrier.length() > 0) {
                        by_carrier.setText(_byCarrier);
                    } else {
                        by_carrier.setText("");
                    }


                    String _byConsignee = response.optString("consigneein_by");
                    if (_byConsignee != null && !_byConsignee.equals("null") && _byConsignee.length() > 0) {
                        by_consignee.setText(_byConsignee);
                    } else {
                        by_consignee.setText("");
                    }


                    String _comment_cons = response.optString("consigneein_Comment");
                    if (_comment_cons != null && !_comment_cons.equals("null") && _comment_cons.length() > 0) {
                        cmnt_consignee.setText(_comment_cons);
                    } else {
                        cmnt_consignee.setText("");
                    }


                    // optString matches keys exactly, so the trailing space is part of the key the
                    // response must contain; the same holds for "carrier_Comment " below.
                    String _truckNum = response.optString("truck_no ");
                    if (_truckNum != null && !_truckNum.equals("null") && _truckNum.length() > 0) {
                        truck_num.setText(_truckNum);
                    } else {
                        truck_num.setText("");
                    }


                    String _commentCarr = response.optString("carrier_Comment ");
                    if (_commentCarr != null && !_commentCarr.equals("null") && _commentCarr.length() > 0) {
                        cmnt_carrier.setText(_commentCarr);
                    } else {
                        cmnt_carrier.setText("");
                    }

                    String carrSign = response.optString("carrsign_url");
                    String consignSign = response.optString("consign_url");

                    // An empty carrSign, which is also what a missing key gives, leaves the
                    // carrier signature block as the layout defined it.
                    if (carrSign.length() > 0) {
                        signCarrierLayout.setVisibility(View.VISIBLE);
                        PicassoTrustAll.getInstance(context)
                                .load(carrSign + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(signCarrier);
                        // The text "false" marks a missing date or address. With date "false" and
                        // address "Yard 2", addrs_crr is "\nYard 2", built from its initial "".
                        String carr_date = response.optString("carrier_date");
                        if (!carr_date.equals("false")) {
                            addrs_crr = carr_date;
                        }
                        String carr_addrs = response.optString("carrier_address");
                        if (!carr_addrs.equals("false")) {
                            addrs_crr += "\n" + carr_addrs;
                        }

                        addrs_carrier.setText(addrs_crr);
                    }

                    // Same rules as the carrier block, using the consignee keys and addrs_con.
                    if (consignSign.length() > 0) {
                        signConsigneeLayout.setVisibility(View.VISIBLE);
                        PicassoTrustAll.getInstance(context)
                                .load(consignSign + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(signConsignee);
                        String consign_date = response.optString("consigneein_date");
                        if (!consign_date.equals("false")) {
                            addrs_con = consign_date;
                        }
                        String consign_addrs = response.optString("consigneein_address");
                        if (!consign_addrs.equals("false")) {
                            addrs_con += "\n" + consign_addrs;
                        }

                        addrs_consignee.setText(addrs_con);
                    }

                    // When present, the history replaces the list that came with the Intent. Each
                    // entry becomes "imgname>>id", which the delete badges rebuild.
                    if (response.has("img_history")) {

                        JSONArray imgarray = response.getJSONArray("img_history");
                        imgarraylist = new ArrayList<String>();
                        if (imgarray != null && imgarray.length() > 0) {

                            for (int i = 0; i < imgarray.length(); i++) {
                                JSONObject imgobj = imgarray.getJSONObject(i);
                                String imgnm = imgobj.getString("imgname");
                                String imgId = imgobj.getString("id");
                                imgarraylist.add(imgnm + ">>" + imgId);
                            }

                        }

                    }
                    // Without "img_history", the thumbnails come from the "imgurl" extra instead.
                    if (imgarraylist != null) {
                        if (imgarraylist.size() > 0) {

                            for (int i = 0; i < imgarraylist.size(); i++) {
                                String strimg1 = imgarraylist.get(i);
                                String strrid=null;
                                // StringTokenizer treats each '>' as a separate delimiter, and
                                // runs of them as one gap: "a.jpg>>12" gives "a.jpg" and "12". An
                                // entry without ">>" keeps a null id.
                                if (strimg1.contains(">>")) {
                                    StringTokenizer toki = new StringTokenizer(strimg1, ">>");
                                    strimg1 = toki.nextToken();
                                    if (toki.hasMoreTokens()) {
                                        strrid = toki.nextToken();
                                    }
                                }

                                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                final View addView = inflater.inflate(R.layout.add_views, null);
                                ImageView imgview1 = (ImageView) addView.findViewById(R.id.dashkt);
                                ImageView button = (ImageView) addView.findViewById(R.id.badge1);
                                TextView txt1 = (TextView) addView.findViewById(R.id.txturl);
                                TextView txt_id = (TextView) addView.findViewById(R.id.txtrid);
                                txt_id .setText(strrid);
                                txt1.setText(strimg1);
                                PicassoTrustAll.getInstance(context)
                                        .load(strimg1 + "?.time();")
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                        .error(R.mipmap.whitekt).into(imgview1);
                                // Same delete flow as in onActivityResult. Here the rebuilt entry
                                // has no suffix, because txt1 holds the bare name stored in the
                                // list.
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final RelativeLayout relativeLayout = (RelativeLayout) v.getParent();
                                        TextView txt = (TextView) relativeLayout.findViewById(R.id.txturl);
                                        TextView txt_rid = (TextView) relativeLayout.findViewById(R.id.txtrid);

                                        String entry = txt.getText().toString() + ">>" + txt_rid.getText().toString();
                                        if (imgarraylist.contains(entry)) {
                                            imgarraylist.remove(entry);
                                        }

                                        int cnt = imgarraylist.size();
                                        deleteImage(dispatid,txt.getText().toString(),txt_rid.getText().toString(),""+cnt);
                                        LinearLayout parent = (LinearLayout) addView.getParent();
                                        parent.removeView(addView);
                                    }
                                });
                                lytLayout.addView(addView);
                            }
                        }
                    }
                    // Gives an empty string when the key is absent, which replaces the value from
                    // the Intent.
                    lastid=response.optString("lastid");


                    // optJSONArray returns null for a missing or non-array value, so a leg without
                    // route info skips the list and its adapter entirely.
                    JSONArray route_info = response.optJSONArray("route_info");

                    if (route_info != null && route_info.length() > 0) {
                        for (int j = 0; j < route_info.length(); j++) {
                            mBeans = new ViewDispatchBean();

                            JSONObject jobj = route_info.getJSONObject(j);

                            // getString throws when a key is absent. The outer catch then stops
                            // the loop before setListener and setAdapter run, so the route list
                            // stays empty.
                            detailid = jobj.getString("detailid");

                            String route_from = jobj.getString("route_from");
                            mBeans.setRoute_from(route_from);

                            String route_to = jobj.getString("route_to");
                            mBeans.setRoute_to(route_to);

                            String driver_name = jobj.getString("driver_name");
                            mBeans.setDriver_name(driver_name);

                            String driver_cell = jobj.getString("driver_cell");
                            mBeans.setDriver_cell(driver_cell);

                            String truck = jobj.getString("truck");
                            mBeans.setTruck_info(truck);

                            String trailer = jobj.getString("trailer");
// add 2nd trailer
                            if (jobj.has("trailer2")) {
                                String trailer2 = jobj.getString("trailer2");

                                // A second trailer is joined with a slash: "T100" and "T200"
                                // become "T100/T200". An empty value or the text "null" leaves
                                // just the first trailer.
                                if (trailer2 != null && trailer2.length() > 0 && !trailer2.contentEquals("null")) {
                                    trailer = trailer + "/" + trailer2;

                                }
                            }
                            mBeans.setTrailer_info(trailer);

                            String pickup_date = jobj.getString("pickup_date");
                            mBeans.setPickup_date(pickup_date);

                            String delivery_date = jobj.getString("delivery_date");
                            mBeans.setDelivery_date(delivery_date);

                            String fb_rec = jobj.getString("f/b rec");
                            mBeans.setFb_rec(fb_rec);

                            String billed = jobj.getString("billed");
                            mBeans.setBilled(billed);


                            mViewDispatchList.add(mBeans);

                        }
                        // Listeners are attached before the adapter is set. Utility then sizes the
                        // list to its children, since the layout shows it at full height.
                        setListener();
                        adapter = new ExpandableListAdapter(this, mViewDispatchList);

                        // Setting the adapter object to the listview object
                        mExpandableListView.setAdapter(adapter);
                        Utility.setListViewHeightBasedOnChildren(mExpandableListView);


                    }


                } else if (status.equals("0")) {
                    // A status "0" reply shows the server's message, or an empty toast when it has
                    // none.
                    String message = response.optString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Wires the three route-list callbacks. Group clicks also resize the list so that the expanded
     * children fit.
     */
    void setListener()
    {
        // This event is fired when the user clicks on the Parent
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView listView, View view,
                                        int groupPosition, long id) {

                // Calls this activity's onGroupExpand directly before the list itself expands the
                // group. Returning false leaves the list's own expand and collapse handling in
                // place.
                onGroupExpand(groupPosition);
                Utility.setListViewHeight(listView, groupPosition);
                return false;
            }
        });

        // This event is fired when a group is expanded
        mExpandableListView.setOnGroupExpandListener(this);

        // This event is fired when there is a child click
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView listView, View view,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });

    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Passes the fixed position -1 to collapseGroup, whichever group was expanded.
        mExpandableListView.collapseGroup(-1);
    }

    /**
     * Sends the pickup weight for the given detail id. On a JSONObject reply, the server's
     * "message" is shown; a reply without it only prints the JSONException, and failures just
     * close the dialog.
     */
    private void addweight(String driver_id, String weight, String detailid) {

        dialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            // The dialog field is shared by every request method in this activity, and each
            // callback dismisses whatever dialog the field holds at that moment.
            WebServices.addweight(this, driver_id, weight, detailid,
                    new JsonHttpResponseHandler() {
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
                                String msg = response.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * Delivery-weight version of addweight; the callbacks behave the same way.
     */
    private void addweight_deliver(String driver_id, String weight_deliver, String detailid) {

        dialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            WebServices.addweight_deliver(this, driver_id, weight_deliver, detailid,
                    new JsonHttpResponseHandler() {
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
                                String msg = response.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * Tells the server to delete one extra picture. It sends the dispatch id, the URL text, the
     * picture id, the count of entries left after local removal, the GPS position and detailid.
     * Offline it does nothing, and the thumbnail has already been removed.
     */
    private void deleteImage(String dispatch_id,String txt_url,String rid,String cnt) {

        dialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        if (OnlineCheck.isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            gps = new GPSTracker(this);

            // If the tracker cannot locate the device, a settings prompt is shown, but the request
            // still goes out with the previous lat and lon, which are null if no fix was ever
            // read.
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                lat = String.valueOf(latitude);
                longitude = gps.getLongitude();
                lon = String.valueOf(longitude);
            } else {
                gps.showSettingsAlert();
            }
            // The JSONObject success callback only dismisses the dialog; the list and the layout
            // were already updated by the caller.
            WebServices.delete_img(this, dispatch_id,txt_url,rid,cnt,lat,lon,detailid,
                    new JsonHttpResponseHandler() {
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
     * Sends the edited commodity for detailid and shows the server's "message"; the callbacks
     * follow the addweight pattern.
     */
    private void addcommodity(String driver_id, String combo, String detailid) {
        dialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            WebServices.addcombo(this, driver_id, combo, detailid,
                    new JsonHttpResponseHandler() {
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
                                String msg = response.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * Same request pattern for the description text.
     */
    private void adddesc(String driver_id, String desc, String detailid) {
        dialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            WebServices.adddesc(this, driver_id, desc, detailid,
                    new JsonHttpResponseHandler() {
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
                                String msg = response.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * Same request pattern for the note text.
     */
    private void addnote(String driver_id, String note, String detailid) {
        dialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            WebServices.addnote(this, driver_id, note, detailid,
                    new JsonHttpResponseHandler() {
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
                                String msg = response.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Then the dispatch overview is started with the
        // current dispatch id and this screen is finished.
        super.onBackPressed();

        Intent i=new Intent(FreightNumDispatch_wwe.this, Dispatchinsideview_activity_wwe.class);
        i.putExtra("ID",dispatid);
        startActivity(i);
        finish();
    }

    public void CheckGpsStatus() {

        // Reads only the GPS provider; network location does not count here.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Shows a dialog that cannot be cancelled and has only an "Open Settings" button, which opens
     * the system location settings. The screen stays usable after the user returns.
     */
    private void turnGPSOn() {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setTitle("Location not available, Open GPS?")
                .setMessage("Activate GPS to use location services?")
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);

                    }
                }).show();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the GPS prompt reappears each time the user returns with GPS
        // still off.
        super.onResume();
        CheckGpsStatus();
        if (GpsStatus == true) {

        } else {
            turnGPSOn();
        }
    }

    /**
     * Opens the picture options for one image type. The type is saved both in strtype and in
     * Preference, because ImageUploadTask and deleteweightimage read it after the camera or
     * gallery returns.
     */
    private void takeipicture(String type) {

        strtype = type;

        pref.putString(Constant.BASE_URL_STR_TYPE,strtype);


        final View dialogView = View.inflate(context, R.layout.choose_cameraoptin, null);

        TextView tkicn_ipicture = (TextView) dialogView.findViewById(R.id.tk_picture);
        LinearLayout lin_upimage = (LinearLayout) dialogView.findViewById(R.id.upimage);
        LinearLayout lint_image = (LinearLayout) dialogView.findViewById(R.id.lintimg);
        LinearLayout lindelimg=(LinearLayout)dialogView.findViewById(R.id.lindelimg);
        TextView tkicn_upimage = (TextView) dialogView.findViewById(R.id.tk_gallery);
        TextView tkicn_deletimage=(TextView)dialogView.findViewById(R.id.tk_delet);

        tkicn_upimage.setTypeface(Font_manager_dispatch.get_icons("fonts/ionicons.ttf", context));
        tkicn_ipicture.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        tkicn_deletimage.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));

        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.show();

        // Sizes the dialog to 75% of the screen width and 30% of its height: on a 1080 x 1920
        // display that is 810 x 576 pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (width * 0.75f);
        lp.height = (int) (height * 0.3f);
        dialog.getWindow().setAttributes(lp);


        // The gallery result returns with RESULT_LOAD_IMAGE and is decoded and uploaded in
        // onActivityResult.
        lin_upimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
            }
        });

        lint_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Inserts an empty MediaStore image row and asks the camera to write into it. The
                // camera then returns no Intent, which onActivityResult treats as a capture at
                // fileUri.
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

        lindelimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete image

                String strurlimg=txtpickupurl.getText().toString();

                // Picks the URL TextView that matches the type, using the pickup URL for any
                // unmatched type. Only a non-empty URL can be deleted, and when offline the click
                // does nothing and the dialog stays open.
                if (strtype.contentEquals("deliver_weight")){
                    strurlimg=txtdeliverupurl.getText().toString();

                }else if (strtype.contentEquals("picture_weight")){
                    strurlimg=txtpickupurl.getText().toString();

                }else if (strtype.contentEquals("upload_bol")){
                    strurlimg=txtbolurl.getText().toString();

                }else if (strtype.contentEquals("upload_image")){
                    strurlimg=txtmoreurl.getText().toString();
                }



                if (strurlimg!=null && strurlimg.length()>0){
                    if (OnlineCheck.isOnline(context)) {
                        dialog.dismiss();
                        deleteweightimage(dispatid,strtype);
                    }

                }else{
                    Toast.makeText(getApplicationContext(),"Picture  not available",Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    public String getPath(Uri uri) {

        String[] projection = { MediaStore.Images.Media.DATA };
        // Looks up the file path in the MediaStore DATA column. A null cursor gives null, and the
        // callers then use Uri.getPath().
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if(cursor!=null)
        {

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        else return null;
    }

    /**
     * Decodes the file at a reduced size and draws it scaled into a target box of at most 816 x
     * 612 that keeps the aspect ratio. It then rotates the result to match the EXIF orientation,
     * stores it in the bitmap field and starts the upload.
     */
    public void decodeFile(String filePath) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions into o and allocates no pixels.
        o.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeFile(filePath, o);
        int IMAGE_MAX_SIZE=612,IMAGE_MAX_WIDTH=816;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        float ratioImage=(float) width_tmp/height_tmp;

        if ((height_tmp > IMAGE_MAX_SIZE ) || (width_tmp > IMAGE_MAX_WIDTH)) {

            // A portrait or narrow image, 3000 x 4000 with ratio 0.75, is fitted to height 612:
            // width = 612/4000 * 3000 = 459. A wide one, 4000 x 2000, is fitted to width 816:
            // height = 816/4000 * 2000 = 408. An exact 4:3 image becomes 816 x 612.
            if (ratioImage< 4f/3f) {
                width_tmp = (int)((float)IMAGE_MAX_SIZE/height_tmp * width_tmp);
                height_tmp = IMAGE_MAX_SIZE;
            }

            else if (ratioImage > 4f/3f) {
                height_tmp = (int)((float)IMAGE_MAX_WIDTH/width_tmp * height_tmp);
                width_tmp = IMAGE_MAX_WIDTH;
            }
            else {
                width_tmp = IMAGE_MAX_WIDTH;
                height_tmp = IMAGE_MAX_SIZE;
            }

        }
        // A sample size above 1 makes BitmapFactory skip pixels while decoding. For 3000 x 4000
        // into 459 x 612 the ratios round to 7 and 7, so the image is decoded at about 428 x 571.
        o.inSampleSize=calculateInSampleSize(o, width_tmp,height_tmp);
        o.inJustDecodeBounds = false;
        o.inPurgeable=true;
        o.inInputShareable=true;
        o.inTempStorage=new byte[16 * 1024];
        try {
            // If decoding runs out of memory, b keeps the null from the bounds-only pass.
            b=BitmapFactory.decodeFile(filePath,o);
        }
        catch(OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(width_tmp, height_tmp, Bitmap.Config.ARGB_8888);
        }
        catch(OutOfMemoryError exception){
            exception.printStackTrace();
        }
        // After the second decode, o.outWidth and o.outHeight hold the sampled size. The scale
        // factors therefore stretch the sampled image to exactly width_tmp x height_tmp, about
        // 459/428 in the example above.
        float ratioX = width_tmp / (float) o.outWidth;
        float ratioY = height_tmp / (float) o.outHeight;
        float middleX = width_tmp / 2.0f;
        float middleY = height_tmp / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The image is drawn centred on the target's midpoint, and the matrix scales it around
        // that same point, so the sampled image fills the target box.
        canvas.drawBitmap(b, middleX - b.getWidth() / 2, middleY - b.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            // These are the EXIF orientation values for an image stored rotated by 90, 180 and 270
            // degrees. Any other value keeps the identity matrix, so bitmap is just the scaled
            // copy.
            if (orientation == 6) {
                matrix.postRotate(90);
            }
            else if (orientation == 3) {
                matrix.postRotate(180);
            }
            else if (orientation == 8) {
                matrix.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);


        // The upload reads the bitmap field, so it must start after that field is assigned above.
        new ImageUploadTask().execute();
    }


    /*
     * Calculate Sample Size
     * */
    public int calculateInSampleSize(BitmapFactory.Options o, int reqWidth, int reqHeight) {
        // Starts from the rounded ratio of the source to the requested size, taking the smaller of
        // the two ratios. It then raises the sample size until the decoded pixel count is no more
        // than twice the requested pixel count.
        int sampleSize = 1;
        // Raw height and width of image
        final int height = o.outHeight;
        final int width = o.outWidth;
        // Images that already fit keep sampleSize 1 before the pixel loop below.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // Keep increasing the sample size until the decoded pixel count
        // fits within twice the requested pixel count
        float totalPixels = width * height;
        // Example: a 4000 x 3000 source into 816 x 612 gives ratios round(4.90) = 5 and 5. Then
        // 12,000,000 / 25 = 480,000 is below the threshold of 816 * 612 * 2 = 998,784, so 5 is
        // returned.
        float threshold = reqWidth * reqHeight * 2;
        while( totalPixels / (sampleSize * sampleSize) > threshold )
        {
            sampleSize++;
        }

        return sampleSize;
    }

    /*
     * Deletes the uploaded image of the given type
     * */

    private void deleteweightimage(String d_id, String strtypes) {
        // Asks the server to delete the pickup ticket, delivery ticket, BOL or extra-picture image
        // named by strtypes, then clears the matching view and URL text. It also sets this
        // activity's result with empty URLs and status "done".
        dialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        if (OnlineCheck.isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            // Sends the lat and lon already held in the fields; this method does not read a new
            // fix.
            WebServices.delete_weight_sig_delwwe(FreightNumDispatch_wwe.this,d_id,lat,lon,detailid,strtypes,driver_id,
                    new JsonHttpResponseHandler() {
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
                            // takeipicture passes strtype itself, so strtypes and the strtype
                            // field tested in the later branches hold the same value. Any other
                            // type sets a result with only "dd" and pic_url.
                            if (response != null) {
                                if (strtypes.contentEquals("deliver_weight")){

                                    // Clearing txtdeliverupurl makes takeipicture's check report
                                    // no picture until a new upload fills it again.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("del_url_img","");
                                    bundle.putString("del_url_jpg","");
                                    bundle.putString("status", "done");
                                    PicassoTrustAll.getInstance(context)
                                            .load( "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(delimgtick);
                                    delimgtick.setVisibility(View.GONE);
                                    txtdeliverupurl.setText("");

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(bundle);
                                    setResult(RESULT_OK, returnIntent);

                                }else if (strtypes.contentEquals("picture_weight")){

                                    Bundle bundle = new Bundle();
                                    bundle.putString("bol_url_wgt", "");
                                    bundle.putString("b_url", "");
                                    bundle.putString("status", "done");
                                    PicassoTrustAll.getInstance(context)
                                            .load( "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(imgtick);
                                    bol_url = "";
                                    imgtick.setVisibility(View.GONE);
                                    txtpickupurl.setText("");

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(bundle);
                                    setResult(RESULT_OK, returnIntent);

                                }else if (strtype.contentEquals("upload_bol")){

                                    // The BOL branch uses the same bundle keys as the
                                    // weight-ticket branch, so the screen that started this one
                                    // receives cleared "bol_url_wgt" and "b_url" values.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bol_url_wgt", "");
                                    bundle.putString("b_url", "");
                                    bundle.putString("status", "done");
                                    PicassoTrustAll.getInstance(context)
                                            .load( "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(imgbol);
                                    bol_url = "";
                                    imgbol.setVisibility(View.GONE);
                                    txtbolurl.setText("");

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(bundle);
                                    setResult(RESULT_OK, returnIntent);

                                }else if (strtype.contentEquals("upload_image")){

                                    Bundle bundle = new Bundle();
                                    bundle.putString("picture_url", "");
                                    bundle.putString("picture_urlimg", "");
                                    bundle.putString("status", "done");
                                    PicassoTrustAll.getInstance(context)
                                            .load( "?.time();")
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                            .error(R.mipmap.whitekt).into(imgmoreimage);
                                    bol_url = "";
                                    imgmoreimage.setVisibility(View.GONE);
                                    txtmoreurl.setText("");

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(bundle);
                                    setResult(RESULT_OK, returnIntent);

                                }else{
                                    // Fallback result for a type outside the four known strings;
                                    // it carries whatever pic_url holds, which may be null.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("dd", "dd");
                                    bundle.putString("picture_url", pic_url);
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(bundle);
                                    setResult(RESULT_OK, returnIntent);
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

    /*
    * IMAGE UPDATION FOR ALL TYPE
    * */
    class ImageUploadTask extends AsyncTask<Void, Void, String> {
        /**
         * Endpoint paths appended to the BASE_URL_IMAGE preference; the first three field
         * initialisers below read Preference when the task is constructed.
         */
        private ProgressDialog dialog;
        public static final String BASE_URL_Upload_Weight_Ticket_DeliveryS_COMMON = "wweapp/save_deli_img_common.php";
        public static final String BASE_URL_Upload_Weight_TicketS_COMMON = "wweapp/save_img_sig_common.php";
        public static final String BASE_URL_Upload_BolS_COMMON_NEW = "wweapp/save_bol_common_new.php";
        public static final String BASE_URL_Upload_PictureS_COMMON = "wweapp/save_dis_image_common.php";

        String baseurl = pref.getString(Constant.BASE_URL_IMAGE);
        /**
         * This strtype hides the activity field of the same name. It is read from Preference once,
         * when the task is created in decodeFile, and not when the image was chosen.
         */
        String strtype=pref.getString(Constant.BASE_URL_STR_TYPE);

        /**
         * Default endpoint, used only when the stored type matches none of the four strings.
         */
        private String webAddressToPost = baseurl+"wweapp/test_img.php";

        String comm_url=pref.getString(Constant.BASE_URL_IMAGE_ENCODE);
        String cc=pref.getString(Constant.COMPANY_CODE).trim();

        public ImageUploadTask(){
            // The task's own dialog, kept apart from the activity's shared dialog field.
            // onPostExecute dismisses it whether or not the upload succeeded.
            dialog = new ProgressDialog(FreightNumDispatch_wwe.this);
        }

        @Override
        protected void onPreExecute(){
            this.dialog.setMessage("Uploading...");
            this.dialog.show();
        }

        @Override
        protected String doInBackground(Void... unused)
        {


            try
            {

                // Reads a GPS fix on the background thread. On failure the previous lat and lon
                // stay in the fields, and the task's StringBody calls then receive those values.
                gps = new GPSTracker(FreightNumDispatch_wwe.this);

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

                // One endpoint per type: delivery ticket, pickup ticket, BOL or extra picture.
                if (strtype.contentEquals("deliver_weight")){
                    webAddressToPost = baseurl+BASE_URL_Upload_Weight_Ticket_DeliveryS_COMMON;

                }else if (strtype.contentEquals("picture_weight")){
                    webAddressToPost = baseurl+BASE_URL_Upload_Weight_TicketS_COMMON;

                }else if (strtype.contentEquals("upload_bol")){
                    webAddressToPost = baseurl+BASE_URL_Upload_BolS_COMMON_NEW;

                }else if (strtype.contentEquals("upload_image")){
                    webAddressToPost = baseurl+BASE_URL_Upload_PictureS_COMMON;
                }
                Log.e("webAddressToPost","@"+webAddressToPost);

                HttpPost httpPost = new HttpPost(webAddressToPost);
                MultipartEntity entity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);

                // Compresses the image again as JPEG at quality 100 and sends it Base64-encoded as
                // a text field, not as a file part.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                image = bos.toByteArray();
                String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);

                // Extra pictures use the field name "disimage"; every other type uses "bolimage".
                if (strtype.contentEquals("upload_image")) {
                    entity.addPart("disimage", new StringBody(encodedImage));
                }else{
                    entity.addPart("bolimage", new StringBody(encodedImage));
                }

                Log.e("dispatch_id","@"+dispatid);
                // detailid is sent twice, under "detailid" and under "detid", along with the
                // dispatch id, the company code and the position.
                entity.addPart("id", new StringBody(dispatid));

                Log.e("common_url","@"+comm_url);
                entity.addPart("common_url", new StringBody(""+comm_url));

                Log.e("detailid","@"+detailid);
                entity.addPart("detailid", new StringBody(detailid));
                entity.addPart("detid", new StringBody(detailid));


                Log.e("cc","@"+cc);
                entity.addPart("cc", new StringBody(cc));

                Log.e("lat","@"+lat);
                entity.addPart("lat", new StringBody(lat));

                Log.e("lon","@"+lon);
                entity.addPart("lon", new StringBody(lon));

                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost,
                        localContext);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(
                                response.getEntity().getContent(), "UTF-8"));

                // Only the first line of the reply body is returned; onPostExecute parses it as a
                // single JSON object.
                String sResponse = reader.readLine();
                Log.e("resp kd",""+response);
                return sResponse;




            } catch (Exception e) {
                // Any failure, network or encoding, returns null. onPostExecute then fails to
                // parse it and shows the "not uploaded" toast.
                Log.e("err kd",""+e.toString());
                return null;

            }


        }

        @Override
        protected void onPostExecute(String sResponse) {

            Log.e("result",""+sResponse);
            this.dialog.dismiss();

            try
            {
                // The "Image uploaded" toast appears as soon as the reply parses as JSON, before
                // the type-specific keys are checked; a missing key in a branch below only prints
                // its JSONException.
                JSONObject lndObj = new JSONObject(sResponse);
                Toast.makeText( getApplicationContext(),"Image uploaded",Toast.LENGTH_LONG).show();


                // The delivery ticket reply gives "bol_url" and "img_url". The thumbnail and URL
                // text use img_url, and the result bundle carries both under the keys the delivery
                // result screen reads.
                if (strtype.contentEquals("deliver_weight")){
                    try
                    {
                        String url = lndObj.getString("bol_url");
                        String img_url = lndObj.getString("img_url");

                        Bundle bundle = new Bundle();
                        bundle.putString("del_url_img", url);
                        bundle.putString("del_url_jpg",img_url);
                        bundle.putString("status", "done");
                        PicassoTrustAll.getInstance(context)
                                .load(img_url + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(delimgtick);
                        delimgtick.setVisibility(View.VISIBLE);
                        txtdeliverupurl.setText(img_url);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(bundle);
                        setResult(RESULT_OK,returnIntent);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (strtype.contentEquals("picture_weight")){

                    try
                    {
                        String url = lndObj.getString("bol_url");
                        String img_url = lndObj.getString("img_url");

                        Bundle bundle = new Bundle();
                        bundle.putString("bol_url_wgt", url);
                        bundle.putString("b_url", img_url);
                        bundle.putString("status", "done");

                        // bol_url keeps the pickup ticket's URL, while the thumbnail and
                        // txtpickupurl use img_url. An empty img_url hides the view but leaves the
                        // old URL text.
                        bol_url = lndObj.getString("bol_url");
                        if (img_url!=null){
                            if (img_url.length()>0){
                                imgtick.setVisibility(View.VISIBLE);
                                txtpickupurl.setText(img_url+"");

                            }else {
                                imgtick.setVisibility(View.GONE);
                            }
                        }
                        PicassoTrustAll.getInstance(context)
                                .load(img_url + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(imgtick);


                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(bundle);
                        setResult(RESULT_OK,returnIntent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (strtype.contentEquals("upload_bol")){

                    try
                    {
                        // The BOL reply uses "im_url" for the image. Both "bol_urlimg" and
                        // "ikkurl" carry it in the result bundle, and pic_url fills the two
                        // picture keys.
                        String url =lndObj.getString("bol_url");
                        String imurl =lndObj.getString("im_url");

                        Bundle bundle = new Bundle();
                        bundle.putString("bol_url", url );
                        bundle.putString("bol_urlimg", imurl);
                        bundle.putString("ikkurl", imurl);
                        bundle.putString("bol_purl", pic_url);
                        bundle.putString("picture_url", pic_url);
                        bundle.putString("status", "done");

                        if(imurl!=null) {
                            if (imurl.length()>0) {
                                imgbol.setVisibility(View.VISIBLE);
                                txtbolurl.setText(imurl+"");
                            }else{
                                imgbol.setVisibility(View.GONE);
                            }
                        }

                        PicassoTrustAll.getInstance(context)
                                .load(imurl + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(imgbol);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(bundle);
                        setResult(RESULT_OK,returnIntent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else if (strtype.contentEquals("upload_image")){

                    try
                    {
                        // The extra-picture reply gives "bol_url" and "bol_urlpic". The local
                        // bolurl declared here hides the activity field, so the field is left
                        // unchanged.
                        String bolurl = lndObj.getString("bol_url");
                        String bolurlpic =lndObj.getString("bol_urlpic");

                        Bundle bundle = new Bundle();
                        bundle.putString("picture_url", bolurl);
                        bundle.putString("picture_urlimg", bolurlpic);
                        bundle.putString("status", "done");

                        PicassoTrustAll.getInstance(context)
                                .load(bolurlpic + "?.time();")
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                                .error(R.mipmap.whitekt).into(imgmoreimage);



                        imgmoreimage.setVisibility(View.VISIBLE);
                        txtmoreurl.setText(bolurlpic+"");

                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(bundle);
                        setResult(RESULT_OK,returnIntent);

                    } catch ( JSONException e ) {
                        e.printStackTrace( );
                    }

                }

            }
            catch( Exception e )
            {
                // Reached when the reply is not a JSON object or is null; the views keep their
                // previous images.
                Toast.makeText( getApplicationContext(),"Image not uploaded, please try again",Toast.LENGTH_LONG).show();
            }
        }
    }

}
