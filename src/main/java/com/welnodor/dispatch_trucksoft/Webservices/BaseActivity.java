package com.welnodor.dispatch_trucksoft.Webservices;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the freight ticket screens: asks for the permissions behind their request codes,
 * 3 (camera, for weight ticket pictures) and 4 (storage, for uploads from the gallery).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Any code other than 3 gets the storage pair.
     */
    private static String[] permissionsFor(int code) {
        if (code == 3) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Returns true only when every permission for the code is granted.
     */
    public boolean checkPermission(int code) {
        for (String permission : permissionsFor(code)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestForPermission(int code) {
        // The code doubles as the request code, so the permission result can tell camera from
        // storage.
        ActivityCompat.requestPermissions(this, permissionsFor(code), code);
    }

    /** The weight a field or the server gives, 0 when the text is no number (yet), such as a lone ".". */
    protected static double weightOf(String text) {
        try {
            // parseDouble also trims whitespace: " 12.5 " gives 12.5, and "" gives 0.0.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
