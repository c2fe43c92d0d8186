/*
 * Part of the stand-in dispatch server (see StubServer): freight tickets of dispatch legs. A ticket
 * record (records "tickets", one per leg dispatch_det_id) holds what the leg does not: references,
 * weights, uploaded images (pickup/delivery weight tickets, BOL, pictures) and the carrier and
 * consignee signatures. Commodity, description and note edits go to the leg itself.
 */
package dispatchstub;

import static dispatchstub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class FreightEndpoints {

    static void register(StubServer stub) {
        stub.on("dis_app/freightticket_view_new_common.php", p -> view(stub, find(stub, p, "detailid")));
        stub.on("wweapp/freightticket_view_wwe.php", p -> view(stub, find(stub, p, null)));
        stub.on("dis_app/update_weight.php", p -> update(stub, p, false, "Weight", "Pickup weight updated"));
        stub.on("dis_app/update_weight_deliver.php", p -> update(stub, p, false, "Weight_deliver", "Delivery weight updated"));
        stub.on("dis_app/update_combo.php", p -> update(stub, p, true, "Commodity", "Commodity updated"));
        stub.on("dis_app/update_desc.php", p -> update(stub, p, true, "Description", "Description updated"));
        stub.on("dis_app/update_note.php", p -> update(stub, p, true, "Note", "Note updated"));
        stub.on("wweapp/pickup_weight_image_common_md.php", p -> upload(stub, p, "bol_url_img", "img_url"));
        stub.on("wweapp/deliver_weight_image_common_md.php", p -> upload(stub, p, "del_url_jpg", "img_url"));
        stub.on("wweapp/save_bol_mfreight_common.php", p -> upload(stub, p, "imgbolls", "im_url"));
        stub.on("wweapp/save_dis_image_mfreight_common.php", p -> addPicture(stub, p));
        stub.on("dis_app/pickup_weight_del_image.php", p -> clear(stub, p, "bol_url_img"));
        stub.on("dis_app/deliver_weight_img_delete.php", p -> clear(stub, p, "del_url_jpg"));
        stub.on("dis_app/del_bol_mfreight.php", p -> clear(stub, p, "imgbolls"));
        stub.on("wweapp/delete_dis_image.php", p -> deletePicture(stub, p, null));
        stub.on("dis_app/delete_other_img_mfreight.php", p -> deletePicture(stub, p, p.get("id", "")));
        stub.on("wweapp/career_sign_mfreight_common.php", p -> sign(stub, p, "carrier"));
        stub.on("wweapp/consignee_sign_mfreight_common.php", p -> sign(stub, p, "consignee"));
    }

    /** A ticket with the dispatch and leg it belongs to. */
    private static class Ticket {
        JsonObject dispatch, leg, record;
    }

    /**
     * The ticket of the company's leg whose dispatch_det_id is the parameter detailKey, or, with no
     * detailKey, of the leg of dispatch "disid" whose freight_ticket is "id"; null when none.
     */
    private static Ticket find(StubServer stub, StubServer.Params p, String detailKey) {
        for (JsonElement d : stub.list("dispatches")) {
            JsonObject dispatch = d.getAsJsonObject();
            if (!str(dispatch, "cc").equals(p.get("cc", ""))) {
                continue;
            }
            for (JsonElement l : dispatch.getAsJsonArray("legs")) {
                JsonObject leg = l.getAsJsonObject();
                boolean match = detailKey != null ? str(leg, "dispatch_det_id").equals(p.get(detailKey, ""))
                        : str(dispatch, "dispatch_id").equals(p.get("disid", "")) && str(leg, "freight_ticket").equals(p.get("id", ""));
                if (!match) {
                    continue;
                }
                for (JsonElement t : stub.list("tickets")) {
                    if (str(t.getAsJsonObject(), "detailid").equals(str(leg, "dispatch_det_id"))) {
                        Ticket ticket = new Ticket();
                        ticket.dispatch = dispatch;
                        ticket.leg = leg;
                        ticket.record = t.getAsJsonObject();
                        return ticket;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject notFound() {
        return StubServer.message("0", "Freight ticket not found");
    }

    private static String driverField(StubServer stub, String driverId, String field) {
        JsonObject driver = StubServer.find(stub.list("drivers"), "id", driverId);
        return driver == null ? "" : str(driver, field);
    }

    private static JsonArray pictures(JsonObject record) {
        if (!record.has("img_history")) {
            record.add("img_history", new JsonArray());
        }
        return record.getAsJsonArray("img_history");
    }

    private static JsonObject view(StubServer stub, Ticket t) {
        if (t == null) {
            return notFound();
        }
        JsonObject r = t.record;
        JsonArray pictures = pictures(r);
        JsonObject last = pictures.size() == 0 ? null : pictures.get(pictures.size() - 1).getAsJsonObject();
        String picture = last == null ? "" : str(last, "imgname");
        String driver = driverField(stub, str(t.leg, "driver"), "name");
        JsonObject a = new JsonObject();
        a.addProperty("status", "1");
        a.addProperty("Dispatch", str(t.dispatch, "dispatch_id"));
        a.addProperty("bol_url", str(r, "imgbolls"));
        a.addProperty("del_url_img", str(r, "del_url_jpg"));
        a.addProperty("del_url_jpg", str(r, "del_url_jpg"));
        a.addProperty("bol_url_img", str(r, "bol_url_img"));
        a.addProperty("imgbolpdf", str(r, "imgbolls"));
        a.addProperty("disimgsrc_img", picture);
        a.addProperty("picture_url_img", picture);
        a.addProperty("imgbolls", str(r, "imgbolls"));
        a.addProperty("date", str(r, "date"));
        a.addProperty("Name", str(t.dispatch, "client_name"));
        a.addProperty("driver", driver);
        for (String key : new String[]{"our_ref", "cust_reference"}) {
            a.addProperty(key, str(r, key));
        }
        a.addProperty("freight_ticket", str(t.leg, "freight_ticket"));
        for (String key : new String[]{"acct_of", "order_id"}) {
            a.addProperty(key, str(r, key));
        }
        a.addProperty("vehicle_type", str(t.leg, "vehicle_type"));
        a.addProperty("Pieces", str(t.leg, "Pieces"));
        a.addProperty("Weight_deliver", str(r, "Weight_deliver"));
        a.addProperty("detailid", str(r, "detailid"));
        a.addProperty("Weight", str(r, "Weight"));
        a.addProperty("Commodity", str(t.leg, "Commodity"));
        a.addProperty("Description", str(t.leg, "Description"));
        a.addProperty("point_of_origin", str(r, "point_of_origin"));
        a.addProperty("Note", str(t.leg, "Note"));
        for (String key : new String[]{"carrier_by", "consigneein_by", "consigneein_Comment"}) {
            a.addProperty(key, str(r, key));
        }
        a.addProperty("truck_no ", str(t.leg, "truck"));
        for (String key : new String[]{"carrier_Comment ", "carrsign_url", "consign_url", "carrier_date",
                "carrier_address", "consigneein_date", "consigneein_address"}) {
            a.addProperty(key, str(r, key));
        }
        a.add("img_history", pictures);
        a.addProperty("lastid", last == null ? "0" : str(last, "id"));
        JsonObject route = new JsonObject();
        route.addProperty("detailid", str(r, "detailid"));
        route.addProperty("route_from", str(t.leg, "ship_from"));
        route.addProperty("route_to", str(t.leg, "ship_to"));
        route.addProperty("driver_name", driver);
        route.addProperty("driver_cell", driverField(stub, str(t.leg, "driver"), "cell"));
        route.addProperty("truck", str(t.leg, "truck"));
        route.addProperty("trailer", str(t.leg, "trailer"));
        route.addProperty("pickup_date", str(t.leg, "pickup"));
        route.addProperty("delivery_date", str(t.leg, "delivery"));
        route.addProperty("f/b rec", str(r, "f/b rec"));
        route.addProperty("billed", str(r, "billed"));
        JsonArray routes = new JsonArray();
        routes.add(route);
        a.add("route_info", routes);
        return a;
    }

    /** Weights are kept on the ticket, commodity, description and note on the leg. */
    private static JsonObject update(StubServer stub, StubServer.Params p, boolean onLeg, String field, String done) {
        Ticket t = find(stub, p, "disdetid");
        if (t == null) {
            return notFound();
        }
        (onLeg ? t.leg : t.record).addProperty(field, p.get("wgt", ""));
        return StubServer.message("1", done);
    }

    /** Stores an uploaded weight ticket or BOL image in the ticket field; it also stands for the PDF. */
    private static JsonObject upload(StubServer stub, StubServer.Params p, String field, String imageKey) {
        Ticket t = find(stub, p, "detid");
        if (t == null) {
            return notFound();
        }
        String image = p.get("bolimage", "");
        if (image.isEmpty()) {
            return StubServer.message("0", "No image received");
        }
        String url = stub.storeImage(image);
        t.record.addProperty(field, url);
        JsonObject a = StubServer.message("1", "Image uploaded");
        a.addProperty("bol_url", url);
        a.addProperty(imageKey, url);
        return a;
    }

    /** A dispatch picture joins the ticket's images; the newest one is the ticket's picture. */
    private static JsonObject addPicture(StubServer stub, StubServer.Params p) {
        Ticket t = find(stub, p, "detid");
        if (t == null) {
            return notFound();
        }
        String image = p.get("disimage", "");
        if (image.isEmpty()) {
            return StubServer.message("0", "No image received");
        }
        JsonObject picture = new JsonObject();
        picture.addProperty("id", stub.newId());
        picture.addProperty("imgname", stub.storeImage(image));
        pictures(t.record).add(picture);
        JsonObject a = StubServer.message("1", "Image uploaded");
        a.addProperty("bol_url", str(picture, "imgname"));
        a.addProperty("bol_urlpic", str(picture, "imgname"));
        a.addProperty("lastid", str(picture, "id"));
        return a;
    }

    private static JsonObject clear(StubServer stub, StubServer.Params p, String field) {
        Ticket t = find(stub, p, "detailid");
        if (t == null) {
            return notFound();
        }
        if (str(t.record, field).isEmpty()) {
            return StubServer.message("0", "No image to delete");
        }
        t.record.addProperty(field, "");
        return StubServer.message("1", "Image deleted");
    }

    /** Deletes the picture with the given id, or with none the ticket's picture (the newest). */
    private static JsonObject deletePicture(StubServer stub, StubServer.Params p, String id) {
        Ticket t = find(stub, p, "detailid");
        if (t == null) {
            return notFound();
        }
        JsonArray pictures = pictures(t.record);
        for (int i = pictures.size() - 1; i >= 0; i--) {
            if (id == null || str(pictures.get(i).getAsJsonObject(), "id").equals(id)) {
                pictures.remove(i);
                return StubServer.message("1", "Image deleted");
            }
        }
        return StubServer.message("0", "No image to delete");
    }

    private static JsonObject sign(StubServer stub, StubServer.Params p, String who) {
        Ticket t = find(stub, p, "detailid");
        if (t == null) {
            return notFound();
        }
        boolean carrier = who.equals("carrier");
        String image = p.get(carrier ? "carrierimage" : "consigimage", "");
        if (image.isEmpty()) {
            return StubServer.message("0", "No signature received");
        }
        String url = stub.storeImage(image);
        String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        String prefix = carrier ? "carrier" : "consigneein";
        t.record.addProperty(carrier ? "carrsign_url" : "consign_url", url);
        t.record.addProperty(prefix + "_by", p.get("name", ""));
        t.record.addProperty(prefix + "_date", date);
        t.record.addProperty(prefix + "_address", p.get("address", ""));
        t.record.addProperty(carrier ? "carrier_Comment " : "consigneein_Comment", p.get("cmd", ""));
        JsonObject a = StubServer.message("1", "Signature saved");
        a.addProperty("url", url);
        a.addProperty("name", p.get("name", ""));
        a.addProperty("cmd", p.get("cmd", ""));
        a.addProperty("date", date);
        a.addProperty("address", p.get("address", ""));
        if (!carrier) {
            a.addProperty("imgburl", str(t.record, "imgbolls"));
            a.addProperty("bol_url", str(t.record, "imgbolls"));
        }
        return a;
    }
}
