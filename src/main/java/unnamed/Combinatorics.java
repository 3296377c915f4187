package unnamed;

/** Combinatorial counting helpers. */
public final class Combinatorics {

  /**
   * Computes the binomial coefficient "n choose k".
   */
  private static int binomial(int n, int k) {
    int use_n = n;
    int use_k = k;

    // take advantage of symmetry
    if (use_n - use_k > use_k) {
      use_k = use_n - use_k;
    }

    int ret = 1;
    int k1 = 1;

    for (int n1 = use_n; n1 > use_k; --n1) {
      ret *= n1;
      if (k1 <= (use_n - use_k)) {
        ret /= k1++;
      }
    }

    // divide out the remaining factors
    while (k1 <= (use_n - use_k)) {
      ret /= k1++;
    }

    return ret;
  }

  /**
   * Sums binomial counts over the entries of {@code path_histogram}, bounded by {@code maxl}.
   * When {@code joinSmall} is set, an extra count is subtracted while no mask bit is set.
   */
  public static int countArrangements(
      int[] path_histogram, int maxl, boolean joinSmall) {
    int[] path_histogram1 = path_histogram;
    int n = 0;
    for (int count : path_histogram1) {
      n += count;
    }
    int n2 = path_histogram.length;
    int L = 0;
    int bits = 0;
    for (int i = 0; i < n2 - 1; i++) {
      int mask = 1 << i;
      bits |= mask;
      int ki;
      for (ki = 1; ki < path_histogram[i]; ki++) {
        int nki = n - ki;
        int loops = n2 - i;
        int bin = binomial(nki - 1, loops - 2);

        if (joinSmall && bits == 0 && (nki - (loops - 1)) >= (loops - 1)) {
          bin -= binomial(nki - loops, loops - 2);
        }

        if ((loops - 1) > 1) {
          int subtract = 0;
          for (int width = nki - loops + 2; width > maxl; --width) {
            subtract += binomial(nki - width - 1, loops - 3);
          }
          bin -= subtract * (n2 - 1 - i);
        } else if (nki > maxl) {
          bin -= 1;
        }
        L += bin;
        // the bit of element i is cleared after its first count
        bits &= ~mask;
      }
      n -= ki;
    }
    return L;
  }
}
