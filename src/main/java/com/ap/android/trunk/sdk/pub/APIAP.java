/*
 * Read-only description of one in-app product: its own ID, the channel's ID for the same product,
 * a display name and a price. APPay takes the name and price for the cashier dialog and sends the
 * channel ID to the channel.
 */
package com.ap.android.trunk.sdk.pub;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class APIAP implements Serializable {

	/*商品id*/
	private String iapID;
	/*渠道商品id*/
	private String channelIAPID;
	/*商品名字*/
	private String productName;
	//商品价格
	private int price;

	public APIAP(String iapID, String channelIAPID, String productName, int price) {
		this.iapID = iapID;
		this.channelIAPID = channelIAPID;
		this.productName = productName;
		this.price = price;
	}

	public String getIapID() {
		return iapID;
	}

	public String getChannelIAPID() {
		return channelIAPID;
	}

	public String getProductName() {
		return productName;
	}

	public int getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "APIAP{" +
				"iapID='" + iapID + '\'' +
				", channelIAPID='" + channelIAPID + '\'' +
				", productName='" + productName + '\'' +
				", price=" + price +
				'}';
	}
}
