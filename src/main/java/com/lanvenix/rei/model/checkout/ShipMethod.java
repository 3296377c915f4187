/*
 * Shipping-method model that takes part in Android's Parcelable mechanism: CREATOR rebuilds
 * instances through the private Parcel constructor, which must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ShipMethod implements Parcelable {
	
	public ShipMethod(JSONObject shipMethodJson) {
	  //TODO parse json
	}


  /*
   * Parcelable.
   */

  private ShipMethod(Parcel in) {
    // TODO HOW TO HANDLE NULLS?
  }

  public static final Parcelable.Creator<ShipMethod> CREATOR = new Parcelable.Creator<ShipMethod>() {
    
    public ShipMethod createFromParcel(Parcel in) {
        return new ShipMethod(in);
    }

    public ShipMethod[] newArray(int size) {
        return new ShipMethod[size];
    }
  };

  
  @Override
  public int describeContents() {
    // Zero means the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // TODO HOW TO HANDLE NULLS?
  }
  

}
