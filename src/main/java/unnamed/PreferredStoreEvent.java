/*
 * Builds a page event for setting a preferred store. The navigation source decides the category,
 * label and product flag passed to the superclass, and the store id is added to the context data.
 */
package unnamed;

import com.lanvenix.rei.ui.account.personalization.PreferredStoreSettingsFragment;

import java.util.Map;

public class PreferredStoreEvent extends AbstractPageEvent {

  private String storeId;

  public PreferredStoreEvent(PreferredStoreSettingsFragment.NavigationSource source, String storeId) {
    super("acme:set my store", getCategory(source), getLabel(source), isProductSource(source));
    this.storeId = storeId;
  }

  private static String getCategory(PreferredStoreSettingsFragment.NavigationSource source) {
    // ACCOUNT and PRODUCT have their own values and every other source takes the default; getLabel
    // uses the same mapping.
    switch (source) {
      case ACCOUNT:
        return "your account";
      case PRODUCT:
        return "acme_commerce";
      default:
        return "stores";
    }
  }

  private static String getLabel(PreferredStoreSettingsFragment.NavigationSource source) {
    switch (source) {
      case ACCOUNT:
        return "your account";
      case PRODUCT:
        return "acme_commerce";
      default:
        return "stores";
    }
  }

  private static boolean isProductSource(PreferredStoreSettingsFragment.NavigationSource source) {
    switch (source) {
      case ACCOUNT:
        return false;
      case PRODUCT:
        return true;
    }
    return false;
  }

  @Override
  protected void addContextData(Map<String,String> event) {
    super.addContextData(event);
    // A missing store id is sent as an empty string, so the key is always present.
    event.put("rei.myStore", storeId != null ? storeId : "");
  }

}
