/*
 * Drives the freight ticket screens against the stub server. Each test first edits the stub's live
 * ticket records, then opens a screen with the extras a detail screen would send and waits until
 * its main layout shows. It then clicks, types, answers gallery picks with a generated JPEG, or
 * draws on the signature pad, and checks both the views and the stub's records. Opening a screen
 * again rebuilds it from the server, which shows whether edits were stored. Deletes are read back
 * through the ticket record and through the request URL logged under "Post url...".
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.StubServerTestBase;
import com.welnodor.dispatch_trucksoft.multiused.Constant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

import dispatchstub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The freight ticket screens as the detail screens start them ("view" of a leg), against the stub
 * server: FreightNumDispatch for acme (dispatch 1002, leg 2002) and FreightNumDispatch_wwe for wwe
 * (dispatch 3002, whose "ID" is the last leg's ticket FT2022).
 */
public class FreightNumDispatchTest extends StubServerTestBase {

    /**
     * Stores the login and company preferences the screen reads, and fills every extra a detail
     * screen passes, the unused ones as null. new_frtid is "FT" plus the detail id, so detail id
     * 2002 gives FT2002.
     */
    private Activity open(Class<? extends Activity> screen, String cc, String dispatchId, String detailId, String lastLegTicket) {
        pref.putString(Constant.COMPANY_CODE, cc);
        pref.putString(Constant.COMPANY_NAME, cc + " co");
        pref.putString(Constant.DRIVER_ID, "7");
        pref.putString(Constant.TYPE_FIELD, "dispatcher");
        pref.putString(Constant.BASE_URL_IMAGE_ENCODE, "enc");
        pref.putString(Constant.BASE_URL_IMAGE_ENCODE_FREIGHT, "encf");
        // The casts on null choose which putExtra overload is called; a bare null would match
        // several and not compile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("detailid", detailId).putExtra("ID", lastLegTicket).putExtra("dispatchid", dispatchId)
                .putExtra("new_frtid", "FT" + detailId).putExtra("bol_url", (String) null).putExtra("r_assign", "0")
                .putExtra("bol_purl", (String) null).putExtra("Status_text", "In Transit")
                .putExtra("imgurl", (java.util.ArrayList<String>) null).putExtra("lastid", (String) null)
                .putExtra("ikkurl", (String) null).putExtra("picture_urlimg", (String) null);
        // setup runs create, start and resume, so the ticket request is already under way when
        // this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Activity shown(Activity a) {
        // The main layout becomes visible only after the ticket has loaded. On a missing ticket it
        // stays hidden and this wait fails.
        waitFor(() -> a.findViewById(R.id.freight_dispatch_ll_main).getVisibility() == View.VISIBLE);
        return a;
    }

    private Activity acme() {
        // Camera and storage are granted for the acme screen only, before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return shown(open(FreightNumDispatch.class, "acme", "1002", "2002", "FT2003"));
    }

    private Activity wwe() {
        return shown(open(FreightNumDispatch_wwe.class, "wwe", "3002", "2022", "FT2022"));
    }

