package helperclass;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Fetches the current weather of a city from AppConfig.WEATHER_URL.
 */
public class WeatherHttpClient {

    /**
     * The answer's text, or null when the service fails or has no such city.
     */
    public String getWeatherData(String city) {
        HttpURLConnection connection = null;
        try {
            // The encoded city is appended as is, so WEATHER_URL must end where the city goes. A
            // space becomes "+".
            connection = (HttpURLConnection) new URL(AppConfig.WEATHER_URL + URLEncoder.encode(city, "UTF-8")).openConnection();
            // getInputStream throws for an error status such as 404, which is how an unknown city
            // ends up as null.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            Log.e("WeatherHttpClient", String.valueOf(e));
            return null;
        } finally {
            // The connection is released on failure as well.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
