/*
 * Turns a purchasable item and a payment provider key into the parameter map that provider's
 * payment call expects. buildPayParams switches on the provider string and picks each provider's
 * field names, and whether the price is sent as the item's raw integer value or divided by 100
 * into whole currency units. Unknown providers get a generic map with the device's locale country
 * and a fixed USD currency. Two private helpers resolve a country code from the SIM or the locale,
 * and map a country code to a currency code.
 */
package com.ap.android.trunk.sdk.pub.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.pub.APIAP;

import java.util.Locale;
import java.util.Map;

public class PayChannelUtils {

    /**
     * Provider keys compared case-sensitively by the switch in buildPayParams; a key that is not
     * in this list falls through to the default branch.
     */
    public static final String WEIXIN_H5_CHANNEL = "weixin_h5";
    public static final String WEIXIN_WAP_CHANNEL = "weixin_wap";
    public static final String ALIPAY_WAP_CHANNEL = "alipay_wap";
    public static final String OPPO_CHANNEL = "oppo";
    public static final String VIVO_CHANNEL = "vivo";
    public static final String HUAWEI_CHANNEL = "huawei";
    public static final String MEIZU_CHANNEL = "meizu";
    public static final String XIAOMI_CHANNEL = "xiaomi";
    public static final String BAIDU_CHANNEL = "baidu";
    public static final String PAILEDI_CHANNEL = "pailedi";
    public static final String CHANNEL_4399 = "4399";
    private static final String TAG = "SpecificPayMethodParams";

