/*
 * Sends HTTP requests (GET, POST, PUT, DELETE and a multipart file upload) to a remote JSON API
 * and turns the replies into result objects. In the parameter family, a token and a bean become
 * RequestParam entries via ConfigUtils.beanToRequestParam; each entry is sent as a header or as a
 * form or JSON body field, depending on its RequestTypeEnum. In the JSON family, execute
 * serializes the whole bean with fastjson and sends only an Authorization header. Replies are read
 * as UTF-8 text. converterToVO, checkResponse or unwrapToVO then check them, accepting only the
 * two success codes of QBeeResponseDataEnum and throwing otherwise. Each method that opens an
 * Apache client closes it before returning, so no connection state is shared between calls.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.util.IOUtils;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import im.qingtui.qbee.open.platfrom.base.common.exception.BaseRunTimeException;
import im.qingtui.qbee.open.platfrom.base.common.exception.IllegalRequestException;
import im.qingtui.qbee.open.platfrom.base.model.dto.exception.CodeMsgDTO;
import im.qingtui.qbee.open.platfrom.base.model.dto.http.CustomerHttpClient;
import im.qingtui.qbee.open.platfrom.base.model.dto.http.HttpResponseBodyDTO;
import im.qingtui.qbee.open.platfrom.base.model.dto.response.BaseDTO;
import im.qingtui.qbee.open.platfrom.base.model.enums.HttpRequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.ParamTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.QBeeResponseDataEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.RequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.param.http.HeaderParam;
import im.qingtui.qbee.open.platfrom.base.model.param.http.RequestHeader;
import im.qingtui.qbee.open.platfrom.base.model.param.http.RequestParam;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseHttpVO;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseList;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * httpClient请求调用工具类
 *
 */
