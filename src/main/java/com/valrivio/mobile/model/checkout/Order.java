/*
 * Holds one checkout order that Gson builds from JSON, and lets Android components pass it around
 * as a Parcelable. Each @SerializedName key maps one JSON field onto one private field. The
 * getters and setters only read and replace stored references, so a list a getter returns is the
 * same instance the order holds. writeToParcel and the Parcel constructor must handle the same
 * sixteen fields in the same order, and CREATOR connects that constructor to Android's
 * unparceling.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Order implements Parcelable
{
	@SerializedName(value = "billingAddress")
	private BaseCheckoutAddress mBillingAddress;

	/**
	 * Boxed Long, so a missing checksum stays null, and writeValue and readValue carry that null
	 * through the parcel.
	 */
	@SerializedName(value = "checksum")
	private Long mChecksum;

	@SerializedName(value = "coupons")
	private List<Coupon> mCoupons;

	@SerializedName(value = "customerInfo")
	private CustomerInfo mCustomerInfo;

	/**
	 * Read from the JSON key externalOrderId but exposed through getOrderId and setOrderId.
	 */
	@SerializedName(value = "externalOrderId")
	private String mExternalOrderId;

	@SerializedName(value = "lineItems")
	private List<CheckoutLineItem> mCheckoutLineItems;

	@SerializedName(value = "orderIssues")
	private List<OrderIssue> mOrderIssues;

	@SerializedName(value = "orderStatus")
	private OrderStatus mOrderStatus;
	
	@SerializedName(value = "shippingChargesGroups")
	private List<ShippingChargeGroup> mShippingChargeGroups;

	@SerializedName(value = "tenders")
	private List<CheckoutTender> mTenders;
	
	@SerializedName(value = "taxes")
	private Taxes mTaxes;

	@SerializedName(value = "user")
	private User mUser;

	/**
	 * total, balance and estimatedDividendEarned are primitive doubles, so a reply that omits them
	 * leaves 0.0 rather than null, and the parcel cannot carry null for them either.
	 */
	@SerializedName(value = "total")
	private double mTotal;

	@SerializedName(value = "balance")
	private double mBalance;

	@SerializedName(value = "estimatedDividendEarned")
	private double mEstimatedDividendEarned;

	@SerializedName(value = "totalPrice")
	private TotalPrice mTotalPrice;

	/**
	 * No-argument constructor for building an order field by field; Gson also uses such a
	 * constructor to create the instance before filling its fields.
	 */
	public Order()
	{
	}

	public double getBalance()
	{
		return mBalance;
	}

	public BaseCheckoutAddress getBillingAddress()
	{
		return mBillingAddress;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up in this order; null when the
	 * JSON had no lineItems.
	 */
	public List<CheckoutLineItem> getCheckoutLineItems()
	{
		return mCheckoutLineItems;
	}

	public Long getChecksum()
	{
		return mChecksum;
	}

	public List<Coupon> getCoupons()
	{
		return mCoupons;
	}

	public CustomerInfo getCustomerInfo()
	{
		return mCustomerInfo;
	}

	public double getEstimatedDividendEarned()
	{
		return mEstimatedDividendEarned;
	}

	public String getOrderId()
	{
		return mExternalOrderId;
	}

	public List<OrderIssue> getOrderIssues()
	{
		return mOrderIssues;
	}

	public OrderStatus getOrderStatus()
	{
		return mOrderStatus;
	}

	public List<ShippingChargeGroup> getShippingChargeGroups()
	{
		return mShippingChargeGroups;
	}
	
	public Taxes getTaxes()
	{
		return mTaxes;
	}

	public List<CheckoutTender> getTenders()
	{
		return mTenders;
	}

	public double getTotal()
	{
		return mTotal;
	}

	public TotalPrice getTotalPrice()
	{
		return mTotalPrice;
	}

	public User getUser()
	{
		return mUser;
	}

	public void setBalance(double balance)
	{
		mBalance = balance;
	}

	public void setBillingAddress(BaseCheckoutAddress billingAddress)
	{
		mBillingAddress = billingAddress;
	}

	public void setCheckoutLineItems(List<CheckoutLineItem> lineItems)
	{
		mCheckoutLineItems = lineItems;
	}

	public void setChecksum(Long checksum)
	{
		mChecksum = checksum;
	}

	public void setCoupons(List<Coupon> coupons)
	{
		mCoupons = coupons;
	}

	public void setCustomerInfo(CustomerInfo customerInfo)
	{
		mCustomerInfo = customerInfo;
	}

	public void setEstimatedDividendEarned(double estimatedDividendEarned)
	{
		mEstimatedDividendEarned = estimatedDividendEarned;
	}

	public void setOrderId(String orderId)
	{
		mExternalOrderId = orderId;
	}

	public void setOrderIssues(List<OrderIssue> orderIssues)
	{
		mOrderIssues = orderIssues;
	}

	public void setOrderStatus(OrderStatus orderStatus)
	{
		mOrderStatus = orderStatus;
	}

	public void setShippingChargeGroups(List<ShippingChargeGroup> shippingChargeGroups)
	{
		mShippingChargeGroups = shippingChargeGroups;
	}

	public void setTaxes(Taxes taxes)
	{
		mTaxes = taxes;
	}

	public void setTenders(List<CheckoutTender> tenders)
	{
		mTenders = tenders;
	}

	public void setTotal(double total)
	{
		mTotal = total;
	}

	public void setTotalPrice(TotalPrice totalPrice)
	{
		mTotalPrice = totalPrice;
	}

	public void setUser(User user)
	{
		mUser = user;
	}

	@Override
	public int describeContents()
	{
		// Reports no special contents such as file descriptors.
		return 0;
	}

	/**
	 * The order of the writes defines the parcel layout and must match the constructor's reads one
	 * for one. For example, mTotalPrice is declared last but written before mTaxes, so the
	 * constructor also reads it before mTaxes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeParcelable records each object's runtime class name, so a subclass instance of
		// BaseCheckoutAddress comes back as that subclass.
		dest.writeParcelable(this.mBillingAddress, flags);
		dest.writeValue(this.mChecksum);
		// writeTypedList writes no class name per element, so every element is rebuilt through the
		// element type's CREATOR; a null list is written as a marker and read back as null.
		dest.writeTypedList(this.mCoupons);
		dest.writeParcelable(this.mCustomerInfo, flags);
		dest.writeString(this.mExternalOrderId);
		dest.writeTypedList(this.mCheckoutLineItems);
		dest.writeTypedList(this.mOrderIssues);
		dest.writeParcelable(this.mOrderStatus, flags);
		dest.writeTypedList(this.mShippingChargeGroups);
		dest.writeTypedList(this.mTenders);
		dest.writeParcelable(this.mTotalPrice, flags);
		dest.writeParcelable(this.mTaxes, flags);
		dest.writeParcelable(this.mUser, flags);
		// The primitives come last; a new field must be written and read at the same position in
		// both methods.
		dest.writeDouble(this.mTotal);
		dest.writeDouble(this.mBalance);
		dest.writeDouble(this.mEstimatedDividendEarned);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; a mismatch shifts every
	 * later read onto the wrong data.
	 */
	protected Order(Parcel in)
	{
		this.mBillingAddress = in.readParcelable(BaseCheckoutAddress.class.getClassLoader());
		// readValue uses the class loader to resolve the boxed type and returns null when null was
		// written.
		this.mChecksum = (Long) in.readValue(Long.class.getClassLoader());
		// createTypedArrayList needs the element's CREATOR and returns an ArrayList, or null for a
		// list written as null.
		this.mCoupons = in.createTypedArrayList(Coupon.CREATOR);
		this.mCustomerInfo = in.readParcelable(CustomerInfo.class.getClassLoader());
		this.mExternalOrderId = in.readString();
		this.mCheckoutLineItems = in.createTypedArrayList(CheckoutLineItem.CREATOR);
		this.mOrderIssues = in.createTypedArrayList(OrderIssue.CREATOR);
		this.mOrderStatus = in.readParcelable(OrderStatus.class.getClassLoader());
		this.mShippingChargeGroups = in.createTypedArrayList(ShippingChargeGroup.CREATOR);
		this.mTenders = in.createTypedArrayList(CheckoutTender.CREATOR);
		this.mTotalPrice = in.readParcelable(TotalPrice.class.getClassLoader());
		this.mTaxes = in.readParcelable(Taxes.class.getClassLoader());
		this.mUser = in.readParcelable(User.class.getClassLoader());
		this.mTotal = in.readDouble();
		this.mBalance = in.readDouble();
		this.mEstimatedDividendEarned = in.readDouble();
	}

	/**
	 * Android looks up this public static field named CREATOR when unparceling an Order, for
	 * example through readParcelable.
	 */
	public static final Creator<Order> CREATOR = new Creator<Order>()
	{
		@Override
		public Order createFromParcel(Parcel source)
		{
			return new Order(source);
		}

		@Override
		public Order[] newArray(int size)
		{
			// Only allocates an array of nulls for Parcel to fill.
			return new Order[size];
		}
	};
}
