package com.welnodor.dispatch_trucksoft;

import java.io.Serializable;

/**
 * One entry of the server's company.json; the login screen lists the names and sends the chosen
 * code.
 */
public class Company_model implements Serializable {

    String company_name;
    String company_code;

    /**
     * The spinner's ArrayAdapter shows this text, so it must stay the company name.
     */
    @Override
    public String toString() {
        return company_name;
    }
}
