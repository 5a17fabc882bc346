/*
 * Tests HttpClientRequestUtils against an in-process JDK HttpServer on a free local port. The
 * server's handler records the method, raw URI, headers and body of the latest request in static
 * fields, then answers with whatever text is in reply. Each test sends a request, then asserts
 * both on what arrived and on what the utility made of the reply. reset restores the success reply
 * before every test. Tests that switch to an error reply do so only after their success checks.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.hutool.core.io.IoUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import im.qingtui.qbee.open.platfrom.base.common.exception.BaseRunTimeException;
import im.qingtui.qbee.open.platfrom.base.common.exception.IllegalRequestException;
import im.qingtui.qbee.open.platfrom.base.model.dto.http.HttpResponseBodyDTO;
import im.qingtui.qbee.open.platfrom.base.model.enums.HttpRequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.ParamTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.RequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.param.http.RequestParam;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseHttpVO;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseList;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HttpClientRequestUtils against a local server that records the request and answers {@link #reply}
 *
 */
public class HttpClientRequestUtilsTest {

    private static HttpServer server;

    private static String url;

    /**
     * Shared between the test thread and the server's handler thread, hence volatile. The handler
     * writes method, uri and body; the tests write reply.
     */
    private static volatile String method, uri, body, reply;

    private static volatile Headers headers;

    /**
     * Target for reply data; fastjson fills the public fields by name.
     */
    public static class Item {
        public String name;
        public List<String> tags;
    }

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port; the second 0 keeps the default connection
        // backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            headers = exchange.getRequestHeaders();
            // The body is read before the reply is sent, so all fields are set by the time the
            // client's call returns.
            body = IoUtil.read(exchange.getRequestBody(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Added to every reply so the response test can find it through HttpResponseBodyDTO.
            exchange.getResponseHeaders().add("Authorization", "reply-token");
            // A length of -1 tells HttpServer there is no body, which the empty-reply test needs;
            // otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Before
    public void reset() {
        // Default success reply, code 0, whose data has name n1 and tags [a]; most tests read
        // these back.
        reply = "{\"code\":0,\"message\":\"ok\",\"data\":{\"name\":\"n1\",\"tags\":[\"a\"]}}";
    }

    /**
     * LinkedHashMap keeps name before tags, so the expected query and body strings have a fixed
     * order.
     */
    private static Map<String, Object> form() {
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("name", "b c");
        form.put("tags", Arrays.asList("x", "y"));
        return form;
    }

    @Test
    public void putFileSendsMultipartWithMapHeaders() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        // Expected: a multipart PUT, with the map's entries sent as headers and the file in a part
        // named request.
        BaseHttpVO vo = HttpClientRequestUtils.putFile(file, url, Collections.singletonMap("Authorization", "t1"));
        assertEquals("PUT", method);
        assertEquals("t1", headers.getFirst("Authorization"));
        assertTrue(headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"request\"") && body.contains("file content"));
        assertEquals("n1", vo.getDataJson().getString("name"));

        // A non-success code must surface as IllegalRequestException holding the reply's code and
        // message; an empty header map is also accepted.
        reply = "{\"code\":500,\"message\":\"bad\"}";
        try {
            HttpClientRequestUtils.putFile(file, url, Collections.emptyMap());
            fail();
        } catch (IllegalRequestException e) {
            assertEquals(500, e.getBaseResult().getCode());
            assertEquals("bad", e.getMessage());
        }
    }

    @Test
    public void formRequestsSendTokenAndProperties() {
        // The form is appended to the existing query with &. The space becomes +, and the list
        // repeats its name per element: name=b+c&tags=x&tags=y.
        BaseHttpVO vo = HttpClientRequestUtils.getRequest(url + "?x=1", "t1", form());
        assertEquals("GET", method);
        assertEquals("/api?x=1&name=b+c&tags=x&tags=y", uri);
        assertEquals("t1", headers.getFirst("Authorization"));
        assertEquals(0, vo.getCode());
        assertEquals("ok", vo.getMessage());
        assertEquals("n1", vo.getDataJson().getString("name"));

        HttpClientRequestUtils.postRequest(url, "t2", form());
        assertEquals("POST", method);
        // POST sends the same encoding as the body instead of in the URL.
        assertEquals("name=b+c&tags=x&tags=y", body);
        assertEquals("t2", headers.getFirst("Authorization"));

        HttpClientRequestUtils.deleteRequest(url, "t3", null);
        assertEquals("DELETE", method);
        assertEquals("t3", headers.getFirst("Authorization"));
    }

