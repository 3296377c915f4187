/*
 * Lets a component receive a Material ShapeAppearanceModel that sets its shape.
 */
package unnamed;

import com.google.android.material.shape.ShapeAppearanceModel;

public interface ShapeAppearanceAware
{

	public abstract void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
