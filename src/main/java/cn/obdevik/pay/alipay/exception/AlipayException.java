/*
 * Unchecked exception carrying only a message, thrown for invalid payment request input.
 */
package cn.obdevik.pay.alipay.exception;

public class AlipayException extends RuntimeException {

    public AlipayException(String msg)
    {
        super(msg);
    }


}
