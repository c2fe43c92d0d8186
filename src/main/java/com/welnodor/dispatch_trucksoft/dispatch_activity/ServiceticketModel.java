package com.welnodor.dispatch_trucksoft.dispatch_activity;

/**
 * One service ticket row as the server sends it; type "ticket" is a ticket, anything else the
 * loading row.
 */
public class ServiceticketModel {

    String type;
    String id;
    String date;
    String msg;
    String lastindex;

    /**
     * Only type is set here; id, date, msg and lastindex stay null.
     */
    public ServiceticketModel(String type) {
        this.type = type;
    }
}
