package com.welnodor.dispatch_trucksoft.dispatch_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.StubServerTestBase;
import com.welnodor.dispatch_trucksoft.multiused.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FreightNumDispatchTest extends StubServerTestBase {

    private Activity open(Class<? extends Activity> screen, String cc, String dispatchId, String detailId, String lastLegTicket, String shownNo) {
        pref.putString(Constant.COMPANY_CODE, cc);
        pref.putString(Constant.COMPANY_NAME, cc + " co");
        pref.putString(Constant.DRIVER_ID, "7");
        pref.putString(Constant.TYPE_FIELD, "dispatcher");
        pref.putString(Constant.BASE_URL_IMAGE_ENCODE, "enc");
        pref.putString(Constant.BASE_URL_IMAGE_ENCODE_FREIGHT, "encf");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("detailid", detailId).putExtra("ID", lastLegTicket).putExtra("dispatchid", dispatchId)
                .putExtra("new_frtid", shownNo).putExtra("bol_url", (String) null).putExtra("r_assign", "0")
                .putExtra("bol_purl", (String) null).putExtra("Status_text", "In Transit")
                .putExtra("imgurl", (java.util.ArrayList<String>) null).putExtra("lastid", (String) null)
                .putExtra("ikkurl", (String) null).putExtra("picture_urlimg", (String) null);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.freight_dispatch_ll_main).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTicket() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        System.out.println("GPS enabled: " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
        Activity a = open(FreightNumDispatch.class, "acme", "1002", "2002", "FT2003", "FT2002");
        assertEquals("1002", text(a, R.id.freight_dispatch_tv_dispatch_no));
        assertEquals("FT2002", text(a, R.id.freight_dispatch_tv_freightNo));
        assertEquals("38000", text(a, R.id.freight_dispatch_tv_weight));
        assertEquals("19.00", text(a, R.id.txtton));
        ExpandableListView list = a.findViewById(R.id.freight_dispatch_el_routeInfo);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
