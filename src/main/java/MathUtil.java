/**
 * Integer arithmetic shared by the simulation.
 */
public class MathUtil {

	public static int root;

	/**
	 * Integer square root: the largest r with r * r <= value, 0 for values below 1.
	 */
	public static final int sqrt(final int value) {
		// Zero and negative values give 0.
		if (value < 1) {
			return 0;
		}
		root = (int) Math.sqrt(value);
		// The double root can be one off for large values.
		while ((long) root * root > value) {
			root--;
		}
		// Squared as a long, since (root + 1)^2 is past the int range for root 46340.
		while ((long) (root + 1) * (root + 1) <= value) {
			root++;
		}
		return root;
	}
}
