package helperclass;

public class AppConfig {

    /**
     * Folder prefix used to build remote Dropbox paths, such as FolderName plus
     * "/Common/news.json".
     */
    public static String FolderName = "/BSMSG";
    /**
     * Local folder under external storage; its trailing slash lets file names be appended
     * directly.
     */
    public static String AppFolderName = "/BSM_SG/";
    public static String NO_INTERNET = "You are currently offline.";
    public static String ACCESS_TOKEN = "YOUR_DROPBOX_ACCESS_TOKEN";
    /**
     * Dropbox API base; the endpoint name, such as "get_temporary_link", is appended.
     */
    public static String DROPBOX_API_URL = "https://api.dropboxapi.com/2/files/";
    /**
     * Current weather request in metric units, up to the city, which is appended.
     */
    public static String WEATHER_URL = "https://api.openweathermap.org/data/2.5/weather?units=metric&appid=YOUR_OPENWEATHERMAP_KEY&q=";
}
