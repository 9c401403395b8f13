package helperclass;

/**
 * Current weather of a city as JSONWeatherParser reads it; fields stay null or 0 when the answer
 * lacks them.
 */
public class Weather {
    /**
     * These are package-private so JSONWeatherParser can fill them directly.
     */
    String description;
    String icon;
    double temp;

    public String getDescription() {
        return description;
    }

    /**
     * Degrees Celsius.
     */
    public double getTemp() {
        return temp;
    }

    /**
     * The condition's name, such as "Rain", which names the icon_ drawable.
     */
    public String getIcon() {
        return icon;
    }
}
