/*
 * Immutable key made of a lower counter, an upper counter and a level, with equality and hashing
 * that tolerate nulls, so it can serve as a key in hash-based maps.
 */
package unnamed;

final class RangeKey {
    private final BaseCounter lower;
    private final BaseCounter upper;
    private final PatternGroup level;

    RangeKey(BaseCounter lower, BaseCounter upper, PatternGroup level, boolean starts){
        this.lower = lower;
        this.upper = upper;
        this.level = level;
    }

    /**
     * Two nulls are equal, but a null and a non-null value are not.
     */
    private static boolean valuesEqual(Object  first, Object  second){
        if(first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    private static int hashOrZero(Object obj){
        return obj == null? 0 : obj.hashCode();
    }

    PatternGroup getLevel() {
        return level;
    }

    BaseCounter getLower() {
        return lower;
    }

    BaseCounter getUpper() {
        return upper;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof  RangeKey)) return false;
        RangeKey rOther = (RangeKey) other;
        return valuesEqual(lower, rOther.lower) && valuesEqual(upper, rOther.upper) && valuesEqual(level, rOther.level);
    }

    public boolean hasNoUpper(){
        return upper ==null;
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so swapping lower and upper keeps the same hash, though equals still
        // tells the two keys apart.
        return hashOrZero(lower) ^ hashOrZero(upper) ^ hashOrZero(level);
    }

    @Override
    public String toString() {
        // Prints the level's index, or the word null when there is no level.
        return "[ "+lower+" , "+upper+" : "+(level==null?"null":level.getIndex())+" ]";
    }
}
