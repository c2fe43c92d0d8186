/*
 * Part of the stand-in dispatch server (see StubServer): a dispatch's legs for the detail screens
 * (non-wwe and wwe forms), the status and driver pick lists, and the leg updates those screens
 * post: status, driver and transmit.
 */
package dispatchstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class DetailEndpoints {

    static void register(StubServer stub) {
        stub.on("dis_app/dispatchdetails_new.php", p -> legs(stub, p, false));
        stub.on("dis_app/dispatch_scrollings_wwe.php", p -> legs(stub, p, true));
        stub.on("dis_app/add_dispatch/dp_dispatch_status.php", p -> pickList(stub.list("statuses"), null));
        stub.on("dis_app/getdriver_details.php", p -> pickList(stub.list("drivers"), p.get("cc", "")));
        stub.on("dis_app/new_freight_status_update.php", p -> updateLeg(stub, p, "status"));
        stub.on("dis_app/update_driver.php", p -> updateLeg(stub, p, "driver"));
        stub.on("dis_app/transmit_dispatch.php", p -> transmit(stub, p));
    }

    /** Keys both screens read with getString; a leg without one would end their list there. */
    private static final String[] LEG_KEYS = {"drv_ft_chk", "mc", "ship_from", "ship_to", "pickup",
            "delivery", "totalmil", "freight_ticket", "drive_from", "drive_to", "vehicle_type",
            "Commodity", "Description", "Pieces", "total", "Note", "lastid", "dispatch_det_id",
            "truck", "trailer"};

    private static JsonElement legs(StubServer stub, StubServer.Params p, boolean wwe) {
        JsonObject dispatch = dispatch(stub, p);
        if (dispatch == null) {
            return StubServer.message("0", "No such dispatch");
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : dispatch.getAsJsonArray("legs")) {
            JsonObject leg = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> field : leg.entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    out.addProperty(field.getKey(), field.getValue().getAsString());
                }
            }
            for (String key : LEG_KEYS) {
                if (!out.has(key)) {
                    out.addProperty(key, "");
                }
            }
            JsonObject status = StubServer.find(stub.list("statuses"), "id", leg.get("status").getAsString());
            out.addProperty("dispatch_status", leg.get("status").getAsString());
            out.addProperty("dispatch_status_text", status == null ? "" : status.get("name").getAsString());
            out.addProperty("dispatch_status_color", status == null ? "" : status.get("color").getAsString());
            JsonObject driver = leg.has("driver") ? StubServer.find(stub.list("drivers"), "id", leg.get("driver").getAsString()) : null;
            String driverName = driver == null ? "" : driver.get("name").getAsString();
            if (wwe) {
                out.addProperty("driver", driverName);
                out.addProperty("clientname", dispatch.get("client_name").getAsString());
            } else {
                out.addProperty("drivername", driverName);
                out.addProperty("client_name", dispatch.get("client_name").getAsString());
            }
            out.addProperty("dispatcher", dispatch.get("dispatcher").getAsString());
            answer.add(out);
        }
        return answer;
    }

    /** [{id, name}] of the records, only those of company cc when cc is given. */
    private static JsonArray pickList(JsonArray records, String cc) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (cc == null || cc.equals(record.get("cc").getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("id", record.get("id").getAsString());
                item.addProperty("name", record.get("name").getAsString());
                answer.add(item);
            }
        }
        return answer;
    }

    /** Sets the leg's status or driver to statusid (a status id or a driver id). */
    private static JsonElement updateLeg(StubServer stub, StubServer.Params p, String field) {
        JsonObject dispatch = dispatch(stub, p);
        JsonObject leg = dispatch == null ? null : StubServer.find(dispatch.getAsJsonArray("legs"), "dispatch_det_id", p.get("detailid", ""));
        if (leg == null) {
            return StubServer.message("0", "No such dispatch leg");
        }
        String id = p.get("statusid", "");
        JsonObject chosen = field.equals("status") ? StubServer.find(stub.list("statuses"), "id", id)
                : StubServer.find(stub.list("drivers"), "id", id);
        if (chosen == null || (field.equals("driver") && !chosen.get("cc").getAsString().equals(dispatch.get("cc").getAsString()))) {
            return StubServer.message("0", field.equals("status") ? "Unknown status" : "Unknown driver");
        }
        leg.addProperty(field, id);
        JsonArray answer = new JsonArray();
        answer.add(StubServer.message("1", field.equals("status") ? "Status updated" : "Driver updated"));
        return answer;
    }

    /** Marks one leg (detailid) or, with an empty detailid, every leg as transmitted (editmode 1). */
    private static JsonElement transmit(StubServer stub, StubServer.Params p) {
        JsonObject dispatch = dispatch(stub, p);
        String detailid = p.get("detailid", "");
        boolean found = false;
        for (JsonElement element : dispatch == null ? new JsonArray() : dispatch.getAsJsonArray("legs")) {
            JsonObject leg = element.getAsJsonObject();
            if (detailid.isEmpty() || detailid.equals(leg.get("dispatch_det_id").getAsString())) {
                leg.addProperty("editmode", "1");
                found = true;
            }
        }
        return found ? StubServer.message("1", "Dispatch transmitted") : StubServer.message("0", "No such dispatch leg");
    }

    private static JsonObject dispatch(StubServer stub, StubServer.Params p) {
        JsonObject dispatch = StubServer.find(stub.list("dispatches"), "dispatch_id", p.get("disid", ""));
        return dispatch != null && dispatch.get("cc").getAsString().equals(p.get("cc", "")) ? dispatch : null;
    }

}
