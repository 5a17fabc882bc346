/*
 * Holds one token for the Authorization header; it has no setter, so the token is fixed at
 * construction.
 */
package im.qingtui.qbee.open.platfrom.base.model.param.http;

/**
 * 请求头参数，token作为Authorization头
 *
 */
public class HeaderParam {

    private String authorization;

    public HeaderParam(String authorization) {
        this.authorization = authorization;
    }

    public String getAuthorization() {
        return authorization;
    }
}
