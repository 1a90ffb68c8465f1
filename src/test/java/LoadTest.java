/*
 * Checks loading of creature text files in three ways: through Sim.start with a file path, through
 * Renderer.loadFile adding to the main world, and through Renderer.reloadFile replacing it. The
 * CREATURE text holds a creature line, two agents, a commented-out agent, a link and a leader.
 * write stores the text under target and returns its path.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class LoadTest {

	/**
	 * Lines starting with # and any text after # are comments, so only two agents are loaded.
	 */
	private static final String CREATURE = "# a small creature\n"
			+ "Creature Data:5 Data:7 Frequency:2048 Egg\n"
			+ "Agent X:40000 Y:30000 D:20 C:56 # the head\n"
			+ "Agent X:50000 Y:30000 D:30 C:7 Write_point\n"
			+ "# Agent X:1 Y:1 D:1\n"
			+ "Link One:0 Two:1 ULL:40 E:160 C:300\n"
			+ "Leader X:60000 Y:61000 D:40\n";

	private static String write(String name, String text) throws Exception {
		File file = new File("target", name);
		Files.write(file.toPath(), text.getBytes("US-ASCII"));
		return "target/" + name;
	}

	@Test
	public void theStartLoadsACreatureFile() throws Exception {
		Sim.start("40", write("creature.txt", CREATURE));
		GameWorld world = Shoals.world;
		// The leader's creature and three text-world owners, then the file's two agents.
		assertEquals(4 + 2, world.entityCount);
		Particle head = world.pool[4], tail = world.pool[5];
		assertEquals(40000, head.posX);
		assertEquals(30000, head.posY);
		assertEquals(20, head.size);
		assertEquals(56, head.colour);
		assertEquals(30, tail.size);
		assertEquals(7, tail.colour);
		// The file's Leader becomes the second extra, after the level's own.
		assertEquals(2, GameWorld.extraCount);
		assertEquals(60000, world.extras[1].posX);
		assertEquals(40, world.extras[1].size);
		assertEquals(1, world.physics.count);
		Stick link = world.physics.sticks[0];
		assertSame(head, link.pa);
		assertSame(tail, link.pb);
		// ULL sets the link's length, E its strength and C its visibility.
		assertEquals(40, link.len);
		assertEquals(160, link.strength);
		assertEquals(300, link.visibility);
		assertEquals(1, world.entities.count);
		Cell2 creature = world.entities.cells[0];
		assertEquals(2, creature.count);
		// The agent marked Write_point becomes the write node, and the creature's single link
		// becomes its write link.
		assertSame(tail, creature.writeNode);
		assertSame(link, creature.writeLink);
		assertEquals(2, creature.tape.count);
		// The two Data fields become the tape's entries. Frequency sets the timer, and Egg makes
		// the creature spawn in a private world.
		assertEquals(7, creature.tape.data[1]);
		assertEquals(2048, creature.timer.frequency);
		assertTrue(creature.spawnsInPrivateWorld);
		Sim.frames(5);
		assertTrue(head.cellX >= 0);
	}

	@Test
	public void aMissingFilePrintsItsErrorAndChangesNothing() {
		Sim.start("15");
		int particles = Shoals.world.entityCount, links = Shoals.world.physics.count;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured so the test can look for TT_Error, and it is restored in
		// finally even if loading throws.
		System.setOut(new PrintStream(printed));
		try {
			Renderer.loadFile("target/no-such-creature.txt");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("TT_Error"));
		assertEquals(particles, Shoals.world.entityCount);
		assertEquals(links, Shoals.world.physics.count);
	}

	@Test
	public void reloadingReplacesTheMainWorld() throws Exception {
		Sim.start("15");
		String name = write("creature.txt", CREATURE);
		Renderer.loadFile(name);
		// loadFile adds the file's 2 agents to level 15's 10 particles. reloadFile replaces them
		// all, keeping 1 extra and placing the file's first agent at pool[0].
		assertEquals(10 + 2, Shoals.world.entityCount);
		Renderer.reloadFile(name);
		assertEquals(2, Shoals.world.entityCount);
		assertEquals(1, Shoals.world.physics.count);
		assertEquals(1, GameWorld.extraCount);
		assertEquals(40000, Shoals.world.pool[0].posX);
		// Right after the start, whose text worlds were parsed last.
		Sim.start("15");
		Renderer.reloadFile(name);
		assertEquals(2, Shoals.world.entityCount);
		assertTrue(Spawner.worlds[2].entityCount > 3);
	}
}
