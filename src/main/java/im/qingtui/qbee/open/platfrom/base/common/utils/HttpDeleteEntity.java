/*
 * DELETE request that can carry a body, which Apache's plain HttpDelete cannot, because it extends
 * the entity-enclosing base class.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 可携带请求体的DELETE请求
 *
 */
public class HttpDeleteEntity extends HttpEntityEnclosingRequestBase {

    public HttpDeleteEntity(String url) {
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
