/*
 * Holds the integer codes the SDK reports for payment, redeem, IAP, channel loading, network and
 * server failures, plus three callback result codes, and maps most of them to an English message.
 * The map is filled once in the static initializer and read only through getErrorMsg. Codes
 * without an entry, such as the three callback codes, give null.
 */
package com.ap.android.trunk.sdk.core.others;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 错误码
 */
@Keep
public class ErrorCodes {

    /**
     * 解析 json 等非网络异常
     */
    public static final int PUB_ERROR_INVALID_JSON = 55001;
    /**
     * 兑换码功能当前不可用
     */
    public static final int PUB_ERROR_REDEEM_DISABLED = 55002;
    /**
     * 支付功能当前不可用
     */
    public static final int PUB_ERROR_PAY_DISABLED = 55003;
    /**
     * 没有可用的支付方式
     */
    public static final int PUB_ERROR_PAY_FAILED_NO_AVALIABLE_METHOD = 55004;
    /**
     * 用户放弃支付
     */
    public static final int PUB_ERROR_PAY_FAILED_CANCEL = 55005;
    /**
     * 未处理的支付方式
     */
    public static final int PUB_ERROR_PAY_FAILED_UNHANDLED_METHOD = 55006;
    /**
     * 不支持的支付方式
     */
    public static final int PUB_ERROR_PAY_FAILED_UNSUPPORTED_METHOD = 55007;
    /**
     * 没有找到此点位支付配置
     */
    public static final int PUB_ERROR_PAY_FAILED_NO_IAP_CONFIG = 55008;
    /**
     * 未知原因支付失败
     */
    public static final int PUB_ERROR_PAY_FAILED_UNKNOWN_REASON = 55009;
    /**
     * 所需权限未授予
     */
    public static final int PUB_ERROR_REDEEM_FAILED_NO_PERMISSION = 55010;
    /**
     * 内购列表加载超时
     */
    public static final int PUB_ERROR_IAP_LOAD_TIMEOUT = 55011;

    /**
     * Has no description of its own; its map text below says the channel plug-in failed to load.
     */
    public static final int PUB_ERROR_LOAD_CHANNEL = 550012;

    /**
     * 网络错误
     */
    public static final int GLOBAL_ERROR_NET = 59994;
    /**
     * 参数无效
     */
    public static final int GLOBAL_ERROR_INVALID_PARAAMS = 59993;
    /**
     * 服务端内部错误
     */
    public static final int GLOBAL_ERROR_SERVER = 59998;
    /**
     * 结果字段无效
     */
    public static final int GLOBAL_ERROR_INVALID_DATA_STRUCTURE = 59993;
    /**
     * 失败
     */
    public static final int CALLBACK_CODE_FAILUE = 1002;
    /**
     * 取消
     */
    public static final int CALLBACK_CODE_CANCEL = 1003;
    /**
     * 不退出对话框
     */
    public static final int CALLBACK_CODE_NOT_EXIT_DIALOG = 1004;

    /**
     * Keys are the code values, so two constants with the same value share one entry.
     */
    private static final Map<Integer, String> errorMap = new HashMap<Integer, String>();

    static {
        // Insertion order matters only where values collide; each distinct code keeps the text of
        // its last put.
        errorMap.put(PUB_ERROR_INVALID_JSON, "invalid json");
        errorMap.put(PUB_ERROR_REDEEM_DISABLED, "redeem code is currently disabled");
        errorMap.put(PUB_ERROR_PAY_DISABLED, "payment is currently disabled");
        errorMap.put(PUB_ERROR_PAY_FAILED_NO_AVALIABLE_METHOD, "no avaliable payment method found");
        errorMap.put(PUB_ERROR_PAY_FAILED_CANCEL, "payment canceled by user");
        errorMap.put(PUB_ERROR_PAY_FAILED_UNHANDLED_METHOD, "unhandled payment method");
        errorMap.put(PUB_ERROR_PAY_FAILED_UNSUPPORTED_METHOD, "unsupported payment method");
        errorMap.put(GLOBAL_ERROR_NET, "net error");
        // GLOBAL_ERROR_INVALID_PARAAMS and GLOBAL_ERROR_INVALID_DATA_STRUCTURE are both 59993, so
        // the put two lines down replaces this text and getErrorMsg(59993) returns "response data
        // structure invalid".
        errorMap.put(GLOBAL_ERROR_INVALID_PARAAMS, "invalid params");
        errorMap.put(GLOBAL_ERROR_SERVER, "server internal error");
        errorMap.put(GLOBAL_ERROR_INVALID_DATA_STRUCTURE, "response data structure invalid");
        errorMap.put(PUB_ERROR_PAY_FAILED_UNKNOWN_REASON, "unknown reason");
        errorMap.put(PUB_ERROR_PAY_FAILED_NO_IAP_CONFIG, "can't find this iap in config");
        errorMap.put(PUB_ERROR_REDEEM_FAILED_NO_PERMISSION, "the required permissions aren't granted");
        errorMap.put(PUB_ERROR_IAP_LOAD_TIMEOUT, "iap list load timeout");
        errorMap.put(PUB_ERROR_LOAD_CHANNEL, "Channel plug-in failed to load.");
    }

    /**
     * Looks the code up by value: 55005 gives "payment canceled by user", while 1002 or any
     * unlisted code gives null, so callers must check before using the text.
     */
    public static String getErrorMsg(int errorCode) {
        return errorMap.get(errorCode);
    }
}
