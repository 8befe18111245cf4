/*
 * Holds one notification, not a list: its text, the fld_notification_for value and a date, all
 * strings.
 */
package com.galdeza.models;

public class NotificationList {
    String fld_notification;
    String fld_notification_for;
    String notificationDate;

    public String getFld_notification() {
        return fld_notification;
    }

    public String getFld_notification_for() {
        return fld_notification_for;
    }

    public String getNotificationDate() {
        return notificationDate;
    }
}
