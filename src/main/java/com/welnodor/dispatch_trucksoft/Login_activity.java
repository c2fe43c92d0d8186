/*
 * Signs the driver in. The company spinner is filled from the intent's list or, when that is
 * empty, from the server. On login the selected company's code, the typed user name and password,
 * the device model and the app's version go to WebServices.Login. A status "1" answer saves the
 * returned values in Preference, which Pending_dispatch later reads for its requests, then opens
 * that screen and finishes this one.
 */
package com.welnodor.dispatch_trucksoft;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.DispatchApi;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.DispatchServiceGenerator;
import com.welnodor.dispatch_trucksoft.Dispatch_scrolling.Pending_dispatch;
import com.welnodor.dispatch_trucksoft.Webservices.WebServices;
import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.Preference;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Company (from the splash screen's "compinfo" list), user name and password; a status "1"
 * answer stores the session values the other screens read and opens the pending list.
 */
public class Login_activity extends AppCompatActivity {

    Spinner sp_company;
    EditText edt_user, edt_pass;
    Button btn_login;
    /**
     * Starts empty, so the isEmpty check below asks the server whenever the intent carries no
     * list.
     */
    List<Company_model> listcomp = new ArrayList<Company_model>();
    Preference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        pref = Preference.getInstance(this);
        sp_company = (Spinner) findViewById(R.id.login_company);
        edt_user = (EditText) findViewById(R.id.login_username);
        edt_pass = (EditText) findViewById(R.id.login_password);
        btn_login = (Button) findViewById(R.id.login_button);

        if (getIntent().hasExtra("compinfo")) {
            // Unchecked cast: the extra must be a List of Company_model.
            listcomp = (List<Company_model>) getIntent().getSerializableExtra("compinfo");
        }
        showCompanies();
        // The splash list may still be empty (its request races the timer), and the list screen's
        // logout passes none: ask the server then.
        if (listcomp.isEmpty()) {
            DispatchServiceGenerator.createService(DispatchApi.class, this).getCompanydetails()
                    .enqueue(new Callback<List<Company_model>>() {
                        @Override
                        public void onResponse(Call<List<Company_model>> call, Response<List<Company_model>> response) {
                            if (response.isSuccessful()) {
                                // A successful answer replaces the list and rebuilds the spinner;
                                // a failure leaves the spinner empty, and login then sends an
                                // empty company code.
                                listcomp = response.body();
                                showCompanies();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Company_model>> call, Throwable t) {
                        }
                    });
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void showCompanies() {
        // A new adapter is made each time because the server answer assigns a new list object
        // instead of filling the old one; each row shows Company_model.toString, the company name.
        sp_company.setAdapter(new ArrayAdapter<Company_model>(this,
                android.R.layout.simple_spinner_dropdown_item, listcomp));
    }

    private void login() {
        // With no companies the spinner has no selection, so an empty code is sent.
        Company_model company = (Company_model) sp_company.getSelectedItem();
        String cc = company == null ? "" : company.company_code;
        String version_name = "", version_code = "";
        try {
            // The version values stay empty if the package lookup fails.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version_name = info.versionName;
            version_code = "" + info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Latitude and longitude are the fixed values from Constant turned into text; the user
        // name is trimmed, but the password is sent exactly as typed.
        WebServices.Login(this, edt_pass.getText().toString(), "" + Constant.LOGIN_LATITUDE,
                "" + Constant.LOGIN_LONGITUDE, edt_user.getText().toString().trim(), "", "",
                Build.MODEL, "", cc, version_code, version_name, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (response.optString("status").equals("1")) {
                            // The cc from the answer, not the spinner's code, becomes
                            // COMPANY_CODE; it is sent by every later dispatch request.
                            pref.putString(Constant.COMPANY_CODE, response.optString("cc"));
                            pref.putString(Constant.COMPANY_NAME, response.optString("company_name"));
                            pref.putString(Constant.TYPE_FIELD, response.optString("typefld"));
                            pref.putString(Constant.DRIVER_ID, response.optString("driverid"));
                            pref.putString(Constant.DRIVER_ID_NEW, response.optString("driverid_new"));
                            pref.putString(Constant.BASE_URL_IMAGE_ENCODE, response.optString("base_url_img_en"));
                            pref.putString(Constant.BASE_URL_IMAGE_ENCODE_FREIGHT, response.optString("base_url_img_en_fr"));
                            // Pending_dispatch's logout sets this back to logged_out.
                            pref.putString(Constant.LOGIN_CHECK, "logged_in");
                            pref.putString(Constant.DISPATCH_VIEW, "pending");
                            startActivity(new Intent(Login_activity.this, Pending_dispatch.class));
                            // Finishing keeps the login screen off the back stack, so back from
                            // the list does not return here.
                            finish();
                        } else {
                            Toast.makeText(Login_activity.this, response.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Any failure reported with a JSON body gets this fixed message and leaves
                        // the fields as they were.
                        Toast.makeText(Login_activity.this, "Login failed, try again", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
