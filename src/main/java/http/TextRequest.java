package http;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import transport.Reply;

public class TextRequest extends StringRequest {
    public TextRequest(int method, String url, Reply.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener::onReply, errorListener);
    }
}
