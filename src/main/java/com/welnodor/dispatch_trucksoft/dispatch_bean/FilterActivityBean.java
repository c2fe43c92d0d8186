/*
 * Carries three filter values (client, ship-from and ship-to) as plain strings, each with its own
 * getter and setter; nothing is validated or defaulted, so an unset filter reads back as null.
 */
package com.welnodor.dispatch_trucksoft.dispatch_bean;

public class FilterActivityBean
{
    private String client;
    private String ship_from;
    private String ship_to;

    public String getClient()
    {
        return client;
    }

    public void setClient(String client)
    {
        this.client = client;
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
}
