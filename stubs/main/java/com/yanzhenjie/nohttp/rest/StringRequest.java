package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.rest.StringRequest}: reads the response body as text
 * in the charset the Content-Type names, UTF-8 when it names none.
 */
public class StringRequest extends Request<String> {

    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(Headers headers, byte[] body) {
        if (body == null) {
            return "";
        }
        Charset charset = StandardCharsets.UTF_8;
        String contentType = headers.getContentType();
        Matcher matcher = contentType == null ? null : CHARSET.matcher(contentType);
        if (matcher != null && matcher.find() && Charset.isSupported(matcher.group(1))) {
            charset = Charset.forName(matcher.group(1));
        }
        return new String(body, charset);
    }
}
