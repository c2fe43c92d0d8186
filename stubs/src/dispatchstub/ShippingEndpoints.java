/*
 * Part of the stand-in dispatch server (see StubServer): new shippers, consignees and trucks.
 */
package dispatchstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ShippingEndpoints {

    static void register(StubServer stub) {
        stub.on("dis_app/db_new_shipper.php", p -> addShipping(stub, "shippers", p));
        stub.on("dis_app/new_consignee.php", p -> addShipping(stub, "consignees", p));
        stub.on("dis_app/db_new_truck.php", p -> addTruck(stub, p));
    }

    private static final String[] SHIPPING_FIELDS = {"cc", "contactname", "email", "mobile", "phone",
            "address", "city", "state", "zipcode", "company_name", "company_phone", "company_fax",
            "company_address", "company_city", "company_state", "company_zipcode", "license", "note"};

    private static JsonArray addShipping(StubServer stub, String kind, StubServer.Params p) {
        JsonArray answer = new JsonArray();
        String name = p.get("company_name", "");
        if (name.isEmpty()) {
            answer.add(StubServer.message("0", "Company name is required"));
            return answer;
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", stub.newId());
        for (String field : SHIPPING_FIELDS) {
            record.addProperty(field, p.get(field, ""));
        }
        stub.list(kind).add(record);
        List<String> parts = new ArrayList<>();
        for (String field : new String[]{"company_address", "company_city", "company_state", "company_zipcode"}) {
            if (!p.get(field, "").isEmpty()) {
                parts.add(p.get(field));
            }
        }
        JsonObject created = new JsonObject();
        created.addProperty("status", "1");
        created.addProperty("id", record.get("id").getAsString());
        created.addProperty("name", name);
        created.addProperty("address", String.join(", ", parts));
        answer.add(created);
        return answer;
    }

    private static JsonArray addTruck(StubServer stub, StubServer.Params p) {
        JsonArray answer = new JsonArray();
        String truckNo = p.get("truckid", "");
        if (truckNo.isEmpty()) {
            answer.add(StubServer.message("0", "Truck id is required"));
            return answer;
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", stub.newId());
        for (String field : new String[]{"cc", "owner", "truckid", "license", "expdate", "notemail",
                "state", "vin", "year", "model", "make", "engname"}) {
            record.addProperty(field, p.get(field, ""));
        }
        JsonArray reminders = new JsonArray();
        p.all("rememail[]").forEach(reminders::add);
        record.add("rememail", reminders);
        stub.list("trucks").add(record);
        JsonObject created = new JsonObject();
        created.addProperty("status", "1");
        created.addProperty("id", record.get("id").getAsString());
        created.addProperty("TruckNo", truckNo);
        answer.add(created);
        return answer;
    }
}
