/*
 * Mutable description of one request parameter: its name and text value, whether it goes in the
 * headers or the body, and whether it is a lone value or one element of a repeated name.
 * ConfigUtils sets all four fields. A parameter built by hand may leave the types null, as the
 * test's param helper does with paramType.
 */
package im.qingtui.qbee.open.platfrom.base.model.param.http;

import im.qingtui.qbee.open.platfrom.base.model.enums.ParamTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.RequestTypeEnum;

/**
 * http请求参数
 *
 */
public class RequestParam {

    private String name;

    private String value;

    private RequestTypeEnum requestType;

    private ParamTypeEnum paramType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public RequestTypeEnum getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestTypeEnum requestType) {
        this.requestType = requestType;
    }

    public ParamTypeEnum getParamType() {
        return paramType;
    }

    public void setParamType(ParamTypeEnum paramType) {
        this.paramType = paramType;
    }
}
