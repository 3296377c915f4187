/*
 * Immutable step in a search over encodings: each state holds a chain of appended symbol steps, a
 * current mode, the length of an open byte run and a total bit cost. Every method returns a new
 * state and leaves this one unchanged, so candidates can share one symbol chain. isCheaperThan
 * compares candidates, and toBitArray closes any open run and writes the chain out oldest first.
 */
package unnamed;

import com.google.zxing.common.BitArray;

import java.util.Deque;
import java.util.LinkedList;

final class EncoderState
{

	private EncoderState(PatternStep patternstep, int i, int j, int k)
	{
		symbols = patternstep;
		mode = i;
		charCount = j;
		cost = k;
	}

	EncoderState addCharacter(int i)
	{
		PatternStep patternstep = symbols;
		int j = mode;
		int k = cost;
		// LATCH_TABLE entries pack a bit width in the high 16 bits and a code in the low 16; from
		// mode 4 or 2 the state first latches to mode 0 before counting a byte.
		if(j == 4 || j == 2)
		{
			int l = AztecHighLevelEncoder.LATCH_TABLE[j][0];
			int i1 = l >> 16;
			patternstep = patternstep.append(l & 0xffff, i1);
			k += i1;
			j = 0;
		}
		int j1 = charCount;
		// Bits per byte: opening a run (count 0) or reaching count 31 costs 18, count 62 costs 9,
		// any other costs 8; e.g. the first three bytes cost 18+8+8 = 34.
		int k1 = (j1 != 0 && j1 != 31) ? (j1 != 62 ? 8 : 9) : 18;
		EncoderState encoderstate = new EncoderState(patternstep, j, j1 + 1, k + k1);
		// a run that reaches its maximum length is closed right away
		return encoderstate.charCount != 2078 ? encoderstate : encoderstate.endRun(i + 1);
	}

	EncoderState endRun(int i)
	{
		if(charCount == 0)
			return this;
		// With i as the index just past the run, the run starts at i minus its length; e.g. i=10,
		// charCount=3 records bytes 7 to 9.
		int j = i - charCount;
		int k = charCount;
		PatternStep patternstep = symbols.appendInverted(j, k);
		return new EncoderState(patternstep, mode, 0, cost);
	}

	int getCharCount()
	{
		return charCount;
	}

	int getCost()
	{
		return cost;
	}

	int getMode()
	{
		return mode;
	}

	boolean isCheaperThan(EncoderState other)
	{
		// Total is this cost plus the bits to latch into the other's mode.
		int i = cost + (AztecHighLevelEncoder.LATCH_TABLE[mode][other.mode] >> 16);
		int j = other.charCount;
		if(j > 0)
		{
			int k = charCount;
			// A 10-bit penalty applies when the other has an open run and this one has none or a
			// longer one.
			if(k == 0 || k > j)
				i += 10;
		}
		return i <= other.cost;
	}

	EncoderState shiftTo(int i, int j)
	{
		int k = cost;
		PatternStep patternstep = symbols;
		int l = mode;
		if(i != l)
		{
			int i1 = AztecHighLevelEncoder.LATCH_TABLE[l][i];
			int j1 = i1 >> 16;
			patternstep = patternstep.append(i1 & 0xffff, j1);
			k += j1;
		}
		// Value width follows the target mode: 4 bits for mode 2, else 5.
		int k1 = (i == 2) ? 4 : 5;
		PatternStep patternstep1 = patternstep.append(j, k1);
		return new EncoderState(patternstep1, i, 0, k + k1);
	}

	EncoderState latchTo(int i, int j)
	{
		PatternStep patternstep = symbols;
		int l = mode;
		// The first value's width follows the current mode; the second always takes 5 bits and the
		// mode stays unchanged.
		int k = (l == 2) ? 4 : 5;
		PatternStep patternstep1 = patternstep.append(AztecHighLevelEncoder.SHIFT_TABLE[l][i], k).append(j, 5);
		return new EncoderState(patternstep1, mode, 0, cost + k + 5);
	}

	BitArray toBitArray(byte bytes[])
	{
		Deque<PatternStep> deque = new LinkedList<>();
		// Parent links run newest to oldest, so addFirst puts the steps in write order.
		for(PatternStep patternstep = endRun(bytes.length).symbols; patternstep != null; patternstep = patternstep.getParent())
			deque.addFirst(patternstep);

		BitArray bitarray = new BitArray();
		for(PatternStep patternstep1 : deque)
			patternstep1.fill(bitarray, bytes);

		return bitarray;
	}

	@Override
	public String toString()
	{
		return String.format("%s bits=%d bytes=%d", new Object[] {
				AztecHighLevelEncoder.MODE_NAMES[mode], Integer.valueOf(cost), Integer.valueOf(charCount)
		});
	}

	/**
	 * Starting point of every search: no steps, mode 0, no open run, zero cost.
	 */
	static final EncoderState INITIAL = new EncoderState(PatternStep.EMPTY, 0, 0, 0);
	private final PatternStep symbols;
	private final int mode;
	private final int charCount;
	private final int cost;

}