    @Test
    public void formPutWithoutBodyIsSent() {
        // A PUT with only a token must still reach the server and parse the reply.
        BaseHttpVO vo = HttpClientRequestUtils.getBaseHttpVO(HttpRequestTypeEnum.PUT, url, "t1");
        assertEquals("PUT", method);
        assertEquals("t1", headers.getFirst("Authorization"));
        assertEquals("n1", vo.getDataJson().getString("name"));
    }

    @Test
    public void emptyReplyGivesCode4444() {
        // An empty reply, sent with no body at all, must give code 4444 rather than an exception.
        reply = "";
        BaseHttpVO vo = HttpClientRequestUtils.postRequest(url, "t1", null);
        assertEquals(4444, vo.getCode());
    }

    @Test
    public void rawJsonRequestGathersListParams() {
        // With true as the last argument, the parameters are expected to go as a JSON body with
        // the tags elements gathered back into one array. The reply text is expected back
        // unchanged.
        String text = HttpClientRequestUtils.getBaseHttpResult(HttpRequestTypeEnum.POST, url, "t1", form(), true);
        assertEquals(reply, text);
        assertEquals("application/json", headers.getFirst("Content-Type"));
        assertEquals(JSONObject.parseObject("{\"name\":\"b c\",\"tags\":[\"x\",\"y\"]}"), JSONObject.parseObject(body));

        // When the only property is a list, the expected body is one single-key object per
        // element: ids 1 and 2 give two objects.
        HttpClientRequestUtils.getBaseHttpResult(HttpRequestTypeEnum.PUT, url, null,
                Collections.singletonMap("ids", Arrays.asList("1", "2")), true);
        assertEquals("[{\"ids\":\"1\"},{\"ids\":\"2\"}]", body);
    }

    @Test
    public void jsonRequestSendsObjectAsBody() {
        // The map itself is serialized with fastjson as the body, so the body equals its JSON
        // text.
        BaseHttpVO vo = HttpClientRequestUtils.postRequestJson(url, "t1", form());
        assertEquals("POST", method);
        assertEquals("t1", headers.getFirst("Authorization"));
        assertEquals(JSONObject.toJSONString(form()), body);
        assertEquals("n1", vo.getDataJson().getString("name"));

        HttpClientRequestUtils.getRequestJson(url, "t2", form());
        assertEquals("GET", method);
        assertEquals(JSONObject.toJSONString(form()), body);
    }

    @Test
    public void unwrapGivesTypedDataOrThrowsWithCode() {
        Item item = HttpClientRequestUtils.putRequestJsonUnwrap(url, "t1", form(), new TypeReference<Item>() {
        });
        assertEquals("PUT", method);
        assertEquals("n1", item.name);
        assertEquals(Collections.singletonList("a"), item.tags);

        try {
            // A 403 reply must throw with that code and its message.
            HttpClientRequestUtils.unwrapToVO("{\"code\":403,\"message\":\"denied\"}", new TypeReference<Item>() {
            });
            fail();
        } catch (IllegalRequestException e) {
            assertEquals(403, e.getBaseResult().getCode());
            assertEquals("denied", e.getMessage());
        }
        try {
            // A reply without any code must also throw, with code -1.
            HttpClientRequestUtils.unwrapToVO("{\"message\":\"no code\"}", new TypeReference<Item>() {
            });
            fail();
        } catch (IllegalRequestException e) {
            assertEquals(-1, e.getBaseResult().getCode());
        }
    }

