/*
 * Checks what MainActivity shows right after starting, once with nothing stored and once with a
 * fresh cache. The cache is written into the default shared preferences under the keys the app
 * reads: rt_weather and fc_weather for the raw payloads, cityInfo as name--lon,lat, and time and
 * date.
 */
package com.callano.weather_v5;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.callano.weather_v5.utils.getInfo.GetData;
import com.callano.weather_v5.utils.getInfo.GetTime;
import com.callano.weather_v5.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The start of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNothingSavedTheHintShows() {
        // With no cityInfo stored, the hint stays visible and the weather block is INVISIBLE
        // rather than GONE.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_info).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.now_weather).getVisibility());
    }

    @Test
    public void weatherSavedUnderTenMinutesAgoShowsFromTheCache() throws Exception {
        // fetch calls serve itself, so the local server runs even though this class has no setUp.
        String rt = TestSupport.fetch("/v2/T/116.40,39.90/realtime.json");
        String fc = TestSupport.fetch("/v2/T/116.40,39.90/forecast.json");
        // The current time and date mark the cache as fresh, so the app shows it instead of
        // fetching.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rt_weather", rt).putString("fc_weather", fc)
                .putString("cityInfo", "北京--116.40,39.90").putString("time", GetTime.getCurrentTime())
                .putString("date", Arrays.toString(GetData.getDate())).commit();
        System.setProperty("weather_v5.server", "http://127.0.0.1:1");   // a fetch would fail
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView city = activity.findViewById(R.id.current_city);
        // The cached weather is put on screen asynchronously, so the test waits for the city name
        // first.
        TestSupport.waitFor(() -> city.getText().length() > 0);
        assertEquals("北京", city.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.hint_info).getVisibility());
        // The expected value is cut from the raw JSON and truncated toward zero by the int cast,
        // e.g. 23.7 gives 23 and -1.5 gives -1.
        int temperature = (int) Double.parseDouble(rt.replaceAll(".*\"temperature\":([-0-9.]+).*", "$1"));
        assertEquals(temperature + "\u2103", ((TextView) activity.findViewById(R.id.city_weather_tmp)).getText().toString());
        // The lazy (?s) match takes the HH:mm of the first datetime in the forecast, which is the
        // first hourly slot shown in h1.
        String firstHour = fc.replaceAll("(?s).*?\"datetime\":\"[^\"]* (\\d\\d:\\d\\d)\".*", "$1");
        assertEquals(firstHour, ((TextView) activity.findViewById(R.id.h1)).getText().toString());
        // Only checks that the last hourly cell, t24, has been filled.
        assertEquals(false, ((TextView) activity.findViewById(R.id.t24)).getText().toString().isEmpty());
    }
}
