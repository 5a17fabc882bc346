/*
 * GET request that can carry a body, by extending Apache's entity-enclosing base class rather than
 * HttpGet.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 可携带请求体的GET请求
 *
 */
public class HttpGetEntity extends HttpEntityEnclosingRequestBase {

    public HttpGetEntity(String url) {
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
