/*
 * Shows one freight ticket of a dispatch and lets the driver edit its pickup and delivery weights,
 * commodity, description and note. It also collects carrier and consignee signatures and adds,
 * replaces or deletes ticket photos. onCreate reads ids and image URLs from the launching Intent,
 * wires the handlers and calls freightNumDispatch, whose JSON reply showTicket spreads over the
 * views and the route list. Photos go through takeipicture, onActivityResult, decodeFile and
 * uploadweightticket; the photo type picked in takeipicture is kept in strtype and chooses the
 * slot an upload or delete updates. Every network call goes through WebServices and reuses the one
 * ProgressDialog field.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.app.Activity;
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
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.welnodor.dispatch_trucksoft.multiused.Preference;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves every registered view, telling them apart by view id. The
 * OnGroupExpandListener half is hooked to the route list in setListener after showTicket has
 * filled it.
 */
public class FreightNumDispatch extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Display fields of the ticket; showTicket writes them from the server reply, and the edit
     * handlers in onClick overwrite commodity, description, note and the two weights locally after
     * a submit.
     */
    TextView freight_num, truck_num,txttondeliver,
            name, addrs_carrier, addrs_consignee, by_carrier, by_consignee, driver_carrier, cmnt_carrier, cmnt_consignee;
    /**
     * sign_carrier_button and sign_consignee_button open the signature screen; they are hidden
     * once a signature URL exists, either from showTicket or from a signature result.
     */
    TextView date, sign_carrier_button, sign_consignee_button;
    /**
     * weight holds the pickup weight and weight_deliver the delivery weight; the cancel and submit
     * handlers parse these texts as doubles to recompute the tons labels.
     */
    TextView dispatch_no, our_ref, cust_ref, acct_of, order, vehicle_type, origin, commodity, description, pieces, total, weight, note, weight_deliver;
    /**
     * Tappable labels shown in place of the pickup and delivery ticket thumbnails when no image
     * URL exists for that slot.
     */
    TextView txtwgticket,deltxtwgticket;
    /**
     * signCarrier and signConsignee show signature images; imgbol is the BOL slot and imgmoreimage
     * the extra-picture slot. A tap on a slot opens its URL in a viewer, and a long press opens
     * the photo chooser.
     */
    ImageView signCarrier, signConsignee,imgbol,imgmoreimage;
    /**
     * Containers whose visibility the code toggles: the weight, commodity, note and description
     * editor rows, and the rows for account-of, origin and customer reference that are hidden when
     * the server sends no value.
     */
    LinearLayout signCarrierLayout, signConsigneeLayout, mLinearLayout, labeltxt, lact, lorgin, linwgt1,linwgt2,lincombo,linnote,lindesc;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them. WEIGHT_TICKET
     * and UPLOAD_BOL are also passed to checkPermission and requestForPermission as codes.
     */
    public static final int SIGNATURE_ACTIVITY_CARRIER = 1;
    public static final int SIGNATURE_ACTIVITY_CONSIGNEE = 2;
    public static final int WEIGHT_TICKET = 3;
    public static final int UPLOAD_BOL=4;
    public static final int UPLOAD_PICTURE=5;
    public static final int MORE_PICTURE=6;
    public static final int WEIGHT_TICKET_DELIVERY=7;
    /**
     * delimgtick is the delivery weight-ticket thumbnail; imgadd starts UploadImage_sb for an
     * extra picture, whose result adds a new thumbnail to lytLayout.
     */
    private ImageView delimgtick,imgadd,imgboll;

    /**
     * Set only by deleteImage from GPSTracker; their string forms lat and lon are sent with image
     * uploads and deletes.
     */
    double latitude;
    double longitude;
    int pos;

    /**
     * driver_id comes from the "ID" extra; dispatid from "dispatchid"; dsp_detailid from
     * "detailid" and is the id sent with uploads. statustxt starts empty so the status check in
     * onCreate is skipped when no "Status_text" extra is passed.
     */
    String driver_id, dispatid,del_pdf,del_jpg,
            statustxt = "",dsp_detailid;

    /**
     * Shared by every network method: each one replaces this field with a new ProgressDialog, and
     * the callbacks dismiss whatever dialog the field holds when they run.
     */
    ProgressDialog dialog;
    /**
     * Preference store; onCreate writes the detail id under DISPATCH_ID_NEW, and the delete option
     * in takeipicture reads it back.
     */
    Preference pref;
    String compcode, compname;
    Font_manager_dispatch font_manager;
    TextView txt_comp,helpline;
    ImageView imgtick;
    /**
     * Static, so these two are shared by all instances of this activity; findViewById rebinds the
     * list view and showTicket replaces the adapter.
     */
    private static ExpandableListAdapter adapter;
    private static ExpandableListView mExpandableListView;

    Context context;

    /**
     * Created anew in each deleteImage call to read the current position.
     */
    GPSTracker gps;
    /**
     * Route rows built by showTicket from "route_info"; showTicket appends to this list and does
     * not clear it, so a second reply would add rows after the first ones.
     */
    ArrayList<ViewDispatchBean> mViewDispatchList;
    ViewDispatchBean mBeans;
    /**
     * detailid is filled from the server reply in showTicket and sent by the weight, commodity,
     * description, note and delete calls; lat and lon are the coordinates from deleteImage.
     */
    String lat,lon,detailid;
    /**
     * Base64 text of the last picture compressed by decodeFile, passed straight to
     * uploadweightticket.
     */
    String updatedStringimage;
    /**
     * Picasso.with is static, so the calls made through this field resolve on the declared type
     * and do not read the field's value.
     */
    Picasso picasso;
    /**
     * The txt*url views hold the current image URL of each slot; the viewer opens that text, and
     * the delete option only sends a request when the matching text is non-empty.
     */
    private TextView txt_bol,txt_bolurl,txtbolurl,txtdeliverupurl,txtmoreurl,txtpickupurl,txtmorecall;
    /**
     * JPEG bytes of the last decoded picture, kept after encoding to Base64.
     */
    private byte[] image;
    /**
     * MediaStore row created by the camera option in takeipicture; the camera writes the photo
     * there, and onActivityResult reads it back when the result carries no Intent.
     */
    private Uri fileUri;
    LocationManager locationManager;
    /**
     * Result of CheckGpsStatus; every handler that needs location calls CheckGpsStatus right
     * before reading this flag, so it reflects the current provider state.
     */
    boolean GpsStatus;

    /**
     * lytLayout is the row that holds one inflated add_views thumbnail per extra image.
     */
    private LinearLayout lytLayout;
    /**
     * Extra-image entries in the form url>>id; filled from the Intent, replaced by "img_history"
     * in showTicket, and shortened by the delete badges so the count sent to deleteImage matches
     * the thumbnails left.
     */
    private ArrayList<String> imgarraylist;

    //for Edit text
    private TextView txt_ton,txt_ton_deliver;
    /**
     * Inline editors for the two weights, commodity, description and note; each one is shown in
     * place of its display TextView while editing.
     */
    private EditText edtweight,edtweight_deliver,edtcombo,edtdesc,edtnote;
    /**
     * Each editor has an edit button that opens it, a submit button that saves and sends, and a
     * cancel button that restores the display view.
     */
    private Button btnwgt,btncancel,btncancel_deliver,btndesccancel,
            btnedtweight,btnedtweight_deliver,btnwgt_deliver,btncomboedt,
            btndescedt,btndescsubmit,btnnotecancel,btnnoteedt,btnnotesubmit;

    //Freight Ticket
    private String new_frtid;
    /**
     * Request codes of the image chooser: PICK_Camera_IMAGE for the camera and RESULT_LOAD_IMAGE
     * for the gallery, distinct from the codes 1 to 7 above.
     */
    public static final int MEDIA_TYPE_IMAGE = 9;
    private static final int PICK_Camera_IMAGE = 8;
    /**
     * Output of decodeFile: the sampled, scaled and EXIF-rotated picture that is compressed for
     * upload.
     */
    private Bitmap bitmap;
    /**
     * Local path of the chosen picture, resolved in onActivityResult from the media store or from
     * the Uri path.
     */
    String filePath = "";

    private static final int RESULT_LOAD_IMAGE = 10;
    /**
     * Initial BOL and extra-picture URLs from the Intent, loaded into imgbol and imgmoreimage
     * before the server reply arrives.
     */
    private String img_bol,img_pic;
    /**
     * strtype is the slot chosen in takeipicture: "picture_weight", "deliver_weight", "upload_bol"
     * or "upload_image". decodeFile uploads to it and the delete option and deleteweightimage act
     * on it.
     */
    private String bol_url,strtype,strimagetype,pic_url;

    /**
     * bolurl is handed to the consignee signature screen and updated from signature, BOL and
     * server results. dispatch_id is read from the same "ID" extra as driver_id and sent as the
     * dispatch id of uploads.
     */
    private String bolurl,dispatch_id;
    /**
     * "1" disables both signature buttons in onCreate; any other value, including this default,
     * leaves them enabled.
     */
    private String r_assign="0";

    /**
     * Id of the newest extra image; passed to UploadImage_sb and replaced by the server reply and
     * by each MORE_PICTURE result.
     */
    private String lastid = "0";
    private String s_bolUrl, s_picUrl;
    private String s_id;

    /**
     * Text built by showTicket under each signature: the signing date followed by a newline and
     * the address.
     */
    String addrs_con = "", addrs_crr = "";


    /**
     * Order matters: setContentView inflates the layout and findViewById binds every field before
     * anything touches a view. After that the Intent extras are read and the handlers are wired,
     * and only then is the first request sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freight_num_dispatch);
        findViewById();

        context = this;
        font_manager = new Font_manager_dispatch();
        Intent intent = getIntent();
        getSupportActionBar().hide();
        // driver_id and dispatch_id are both read from the "ID" extra, so they hold the same
        // value.
        driver_id = intent.getStringExtra("ID");
        dispatch_id = intent.getStringExtra("ID");
        pref = Preference.getInstance(context);
        compcode = pref.getString(Constant.COMPANY_CODE);
        compname = pref.getString(Constant.COMPANY_NAME);
        txt_comp.setText(compname);

        // Without a "dispatchid" extra, dispatid and bolurl stay null; the consignee handler then
        // leaves them out of its Intent, and the first request is sent with a null dispatid.
        if (intent.hasExtra("dispatchid")) {
            dispatid = intent.getStringExtra("dispatchid");
            bolurl = intent.getStringExtra("bol_url");
        }
        if (intent.hasExtra("r_assign")) {
            r_assign = intent.getStringExtra("r_assign");
        }
        dsp_detailid = intent.getStringExtra("detailid");
        // Stored as ""+dsp_detailid, so a missing extra is saved as the text "null". The delete
        // option in takeipicture sends this stored value.
        pref.putString(Constant.DISPATCH_ID_NEW,""+dsp_detailid);
        lastid = intent.getStringExtra("lastid");
        s_picUrl = intent.getStringExtra("bol_purl");
        imgarraylist = new ArrayList<>();
        // Replaces the empty list only when the extra exists; getSerializableExtra is cast
        // unchecked, so a missing extra keeps the empty list created just above.
        if (intent.hasExtra("imgurl")) {
            imgarraylist = (ArrayList<String>) intent.getSerializableExtra("imgurl");
        }
        img_bol = intent.getStringExtra("ikkurl");
        img_pic = intent.getStringExtra("picture_urlimg");
        new_frtid = intent.getStringExtra("new_frtid");

        // The fixed suffix "?.time();" is appended to every image URL in this class. With
        // MemoryPolicy and NetworkPolicy NO_CACHE, Picasso neither reads nor stores the image in
        // its memory cache and skips the HTTP cache. The placeholder shows while loading and
        // whitekt on error, as with a null URL extra.
        picasso.with(context).load(img_bol + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgbol);
        picasso.with(context).load(img_pic + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgmoreimage);

        if (intent.hasExtra("Status_text")) {
            statustxt = intent.getStringExtra("Status_text");
        }

        // r_assign "1" turns both signature buttons off with setClickable and setEnabled; any
        // other value turns them on.
        if (r_assign.contentEquals("1")) {

            sign_carrier_button.setClickable(false);
            sign_carrier_button.setEnabled(false);

            sign_consignee_button.setClickable(false);
            sign_consignee_button.setEnabled(false);

        } else {
            sign_carrier_button.setClickable(true);
            sign_carrier_button.setEnabled(true);

            sign_consignee_button.setClickable(true);
            sign_consignee_button.setEnabled(true);

        }

        mViewDispatchList = new ArrayList<>();

        // Null removes the default expand arrow from the route list's groups.
        mExpandableListView.setGroupIndicator(null);

        // Only these views are given this activity as listener here; onClick then chooses the
        // action by view id.
        sign_carrier_button.setOnClickListener(this);
        sign_consignee_button.setOnClickListener(this);

        txtwgticket.setOnClickListener(this);
        deltxtwgticket.setOnClickListener(this);

        btnwgt.setOnClickListener(this);
        btnedtweight.setOnClickListener(this);
        btnwgt_deliver.setOnClickListener(this);
        btnedtweight_deliver.setOnClickListener(this);
        btncancel.setOnClickListener(this);
        btncancel_deliver.setOnClickListener(this);

        imgadd.setOnClickListener(this);
        txt_bol.setOnClickListener(this);
        txtmorecall.setOnClickListener(this);

        // The watchers keep the tons labels in step with what is typed into the weight boxes.
        edtweight.addTextChangedListener(weightWatcher);
        edtweight_deliver.addTextChangedListener(deliverWatcher);
        // For a delivered or completed ticket, the pickup-weight editor and its buttons are hidden
        // and only the weight text stays. Both capitalisations are matched exactly; mixed case
        // such as "delivered" is not. Delivery-weight controls are left as they are.
        if(statustxt!=null && statustxt.length()>0 )
        {
            if(statustxt.contentEquals("Delivered") || statustxt.contentEquals("Completed")
                    || statustxt.contentEquals("DELIVERED")|| statustxt.contentEquals("COMPLETED"))
            {
                btnwgt.setVisibility(View.GONE);
                linwgt1.setVisibility(View.GONE);
                edtweight.setVisibility(View.GONE);
                linwgt2.setVisibility(View.GONE);
                btnedtweight.setVisibility(View.GONE);
                weight.setVisibility(View.VISIBLE);
                btncancel.setVisibility(View.GONE);
            }
        }

        /***Gps Check****/
        CheckGpsStatus();

        // From API 23 the WEIGHT_TICKET code is checked first; UPLOAD_BOL is checked or requested
        // only once that check passes, so a single launch requests at most one of the two.
        if (Build.VERSION.SDK_INT >= 23) {

            if (checkPermission(WEIGHT_TICKET)) {
                if (!checkPermission(UPLOAD_BOL)) {
                    requestForPermission(UPLOAD_BOL);
                }
            } else {
                requestForPermission(WEIGHT_TICKET);
            }
        }

        // First load of the ticket; showTicket fills the screen when the JSON reply arrives.
        freightNumDispatch(driver_id, dispatid ,dsp_detailid);

        // Both SDK branches start the same ACTION_CALL Intent.
        helpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int versionsdk = Build.VERSION.SDK_INT;

                // Any exception is swallowed, for example the SecurityException ACTION_CALL raises
                // without the CALL_PHONE permission, so a failed tap just does nothing.
                try {
                    if (versionsdk >= 23) {

                        startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:+1-555-555-0100")));

                    } else {

                        startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:+1-555-555-0100")));
                    }
                }catch (Exception e)
                {

                }
            }
        });

        // Tap opens the current pickup weight-ticket URL from txtpickupurl in Image_view_bol; the
        // long press below reopens the chooser for the same slot so the image can be replaced or
        // deleted.
        imgtick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FreightNumDispatch.this,Image_view_bol.class);
                intent.putExtra("img_url",""+txtpickupurl.getText().toString());
                startActivity(intent);
            }
        });

        imgtick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                takeipicture("picture_weight");
                return true;
            }
        });

        // Same pair of gestures for the delivery slot, reading its URL from txtdeliverupurl and
        // using type "deliver_weight".
        delimgtick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FreightNumDispatch.this,Image_view_bol.class);
                intent.putExtra("img_url",""+txtdeliverupurl.getText().toString());
                startActivity(intent);
            }
        });

        delimgtick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                takeipicture("deliver_weight");
                return true;
            }
        });

        // Same pair for the BOL slot, whose URL is kept in txtbolurl and whose type is
        // "upload_bol".
        imgbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FreightNumDispatch.this,Image_view_bol.class);
                intent.putExtra("img_url",""+txtbolurl.getText().toString());
                startActivity(intent);
            }
        });

        imgbol.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                takeipicture("upload_bol");
                return true;
            }
        });

        // Same pair for the extra-picture slot, whose URL is kept in txtmoreurl and whose type is
        // "upload_image".
        imgmoreimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FreightNumDispatch.this,Image_view_bol.class);
                intent.putExtra("img_url",""+txtmoreurl.getText().toString());
                startActivity(intent);
            }
        });

        imgmoreimage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                takeipicture("upload_image");
                return true;
            }
        });


    }

    /**
     * Dispatches every registered click by view id. Location-dependent actions first refresh
     * GpsStatus and show the GPS dialog instead of acting when GPS is off. Editor actions swap the
     * display TextView and its EditText, and submit actions also send the new value.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Adding an extra picture needs GPS on and, from API 23, the UPLOAD_BOL permission
            // check to pass; otherwise the permission is requested and nothing starts.
            case R.id.addplus:
                CheckGpsStatus();
                if (!GpsStatus) {
                    turnGPSOn();
                } else {

                    if (Build.VERSION.SDK_INT >= 23) {

                        if (checkPermission(UPLOAD_BOL)) {
                            // UploadImage_sb gets dispatid, driver_id, bol 0, the detail id and
                            // the current lastid; its MORE_PICTURE result adds a thumbnail in
                            // onActivityResult.
                            Intent uploadpic = new Intent(FreightNumDispatch.this, UploadImage_sb.class);
                            uploadpic.putExtra("ID", dispatid);
                            uploadpic.putExtra("FID", driver_id);
                            uploadpic.putExtra("bol", 0);
                            uploadpic.putExtra("detailid", dsp_detailid);
                            uploadpic.putExtra("lastid", "" + lastid);
                            startActivityForResult(uploadpic, MORE_PICTURE);
                        } else {
                            requestForPermission(UPLOAD_BOL);
                        }

                    } else {
                        Intent uploadpic = new Intent(FreightNumDispatch.this, UploadImage_sb.class);
                        uploadpic.putExtra("ID", dispatid);
                        uploadpic.putExtra("FID", driver_id);
                        uploadpic.putExtra("bol", 0);
                        uploadpic.putExtra("detailid", dsp_detailid);
                        uploadpic.putExtra("lastid", "" + lastid);
                        startActivityForResult(uploadpic, MORE_PICTURE);
                    }
                }
                break;
            // Cancelling the pickup-weight edit closes the editor without sending anything and
            // recomputes the tons label from the weight still shown.
            case R.id.bncancel:
                btnwgt.setVisibility(View.GONE);
                linwgt1.setVisibility(View.GONE);
                edtweight.setVisibility(View.GONE);
                btnedtweight.setVisibility(View.VISIBLE);
                weight.setVisibility(View.VISIBLE);
                btncancel.setVisibility(View.GONE);
                // The watcher is detached while the box is cleared, so the clearing does not fire
                // it, and is reattached afterwards.
                edtweight.removeTextChangedListener(weightWatcher);

                edtweight.setText("");
                Double ton=0.0;
                Double weightval =0.0;
                // The shown weight came from showTicket or from an earlier submit, as in
                // "45000.0"; an empty text leaves weightval at 0.0.
                String s_wg=weight.getText().toString().trim();
                if(s_wg!=null && s_wg.length()>0)
                {
                    weightval=Double.parseDouble(s_wg);
                }

                // Tons are weight/2000 shown with two decimals: 45000 gives 22.5 and "22.50". A
                // zero or negative weight blanks the label. String.format uses the default locale,
                // so the decimal mark can be a comma.
                if(weightval>0.0)
                {
                    ton=weightval/2000;
                }

                if(ton>0.0)
                {
                    txt_ton.setText(String.format("%.2f", ton));
                }
                else
                {
                    txt_ton.setText("");
                }

                edtweight.addTextChangedListener(weightWatcher);
                break;
            // Delivery-weight cancel does the same with weight_deliver and txt_ton_deliver; the
            // watcher is only detached later, around the clearing of the box.
            case R.id.bncancel_deliver:

                btnwgt_deliver.setVisibility(View.GONE);
                linwgt2.setVisibility(View.GONE);
                edtweight_deliver.setVisibility(View.GONE);
                btnedtweight_deliver.setVisibility(View.VISIBLE);
                weight_deliver.setVisibility(View.VISIBLE);
                btncancel_deliver.setVisibility(View.GONE);
                Double weightval_deliver=0.0;
                String  s_wg_deliver= weight_deliver.getText().toString().trim();

                if(s_wg_deliver!=null && s_wg_deliver.length()>0)
                {
                    weightval_deliver=Double.parseDouble(s_wg_deliver);
                }

                Double ton_deliver=0.0;
                if(weightval_deliver>0.0)
                {
                    ton_deliver=weightval_deliver/2000;


                }

                if(ton_deliver>0.0)
                {
                    txt_ton_deliver.setText(String.format("%.2f",ton_deliver));
                }
                else
                {
                    txt_ton_deliver.setText("");
                }

                edtweight_deliver.removeTextChangedListener(deliverWatcher);
                edtweight_deliver.setText("");
                edtweight_deliver.addTextChangedListener(deliverWatcher);
                break;
            // Opening the editor copies the shown weight into the box; that setText fires
            // weightWatcher, which recomputes txt_ton from the copied text.
            case R.id.bnedttwgt:
                btnwgt.setVisibility(View.VISIBLE);
                linwgt1.setVisibility(View.VISIBLE);
                edtweight.setVisibility(View.VISIBLE);
                edtweight.setText(weight.getText().toString());
                btnedtweight.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
                btncancel.setVisibility(View.VISIBLE);
                break;
            // Opening the delivery-weight editor works the same way and fires deliverWatcher
            // through its setText.
            case R.id.bnedttwgt_deliver:
                btnwgt_deliver.setVisibility(View.VISIBLE);
                edtweight_deliver.setVisibility(View.VISIBLE);
                edtweight_deliver.setText(weight_deliver.getText().toString());
                btnedtweight_deliver.setVisibility(View.GONE);
                linwgt2.setVisibility(View.VISIBLE);
                weight_deliver.setVisibility(View.GONE);
                btncancel_deliver.setVisibility(View.VISIBLE);
                break;
            // Submitting the pickup weight converts the typed text with weightOf and acts only on
            // a result above 0.0. An empty box or a value of 0.0 or below leaves the editor open
            // and sends nothing.
            case R.id.bntwgt:
                pref.getString(Constant.COMPANY_CODE);
                String w=    edtweight.getText().toString().trim();
                Double total_w= 0.0;
                if(w!=null && w.length()>0) {
                    total_w=weightOf(w);
                }


                if(total_w>0.0)
                {
                    // ""+total_w prints the Double, so 45000 becomes "45000.0", which the cancel
                    // handler can parse back.
                    weight.setText(""+total_w);

                    Double ton_fwg = 0.0;

                    if(total_w>0.0)
                    {
                        ton_fwg=total_w/2000;
                    }

                    if (ton_fwg>0.0)
                    {
                        txt_ton.setText(String.format("%.2f", ton_fwg));
                    }
                    else {
                        txt_ton.setText("");
                    }


                    // The server gets the trimmed text as typed, not total_w, together with
                    // detailid from the last reply.
                    addweight(driver_id, edtweight.getText().toString().trim(), detailid);

                    // Detached so clearing the box does not fire the watcher and blank the tons
                    // label just set.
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
            // Delivery-weight submit follows the same rule: the converted value must be above 0.0,
            // or nothing is sent and the editor stays open.
            case R.id.bntwgt_deliver:
                Double total_deliver=0.0;
                String  s_wg_delievr= edtweight_deliver.getText().toString().trim();
                if(s_wg_delievr!=null && s_wg_delievr.length()>0)
                {
                    total_deliver=weightOf(s_wg_delievr);
                }
                Double ton_fwgdel = 0.0;


                if(total_deliver >0.0)
                {
                    // Here the request is sent before the display is updated, and the raw typed
                    // text is sent, as in the pickup case.
                    addweight_deliver(driver_id, edtweight_deliver.getText().toString().trim(), detailid);
                    weight_deliver.setText("" + total_deliver);

                    if(total_deliver>0.0)
                    {
                        ton_fwgdel=total_deliver/2000;
                    }

                    if (ton_fwgdel>0.0)
                    {
                        txt_ton_deliver.setText(String.format("%.2f", ton_fwgdel));
                    }
                    else
                    {txt_ton_deliver.setText("");}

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
            // Commodity, description and note share one pattern: edit hides the text and shows a
            // prefilled box, submit copies the box back and sends it, and cancel restores the view
            // without sending.
            case R.id.btncommo:
                commodity.setVisibility(View.GONE);
                edtcombo.setVisibility(View.VISIBLE);
                edtcombo.setText(commodity.getText().toString());
                lincombo.setVisibility(View.VISIBLE);
                btncomboedt.setVisibility(View.GONE);
                break;
            case R.id.bntsubmitcombo:
                commodity.setText(edtcombo.getText().toString());
                commodity.setVisibility(View.VISIBLE);
                edtcombo.setVisibility(View.GONE);
                lincombo.setVisibility(View.GONE);
                btncomboedt.setVisibility(View.VISIBLE);
                // edtcombo is not cleared on submit, so it still holds the text just copied to
                // commodity when it is sent.
                addcommodity(driver_id, edtcombo.getText().toString().trim(), detailid);
                break;
            case R.id.btncancelcombo:
                commodity.setVisibility(View.VISIBLE);
                edtcombo.setVisibility(View.GONE);
                lincombo.setVisibility(View.GONE);
                btncomboedt.setVisibility(View.VISIBLE);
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
                // The description is sent with detailid, the value from the server reply, not
                // dsp_detailid from the Intent.
                adddesc(driver_id, edtdesc.getText().toString().trim(), detailid);
                break;
            case R.id.btncanceldesc:
                description.setVisibility(View.VISIBLE);
                edtdesc.setVisibility(View.GONE);
                lindesc.setVisibility(View.GONE);
                btndescedt.setVisibility(View.VISIBLE);
                break;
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
                // The note is sent the same way, as the trimmed box text with driver_id and
                // detailid.
                addnote(driver_id, edtnote.getText().toString().trim(), detailid);
                break;
            case R.id.btncancelnote:
                note.setVisibility(View.VISIBLE);
                edtnote.setVisibility(View.GONE);
                linnote.setVisibility(View.GONE);
                btnnoteedt.setVisibility(View.VISIBLE);
                break;
            // The back icon does what onBackPressed does: it returns to
            // Dispatchinsideview_activity with dispatid and finishes this screen.
            case R.id.freight_dispatch_iv_back:
                Intent i = new Intent(FreightNumDispatch.this, Dispatchinsideview_activity.class);
                i.putExtra("ID", dispatid);
                startActivity(i);
                finish();
                break;


            // Carrier signing needs GPS on. CaptureSignature_sb gets the detail id, dispatch id,
            // tag "carrier", the shown freight number and class "dispatch_details"; its result
            // fills the carrier block in onActivityResult.
            case R.id.freight_dispatch_tv_signCarrierButton:
                CheckGpsStatus();
                if (!GpsStatus) {
                    turnGPSOn();
                } else
                {
                    Intent carrier = new Intent(FreightNumDispatch.this, CaptureSignature_sb.class);
                    carrier.putExtra("detailid", dsp_detailid);
                    carrier.putExtra("dispatchid", dispatid);
                    carrier.putExtra("tag", "carrier");
                    carrier.putExtra("id", freight_num.getText().toString().trim());
                    carrier.putExtra("class", "dispatch_details");
                    startActivityForResult(carrier, SIGNATURE_ACTIVITY_CARRIER);
                }
                break;
            // Consignee signing passes the same data with tag "consignee".
            case R.id.freight_dispatch_tv_signConsigneeButton:
                CheckGpsStatus();
                if (!GpsStatus) {
                    turnGPSOn();
                } else
                {
                    Intent consignee = new Intent(FreightNumDispatch.this, CaptureSignature_sb.class);
                    consignee.putExtra("tag", "consignee");
                    consignee.putExtra("detailid", dsp_detailid);
                    consignee.putExtra("id", freight_num.getText().toString().trim());
                    consignee.putExtra("class", "dispatch_details");
                    // dispatid and bolurl are added only for a non-empty dispatid, so the
                    // signature screen gets no "bol_url" when the ticket was opened without one.
                    if (dispatid != null && dispatid.length() > 0) {
                        consignee.putExtra("dispatchid", dispatid);
                        consignee.putExtra("bol_url", bolurl);
                    }
                    startActivityForResult(consignee, SIGNATURE_ACTIVITY_CONSIGNEE);
                }
                break;

            // The pickup ticket photo needs GPS on and, from API 23, a passing UPLOAD_BOL check;
            // then the chooser opens with type "picture_weight".
            case R.id.txtwticket:
                CheckGpsStatus();
                if (!GpsStatus) {
                    turnGPSOn();
                } else {

                    if (Build.VERSION.SDK_INT >= 23) {

                        if (checkPermission(UPLOAD_BOL)) {
                            takeipicture("picture_weight");

                        } else {
                            requestForPermission(UPLOAD_BOL);
                        }
                    } else {
                        takeipicture("picture_weight");
                    }
                }
                break;
            // The delivery ticket photo is gated the same way and uses type "deliver_weight".
            case R.id.txtdelwticket:
                CheckGpsStatus();
                if (!GpsStatus) {
                    turnGPSOn();
                } else {

                    if (Build.VERSION.SDK_INT >= 23) {

                        if (checkPermission(UPLOAD_BOL)) {
                            takeipicture("deliver_weight");

                        } else {
                            requestForPermission(UPLOAD_BOL);
                        }
                    } else {
                        takeipicture("deliver_weight");
                    }
                }
                break;
            // The BOL label opens the chooser directly, with no GPS or permission check.
            case R.id.txtbolopt:
                takeipicture("upload_bol");
                break;
            // The extra-picture label is gated like the ticket photos and uses type
            // "upload_image".
            case R.id.btnimg:
                CheckGpsStatus();
                if (!GpsStatus) {
                    turnGPSOn();
                } else {

                    if (Build.VERSION.SDK_INT >= 23) {

                        if (checkPermission(UPLOAD_BOL)) {
                            takeipicture("upload_image");

                        } else {
                            requestForPermission(UPLOAD_BOL);
                        }

                    } else {
                        takeipicture("upload_image");
                    }
                }
                break;

        }

    }

    /**
     * Attach Textwatcher for weight val to tons.
     */
    TextWatcher weightWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Recomputes the tons label on each keystroke from the whole box text: typing "4000" gives
        // 2.00, and an empty or zero value blanks the label.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Double ton = 0.0;
            String s_weight = edtweight.getText().toString().trim();
            Double weightval=0.0;
            if(s_weight!=null && s_weight.length()>0)
            {
                weightval=weightOf(s_weight);
            }


            if(weightval>0.0) {
                 ton=weightval/2000;
            }
            if(ton>0.0)
            {
                txt_ton.setText(String.format("%.2f", ton));
            }
            else {
                txt_ton.setText("");
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Attach Textwatcher for deliveryy weight val to tons.
     */
    TextWatcher deliverWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // The same live conversion for the delivery box, writing to txt_ton_deliver.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String s_weight_deliver = edtweight_deliver.getText().toString().trim();
            Double weightval_deliver=0.0;
            if(s_weight_deliver!=null && s_weight_deliver.length()>0)
            {
                weightval_deliver=weightOf(s_weight_deliver);
            }
            Double tonval_dlv = 0.0;

            if (weightval_deliver>0.0) {
                 tonval_dlv=weightval_deliver/2000;
            }

            if(tonval_dlv>0.0)
            {
                txt_ton_deliver.setText(String.format("%.2f", tonval_dlv));
            }
            else {
                txt_ton_deliver.setText("");
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };



    /**
     * Binds every view field by id. It overloads the framework findViewById, takes no arguments,
     * and must run after setContentView; onCreate calls it before any field is used.
     */
    private void findViewById() {
        imgmoreimage =(ImageView)findViewById(R.id.imgmoreimgview);
        txtmoreurl =(TextView)findViewById(R.id.txturl_moreimg);

        txtdeliverupurl =(TextView)findViewById(R.id.txturl_deliver);
        // txtbolurl and, at the end of this method, txt_bolurl are bound to the same view id, so
        // both read the same URL text.
        txtbolurl=(TextView)findViewById(R.id.txturl_bol);
        txt_comp = (TextView) findViewById(R.id.txt_frt);
        lact = (LinearLayout) findViewById(R.id.lact);
        lorgin = (LinearLayout) findViewById(R.id.lorgin);
        linwgt1 = (LinearLayout) findViewById(R.id.linweight1);
        linwgt2 = (LinearLayout) findViewById(R.id.linwgt2);
        lincombo = (LinearLayout) findViewById(R.id.lincombo);
        linnote = (LinearLayout) findViewById(R.id.linnote);
        lindesc = (LinearLayout) findViewById(R.id.lindesc);


        txtwgticket = (TextView) findViewById(R.id.txtwticket);
        imgtick=(ImageView) findViewById(R.id.tt);
        imgbol=(ImageView)findViewById(R.id.imgbolview);
        deltxtwgticket = (TextView) findViewById(R.id.txtdelwticket);

        driver_carrier = (TextView) findViewById(R.id.freight_dispatch_tv_driverCarrier);
        cmnt_carrier = (TextView) findViewById(R.id.freight_dispatch_tv_commentCarrier);
        cmnt_consignee = (TextView) findViewById(R.id.freight_dispatch_tv_commentConsignee);

        // Assigns the static list view, so the newest activity's list replaces any earlier one.
        mExpandableListView = (ExpandableListView) findViewById(R.id.freight_dispatch_el_routeInfo);

        signCarrierLayout = (LinearLayout) findViewById(R.id.freight_dispatch_ll_signCarrierLayout);
        signConsigneeLayout = (LinearLayout) findViewById(R.id.freight_dispatch_ll_signConsigneeLayout);
        signCarrier = (ImageView) findViewById(R.id.freight_dispatch_iv_signCarrier);
        signConsignee = (ImageView) findViewById(R.id.freight_dispatch_iv_signConsignee);
        sign_carrier_button = (TextView) findViewById(R.id.freight_dispatch_tv_signCarrierButton);
        sign_consignee_button = (TextView) findViewById(R.id.freight_dispatch_tv_signConsigneeButton);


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
        edtweight=(EditText)findViewById(R.id.edt_freight_dispatch_tv_weight);

        total = (TextView) findViewById(R.id.freight_dispatch_tv_total);
        note = (TextView) findViewById(R.id.freight_dispatch_tv_note);
        by_carrier = (TextView) findViewById(R.id.freight_dispatch_tv_byCarrier);
        truck_num = (TextView) findViewById(R.id.freight_dispatch_tv_truckNo);
        addrs_carrier = (TextView) findViewById(R.id.freight_dispatch_tv_addrsCarrier);
        by_consignee = (TextView) findViewById(R.id.freight_dispatch_tv_byConsignee);
        addrs_consignee = (TextView) findViewById(R.id.freight_dispatch_tv_addrsConsignee);

        btncancel=(Button)findViewById(R.id.bncancel);
        btncancel_deliver=(Button)findViewById(R.id.bncancel_deliver);

        labeltxt = (LinearLayout) findViewById(R.id.labelcref);

        imgtick=(ImageView)findViewById(R.id.tt);
        delimgtick=(ImageView)findViewById(R.id.deltt);
        txtmorecall=(TextView)findViewById(R.id.btnimg);

        btnedtweight=(Button)findViewById(R.id.bnedttwgt);
        btnedtweight_deliver=(Button)findViewById(R.id.bnedttwgt_deliver);

        imgadd=(ImageView)findViewById(R.id.addplus);
        lytLayout=(LinearLayout)findViewById(R.id.addimg);

        btnwgt=(Button)findViewById(R.id.bntwgt);
        txt_ton=(TextView)findViewById(R.id.txtton);
        txt_ton_deliver=(TextView)findViewById(R.id.txtton_deliver);
        btnwgt_deliver=(Button)findViewById(R.id.bntwgt_deliver);

        btncomboedt=(Button)findViewById(R.id.btncommo);
        weight_deliver = (TextView) findViewById(R.id.freight_dispatch_tv_weight_deliver);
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
        txtpickupurl=(TextView)findViewById(R.id.txturl_pickup);
        txt_bol=(TextView)findViewById(R.id.txtbolopt);
        txt_bolurl=(TextView)findViewById(R.id.txturl_bol);
    }

    /**
     * Only RESULT_OK results are handled. A result whose extras hold "status" comes from a
     * sub-screen and is routed by request code. A result without it is treated as a gallery pick,
     * and a result with no Intent is treated as a camera capture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            if (data != null) {

                Bundle bundle = data.getExtras();

                if (bundle != null) {

                    // "status" marks results from the signature, upload and picture screens; those
                    // screens also send the URLs and texts read below.
                    if (bundle.containsKey("status")) {

                        String status = bundle.getString("status");
                        String url = bundle.getString("url");
                        String cmd = bundle.getString("cmd");
                        String name = bundle.getString("name");
                        String date = bundle.getString("date");
                        String adrs = bundle.getString("addrs");

                        // Only "done", in any letter case, changes the screen; other status values
                        // are ignored.
                        if (status.equalsIgnoreCase("done")) {

                            switch (requestCode) {

                                // The carrier block shows the date and address on two lines, the
                                // comment, and the signer name; the sign button is hidden and the
                                // signature image loaded.
                                case SIGNATURE_ACTIVITY_CARRIER:
                                    addrs_carrier.setText(date + "\n" + adrs);
                                    cmnt_carrier.setText(cmd);
                                    by_carrier.setText(name);
                                    sign_carrier_button.setVisibility(View.GONE);
                                    signCarrierLayout.setVisibility(View.VISIBLE);
                                    picasso.with(context).load(url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt)
                                            .into(signCarrier);

                                    break;
                                // Consignee signing also returns a refreshed BOL image ("imgburl")
                                // and document URL ("bol_url"), so the BOL thumbnail and bolurl
                                // are updated with the signature.
                                case SIGNATURE_ACTIVITY_CONSIGNEE:

                                    addrs_consignee.setText(date + "\n" + adrs);
                                    cmnt_consignee.setText(cmd);
                                    by_consignee.setText(name);
                                    sign_consignee_button.setVisibility(View.GONE);
                                    signConsigneeLayout.setVisibility(View.VISIBLE);
                                    picasso.with(context).load(url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt)
                                            .into(signConsignee);
                                    String bolimgurl = bundle.getString("imgburl");
                                    bolurl = bundle.getString("bol_url");
                                    picasso.with(context).load(bolimgurl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgbol);
                                    break;
                                // A weight-ticket result gives the image URL in "b_url" and the
                                // document URL in "bol_url_wgt", the same keys uploadweightticket
                                // puts in its own result.
                                case WEIGHT_TICKET:
                                    String wimg_url = bundle.getString("b_url");
                                    s_picUrl = bundle.getString("bol_url_wgt");
                                    picasso.with(context).load(wimg_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgtick);
                                    break;

                                case UPLOAD_BOL:
                                    String burl = bundle.getString("ikkurl");
                                    bolurl = bundle.getString("bol_url");
                                    picasso.with(context).load(burl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgbol);
                                    break;

                                case UPLOAD_PICTURE:

                                    String picture_urlimg = bundle.getString("picture_urlimg");
                                    s_picUrl = bundle.getString("picture_url");
                                    picasso.with(context).load(picture_urlimg + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgmoreimage);
                                    break;
                                // The inner check repeats the case's conditions. It inflates one
                                // add_views thumbnail for the new picture and appends it to
                                // lytLayout.
                                case MORE_PICTURE:
                                    if (requestCode == MORE_PICTURE && resultCode== Activity.RESULT_OK) {
                                        Bundle im_bundle =data.getExtras();
                                        String add_url = im_bundle.getString("add_url");

                                        LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        final View addView = inflater.inflate(R.layout.add_views, null);
                                        final ImageView imgg=(ImageView)addView.findViewById(R.id.dashkt);
                                        ImageView button = (ImageView) addView.findViewById(R.id.badge1);
                                        final TextView display_url=(TextView)addView.findViewById(R.id.txturl);
                                        final TextView lastid1=(TextView)addView.findViewById(R.id.txtrid);
                                        // lastid comes from the result bundle, so the next
                                        // UploadImage_sb call gets the id of this newest picture.
                                        lastid = bundle.getString("lastid");
                                        lastid1.setText(lastid);
                                        // The URL TextView holds the suffixed URL so that the
                                        // delete badge can rebuild the exact key stored in
                                        // imgarraylist.
                                        display_url.setText(add_url+"?.time();");

                                        picasso.with(context).load(add_url+"?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgg);

                                        if(imgarraylist==null)
                                        {
                                            imgarraylist = new ArrayList<>();
                                        }

                                        // List entries use the form url>>id. This is the same
                                        // format showTicket builds from img_history and splits
                                        // with StringTokenizer.
                                        imgarraylist.add(add_url + "?.time();>>" + lastid);


                                        // On delete, the key is rebuilt from the URL and id
                                        // TextViews; for a new picture with id 12 that is
                                        // add_url+"?.time();>>12", matching the entry added above.
                                        // The server is told the remaining count and the thumbnail
                                        // is removed.
                                        button.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                RelativeLayout relativeLayout = (RelativeLayout) v.getParent();
                                                TextView bb_url = (TextView) relativeLayout.findViewById(R.id.txturl);
                                                TextView addimgid = (TextView) relativeLayout.findViewById(R.id.txtrid);

                                                if (imgarraylist.contains(bb_url.getText().toString() + ">>" + addimgid.getText().toString())) {

                                                    imgarraylist.remove(bb_url.getText().toString() + ">>" + addimgid.getText().toString());
                                                }

                                                // Counted after removal: with three entries and one
                                                // deleted, "2" is sent.
                                                int count = imgarraylist.size();

                                                deleteImage(dispatid,bb_url.getText().toString(),addimgid.getText().toString(),""+count);
                                                LinearLayout parent = (LinearLayout) addView.getParent();
                                                parent.removeView(addView);
                                            }
                                        });

                                        lytLayout.addView(addView);
                                    }

                                    break;

                                // The delivery weight-ticket result provides the image in
                                // "del_url_jpg" and the document in "del_url_img".
                                case WEIGHT_TICKET_DELIVERY:
                                    String delurl = bundle.getString("del_url_jpg");
                                    del_pdf = bundle.getString("del_url_img");

                                    picasso.with(context).load(delurl + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(delimgtick);
                                    break;

                            }
                        }
                    } else {
                        // Extras without "status" are taken as a gallery pick; only
                        // RESULT_LOAD_IMAGE is acted on, and other request codes do nothing here.
                        filePath=null;

                        if (requestCode == RESULT_LOAD_IMAGE &&  resultCode == Activity.RESULT_OK) {

                            Uri selectedImage = data.getData();
                            if (selectedImage != null) {
                                try {
                                    // The path is taken from the media store's DATA column first,
                                    // then from the Uri's own path. If both are null, "Unknown
                                    // path" is shown and filePath stays null, so "Retake Image"
                                    // follows.
                                    String displayName =selectedImage.getPath();
                                    String path=getPath(selectedImage);
                                    if(path!=null)
                                    {
                                        filePath=path;
                                    }
                                    else if(displayName!=null)
                                    {
                                        filePath =displayName;
                                    }
                                    else
                                    {
                                        Toast.makeText(getApplicationContext(), "Unknown path", Toast.LENGTH_LONG).show();
                                    }

                                    if (filePath != null) {
                                        // decodeFile does more than decode: it shrinks, rotates,
                                        // compresses and uploads the picture to the slot in
                                        // strtype.
                                        decodeFile(filePath);
                                    } else {
                                        bitmap = null;
                                        Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                                    }
                                }
                                catch (Exception ex)
                                {
                                    Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                } else {
                    // A result Intent with no extras takes the same gallery route as above.
                    filePath=null;

                    if (requestCode == RESULT_LOAD_IMAGE &&  resultCode == Activity.RESULT_OK) {

                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            try {
                                String displayName =selectedImage.getPath();
                                String path=getPath(selectedImage);
                                if(path!=null)
                                {
                                    filePath=path;
                                }
                                else if(displayName!=null)
                                {
                                    filePath =displayName;
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "Unknown path", Toast.LENGTH_LONG).show();
                                }

                                if (filePath != null) {
                                    decodeFile(filePath);
                                } else {
                                    bitmap = null;
                                    Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            } else {

                // A result with no Intent is read from fileUri, which the camera option inserted
                // before launching the capture; the request code is not checked here.
                Uri selectedImage=null;

                if (resultCode == Activity.RESULT_OK) {

                    selectedImage=fileUri;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // User cancelled the image capture
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    // Image capture failed, advise user
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                    selectedImage=null;
                }

                // The same path resolution and decode-and-upload as the gallery route; any
                // exception during it only shows "Retake Image".
                if(selectedImage!=null)
                {
                    try {
                        String displayName =selectedImage.getPath();
                        String path=getPath(selectedImage);
                        if(path!=null)
                        {
                            filePath=path;
                        }
                        else if(displayName!=null)
                        {
                            filePath =displayName;
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Unknown path", Toast.LENGTH_LONG).show();
                        }

                        if (filePath != null) {
                            decodeFile(filePath);
                        } else {
                            bitmap = null;
                            Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Loads the ticket for this driver, dispatch and detail id. The progress dialog is created
     * before the connectivity check but shown only when online; offline, a toast is shown and
     * nothing is sent.
     */
    private void freightNumDispatch(String driver_id, String dispatid,String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            // Every failure and non-object reply only dismisses the dialog; a JSONObject reply is
            // the only one that reaches showTicket.
            WebServices.freightDispatch(FreightNumDispatch.this, driver_id, dispatid,detailid,new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    dialog.dismiss();

                    showTicket(response);
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when the active network is connected or connecting; false when there is no active
     * network.
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Fills the screen from the ticket JSON. Fields are read with getString, which throws on a
     * missing key; the outer catch swallows it, so every field after a missing key or an
     * unparsable weight stays as it was. status "1" fills the screen; "0" shows the server
     * message.
     */
    public void showTicket(JSONObject response) {

        if (response != null) {

            try {
                // status is compared as the text "1" or "0"; any other value leaves the screen
                // unchanged.
                String status = response.getString("status");

                if (status.equals("1")) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    String disno = response.getString("Dispatch");
                    dispatch_no.setText(disno);
                    // Each of these four reads throws on a missing key and ends the whole fill at
                    // that point.
                    s_bolUrl = response.getString("bol_url");
                    del_pdf = response.getString("del_url_img");
                    del_jpg = response.getString("del_url_jpg");
                    String bolimgjpg=response.getString("bol_url_img");

                    // The pickup ticket image comes from "bol_url_img" and is loaded here and
                    // again in the slot handling below.
                    if(bolimgjpg!=null && bolimgjpg.length()>0)
                    {
                        picasso.with(context).load(bolimgjpg + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgtick);
                    }

                    // "imgbolpdf" is optional; when absent, bolurl keeps the value from the
                    // Intent.
                    if(response.has("imgbolpdf"))
                    {
                        bolurl=response.getString("imgbolpdf");
                    }

                    String disimg_img=response.getString("disimgsrc_img");
                    if(disimg_img!=null && disimg_img.length()>0)
                    {
                        picasso.with(context).load(disimg_img + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgmoreimage);
                    }

                    // A non-empty pickup URL shows the thumbnail and hides the upload label, and
                    // stores the URL for the viewer and the delete check; an empty one does the
                    // reverse.
                    String bolimg=response.getString("bol_url_img");
                    if(bolimg!=null && bolimg.length()>0)
                    {
                        txtpickupurl.setText(bolimg);
                        imgtick.setVisibility(View.VISIBLE);
                        txtwgticket.setVisibility(View.GONE);
                        picasso.with(context).load(bolimg + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgtick);
                    }
                    else
                    {
                        txtwgticket.setVisibility(View.VISIBLE);
                        imgtick.setVisibility(View.GONE);
                    }

                    String delimg=response.getString("del_url_jpg");

                    if(delimg!=null && delimg.length()>0)
                    {
                        txtdeliverupurl.setText(delimg);
                        delimgtick.setVisibility(View.VISIBLE);
                        deltxtwgticket.setVisibility(View.GONE);

                        // Loads from del_jpg, which was read above from the same "del_url_jpg" key
                        // as delimg.
                        picasso.with(context).load(del_jpg+ "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(delimgtick);
                    }
                    else
                    {
                        delimgtick.setVisibility(View.GONE);
                        deltxtwgticket.setVisibility(View.VISIBLE);
                    }

                    // The BOL slot follows the same show-or-label rule with "imgbolls"; the load
                    // below runs in both cases, so an empty URL shows the error image in the
                    // hidden view.
                    String bolimgr =response.getString("imgbolls");
                    if(bolimgr!=null && bolimgr.length()>0)
                    {
                       imgbol.setVisibility(View.VISIBLE);
                        txt_bol.setVisibility(View.GONE);
                        txtbolurl.setText(bolimgr);
                    }
                    else
                    {
                        imgbol.setVisibility(View.GONE);
                        txt_bol.setVisibility(View.VISIBLE);
                    }


                    picasso.with(context).load(bolimgr + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.prog_animation)
                            .error(R.mipmap.whitekt).into(imgbol);

                    // The extra-picture slot follows the same rule with "disimgsrc_img", and its
                    // URL text is set in both cases, so an empty value also clears txtmoreurl.
                    String moreurl= response.getString("disimgsrc_img");
                    if ((moreurl!=null) && (moreurl.length()>0))
                    {
                        imgmoreimage.setVisibility(View.VISIBLE);
                        txtmorecall.setVisibility(View.GONE);
                        txtmoreurl.setText(moreurl);
                    }
                    else
                    {
                        imgmoreimage.setVisibility(View.GONE);
                        txtmorecall.setVisibility(View.VISIBLE);
                        txtmoreurl.setText(moreurl);
                    }

                    picasso.with(context).load(moreurl+ "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgmoreimage);


                    String datee = response.getString("date");
                    date.setText(datee);

                    // org.json returns the text "null" for a JSON null, so null, "null" and an
                    // empty value are all shown as a blank; the same test is used for the fields
                    // below.
                    String clientname = response.getString("Name");
                    if (clientname != null && !clientname.contentEquals("null") && clientname.length() > 0) {
                        name.setText(clientname);
                    } else {
                        name.setText("");
                    }

                    String drivercarr = response.getString("driver");
                    if (drivercarr != null && !drivercarr.contentEquals("null") && drivercarr.length() > 0) {
                        driver_carrier.setText(drivercarr);
                    } else {
                        driver_carrier.setText("");
                    }

                    String odref = response.getString("our_ref");
                    if (odref != null && !odref.contentEquals("null") && odref.length() > 0) {
                        our_ref.setText(odref);
                    } else {
                        our_ref.setText("");
                    }

                    // The customer-reference row is shown only when a value exists.
                    String crfref = response.getString("cust_reference");
                    if (crfref != null && !crfref.contentEquals("null") && crfref.length() > 0) {
                        labeltxt.setVisibility(View.VISIBLE);
                        cust_ref.setText(crfref);
                    } else {
                        cust_ref.setText("");
                        labeltxt.setVisibility(View.GONE);
                    }

                    // The reply's freight ticket only decides whether a number is shown; the
                    // number shown is new_frtid from the Intent.
                    String freghno=response.getString("freight_ticket");
                    if(freghno!=null && !freghno.contentEquals("null") && freghno.length()>0)
                    {
                        freight_num.setText(new_frtid);
                    }
                    else
                    {
                        freight_num.setText("");
                    }

                    // The account-of row is shown only when a value exists.
                    String actof=response.getString("acct_of");
                    if(actof!=null && !actof.contentEquals("null") && actof.length()>0) {
                        acct_of.setText(actof);
                        lact.setVisibility(View.VISIBLE);
                    }
                    else {
                        acct_of.setText("");
                        lact.setVisibility(View.GONE);
                    }

                    String ordr = response.getString("order_id");
                    if (ordr != null && !ordr.contentEquals("null") && ordr.length() > 0) {
                        order.setText(ordr);
                    } else {
                        order.setText("");
                    }


                    String vehty = response.getString("vehicle_type");

                    if (vehty != null && !vehty.contentEquals("null") && vehty.length() > 0) {
                        vehicle_type.setText(vehty);
                    } else {
                        vehicle_type.setText("");
                    }



                    // Pieces also fills total; an empty value clears pieces but leaves total with
                    // its layout text.
                    String pcs = response.getString("Pieces");
                    if (pcs != null && !pcs.contentEquals("null") && pcs.length() > 0) {
                        pieces.setText(pcs);
                        total.setText(pcs);
                    } else {
                        pieces.setText("");
                    }

                    // A non-numeric weight makes parseDouble throw, which stops the fill at this
                    // field.
                    String wgt_deliver=response.getString("Weight_deliver");
                    Double weightval_deliver =0.0;
                     if(wgt_deliver!=null && !wgt_deliver.contentEquals("null") && wgt_deliver.length()>0)
                     {
                         weight_deliver.setText(wgt_deliver);
                        weightval_deliver =Double.parseDouble(wgt_deliver);
                     }
                     else {
                         weight_deliver.setText("");
                     }

                        Double ton_deliver=0.0;

                        if(weightval_deliver >0.0) {
                            ton_deliver=weightval_deliver /2000;
                        }

                        if(ton_deliver>0.0)
                        {
                            txt_ton_deliver.setText(String.format("%.2f",ton_deliver));
                        }
                        else {
                            txt_ton_deliver.setText("");
                        }

                    // detailid is set from the top-level reply here and then overwritten by each
                    // "route_info" element below, so the value used by later edits comes from the
                    // last route row when there is one.
                    detailid=response.getString("detailid");

                    // The pickup weight and its tons are handled like the delivery weight above:
                    // 30000 gives "15.00".
                    Double weightval=0.0;
                    String wgt = response.getString("Weight");
                    if (wgt != null && !wgt.contentEquals("null") && wgt.length() > 0) {
                        weight.setText(wgt);
                        weightval=Double.parseDouble(wgt);
                    } else {
                        weight.setText("");
                    }

                    Double ton=0.0;

                    if(weightval>0.0) {
                        ton=weightval/2000;
                    }

                    if(ton>0.0)
                    {
                        txt_ton.setText(String.format("%.2f",ton));
                    }
                    else {
                        txt_ton.setText("");
                    }

                    String cmmo = response.getString("Commodity");
                    if (cmmo != null && !cmmo.contentEquals("null") && cmmo.length() > 0) {
                        commodity.setText(cmmo);
                    } else {
                        commodity.setText("");
                    }

                    String desc = response.getString("Description");
                    if (desc != null && !desc.contentEquals("null") && desc.length() > 0) {
                        description.setText(desc);
                    } else {
                        description.setText("");
                    }

                    // The origin row is hidden when no value exists.
                    String org = response.getString("point_of_origin");
                    if (org != null && !org.contentEquals("null") && org.length() > 0) {
                        origin.setText(org);
                        lorgin.setVisibility(View.VISIBLE);
                    } else {
                        origin.setText("");
                        lorgin.setVisibility(View.GONE);
                    }

                    String notetxt = response.getString("Note");
                    if (notetxt != null && !notetxt.contentEquals("null") && notetxt.length() > 0) {
                        note.setText(notetxt);
                    } else {
                        note.setText("");
                    }

                    String carrierby = response.getString("carrier_by");
                    if (carrierby != null && !carrierby.contentEquals("null") && carrierby.length() > 0) {
                        by_carrier.setText(carrierby);
                    } else {
                        by_carrier.setText("");
                    }

                    String consigneeby = response.getString("consigneein_by");
                    if (consigneeby != null && !consigneeby.contentEquals("null") && consigneeby.length() > 0) {
                        by_consignee.setText(consigneeby);
                    } else {
                        by_consignee.setText("");
                    }

                    String consigneecmnt = response.getString("consigneein_Comment");
                    if (consigneecmnt != null && !consigneecmnt.contentEquals("null") && consigneecmnt.length() > 0) {
                        cmnt_consignee.setText(consigneecmnt);
                    } else {
                        cmnt_consignee.setText("");
                    }


                    // The key is read with a trailing space, exactly as written.
                    String truckno = response.getString("truck_no ");
                    if (truckno != null && !truckno.contentEquals("null") && truckno.length() > 0) {
                        truck_num.setText(truckno);
                    } else {
                        truck_num.setText("");
                    }

                    // Read with a trailing space in the key, like "truck_no " above.
                    String carriercmnt = response.getString("carrier_Comment ");
                    if (carriercmnt != null && !carriercmnt.contentEquals("null") && carriercmnt.length() > 0) {
                        cmnt_carrier.setText(carriercmnt);
                    } else {
                        cmnt_carrier.setText("");
                    }

                    // These reads return text, so the length tests below separate an existing
                    // signature (non-empty URL) from none.
                    String carrsign=response.getString("carrsign_url");

                    String consigsign=response.getString("consign_url");

                    // With a carrier signature, the button is replaced by the signature block and
                    // the image is loaded.
                    if(carrsign.length()>0 )
                    {
                        sign_carrier_button.setVisibility(View.GONE);
                        signCarrierLayout.setVisibility(View.VISIBLE);

                        picasso.with(context).load(carrsign + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(signCarrier);

                        // The date and address fields use the text "false" for no value. A date
                        // "x" and address "y" give "x\ny"; a "false" date gives a text that starts
                        // with the newline.
                        String sigtdate = response.getString("carrier_date");

                        if (!sigtdate.contentEquals("false")) {
                            addrs_crr = sigtdate;
                        }

                        String addr = response.getString("carrier_address");
                        if (!addr.contentEquals("false")) {
                            addrs_crr = addrs_crr + "\n" + addr;
                        }

                        addrs_carrier.setText(addrs_crr);

                    }
                    // The consignee block follows the same rule with the consignee keys.
                    if(consigsign.length()>0 )
                    {
                        sign_consignee_button.setVisibility(View.GONE);
                        signConsigneeLayout.setVisibility(View.VISIBLE);

                        picasso.with(context).load(consigsign + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(signConsignee);

                        String sigConDate = response.getString("consigneein_date");

                        if (!sigConDate.contentEquals("false")) {
                            addrs_con = sigConDate;
                        }

                        String addr = response.getString("consigneein_address");
                        if (!addr.contentEquals("false")) {
                            addrs_con = addrs_con + "\n" + addr;
                        }

                        addrs_consignee.setText(addrs_con);

                    }

                    // When the reply has "img_history", it replaces the list from the Intent; an
                    // empty array leaves an empty list, and no thumbnails are drawn.
                    if(response.has("img_history")) {
                        JSONArray im_histry = response.getJSONArray("img_history");

                        imgarraylist = new ArrayList<>();

                        if (im_histry != null && im_histry.length() > 0) {

                            for (int i = 0; i < im_histry.length(); i++) {
                                JSONObject im_jsonObject = im_histry.getJSONObject(i);
                                String imgname = im_jsonObject.getString("imgname");
                                String imgid=im_jsonObject.getString("id");
                                imgarraylist.add(imgname+">>"+imgid);

                            }
                        }
                    }

                    // One add_views thumbnail is inflated per entry and appended to lytLayout.
                    if(imgarraylist!=null && imgarraylist.size()>0)
                    {
                        for(int i=0;i<imgarraylist.size();i++)
                        {
                            String imgval = imgarraylist.get(i);
                            String imgname=imgval;
                            String imgid=null;
                            // StringTokenizer treats each '>' as a delimiter and merges runs, so
                            // "a.jpg>>12" gives "a.jpg" and "12". An entry without ">>" keeps the
                            // whole text as URL and a null id.
                            if(imgval.contains(">>")) {

                                StringTokenizer tokens = new StringTokenizer(imgval, ">>");

                                imgname = tokens.nextToken();

                                if (tokens.hasMoreTokens()) {
                                    imgid = tokens.nextToken();
                                }
                            }

                            LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View addView = inflater.inflate(R.layout.add_views, null);
                            final ImageView imge=(ImageView)addView.findViewById(R.id.dashkt);
                            ImageView button = (ImageView) addView.findViewById(R.id.badge1);
                            final TextView display_url=(TextView)addView.findViewById(R.id.txturl);
                            final TextView lastid1=(TextView)addView.findViewById(R.id.txtrid);
                            lastid1.setText(imgid);
                            display_url.setText(imgname);

                            picasso.with(context).load(imgname+"?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imge);

                            // The badge removes the entry text itself from the list, sends the
                            // remaining count with the shown URL and id to deleteImage, and
                            // removes the thumbnail.
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    RelativeLayout relativeLayout = (RelativeLayout) v.getParent();
                                    TextView bb_url = (TextView) relativeLayout.findViewById(R.id.txturl);

                                    TextView addimgid=(TextView)relativeLayout.findViewById(R.id.txtrid);

                                    if (imgarraylist.contains(imgval)) {

                                        imgarraylist.remove(imgval);
                                    }

                                    int count = imgarraylist.size();

                                    deleteImage(dispatid,bb_url.getText().toString(),addimgid.getText().toString(),""+count);
                                    LinearLayout parent = (LinearLayout) addView.getParent();
                                    parent.removeView(addView);
                                }
                            });

                            lytLayout.addView(addView);
                        }
                    }

                    // lastid is read before "route_info", so it is set even when the route list is
                    // empty.
                    lastid=response.getString("lastid");

                    // A missing "route_info" throws and is swallowed; an empty array adds no rows
                    // and sets no adapter.
                    JSONArray history = response.getJSONArray("route_info");

                    if (history != null && history.length() > 0) {
                        for (int i = 0; i < history.length(); i++) {

                            mBeans = new ViewDispatchBean();
                            JSONObject objectchild = history.getJSONObject(i);

                            detailid=objectchild.getString("detailid");

                            String ron_child = objectchild.getString("route_from");
                            mBeans.setRoute_from(ron_child);

                            String roff_cld = objectchild.getString("route_to");
                            mBeans.setRoute_to(roff_cld);

                            String drive_cmpny_cld = objectchild.getString("driver_name");
                            mBeans.setDriver_name(drive_cmpny_cld);

                            String drive_cell_cmpny_cld = objectchild.getString("driver_cell");
                            mBeans.setDriver_cell(drive_cell_cmpny_cld);

                            String trk_child = objectchild.getString("truck");
                            mBeans.setTruck_info(trk_child);

                            // A second trailer is joined with "/": "T1" and "T2" give "T1/T2". A
                            // missing, empty or "null" trailer2 leaves only the first.
                            String trl_child = objectchild.getString("trailer");
                            if(objectchild.has("trailer2"))
                            {
                                String trl_child2 = objectchild.getString("trailer2");
                                if(trl_child2!=null && trl_child2.length()>0 && !trl_child2.contentEquals("null"))
                                {
                                    trl_child=trl_child+"/"+trl_child2;
                                }
                            }

                            mBeans.setTrailer_info(trl_child);

                            String pik_date_chld = objectchild.getString("pickup_date");
                            mBeans.setPickup_date(pik_date_chld);

                            String dlvr_date_chld = objectchild.getString("delivery_date");
                            mBeans.setDelivery_date(dlvr_date_chld);

                            String frec_chld = objectchild.getString("f/b rec");
                            mBeans.setFb_rec(frec_chld);

                            String bild_chld = objectchild.getString("billed");
                            mBeans.setBilled(bild_chld);

                            mViewDispatchList.add(mBeans);

                        }

                        // Listeners are attached and the adapter set only after the rows exist.
                        // The list's height is then set from its children by the helper.
                        setListener();

                        adapter = new ExpandableListAdapter(FreightNumDispatch.this, mViewDispatchList);
                        mExpandableListView.setAdapter(adapter);
                        Utility.setListViewHeightBasedOnChildren(mExpandableListView);

                    }

                } else if (status.equals("0")) {

                    String message = response.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

            }

        }

    }

    /**
     * Group clicks first run onGroupExpand and resize the list for that group, then return false
     * so the list still does its own expand or collapse. Child clicks are not consumed.
     */
    void setListener() {
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {

                onGroupExpand(arg2);
                Utility.setListViewHeight(arg0, arg2);
                return false;
            }
        });
        mExpandableListView.setOnGroupExpandListener(this);

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

    }

    /**
     * Passes -1 to collapseGroup.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        mExpandableListView.collapseGroup(-1);
    }

    /**
     * Sends the pickup weight text for a detail id and toasts the server's "message". A reply
     * without "message" only prints the JSONException, and when offline only a toast is shown.
     */
    private void addweight(String driver_id, String ttweight,  String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            WebServices.addweight(FreightNumDispatch.this, driver_id, ttweight, detailid ,new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    dialog.dismiss();

                    try {
                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as addweight for the delivery weight, through WebServices.addweight_deliver.
     */
    private void addweight_deliver(String driver_id, String ttweight,  String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            WebServices.addweight_deliver(FreightNumDispatch.this, driver_id, ttweight, detailid ,new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    dialog.dismiss();

                    try {
                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }
    //Delete Image
    private void deleteImage(String cdid,String imgurl,String imgid,String cnt) {
        // Deletes one extra image. It first reads the current location, then sends the dispatch
        // id, image URL, image id, remaining count, coordinates and detailid. Connectivity comes
        // from OnlineCheck; offline, nothing is sent and no message is shown.
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (OnlineCheck.isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            // When no location is available, the settings prompt is shown and lat and lon keep
            // their previous values, which are null until a location was read.
            gps = new GPSTracker(FreightNumDispatch.this);
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                lat=String.valueOf(latitude);
                longitude = gps.getLongitude();
                lon=String.valueOf(longitude);

            } else {
                gps.showSettingsAlert();
            }

            // The server reply is not read; the thumbnail was already removed by the badge handler
            // before this request.
            WebServices.delete_img(FreightNumDispatch.this,cdid,imgurl,imgid,cnt,lat,lon,detailid, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    dialog.dismiss();

                }
            });

        }
    }

    /**
     * Sends the commodity text for a detail id and toasts the server's "message", like addweight.
     */
    private void addcommodity(String driver_id,String commodity,String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            WebServices.addcombo(FreightNumDispatch.this, driver_id, commodity, detailid, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    dialog.dismiss();

                    try {
                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the description; the parameter detail_id receives detailid from the submit handler.
     */
    private void adddesc(String driver_id,String description,String detail_id) {
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            WebServices.adddesc(FreightNumDispatch.this, driver_id,description,detail_id ,new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    dialog.dismiss();

                    try {
                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the note the same way.
     */
    private void addnote(String driver_id,String note,String detailid) {
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();


            WebServices.addnote(FreightNumDispatch.this, driver_id,note,detailid,new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    dialog.dismiss();

                    try {
                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The superclass call runs first; this screen then starts Dispatchinsideview_activity with
     * dispatid and finishes itself.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent i = new Intent(FreightNumDispatch.this, Dispatchinsideview_activity.class);
        i.putExtra("ID", dispatid);
        startActivity(i);
        finish();


    }

    /**
     * Gps check
     */
    public void CheckGpsStatus() {
        // Refreshes GpsStatus from whether the GPS provider is enabled; callers read GpsStatus
        // right after this.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Function To open the Gps Setting Intent
     */
    private void turnGPSOn() {
        // Shows a non-cancelable dialog whose only button opens the location settings; dismissing
        // it without that button is not possible.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Location not available, Open GPS?")
                .setMessage("Activate GPS to use location services?")
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(myIntent);

                    }
                }).show();
    }



    /**
     * GPS is rechecked on every resume, so returning from settings with GPS still off shows the
     * dialog again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        /***Gps Check****/
        CheckGpsStatus();
        if (!GpsStatus) {
            turnGPSOn();
        }
    }

    /**
     * Opens the photo chooser for one slot, offering gallery, camera or delete. The slot type is
     * stored in strtype first, because decodeFile, the delete option and deleteweightimage read it
     * later, after the chooser and any picker have closed.
     */
    private void takeipicture(String strimagetype) {
        this.strtype=strimagetype;

        final View view = View
                .inflate(context, R.layout.choose_cameraoptin, null);

        final TextView tkpic = (TextView) view.findViewById(R.id.tk_picture);
        final LinearLayout llgallery =(LinearLayout)view.findViewById(R.id.upimage);
        LinearLayout llcamra=(LinearLayout)view.findViewById(R.id.lintimg);
        final LinearLayout lldelete=(LinearLayout)view.findViewById(R.id.lindelimg);
        TextView txtgaller=(TextView)view.findViewById(R.id.tk_gallery);
        TextView txtdel=(TextView)view.findViewById(R.id.tk_delet);

        // The three option labels use the ionicons font so their icon glyphs render.
        txtgaller.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        tkpic.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        txtdel.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));

        // This local dialog hides the ProgressDialog field, so the option listeners dismiss the
        // chooser and not a progress dialog.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();

        // The chooser is sized from the screen: 75% of the width and 30% of the height, so
        // 1080x1920 pixels gives 810x576.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int swidth = metrics.widthPixels;
        int sheight = metrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = (int) (swidth * 0.75f);
        params.height = (int) (sheight * 0.3f);
        dialog.getWindow().setAttributes(params);

        // The gallery option closes the chooser and opens the image picker; its result arrives as
        // RESULT_LOAD_IMAGE.
        llgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Start the Intent
                startActivityForResult(i, RESULT_LOAD_IMAGE);

            }
        });

        // The camera option first inserts an empty MediaStore row and passes it as EXTRA_OUTPUT.
        // The photo is then read from that Uri, since the result of this request carries no image
        // in its extras.
        llcamra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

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

        lldelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail id comes from the stored preference, not from a field.
                String  dispatchdetailid= pref.getString(Constant.DISPATCH_ID_NEW);
                String strurlimg=txtpickupurl.getText().toString();
                // Without a matching type, the pickup URL is used, so "picture_weight" checks
                // txtpickupurl.
                if(strtype.contentEquals("deliver_weight")) strurlimg=txtdeliverupurl.getText().toString();
                else if(strtype.contentEquals("upload_bol")) strurlimg=txtbolurl.getText().toString();
                else if(strtype.contentEquals("upload_image")) strurlimg=txtmoreurl.getText().toString();
                // Deletion is offered only when the slot's URL text is non-empty. If the device is
                // offline, the dialog stays open and nothing is sent.
                if(strurlimg!=null && strurlimg.length()>0)
                {
                    if (OnlineCheck.isOnline(context)) {

                        dialog.dismiss();
                        deleteweightimage(dispatchdetailid,strtype);

                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Picture  not available", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    /**
     * Resolves a content Uri to a file path through the media store's DATA column of the first
     * row; without a cursor it returns null, so the caller falls back to the Uri's path.
     */
    public String getPath(Uri uri) {
        // try to retrieve the image path from the media store
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if( cursor != null ){
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * Shrinks the picture at filePath, turns it upright, and uploads it as Base64 JPEG to the slot
     * in strtype. A first pass reads only the size. A second pass decodes with a sample size, then
     * the result is drawn onto a bitmap of the target size and rotated by its EXIF orientation.
     */
    public  void decodeFile(String filePath) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are loaded.
        o.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeFile(filePath, o);

        int Width = o.outWidth;
        int Height = o.outHeight;


        // The target box is 816x612. A 3264x1224 picture (ratio about 2.67) becomes 816 wide and
        // 816/3264*1224 = 306 high. A 1224x3264 picture (ratio 0.375) becomes 612 high and
        // 612/3264*1224 = 229.5, cut to 229, wide.
        float aspectRatio = (float) Width / Height;
        float maxHeight = 612;
        float maxWidth = 816;
        int width_scs = Width;
        int height_scs = Height;

        // Pictures already inside 816x612 keep their size; the ratio 1.3333334 is 816/612, and an
        // exact match takes the full box.
        if (Height > maxHeight || Width > maxWidth) {
            if (aspectRatio < 1.3333334f) {
                width_scs = (int) (maxHeight / Height * Width);
                height_scs = (int) maxHeight;
            } else if (aspectRatio > 1.3333334f) {
                height_scs = (int) (maxWidth / Width * Height);
                width_scs = (int) maxWidth;
            } else {
                width_scs = (int) maxWidth;
                height_scs = (int) maxHeight;
            }
        }
        /** Calculate the inSampleSize/scale value. This helps reduce memory use.*/
        o.inSampleSize = calculateInSampleSize(o, width_scs, height_scs);

        // The second pass decodes real pixels at the chosen sample size; outWidth and outHeight
        // now give the sampled size.
        o.inJustDecodeBounds = false;
        o.inPurgeable = true;
        o.inInputShareable = true;
        o.inTempStorage = new byte[16 * 1024];

        try {
            b = BitmapFactory.decodeFile(filePath, o);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }

        Bitmap scaledBitmap = null;

        try {
            // Empty ARGB_8888 target of the final size; the sampled picture is drawn onto it.
            scaledBitmap = Bitmap.createBitmap(width_scs, height_scs, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // For 3264x1224 sampled by 4 to 816x306, both ratios are 1 and no further scaling happens.
        float ratioX = width_scs / (float) o.outWidth;
        float ratioY = height_scs / (float) o.outHeight;
        float middleX = width_scs / 2.0f;
        float middleY = height_scs / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre, with the bitmap drawn centred below, keeps the picture centred
        // while it is stretched to the target size.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(b, middleX - b.getWidth() / 2, middleY - b.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        ExifInterface exif;

        // EXIF orientation 6, 3 and 8 are the standard values for pictures stored turned by 90,
        // 180 and 270 degrees; any other value, or no tag (read as 0), leaves the matrix empty.
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // createBitmap with the matrix produces the rotated copy; a 90 or 270 degree turn
            // swaps width and height, so 816x306 becomes 306x816.
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Compressed as JPEG at quality 100 and Base64-encoded; both the bytes and the text are
        // kept in fields.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        image = baos.toByteArray();
        updatedStringimage = Base64.encodeToString(image, Base64.DEFAULT);

       // The upload goes to dispatch_id (the "ID" extra) and dsp_detailid, and strtype picks the
       // server-side slot and which view the reply updates.
       uploadweightticket(updatedStringimage, dispatch_id, dsp_detailid,strtype);
    }
    /**
     * Picks a power-free sample size: first the rounded smaller of the two side ratios, then it is
     * raised by one until the sampled pixel count is at most reqWidth*reqHeight*2.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // pixel is the factor of the target: the sampled picture may hold up to twice the
        // requested pixel count.
        int pixel = 2;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // For 3264x1224 with 816x306 requested, the height ratio is round(4.0) = 4 and the width
        // ratio round(4.0) = 4, so 4 is chosen.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than or equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // Keep increasing the sample size until the decoded pixel count is at most twice the requested pixel count.

        final float fraction = (float)(width * height);
        // For the same example the target is 816*306*2 = 499392 pixels.
        final float targetsize = (float)( reqWidth * reqHeight * pixel);

        // 3995136 pixels / (4*4) = 249696, which is not above 499392, so 4 is returned. With
        // sample size 1 a 2000x2000 picture against 816x612 would step up until 4000000/(n*n)
        // fits.
        while (fraction/(inSampleSize*inSampleSize) > targetsize) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Posts the Base64 picture with dispatch id, coordinates, detail id and slot type. On a
     * JSONObject reply it updates the matching slot and sets this activity's result with the same
     * keys onActivityResult reads for that slot. Offline, nothing is sent and no message is shown.
     */
    private void uploadweightticket(String profileImage,String dispatchid,String detailid,String strimagetype) {
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (OnlineCheck.isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            // lat and lon are the fields last set by deleteImage and hold null until it has read a
            // location.
            WebServices.upload_imagesig_del(FreightNumDispatch.this,profileImage,dispatchid,lat,lon,detailid,strimagetype
                    ,new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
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
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            dialog.dismiss();

                            // A delivery ticket reply gives the document in "bol_url" and the
                            // image in "img_url"; the thumbnail is shown and its URL stored for
                            // the viewer and the delete check.
                            if(strimagetype.contentEquals("deliver_weight")) {

                                try {
                                    String pdf_url = response.getString("bol_url");
                                    String jpg_url = response.getString("img_url");

                                    Bundle extras = new Bundle();

                                    extras.putString("del_url_img", pdf_url);
                                    extras.putString("del_url_jpg",jpg_url);
                                    extras.putString("status", "done");
                                    picasso.with(context).load(jpg_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(delimgtick);
                                    delimgtick.setVisibility(View.VISIBLE);
                                    deltxtwgticket.setVisibility(View.GONE);
                                    txtdeliverupurl.setText(jpg_url);

                                    // setResult only records what this activity returns when it
                                    // finishes; the current screen is updated directly above.
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(extras);
                                    setResult(Activity.RESULT_OK, returnIntent);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            else if (strimagetype.contentEquals("picture_weight"))
                            {
                                // A pickup ticket reply shows the thumbnail only for a non-empty
                                // "img_url" and also keeps the document URL in bol_url.
                                try {
                                    String pdf_url = response.getString("bol_url");
                                    String jpg_url = response.getString("img_url");
                                    Bundle extras = new Bundle();

                                    extras.putString("bol_url_wgt", pdf_url);

                                    extras.putString("b_url",jpg_url);

                                    extras.putString("status", "done");
                                    bol_url = response.getString("bol_url");
                                    if(jpg_url!=null && jpg_url.length()>0) {
                                        imgtick.setVisibility(View.VISIBLE);
                                        txtwgticket.setVisibility(View.GONE);
                                        txtpickupurl.setText(jpg_url);
                                    }
                                    else
                                    {
                                        imgtick.setVisibility(View.GONE);
                                        txtwgticket.setVisibility(View.VISIBLE);
                                    }
                                    picasso.with(context).load(jpg_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgtick);

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(extras);
                                    setResult(Activity.RESULT_OK, returnIntent);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            else if (strimagetype.contentEquals("upload_bol"))
                            {
                                // A BOL reply takes the image from "im_url"; the result mirrors it
                                // under "bol_urlimg" and "ikkurl", the key UPLOAD_BOL results are
                                // read with.
                                try {
                                    String pdfimg = response.getString("bol_url");
                                    String pic = response.getString("im_url");

                                    Bundle extras = new Bundle();
                                    extras.putString("bol_url", pdfimg);
                                    extras.putString("bol_urlimg", pic);
                                    extras.putString("ikkurl", pic);
                                    extras.putString("bol_purl", pic_url);
                                    extras.putString("picture_url", pic_url);
                                    extras.putString("status", "done");

                                    if(pic!=null && pic.length()>0) {
                                        imgbol.setVisibility(View.VISIBLE);
                                        txt_bol.setVisibility(View.GONE);
                                        txtbolurl.setText(pic);
                                    }
                                    else
                                    {
                                        imgbol.setVisibility(View.GONE);
                                        txt_bol.setVisibility(View.VISIBLE);
                                    }
                                    picasso.with(context).load(pic + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgbol);


                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(extras);
                                    setResult(Activity.RESULT_OK, returnIntent);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            else if (strimagetype.contentEquals("upload_image"))
                            {
                                // An extra-picture reply takes the image from "bol_urlpic" and
                                // always shows the slot, even for an empty URL.
                                try {
                                    String bolurl = response.getString("bol_url");
                                    String bolpics = response.getString("bol_urlpic");

                                    Bundle extras = new Bundle();
                                    extras.putString("picture_url", bolurl);
                                    extras.putString("picture_urlimg", bolpics);
                                    extras.putString("status", "done");
                                    picasso.with(context).load(bolpics + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                            .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgmoreimage);

                                    imgmoreimage.setVisibility(View.VISIBLE);
                                    txtmorecall.setVisibility(View.GONE);
                                    txtmoreurl.setText(bolpics);



                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtras(extras);
                                    setResult(Activity.RESULT_OK, returnIntent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        }
    }
    /**
     * Asks the server to delete the image of one slot: cdid is the stored detail id and imgurl the
     * slot type. On a JSONObject reply the matching thumbnail is cleared and the result updated.
     * Offline, nothing is sent and no message is shown.
     */
    private void deleteweightimage(String cdid,String imgurl) {
        dialog = new ProgressDialog(FreightNumDispatch.this,AlertDialog.THEME_HOLO_LIGHT);
        if (OnlineCheck.isOnline(FreightNumDispatch.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            // The request also carries the last coordinates and detailid from the server reply.
            WebServices.delete_weight_sig_del(FreightNumDispatch.this,cdid,lat,lon,detailid,imgurl, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    dialog.dismiss();
                    // Only a non-null JSONObject reply changes the screen; its content is not
                    // read.
                    if(response!=null)
                    {
                        // Clearing the delivery slot hides the thumbnail, shows the upload label
                        // and empties the stored URL, so a later delete shows "Picture  not
                        // available".
                        if(imgurl.contentEquals("deliver_weight")) {
                            String pdf_url = "";
                            String jpg_url = "";
                            Bundle extras = new Bundle();
                            extras.putString("del_url_img", pdf_url);
                            extras.putString("del_url_jpg",jpg_url);
                            extras.putString("status", "done");
                            picasso.with(context).load(jpg_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(delimgtick);
                            delimgtick.setVisibility(View.GONE);
                            deltxtwgticket.setVisibility(View.VISIBLE);
                            txtdeliverupurl.setText(jpg_url);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtras(extras);
                            setResult(Activity.RESULT_OK, returnIntent);
                        }
                        else if (imgurl.contentEquals("picture_weight"))
                        {
                                // Clearing the pickup slot does the same for imgtick and also
                                // empties bol_url.
                                String pdf_url = "";
                                String jpg_url = "";
                                Bundle extras = new Bundle();
                                extras.putString("bol_url_wgt", pdf_url);
                                extras.putString("b_url",jpg_url);
                                extras.putString("status", "done");
                                picasso.with(context).load(jpg_url + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(imgtick);
                                bol_url="";
                                imgtick.setVisibility(View.GONE);
                                txtwgticket.setVisibility(View.VISIBLE);
                                txtpickupurl.setText(jpg_url);
                                Intent returnIntent = new Intent();
                                returnIntent.putExtras(extras);
                                setResult(Activity.RESULT_OK, returnIntent);
                             }
                        else if (strtype.contentEquals("upload_bol"))
                        {
                                // The BOL branch tests strtype, which holds the same value as
                                // imgurl at the call. It only sets the result; the BOL thumbnail
                                // and its stored URL stay as they are.
                                Bundle extras = new Bundle();
                                extras.putString("dd","dd");
                                extras.putString("picture_url", pic_url);
                                Intent returnIntent = new Intent();
                                returnIntent.putExtras(extras);
                                setResult(Activity.RESULT_OK, returnIntent);
                            }
                    }
                }

            });

        }
    }
}
