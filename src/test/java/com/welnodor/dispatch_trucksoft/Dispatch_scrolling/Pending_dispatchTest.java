/*
 * Drives the pending list through a real login against the test stub server and checks the row
 * contents, paging, search, logout and the URL of the paging API. openList is the shared entry
 * point: it logs in, builds the activity that the login screen started from that same intent, and
 * waits until there is data and at least one row. The tests read the activity's dispatches,
 * recyclerView and adapter fields directly, so these must stay visible to this package.
 */
package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnodor.dispatch_trucksoft.Login_activity;
import com.welnodor.dispatch_trucksoft.Login_activityTest;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.StubServerTestBase;
import com.welnodor.dispatch_trucksoft.multiused.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Pending_dispatchTest extends StubServerTestBase {

    /** Logs in from a fresh start and opens the list the login screen started, first page shown. */
    public static Pending_dispatch openList(int comp, String user, String password) {
        // comp is the company's position in the login spinner; 1 picks the second company.
        Activity login = Login_activityTest.login(comp, user, password);
        // Login answers asynchronously, so waitFor polls until the next activity has been started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Building from the started intent keeps every extra that login put in it.
        Pending_dispatch list = Robolectric.buildActivity(Pending_dispatch.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Waits for the data to load and for rows to be laid out, because the tests read the
        // children by index.
        waitFor(() -> list.dispatches.size() > 0 && list.recyclerView.getChildCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void wweRowsShowIdClientAndStatusNameOnTheStatusColour() {
        Pending_dispatch list = openList(1, "wwe1", "secret2");
        assertEquals(3, list.dispatches.size());
        // Index 1 is the second of the three dispatches for the wwe user.
        View row = list.recyclerView.getChildAt(1);
        assertEquals("3002", text(row, R.id.listview_layout_tv1_value));
        assertEquals("Client", text(row, R.id.listview_layout_tv2_title));
        assertEquals("Pine Hardware", text(row, R.id.listview_layout_tv2_value));
        TextView status = row.findViewById(R.id.listview_layout_tv1_title);
        assertEquals("In Transit", status.getText().toString());
        // The cast fails if the status background becomes anything other than a ColorDrawable.
        assertEquals(Color.parseColor("#F9A825"), ((ColorDrawable) status.getBackground()).getColor());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAnEmptyPageEndsTheList() {
        Pending_dispatch list = openList(0, "dispatch1", "secret1");
        // The first page holds ten. Scrolling 5000 px asks for the next page, which the stub
        // answers with three more, giving 13.
        assertEquals(10, list.dispatches.size());
        list.recyclerView.scrollBy(0, 5000);
        waitFor(() -> list.dispatches.size() == 13);
        // Index 10 is the first row of page two.
        assertEquals("1011", list.dispatches.get(10).dispatch_id);

        list.recyclerView.scrollBy(0, 5000);
        // A further page brings nothing, which turns isMoreDataAvailable off and leaves the count
        // at 13.
        waitFor(() -> !list.adapter.isMoreDataAvailable);
        assertEquals(13, list.dispatches.size());
        assertEquals("Dispatchers", list.dispatches.get(12).type);
    }

    @Test
    public void theSearchFieldListsTheMatchingDispatches() {
        Pending_dispatch list = openList(0, "dispatch1", "secret1");
        ((EditText) list.findViewById(R.id.pending_search)).setText("granite");
        list.findViewById(R.id.pending_search_button).performClick();
        // Also waits for one row, so the old rows are gone from the view and not only from the
        // data list.
        waitFor(() -> list.dispatches.size() == 1 && list.recyclerView.getChildCount() == 1);
        assertEquals("1006", text(list.recyclerView.getChildAt(0), R.id.listview_layout_tv1_value));
        assertEquals("Granite Supply", text(list.recyclerView.getChildAt(0), R.id.listview_layout_tv2_value));
    }

    @Test
    public void logoutReturnsToLoginAndTheNextStartShowsLogin() {
        Pending_dispatch list = openList(0, "dispatch1", "secret1");
        list.findViewById(R.id.pending_logout).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Login_activity.class.getName(), next.getComponent().getClassName());
        // Logout stores "logged_out" under LOGIN_CHECK.
        assertEquals("logged_out", pref.getString(Constant.LOGIN_CHECK));
        Login_activity login = Robolectric.buildActivity(Login_activity.class, next).setup().get();
        Spinner company = login.findViewById(R.id.login_company);
        // Two companies in the spinner show that the login screen still loads the companies after
        // logout.
        waitFor(() -> company.getCount() == 2);

        // A fresh launch after logout opens login, not the list.
        assertEquals(Login_activity.class.getName(), Login_activityTest.launch().getComponent().getClassName());
    }

    @Test
    public void theScrollingApiBuildsItsPageRequest() {
        Dispatchtestapi api = DispatchServiceGenerator.createService(Dispatchtestapi.class, RuntimeEnvironment.getApplication());
        // The expected URL is the base, then the path, then the five arguments as index, cc,
        // typefld, did and page, in that order. request() builds the request without sending it.
        assertEquals(stub.baseUrl() + "dis_app/dispatch_scrolling_ats.php?index=0&cc=acme&typefld=1&did=7&page=2",
                api.getDispatches(0, "acme", "1", "7", "2").request().url().toString());
    }
}
