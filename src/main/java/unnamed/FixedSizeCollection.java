/*
 * Abstract pass-through that hands the size straight to FixedSizeCollectionBase.
 */
package unnamed;

abstract class FixedSizeCollection<E> extends FixedSizeCollectionBase<E> {

	public FixedSizeCollection(int size) {
		super(size);
	}
}
