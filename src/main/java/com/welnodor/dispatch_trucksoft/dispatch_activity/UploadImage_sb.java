package com.welnodor.dispatch_trucksoft.dispatch_activity;

import androidx.appcompat.app.AppCompatActivity;

public class UploadImage_sb extends AppCompatActivity {
}
