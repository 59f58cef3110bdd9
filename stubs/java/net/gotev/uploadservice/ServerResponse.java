package net.gotev.uploadservice;

import java.nio.charset.StandardCharsets;

// Stand-in for the upload library's server reply (no registry serves the library here): the HTTP
// status code and body of an upload's response.
public class ServerResponse {

    private final int httpCode;
    private final byte[] body;

    ServerResponse(int httpCode, byte[] body) {
        this.httpCode = httpCode;
        this.body = body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    byte[] getBody() {
        return body;
    }

    public String getBodyAsString() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
