/*
 * Serializable row of the dispatch list that Gson fills by matching JSON keys to field names. The
 * type field decides which row kind the adapter draws.
 */
package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import java.io.Serializable;

public class DispatchModel implements Serializable {

    String dispatch_id;
    String client_name;
    String title;
    String type;
    String lastindex;
    String status;
    String dispstatus;
    String rating;
    String statusname;
    String view_status;

    /**
     * Only type is set, so every other field stays null.
     */
    public DispatchModel(String type) {
        this.type = type;
    }
}
