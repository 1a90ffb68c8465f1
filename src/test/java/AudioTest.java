/*
 * Checks that Audio writes non-zero samples while the main world records a contact with the
 * leader's creature, and writes nothing once sound is switched off. Each test starts a level with
 * Sim.start and then steps frames. Shoals.soundEnabled, GameWorld.audioEnabled and
 * Audio.voiceCount are static, so the tests reset them to keep later tests unaffected.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AudioTest {

	private static boolean silent() {
		for (byte b : Audio.samples) {
			if (b != 0) {
				return false;
			}
		}
		return true;
	}

	private static Particle leaderCreature() {
		for (int i = 0; i < Shoals.world.entityCount; i++) {
			// Returns the first pool particle with flag bit 21 set, or null if no particle has it.
			if ((Shoals.world.pool[i].flags & 1 << 21) != 0) {
				return Shoals.world.pool[i];
			}
		}
		return null;
	}

	/**
	 * Puts a free particle against the leader's creature, closing on it.
	 */
	private static Particle touch(Particle leader) {
		Particle free = Shoals.world.pool[0];
		leader.posX = 300 << 8;
		leader.posY = 200 << 8;
		leader.posZ = 0;
		free.posX = 310 << 8;
		free.posY = 200 << 8;
		// Places the free particle ten pixels right of the leader's creature at the same height,
		// moving left at 2000/256, about 7.8 pixels a frame, so a contact is recorded after one
		// frame.
		free.velX = -2000;
		free.velY = 0;
		return free;
	}

	@Test
	public void contactsWithTheLeadersCreatureSound() {
		Sim.start("0");
		Sim.frames(1);
		Shoals.soundEnabled = true;
		Audio.voiceCount = 0;
		Particle free = touch(leaderCreature());
		Sim.frames(1);
		assertTrue(Shoals.world.contacts.count > 0);
		assertSame(free, Shoals.world.contacts.touched[0]);
		Sim.frames(1);
		assertFalse(silent());
		Shoals.soundEnabled = false;
	}

	@Test
	public void withoutContactsAFrameIsSilent() {
		Sim.start("40");
		Audio.voiceCount = 0;
		Shoals.world.contacts.clear();
		Audio.tick();
		assertTrue(silent());
	}

	@Test
	public void aRemovedParticleStopsSounding() {
		Sim.start("0");
		Sim.frames(1);
		Particle free = Shoals.world.pool[0];
		Audio.voiceCount = 0;
		Shoals.world.contacts.clear();
		Shoals.world.contacts.record(free, leaderCreature());
		Audio.tick();
		assertFalse(silent());
		Shoals.world.contacts.clear();
		Shoals.world.removeEntity(free);
		Audio.tick();
		assertTrue(silent());
	}

	@Test
	public void withSoundOffNothingIsWritten() {
		Sim.start("0");
		touch(leaderCreature());
		// Audio.frames counts the frames written. It must stay put both with soundEnabled off and
		// with audioEnabled set to 0 while soundEnabled is on.
		int frames = Audio.frames;
		Sim.frames(20);
		assertEquals(frames, Audio.frames);
		Shoals.soundEnabled = true;
		GameWorld.audioEnabled = 0;
		Sim.frames(5);
		GameWorld.audioEnabled = 1;
		Shoals.soundEnabled = false;
		assertEquals(frames, Audio.frames);
	}
}