    private JsonObject ticket(String detailId) {
        // Returns the live record, so later reads see what the app posted.
        return StubServer.find(stub.records.getAsJsonArray("tickets"), "detailid", detailId);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void toast(String message) {
        // Waits until the latest toast has this exact text. If the same text is already the latest
        // toast, it returns at once.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static JsonObject picture(String id, String url) {
        // One entry in the shape of a ticket's img_history: an id and the picture's URL under
        // imgname.
        JsonObject picture = new JsonObject();
        picture.addProperty("id", id);
        picture.addProperty("imgname", url);
        return picture;
    }

    private static Uri pictureFile() throws Exception {
        File file = File.createTempFile("ticket", ".jpg");
        // The 1200 by 700 size is what the scaled-upload check relies on.
        ImageIO.write(new BufferedImage(1200, 700, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /** Answers the gallery pick an activity just asked for with the picture file. */
    private static void pick(Activity a) throws Exception {
        // The activity must have asked for ACTION_PICK, and the pick is answered with RESULT_OK
        // and the JPEG's file URI.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureFile()));
    }

    /** The route list, laid out as the ticket shows, is no taller than the rows it shows. */
    private static void assertRouteFitsItsRows(Activity a) {
        ExpandableListView list = a.findViewById(R.id.freight_dispatch_el_routeInfo);
        // Idling runs pending layout passes, so the heights read below are current.
        shadowOf(Looper.getMainLooper()).idle();
        // There is one divider between each pair of rows. Two 40-pixel rows with a 1-pixel divider
        // give 81, and the list must be no taller than that and show at least one row.
        int rows = list.getDividerHeight() * (list.getChildCount() - 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += list.getChildAt(i).getHeight();
        }
        assertTrue(list.getHeight() + " > " + rows, list.getChildCount() > 0 && list.getHeight() <= rows);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothScreensShowTheTicketWithItsRouteImagesAndSignatures() {
        // The stub server serves pictures from its images/ path, so these URLs load.
        String url = stub.baseUrl() + "images/";
        JsonObject t = ticket("2002");
        t.addProperty("bol_url_img", url + "pickup.png");
        t.addProperty("carrsign_url", url + "sign.png");
        t.addProperty("carrier_by", "Ann Lee");
        t.addProperty("carrier_date", "2026-12-14 09:10");
        t.addProperty("carrier_address", "1 Dock Rd, Chicago");
        JsonArray history = new JsonArray();
        history.add(picture("41", url + "a.png"));
        history.add(picture("42", url + "b.png"));
        t.add("img_history", history);
        // Opening the screen after the record edits makes it show them.
        Activity a = acme();
        assertEquals("1002", text(a, R.id.freight_dispatch_tv_dispatch_no));
        assertEquals("FT2002", text(a, R.id.freight_dispatch_tv_freightNo));
        assertEquals("Cedar Mills", text(a, R.id.freight_dispatch_tv_name));
        assertEquals("OR-2002", text(a, R.id.freight_dispatch_tv_ourRef));
        assertFalse(visible(a, R.id.labelcref));
        assertEquals("Hill Country Grocers", text(a, R.id.freight_dispatch_tv_acctOf));
        assertEquals("TR-101", text(a, R.id.freight_dispatch_tv_truckNo));
        assertEquals("Pallets", text(a, R.id.freight_dispatch_tv_commodity));
        // Tons are the weight divided by 2000 with two decimals: 38000 gives 19.00 and 37500 gives
        // 18.75.
        assertEquals("38000 19.00 37500 18.75", text(a, R.id.freight_dispatch_tv_weight) + " " + text(a, R.id.txtton)
                + " " + text(a, R.id.freight_dispatch_tv_weight_deliver) + " " + text(a, R.id.txtton_deliver));
        ExpandableListAdapter route = ((ExpandableListView) a.findViewById(R.id.freight_dispatch_el_routeInfo)).getExpandableListAdapter();
        assertEquals(1, route.getGroupCount());
        // One group per leg reads "from -> to", with the driver as its child row.
        assertEquals("Chicago, IL -> Detroit, MI", ((TextView) route.getGroupView(0, false, null, null)).getText().toString());
        assertEquals("Driver: Maria Lopez", ((TextView) route.getChildView(0, 0, false, null, null)).getText().toString());
        assertRouteFitsItsRows(a);
        assertTrue(visible(a, R.id.tt));
        assertEquals(url + "pickup.png", text(a, R.id.txturl_pickup));
        // Pickup has an image, so tt shows while the delivery and BOL upload buttons stay visible.
        // With extra pictures present, btnimg hides and the slot shows the last picture.
        assertTrue(visible(a, R.id.txtdelwticket) && visible(a, R.id.txtbolopt) && !visible(a, R.id.btnimg));
        assertEquals(url + "b.png", text(a, R.id.txturl_moreimg));
        // addimg holds one child per img_history entry.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.addimg)).getChildCount());
        // A carrier signature URL hides the carrier sign button, while the consignee's stays
        // because that side is unsigned.
        assertFalse(visible(a, R.id.freight_dispatch_tv_signCarrierButton));
        assertEquals("Ann Lee", text(a, R.id.freight_dispatch_tv_byCarrier));
        // Date and address are joined by a newline.
        assertEquals("2026-12-14 09:10\n1 Dock Rd, Chicago", text(a, R.id.freight_dispatch_tv_addrsCarrier));
        assertTrue(visible(a, R.id.freight_dispatch_tv_signConsigneeButton));

        Activity w = wwe();
        assertEquals("3002 FT2022 Front Range Supply", text(w, R.id.freight_dispatch_tv_dispatch_no) + " "
                + text(w, R.id.freight_dispatch_tv_freightNo) + " " + text(w, R.id.freight_dispatch_tv_acctOf));
        assertEquals("30000 15.00 29800 14.90", text(w, R.id.freight_dispatch_tv_weight) + " " + text(w, R.id.txtton)
                + " " + text(w, R.id.freight_dispatch_tv_weight_deliver) + " " + text(w, R.id.txtton_deliver));
        route = ((ExpandableListView) w.findViewById(R.id.freight_dispatch_el_routeInfo)).getExpandableListAdapter();
        assertEquals("Denver, CO -> Omaha, NE", ((TextView) route.getGroupView(0, false, null, null)).getText().toString());
        assertRouteFitsItsRows(w);
        // The wwe ticket has no pickup image, so its pickup view stays hidden.
        assertFalse(visible(w, R.id.tt));
    }

    /**
     * Opens the inline editor, replaces the field's text and saves, which posts the value.
     */
    private static void edit(Activity a, int editButton, int field, int save, String value) {
        a.findViewById(editButton).performClick();
        ((TextView) a.findViewById(field)).setText(value);
        a.findViewById(save).performClick();
    }

    @Test
    public void editsAreStoredAndShownAgainOnReopening() {
        // The same edits run on both screens. Each second acme() or wwe() call opens a fresh
        // screen loaded from the server.
        for (boolean wwe : new boolean[]{false, true}) {
            Activity a = wwe ? wwe() : acme();
            edit(a, R.id.bnedttwgt, R.id.edt_freight_dispatch_tv_weight, R.id.bntwgt, "3000");
            toast("Pickup weight updated");
            edit(a, R.id.bnedttwgt_deliver, R.id.edt_freight_dispatch_tv_weight_deliver, R.id.bntwgt_deliver, "5000");
            toast("Delivery weight updated");
            edit(a, R.id.btncommo, R.id.edt_combo, R.id.bntsubmitcombo, "Steel coils");
            toast("Commodity updated");
            edit(a, R.id.btndesc, R.id.edt_desc, R.id.bntsubmitdesc, "Forty coils");
            toast("Description updated");
            edit(a, R.id.btnnote, R.id.edt_note, R.id.bntsubmitnote, "Tarp required");
            toast("Note updated");
            // Tons update as soon as the value is saved: 3000 / 2000 = 1.50.
            assertEquals("1.50", text(a, R.id.txtton));

            a = wwe ? wwe() : acme();
            // 5000 / 2000 gives the delivery's 2.50.
            assertEquals("3000 1.50 5000 2.50", text(a, R.id.freight_dispatch_tv_weight) + " " + text(a, R.id.txtton)
                    + " " + text(a, R.id.freight_dispatch_tv_weight_deliver) + " " + text(a, R.id.txtton_deliver));
            assertEquals("Steel coils|Forty coils|Tarp required", text(a, R.id.freight_dispatch_tv_commodity) + "|"
                    + text(a, R.id.freight_dispatch_tv_description) + "|" + text(a, R.id.freight_dispatch_tv_note));
        }
        // The wwe ticket's stored weight confirms its screen posted too.
        assertEquals("3000", ticket("2022").get("Weight").getAsString());
    }

    @Test
    public void nullAndFalseTextsShowNothingAndAWeightOfALonePointShowsNoTons() {
        JsonObject t = ticket("2002");
        // Texts "null" and "false" from the server must show as empty, and an acct_of of "null"
        // hides its lact row.
        t.addProperty("our_ref", "null");
        t.addProperty("acct_of", "null");
        t.addProperty("carrsign_url", stub.baseUrl() + "images/sign.png");
        t.addProperty("carrier_date", "2026-12-14 09:10");
        t.addProperty("carrier_address", "false");
        t.addProperty("consign_url", stub.baseUrl() + "images/sign.png");
        t.addProperty("consigneein_date", "false");
        t.addProperty("consigneein_address", "false");
        Activity a = acme();
        assertEquals("", text(a, R.id.freight_dispatch_tv_ourRef));
        assertFalse(visible(a, R.id.lact));
        // The carrier date stays and its "false" address is dropped. The consignee has both
        // "false", so it shows nothing.
        assertEquals("2026-12-14 09:10|", text(a, R.id.freight_dispatch_tv_addrsCarrier) + "|" + text(a, R.id.freight_dispatch_tv_addrsConsignee));

        // A lone point is no number: no tons are shown and nothing is posted, so the server keeps
        // 38000 and 37500.
        edit(a, R.id.bnedttwgt, R.id.edt_freight_dispatch_tv_weight, R.id.bntwgt, ".");
        edit(a, R.id.bnedttwgt_deliver, R.id.edt_freight_dispatch_tv_weight_deliver, R.id.bntwgt_deliver, ".");
        assertEquals("|", text(a, R.id.txtton) + "|" + text(a, R.id.txtton_deliver));
        assertEquals("38000 37500", ticket("2002").get("Weight").getAsString() + " " + ticket("2002").get("Weight_deliver").getAsString());
    }

    /** The remaining-picture count the last delete sent: the app sends it after the leg id as "imagename". */
    private static String countSent() {
        // Takes the last logged request URL for the extra-picture delete; reduce keeps the later
        // of each pair. get throws if no such request was logged.
        String url = ShadowLog.getLogsForTag("Post url...").stream().map(l -> l.msg)
                .filter(m -> m.contains("delete_other_img_mfreight")).reduce((x, y) -> y).get();
        // Captures what follows "imagename=2002" up to the next parameter, so "imagename=20021"
        // yields "1". Without a match the whole URL is returned and the comparison fails.
        return url.replaceAll(".*[?&]imagename=2002([^&]*).*", "$1");
    }

    @Test
    public void imageSlotsUploadFromTheGalleryOpenInTheViewerAndDelete() throws Exception {
        Activity a = acme();
        JsonObject t = ticket("2002");
        // Each slot holds its upload button, the image view shown once filled, and the text view
        // holding the URL.
        int[][] slots = {{R.id.txtwticket, R.id.tt, R.id.txturl_pickup}, {R.id.txtdelwticket, R.id.deltt, R.id.txturl_deliver},
                {R.id.txtbolopt, R.id.imgbolview, R.id.txturl_bol}, {R.id.btnimg, R.id.imgmoreimgview, R.id.txturl_moreimg}};
        // Ticket field per slot. null marks the extra-picture slot, which is stored in img_history
        // instead.
        String[] fields = {"bol_url_img", "del_url_jpg", "imgbolls", null};
        for (int i = 0; i < slots.length; i++) {
            int[] slot = slots[i];
            a.findViewById(slot[0]).performClick();
            // upimage in the slot's chooser dialog starts the gallery pick.
            ShadowDialog.getLatestDialog().findViewById(R.id.upimage).performClick();
            pick(a);
            waitFor(() -> text(a, slot[2]).length() > 0);
            // img_history starts empty on this ticket, so the uploaded picture is its first entry.
            String stored = fields[i] == null ? t.getAsJsonArray("img_history").get(0).getAsJsonObject().get("imgname").getAsString()
                    : t.get(fields[i]).getAsString();
            assertEquals(stored, text(a, slot[2]));
            // The 1200x700 picture is sent scaled to fit 816x612, keeping its shape.
            BufferedImage sent = ImageIO.read(new URL(stored));
            // 816 / 1200 = 0.68 and 700 × 0.68 = 476, which is within 612, so width is the
            // limiting side.
            assertEquals("816x476", sent.getWidth() + "x" + sent.getHeight());
            assertTrue(visible(a, slot[1]) && !visible(a, slot[0]));

            // Tapping a filled slot opens the viewer with that slot's URL.
            a.findViewById(slot[1]).performClick();
            Intent viewer = shadowOf(a).getNextStartedActivity();
            assertEquals(Image_view_bol.class.getName(), viewer.getComponent().getClassName());
            assertEquals(stored, viewer.getStringExtra("img_url"));
        }
        // The viewer is built directly from the BOL URL, and the bitmap it loads must be the
        // 816-wide picture the server stored.
        Activity viewer = Robolectric.buildActivity(Image_view_bol.class, new Intent().putExtra("img_url", text(a, R.id.txturl_bol))).setup().get();
        ImageView full = viewer.findViewById(R.id.img_view_bol);
        // Picasso hands results over in batches after 200 ms of the paused clock: let the clock run.
        waitFor(() -> {
            // Each pass advances the paused clock by 50 ms, so Picasso's delayed batch is
            // eventually delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth() == 816;
        });

        // A long press opens the chooser only, not the viewer as well; its delete clears the slot.
        View deltt = a.findViewById(R.id.deltt);
        long down = SystemClock.uptimeMillis();
        // Holding down past the long-press timeout, then releasing, fires the long press. The null
        // check below shows no viewer was started as well.
        deltt.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        deltt.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // lindelimg is the chooser's delete. It clears del_url_jpg on the server, and the upload
        // button returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.lindelimg).performClick();
        waitFor(() -> t.get("del_url_jpg").getAsString().isEmpty() && visible(a, R.id.txtdelwticket));
        assertFalse(visible(a, R.id.deltt));

        // The delivery slot is empty now: its delete sends nothing, though the pickup slot has an image.
        a.findViewById(R.id.txtdelwticket).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lindelimg).performClick();
        // The empty slot answers with a toast and sends no request.
        assertEquals("Picture  not available", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tt).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lindelimg).performClick();
        waitFor(() -> t.get("bol_url_img").getAsString().isEmpty() && visible(a, R.id.txtwticket));
        a.findViewById(R.id.imgbolview).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lindelimg).performClick();
        // Each delete ends when the app has handled its answer too: its progress dialog is gone.
        waitFor(() -> t.get("imgbolls").getAsString().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.imgmoreimgview).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lindelimg).performClick();
        // Deleting the last extra picture empties img_history.
        waitFor(() -> t.getAsJsonArray("img_history").size() == 0 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void extraImagesListDeleteAndAddThroughUploadImage() throws Exception {
        JsonArray history = new JsonArray();
        history.add(picture("41", stub.baseUrl() + "images/a.png"));
        history.add(picture("42", stub.baseUrl() + "images/b.png"));
        // The ticket starts with two extra pictures, 41 and 42.
        ticket("2002").add("img_history", history);
        Activity a = acme();
        ViewGroup list = a.findViewById(R.id.addimg);
        assertEquals(2, list.getChildCount());
        // badge1 removes the row at once, before the server answers. The record then keeps only
        // 42.
        list.getChildAt(0).findViewById(R.id.badge1).performClick();
        assertEquals(1, list.getChildCount());
        waitFor(() -> history.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("42", history.get(0).getAsJsonObject().get("id").getAsString());
        // The count sent is the pictures left after the delete, here 1.
        assertEquals("1", countSent());

        a.findViewById(R.id.addplus).performClick();
        Intent upload = shadowOf(a).getNextStartedActivity();
        // The upload screen gets the dispatch id, the screen's "ID" extra as FID, bol 0, the
        // detail id and, as lastid, 42, the last remaining picture's id.
        assertEquals("1002 FT2003 0 2002 42", upload.getStringExtra("ID") + " " + upload.getStringExtra("FID") + " "
                + upload.getIntExtra("bol", -1) + " " + upload.getStringExtra("detailid") + " " + upload.getStringExtra("lastid"));
        Activity u = Robolectric.buildActivity(UploadImage_sb.class, upload).setup().get();
        u.findViewById(R.id.upload_choose).performClick();
        pick(u);
        // UploadImage_sb posts the chosen picture and finishes with RESULT_OK.
        waitFor(() -> shadowOf(u).getResultCode() == Activity.RESULT_OK);
        Intent result = shadowOf(u).getResultIntent();
        JsonObject added = history.get(1).getAsJsonObject();
        // The result carries the URL and id of the entry the server just appended.
        assertEquals(added.get("imgname").getAsString(), result.getStringExtra("add_url"));
        assertEquals(added.get("id").getAsString(), result.getStringExtra("lastid"));
        assertTrue(u.isFinishing());

        // Handing the result back adds a row whose txtrid is the new picture's id.
        shadowOf(a).receiveResult(upload, Activity.RESULT_OK, result);
        assertEquals(2, list.getChildCount());
        assertEquals(added.get("id").getAsString(), ((TextView) list.getChildAt(1).findViewById(R.id.txtrid)).getText().toString());
        // The added picture deleted again: the count left is sent, not the count before.
        list.getChildAt(1).findViewById(R.id.badge1).performClick();
        waitFor(() -> history.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        // After the new picture is deleted, one picture is left, so 1 is sent again, not 2.
        assertEquals("1", countSent());

        JsonArray wweHistory = new JsonArray();
        wweHistory.add(picture("51", stub.baseUrl() + "images/c.png"));
        ticket("2022").add("img_history", wweHistory);
        ((ViewGroup) wwe().findViewById(R.id.addimg)).getChildAt(0).findViewById(R.id.badge1).performClick();
        // The wwe screen deletes its single extra picture the same way.
        waitFor(() -> wweHistory.size() == 0 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signaturesAreTakenUploadedAndShown() {
        Address place = new Address(Locale.US);
        // The geocoder returns this address, so the signature records it under the date.
        place.setAddressLine(0, "9 Pier St, Detroit");
        Activity a = acme();
        String[][] parties = {{"carrier", "Ann Lee"}, {"consignee", "Bo Chen"}};
        int[][] views = {{R.id.freight_dispatch_tv_signCarrierButton, R.id.freight_dispatch_tv_byCarrier, R.id.freight_dispatch_tv_addrsCarrier, R.id.freight_dispatch_tv_commentCarrier},
                {R.id.freight_dispatch_tv_signConsigneeButton, R.id.freight_dispatch_tv_byConsignee, R.id.freight_dispatch_tv_addrsConsignee, R.id.freight_dispatch_tv_commentConsignee}};
        for (int i = 0; i < 2; i++) {
            a.findViewById(views[i][0]).performClick();
            Intent sign = shadowOf(a).getNextStartedActivity();
            // The sign screen gets the party as tag, the leg and dispatch ids, and the ticket
            // number as id.
            assertEquals(parties[i][0] + " 2002 1002 FT2002", sign.getStringExtra("tag") + " " + sign.getStringExtra("detailid")
                    + " " + sign.getStringExtra("dispatchid") + " " + sign.getStringExtra("id"));
            CaptureSignature_sb s = Robolectric.buildActivity(CaptureSignature_sb.class, sign).setup().get();
            // Robolectric's shadow answers every location lookup with the one address above.
            shadowOf(s.geocoder).setFromLocation(Collections.singletonList(place));
            ((TextView) s.findViewById(R.id.sign_name)).setText(parties[i][1]);
            s.findViewById(R.id.sign_save).performClick();
            // Saving before any stroke is refused.
            assertEquals("Please sign first", ShadowToast.getTextOfLatestToast());
            View pad = ((ViewGroup) s.findViewById(R.id.sign_pad)).getChildAt(0);
            long down = SystemClock.uptimeMillis();
            // A down, move and up sequence draws one stroke on the pad.
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, 120, 30, 0));
            ((TextView) s.findViewById(R.id.sign_comment)).setText("Sealed");
            s.findViewById(R.id.sign_save).performClick();
            // The result appears only after the signature upload completes.
            waitFor(() -> shadowOf(s).getResultCode() == Activity.RESULT_OK);
            shadowOf(a).receiveResult(sign, Activity.RESULT_OK, shadowOf(s).getResultIntent());
            // A signed party's button hides, and its name, comment and address show.
            assertFalse(visible(a, views[i][0]));
            assertEquals(parties[i][1] + "|Sealed", text(a, views[i][1]) + "|" + text(a, views[i][3]));
            assertTrue(text(a, views[i][2]).endsWith("\n9 Pier St, Detroit"));
        }
        // The reopened screen loads both signatures from the server, so both sign buttons stay
        // hidden.
        a = acme();
        assertFalse(visible(a, R.id.freight_dispatch_tv_signCarrierButton) || visible(a, R.id.freight_dispatch_tv_signConsigneeButton));
        assertEquals("Bo Chen", text(a, R.id.freight_dispatch_tv_byConsignee));
        assertTrue(text(a, R.id.freight_dispatch_tv_addrsConsignee).endsWith("\n9 Pier St, Detroit"));
    }

    @Test
    public void wweTicketWithAWeightThatIsNoNumberIsFilledAndItsWeightFieldsTakeALonePoint() {
        JsonObject t = ticket("2022");
        // "30,000" parses as no number, so it is shown as is with no tons.
        t.addProperty("Weight", "30,000");
        t.addProperty("carrsign_url", stub.baseUrl() + "images/sign.png");
        t.addProperty("carrier_by", "Ann Lee");
        t.addProperty("our_ref", "null");
        Activity w = wwe();
        assertEquals("30,000||Ann Lee|", text(w, R.id.freight_dispatch_tv_weight) + "|" + text(w, R.id.txtton) + "|"
                + text(w, R.id.freight_dispatch_tv_byCarrier) + "|" + text(w, R.id.freight_dispatch_tv_ourRef));
        ExpandableListAdapter route = ((ExpandableListView) w.findViewById(R.id.freight_dispatch_el_routeInfo)).getExpandableListAdapter();
        assertEquals("Denver, CO -> Omaha, NE", ((TextView) route.getGroupView(0, false, null, null)).getText().toString());

        // A weight begun with a point has no tons yet and is not saved; cancel shows the stored weight's tons again.
        int[][] fields = {{R.id.bnedttwgt_deliver, R.id.edt_freight_dispatch_tv_weight_deliver, R.id.bntwgt_deliver, R.id.txtton_deliver, R.id.bncancel_deliver},
                {R.id.bnedttwgt, R.id.edt_freight_dispatch_tv_weight, R.id.bntwgt, R.id.txtton, R.id.bncancel}};
        // Delivery is checked first, then pickup. Each gets a lone point, which shows no tons,
        // then cancel.
        for (int[] f : fields) {
            edit(w, f[0], f[1], f[2], ".");
            assertEquals("", text(w, f[3]));
            w.findViewById(f[4]).performClick();
        }
        // After cancel the pickup tons are empty again because the stored weight is no number,
        // while delivery shows 29800 / 2000 = 14.90.
        assertEquals("30,000  29800 14.90", text(w, R.id.freight_dispatch_tv_weight) + " " + text(w, R.id.txtton)
                + " " + text(w, R.id.freight_dispatch_tv_weight_deliver) + " " + text(w, R.id.txtton_deliver));
        // Nothing was posted; both stored weights are unchanged.
        assertEquals("30,000 29800", t.get("Weight").getAsString() + " " + t.get("Weight_deliver").getAsString());
    }

    @Test
    public void aLegWithoutTicketShowsTheServerMessageAndBackReturnsToTheDetailScreen() {
        // Dispatch 1013 has no ticket, so the server's message shows and the main layout stays
        // hidden.
        Activity a = open(FreightNumDispatch.class, "acme", "1013", "2019", "FT2019");
        toast("Freight ticket not found");
        assertFalse(visible(a, R.id.freight_dispatch_ll_main));
        a.findViewById(R.id.freight_dispatch_iv_back).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        // Back opens the detail screen for the same dispatch, passed as "ID".
        assertEquals(Dispatchinsideview_activity.class.getName() + " 1013", back.getComponent().getClassName() + " " + back.getStringExtra("ID"));
        assertTrue(a.isFinishing());

        Activity w = wwe();
        // System back on the wwe screen returns to its own detail screen.
        w.onBackPressed();
        back = shadowOf(w).getNextStartedActivity();
        assertEquals(Dispatchinsideview_activity_wwe.class.getName() + " 3002", back.getComponent().getClassName() + " " + back.getStringExtra("ID"));
        assertTrue(w.isFinishing());
    }
}
