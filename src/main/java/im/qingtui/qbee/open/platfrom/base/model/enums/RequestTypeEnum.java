/*
 * ConfigUtils applies the caller's choice of place to every property it converts.
 */
package im.qingtui.qbee.open.platfrom.base.model.enums;

/**
 * 请求参数位置：请求头或请求体
 *
 */
public enum RequestTypeEnum {
    HEADER,
    BODY
}
