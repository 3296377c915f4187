/*
 * Describes one line of a fulfilled order: its SKU, unit price and quantity, flags for gift
 * certificates, membership, registry and cancellation, optional shipped and estimated delivery
 * dates, and optional gift-certificate details. It is built from an order-history JSON object or
 * restored from a Parcel. The two forms mark a missing date differently, so the two constructors
 * use different tests to decide when a date is null.
 */
package com.lanvenix.rei.data.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.data.CertificateInfo;
import com.lanvenix.rei.data.checkout.Sku;

import java.util.Date;

import org.json.JSONObject;

public class FulfillmentItem implements Parcelable {
	private final CertificateInfo giftCertificate;
	private final boolean isCancelled;
	private final boolean isGiftCertificate;
	private final boolean isEmailGiftCertificate;
	private final boolean isPlasticGiftCertificate;
	private final boolean isPromoGiftCertificate;
	private final boolean isFromGiftRegistry;
	private final boolean isMembership;
	/**
	 * The quantity is a double because it is parsed with optDouble.
	 */
	private final double quantity;
	private final Date shippedDate;
	private final Date estimatedDeliveryDate;
	private final Sku sku;
	private final double unitPrice;

	public FulfillmentItem(JSONObject obj) {
		CertificateInfo certificateInfo = null;
		Date date = null;
		Date date1 = null;
		Sku sku = null;
		JSONObject giftCertObj = obj.optJSONObject("giftCertificate");
		// Gift-certificate details are parsed only when a "giftCertificate" object exists;
		// otherwise the field is null.
		giftCertificate = giftCertObj != null ? new CertificateInfo(giftCertObj) : certificateInfo;
		isCancelled = obj.optBoolean("isCancelled");
		isGiftCertificate = obj.optBoolean("isGiftCertificate");
		isEmailGiftCertificate = obj.optBoolean("isEmailGiftCertificate");
		isPlasticGiftCertificate = obj.optBoolean("isPlasticGiftCertificate");
		isPromoGiftCertificate = obj.optBoolean("isPromoGiftCertificate");
		isFromGiftRegistry = obj.optBoolean("isFromGiftRegistry");
		isMembership = obj.optBoolean("isMembership");
		// A missing "quantity", and likewise a missing "unitPrice", reads as NaN under org.json's
		// optDouble default.
		quantity = obj.optDouble("quantity");
		// The -1 default turns a missing key into null, and any value of 0 or below is also
		// treated as having no date.
		long shippedMillis = obj.optLong("shippedDate", -1L);
		shippedDate = shippedMillis > 0L ? new Date(shippedMillis) : date;
		long estDeliveryMillis = obj.optLong("estimatedDeliveryDate", -1L);
		estimatedDeliveryDate = estDeliveryMillis > 0L ? new Date(estDeliveryMillis) : date1;
		JSONObject skuObj = obj.optJSONObject("sku");
		this.sku = skuObj != null ? new Sku(skuObj) : sku;
		unitPrice = obj.optDouble("unitPrice");
	}

	public CertificateInfo getGiftCertificate() {
		return giftCertificate;
	}

	public boolean isGiftCertificate() {
		return isGiftCertificate;
	}

	public boolean isEmailGiftCertificate() {
		return isEmailGiftCertificate;
	}

	public boolean isPlasticGiftCertificate() {
		return isPlasticGiftCertificate;
	}

	public boolean isPromoGiftCertificate() {
		return isPromoGiftCertificate;
	}

	public boolean isMembership() {
		return isMembership;
	}

	public double getQuantity() {
		return quantity;
	}

	public Sku getSku() {
		return sku;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(giftCertificate, flags);
		// The seven flags follow as single bytes in declaration order, and the reader must take
		// them in that same order.
		dest.writeByte((byte) (isCancelled ? 1 : 0));
		dest.writeByte((byte) (isGiftCertificate ? 1 : 0));
		dest.writeByte((byte) (isEmailGiftCertificate ? 1 : 0));
		dest.writeByte((byte) (isPlasticGiftCertificate ? 1 : 0));
		dest.writeByte((byte) (isPromoGiftCertificate ? 1 : 0));
		dest.writeByte((byte) (isFromGiftRegistry ? 1 : 0));
		dest.writeByte((byte) (isMembership ? 1 : 0));
		dest.writeDouble(quantity);
		// A null date is written as Long.MIN_VALUE so the reader can tell it apart from any real
		// millisecond value, including 0 or negative ones.
		dest.writeLong(shippedDate != null ? shippedDate.getTime() : Long.MIN_VALUE);
		dest.writeLong(estimatedDeliveryDate != null ? estimatedDeliveryDate.getTime() : Long.MIN_VALUE);
		dest.writeParcelable(sku, flags);
		dest.writeDouble(unitPrice);
	}

	private FulfillmentItem(Parcel in) {
		Date date = null;
		giftCertificate = (CertificateInfo) in.readParcelable(CertificateInfo.class.getClassLoader());
		isCancelled = in.readByte() == 1;
		isGiftCertificate = in.readByte() == 1;
		isEmailGiftCertificate = in.readByte() == 1;
		isPlasticGiftCertificate = in.readByte() == 1;
		isPromoGiftCertificate = in.readByte() == 1;
		isFromGiftRegistry = in.readByte() == 1;
		isMembership = in.readByte() == 1;
		quantity = in.readDouble();
		long shippedMillis = in.readLong();
		// Only the Long.MIN_VALUE marker restores null, so any time parsed from JSON survives the
		// round trip unchanged.
		shippedDate = shippedMillis != Long.MIN_VALUE ? new Date(shippedMillis) : null;
		long estDeliveryMillis = in.readLong();
		estimatedDeliveryDate = estDeliveryMillis != Long.MIN_VALUE ? new Date(estDeliveryMillis) : date;
		sku = (Sku) in.readParcelable(Sku.class.getClassLoader());
		unitPrice = in.readDouble();
	}

	public static final Creator CREATOR = new FulfillmentItemCreator();

}
