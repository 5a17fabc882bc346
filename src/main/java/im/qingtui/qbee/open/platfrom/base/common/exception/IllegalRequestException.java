/*
 * Unchecked exception for a failed request, built from plain text (optionally with a cause) or
 * from a BaseResult whose message becomes the exception message.
 */
package im.qingtui.qbee.open.platfrom.base.common.exception;

import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseResult;

/**
 * 请求失败异常
 *
 */
public class IllegalRequestException extends RuntimeException {

    /**
     * Set only by the BaseResult constructor, so getBaseResult returns null after the text
     * constructors.
     */
    private BaseResult baseResult;

    public IllegalRequestException(String message) {
        super(message);
    }

    public IllegalRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalRequestException(BaseResult baseResult) {
        super(baseResult.getMessage());
        this.baseResult = baseResult;
    }

    public BaseResult getBaseResult() {
        return baseResult;
    }
}
