/*
 * Reads the publishing module's settings from a locally stored config and exposes them as typed
 * getters. loadLocalConfig loads the raw config, rebuilds and parses a single static PubConfig
 * only when the stored data differs from the cached one, and returns that shared instance. Every
 * getter reads the static cache instead of its own instance, and swallows any missing key or bad
 * cast by returning false, null or an empty list. Payment settings live under a nested
 * "payment_config" map, whose cashier entries are turned into PaymentCashier objects that each
 * carry a list of priced APIAP items.
 */
package com.ap.android.trunk.sdk.pub.utils;

import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.pub.APIAP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配置管理模块
 *
 */
@Keep
public class PubConfig extends APConfig {

    private static final String TAG = "PubConfig";
    public static final String PARAMS_LOAD_CONFIG_TYPE = "PubConfig";
    /**
     * Shared by all instances; the getters dereference it directly, so loadLocalConfig must have
     * run at least once before any getter is called.
     */
    private static PubConfig configCache;

    public PubConfig(JSONObject configObject, String md5) {
        super(configObject, md5);
    }

    /**
     * 加载本地配置
     *
     * @param context context
     * @return 配置实例
     */
    @Keep
    public static PubConfig loadLocalConfig(Context context) {
        // 加载配置
        APConfig orgConfig = CoreUtils.loadConfigFromLocal(context, PARAMS_LOAD_CONFIG_TYPE);
        // 如果Config不一致, 重新构建Config
        if (!orgConfig.checkEqual(configCache)) {
            // Parsing right after construction fills the map that every getter reads through
            // getMap; a cache that is equal to the stored config is reused unparsed again.
            configCache = new PubConfig(orgConfig.getConfigObject(), orgConfig.getConfigMD5());
            configCache.parse();
        }
        return configCache;
    }

    /**
     * "voucher" is read as a string and parsed as an int: "1" or "2" give true, "0" gives false,
     * and a missing key or a value such as "1.0" throws inside the try and leaves false.
     */
    public boolean isRedeemOpen() {
        boolean result = false;
        try {
            String flag = configCache.getMap().get("voucher").toString();
            int resultFlag = Integer.parseInt(flag);
            if (resultFlag >= 1) result = true;
        } catch (Exception ignored) {
        }
        return result;
    }

    public String getRedeemAPI() {
        try {
            String url = configCache.getMap().get("voucher_redeem_api").toString().trim();
            return url;
        } catch (Exception ignored) {
        }
        return null;
    }

    public String getPreorderAPI() {
        try {
            // Every payment getter walks payment_config, then its own key; a missing level, a
            // non-map value or a null leaf throws inside the try, so the result is null.
            String url = ((Map<String, Object>) configCache.getMap().get("payment_config")).get("payment_preorder_api").toString().trim();
            return url;
        } catch (Exception ignored) {
        }
        return null;
    }

    public String getCurrency() {
        try {
            String currency = ((Map<String, Object>) configCache.getMap().get("payment_config")).get("payment_currency").toString().trim();
            return currency;
        } catch (Exception ignored) {
        }
        return null;
    }

    public String getContactInfo() {
        try {
            String contactInfo = ((Map<String, Object>) configCache.getMap().get("payment_config")).get("payment_contact_info").toString().trim();
            return contactInfo;
        } catch (Exception ignored) {
        }
        return null;
    }

    public String getMerchantName() {
        try {
            String merchantName = ((Map<String, Object>) configCache.getMap().get("payment_config")).get("payment_merchant_name").toString().trim();
            return merchantName;
        } catch (Exception ignored) {
        }
        return null;
    }

    public String getCheckResultAPI() {
        try {
            String url = ((Map<String, Object>) configCache.getMap().get("payment_config")).get("payment_complete_api").toString().trim();
            return url;
        } catch (Exception ignored) {
        }
        return null;
    }

    public String getCheckOrderAPI() {
        try {
            String url = ((Map<String, Object>) configCache.getMap().get("payment_config")).get("payment_verify_api").toString().trim();
            return url;
        } catch (Exception ignored) {
        }
        return null;
    }

