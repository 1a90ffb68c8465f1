/**
 * A creature's profile (Cell2.profile): while enabled, the creature refreshes every 16th frame.
 */
public class Config {
	/**
	 * Cell2.copySettings copies only this field of a profile.
	 */
	public boolean enabled = true;
}
