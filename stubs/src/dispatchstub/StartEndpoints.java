/*
 * Part of the stand-in dispatch server (see StubServer): companies, login and logout, the
 * dispatch list with its pages and search, and a dispatch's tracking entries (read from its legs).
 */
package dispatchstub;

import static dispatchstub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class StartEndpoints {

    static final int PAGE_SIZE = 10;

    static void register(StubServer stub) {
        stub.on("dis_app/company.json", p -> stub.list("companies"));
        stub.on("dis_app/login_dispatcher.php", p -> login(stub, p));
        stub.on("dis_app/logout.php", p -> logout(stub, p));
        stub.on("dis_app/dispatch_search.php", p -> search(stub, p));
        stub.on("dis_app/dp_dispatch_track.php", p -> track(stub, p));
    }

    private static JsonObject find(JsonArray list, String key, String value, String cc) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsString().equals(value) && o.get("cc").getAsString().equals(cc)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject login(StubServer stub, StubServer.Params p) {
        JsonObject user = find(stub.list("users"), "username", p.get("username", ""), p.get("cc", ""));
        if (user == null || !user.get("password").getAsString().equals(p.get("userpass"))) {
            return StubServer.message("0", "Invalid user name or password");
        }
        JsonObject answer = StubServer.message("1", "Welcome " + user.get("name").getAsString());
        for (String field : new String[]{"cc", "company_name", "typefld", "driverid", "driverid_new", "name"}) {
            answer.add(field, user.get(field));
        }
        answer.addProperty("base_url_img_en", stub.baseUrl() + "images/");
        answer.addProperty("base_url_img_en_fr", stub.baseUrl() + "images/");
        return answer;
    }

    private static JsonObject logout(StubServer stub, StubServer.Params p) {
        if (find(stub.list("users"), "driverid", p.get("did", ""), p.get("cc", "")) == null) {
            return StubServer.message("0", "Unknown user");
        }
        return StubServer.message("1", "Logged out");
    }

    private static JsonObject status(StubServer stub, JsonObject leg) {
        JsonObject status = StubServer.find(stub.list("statuses"), "id", leg.get("status").getAsString());
        return status == null ? new JsonObject() : status;
    }

    /** The company's dispatches matching d_text (id or client), numbered from 1; the page after index. */
    private static JsonArray search(StubServer stub, StubServer.Params p) {
        String cc = p.get("cc", "");
        String find = p.get("d_text", "").trim().toLowerCase(Locale.ROOT);
        int index = Integer.parseInt(p.get("index", "0"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : stub.list("dispatches")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("cc").getAsString().equals(cc) && (d.get("dispatch_id").getAsString().contains(find)
                    || d.get("client_name").getAsString().toLowerCase(Locale.ROOT).contains(find))) {
                rows.add(d);
            }
        }
        JsonArray answer = new JsonArray();
        for (int i = index; i < rows.size() && i < index + PAGE_SIZE; i++) {
            JsonObject d = rows.get(i);
            JsonObject status = status(stub, d.getAsJsonArray("legs").get(0).getAsJsonObject());
            JsonObject row = new JsonObject();
            row.add("dispatch_id", d.get("dispatch_id"));
            row.add("client_name", d.get("client_name"));
            row.addProperty("type", "Dispatchers");
            row.addProperty("lastindex", String.valueOf(i + 1));
            row.addProperty("dispstatus", str(status, "color"));
            row.addProperty("statusname", str(status, "name"));
            answer.add(row);
        }
        return answer;
    }

    /** One entry per leg: its status, where it is (delivered: destination, else origin) and when. */
    private static JsonArray track(StubServer stub, StubServer.Params p) {
        JsonArray answer = new JsonArray();
        JsonObject dispatch = find(stub.list("dispatches"), "dispatch_id", p.get("dispid", ""), p.get("cc", ""));
        if (dispatch == null) {
            return answer;
        }
        for (JsonElement e : dispatch.getAsJsonArray("legs")) {
            JsonObject leg = e.getAsJsonObject();
            boolean delivered = leg.get("status").getAsString().equals("3");
            JsonObject entry = new JsonObject();
            entry.addProperty("status", str(status(stub, leg), "name"));
            entry.addProperty("place", str(leg, delivered ? "ship_to" : "ship_from"));
            entry.addProperty("time", delivered ? str(leg, "delivery") + " " + str(leg, "deliverytime")
                    : str(leg, "pickup") + " " + str(leg, "pickuptime"));
            answer.add(entry);
        }
        return answer;
    }
}
