/*
 * Splash screen that, unless the stored login state is "logged_in", resets the server URLs in
 * preferences and fetches the company list in the background. After about 1.8 seconds a worker
 * thread opens either the pending-dispatch screen or the login screen with that list attached,
 * then finishes. While resumed, the screen listens on local broadcasts for registration and push
 * messages. The fetch and the timer run independently, so the list sent is whatever listcomp holds
 * when the timer ends. That is the empty initial list if no successful reply has arrived yet.
 */
package com.welnodor.dispatch_trucksoft;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.DispatchApi;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.DispatchServiceGenerator;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatch;
import com.welnodor.dispatch_trucksoft.Fcm_location_service.Isoft_Driver_Notify_Utils;
import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.Preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends Activity {

    private Preference pref;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String loginCheck ="";
    Context context;
    List<Company_model> listcomp=new ArrayList<Company_model>();
    DispatchApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        context = getApplicationContext();
        pref = Preference.getInstance(this);

        // Reset to "0" on every launch.
        pref.putString(Constant.OLD_VERSION_FIELD, "0");

        loginCheck = pref.getString(Constant.LOGIN_CHECK);
        // The fetch runs when the state is null, empty or any value other than "logged_in" in any
        // letter case, such as "logged_out".
        if (loginCheck != null && loginCheck.length()>0) {
            if (!loginCheck.equalsIgnoreCase("logged_in")) {
                getcompanyinfo();
            }
        }
        else {
            getcompanyinfo();
        }
        // The receiver is only created here. onResume registers it and onPause unregisters it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();


                }
            }
        };

        displayFirebaseRegId();


        // The navigation sits in finally, so it still runs if the sleep is interrupted.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(1800);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Intent intent12 ;
                    // A non-null state that is neither "logged_in" nor "logged_out", such as an
                    // empty string, starts no screen, and the activity simply finishes.
                    if (loginCheck!=null){
                        if (loginCheck.equalsIgnoreCase("logged_in")){
                            pref.putString(Constant.DRIVER_MESSAGE_STATUS, "0");
                            intent12 = new Intent(SplashScreenActivity.this, Pending_dispatch.class);
                            pref.putString(Constant.DISPATCH_VIEW, "pending");
                            intent12.putExtra("compinfo",(Serializable) listcomp);
                            startActivity(intent12);
                        }
                        else if (loginCheck.equalsIgnoreCase("logged_out")){
                            intent12 = new Intent(SplashScreenActivity.this, Login_activity.class);
                            intent12.putExtra("compinfo",(Serializable) listcomp);
                            startActivity(intent12);
                        }
                    }
                    else {

                        intent12 = new Intent(SplashScreenActivity.this, Login_activity.class);
                        intent12.putExtra("compinfo",(Serializable) listcomp);
                        startActivity(intent12);
                        // startNextScreen rereads LOGIN_CHECK and can start a second activity on top
                        // of the login screen.
                        startNextScreen();
                    }

                    // Runs on every branch, so the splash screen never stays on the back stack.
                    finish();
                }
            }
        };
        timerThread.start();
    }

    /**
     * Rereads the login state and opens the matching screen without the company list extra.
     */
    public void startNextScreen() {
        loginCheck = pref.getString(Constant.LOGIN_CHECK);
        if (loginCheck!=null){
            if (loginCheck.equalsIgnoreCase("logged_in")){
                pref.putString(Constant.DRIVER_MESSAGE_STATUS, "0");
                Intent i12 = new Intent(SplashScreenActivity.this, Pending_dispatch.class);
                startActivity(i12);
            }
            else if (loginCheck.equalsIgnoreCase("logged_out")){
                Intent i12 = new Intent(SplashScreenActivity.this, Login_activity.class);
                startActivity(i12);
            }
        }
    }

    // Fetches reg id from shared preferences
    // and writes it to the log
    private void displayFirebaseRegId() {
        // Reads a separate preferences file, "ah_firebase", in private mode. This local variable
        // hides the pref field.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        String regId = pref.getString("regId", null);

        Log.e("Firebase reg id: ", "" + regId);
    }
    @Override
    protected void onResume() {
        super.onResume();


        // One receiver is registered for two filters. The single unregisterReceiver call in
        // onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened

        Isoft_Driver_Notify_Utils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    public void getcompanyinfo(){

        // Both keys must be written before createService, because it builds the base URL from
        // BASE_URL_IMAGE.
        pref.putString(Constant.API_BASE_URL, Constant.SERVER_URL);
        pref.putString(Constant.BASE_URL_IMAGE, Constant.SERVER_URL);

        api = DispatchServiceGenerator.createService(DispatchApi.class, context);
        Call<List<Company_model>> call = api.getCompanydetails();
        call.enqueue(new Callback<List<Company_model>>() {
            @Override
            public void onResponse(Call<List<Company_model>> call, Response<List<Company_model>> response) {
                // A failed or unsuccessful call leaves listcomp unchanged. A successful reply
                // replaces it with the body, which may be null.
                if (response.isSuccessful()) {
                    listcomp = response.body();
                }
            }

            @Override
            public void onFailure(Call<List<Company_model>> call, Throwable t) {

            }
        });
    }
}
