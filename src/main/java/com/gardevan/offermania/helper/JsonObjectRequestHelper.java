/*
 * Volley request that sends an optional JSON object as its body and delivers the raw response body
 * as a String, without parsing it as JSON.
 */
package com.gardevan.offermania.helper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class JsonObjectRequestHelper extends JsonRequest<String> {

    public JsonObjectRequestHelper(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // A null jsonRequest sends no body; otherwise the object is serialized with toString.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;

        try {
            // Decodes the bytes with the charset named in the response headers, and builds the
            // cache entry from the response's cache headers.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            // Any other failure during decoding is also delivered to the error listener as a
            // ParseError.
            result = Response.error(new ParseError(je));
        }

        return result;
    }
}
