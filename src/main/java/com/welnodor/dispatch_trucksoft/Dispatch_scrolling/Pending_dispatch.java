package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import androidx.appcompat.app.AppCompatActivity;

public class Pending_dispatch extends AppCompatActivity {
}
