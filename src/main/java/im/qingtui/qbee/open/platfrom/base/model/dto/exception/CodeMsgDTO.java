/*
 * Immutable pair of a numeric error code and its message, carried by BaseRunTimeException.
 */
package im.qingtui.qbee.open.platfrom.base.model.dto.exception;

/**
 * 错误码及错误信息
 *
 */
public class CodeMsgDTO {

    private final long code;

    private final String message;

    public CodeMsgDTO(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
