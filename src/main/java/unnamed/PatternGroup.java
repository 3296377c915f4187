/*
 * Holds one detected pattern's index, its values, and two points on one row at the start and end x
 * positions. Equality and hash use only the index, so groups with the same index compare equal
 * whatever their values or points.
 */
package unnamed;

import com.google.zxing.ResultPoint;

public final class PatternGroup
{

	public PatternGroup(int index, int values[], int start, int end, int row)
	{
		this.index = index;
		this.values = values;
		float f = (float)row;
		points = (new ResultPoint[] {
				new ResultPoint(start, f), new ResultPoint(end, f)
		});
	}

	public ResultPoint[] getPoints()
	{
		return points;
	}

	public int[] getValues()
	{
		return values;
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof PatternGroup))
		{
			return false;
		} else
		{
			PatternGroup other = (PatternGroup)obj;
			return index == other.index;
		}
	}

	@Override
	public int hashCode()
	{
		return index;
	}

	private final int index;
	private final int values[];
	private final ResultPoint points[];
}
