/*
 * Generic reply envelope, with a factory for the -1 system error and a test for the two success
 * codes.
 */
package im.qingtui.qbee.open.platfrom.base.model.dto.response;

import im.qingtui.qbee.open.platfrom.base.model.enums.QBeeResponseDataEnum;

/**
 * 返回数据外层结构 {code, message, data}
 *
 */
public class BaseDTO<T> {

    /**
     * Boxed so that a reply without a code stays null, which isSuccess treats as failure.
     */
    private Long code;

    private String message;

    private T data;

    /**
     * 系统异常
     */
    public static <T> BaseDTO<T> defaultError() {
        BaseDTO<T> baseDTO = new BaseDTO<>();
        baseDTO.setCode(-1L);
        baseDTO.setMessage("系统异常");
        return baseDTO;
    }

    /**
     * 返回码为0或200时成功
     */
    public boolean isSuccess() {
        // The Long is unboxed by ==, so values are compared, not references. For example, 200L
        // succeeds and 404L fails.
        return code != null && (code == QBeeResponseDataEnum.STATUS_SUCCESS_CODE_0.getCode()
                || code == QBeeResponseDataEnum.STATUS_SUCCESS_CODE_200.getCode());
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
