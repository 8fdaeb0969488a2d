/*
 * Stand-in for the HttpRequest helper of the androdocs httprequest library, which no registry here
 * serves. Written from its one caller: a real HTTP(S) GET that returns the body as a String, or
 * null when the request fails.
 */
package com.androdocs.httprequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {

    public static String excuteGet(String targetURL) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(targetURL).openConnection();
            try (InputStream body = connection.getInputStream()) {
                return new String(body.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
