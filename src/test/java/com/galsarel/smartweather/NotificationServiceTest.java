/*
 * Tests, under Robolectric, the notification that NotificationService posts with id 0. They check
 * its title and text for the current location, the error when no location is saved and the
 * fallback to the saved home coordinates. They also check the rerun every three hours, the toast
 * when the network fails, and that a destroyed service posts nothing more. Each test starts from
 * the preferences that Device.returningUser gives and starts the service through a Robolectric
 * ServiceController. It then either advances the main looper's clock or polls with Device.await
 * until the expected notification or toast appears.
 */
package com.galsarel.smartweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Replaced before every test; the tests write the keys state, home_lat and home_lon and wait
     * on current_name.
     */
    private SharedPreferences prefs;

    @Before
    public void returningUser() throws Exception {
        prefs = Device.returningUser();
    }

    private static Notification posted() {
        // Gives null while nothing with id 0 is posted, which is why callers poll until it is
        // non-null.
        return shadowOf((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static String title(Notification notification) {
        // The null check lets this run inside an await lambda before any notification exists.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static void start(Intent intent) {
        // Creates the service and delivers one start command with flags 0 and start id 1; the
        // controller is dropped, so the service is never destroyed.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void startedByTheMainScreenItPostsTheWeatherOfTheCurrentLocation() throws Exception {
        Device.locateAt(48.85, 2.35);
        prefs.edit().putInt("state", 1).putFloat("home_lat", 35.7f).putFloat("home_lon", 139.7f).commit();
        Device.launch(MainActivity.class);
        // Waiting for current_name makes sure the main screen has resolved the location before its
        // start intent is replayed.
        assertTrue(Device.await(() -> prefs.contains("current_name")));

        // The intent MainActivity passed to startService, so the service sees exactly what the
        // main screen sends.
        start(shadowOf(Device.app()).getNextStartedService());
        assertTrue(Device.await(() -> posted() != null));
        Notification notification = posted();
        // Paris rather than the saved home at 35.7, 139.7 shows that the current location wins
        // when started this way.
        assertEquals("your location : Paris", title(notification));
        // For example, "Temperature :-4.0 ℃\tsnow\t updated : 09-30" matches: one decimal and
        // tab-separated fields.
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).matches("Temperature :-?\\d+\\.\\d ℃\t.+\t updated : \\d\\d-\\d\\d"));
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void nothingSavedIsAnErrorHomeIsTheFallbackAndItRunsAgainEveryThreeHours() throws Exception {
        start(new Intent(Device.app(), NotificationService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error setting location", title(posted()));

        // Saving home after the first run checks that the rescheduled run rereads the preferences.
        prefs.edit().putFloat("home_lat", 35.7f).putFloat("home_lon", 139.7f).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        assertTrue(Device.await(() -> "your location : Tokyo".equals(title(posted()))));

        Notification before = posted();
        Device.cutNetwork();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        assertTrue(Device.await(() -> "Error connecting network \n check your network and try again".equals(ShadowToast.getTextOfLatestToast())));
        // The very same instance shows that the failed run left the notification untouched.
        assertSame(before, posted());
    }

    @Test
    public void aRepeatedStartKeepsOneRefreshAndAStoppedServiceRefreshesNoMore() {
        // Two starts with ids 1 and 2; after destroy, neither may leave a run scheduled.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error setting location", title(posted()));

        ((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, any later post would make posted() non-null.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        assertEquals(null, posted());
    }
}
