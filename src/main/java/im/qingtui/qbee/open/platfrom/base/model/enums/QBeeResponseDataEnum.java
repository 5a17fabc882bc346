/*
 * Reply codes counted as success; BaseDTO.isSuccess accepts a code equal to either.
 */
package im.qingtui.qbee.open.platfrom.base.model.enums;

/**
 * 轻推协同返回成功码
 *
 */
public enum QBeeResponseDataEnum {
    STATUS_SUCCESS_CODE_0(0),
    STATUS_SUCCESS_CODE_200(200);

    private final int code;

    QBeeResponseDataEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
