/*
 * Describes a message shown to the user: a type, ERROR or WARNING, either literal text or a string
 * resource id, and the background, icon and icon color resources that go with that type. Each
 * setData call stores the type and content and then calls setBackground, keeping the visual
 * resources in step with the type; setMessageType alone does not. A third constructor maps a
 * fulfillment error code to a type and a resource string.
 */
package com.lanvenix.rei.model;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.CartItemUi;
import com.lanvenix.rei.util.CartRestrictionChecks;

public class MessageObject {
    public static final int ERROR = 0;
    public static final int WARNING = 1;
    int messageType;
    int messageId;
    /**
     * Starts as "" and is left unchanged when only a resource id is set.
     */
    String message = "";
    int backgroundResId = 0;
    int errorIconId = 0;
    int errorIconColor = 0;
    long code = 0;
    
    public static boolean isShippingUnfulfilment(long code) {
		return CartRestrictionChecks.isShipMethodRestrictionCode(code);
	}

    public MessageObject(int messageType, String message) {
        setData(messageType, message);
    }

    public MessageObject(int messageType, int messageId) {
        setData(messageType, messageId);
    }

    /**
     * Branches are tested in order and the first match wins: the two fully unfulfilled codes give
     * an ERROR whose text depends on isFromBookAndPickEnabled, the two partial codes and the SIF
     * code give WARNINGs, codes accepted by CartRestrictionChecks give an in-store pickup warning,
     * and anything else falls to a generic ERROR. code is stored first so isShippingUnfulfilment()
     * can check it later.
     */
    public MessageObject(long code, boolean isFromBookAndPickEnabled){
    	this.code = code;
    	if(code == CartItemUi.ErrorType.UNFULFILLED_ONLINE.getErrorCode() || code == CartItemUi.ErrorType.UNFULFILLED_STERLING.getErrorCode()){
    		setData(ERROR, isFromBookAndPickEnabled ? R.string.no_longer_in_bopus : R.string.no_longer_in_ship);
    	} else if(code == CartItemUi.ErrorType.PARITALY_UNFULFILLED_ONLINE.getErrorCode() || code == CartItemUi.ErrorType.PARITALLY_UNFULLLED_STERLING.getErrorCode()){
    		setData(WARNING, R.string.Partially_out_of_stock_unavailable_items_will_be_removed_at_checkout);
    	} else if(code == CartItemUi.ErrorType.SIF_RESTRICTION.getErrorCode()){
    		setData(WARNING, R.string.sif_error);
    	} else if(isShippingUnfulfilment(code)){
    		setData(WARNING, R.string.this_item_is_available_for_in_store_pickup_only);
    	} else {
    		setData(ERROR, R.string.unexpected_fulfillment);
    	}
    }

    public long getCode() {
		return code;
	}

	public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getErrorIconColor() {
        return errorIconColor;
    }

    public int getErrorIconId() {
        return errorIconId;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageId() {
		return messageId;
	}

	public int getMessageType() {
        return messageType;
    }

    /**
     * Types other than ERROR and WARNING match no case and leave the previous resource ids in
     * place, 0 if none were set.
     */
    private void setBackground(int messageType) {
        switch (messageType) {
            case MessageObject.ERROR:
                setBackgroundResId(R.drawable.bg_error_message);
                setErrorIconId(R.drawable.ic_error_red_24dp);
                setErrorIconColor(R.color.rei_red);
                break;
            case MessageObject.WARNING:
                setBackgroundResId(R.drawable.bg_warning_message);
                setErrorIconId(R.drawable.ic_warning_message);
                setErrorIconColor(R.color.rei_yellow);
                break;
        }
    }

	public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setData(int messageType, String message) {
        this.messageType = messageType;
        this.message = message;
        setBackground(messageType);
    }
    
	/**
	 * Does not clear message, so text from an earlier setData(String) call stays alongside the new
	 * id.
	 */
	public void setData(int messageType, int messageId) {
		this.messageType = messageType;
        this.messageId = messageId;
        setBackground(messageType);
	}

    public void setErrorIconColor(int errorIconColor) {
        this.errorIconColor = errorIconColor;
    }

    public void setErrorIconId(int errorIconId) {
        this.errorIconId = errorIconId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
	
	public boolean isShippingUnfulfilment(){
		return isShippingUnfulfilment(code);
	}

}
