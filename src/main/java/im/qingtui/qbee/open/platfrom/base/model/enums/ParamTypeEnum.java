/*
 * LIST entries share one name with the other elements of the same collection.
 */
package im.qingtui.qbee.open.platfrom.base.model.enums;

/**
 * 请求参数类型：单个值或列表元素
 *
 */
public enum ParamTypeEnum {
    SINGLE,
    LIST
}
