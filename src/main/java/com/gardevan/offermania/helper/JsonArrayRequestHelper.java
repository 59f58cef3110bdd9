package com.gardevan.offermania.helper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an optional JSON object body and delivers the response parsed as a JSON array.
 */
public class JsonArrayRequestHelper extends JsonRequest<JSONArray> {

    public JsonArrayRequestHelper(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {

        // A null jsonRequest sends the request with no body.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // A reply that is not a JSON array (e.g. the quoted "INVALID_TOKEN") becomes a ParseError
        // that carries the reply, so the error listener runs and can read it.
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            ParseError error = new ParseError(response);
            error.initCause(je);
            return Response.error(error);
        }
    }
}
