package unnamed;

/**
 * A step in a chain of steps, each linked back to its parent.
 *
 */
abstract class PatternStep {
  /**
   * Shared root with no parent and zero coordinates.
   */
  static final PatternStep EMPTY = new ChildStep(null, 0, 0);

  private final PatternStep parent;

  PatternStep(PatternStep parent) {
    this.parent = parent;
  }

  /**
   * Writes this step to the given target.
   *
   * @param matrix target to write to
   * @param pattern source bytes
   */
  abstract void fill(com.google.zxing.common.a matrix, byte[] pattern);

  final PatternStep getParent() {
    return parent;
  }

  /**
   * Returns a new child linked to this step; this step itself is not modified.
   */
  final PatternStep append(int x, int y) {
    return new ChildStep(this, x, y);
  }

  final PatternStep appendInverted(int x, int y) {
    return new InvertedStep(this, x, y);
  }
}
