/*
 * Sends a POST with an empty body to a URL and returns the whole response body decoded as UTF-8,
 * or throws IOException.
 */
package base.proxy.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequester {

    /**
     * 以POST方式请求url（参数在url中），返回服务器的应答内容。
     */
    public String sendPost(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Opening and closing the output stream sends the empty body, so all data travels in
            // the URL's query string.
            connection.getOutputStream().close();
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads in chunks of up to 1024 bytes until read returns -1 at end of stream, and
            // copies only the n bytes each read filled.
            for (int n; (n = input.read(buffer)) != -1;) {
                answer.write(buffer, 0, n);
            }
            input.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs after a normal return and after an IOException, so the connection is released
            // either way.
            connection.disconnect();
        }
    }
}
