/*
 * Holds a refund request: trade numbers, amount, reason and request number.
 */
package cn.obdevik.pay.alipay.vo;

import lombok.Data;

@Data
public class AlipayRefundVO {
    private String outTradeNo;
    private String trade_no;
    private String refundAmount;
    private String refundReason;
    private String outRequestNo;
}
