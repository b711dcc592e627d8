/*
 * Starts the Spring context from the command line and runs one Alipay call chosen by the first
 * argument: pay, query, or anything else as a refund. The remaining positional arguments fill the
 * matching request object, and the service's string result is printed. With too few arguments the
 * array access throws after the context has already started.
 */
package cn.obdevik.pay.alipay;

import cn.obdevik.pay.alipay.service.AlipayService;
import cn.obdevik.pay.alipay.vo.AlipayQueryVO;
import cn.obdevik.pay.alipay.vo.AlipayRefundVO;
import cn.obdevik.pay.alipay.vo.AlipayVO;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class AlipayExample {

    public static void main(String[] args) throws Exception {
        // The service bean comes from the started context, so the application settings must load
        // before any argument is read.
        AlipayService alipayService = SpringApplication.run(AlipayExample.class, args).getBean(AlipayService.class);
        if ("pay".equals(args[0])) {
            AlipayVO alipayVO = new AlipayVO();
            alipayVO.setOutTradeNo(args[1]);
            alipayVO.setTotalAmount(args[2]);
            alipayVO.setSubject(args[3]);
            // The printed result of pay is the text the service returns, such as the payment form.
            System.out.println(alipayService.pay(alipayVO));
        } else if ("query".equals(args[0])) {
            AlipayQueryVO alipayQueryVO = new AlipayQueryVO();
            alipayQueryVO.setOutTradeNo(args[1]);
            System.out.println(alipayService.queryPay(alipayQueryVO));
        } else {
            // Any first word other than pay or query falls through to a refund, for example refund
            // T1 10.00 R1 gives trade number T1, amount 10.00 and request number R1.
            AlipayRefundVO alipayRefundVO = new AlipayRefundVO();
            alipayRefundVO.setOutTradeNo(args[1]);
            alipayRefundVO.setRefundAmount(args[2]);
            alipayRefundVO.setOutRequestNo(args[3]);
            System.out.println(alipayService.refund(alipayRefundVO));
        }
    }
}
