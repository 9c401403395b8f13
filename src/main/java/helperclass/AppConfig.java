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
}
