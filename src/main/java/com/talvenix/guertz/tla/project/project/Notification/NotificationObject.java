/*
 * Parses one notification from JSON into its id, notifiable id and type, message and creation
 * time, and derives a display date from the creation time.
 */
package com.talvenix.guertz.tla.project.project.Notification;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationObject implements Serializable {
    int id;
    int notifiable_id;
    String created_at;
    String notifiable_type;
    String message;
    String date;

    public NotificationObject(JSONObject object) throws Exception {
        id = object.getInt("id");
        notifiable_id = object.getInt("notifiable_id");
        created_at = object.getString("created_at");
        notifiable_type = object.getString("notifiable_type");
        message = object.getString("message");
        // Keeps the text before the first space, so a "<day> <time>" value yields just the day
        // part; with no space the whole string is kept.
        date=created_at.split(" ")[0];
    }

    public int getId() {
        return id;
    }

    public int getNotifiable_id() {
        return notifiable_id;
    }

    /**
     * Returns the derived date, not the full created_at value.
     */
    public String getCreated_at() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getNotifiable_type() {
        return notifiable_type;
    }
}
