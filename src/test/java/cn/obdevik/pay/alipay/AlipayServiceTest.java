/*
 * Exercises the service against the local gateway started once before all tests. A payment form is
 * parsed from the pay result, its biz_content is posted to the form's action URL to record a paid
 * trade, and query and refund then read and change that trade. The gateway's trades persist for
 * the whole JVM, so each test uses its own trade number.
 */
package cn.obdevik.pay.alipay;

import static org.junit.jupiter.api.Assertions.*;

import cn.obdevik.pay.alipay.exception.AlipayException;
import cn.obdevik.pay.alipay.service.AlipayService;
import cn.obdevik.pay.alipay.vo.AlipayQueryVO;
import cn.obdevik.pay.alipay.vo.AlipayRefundVO;
import cn.obdevik.pay.alipay.vo.AlipayVO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class AlipayServiceTest {
    @Autowired
    private AlipayService alipayService;

    @BeforeAll
    static void startGateway() throws Exception {
        // Loaded by name through reflection because a class in the default package cannot be
        // imported from a named package.
        Class.forName("AlipayGateway").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }

    private String[] pay(String outTradeNo, String subject) {
        AlipayVO alipayVO = new AlipayVO();
        alipayVO.setOutTradeNo(outTradeNo);
        alipayVO.setTotalAmount("88.80");
        alipayVO.setSubject(subject);
        // Group 1 takes the first action URL and group 2 the first value attribute, which holds
        // biz_content; DOTALL lets the lazy gaps cross newlines.
        Matcher form = Pattern.compile("action=\"(.+?)\".*?value=\"(.+?)\"", Pattern.DOTALL).matcher(alipayService.pay(alipayVO));
        assertTrue(form.find());
        // Only &quot; is turned back into a quote, which is enough for the JSON in biz_content;
        // other HTML entities would stay escaped.
        return new String[] {form.group(1), form.group(2).replace("&quot;", "\"")};
    }

    private JSONObject answer(String body) {
        // The payload sits under a key such as alipay_trade_query_response; the key is cut from
        // after the leading {" up to the first ": so it must be the first key in the body.
        return JSON.parseObject(body).getJSONObject(body.substring(2, body.indexOf("\":")));
    }

    @Test
    void payFormHoldsSettingsAndEscapedFields() {
        String[] form = pay("T1", "a \"b\" \\c");
        assertTrue(form[0].startsWith("http://127.0.0.1:8090/gateway.do?charset=utf-8&"));
        // Quotes and a backslash in the subject must come back unchanged after HTML and JSON
        // escaping.
        assertEquals("a \"b\" \\c", JSON.parseObject(form[1]).getString("subject"));
    }

    @Test
    void paidTradeIsQueriedAndRefunded() throws Exception {
        String[] form = pay("T2", "Book");
        HttpURLConnection post = (HttpURLConnection) new URL(form[0]).openConnection();
        post.setDoOutput(true);
        // Posting biz_content to the action URL, as a browser submit would, makes the gateway
        // record T2 as paid.
        post.getOutputStream().write(("biz_content=" + URLEncoder.encode(form[1], StandardCharsets.UTF_8)).getBytes());
        assertEquals(200, post.getResponseCode());
        AlipayQueryVO query = new AlipayQueryVO();
        query.setOutTradeNo("T2");
        // A bogus trade_no next to outTradeNo still finds T2, so the merchant number decides the
        // lookup when both are set.
        query.setTrade_no("unknown");
        JSONObject trade = answer(alipayService.queryPay(query));
        assertEquals("TRADE_SUCCESS", trade.getString("trade_status"));
        assertEquals("88.80", trade.getString("total_amount"));
        query.setOutTradeNo(null);
        query.setTrade_no(trade.getString("trade_no"));
        assertEquals("T2", answer(alipayService.queryPay(query)).getString("out_trade_no"));

        AlipayRefundVO refund = new AlipayRefundVO();
        refund.setTrade_no(trade.getString("trade_no"));
        refund.setRefundAmount("10.00");
        // First partial refund: 0.00 already refunded plus 10.00 gives refund_fee 10.00.
        assertEquals("10.00", answer(alipayService.refund(refund)).getString("refund_fee"));
        refund.setRefundAmount("80.00");
        // 10.00 already refunded plus 80.00 makes 90.00, above the 88.80 total, so this refund is
        // refused.
        assertEquals("ACQ.REFUND_AMT_NOT_EQUAL_TOTAL", answer(alipayService.refund(refund)).getString("sub_code"));
    }

    @Test
    void blankNumbersThrow() {
        AlipayQueryVO query = new AlipayQueryVO();
        query.setOutTradeNo(" ");
        // A space-only trade number counts as blank and must raise AlipayException, as must a
        // refund with no trade numbers at all.
        assertThrows(AlipayException.class, () -> alipayService.queryPay(query));
        assertThrows(AlipayException.class, () -> alipayService.refund(new AlipayRefundVO()));
    }
}
