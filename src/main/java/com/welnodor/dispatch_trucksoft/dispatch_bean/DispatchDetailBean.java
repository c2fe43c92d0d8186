/*
 * Holds one dispatch record as plain mutable fields: route endpoints, pickup and delivery values,
 * mileage, client, freight ticket, several independent status values, image references and six
 * further text fields. Each field has its own getter and setter, and none of them validates,
 * converts or derives anything. Every value is null until it is set and reads back exactly as
 * stored. Callers fill an instance field by field and read the same fields back later, and no
 * accessor depends on another having been called first.
 */
package com.welnodor.dispatch_trucksoft.dispatch_bean;

import java.util.ArrayList;

public class DispatchDetailBean
{
    /**
     * status, dispatch_status, dispatch_status_text and disp_status are four separate fields with
     * separate accessors, so setting one never changes another.
     */
    private String status;
    private String dispatch_id;
    private String mc;
    private String ship_from;
    private String ship_to;
    private String pickup;
    private String delivery;
    private String totalmil;
    private String clientname;
    private String freight_ticket;
    private String dispatch_status;
    private String dispatch_status_text;
    private String drive_from;
    private String drive_to;
    /**
     * setimgarray stores the caller's list itself, not a copy, so later changes to that list show
     * through getimgarray, and changes made through getimgarray show in the caller's list.
     */
    private ArrayList<String> img_array;
    private String pic_jpg;
    private String bol_jpg;
    /**
     * These three fields are read through getColor, getStatus_name and getCount, and their setters
     * are spelled setcolor, setStatus_name and setcount.
     */
    private String st_color;
    private String st_name;
    private  String st_count;
    /**
     * r_assign is written by setrassign but read by getreassign, and the two accessor names differ
     * by one letter.
     */
    private String r_assign;
    private String disp_status;

    public String getDrv_ft_chk() {
        return drv_ft_chk;
    }

    public void setDrv_ft_chk(String drv_ft_chk) {
        this.drv_ft_chk = drv_ft_chk;
    }

    private String drv_ft_chk;

    public String getBol_url() {
        return bol_url;
    }

    public void setBol_url(String bol_url) {
        this.bol_url = bol_url;
    }

    /**
     * getPic_url reads bol_picurl, not pic_jpg, so the pic_url accessor pair and the picjpg
     * accessor pair hold different values.
     */
    public String getPic_url() {
        return bol_picurl;
    }

    /**
     * setPic_url stores into bol_picurl, so getPic_url returns the new value while getBol_url and
     * getpicjpg are unaffected.
     */
    public void setPic_url(String pic_url) {
        this.bol_picurl = pic_url;
    }

    private String bol_url;
    private String bol_picurl;
    /**
     * lastid is only stored and returned by setlastid and getlastid, and nothing in this class
     * compares or increments it.
     */
    private String lastid;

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

    public String getMc()
    {
        return mc;
    }

    public void setMc(String mc)
    {
        this.mc = mc;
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

    public String getFreight_ticket()
    {
        return freight_ticket;
    }

    public void setFreight_ticket(String freight_ticket)
    {
        this.freight_ticket = freight_ticket;
    }

    public String getDispatch_status()
    {
        return dispatch_status;
    }

    public void setDispatch_status(String dispatch_status)
    {
        this.dispatch_status = dispatch_status;
    }

    public String getDispatch_status_text()
    {
        return dispatch_status_text;
    }

    public void setDispatch_status_text(String dispatch_status_text)
    {
        this.dispatch_status_text = dispatch_status_text;
    }

    public String getDrive_from()
    {
        return drive_from;
    }

    public void setDrive_from(String drive_from)
    {
        this.drive_from = drive_from;
    }

    public String getDrive_to()
    {
        return drive_to;
    }

    public void setDrive_to(String drive_to)
    {
        this.drive_to = drive_to;
    }

    public void setcolor(String st_color)
    {
        this.st_color=st_color;
    }
    public void setStatus_name(String st_name)
    {
        this.st_name=st_name;
    }
    public String getColor()
    {
        return st_color;
    }
    public String getStatus_name()
    {
        return st_name;
    }
    public void setcount(String st_count)
    {
        this.st_count=st_count;
    }
    public String getCount()
    {
        return st_count;
    }

    public  void setrassign(String r_assign)
    {
        this.r_assign=r_assign;
    }
    public  String getreassign()
    {
        return r_assign;
    }
    public void setboljpg(String bol_jpg)
    {
        this.bol_jpg=bol_jpg;
    }
    public String getboljpg()
    {
        return bol_jpg;
    }
    public void setpicjpg(String pic_jpg)
    {
        this.pic_jpg=pic_jpg;
    }
    public String getpicjpg()
    {
        return pic_jpg;
    }
    public void setimgarray(ArrayList<String>img_array)
    {
        this.img_array=img_array;
    }
    public ArrayList<String> getimgarray()
    {
        return img_array;
    }
    public void setlastid(String lastid)
    {
        this.lastid=lastid;
    }
    public String getlastid()
    {
        return lastid;
    }
    public void setClientname(String clientname)
    {
        this.clientname=clientname;
    }
    public String getClientname()
    {
        return clientname;
    }
    /**
     * Six text fields are declared on one line, each with a plain getter and setter below. Prices
     * and total are strings here, and this class does no arithmetic on them.
     */
    private String str_trailer,str_commodty,str_desc,str_prices,str_total,str_note;

    public void setTrailers(String str_trailer)
    {
        this.str_trailer=str_trailer;
    }
    public String getTrailers()
    {
        return str_trailer;
    }
    public void setCommodty(String str_commodty)
    {
        this.str_commodty=str_commodty;
    }
    public String getCommodty()
    {
        return str_commodty;
    }
    public void setDesc(String str_desc)
    {
        this.str_desc=str_desc;
    }
    public String getDesc()
    {
        return str_desc;
    }
    public void setPrices(String str_prices)
    {
        this.str_prices=str_prices;
    }
    public String getPrices()
    {
        return str_prices;
    }
    public void setTotal(String str_total)
    {
        this.str_total=str_total;
    }
    public String getTotal()
    {
        return str_total;
    }
    public void setNote(String str_note)
    {
        this.str_note=str_note;
    }
    public String getNote()
    {
        return str_note;
    }
    public String getdispStatus()
    {
        return disp_status;
    }
    public void setdispStatus(String disp_status)
    {
        this.disp_status=disp_status;
    }
    /**
     * disp_name is used only by setStatusname and getStatusname. These are distinct from
     * setStatus_name and getStatus_name, which use st_name, and the two pairs differ only by an
     * underscore.
     */
    private String disp_name;
    public  String getStatusname()
    {
        return disp_name;
    }
    public void setStatusname(String disp_name)
    {
        this.disp_name=disp_name;
    }

}
