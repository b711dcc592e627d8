// Stand-in for the Alipay gateway, on 127.0.0.1 at the port of obdevik.alipay.gateway-url; trades live in memory.
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.internal.util.AlipaySignature;
import com.sun.net.httpserver.HttpServer;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class AlipayGateway {
    private static final Map<String, JSONObject> trades = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        settings.load(AlipayGateway.class.getResourceAsStream("/application.properties"));
        URI url = URI.create(settings.getProperty("obdevik.alipay.gateway-url"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext("/gateway.do", exchange -> {
            Map<String, String> params = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            String method = params.get("method");
            try {
                String content = (AlipaySignature.rsaCheckV2(params, settings.getProperty("gateway.merchant-public-key"), "utf-8", "RSA2")
                        ? handle(method, JSON.parseObject(params.get("biz_content")))
                        : error("isv.invalid-signature")).toJSONString();
                String sign = AlipaySignature.rsa256Sign(content, settings.getProperty("gateway.private-key"), "utf-8");
                byte[] answer = ("{\"" + method.replace('.', '_') + "_response\":" + content + ",\"sign\":\"" + sign + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
    }

    private static JSONObject handle(String method, JSONObject biz) {
        // Here a page-pay request at once records a paid trade and answers with JSON, while the
        // real Alipay gateway serves a payment page and the trade is paid only after the buyer
        // pays.
        if ("alipay.trade.page.pay".equals(method)) {
            JSONObject trade = new JSONObject(true).fluentPut("code", "10000").fluentPut("msg", "Success")
                    .fluentPut("out_trade_no", biz.get("out_trade_no"))
                    .fluentPut("trade_no", String.valueOf(System.nanoTime())).fluentPut("total_amount", biz.get("total_amount"))
                    .fluentPut("trade_status", "TRADE_SUCCESS").fluentPut("refund_fee", "0.00");
            trades.put(biz.getString("out_trade_no"), trade);
            return trade;
        }
        JSONObject trade = biz.containsKey("out_trade_no") ? trades.get(biz.getString("out_trade_no"))
                : trades.values().stream().filter(t -> t.get("trade_no").equals(biz.get("trade_no"))).findFirst().orElse(null);
        if (trade == null) {
            return error("ACQ.TRADE_NOT_EXIST");
        }
        if ("alipay.trade.refund".equals(method)) {
            BigDecimal refunded = trade.getBigDecimal("refund_fee").add(biz.getBigDecimal("refund_amount"));
            if (refunded.compareTo(trade.getBigDecimal("total_amount")) > 0) {
                return error("ACQ.REFUND_AMT_NOT_EQUAL_TOTAL");
            }
            trade.put("refund_fee", refunded.toPlainString());
        }
        return trade;
    }

    private static JSONObject error(String subCode) {
        return new JSONObject(true).fluentPut("code", "40004").fluentPut("msg", "Business Failed").fluentPut("sub_code", subCode);
    }
}
