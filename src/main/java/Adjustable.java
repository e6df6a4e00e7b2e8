/**
 * Contract for items whose integer quantity can be set and read back.
 */
interface Adjustable {

	public abstract void setValue(int quantity);

	public abstract int getValue();

}
