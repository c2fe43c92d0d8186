/*
 * The choose button opens the gallery, and the picked image comes back in onActivityResult. There
 * decode reads it at reduced size, it is shown in the preview, compressed to JPEG and passed to
 * upload as Base64 text. upload needs a connection, adds the position when GPSTracker can give
 * one, and blocks the screen with a progress dialog until the server answers. A status "1" answer
 * returns RESULT_OK with the new image's URL and row id; the cancel button returns
 * RESULT_CANCELED.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;
import com.welnodor.dispatch_trucksoft.multiused.GPSTracker;
import com.welnodor.dispatch_trucksoft.multiused.OnlineCheck;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Adds one more image to a freight ticket: an image picked from the gallery is uploaded as a
 * dispatch picture, and its URL and row id go back to the caller (FreightNumDispatch, request
 * MORE_PICTURE).
 */
public class UploadImage_sb extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult ignores any other code.
     */
    private static final int RESULT_LOAD_IMAGE = 10;
    /** Longest side of the uploaded image, as the freight screens scale theirs (816x612). */
    private static final int MAX_SIDE = 816;

    String dispatchid, detailid, lastid;
    ImageView preview;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_image_sb);
        Intent intent = getIntent();
        // The dispatch id comes in extra "ID"; lastid is returned when the server's answer has
        // none.
        dispatchid = intent.getStringExtra("ID");
        detailid = intent.getStringExtra("detailid");
        lastid = intent.getStringExtra("lastid");
        preview = (ImageView) findViewById(R.id.upload_preview);
        findViewById(R.id.upload_choose).setOnClickListener(this);
        findViewById(R.id.upload_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the choose and cancel buttons have this listener, so any other view counts as
        // cancel.
        if (v.getId() == R.id.upload_choose) {
            // ACTION_PICK on the external images collection opens the gallery; the picked content
            // URI comes back in data.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMAGE);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and an answer without a URI.
        if (requestCode != RESULT_LOAD_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = decode(data.getData());
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), "Retake Image", Toast.LENGTH_LONG).show();
            return;
        }
        preview.setImageBitmap(bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Upload starts straight after a readable pick, with no confirm step; the preview shows
        // the same sampled bitmap that is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        upload(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
    }

    /** The picked image, sampled down so that its longer side is about MAX_SIDE; null if unreadable. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without pixels, so a large photo is never loaded
            // in full.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Whole-number ratio of the longer side to MAX_SIDE, at least 1. A 4080x3060 photo
            // gives 5, which the decoder rounds down to the power of two 4, for 1020x765. An
            // 800x600 image gives 0, raised to 1, so it keeps its size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
            options.inJustDecodeBounds = false;
            // The second pass needs a fresh stream, because the first one was read and closed.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // A missing file or any other exception gives null here; decodeStream also returns
            // null for data it cannot read, and onActivityResult shows a toast in both cases.
            return null;
        }
    }

    private void upload(String image) {
        if (!OnlineCheck.isOnline(this)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // These stay null when no location is available and are passed on as null.
        String lat = null, lon = null;
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            lat = String.valueOf(gps.getLatitude());
            lon = String.valueOf(gps.getLongitude());
        }
        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        WebServices.upload_imagesig_del(this, image, dispatchid, lat, lon, detailid, "upload_image", new JsonHttpResponseHandler() {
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
                // Dismissed before either outcome, so the dialog never stays up after an answer.
                dialog.dismiss();
                if (!"1".equals(response.optString("status"))) {
                    Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("status", "done");
                // The image URL from the answer's bol_urlpic goes back as add_url; lastid keeps
                // the id this screen was given when the answer has no lastid key.
                result.putExtra("add_url", response.optString("bol_urlpic"));
                result.putExtra("lastid", response.optString("lastid", lastid));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    private void failed() {
        dialog.dismiss();
        Toast.makeText(getApplicationContext(), "Image not uploaded, please try again", Toast.LENGTH_SHORT).show();
    }
}
