/*
 * Name and value pair whose two strings are declared non-null; of builds the AutoValue_StringPair
 * implementation.
 */
package unnamed;

import javax.annotation.Nonnull;

abstract class StringPair {
  @Nonnull
  public abstract String name();

  @Nonnull
  public abstract String value();

  static StringPair of(String name, String value) {
    return new AutoValue_StringPair(name, value);
  }
}
