import java.awt.Image;

/**
 * An extra of the main world (a Leader): the size of GameWorld.entityRadius, drawn with the shared
 * Particle.image.
 */
public class Unit extends Particle {

	public Unit(final int x, final int y, final int random) {
		super(x, y, 0, random);
		setSizeAndTarget(GameWorld.entityRadius, GameWorld.entityRadius);
		colour = 508;
	}

	public Image discImage() {
		if (image == null) {
			// Rendered on first use and kept in the shared image, so later units reuse it.
			image = render(size & tableMask);
		}
		return image;
	}
}
