/*
 * On save, checks that the pad was drawn on, a name was typed and the device is online, then
 * uploads. upload turns the pad's bitmap into Base64 PNG text, takes the current position and, if
 * the Geocoder finds one, its first address line, and posts everything behind a progress dialog
 * that cannot be cancelled. A status "1" answer returns RESULT_OK with the server's values. Any
 * other answer or a failure shows a message and keeps the screen open for another try.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;
import com.welnodor.dispatch_trucksoft.multiused.GPSTracker;
import com.welnodor.dispatch_trucksoft.multiused.OnlineCheck;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Takes a carrier or consignee signature for a freight ticket (extra "tag"): the signature drawn
 * on the pad, the signer's name and a comment are uploaded with the place of signing, and the
 * saved signature goes back to the caller as the result.
 */
public class CaptureSignature_sb extends AppCompatActivity implements View.OnClickListener {

    /**
     * freightno comes from extra "id"; bol_url is returned for a consignee when the server sends
     * none.
     */
    String detailid, dispatchid, tag, freightno, bol_url;
    SignaturePad pad;
    EditText name, comment;
    Geocoder geocoder;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_signature_sb);
        Intent intent = getIntent();
        detailid = intent.getStringExtra("detailid");
        dispatchid = intent.getStringExtra("dispatchid");
        tag = intent.getStringExtra("tag");
        freightno = intent.getStringExtra("id");
        bol_url = intent.getStringExtra("bol_url");
        geocoder = new Geocoder(this, Locale.getDefault());

        ((TextView) findViewById(R.id.sign_title)).setText("consignee".equals(tag) ? "Consignee signature" : "Carrier signature");
        // The pad is made in code and fills the sign_pad container, so its size is known only
        // after layout; onSizeChanged handles that.
        pad = new SignaturePad(this);
        ((LinearLayout) findViewById(R.id.sign_pad)).addView(pad, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        name = (EditText) findViewById(R.id.sign_name);
        comment = (EditText) findViewById(R.id.sign_comment);
        findViewById(R.id.sign_clear).setOnClickListener(this);
        findViewById(R.id.sign_cancel).setOnClickListener(this);
        findViewById(R.id.sign_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_clear:
                pad.clear();
                break;
            case R.id.sign_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.sign_save:
                // The checks run in order: drawing, then name, then connection; only when all
                // three pass does upload start.
                if (!pad.signed) {
                    Toast.makeText(getApplicationContext(), "Please sign first", Toast.LENGTH_SHORT).show();
                } else if (name.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter the signer's name", Toast.LENGTH_SHORT).show();
                } else if (OnlineCheck.isOnline(this)) {
                    upload();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void upload() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; the image is the white background
        // with the strokes.
        pad.bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT inserts line breaks into the text.
        String image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

        GPSTracker gps = new GPSTracker(this);
        // The position is sent as GPSTracker gives it, even when no address is found for it.
        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        String address = "";
        try {
            // At most one address is asked for; Geocoder can throw, for example without a network,
            // and the catch below then leaves the address empty.
            List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
            if (found != null && found.size() > 0 && found.get(0).getAddressLine(0) != null) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // No address for this place; the signature is saved without one.
        }

        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        // Not cancelable, so the screen stays blocked until a callback dismisses the dialog.
        dialog.setCancelable(false);
        dialog.show();
        WebServices.uploadSign(this, tag, freightno, name.getText().toString().trim(), image,
                comment.getText().toString().trim(), String.valueOf(latitude), String.valueOf(longitude),
                detailid, dispatchid, address, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        failed();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        failed();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Dismissed first, so neither the message path nor finish leaves a dialog
                        // showing.
                        dialog.dismiss();
                        if (!"1".equals(response.optString("status"))) {
                            Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The keys FreightNumDispatch.onActivityResult reads for request codes 1 and 2.
                        Intent result = new Intent();
                        result.putExtra("status", "done");
                        result.putExtra("url", response.optString("url"));
                        result.putExtra("cmd", response.optString("cmd"));
                        result.putExtra("name", response.optString("name"));
                        result.putExtra("date", response.optString("date"));
                        result.putExtra("addrs", response.optString("address"));
                        if ("consignee".equals(tag)) {
                            result.putExtra("imgburl", response.optString("imgburl"));
                            // The server's bol_url when the answer has one, else the one this
                            // screen was opened with.
                            result.putExtra("bol_url", response.optString("bol_url", bol_url));
                        }
                        // RESULT_OK is set only here; cancel sets RESULT_CANCELED, which is also
                        // what a back press returns by default.
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                });
    }

    private void failed() {
        dialog.dismiss();
        Toast.makeText(getApplicationContext(), "Signature not saved, please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the finger's strokes onto a white bitmap of the pad's size.
     */
    static class SignaturePad extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * bitmap and canvas are made together by bitmap(); both are left stale or null after clear
         * until the next call.
         */
        private Bitmap bitmap;
        private Canvas canvas;
        /**
         * Becomes true once a move or up event has drawn a segment; the save check reads it.
         */
        boolean signed;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        Bitmap bitmap() {
            if (bitmap == null) {
                // The bitmap is sized to the view with a floor of 1x1, because createBitmap
                // rejects a zero size before layout; a 0x0 view gives a 1x1 bitmap, which
                // onSizeChanged then discards.
                bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
            }
            return bitmap;
        }

        void clear() {
            // Dropping the bitmap is what erases: the next bitmap() call makes a fresh white one
            // at the current size.
            bitmap = null;
            signed = false;
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new size discards any strokes, because the old bitmap no longer matches the view.
            clear();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Ensures canvas exists before a stroke is drawn on it.
            bitmap();
            // The raw action is not masked, so events of a second finger match no case and are
            // ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch starts a new path; earlier strokes survive only on the bitmap.
                    path.reset();
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    // The whole path so far is drawn again over itself on each event, which leaves
                    // the stroke on the bitmap.
                    canvas.drawPath(path, paint);
                    signed = true;
                    break;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what makes the view receive the move and up events
            // of the same gesture.
            return true;
        }

        @Override
        protected void onDraw(Canvas screen) {
            // bitmap() creates the bitmap if needed, so the pad shows white before any touch.
            screen.drawBitmap(bitmap(), 0, 0, null);
        }
    }
}
