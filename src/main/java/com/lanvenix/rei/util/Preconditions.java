package com.lanvenix.rei.util;

import java.util.Objects;

public final class Preconditions {

  /**
   * Validates that the reference argument is not null.
   *
   * @throws NullPointerException
   *         if {@code reference} is null
   */
  public static <T> T checkNotNull(T reference) {
    // Returns the same reference, so the check can be used inline in an assignment.
    return Objects.requireNonNull(reference);
  }
}
