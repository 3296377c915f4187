/*
 * Page event whose superclass receives fixed stores labels and false.
 */
package unnamed;

public class FindInStoresAction extends AbstractPageEvent {
  public FindInStoresAction() {
    super("acme:find in stores", "stores", "stores", false);
  }
}
