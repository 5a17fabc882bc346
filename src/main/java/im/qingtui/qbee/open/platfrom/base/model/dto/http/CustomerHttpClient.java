/*
 * Builds Apache HttpClient instances that share nothing between calls.
 */
package im.qingtui.qbee.open.platfrom.base.model.dto.http;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 自定义httpClient
 *
 */
public class CustomerHttpClient {

    /**
     * 每次调用返回新的httpClient，超时时间60秒，由调用方关闭
     */
    public static CloseableHttpClient getCloseableHttpClient() {
        // All three limits are in milliseconds: waiting for a pooled connection, connecting, and
        // waiting for data on the socket.
        RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(60000)
                .setSocketTimeout(60000).setConnectTimeout(60000).build();
        return HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
    }
}
