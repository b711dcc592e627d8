/*
 * Builds one shared Alipay SDK client from the bound settings, so every request signed through it
 * uses the same gateway, app id, keys, format, charset and sign type.
 */
package cn.obdevik.pay.alipay.config;

import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AlipayConfig {

    @Bean
    public AlipayClient alipayClient(AlipayProperties alipayProperties) {
        // The SDK constructor takes its settings by position, so the merchant private key and the
        // public key must not swap places.
        return new DefaultAlipayClient(alipayProperties.getGatewayUrl(), alipayProperties.getAppid(),
                alipayProperties.getMerchantPrivateKey(), alipayProperties.getFormat(), alipayProperties.getCharset(),
                alipayProperties.getPublicKey(), alipayProperties.getSignType());
    }
}
