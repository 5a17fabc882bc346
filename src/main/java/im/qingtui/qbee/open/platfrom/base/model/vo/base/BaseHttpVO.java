/*
 * Parsed reply: an int code, the message and the data object. A never-set code reads as 0, the
 * same value as a success code, and the data stays null.
 */
package im.qingtui.qbee.open.platfrom.base.model.vo.base;

import com.alibaba.fastjson.JSONObject;

/**
 * http请求返回结果
 *
 */
public class BaseHttpVO {

    private int code;

    private String message;

    private JSONObject dataJson;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getDataJson() {
        return dataJson;
    }

    public void setDataJson(JSONObject dataJson) {
        this.dataJson = dataJson;
    }
}
