package unnamed;

/** A {@link BaseCounter} that keeps its owner and counts increments. */
final class TrackedCounter extends BaseCounter {
  /**
   * Starts at 0 and is kept apart from the count passed to the superclass.
   */
  private int           count;
  private final PatternGroup owner;

  TrackedCounter(int startDark, int count, PatternGroup owner) {
    super(startDark, count);
    this.owner = owner;
  }

  int getCount() {
    return count;
  }

  PatternGroup getOwner() {
    return owner;
  }

  void increment() {
    count++;
  }
}
