package com.syterel.com.android.migym.service;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * A Volley request whose answer is the body text; a non-null body is sent with the request.
 */
public class MiGymStringRequest extends StringRequest {

    private final String body;

    public MiGymStringRequest(int method, String url, String body,
                              Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body == null ? super.getBody() : body.getBytes(Charset.forName("UTF-8"));
    }
}
