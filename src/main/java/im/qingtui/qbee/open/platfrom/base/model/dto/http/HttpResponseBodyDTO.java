/*
 * Keeps a reply's body text together with its headers. The headers array is stored as passed, not
 * copied.
 */
package im.qingtui.qbee.open.platfrom.base.model.dto.http;

import org.apache.http.Header;

/**
 * http返回内容及返回头
 *
 */
public class HttpResponseBodyDTO {

    private final String body;

    private final Header[] headers;

    public HttpResponseBodyDTO(String body, Header[] headers) {
        this.body = body;
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public Header[] getHeaders() {
        return headers;
    }
}
