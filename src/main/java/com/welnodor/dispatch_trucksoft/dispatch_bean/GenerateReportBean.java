/*
 * Holds one row of report data as thirteen string fields, each with a plain getter and setter. The
 * class does no parsing, formatting or checking, so dates, mileage and billing values come back
 * exactly as stored, and any field not set reads as null. An instance is filled field by field and
 * then read back, and no accessor depends on another.
 */
package com.welnodor.dispatch_trucksoft.dispatch_bean;

public class GenerateReportBean
{
    private String status;
    private String dispatch_id;
    /**
     * reference and ourref are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private String reference;
    private String freight_ticket;
    private String ship_from;
    private String ship_to;
    private String truck;
    private String trailer;
    private String pickup;
    private String delivery;
    /**
     * Mileage is kept as text, so summing or sorting rows by distance needs parsing outside this
     * class; a plain string sort would put "100" before "20".
     */
    private String totalmil;
    private String ourref;
    /**
     * billed is also text, and this class attaches no meaning to its values.
     */
    private String billed;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getDispatch_id()
    {
        return dispatch_id;
    }

    public void setDispatch_id(String dispatch_id)
    {
        this.dispatch_id = dispatch_id;
    }

    public String getReference()
    {
        return reference;
    }

    public void setReference(String reference)
    {
        this.reference = reference;
    }

    public String getFreight_ticket()
    {
        return freight_ticket;
    }

    public void setFreight_ticket(String freight_ticket)
    {
        this.freight_ticket = freight_ticket;
    }

    public String getShip_from()
    {
        return ship_from;
    }

    public void setShip_from(String ship_from)
    {
        this.ship_from = ship_from;
    }

    public String getShip_to()
    {
        return ship_to;
    }

    public void setShip_to(String ship_to)
    {
        this.ship_to = ship_to;
    }

    public String getTruck()
    {
        return truck;
    }

    public void setTruck(String truck)
    {
        this.truck = truck;
    }

    public String getTrailer()
    {
        return trailer;
    }

    public void setTrailer(String trailer)
    {
        this.trailer = trailer;
    }

    public String getPickup()
    {
        return pickup;
    }

    public void setPickup(String pickup)
    {
        this.pickup = pickup;
    }

    public String getDelivery()
    {
        return delivery;
    }

    public void setDelivery(String delivery)
    {
        this.delivery = delivery;
    }

    public String getTotalmil()
    {
        return totalmil;
    }

    public void setTotalmil(String totalmil)
    {
        this.totalmil = totalmil;
    }

    public String getOurref()
    {
        return ourref;
    }

    public void setOurref(String ourref)
    {
        this.ourref = ourref;
    }

    public String getBilled()
    {
        return billed;
    }

    public void setBilled(String billed)
    {
        this.billed = billed;
    }
}
