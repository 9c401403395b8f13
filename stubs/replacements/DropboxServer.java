// Local replacement for the Dropbox API v2 calls the app makes, over a folder it is given:
// POST 2/files/get_temporary_link and 2/files/list_folder with a JSON {"path"} body and the
// "Authorization: Bearer <token>" header, and GET on the links it hands out for a file's bytes.
// AppConfig.DROPBOX_API_URL is pointed at apiUrl().
package replacements;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;

public class DropboxServer extends LocalServer {
    private final File root;
    private final String token;

    public DropboxServer(File root, String token) throws IOException {
        this.root = root;
        this.token = token;
    }

    /** The API base, for AppConfig.DROPBOX_API_URL. */
    public String apiUrl() {
        return base() + "2/files/";
    }

    @Override
    protected void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/link/") && exchange.getRequestMethod().equals("GET")) {
            File file = new File(root, path.substring("/link".length()));
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            json(exchange, 401, new JSONObject().put("error_summary", "invalid_access_token/"));
            return;
        }
        String dropboxPath = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("path");
        File file = new File(root, dropboxPath);
        if (path.equals("/2/files/get_temporary_link") && file.isFile()) {
            JSONObject metadata = entry(file, dropboxPath)
                    .put("server_modified", Instant.ofEpochSecond(file.lastModified() / 1000).toString())
                    .put("size", file.length());
            String link = new URI("http", null, "127.0.0.1", exchange.getLocalAddress().getPort(), "/link" + dropboxPath, null, null).toASCIIString();
            json(exchange, 200, new JSONObject().put("metadata", metadata).put("link", link));
        } else if (path.equals("/2/files/list_folder") && file.isDirectory()) {
            JSONArray entries = new JSONArray();
            File[] children = file.listFiles();
            // Entries are sorted by name here; Dropbox gives no order.
            Arrays.sort(children);
            for (File child : children) {
                entries.put(entry(child, dropboxPath + "/" + child.getName()).put(".tag", child.isDirectory() ? "folder" : "file"));
            }
            // has_more is always false here, so a folder comes back in one reply, where Dropbox
            // can split a large folder across list_folder/continue calls.
            json(exchange, 200, new JSONObject().put("entries", entries).put("cursor", Integer.toHexString(dropboxPath.hashCode())).put("has_more", false));
        } else if (path.equals("/2/files/get_temporary_link") || path.equals("/2/files/list_folder")) {
            json(exchange, 409, new JSONObject().put("error_summary", "path/not_found/"));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static JSONObject entry(File file, String dropboxPath) throws Exception {
        return new JSONObject().put("name", file.getName())
                .put("id", "id:" + Integer.toHexString(dropboxPath.toLowerCase().hashCode()))
                .put("path_display", dropboxPath);
    }

    private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