public class HttpClientRequestUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpClientRequestUtils.class);

    /**
     * 上传文件到指定URL地址
     *
     * @param file           待上传的文件
     * @param url            上传的地址
     * @param uploadFileMap  上传的MAP，键值对为http头部信息
     * @return 返回执行结果
     */
    public static BaseHttpVO putFile(File file, String url, Map<String,String> uploadFileMap) {
        // The client is declared outside the try so the finally block can close it;
        // closeHttpClient tolerates null when client creation itself failed.
        CloseableHttpClient httpClient = null;
        String body;
        try {
            httpClient = getVerifyHttpClient();
            HttpPut put = new HttpPut(url);
            // 设置超时时间
            RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(60000)
                    .setSocketTimeout(60000).setConnectTimeout(60000).build();
            // All three timeouts are 60000 ms, i.e. 60 seconds each for leasing a pooled
            // connection, connecting, and waiting between socket reads.
            put.setConfig(requestConfig);
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            // The file goes out as one binary part named "request"; the entity is then given UTF-8
            // as its charset.
            entityBuilder.addBinaryBody("request", file);
            HttpEntity entity = entityBuilder.setCharset(StandardCharsets.UTF_8).build();
            put.setEntity(entity);
            List<RequestHeader> requestHeaderList = new ArrayList<>();
            // uploadFileMap must not be null: a null map fails here inside the try and comes back
            // as an IllegalRequestException.
            if (!uploadFileMap.isEmpty()) {
                uploadFileMap.forEach((key,value) -> requestHeaderList.add(new RequestHeader(key,value)));
            }
            // No content-type header is added, so the multipart entity's own content type, with
            // its boundary, is the one sent.
            RequestHeader[] requestHeaderArray = new RequestHeader[requestHeaderList.size()];
            requestHeaderList.toArray(requestHeaderArray);
            put.setHeaders(requestHeaderArray);
            // readFromHttpResponse closes the response after reading it; the client itself is
            // closed in the finally block.
            CloseableHttpResponse httpResponse = httpClient.execute(put);
            // 获取响应信息
            body = readFromHttpResponse(httpResponse);
        } catch (Exception e) {
            log.error("请求轻推协同失败",e);
            // Any failure, including I/O errors, is logged and rethrown as IllegalRequestException
            // carrying only the original message.
            throw new IllegalRequestException(e.getMessage());
        } finally {
            closeHttpClient(httpClient);
        }
        // The JSON check runs after the client is closed; an empty body yields code 4444 instead
        // of an exception, and a non-success code throws.
        return converterToVO(body);
    }


    /**
     * post请求
     *
     * @param url         请求路径
     * @param jsonFormat  是否json请求
     * @param params      请求参数
     * @return 返回执行结果
     */
    private static String post(String url,boolean jsonFormat, RequestParam... params) {
        // Returns the raw reply text without checking its code; callers such as getBaseHttpResult
        // pass it on for conversion.
        CloseableHttpClient httpClient = null;
        String body;
        try {
            httpClient = getVerifyHttpClient();
            HttpPost post = new HttpPost(url);
            // 设置超时时间
            RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(60000)
                    .setSocketTimeout(60000).setConnectTimeout(60000).build();
            post.setConfig(requestConfig);
            // createJsonParam and createParam both return null when no BODY params exist, in which
            // case the POST is sent with no entity.
            if (jsonFormat) {
                // post参数
                post.setEntity(createJsonParam(params));
            } else {
                // post参数
                post.setEntity(createParam(params));
            }
            // post请求header
            RequestHeader[] requestHeaders = createHeader(!jsonFormat,params);
            // createHeader gets !jsonFormat, so form posts carry a form-urlencoded content-type
            // and JSON posts an application/json one.
            post.setHeaders(requestHeaders);
            CloseableHttpResponse httpResponse = httpClient.execute(post);
            // 获取响应信息
            body = readFromHttpResponse(httpResponse);
        } catch (Exception e) {
            log.error("请求轻推协同失败",e);
            throw new IllegalRequestException(e.getMessage());
        } finally {
            closeHttpClient(httpClient);
        }
        return body;
    }

    /**
     * get请求
     *
     * @param url         请求路径
     * @param jsonFormat  是否JSON请求
     * @param params      请求参数
     * @return 返回执行结果
     */
    private static String get(String url,boolean jsonFormat, RequestParam... params) {
        CloseableHttpClient httpClient = null;
        String body;
        try {
            httpClient = getVerifyHttpClient();
            // 转换拼接参数
            UrlEncodedFormEntity urlEntity = createGetParam(params);
            String getParams = "";
            if (urlEntity != null) {
                getParams = EntityUtils.toString(urlEntity);
                url = url + (url.contains("?") ? "&" : "?") + getParams;
            }

            HttpGet get = new HttpGet(url);
            RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(60000)
                    .setSocketTimeout(60000).setConnectTimeout(60000).build();
            get.setConfig(requestConfig);
            // A GET has no body, but the content-type header is still added by createHeader along
            // with any HEADER params.
            RequestHeader[] requestHeaders = createHeader(!jsonFormat,params);
            get.setHeaders(requestHeaders);
            CloseableHttpResponse httpResponse = httpClient.execute(get);
            // 获取响应信息
            body = readFromHttpResponse(httpResponse);
        } catch (Exception e) {
            // Unlike the other verbs, this path keeps the cause in the exception and does not log
            // it here.
            throw new IllegalRequestException("请求轻推协同失败",e);
        } finally {
            closeHttpClient(httpClient);
        }
        return body;
    }

    /**
     * Collects the BODY params in their given order and URL-encodes them as UTF-8; returns null
     * when there are none, so the caller leaves the url unchanged.
     */
    private static UrlEncodedFormEntity createGetParam(RequestParam... params) {
        List<RequestParam> bodyParams = new ArrayList<>();
        if (params != null && params.length > 0) {
            for (RequestParam param : params) {
                if (RequestTypeEnum.BODY == param.getRequestType()) {
                    bodyParams.add(param);
                }
            }
        }
        UrlEncodedFormEntity urlEntity = null;
        if (bodyParams.size() > 0) {
            List<NameValuePair> list = new ArrayList<>();
            // Duplicate names are kept as repeated pairs, e.g. id=1 and id=2 encode as
            // "id=1&id=2".
            bodyParams.forEach(bodyParam -> list.add(new BasicNameValuePair(bodyParam.getName(), bodyParam.getValue())));
            try {
                urlEntity = new UrlEncodedFormEntity(list, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                log.error("请求轻推协同失败",e);
                throw new IllegalRequestException(e.getMessage());
            }
        }
        return urlEntity;
    }

    /**
     * put请求
     *
     * @param url        请求路径
     * @param jsonFormat 是否JSON提交
     * @param params     请求参数
     * @return 返回执行结果
     */
    private static String put(String url,boolean jsonFormat, RequestParam... params) {
        // Sends a PUT with the same 60-second timeouts as post and returns the unchecked reply
        // text.
        CloseableHttpClient httpClient = null;
        String body;
        try {
            httpClient = getVerifyHttpClient();
            HttpPut put = new HttpPut(url);
            RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(60000)
                    .setSocketTimeout(60000).setConnectTimeout(60000).build();
            put.setConfig(requestConfig);
            // put参数
            if (jsonFormat) {
                put.setEntity(createJsonParam(params));
            } else {
                // For the form case the entity's content type and encoding are set on the entity
                // only; both steps are skipped when createParam returns null because there are no
                // BODY params.
                StringEntity urlEntity =  createParam(params);
                if (urlEntity != null) {
                    urlEntity.setContentEncoding("UTF-8");
                    urlEntity.setContentType("application/json");
                }
                put.setEntity(urlEntity);
            }
            // put请求header
            RequestHeader[] requestHeaders = createHeader(!jsonFormat,params);
            put.setHeaders(requestHeaders);
            CloseableHttpResponse httpResponse = httpClient.execute(put);
            // 获取响应信息
            body = readFromHttpResponse(httpResponse);
        } catch (Exception e) {
            log.error("请求轻推协同失败",e);
            throw new IllegalRequestException(e.getMessage());
        } finally {
            closeHttpClient(httpClient);
        }
        return body;
    }

    /**
     * delete请求
     *
     * @param url        请求路径
     * @param jsonFormat JSON通讯
     * @param params     请求参数
     * @return 返回执行结果
     */
    private static String delete(String url,boolean jsonFormat, RequestParam... params) {
        CloseableHttpClient httpClient = null;
        String body;
        try {
            httpClient = getVerifyHttpClient();
            // HttpDeleteEntity accepts setEntity, so this DELETE can carry a form or JSON body.
            HttpDeleteEntity deleteEntity = new HttpDeleteEntity(url);
            if (jsonFormat) {
                // 参数
                deleteEntity.setEntity(createJsonParam(params));
            } else {
                // 参数
                deleteEntity.setEntity(createParam(params));
            }
            // delete请求header
            RequestHeader[] requestHeaders = createHeader(!jsonFormat, params);
            // 设置超时时间
            RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(60000)
                    .setSocketTimeout(60000).setConnectTimeout(60000).build();
            // Timeouts are set after the entity and headers here; the order makes no difference
            // because nothing is sent until execute.
            deleteEntity.setConfig(requestConfig);
            deleteEntity.setHeaders(requestHeaders);
            CloseableHttpResponse httpResponse = httpClient.execute(deleteEntity);
            // 获取响应信息
            body = readFromHttpResponse(httpResponse);
        } catch (Exception e) {
            log.error("请求轻推协同失败",e);
            throw new IllegalRequestException(e.getMessage());
        } finally {
            closeHttpClient(httpClient);
        }
        return body;
    }

    /**
     * Returns an empty string when the reply has no entity; converterToVO maps that empty text to
     * code 4444.
     */
    private static String readFromHttpResponse(CloseableHttpResponse httpResponse) throws IOException {
        // 获取响应信息
        String body = "";
        try {
            HttpEntity entity = httpResponse.getEntity();
            if (null != entity) {
                body = inputStream2String(entity.getContent());
            }
        } finally {
            // The response is closed even when reading fails, and the IOException still reaches
            // the caller.
            httpResponse.close();
        }
        return body;
    }

    /**
     * 构造httpEntity参数
     *
     * @param params 参数
     * @return 返回执行结果
     */
    private static UrlEncodedFormEntity createParam(RequestParam... params) {
        List<RequestParam> bodyParams = new ArrayList<>();
        if (params != null && params.length > 0) {
            for (RequestParam requestParam : params) {
                if (RequestTypeEnum.BODY.equals(requestParam.getRequestType())) {
                    bodyParams.add(requestParam);
                }
            }
        }
        UrlEncodedFormEntity urlEntity = null;
        if (bodyParams.size() > 0) {
            List<NameValuePair> list = new ArrayList<>();
            for (RequestParam bodyParam : bodyParams) {
                list.add(new BasicNameValuePair(bodyParam.getName(), bodyParam.getValue()));
            }
            try {
                urlEntity = new UrlEncodedFormEntity(list, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a standard charset, so this branch is not expected to run; if it did,
                // it would surface as IllegalRequestException.
                throw new IllegalRequestException(e.getMessage());
            }
        }
        return urlEntity;
    }

    /**
     * 创建JSON请求参数
     */
    private static StringEntity createJsonParam(RequestParam... params) {
        List<RequestParam> bodyParams = new ArrayList<>();
        if (params != null && params.length > 0) {
            for (RequestParam requestParam : params) {
                if (RequestTypeEnum.BODY == requestParam.getRequestType()) {
                    bodyParams.add(requestParam);
                }
            }
        }
        StringEntity jsonEntity = null;
        if (bodyParams.size() > 0) {
            // 参数类型均为List类型，组成jsonarray
            boolean allIsList = bodyParams.stream().allMatch(e -> ParamTypeEnum.LIST.equals(e.getParamType()));
            // Example: LIST params a=1 and b=2 give [{"a":"1"},{"b":"2"}]; adding one plain param
            // c=3 switches to the object form {"a":["1"],"b":["2"],"c":"3"}.
            jsonEntity = allIsList ? buildListParam(bodyParams) : buildMapParam(bodyParams);
        }
        return jsonEntity;
    }

    /**
     * Groups LIST params with the same name into one array, in arrival order; a plain param writes
     * its value under its name, so a later plain param with the same name replaces an earlier one.
     */
    private static StringEntity buildMapParam(List<RequestParam> paramList) {
        JSONObject jsonObject = new JSONObject();
        for (RequestParam bodyParam : paramList) {
            if (ParamTypeEnum.LIST.equals(bodyParam.getParamType())) {
                if (jsonObject.containsKey(bodyParam.getName())) {
                    jsonObject.getJSONArray(bodyParam.getName()).add(bodyParam.getValue());
                } else {
                    JSONArray array = new JSONArray();
                    array.add(bodyParam.getValue());
                    jsonObject.put(bodyParam.getName(), array);
                }
            } else {
                jsonObject.put(bodyParam.getName(), bodyParam.getValue());
            }
        }
        // Only the UTF-8 charset is set on this entity; the application/json content-type header
        // comes from createHeader.
        return new StringEntity(jsonObject.toString(), "UTF-8");
    }

    /**
     * Each param becomes its own single-key object in the array, so repeated names stay as
     * separate elements rather than being merged.
     */
    private static StringEntity buildListParam(List<RequestParam> paramList) {
        List<JSONObject> list = paramList.stream().map(e -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(e.getName(), e.getValue());
            return jsonObject;
        }).collect(Collectors.toList());
        return new StringEntity(JSONArray.toJSONString(list), "UTF-8");
    }

    /**
     * 构造http header
     *
     * @param params 参数
     * @return 返回执行结果
     */
    private static RequestHeader[] createHeader(boolean setContent,RequestParam... params) {
        List<RequestParam> headerParams = new ArrayList<>();
        if (params != null && params.length > 0) {
            for (RequestParam requestParam : params) {
                if (RequestTypeEnum.HEADER.equals(requestParam.getRequestType())) {
                    headerParams.add(requestParam);
                }
            }
        }
        List<RequestHeader> requestHeaderList = new ArrayList<>();
        if (setContent) {
            RequestParam requestParam = new RequestParam();
            requestParam.setName("content-type");
            requestParam.setValue("application/x-www-form-urlencoded");
            // The content-type entry goes after the caller's headers; a HEADER param also named
            // content-type would be sent alongside it rather than replaced.
            headerParams.add(requestParam);
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setName("content-type");
            requestParam.setValue("application/json");
            headerParams.add(requestParam);
        }
        for (RequestParam headerParam : headerParams) {
            requestHeaderList.add(new RequestHeader(headerParam.getName(), headerParam.getValue()));
        }
        RequestHeader[] requestHeaderArray = new RequestHeader[requestHeaderList.size()];
        requestHeaderList.toArray(requestHeaderArray);
        return requestHeaderArray;
    }

    /**
     * 关闭流，释放资源
     *
     * @param client  请求client
     */
    private static void closeHttpClient(CloseableHttpClient client) {
        // Null-safe, and it swallows close failures after logging them, so a finally block calling
        // it never masks the request's own exception.
        try {
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            log.error("关闭流失败",e);
        }
    }

    /**
     * 转换返回值
     *
     * @param is 返回流
     * @return 返回执行结果
     * @throws IOException 异常
     */
    private static String inputStream2String(InputStream is) throws IOException {
        // Buffers every byte before decoding, so multi-byte UTF-8 characters are never split; the
        // stream is released when the caller closes the response.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        while ((i = is.read()) != -1) {
            byteArrayOutputStream.write(i);
        }
        return byteArrayOutputStream.toString("UTF-8");
    }

    /**
     * Form-encoded POST through CustomerHttpClient, with no timeouts set here. It returns the
     * checked body together with the reply's Authorization headers.
     */
    public static HttpResponseBodyDTO postResponse(String url, RequestParam... params) {
        CloseableHttpClient httpClient = CustomerHttpClient.getCloseableHttpClient();
        try {
            HttpPost post = new HttpPost(url);
            // post参数
            UrlEncodedFormEntity urlEntity = createParam(params);
            // post请求header
            RequestHeader[] requestHeaders = createHeader(true, params);
            post.setHeaders(requestHeaders);
            post.setEntity(urlEntity);
            return getHttpResponseBodyDTO(httpClient.execute(post));
        } catch (BaseRunTimeException baseRunTimeException) {
            log.error("请求轻推协同失败",baseRunTimeException);
            throw baseRunTimeException;
        } catch (Exception e) {
            log.error("请求轻推协同失败",e);
            throw new IllegalRequestException(e.getMessage());
        } finally {
            closeHttpClient(httpClient);
        }
    }

    /**
     * Form-encoded GET. The BODY params are encoded as the query string and, like postResponse, it
     * returns the checked body and Authorization headers.
     */
    public static HttpResponseBodyDTO getResponse(String url, RequestParam... params) {
        CloseableHttpClient httpClient = CustomerHttpClient.getCloseableHttpClient();
        try {
            // 转换拼接参数
            UrlEncodedFormEntity urlEntity = createParam(params);
            if (urlEntity != null) {
                String getParams = EntityUtils.toString(urlEntity);
                // The query is appended only when the encoded text is non-empty, using "&" if the
                // url already contains "?".
                if (getParams.length() > 0) {
                    url = url.contains("?") ? url + "&" + getParams : url + "?" + getParams;
                }
            }

            HttpGet get = new HttpGet(url);
            RequestHeader[] requestHeaders = createHeader(true, params);
            get.setHeaders(requestHeaders);
            return getHttpResponseBodyDTO(httpClient.execute(get));
        } catch (BaseRunTimeException baseRunTimeException) {
            log.error("请求轻推协同失败",baseRunTimeException);
            throw baseRunTimeException;
        } catch (Exception e) {
            log.error("请求轻推协同失败",e);
            throw new IllegalRequestException(e.getMessage());
        } finally {
            closeHttpClient(httpClient);
        }
    }

    /**
     * checkResponse reads the body and closes the response; the Authorization headers are then
     * taken from that response, and there may be zero or several.
     */
    private static HttpResponseBodyDTO getHttpResponseBodyDTO(CloseableHttpResponse response) {
        String body = checkResponse(response);
        Header[] headers = response.getHeaders("Authorization");
        return new HttpResponseBodyDTO(body, headers);
    }

    /**
     * Header params come first, built from a HeaderParam wrapping the token, followed by body
     * params from the bean. A null token or a null object simply contributes nothing.
     */
    public static List<RequestParam> getRequestParamList(String token, Object object) {
        List<RequestParam> requestParamList = new ArrayList<>();
        try {
            if (token != null) {
                requestParamList.addAll(
                        ConfigUtils.beanToRequestParam(new HeaderParam(token), RequestTypeEnum.HEADER));
            }
            if (object != null) {
                requestParamList.addAll(ConfigUtils.beanToRequestParam(object, RequestTypeEnum.BODY));
            }
        } catch (Exception e) {
            log.error("组装请求参数异常",e);
            // Any conversion failure becomes IllegalRequestException with code -1, so callers
            // never see the reflection error itself.
            throw new IllegalRequestException(new BaseResult(-1,"系统异常"));
        }
        return requestParamList;
    }

    /**
     * HasnToken请求
     */
    @Deprecated
    public static BaseHttpVO getBaseHttpVO(HttpRequestTypeEnum httpRequestTypeEnum, String url, Object object) {
        // Sends the request without a token, so no header params are added.
        return getBaseHttpVO(httpRequestTypeEnum, url, null, object);
    }

    /**
     * NoBody请求
     */
    @Deprecated
    public static BaseHttpVO getBaseHttpVO(HttpRequestTypeEnum httpRequestTypeEnum, String url, String token) {
        // Sends the request without a body object, so only the token header is added.
        return getBaseHttpVO(httpRequestTypeEnum, url, token, null);
    }

    /**
     * Form-encoded GET, with the result checked by converterToVO, as are the post, put and delete
     * helpers below.
     */
    public static BaseHttpVO getRequest(String url, String token, Object object) {
        return getBaseHttpVO(HttpRequestTypeEnum.GET, url, token, object);
    }

    public static BaseHttpVO postRequest(String url, String token, Object object) {
        return getBaseHttpVO(HttpRequestTypeEnum.POST, url, token, object);
    }

    public static BaseHttpVO putRequest(String url, String token, Object object) {
        return getBaseHttpVO(HttpRequestTypeEnum.PUT, url, token, object);
    }

    public static BaseHttpVO deleteRequest(String url, String token, Object object) {
        return getBaseHttpVO(HttpRequestTypeEnum.DELETE, url, token, object);
    }

    /**
     * Returns null when the VO has no data object or no type is given. Otherwise the data object
     * is re-serialized to text and parsed into the requested generic type.
     */
    public static <T> T convertToData(BaseHttpVO vo, TypeReference<T> type) {
        if (vo.getDataJson() != null && type != null) {
            T data = JSONObject.parseObject(vo.getDataJson().toString(), type);
            log.debug(data.toString());
            return data;
        }
        return null;
    }

    public static <T> List<T> convertToList(BaseHttpVO vo, TypeReference<BaseList<T>> type) {
        // Parses the data object as a BaseList of the element type and passes it to
        // BaseList.getData, which may receive null when convertToData returned null.
        BaseList<T> data = convertToData(vo,type);
        return BaseList.getData(data);
    }

    /**
     * Has Body请求
     */
    @Deprecated
    public static BaseHttpVO getBaseHttpVO(HttpRequestTypeEnum httpRequestTypeEnum, String url, String token, Object object) {
        // Always uses form encoding (jsonFormat false), then applies the code check of
        // converterToVO.
        String info = getBaseHttpResult(httpRequestTypeEnum, url, token, object,false);
        return converterToVO(info);
    }

    /**
     * Picks the verb helper matching the enum. For any other value info stays null, and
     * converterToVO(null) then reports code 4444.
     */
    public static String getBaseHttpResult(HttpRequestTypeEnum httpRequestTypeEnum, String url, String token, Object object,boolean jsonFormat) {
        log.debug(url);
        if (object != null) {
            log.debug(JSONObject.toJSON(object).toString());
        }
        List<RequestParam> requestParamList = getRequestParamList(token, object);
        String info = null;
        if (HttpRequestTypeEnum.GET.equals(httpRequestTypeEnum)) {
            // Each helper receives the params as a varargs array, headers first and then body
            // params, in the order built by getRequestParamList.
            info = get(url,jsonFormat,requestParamList.stream().toArray(RequestParam[]::new));
        } else if (HttpRequestTypeEnum.POST.equals(httpRequestTypeEnum)) {
            info = post(url,jsonFormat,requestParamList.stream().toArray(RequestParam[]::new));
        } else if (HttpRequestTypeEnum.PUT.equals(httpRequestTypeEnum)) {
            info = put(url,jsonFormat,requestParamList.stream().toArray(RequestParam[]::new));
        } else if (HttpRequestTypeEnum.DELETE.equals(httpRequestTypeEnum)) {
            info = delete(url,jsonFormat,requestParamList.stream().toArray(RequestParam[]::new));
        }
        return info;
    }

    /**
     * Parses the reply as BaseDTO wrapping the given type and returns only its data when the DTO
     * reports success. Otherwise it throws IllegalRequestException with the reply's code and
     * message, or with BaseDTO.defaultError() when the reply has no code.
     */
    public static <T> T unwrapToVO(String json, TypeReference<T> type) {
        log.debug(json);
        // Passing type.getType() to this anonymous TypeReference fills in its T, so generic
        // targets such as List of a DTO parse with their element type.
        TypeReference<BaseDTO<T>> typeReference = new TypeReference<BaseDTO<T>>(type.getType()) {
        };
        BaseDTO<T> baseDTO = JSON.parseObject(json, typeReference);
        if (baseDTO.isSuccess()) {
            return baseDTO.getData();
        }
        log.error("远程请求解析异常，请求响应: {}",json);
        if (Objects.isNull(baseDTO.getCode())) {
            throw new IllegalRequestException(new BaseResult(BaseDTO.defaultError().getCode().intValue(), BaseDTO.defaultError().getMessage()));
        } else {
            throw new IllegalRequestException(new BaseResult(baseDTO.getCode().intValue(), baseDTO.getMessage()));
        }
    }

    /**
     * Throws when the code is neither of the two success codes. An empty or null reply gives code
     * 4444 with a service-unavailable message, not an exception.
     */
    private static BaseHttpVO converterToVO(String json) {
        // 返回结果
        log.debug(json);
        BaseHttpVO vo = new BaseHttpVO();
        if (json != null && json.length() != 0) {
            JSONObject infoJson = JSONObject.parseObject(json);
            // getIntValue reads a missing code as 0, and a missing message stays null.
            vo.setCode(infoJson.getIntValue("code"));
            vo.setMessage(infoJson.getString("message"));
            if (vo.getCode() != QBeeResponseDataEnum.STATUS_SUCCESS_CODE_0.getCode()
                    && vo.getCode() != QBeeResponseDataEnum.STATUS_SUCCESS_CODE_200.getCode()) {
                throw new IllegalRequestException(new BaseResult(vo));
            }
            // Data is attached only after the code check passes; when the reply has no data
            // object, dataJson stays null and convertToData returns null.
            vo.setDataJson(infoJson.getJSONObject("data"));
        } else {
            vo.setCode(4444);
            vo.setMessage("服务未开启");
        }
        return vo;
    }

    /**
     * Reads and closes the response, then returns the body only for the two success codes. Other
     * codes throw BaseRunTimeException with the remote code and message, and a read failure throws
     * one with code -1.
     */
    private static String checkResponse(CloseableHttpResponse response) {
        String body;
        try {
            body = readFromHttpResponse(response);
        } catch (IOException e) {
            log.error("获取返回值失败",e);
            throw new BaseRunTimeException(new CodeMsgDTO(-1L,"系统异常"));
        }
        JSONObject infoJson = JSONObject.parseObject(body);
        int code = infoJson.getIntValue("code");
        String msg = infoJson.getString("message");
        if (QBeeResponseDataEnum.STATUS_SUCCESS_CODE_0.getCode() == code
                || QBeeResponseDataEnum.STATUS_SUCCESS_CODE_200.getCode() == code) {
            return body;
        }
        throw new BaseRunTimeException(new CodeMsgDTO(code, msg));
    }

    public static <T> T postRequestJsonUnwrap(String url, String token, Object object,TypeReference<T> type) {
        // JSON body plus Authorization header via execute; the reply is unwrapped to the data of
        // the requested type, or an exception is thrown.
        return unwrapToVO(execute(new HttpPost(url), token, object), type);
    }

    public static BaseHttpVO postRequestJson(String url, String token, Object object) {
        String json = execute(new HttpPost(url), token, object);
        return converterToVO(json);
    }

    public static BaseHttpVO deleteRequestJson(String url, String token, Object object) {
        // The JSON body travels in the DELETE request, since HttpDeleteEntity is an
        // entity-enclosing request.
        String json = execute(new HttpDeleteEntity(url), token, object);
        return converterToVO(json);
    }

    public static <T> T putRequestJsonUnwrap(String url, String token, Object object,TypeReference<T> type) {
        String json = execute(new HttpPut(url), token, object);
        return unwrapToVO(json, type);
    }

    public static BaseHttpVO putRequestJson(String url, String token, Object object) {
        String json = execute(new HttpPut(url), token, object);
        return converterToVO(json);
    }

    public static BaseHttpVO getRequestJson(String url, String token, Object object) {
        // HttpGetEntity lets this GET carry the serialized object as a JSON body instead of a
        // query string.
        String json = execute(new HttpGetEntity(url), token, object);
        return converterToVO(json);
    }

    /**
     * try-with-resources closes the client and readFromHttpResponse closes the response. The reply
     * text is returned unchecked, and any failure becomes IllegalRequestException.
     */
    public static String execute(HttpEntityEnclosingRequestBase request, String token, Object object) {
        log.debug(request.getURI().toString());
        try(CloseableHttpClient httpClient = CustomerHttpClient.getCloseableHttpClient()){
            // setHeaders replaces any headers already on the passed request, leaving only
            // Authorization; the content type comes from the entity set next.
            request.setHeaders(createJsonHeader(token));
            request.setEntity(createJsonBody(object));
            CloseableHttpResponse httpResponse = httpClient.execute(request);
            return readFromHttpResponse(httpResponse);
        } catch (Exception e) {
            log.error("请求失败",e);
            throw new IllegalRequestException(e.getMessage());
        }
    }

    private static RequestHeader[] createJsonHeader(String token) {
        // Builds a one-element array holding the Authorization header with the token as given.
        List<RequestHeader> requestHeaderList = Collections.singletonList(new RequestHeader("Authorization", token));
        RequestHeader[] requestHeader = new RequestHeader[requestHeaderList.size()];
        requestHeaderList.toArray(requestHeader);
        return requestHeader;
    }

    private static StringEntity createJsonBody(Object object) {
        // fastjson serializes the whole object, so a null object is sent as the JSON text null.
        String jsonParams = JSONObject.toJSONString(object);
        log.debug(jsonParams);
        StringEntity jsonEntity = new StringEntity(jsonParams, IOUtils.UTF8);
        jsonEntity.setContentType("application/json");
        return jsonEntity;
    }

    /**
     * 创建SSL上下文，使用默认的证书校验
     */
    private static SSLContext createSSLContext() throws NoSuchAlgorithmException, KeyManagementException {
        // Uses the protocol named by config key qbee.ssl.protocol, or "TLS" when it is unset.
        String protocol = ConfigUtils.getValue("qbee.ssl.protocol");
        SSLContext sc = SSLContext.getInstance(Optional.ofNullable(protocol).orElse("TLS"));
        // Null key and trust managers make the context use the platform's default keystore and
        // trust store.
        sc.init(null, null, new SecureRandom());
        return sc;
    }


    /**
     * 获取自定义httpClient
     *
     * @return 返回自定义httpClient
     * @throws KeyManagementException   异常
     * @throws NoSuchAlgorithmException 异常
     */
    private static CloseableHttpClient getVerifyHttpClient() throws KeyManagementException, NoSuchAlgorithmException {
        // Each call builds a fresh SSL context and connection pool, which closeHttpClient shuts
        // down after the single request.
        SSLContext sslcontext = createSSLContext();
        /*
         * 设置协议http和https对应的处理socket链接工厂的对象
         */
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
                .<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.INSTANCE)
                .register("https", new SSLConnectionSocketFactory(sslcontext))
                .build();
        // The registry maps plain http to an unencrypted socket factory and https to the TLS
        // context above.
        PoolingHttpClientConnectionManager connManager = new
                PoolingHttpClientConnectionManager(socketFactoryRegistry);
        return HttpClients.custom()
                .setConnectionManager(connManager)
                .build();
    }

    /**
     * Flattens the bean into form fields, posts them with Hutool along with the Authorization
     * header, and unwraps the reply with unwrapToVO.
     */
    public static <T> T postFormData(String url, String token, Object form,TypeReference<T> typeReference){
        Map<String, Object> formMap = parseBean2FormDataMap(form);
        HttpResponse response = HttpUtil.createPost(url)
                .header("Authorization",token)
                .form(formMap)
                .execute();
        return unwrapToVO(response.body(), typeReference);
    }

    /**
     * Serializes the bean with Jackson and flattens nested objects and arrays into dotted and
     * indexed keys. Example: {"user":{"name":"a","tags":["x","y"]}} gives user.name=a,
     * user.tags[0]=x and user.tags[1]=y.
     */
    public static Map<String, Object> parseBean2FormDataMap(Object obj) {
        try{
            ObjectMapper om = new ObjectMapper();
            // 递归遍历Object对象
            ObjectNode paramObj = om.createObjectNode();
            String objJsonStr = om.writeValueAsString(obj);
            JsonNode jsonNode = om.readTree(objJsonStr);
            for (Iterator<Map.Entry<String, JsonNode>> fields = jsonNode.fields(); fields.hasNext(); ) {
                Map.Entry<String, JsonNode> entry = fields.next();
                String key = entry.getKey();
                JsonNode valueNode = entry.getValue();
                transNode(valueNode, key, paramObj);
            }
            // 将构造好的ObjectNode转成Map
            String paramObjStr = om.writeValueAsString(paramObj);
            // Reading back as Map<String,Object> keeps leaf JSON types, so numbers and booleans
            // stay numbers and booleans rather than strings.
            JavaType javaType = om.getTypeFactory().constructParametricType(Map.class, String.class, Object.class);
            return om.readValue(paramObjStr, javaType);
        }catch (Exception e){
            // Any Jackson failure is wrapped in an unchecked RuntimeException that keeps the
            // cause.
            throw new RuntimeException("对象转换为formdata数据时出错!",e);
        }
    }

    /**
     * 转换节点值
     *
     * @param valueNode valueNode
     * @param key       键
     * @param paramObj  paramObj
     */
    private static void transNode(JsonNode valueNode, String key, ObjectNode paramObj){
        if (valueNode.isArray()) {
            for (int i = 0; i < valueNode.size(); i++) {
                JsonNode arrNode = valueNode.get(i);
                // Array elements get the index in brackets, e.g. key "ids" with two elements
                // becomes "ids[0]" and "ids[1]"; an empty array writes no key at all.
                transNode(arrNode, key + "[" + i + "]", paramObj);
            }
        } else if (valueNode.isObject()) {
            for (Iterator<Map.Entry<String, JsonNode>> fields = valueNode.fields(); fields.hasNext(); ) {
                Map.Entry<String, JsonNode> entry = fields.next();
                JsonNode subValueNode = entry.getValue();
                transNode(subValueNode, key + "." + entry.getKey(), paramObj);
            }
        } else {
            // Null leaves fall through to here too, so a null field is stored under its key with a
            // JSON null value.
            paramObj.put(key, valueNode);
        }
    }
}
