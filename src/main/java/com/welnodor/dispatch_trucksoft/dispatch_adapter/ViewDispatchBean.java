/*
 * Holds one leg's strings as they are set from outside. Only the two route ends have getters; the
 * other eight fields are read back only through getDetails, as label and value pairs.
 */
package com.welnodor.dispatch_trucksoft.dispatch_adapter;

/**
 * One route leg of a freight ticket, as the expandable route list shows it.
 */
public class ViewDispatchBean {

    /**
     * Every field starts as null, and any field left unset appears in getDetails as a null value.
     */
    private String route_from, route_to, driver_name, driver_cell, truck_info, trailer_info,
            pickup_date, delivery_date, fb_rec, billed;

    public String getRoute_from() {
        return route_from;
    }

    public void setRoute_from(String route_from) {
        this.route_from = route_from;
    }

    public String getRoute_to() {
        return route_to;
    }

    public void setRoute_to(String route_to) {
        this.route_to = route_to;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setDriver_cell(String driver_cell) {
        this.driver_cell = driver_cell;
    }

    public void setTruck_info(String truck_info) {
        this.truck_info = truck_info;
    }

    public void setTrailer_info(String trailer_info) {
        this.trailer_info = trailer_info;
    }

    public void setPickup_date(String pickup_date) {
        this.pickup_date = pickup_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setFb_rec(String fb_rec) {
        this.fb_rec = fb_rec;
    }

    public void setBilled(String billed) {
        this.billed = billed;
    }

    /**
     * Label and value pairs of the leg's details, in the order the list shows them.
     */
    public String[][] getDetails() {
        // Returns a fresh array on each call, so a caller that edits it leaves the bean unchanged.
        // Position 0 (Driver) through 7 (Billed) is the child order in the list.
        return new String[][]{{"Driver", driver_name}, {"Driver cell", driver_cell},
                {"Truck", truck_info}, {"Trailer", trailer_info}, {"Pickup date", pickup_date},
                {"Delivery date", delivery_date}, {"F/B rec", fb_rec}, {"Billed", billed}};
    }
}
