/*
 * Event class constructed from an AddressScrubResult; it declares no fields or getters.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.AddressScrubResult;

public class AddressScrubResultEvent {
    public AddressScrubResultEvent(AddressScrubResult scrubResult){
    }
}
