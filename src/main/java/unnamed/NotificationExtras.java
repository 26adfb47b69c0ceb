/*
 * Reads the extras Bundle field of a Notification.
 */
package unnamed;

import android.app.Notification;
import android.os.Bundle;

public class NotificationExtras {

    public static Bundle getExtras(Notification notification) {
        return notification.extras;
    }
}