    @Test
    public void convertsDataToTypeAndList() {
        // Code 200 counts as success like 0; convertToList reads the data through BaseList into
        // two Items.
        reply = "{\"code\":200,\"data\":{\"list\":[{\"name\":\"a\"},{\"name\":\"b\"}]}}";
        BaseHttpVO vo = HttpClientRequestUtils.getRequest(url, "t1", null);
        List<Item> items = HttpClientRequestUtils.convertToList(vo, new TypeReference<BaseList<Item>>() {
        });
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);

        // A fresh BaseHttpVO has null data: convertToData must give null, and convertToList an
        // empty list.
        BaseHttpVO empty = new BaseHttpVO();
        assertNull(HttpClientRequestUtils.convertToData(empty, new TypeReference<Item>() {
        }));
        assertTrue(HttpClientRequestUtils.convertToList(empty, new TypeReference<BaseList<Item>>() {
        }).isEmpty());
    }

    @Test
    public void responseKeepsBodyAndAuthorizationOrThrowsServerCode() {
        RequestParam token = param("Authorization", "t1", RequestTypeEnum.HEADER);
        // The result keeps the raw reply text, and the test expects the server's reply-token
        // header first in the headers array.
        HttpResponseBodyDTO dto = HttpClientRequestUtils.postResponse(url, token, param("a", "1", RequestTypeEnum.BODY));
        assertEquals("POST", method);
        assertEquals("a=1", body);
        assertEquals("t1", headers.getFirst("Authorization"));
        assertEquals(reply, dto.getBody());
        assertEquals("reply-token", dto.getHeaders()[0].getValue());

        // For GET the BODY param goes into the query, giving /api?a=2.
        HttpClientRequestUtils.getResponse(url, token, param("a", "2", RequestTypeEnum.BODY));
        assertEquals("GET", method);
        assertEquals("/api?a=2", uri);

        // These calls fail with BaseRunTimeException, not IllegalRequestException.
        reply = "{\"code\":401,\"message\":\"no token\"}";
        try {
            HttpClientRequestUtils.postResponse(url, token);
            fail();
        } catch (BaseRunTimeException e) {
            assertEquals(401, e.getCodeMsgDTO().getCode());
            assertEquals("no token", e.getMessage());
        }
    }

    /**
     * Leaves paramType null, unlike ConfigUtils, which always sets it.
     */
    private static RequestParam param(String name, String value, RequestTypeEnum type) {
        RequestParam param = new RequestParam();
        param.setName(name);
        param.setValue(value);
        param.setRequestType(type);
        return param;
    }

    @Test
    public void postFormDataFlattensNestedFields() {
        Map<String, Object> form = new LinkedHashMap<>();
        // A nested map is expected flattened to user.name and user.tags[0], with the brackets sent
        // percent-encoded as %5B and %5D.
        form.put("user", form());
        Item item = HttpClientRequestUtils.postFormData(url, "t1", form, new TypeReference<Item>() {
        });
        assertEquals("POST", method);
        assertEquals("t1", headers.getFirst("Authorization"));
        assertEquals("user.name=b+c&user.tags%5B0%5D=x&user.tags%5B1%5D=y", body);
        assertEquals("n1", item.name);
    }

    @Test
    public void requestParamListFromTokenAndBean() {
        // Expected: the token first as a HEADER param, then name, tags x and tags y, four in all;
        // the last is a LIST BODY param.
        List<RequestParam> params = HttpClientRequestUtils.getRequestParamList("t1", form());
        assertEquals(4, params.size());
        RequestParam header = params.get(0);
        assertTrue("authorization".equalsIgnoreCase(header.getName()));
        assertEquals("t1", header.getValue());
        assertEquals(RequestTypeEnum.HEADER, header.getRequestType());
        assertEquals(RequestTypeEnum.BODY, params.get(3).getRequestType());
        assertEquals(ParamTypeEnum.LIST, params.get(3).getParamType());

        try {
            // A string is not a bean, and the expected failure is IllegalRequestException with
            // code -1.
            HttpClientRequestUtils.getRequestParamList("t1", "not a bean");
            fail();
        } catch (IllegalRequestException e) {
            assertEquals(-1, e.getBaseResult().getCode());
        }
    }
}
