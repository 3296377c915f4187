package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.AddressScrubResult;

/**
 * Posted when an address check returned suggestions the user has to review.
 */
public class AddressReviewEvent {

    private final AddressScrubResult result;

    public AddressReviewEvent(AddressScrubResult result) {
        this.result = result;
    }

    public AddressScrubResult getResult() {
        return result;
    }
}
