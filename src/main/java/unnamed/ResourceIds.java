/*
 * Holds three consecutive integer identifier constants.
 */
package unnamed;

public final class ResourceIds {
	public static final int firstId = 2131165473;
	public static final int secondId = 2131165474;
	public static final int thirdId = 2131165475;
}
