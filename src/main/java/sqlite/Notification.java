/*
 * Read-only holder for one stored notification's rowid, message, time and title.
 * DBHelper.getNotification builds these, and the list adapter displays the message and time.
 */
package sqlite;

public class Notification {


    private String notification;
    private String notification_time;
    private int id;
    private String notification_title;

    public Notification(int id,String notification, String notification_time, String notification_title) {
        this.id = id;
        this.notification = notification;
        this.notification_time = notification_time;
        this.notification_title=notification_title;

    }

    public int getId() {
        return id;
    }

    public String getNotification() {
        return notification;
    }


    public String getNotification_time() {
        return notification_time;
    }

    public String getNotification_title() {
        return notification_title;
    }
}
