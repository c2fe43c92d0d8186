/*
 * Hides the action bar and loads the image into a full-screen ImageView through the app's Picasso
 * instance. Memory and network caching are off, so the image is fetched anew each time. An
 * animated placeholder shows while it loads and a fixed image on error.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.multiused.PicassoTrustAll;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

/**
 * Shows one ticket image (extra "img_url") over the whole screen.
 */
public class Image_view_bol extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_bol);
        getSupportActionBar().hide();
        ImageView image = (ImageView) findViewById(R.id.img_view_bol);
        PicassoTrustAll.getInstance(this).load(getIntent().getStringExtra("img_url"))
                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.prog_animation).error(R.mipmap.whitekt).into(image);
    }
}
