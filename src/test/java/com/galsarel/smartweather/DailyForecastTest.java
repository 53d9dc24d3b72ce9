package com.galsarel.smartweather;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The rules by which MainActivity packs the three-hourly forecast into days. */
@RunWith(RobolectricTestRunner.class)
public class DailyForecastTest {

    private static final double[] TEMPS = {2, -1, 5, 3, 3, 0, 4, 8};
    private static final String[] ICONS = {"01d", "02d", "02d", "01d", "04d", "02d", "01d", "10n"};

    /** Entry i: its day's TEMPS slot plus ten a day, ICONS slot, and condition "main" + slot. */
    private static JSONArray forecast(int entries) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < entries; i++) {
            list.put(new JSONObject()
                    .put("main", new JSONObject().put("temp", TEMPS[i % 8] + 10 * (i / 8)))
                    .put("weather", new JSONArray().put(new JSONObject().put("icon", ICONS[i % 8]).put("main", "main" + i % 8))));
        }
        return list;
    }

    private static JSONArray days(JSONArray forecast) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        Method build = MainActivity.class.getDeclaredMethod("buildDailyForecast", JSONArray.class);
        build.setAccessible(true);
        build.invoke(main, forecast);
        return main.dailyForecast;
    }

    @Test
    public void fortyEntriesMakeFiveDaysOtherLengthsThreeEachWithItsAverageHighestAndLowest() throws Exception {
        assertEquals(3, days(forecast(24)).length());
        assertEquals(3, days(forecast(39)).length());
        JSONArray days = days(forecast(40));
        assertEquals(5, days.length());
        for (int d = 0; d < 5; d++) {
            assertEquals(3 + 10 * d, days.getJSONObject(d).getDouble("temp"), 1e-9);
            assertEquals(8 + 10 * d, days.getJSONObject(d).getDouble("max"), 1e-9);
            assertEquals(-1 + 10 * d, days.getJSONObject(d).getDouble("min"), 1e-9);
        }
    }

    @Test
    public void theDominantIconIsTheFirstToReachTheHighestCountAndBringsItsCondition() throws Exception {
        JSONObject day = days(forecast(24)).getJSONObject(0);
        // 01d and 02d both occur three times; 02d reaches three first, at slot 5.
        assertEquals("02d", day.getString("id"));
        assertEquals("main5", day.getString("main"));
    }

    @Test
    public void eachDayIsNamedByItsOwnWeekdayFromTomorrowAfterNoon() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Every zone from UTC-12 to UTC+14 gives another local hour, before and after noon,
            // on two or three weekdays, so the names also run over the end of a week.
            for (int offset = -12; offset <= 14; offset++) {
                TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offset)));
                JSONArray days = days(forecast(40));
                Calendar day = Calendar.getInstance();
                if (day.get(Calendar.HOUR_OF_DAY) >= 12) {
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                for (int d = 0; d < 5; d++) {
                    assertEquals(new SimpleDateFormat("EEE", Locale.US).format(day.getTime()), days.getJSONObject(d).getString("day"));
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