    public boolean isPayOpen() {
        boolean result = false;
        try {
            // Same rule as isRedeemOpen, but the value is trimmed before parsing, so " 1 " also
            // counts as open.
            String flag = configCache.getMap().get("payment").toString().trim();
            int resultFlag = Integer.parseInt(flag);
            if (resultFlag >= 1) result = true;
        } catch (Exception ignored) {
        }
        return result;
    }

    public String getPayAppName() {
        try {
            String name = ((Map<String, Object>) configCache.getMap().get("payment_config")).get("payment_app_name").toString().trim();
            return name;
        } catch (Exception ignored) {
        }
        return null;
    }

    public List<PaymentCashier> getCashierList() {
        List<PaymentCashier> result = new ArrayList<>();
        List<Map<String, Object>> list = null;
        try {
            // Returns an empty list when payment_config or payment_cashier is missing or not the
            // expected type; each entry is then cast to a map with string fields outside any try
            // block.
            list = (List<Map<String, Object>>) ((Map<String, Object>) configCache.getMap().get("payment_config")).get("payment_cashier");
        } catch (Exception ignored) {
        }
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            PaymentCashier cashier = new PaymentCashier();
            Map<String, Object> each = list.get(i);
            cashier.provider = (String) each.get("provider");
            cashier.providerIcon = (String) each.get("provider_icon");
            cashier.providerName = (String) each.get("provider_name");
            // The APIAP list is rebuilt on every call, so each call returns new objects rather
            // than cached ones.
            cashier.iapList = buildIAPList(each);
            result.add(cashier);
        }
        return result;
    }

    public PaymentCashier getCashierByName(String name) {
        // Builds the whole cashier list again on each lookup and returns the first entry whose
        // provider equals name, or null if none match.
        List<PaymentCashier> list = getCashierList();
        for (PaymentCashier cashier : list) {
            if (cashier.getProvider().equals(name)) {
                return cashier;
            }
        }
        return null;
    }

    /**
     * Items that are not maps are skipped, and an item with a missing field or an unparsable price
     * is logged and dropped, so the result can be shorter than provider_iap.
     */
    private List<APIAP> buildIAPList(Map<String, Object> map) {
        List<APIAP> result = new ArrayList<>();
        Object obj = map.get("provider_iap");
        if (obj != null && obj instanceof List<?>) {
            for (int i = 0; i < ((List<?>) obj).size(); i++) {
                Object objItem = ((List<?>) obj).get(i);
                if (objItem instanceof Map<?, ?>) {
                    try {
                        String iapID = ((Map<?, ?>) objItem).get("iap_id").toString();
                        String productID = ((Map<?, ?>) objItem).get("provider_iap_id").toString();
                        String productName = ((Map<?, ?>) objItem).get("provider_iap_name").toString();
                        String productPrice = ((Map<?, ?>) objItem).get("provider_iap_price").toString();
                        // The price is scaled by 100 and truncated toward zero: "6.5" becomes 650,
                        // and "9.999" (9.9989996f) becomes 999.
                        int price = (int) (Float.parseFloat(productPrice) * 100.0f);
                        result.add(new APIAP(iapID, productID, productName, price));
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * The no-argument constructor leaves every field null, and iapList stays null until
     * getCashierList assigns it.
     */
    @Keep
    public static class PaymentCashier implements Serializable {
        private String provider;
        private String providerIcon;
        private String providerName;
        private List<APIAP> iapList;

        public PaymentCashier() {
            this(null, null, null);
        }

        public PaymentCashier(String provider, String providerIcon, String providerName) {
            this.provider = provider;
            this.providerIcon = providerIcon;
            this.providerName = providerName;
        }

        public String getProvider() {
            return provider;
        }

        public String getProviderIcon() {
            return providerIcon;
        }

        public String getProviderName() {
            return providerName;
        }

        public List<APIAP> getIapList() {
            return iapList;
        }

        /**
         * Compares the argument with each item's getIapID() and returns the first match; it
         * returns null for a null or empty list, or when nothing matches.
         */
        public APIAP getIAP(String productID) {
            if (iapList == null || iapList.size() == 0) {
                return null;
            }
            for (APIAP iap : iapList) {
                if (iap.getIapID().equals(productID)) {
                    return iap;
                }
            }
            return null;
        }
    }
}
