/*
 * Turns the weather service's text into a Weather and never returns null. Any JSONException, from
 * text that is not JSON or lacks a field, is printed, and the Weather filled up to that point is
 * returned.
 */
package helperclass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a current-weather answer: weather[0].description, weather[0].main for the icon and
 * main.temp.
 */
public class JSONWeatherParser {

    public Weather getWeather(String data) {
        Weather weather = new Weather();
        try {
            JSONObject jObj = new JSONObject(data);
            JSONObject condition = jObj.getJSONArray("weather").getJSONObject(0);
            weather.temp = jObj.getJSONObject("main").getDouble("temp");
            weather.icon = condition.getString("main");
            weather.description = condition.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weather;
    }
}
