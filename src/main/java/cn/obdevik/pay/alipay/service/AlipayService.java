/*
 * Builds Alipay trade requests for page payment, status query and refund, writes each request's
 * biz_content as a hand-built JSON string, and sends it through the injected AlipayClient. Every
 * value placed in that JSON goes through jsonEscape first, so quotes, backslashes and control
 * characters cannot break the string. pay swallows SDK failures and returns null, whereas queryPay
 * and refund let AlipayApiException propagate and throw AlipayException when neither order
 * identifier is given. The methods share no state beyond the client, so they can be called in any
 * order.
 */
package cn.obdevik.pay.alipay.service;

import cn.obdevik.common.util.StringUtils;
import cn.obdevik.pay.alipay.exception.AlipayException;
import cn.obdevik.pay.alipay.vo.AlipayQueryVO;
import cn.obdevik.pay.alipay.vo.AlipayRefundVO;
import cn.obdevik.pay.alipay.vo.AlipayVO;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.request.AlipayTradeRefundRequest;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("alipayService")
public class AlipayService {
    private static final Logger log = LoggerFactory.getLogger(AlipayService.class);




    /**
     * This is the only collaborator, and all three methods send their requests through it.
     */
    @Resource
    private AlipayClient alipayClient;



    public String pay(AlipayVO alipayVO){


        //设置请求参数
        AlipayTradePagePayRequest alipayRequest = new AlipayTradePagePayRequest();
        // The return and notify URLs are taken straight from the caller and are not checked here.
        alipayRequest.setReturnUrl(alipayVO.getReturnUrl());
        alipayRequest.setNotifyUrl(alipayVO.getNotifyUrl());

        //商户订单号，商户网站订单系统中唯一订单号，必填
        //订单名称，必填
        //付款金额，必填
        //商品描述，可空
        alipayRequest.setBizContent("{\"out_trade_no\":\""+ jsonEscape(alipayVO.getOutTradeNo()) +"\","
                + "\"total_amount\":\""+ jsonEscape(alipayVO.getTotalAmount()) +"\","
                + "\"subject\":\""+ jsonEscape(alipayVO.getSubject()) +"\","
                + "\"body\":\""+ jsonEscape(alipayVO.getBody()) +"\","
                + "\"product_code\":\"FAST_INSTANT_TRADE_PAY\"}");

        //请求
        String result = null;
        // On a signing failure (an AlipayApiException, which the SDK's signer wraps in a
        // RuntimeException), result stays null and null is returned, so callers must check for it.
        try {
            result = alipayClient.pageExecute(alipayRequest).getBody();
        } catch (AlipayApiException | RuntimeException e) {
            e.printStackTrace();
            log.error("=====================支付宝支付验证信息有误，还没有到支付界面======================");
        }
        //result为响应的form表单
        log.info(result);
        log.info("=====================支付宝支付验证信息正确，跳转到支付界面======================");


        return result;

    }



    public String queryPay(AlipayQueryVO alipayQueryVO) throws AlipayApiException {


        AlipayTradeQueryRequest alipayRequest = new AlipayTradeQueryRequest();



        // out_trade_no wins when both identifiers are given; trade_no is used only when
        // out_trade_no is blank.
        if(!StringUtils.isBlank(alipayQueryVO.getOutTradeNo())){
            alipayRequest.setBizContent("{\"out_trade_no\":\""+ jsonEscape(alipayQueryVO.getOutTradeNo()) +"\"}");

        }else if(!StringUtils.isBlank(alipayQueryVO.getTrade_no())){
            alipayRequest.setBizContent("{\"trade_no\":\""+ jsonEscape(alipayQueryVO.getTrade_no()) +"\"}");
        }else{
            // AlipayException is unchecked, so it escapes even though only AlipayApiException is
            // declared.
            throw new AlipayException("订单号与交易号必须二选一");
        }

        // The raw response text is returned without any success check, so callers must parse it.
        return alipayClient.execute(alipayRequest).getBody();


    }


    public String refund(AlipayRefundVO alipayRefundVO) throws AlipayApiException {


        AlipayTradeRefundRequest alipayRequest = new AlipayTradeRefundRequest();


        // This uses the same precedence as queryPay, and both branches send the same amount,
        // reason and out_request_no; only the identifier key differs.
        if(!StringUtils.isBlank(alipayRefundVO.getOutTradeNo())){
            alipayRequest.setBizContent("{\"out_trade_no\":\""+ jsonEscape(alipayRefundVO.getOutTradeNo()) +"\","
                                        + "\"refund_amount\":\""+ jsonEscape(alipayRefundVO.getRefundAmount()) +"\","
                                        + "\"refund_reason\":\""+ jsonEscape(alipayRefundVO.getRefundReason()) +"\","
                                        + "\"out_request_no\":\""+ jsonEscape(alipayRefundVO.getOutRequestNo()) +"\"}");

        }else if(!StringUtils.isBlank(alipayRefundVO.getTrade_no())){
            alipayRequest.setBizContent("{\"trade_no\":\""+ jsonEscape(alipayRefundVO.getTrade_no()) +"\","
                                        + "\"refund_amount\":\""+ jsonEscape(alipayRefundVO.getRefundAmount()) +"\","
                                        + "\"refund_reason\":\""+ jsonEscape(alipayRefundVO.getRefundReason()) +"\","
                                        + "\"out_request_no\":\""+ jsonEscape(alipayRefundVO.getOutRequestNo()) +"\"}");
        }else{
            throw new AlipayException("订单号与交易号必须二选一");
        }


        // The raw refund response body is returned without inspection.
        return alipayClient.execute(alipayRequest).getBody();
    }

    // 转义 JSON 字符串中的特殊字符，null 仍输出为 "null"
    private static String jsonEscape(Object value) {
        String text = String.valueOf(value);
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Quotes and backslashes get a leading backslash, so a"b becomes a\"b.
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                // All other characters, including non-ASCII text, are copied unchanged.
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
