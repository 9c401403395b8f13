// Local replacement for the weather service (OpenWeatherMap's current-weather request): it answers
// GET data/2.5/weather?q=CITY from CITY.json in the folder it is given, and 404 for a city it has
// no file for. AppConfig.WEATHER_URL is pointed at url().
package replacements;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WeatherServer extends LocalServer {
    private final File folder;

    public WeatherServer(File folder) throws IOException {
        this.folder = folder;
    }

    /** The request up to the city, for AppConfig.WEATHER_URL. */
    public String url() {
        return base() + "data/2.5/weather?units=metric&q=";
    }

    @Override
    protected void answer(HttpExchange exchange) throws Exception {
        String city = null;
        String query = exchange.getRequestURI().getRawQuery();
        // The appid key, which OpenWeatherMap requires, is not checked here.
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("q=")) {
                city = URLDecoder.decode(pair.substring(2), "UTF-8").toLowerCase();
            }
        }
        File file = new File(folder, city + ".json");
        if (!exchange.getRequestURI().getPath().equals("/data/2.5/weather") || city == null || !file.isFile()) {
            send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }
}
