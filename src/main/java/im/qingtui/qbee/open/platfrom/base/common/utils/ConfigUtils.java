/*
 * Reads settings from qbee.properties once, when the class is first used, and turns a bean or map
 * into a flat list of RequestParam entries. The object is first converted to a JSON object with
 * fastjson. Each non-null property then gives one entry, and a collection property gives one entry
 * per element.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.qingtui.qbee.open.platfrom.base.model.enums.ParamTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.RequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.param.http.RequestParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 配置及请求参数工具类
 *
 */
public class ConfigUtils {

    private static final Properties PROPERTIES = new Properties();

    static {
        try (InputStream is = ConfigUtils.class.getClassLoader().getResourceAsStream("qbee.properties")) {
            // A missing file is not an error: PROPERTIES stays empty and every getValue returns
            // null.
            if (is != null) {
                PROPERTIES.load(is);
            }
        } catch (IOException e) {
            // Failing here fails class initialization, so every later use of ConfigUtils throws as
            // well.
            throw new IllegalStateException("读取qbee.properties失败", e);
        }
    }

    /**
     * 读取qbee.properties中的配置，未配置时返回null
     */
    public static String getValue(String key) {
        return PROPERTIES.getProperty(key);
    }

    /**
     * 将bean（或Map）的属性转换为请求参数，null属性跳过；集合或数组属性的每个元素各为一个LIST参数
     */
    public static List<RequestParam> beanToRequestParam(Object bean, RequestTypeEnum requestType) {
        // The object must convert to a JSON object; a plain string converts to itself, and this
        // cast then throws ClassCastException.
        JSONObject json = (JSONObject) JSON.toJSON(bean);
        List<RequestParam> requestParamList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            // Arrays also arrive here as JSONArray. Example: tags [a, b] gives two LIST entries
            // named tags, valued a and b.
            if (entry.getValue() instanceof Collection) {
                for (Object element : (Collection<?>) entry.getValue()) {
                    requestParamList.add(createParam(entry.getKey(), element, requestType, ParamTypeEnum.LIST));
                }
            } else if (entry.getValue() != null) {
                requestParamList.add(createParam(entry.getKey(), entry.getValue(), requestType, ParamTypeEnum.SINGLE));
            }
        }
        return requestParamList;
    }

    private static RequestParam createParam(String name, Object value, RequestTypeEnum requestType, ParamTypeEnum paramType) {
        RequestParam requestParam = new RequestParam();
        requestParam.setName(name);
        // String.valueOf turns a null element into the text null and a nested object into its JSON
        // text.
        requestParam.setValue(String.valueOf(value));
        requestParam.setRequestType(requestType);
        requestParam.setParamType(paramType);
        return requestParam;
    }
}
