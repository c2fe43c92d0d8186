package com.welnodor.dispatch_trucksoft.dispatch_activity;

import androidx.appcompat.app.AppCompatActivity;

public class Image_view_bol extends AppCompatActivity {
}
