package unnamed;

final class QrMaskScorer {

  static int penalty(BitMatrix matrix) {
    // Sums the run penalty over every row and then over every column.
    return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);

  }

  /**
   * [BEGIN PENALTY RULE 1]
   * Runs: sequences of 5 or more consecutive identical color modules in a row or column
   *
   */
  private static int penaltyRuns(BitMatrix matrix, boolean horizontal) {
    // For rows the outer loop walks rows and the inner loop walks columns; for columns the two
    // limits swap.
    final int outterLimit = horizontal ? matrix.getHeight()
                                       : matrix.getWidth();
    final int innerLimit = horizontal ? matrix.getWidth()
                                      : matrix.getHeight();
    final int threshold = 5;
    byte[][] array = matrix.getArray();
    byte strip;

    int penalty = 0;
    for (int i = 0; i < outterLimit; ++i) {
      // -1 matches neither 0 nor 1, so the first module of each line always starts a new run.
      byte last = -1;
      int current = 0;
      for (int j = 0; j < innerLimit; ++j) {
        strip = horizontal ? array[i][j] : array[j][i];
        if (strip == last) {
          ++current;
        } else {
          if (current >= threshold) {
            // A run of 5 scores 3 and each extra module adds 1, so a run of 7 scores 5.
            penalty += (current - threshold) + 3;
          }
          last = strip;
          current = 1;
        }
      }
      // A run that reaches the end of the line is never closed inside the loop, so it is scored
      // here.
      if (current >= threshold) {
        penalty += (current - threshold) + 3;
      }
    }
    return penalty;
  }
  /**
   * [END PENALTY RULE 1]
   */


  /**
   * [BEGIN PENALTY RULE 2]
   * Counts the 2x2 blocks of the same color in the matrix.
   *
   */
  static int penaltyBlocks(BitMatrix matrix) {
    int penalty = 0;
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    for (int i = 0; i < height - 1; ++i) {
      for (int j = 0; j < width - 1; ++j) {
        if (
            array[i][j] == array[i][j + 1] &&
            array[i][j] == array[i + 1][j] &&
            array[i][j] == array[i + 1][j + 1]
          ) {
          ++penalty;
        }
      }
    }
    // Each 2x2 block scores 3. Overlapping blocks count separately, so a uniform 3x3 area holds 4
    // blocks and scores 12.
    return penalty * 3;
  }
  /**
   * [END PENALTY RULE 2]
   */


  /**
   * [BEGIN PENALTY RULE 3]
   * Searches rows and columns for the 1:0:1:1:1:0:1 pattern
   * with four clear modules on either side of it.
   *
   */
  static int penaltyFinderPatterns(BitMatrix matrix) {
    int penalty = 0;
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    for (int i = 0; i < height; ++i) {
      for (int j = 0; j < width; ++j) {
        // The bounds test must come first; short-circuiting keeps the seven reads inside the row.
        if (j + 6 < width
            && array[i][j] == 1
            && array[i][j + 1] == 0
            && array[i][j + 2] == 1
            && array[i][j + 3] == 1
            && array[i][j + 4] == 1
            && array[i][j + 5] == 0
            && array[i][j + 6] == 1
            && (isRowClear(array[i],j - 4, j)
            ||  isRowClear(array[i],j + 7, j+11))) {
          ++penalty;
        }
        if (i + 6 < height
            && array[i][j] == 1
            && array[i + 1][j] == 0
            && array[i + 2][j] == 1
            && array[i + 3][j] == 1
            && array[i + 4][j] == 1
            && array[i + 5][j] == 0
            && array[i + 6][j] == 1
            && (isColumnClear(array, j, i - 4, i)
            ||  isColumnClear(array, j, i + 7, i+11))) {
          ++penalty;
        }
      }
    }
    // Each match scores 40. A pattern found in a row and in a column counts twice.
    return penalty * 40;
  }
  /**
   * [END PENALTY RULE 3]
   */


  /**
   * [BEGIN PENALTY RULE 4]
   * Penalizes the deviation of the share of modules marked
   * with 1 (black) from one half.
   */
  static int penaltyBalance(BitMatrix matrix) {

    int blackCount = 0;
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    
    for (int i = 0; i < height; ++i) {
      for (int j = 0; j < width; ++j) {
        if (array[i][j] == 1) {
          ++blackCount;
        }
      }  
    }
  
    // Worked example: 441 modules with 260 black gives |520 - 441| = 79, then 790 / 441 = 1, then
    // 10. Each whole 5% step away from half adds 10.
    int total = matrix.getHeight() * matrix.getWidth();
    int percentage = blackCount << 1;
    percentage = Math.abs(percentage - total);
    percentage *= 10;
    // An empty matrix makes total zero, and this division throws ArithmeticException.
    percentage /= total;
    percentage *= 10;
  
    return percentage;
  }
  /**
   * [END PENALTY RULE 4]
   */

  /**
   * Given a mask pattern as number and (i,j) position in the byte matrix
   * it will determine if that byte should be modifed with a bit flip.
   */
  static boolean isMaskApplied(int maskPattern, int i, int j) {
    int a;
    // Returns true where the mask formula gives 0, meaning that module is flipped.
    switch (maskPattern) {
    case 0:
      a = j + i;
      a = a & 1;
      break;
    case 1:
      a = j;
      a = a & 1;
      break;
    case 2:
      a = i;
      a = a % 3;
      break;
    case 3:
      a = j + i;
      a = a % 3;
      break;
    case 4:
      a = j;
      a = a / 2;
      i = i/3;
      a = a + i;
      a = a & 1;
      break;
    case 5:
      a = j * i;
      a = (a & 1) + (a % 3);
      break;
    case 6:
      a = j * i;
      a = (a & 1) + (a % 3);
      a = a & 1;
      break;
    case 7:
      a = (j + i) & 1;
      a = a + (j * i % 3);
      a = a & 1;
      break;
    // Only patterns 0 to 7 are accepted.
    default:
      throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return a == 0;
  }

  /**
   * The range is half-open, [indexStart, indexEnd). It is clamped to the row, so modules past the
   * edge count as clear.
   */
  private static boolean isRowClear(byte[]row, int indexStart, int indexEnd) {
    indexStart = Math.max(indexStart, 0);
    indexEnd = Math.min(indexEnd, row.length);
    for(int i = indexStart; i < indexEnd; ++i) {
      if(row[i] == 1) {
        return false;
      }
    }
    return true;
  }

  private static boolean isColumnClear(byte[][]array, int column, int indexStart, int indexEnd) {
    indexStart = Math.max(indexStart, 0);
    indexEnd = Math.min(indexEnd, array.length);
    for(int i = indexStart; i < indexEnd; ++i) {
      if(array[i][column] == 1) {
        return false;
      }
    }
    return true;
  }
}
