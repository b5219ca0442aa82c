/*
 * Plain holder of five public fields with no behavior.
 */
package unnamed;

public final class DataRecord {
	public byte kind;
	public byte level;
	public short score;
	public int value;
	public int extra;
}
