/*
 * Describes a page payment: trade number, decimal amount as text, title, body and callback URLs.
 */
package cn.obdevik.pay.alipay.vo;

import lombok.Data;

@Data
public class AlipayVO {
    private String outTradeNo;
    private String totalAmount;
    private String subject;
    private String body;
    private String returnUrl;
    private String notifyUrl;
}
