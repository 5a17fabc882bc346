/*
 * Immutable code and message of a reply, built directly or copied from a BaseHttpVO; a null vo
 * throws NullPointerException.
 */
package im.qingtui.qbee.open.platfrom.base.model.vo.base;

/**
 * 返回码及返回信息
 *
 */
public class BaseResult {

    private final int code;

    private final String message;

    public BaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public BaseResult(BaseHttpVO vo) {
        this(vo.getCode(), vo.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