    /**
     * 根据不同支付类型生成不同的param
     *
     * @param provider 支付渠道
     * @param product 计费点
     * @return 支付参数
     */
    public static Map<String, Object> buildPayParams(String provider, APIAP product) {
        // A switch on a String throws NullPointerException when provider is null, so callers must
        // pass a non-null key.
        switch (provider) {
            // 微信H5支付通道
            case WEIXIN_H5_CHANNEL:
                // The price goes in unconverted as total_fee, in the same hundredths unit that
                // PubConfig builds by multiplying the configured price by 100.
                return CoreUtils.buildMap(new String[]{"total_fee", "body"},
                        new Object[]{
                                product.getPrice(),
                                product.getProductName()});

            // 微信H5 外部浏览器
            case WEIXIN_WAP_CHANNEL:
                // The scene fields are read from APCore's application context, so that context
                // must already be set before this branch runs.
                return CoreUtils.buildMap(new String[]{"total_fee", "scene_type", "scene_one", "scene_two", "body"},
                        new Object[]{
                                product.getPrice(),
                                "Android",
                                CoreUtils.getAppName(APCore.getContext()),
                                APCore.getContext().getPackageName(),
                                product.getProductName()});

            // 支付宝H5支付通道
            case ALIPAY_WAP_CHANNEL:
                // The 1.0f factor forces float division, so a stored price of 650 becomes 6.5
                // before limit2Float is applied.
                return CoreUtils.buildMap(new String[]{"amount", "subject"},
                        new Object[]{
                                CoreUtils.limit2Float(1.0f * product.getPrice() / 100),
                                product.getProductName()});
            // VIVO
            case VIVO_CHANNEL:
                // The product name fills both title and desc; the amount stays as the raw integer
                // price.
                return CoreUtils.buildMap(new String[]{"amount", "title", "desc"},
                        new Object[]{
                                product.getPrice(),
                                product.getProductName(),
                                product.getProductName()});

            // OPPO
            case OPPO_CHANNEL:
                // The OPPO, Xiaomi and Baidu branches each send only the raw integer price under
                // "amount".
                return CoreUtils.buildMap(new String[]{"amount"},
                        new Object[]{product.getPrice()});

            // 小米
            case XIAOMI_CHANNEL:
                return CoreUtils.buildMap(new String[]{"amount"},
                        new Object[]{product.getPrice()});
            // 百度
            case BAIDU_CHANNEL:
                return CoreUtils.buildMap(new String[]{"amount"},
                        new Object[]{product.getPrice()});
            // 派乐迪
            case PAILEDI_CHANNEL:
                // Same conversion as the Alipay branch: 1.0f * 1200 / 100 gives 12.0 before
                // limit2Float.
                return CoreUtils.buildMap(new String[]{"amount"},
                        new Object[]{CoreUtils.limit2Float(1.0f * product.getPrice() / 100)});
            case HUAWEI_CHANNEL:
                // Sends the converted price together with fixed currency and country values and a
                // fixed sdk_channel value instead of values derived from the device.
                return CoreUtils.buildMap(new String[]{"amount", "title", "desc", "sdk_channel", "currency", "country"},
                        new Object[]{
                                CoreUtils.limit2Float(1.0f * product.getPrice() / 100),
                                product.getProductName(),
                                product.getProductName(),
                                3,
                                "CNY",
                                "CN"});
            case CHANNEL_4399:
                // There is no 1.0f factor here, so the division is done in the price's own numeric
                // type rather than forced to float as in the other dividing branches.
                return CoreUtils.buildMap(new String[]{"amount"},
                        new Object[]{product.getPrice() / 100});
            // 其他渠道使用默认参数
            default:
                // 获取国别码
                String locale = "";
                // Locale.Category exists only from API 24, so older devices fall back to the
                // single default locale; both paths keep just the country part.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Locale l = Locale.getDefault(Locale.Category.DISPLAY);
                    locale = l.getCountry();
                } else {
                    Locale l = Locale.getDefault();
                    locale = l.getCountry();
                }
                // 美元
                String currency = "USD";

                // The currency is always "USD" whatever country the locale gives; amount uses the
                // same /100 float conversion as the Alipay branch.
                return CoreUtils.buildMap(new String[]{"amount", "country", "currency", "title", "description"},
                        new Object[]{
                                CoreUtils.limit2Float(1.0f * product.getPrice() / 100),
                                locale,
                                currency,
                                product.getProductName(),
                                product.getProductName()});
        }
    }

    /**
     * 获取国别码
     */
    @Deprecated
    private static String getSimCountry(Context context) {
        // Takes the SIM's country ISO code only when the SIM state is READY; otherwise it uses the
        // default locale's country, and either value is lower-cased with the default locale's
        // rules.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Locale defaultLocale = Locale.getDefault();
        String result;
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            result = tm.getSimCountryIso();
            defaultLocale = Locale.getDefault();
        } else {
            result = defaultLocale.getCountry();
        }
        return result.toLowerCase(defaultLocale);
    }


    /**
     * 根据国别码，返回货币对应的代码。货币符号的代码，参考ISO4217
     *
     * @param countryCode 国别码
     * @return 货币代码
     */
    @Deprecated
    private static String getCurrencyCode(String countryCode) {
        // Expects a two-letter upper-case country code and returns a three-letter currency code,
        // with CNY for any code not listed; a null code throws NullPointerException from the
        // String switch.
        switch (countryCode) {
            case "AE":
                return "AED"; // 阿联酋
            case "PH":
                return "PHO"; // 菲律宾
            case "AR":
                return "ARS"; //阿根廷
            case "AU":
                return "AUD"; // 澳大利亚
            case "BB":
                return "BBD"; // 巴巴多斯(加勒比)
            case "BH":
                return "BHD"; //巴林
            case "BI":
                return "BIF"; // 布隆迪
            case "BM":
                return "BMD"; //百慕大
            case "BO":
                return "BOB"; //玻利维亚
            case "BZ":
                return "BZD"; //伯利兹
            case "CA":
                return "CAD"; // 加拿大
            case "CH":
                return "CHF"; // 瑞士
            case "CN":
                return "CNY"; //中国
            case "CR":
                return "CRC"; //哥斯达黎加
            case "CZ":
                return "CZK"; //捷克
            case "DJ":
                return "DJF"; //吉布提
            case "DK":
                return "DKK"; //丹麦
            case "DO":
                return "DOP"; //多米尼加共和国
            case "EG":
                return "EGP"; //埃及
            case "GB":
                return "GBP"; // 英镑
            case "GN":
                return "GNF"; //几内亚
            case "GT":
                return "GTQ"; //危地马拉
            case "HK":
                return "HKD"; // 香港元
            case "HN":
                return "HNL"; //洪都拉斯
            case "HR":
                return "HRK"; //克罗地亚
            case "HU":
                return "HUF"; //匈牙利
            case "ID":
                return "IDR"; // 印尼
            case "IL":
                return "ILS"; //以色列
            case "IN":
                return "INR"; //印度
            case "IS":
                return "ISK"; //冰岛
            case "JM":
                return "JMD"; //牙买加
            case "JP":
                return "JPY"; // 日本
            case "KR":
                return "KRW"; // 韩国
            case "KW":
                return "KWD"; //科威特地区
            case "KZ":
                return "KZT"; //哈萨克斯坦共和国
            case "LK":
                return "LKR"; //斯里兰卡
            case "LT":
                return "LTL"; //立陶宛
            case "MA":
                return "MAD"; //摩洛哥
            case "MO":
                return "MOP"; //中国澳门
            case "MX":
                return "MXN"; //墨西哥
            case "MY":
                return "MYR"; // 马来西亚
            case "NO":
                return "NOK"; //挪威
            case "NZ":
                return "NZD"; //新西兰
            case "PK":
                return "PKR"; //巴基斯坦
            case "PY":
                return "PYG"; //巴拉圭
            case "QA":
                return "QAR"; //卡塔尔
            case "RU":
                return "RUB"; //俄罗斯
            case "SA":
                return "SAR"; //沙特
            case "SE":
                return "SEK"; //瑞典
            case "SG":
                return "SGD"; //新加坡
            case "TH":
                return "THB"; // 泰国
            case "TN":
                return "TND"; //突尼斯
            case "UG":
                return "UGX"; //乌干达
            case "US":
                return "USD"; // 美国
            case "VN":
                return "VND"; //越南
            case "VU":
                return "VUV"; //瓦努阿图
            case "ZA":
                return "ZAR"; //南非
            default:  //默认为人民币
                return "CNY";
        }
    }

}
