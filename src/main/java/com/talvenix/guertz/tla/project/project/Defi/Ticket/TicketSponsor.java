/*
 * Builds a sponsor ticket from JSON, reading name, date and time from the top level and the
 * package name and price from the nested "package" object. Every key is required, and a missing
 * one makes the constructor throw.
 */
package com.talvenix.guertz.tla.project.project.Defi.Ticket;

import java.io.Serializable;

import org.json.JSONObject;

public class TicketSponsor implements Serializable {

        String name;
        String namepackage;
        String time;
        String date;
        int price;


        public TicketSponsor(JSONObject object) throws Exception {

            this.name=object.getString("name");
            this.namepackage=object.getJSONObject("package").getString("name");
            this.date=object.getString("date");
            this.time=object.getString("time");
            this.price=object.getJSONObject("package").getInt("price");


        }

    public String getDate()
    {
        return date;
    }
    public String getTime()
    {
        return time;
    }

    public String getName() {
        return name;
    }


    public int getPrice() {
        return price;
    }
    public String getNamepackage(){
        return namepackage;
    }


}
