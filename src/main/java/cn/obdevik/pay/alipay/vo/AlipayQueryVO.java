/*
 * Holds the merchant and Alipay trade numbers used to look up one payment.
 */
package cn.obdevik.pay.alipay.vo;

import lombok.Data;

@Data
public class AlipayQueryVO {
    private String outTradeNo;
    private String trade_no;
}
