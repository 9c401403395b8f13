/*
 * Callback the download helpers use to pass a result string, or null, back to the activity.
 */
package helperclass;

public interface  AsyncResponse {
    void processFinish(String output);
}
