/*
 * A named header value, behaving exactly as Apache's BasicHeader.
 */
package im.qingtui.qbee.open.platfrom.base.model.param.http;

import org.apache.http.message.BasicHeader;

/**
 * http请求头
 *
 */
public class RequestHeader extends BasicHeader {

    public RequestHeader(String name, String value) {
        super(name, value);
    }
}
