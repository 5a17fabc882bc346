/*
 * Sends four requests to one endpoint and prints what each returns. The base URL is the first
 * argument, or a local server on port 8080 when none is given, with /open/api/users appended. The
 * requests are a form POST of a small map, a JSON PUT whose reply data is read into Echo, a
 * multipart upload of a temporary file, and a GET with a null token. The last call is expected to
 * fail, and its IllegalRequestException is caught so the code and message can be printed.
 */
import com.alibaba.fastjson.TypeReference;

import im.qingtui.qbee.open.platfrom.base.common.exception.IllegalRequestException;
import im.qingtui.qbee.open.platfrom.base.common.utils.HttpClientRequestUtils;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseHttpVO;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 示例：对平台服务端（或stubs/中的替身）调用几个请求并打印返回
 *
 */
public class Example {

    /**
     * Target for the unwrapped PUT reply; fastjson fills these public fields from data keys of the
     * same names.
     */
    public static class Echo {
        public String method;
        public String name;
    }

    public static void main(String[] args) throws Exception {
        String url = (args.length > 0 ? args[0] : "http://127.0.0.1:8080") + "/open/api/users";
        Map<String, Object> user = new HashMap<>();
        user.put("name", "张三");
        user.put("tags", Arrays.asList("a", "b"));

        BaseHttpVO vo = HttpClientRequestUtils.postRequest(url, "my-token", user);
        System.out.println("form POST: " + vo.getCode() + " " + vo.getDataJson());

        Echo echo = HttpClientRequestUtils.putRequestJsonUnwrap(url, "my-token", user, new TypeReference<Echo>() {
        });
        System.out.println("JSON PUT unwrapped: " + echo.method + " " + echo.name);

        File file = File.createTempFile("example", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        vo = HttpClientRequestUtils.putFile(file, url, Collections.singletonMap("Authorization", "my-token"));
        System.out.println("upload: " + vo.getDataJson());

        try {
            HttpClientRequestUtils.getRequest(url, null, user);
        } catch (IllegalRequestException e) {
            System.out.println("no token: code " + e.getBaseResult().getCode() + ", " + e.getMessage());
        }
    }
}
