package com.welnodor.dispatch_trucksoft;

import androidx.appcompat.app.AppCompatActivity;

public class Login_activity extends AppCompatActivity {
}
