/*
 * Runs a pool of sparkle particles in a static array sized by capacity, which must hold at least
 * capacity slots before addParticle is called. addParticle fills or reuses the slot at count.
 * drawParticles erases and updates every live particle, then draws the survivors and swap-removes
 * any whose life went negative.
 */
import java.awt.Color;

public class Sparkler {

	public static Particle2[] particles;

	public static Particle2 tempParticle;

	public static int capacity = 512;
	public static int count = 0;
	public static int                index;


	public static void addParticle(final int x, final int y, final int z,
						  final int colour, final int length) {
		// At capacity, new particles are dropped without notice.
		if (count < capacity) {
			if (particles[count] == null) {
				particles[count++] = new Particle2(x, y, z, colour,
												 length);
			} else {
				particles[count++].reset(x, y,
													   z, colour,
													   length);
			}
		}
	}

	public static void drawParticles() {
		if (Shoals.sparklesEnabled) {
			if (count > 0) {
				Canvas.graphics.setColor(Canvas.black);
				index = 0;
				while (index < count) {
					particles[index].erase();
					particles[index].update();
					index++;
				}
				Canvas.graphics.setColor(Color.white);
				index = 0;
				do {
					if (particles[index].life < 0) {
						// The dead particle is swapped with the last live one and index is stepped
						// back, so the swapped-in particle is checked on the next pass.
						if (index != count - 1) {
							tempParticle = particles[index];
							particles[index] = particles[count - 1];
							particles[count - 1] = tempParticle;
						}
						count--;
						index--;
					} else {
						// Color bands by position: white below count/4, red from count/4, and
						// yellow from count/2; count shrinks during the loop, so these bounds
						// shift.
						if (index == count >> 1) {
							Canvas.graphics.setColor(Color.yellow);
						}
						if (index == count >> 2) {
							Canvas.graphics.setColor(Color.red);
						}
						particles[index].draw();
					}
					index++;
				} while (index < count);
			}
		}
		Canvas.currentColor = -1;
	}


}
