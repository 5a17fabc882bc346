/*
 * Unchecked exception carrying a code and message pair, whose message also becomes the exception
 * message; a null pair throws NullPointerException at construction.
 */
package im.qingtui.qbee.open.platfrom.base.common.exception;

import im.qingtui.qbee.open.platfrom.base.model.dto.exception.CodeMsgDTO;

/**
 * 携带错误码的运行时异常
 *
 */
public class BaseRunTimeException extends RuntimeException {

    private final CodeMsgDTO codeMsgDTO;

    public BaseRunTimeException(CodeMsgDTO codeMsgDTO) {
        super(codeMsgDTO.getMessage());
        this.codeMsgDTO = codeMsgDTO;
    }

    public CodeMsgDTO getCodeMsgDTO() {
        return codeMsgDTO;
    }
}
