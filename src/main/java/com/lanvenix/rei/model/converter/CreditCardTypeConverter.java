/*
 * Reads a single JSON string from the response and maps it to a CreditCardType by its service
 * name, throwing an REIException when no type matches.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.checkout.CreditCardType;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;

import unnamed.Converter;
import unnamed.Payload;

public class CreditCardTypeConverter implements Converter<CreditCardType> {

  /**
   * Shared instance; the private constructor makes this the only one.
   */
  public static final CreditCardTypeConverter INSTANCE = new CreditCardTypeConverter();

  private CreditCardTypeConverter() {}

  @Override
  public CreditCardType convert(Payload payload) throws Exception {
    String serviceValue = new SingleJsonStringConverter().convert(payload);
    CreditCardType type = CreditCardType.parseServiceName(serviceValue);

    if (type == null) {
      throw new REIException(ServiceErrorType.INVALID_CARD_NUMBER, "unknown card type");
    } else {
      return type;
    }
  }
}
