package com.welnodor.dispatch_trucksoft.dispatch_add;

import androidx.appcompat.app.AppCompatActivity;

public class Dispatch_selectfilter extends AppCompatActivity {
}
