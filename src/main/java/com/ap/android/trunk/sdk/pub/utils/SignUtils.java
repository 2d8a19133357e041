/*
 * Builds an MD5 signature from a joined string: the optional prefix, the number, the string
 * argument and a fixed suffix are concatenated, eight characters starting at index 1 are hashed,
 * and the lower-case hex digest is returned as bytes in the platform default charset.
 */
package com.ap.android.trunk.sdk.pub.utils;

import java.security.MessageDigest;

@Deprecated
public class SignUtils {

    /**
     * 拼接参数与固定后缀, 截取第1到第9个字符后计算MD5签名
     *
     * @param timeFormat 可为null的前缀
     * @param moneyAndSmsId 数值参数
     * @param imei 字符串参数
     * @return 十六进制MD5签名的字节
     */
    public static byte[] buildSignature(String timeFormat, int moneyAndSmsId, String imei) {
        StringBuffer prefix = new StringBuffer();
        if (timeFormat != null) {
            prefix.append(timeFormat);
        }
        prefix.append(moneyAndSmsId).append(imei);
        prefix.append("mMcShCsTr");
        // The fixed suffix alone has nine characters and the number adds at least one, so
        // substring(1, 9) always has enough input; e.g. null, 5, "ab" gives "5abmMcShCsTr" and
        // hashes "abmMcShC".
        String signature = md5Hex(prefix.toString().substring(1, 9).getBytes());
        return signature.getBytes();
    }

    private final static String md5Hex(byte[] date) {
        char hexDigits[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e',
                'f'
        };
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.update(date);
            byte[] b = md.digest();
            int k = 0;
            char str[] = new char[b.length * 2];
            for (byte value : b) {
                // Each digest byte becomes two hex characters, high nibble first; the & 0xf masks
                // off the sign bits that >>> leaves after the byte is widened to int.
                str[k++] = hexDigits[value >>> 4 & 0xf];
                str[k++] = hexDigits[value & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }


}
