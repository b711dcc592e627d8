package cn.obdevik.pay.alipay.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Binds settings under the obdevik.alipay prefix. Any key left unset keeps the default below, so
 * the gateway stays the sandbox host and the keys stay as written until they are configured.
 */
@ConfigurationProperties(prefix = "obdevik.alipay")
@Component("alipayProperties")
@Data
public class AlipayProperties {
    /**
     * appid
     */
    private String appid;
    /**
     * 字符编码
     */
    private String charset = "utf-8";
    /**
     * 签名类型
     */
    private String signType = "RSA2";

    /**
     *  支付宝接口地址
     */
    private String gatewayUrl = "https://openapi-sandbox.dl.alipaydev.com/gateway.do";


    /**
     * 格式化类型
     */
    private String format = "json";

    /**
     * 敏感信息 RSA私钥
     */
    private String merchantPrivateKey = "YOUR_MERCHANT_PRIVATE_KEY";

    /**
     * 敏感信息 RSA公钥
     */
    private String publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoiHlfEc9trwBk4gBzVhgEhnRNiG42Z4R+RIK/cJGVU06hy0KYrpcJRZ43KLOaYCqcaMTNrzZ+aNJO+JoFKqKbQlcytpTM0cup69+LjkhgE1fn+HroJYlOTDfQDEdp11bBKC7w9mMmsDgXCbfismgX/ileSTXN4X9gwgbS0e4WUM1cLhZ4nE7SUmar4BXrjO0ckXtFa4spA3rrKG0S3dJsMehJKuBO8Zf8/7qat7xBEHyqZqSnFK2mmFJM/PXzkEjkau1utiXkQTFRTrTOcxDmbH7Y5rqr7g5Mp7l/xzrkDCje+7Guu8stuQjtcdY/+A1bymF31NMIMHy/prqo4CkSQIDAQAB";

}
