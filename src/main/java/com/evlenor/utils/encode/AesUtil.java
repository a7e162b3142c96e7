package com.evlenor.utils.encode;

/**
 * 本地用户信息加解密（AES，同 EncryptionUtil）；getDesString 失败时返回 ""
 */
public class AesUtil {

    public String getEncString(String content, String key) {
        return EncryptionUtil.encrypt(content, key);
    }

    public String getDesString(String content, String key) {
        return EncryptionUtil.decrypt(content, key);
    }
}
