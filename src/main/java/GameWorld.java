/**
 * Holds the live simulation: a pool of particles and a short array of extra units. It builds
 * levels from text descriptions and drives each frame's erase, update, physics, collision and draw
 * work. setupLevel resets state, sets the mode presets, parses level strings into Shoals.world and
 * creates the extras. adjustEntityCount and adjustExtraCount move the live counts toward their
 * targets and rebuild the spatial grid. Each frame, through updateAndRender or runFrame,
 * recomputes the camera, adds forces in applyPhysicsStep and resolves overlaps through the grid or
 * across all pairs. Nearly every working value, including the counters index and subIndex, cellX,
 * cellY and the cell being scanned, is a shared static field, so a method must not call another
 * that reuses a counter it is looping on.
 */
public class GameWorld extends World
{

	/**
	 * Extra units kept apart from the particle pool. Only the first extraCount slots are live, and
	 * extras[0], when present, sets the camera centre in updateCameraCenter.
	 */
	public Unit []extras;

	/**
	 * Empties both sets before a level is built: both counts drop to zero, pool becomes a one-slot
	 * array and extras a zero-length one. Particle.initTables runs before the arrays are replaced.
	 */
	public final void resetState()
	{
		// pool is sized from poolCapacity two lines down, so the two must change together.
		poolCapacity = 1;
		entityCount = 0;
		extraCount = 0;
		Particle.initTables();
		pool = new Particle[poolCapacity];
		extras = new Unit[extraCount];
	}
	
	/**
	 * Builds a level from scratch. Inherited and local state are cleared first, then the mode
	 * presets are set, then the level text is parsed into Shoals.world, and finally the extras and
	 * one added entity are created. The presets come before parsing, so the Particle statics
	 * already hold the chosen maxSpeed and drag while parsing runs.
	 */
	public final void setupLevel()
	{
		// The inherited reset runs first and resetState second, so both layers are empty before
		// parsing adds anything.
		super.reset(null);
		resetState();
		// Simple mode turns off thrust, gravity and the extras' pull toward the centre.
		// applyPhysicsStep also returns early in this mode.
		if (Shoals.simpleMode)
		{
			// The simple preset also forces 600 target entities. Its bias is the same 3 * 640 =
			// 1920 as the normal preset, and resolvePairCollision adds it to the impulse floor of
			// pairs from different owners.
			targetEntityCount = 600;
			targetExtraCount = 1;
			thrust = 0;
			extraForce = 0;
			gravity = 0;
			bias = 3 * 640;
			// Radius 30 and pad 14 feed rebuildGrid: (30 + 14 + 4) << 8 = 12288, which selects a
			// cell shift of 14, since 16384 is the first power of two not below it.
			entityRadius = 30;
			entityPad = 14;
			Particle.maxSpeed = 1600;
			Particle.drag = 5;
		}
		else
		{
			// The normal preset leaves targetEntityCount as it stood and forces only the extra
			// count to one.
			targetExtraCount = 1;
			// applyPhysicsStep passes thrust to applyThrust for every entity on each step outside
			// simple mode.
			thrust = 51200;
			extraForce = 50;
			// With radius 48 and pad 30, rebuildGrid gets (48 + 30 + 4) << 8 = 20992 and settles
			// on shift 15, since 1 << 15 = 32768 is the first power of two not below it.
			entityRadius = 48;
			entityPad = 30;
			gravity = 0;
			bias = 3 * 640;
			Particle.maxSpeed = 16000;
			Particle.drag = 10;
		}

		// Level 17 is assembled from four other levels' strings. Every other level parses its own
		// string three times at growing offsets, each call with a larger last argument.
		if (Shoals.level != 17)
		{
			// Only the first copy, at the origin, goes through parseStringFresh; later copies use
			// parseString. Offsets are whole units shifted into fixed point, so 200 becomes 51200
			// raw.
			Renderer.parseStringFresh(getLevelData(Shoals.level), Shoals.world, 0, 0, 0xa0);
			Renderer.parseString(getLevelData(Shoals.level), Shoals.world, 200 << fixedShift, 200 << fixedShift, 0xc0);
			Renderer.parseString(getLevelData(Shoals.level), Shoals.world, 400 << fixedShift, 400 << fixedShift, 0x100);
		}
		else
		{
			// Level 17 mixes levels 3, 5, 9 and 4, each at its own whole-unit offset. Only the
			// first of these uses parseStringFresh.
			Renderer.parseStringFresh(getLevelData(3), Shoals.world, 80 << fixedShift, 20 << fixedShift, 0xa0);
			Renderer.parseString(getLevelData(5), Shoals.world, 130 << fixedShift, 40 << fixedShift, 0xa0);
			Renderer.parseString(getLevelData(9), Shoals.world, 150 << fixedShift, 60 << fixedShift, 0xc0);
			Renderer.parseString(getLevelData(4), Shoals.world, 600 << fixedShift, 80 << fixedShift, 0x100);
		}

		// Extended mode adds five more creatures from levels 31, 32 and 33. These offsets are raw
		// fixed-point values and are not shifted, so 30000 is just over 117 whole units.
		if (Shoals.extendedMode)
		{
			Renderer.parseString(getLevelData(31), Shoals.world, 30000, 0, 0xa0);
			Renderer.parseString(getLevelData(31), Shoals.world, 10000, 0, 0xa0);
			Renderer.parseString(getLevelData(31), Shoals.world, 20000, 0, 0xa0);
			Renderer.parseString(getLevelData(32), Shoals.world, 30000, 0, 0xa0);
			Renderer.parseString(getLevelData(33), Shoals.world, 30000, 0, 0xa0);
		}

		// add the extras
		extraCount = Shoals.trackingMode ? 0 : 1;
		// extras is rebuilt with exactly extraCount slots, replacing the empty array that
		// resetState made.
		extras = new Unit[extraCount];
		for (index = 0; index < extraCount; index++) {
			// Each extra starts at a random whole-unit point inside Bounds, shifted into fixed
			// point, with a fresh random int as the third argument.
			extras[index] = new Unit(rng.nextInt(Bounds.width) << fixedShift,
					rng.nextInt(Bounds.height) << fixedShift, 
					rng.nextInt());					
			// 0x1800000 sets bits 23 and 24. resolvePairCollision reads bit 23: a body carrying it
			// is never recorded as the contact partner of a body with bit 21.
			extras[index].flags |= 0x1800000;
		}
		// Outside tracking mode one more entity is added through the inherited addEntityAt, always
		// with the same arguments.
		if (!Shoals.trackingMode)
			super.addEntityAt(100, 100, 100, 'O',
					(byte) 16,
					(byte) 14, 
					346030080);
	}

	/**
	 * Maps a level number to its description text: a space-separated run of Creature, Agent and
	 * Link records with Key:value fields, which Renderer.parseString reads. Levels 0 to 33 each
	 * have a case. Any other number, negatives included, falls through to the one-space string at
	 * the end.
	 */
	public final String getLevelData(int level)
	{
		switch (level)
		{
		// Every case returns a string built only from literals, so Java joins each + chain at
		// compile time and no concatenation happens per call.
		case 0:
			return "Creature Key_Node:0 Egg Egg_attached "
				+ "Agent X:21337 Y:121899 D:9 C:133 Status:268435456 Write_point "
				+ "Agent X:15564 Y:62210 D:30 C:55 "
				+ "Agent X:22187 Y:96799 D:21 C:58 "
				+ "Agent X:21959 Y:75481 D:30 C:56 "
				+ "Agent X:27660 Y:35877 D:56 Status:1677721600 "
				+ "Agent X:21735 Y:116035 D:14 C:60 "
				+ "Agent X:22588 Y:86543 D:25 C:57 "
				+ "Agent X:22322 Y:108370 D:14 C:59 "
				+ "Agent X:14721 Y:48691 D:30 C:435 "
				+ "Agent X:8828 Y:35305 D:56 Status:1677721600 "
				+ "Agent X:23506 Y:48237 D:30 C:435 "
				+ "Agent X:24802 Y:64249 D:30 C:55 "
				+ "Link One:8 Two:10 ULL:45 E:200 C:0 "
				+ "Link One:1 Two:11 ULL:45 E:200 C:0 "
				+ "Link One:4 Two:8 ULL:74 E:200 C:0 "
				+ "Link One:7 Two:2 ULL:28 E:200 C:508 "
				+ "Link One:6 Two:3 ULL:35 E:200 C:508 "
				+ "Link One:0 Two:4 ULL:290 E:10 C:0 "
				+ "Link One:8 Two:11 ULL:49 E:200 C:0 "
				+ "Link One:10 Two:4 ULL:50 E:200 C:510 "
				+ "Link One:1 Two:10 ULL:47 E:200 C:0 "
				+ "Link One:8 Two:9 ULL:53 E:200 C:510 "
				+ "Link One:3 Two:11 ULL:45 E:200 C:508 "
				+ "Link One:1 Two:8 ULL:64 E:200 C:508 "
				+ "Link One:9 Two:4 ULL:70 E:200 C:0 "
				+ "Link One:2 Two:6 ULL:30 E:200 C:508 "
				+ "Link One:3 Two:1 ULL:52 E:200 C:508 "
				+ "Link One:7 Two:5 ULL:24 E:200 C:508 "
				+ "Link One:0 Two:9 ULL:290 E:10 C:0 "
				+ "Link One:9 Two:10 ULL:76 E:200 C:0 "
				+ "Link One:5 Two:0 ULL:20 E:200 C:508 "
				+ "Link One:11 Two:10 ULL:68 E:200 C:508 ";

		case 1:
			return "Creature Key_Node:0 Data:0 Egg Egg_attached "
				+ "Agent X:15136 Y:81410 D:14 C:407 "
				+ "Agent X:19673 Y:45165 D:30 C:404 "
				+ "Agent X:17537 Y:75486 D:14 C:406 "
				+ "Agent X:16324 Y:32081 D:34 Status:1677721600 "
				+ "Agent X:18194 Y:56410 D:21 C:404 "
				+ "Agent X:15806 Y:86095 D:9 C:7 Status:268435456 Write_point "
				+ "Agent X:19402 Y:64559 D:21 C:405 "
				+ "Link One:3 Two:5 ULL:216 E:10 C:0 "
				+ "Link One:6 Two:2 ULL:32 E:300 C:508 "
				+ "Link One:0 Two:5 ULL:17 E:300 C:508 "
				+ "Link One:1 Two:3 ULL:44 E:300 C:0 "
				+ "Link One:2 Two:0 ULL:20 E:300 C:508 "
				+ "Link One:1 Two:4 ULL:32 E:300 C:508 "
				+ "Link One:3 Two:1 ULL:45 E:160 C:508 "
				+ "Link One:4 Two:6 ULL:34 E:300 C:508 ";

		case 2:
			return "Creature Key_Node:0 Data:0 Egg Egg_attached "
				+ "Agent X:26971 Y:13065 D:21 C:380 "
				+ "Agent X:7424 Y:13201 D:56 Status:1677721600 "
				+ "Agent X:48416 Y:36156 D:14 C:375 "
				+ "Agent X:61723 Y:39314 D:9 C:79 Status:402653184 Write_point "
				+ "Agent X:28301 Y:22135 D:25 C:375 "
				+ "Agent X:41509 Y:34415 D:21 C:375 "
				+ "Agent X:7424 Y:48420 D:56 Status:1677721600 "
				+ "Agent X:24399 Y:36762 D:25 C:375 "
				+ "Agent X:55457 Y:36410 D:14 C:375 "
				+ "Agent X:33568 Y:30560 D:30 C:380 "
				+ "Agent X:18041 Y:42997 D:21 C:380 "
				+ "Agent X:19383 Y:52360 D:30 C:375 "
				+ "Agent X:19158 Y:12998 D:30 C:375 "
				+ "Link One:12 Two:0 ULL:31 E:150 C:508 "
				+ "Link One:7 Two:10 ULL:29 E:150 C:508 "
				+ "Link One:6 Two:3 ULL:270 E:10 C:0 "
				+ "Link One:8 Two:3 ULL:17 E:150 C:508 "
				+ "Link One:9 Two:1 ULL:130 E:200 C:0 "
				+ "Link One:2 Two:8 ULL:20 E:150 C:508 "
				+ "Link One:1 Two:3 ULL:270 E:10 C:0 "
				+ "Link One:1 Two:12 ULL:50 E:150 C:508 "
				+ "Link One:9 Two:5 ULL:27 E:150 C:508 "
				+ "Link One:11 Two:6 ULL:48 E:150 C:508 "
				+ "Link One:12 Two:0 ULL:31 E:150 C:508 "
				+ "Link One:9 Two:7 ULL:33 E:150 C:508 "
				+ "Link One:12 Two:11 ULL:160 E:20 C:0 "
				+ "Link One:0 Two:4 ULL:29 E:150 C:508 "
				+ "Link One:6 Two:9 ULL:130 E:200 C:0 "
				+ "Link One:4 Two:7 ULL:79 E:20 C:0 "
				+ "Link One:10 Two:0 ULL:137 E:20 C:0 "
				+ "Link One:5 Two:2 ULL:27 E:150 C:508 "
				+ "Link One:10 Two:11 ULL:31 E:150 C:508 "
				+ "Link One:1 Two:6 ULL:130 E:200 C:0 "
				+ "Link One:4 Two:9 ULL:34 E:150 C:508 ";

		// Cases 3 and 5 put a Data list and a Fission token on the Creature record instead of Egg
		// tokens.
		case 3:
			return "Creature Key_Node:0 Data: 0 1 0 1 0 1 0 1 0 1 0 1 0 1 0 1 999 Fission "
				+ "Agent X:7940 Y:22632 D:47 C:400 "
				+ "Agent X:6372 Y:39392 D:47 C:402 "
				+ "Agent X:13045 Y:8722 D:47 C:404 Read_point "
				+ "Agent X:28221 Y:9584 D:47 C:408 "
				+ "Agent X:19643 Y:48771 D:47 C:410 Write_point "
				+ "Agent X:39769 Y:17585 D:47 C:412 "
				+ "Agent X:42406 Y:31205 D:47 C:414 "
				+ "Agent X:35675 Y:45874 D:47 C:416 "
				+ "Link One:0 Two:1 ULL:60 E:200 C:255 "
				+ "Link One:1 Two:4 ULL:60 E:200 C:255 "
				+ "Link One:4 Two:7 ULL:60 E:200 C:255 "
				+ "Link One:7 Two:6 ULL:60 E:200 C:255 "
				+ "Link One:6 Two:5 ULL:60 E:200 C:255 "
				+ "Link One:5 Two:3 ULL:60 E:200 C:255 "
				+ "Link One:3 Two:2 ULL:60 E:200 C:255 "
				+ "Link One:2 Two:0 ULL:60 E:200 C:255 "
				+ "Link One:1 Two:2 ULL:110 E:200 C:0 "
				+ "Link One:7 Two:1 ULL:110 E:200 C:0 "
				+ "Link One:6 Two:3 ULL:110 E:200 C:0 "
				+ "Link One:5 Two:7 ULL:110 E:200 C:0 "
				+ "Link One:2 Two:5 ULL:110 E:200 C:0 "
				+ "Link One:3 Two:0 ULL:110 E:200 C:0 "
				+ "Link One:0 Two:4 ULL:110 E:200 C:0 "
				+ "Link One:4 Two:6 ULL:110 E:200 C:0 "
				+ "Link One:4 Two:3 ULL:150 E:50 C:0 "
				+ "Link One:5 Two:1 ULL:150 E:50 C:0 "
				+ "Link One:0 Two:6 ULL:150 E:50 C:0 "
				+ "Link One:2 Two:7 ULL:150 E:50 C:0 ";

		case 4:
			return "Creature Key_Node:0 Data:0 Egg Egg_attached "
				+ "Agent X:15681 Y:31100 D:22 C:360 "
				+ "Agent X:8969 Y:33547 D:22 C:360 "
				+ "Agent X:31741 Y:29229 D:8 C:79 Status:402653184 Write_point "
				+ "Agent X:17924 Y:20304 D:36 Status:1677721600 "
				+ "Agent X:5643 Y:22370 D:36 Status:1677721600 "
				+ "Agent X:23123 Y:27307 D:17 C:357 "
				+ "Agent X:14652 Y:38665 D:22 C:359 "
				+ "Agent X:21561 Y:34388 D:20 C:358 "
				+ "Agent X:26849 Y:29142 D:13 C:356 "
				+ "Link One:4 Two:0 ULL:60 E:120 C:0 "
				+ "Link One:1 Two:0 ULL:30 E:120 C:0 "
				+ "Link One:1 Two:6 ULL:30 E:120 C:508 "
				+ "Link One:5 Two:8 ULL:20 E:120 C:508 "
				+ "Link One:7 Two:5 ULL:24 E:120 C:508 "
				+ "Link One:6 Two:7 ULL:30 E:120 C:508 "
				+ "Link One:6 Two:0 ULL:30 E:120 C:508 "
				+ "Link One:0 Two:3 ULL:44 E:120 C:510 "
				+ "Link One:3 Two:4 ULL:50 E:120 C:0 "
				+ "Link One:8 Two:2 ULL:17 E:120 C:508 "
				+ "Link One:3 Two:1 ULL:60 E:120 C:0 "
				+ "Link One:4 Two:1 ULL:44 E:120 C:510 ";

		case 5:
			return "Creature Key_Node:0 Data: 0 1 0 1 0 1 0 1 0 1 0 1 0 1 0 1 999 Fission "
				+ "Agent X:31481 Y:96719 D:29 C:496 "
				+ "Agent X:49097 Y:95381 D:29 C:496 Status:536870912 "
				+ "Agent X:48614 Y:77635 D:29 C:496 "
				+ "Agent X:52401 Y:86227 D:29 C:475 "
				+ "Agent X:30979 Y:79306 D:29 C:496 Write_point "
				+ "Agent X:27477 Y:87920 D:29 C:475 "
				+ "Agent X:39717 Y:75454 D:29 C:475 "
				+ "Agent X:41253 Y:98761 D:29 C:475 Read_point "
				+ "Link One:0 Two:5 ULL:37 E:200 C:255 "
				+ "Link One:5 Two:4 ULL:37 E:200 C:255 "
				+ "Link One:4 Two:6 ULL:37 E:200 C:255 "
				+ "Link One:6 Two:2 ULL:37 E:200 C:255 "
				+ "Link One:2 Two:3 ULL:37 E:200 C:255 "
				+ "Link One:3 Two:1 ULL:37 E:200 C:255 "
				+ "Link One:1 Two:7 ULL:37 E:200 C:255 "
				+ "Link One:7 Two:0 ULL:37 E:200 C:255 "
				+ "Link One:5 Two:6 ULL:68 E:200 C:0 "
				+ "Link One:6 Two:3 ULL:68 E:200 C:0 "
				+ "Link One:0 Two:1 ULL:68 E:200 C:0 "
				+ "Link One:2 Two:4 ULL:68 E:200 C:0 "
				+ "Link One:7 Two:5 ULL:68 E:200 C:0 "
				+ "Link One:4 Two:0 ULL:68 E:200 C:0 "
				+ "Link One:3 Two:7 ULL:68 E:200 C:0 "
				+ "Link One:1 Two:2 ULL:68 E:200 C:0 "
				+ "Link One:7 Two:6 ULL:93 E:50 C:0 "
				+ "Link One:2 Two:0 ULL:93 E:50 C:0 "
				+ "Link One:1 Two:4 ULL:93 E:50 C:0 "
				+ "Link One:5 Two:3 ULL:93 E:50 C:0 ";

		case 6:
			return "Creature Key_Node:0 "
				+ "Agent X:12129 Y:80304 D:24 C:60 "
				+ "Agent X:28544 Y:90684 D:30 C:56 Status:536870912 Write_point "
				+ "Agent X:21779 Y:61614 D:20 C:63 "
				+ "Agent X:8613 Y:99086 D:24 C:60 "
				+ "Agent X:37840 Y:96901 D:26 C:56 "
				+ "Agent X:8590 Y:109338 D:20 C:63 "
				+ "Agent X:21272 Y:81982 D:26 C:56 "
				+ "Agent X:2816 Y:79976 D:20 C:63 "
				+ "Agent X:48109 Y:109474 D:20 C:63 "
				+ "Agent X:27509 Y:112485 D:24 C:60 "
				+ "Agent X:34594 Y:103672 D:26 C:56 "
				+ "Agent X:21649 Y:71036 D:24 C:60 "
				+ "Agent X:48477 Y:71996 D:20 C:63 "
				+ "Agent X:49454 Y:120138 D:20 C:63 "
				+ "Agent X:27509 Y:122645 D:20 C:63 "
				+ "Agent X:38324 Y:82337 D:26 C:56 "
				+ "Agent X:59235 Y:96867 D:20 C:63 "
				+ "Agent X:28652 Y:79445 D:26 C:56 "
				+ "Agent X:27415 Y:102283 D:26 C:56 "
				+ "Agent X:42098 Y:111778 D:24 C:60 "
				+ "Agent X:41787 Y:90751 D:26 C:56 "
				+ "Agent X:48949 Y:96995 D:24 C:60 "
				+ "Agent X:15481 Y:90743 D:26 C:56 "
				+ "Agent X:43456 Y:101196 D:24 C:60 "
				+ "Agent X:38231 Y:72134 D:24 C:60 "
				+ "Link One:0 Two:6 ULL:36 E:160 C:255 "
				+ "Link One:1 Two:14 ULL:120 E:20 C:0 "
				+ "Link One:17 Two:11 ULL:36 E:160 C:255 "
				+ "Link One:1 Two:8 ULL:120 E:20 C:0 "
				+ "Link One:8 Two:23 ULL:36 E:160 C:255 "
				+ "Link One:14 Two:9 ULL:36 E:160 C:255 "
				+ "Link One:1 Two:16 ULL:120 E:20 C:0 "
				+ "Link One:7 Two:0 ULL:36 E:160 C:255 "
				+ "Link One:13 Two:14 ULL:140 E:10 C:0 "
				+ "Link One:8 Two:13 ULL:140 E:10 C:0 "
				+ "Link One:1 Two:12 ULL:120 E:20 C:0 "
				+ "Link One:12 Two:16 ULL:140 E:10 C:0 "
				+ "Link One:2 Two:12 ULL:140 E:10 C:0 "
				+ "Link One:1 Two:6 ULL:44 E:160 C:255 "
				+ "Link One:21 Two:4 ULL:36 E:160 C:255 "
				+ "Link One:3 Two:22 ULL:36 E:160 C:255 "
				+ "Link One:1 Two:22 ULL:44 E:160 C:255 "
				+ "Link One:5 Two:7 ULL:140 E:10 C:0 "
				+ "Link One:2 Two:7 ULL:140 E:10 C:0 "
				+ "Link One:16 Two:8 ULL:140 E:10 C:0 "
				+ "Link One:4 Two:1 ULL:44 E:160 C:255 "
				+ "Link One:9 Two:18 ULL:36 E:160 C:255 "
				+ "Link One:20 Two:1 ULL:44 E:160 C:255 "
				+ "Link One:13 Two:19 ULL:36 E:160 C:255 "
				+ "Link One:14 Two:5 ULL:140 E:10 C:0 "
				+ "Link One:1 Two:13 ULL:120 E:20 C:0 "
				+ "Link One:1 Two:5 ULL:120 E:20 C:0 "
				+ "Link One:5 Two:3 ULL:36 E:160 C:255 "
				+ "Link One:17 Two:1 ULL:44 E:160 C:255 "
				+ "Link One:12 Two:24 ULL:36 E:160 C:255 "
				+ "Link One:6 Two:1 ULL:44 E:160 C:255 "
				+ "Link One:1 Two:7 ULL:120 E:20 C:0 "
				+ "Link One:18 Two:1 ULL:44 E:160 C:255 "
				+ "Link One:15 Two:1 ULL:44 E:160 C:255 "
				+ "Link One:1 Two:6 ULL:44 E:160 C:255 "
				+ "Link One:23 Two:20 ULL:36 E:160 C:255 "
				+ "Link One:16 Two:21 ULL:36 E:160 C:255 "
				+ "Link One:2 Two:11 ULL:36 E:160 C:255 "
				+ "Link One:10 Two:1 ULL:44 E:160 C:255 "
				+ "Link One:15 Two:24 ULL:36 E:160 C:255 "
				+ "Link One:19 Two:10 ULL:36 E:160 C:255 "
				+ "Link One:1 Two:2 ULL:120 E:20 C:0 ";

		case 7:
			return "Creature Key_Node:0 Data:0 "
				+ "Agent X:26365 Y:52234 D:29 C:48 Write_point "
				+ "Agent X:2816 Y:30793 D:21 C:467 "
				+ "Agent X:31296 Y:33603 D:31 C:56 "
				+ "Agent X:31997 Y:57789 D:31 C:56 "
				+ "Agent X:39178 Y:21132 D:23 C:472 "
				+ "Agent X:32156 Y:66831 D:28 C:480 "
				+ "Agent X:10302 Y:49531 D:24 C:472 "
				+ "Agent X:13680 Y:41387 D:28 C:480 "
				+ "Agent X:39092 Y:11894 D:20 C:467 "
				+ "Agent X:35468 Y:40574 D:27 C:48 "
				+ "Agent X:28758 Y:4700 D:21 C:467 "
				+ "Agent X:54193 Y:27590 D:21 C:467 "
				+ "Agent X:21975 Y:36675 D:29 C:56 "
				+ "Agent X:24377 Y:29389 D:24 C:255 Status:1677721600 "
				+ "Agent X:2816 Y:51460 D:20 C:467 "
				+ "Agent X:40770 Y:56095 D:29 C:56 "
				+ "Agent X:51846 Y:34917 D:24 C:472 "
				+ "Agent X:23529 Y:66296 D:24 C:472 "
				+ "Agent X:29296 Y:14275 D:24 C:472 "
				+ "Agent X:31009 Y:23807 D:29 C:480 "
				+ "Agent X:42022 Y:46905 D:31 C:56 "
				+ "Agent X:15760 Y:66575 D:19 C:467 "
				+ "Agent X:51401 Y:42491 D:27 C:480 "
				+ "Agent X:47002 Y:61555 D:18 C:7 Status:134217728 "
				+ "Agent X:18381 Y:52077 D:27 C:480 "
				+ "Agent X:40028 Y:31986 D:27 C:480 "
				+ "Agent X:16823 Y:29824 D:24 C:255 Status:1677721600 "
				+ "Agent X:21703 Y:44445 D:31 C:56 "
				+ "Agent X:7294 Y:36933 D:24 C:472 "
				+ "Link One:9 Two:25 ULL:30 E:160 C:255 "
				+ "Link One:0 Two:3 ULL:30 E:160 C:0 "
				+ "Link One:22 Two:20 ULL:30 E:160 C:0 "
				+ "Link One:27 Two:1 ULL:130 E:30 C:0 "
				+ "Link One:15 Two:3 ULL:30 E:160 C:0 "
				+ "Link One:22 Two:20 ULL:55 E:160 C:255 "
				+ "Link One:15 Two:23 ULL:30 E:160 C:0 "
				+ "Link One:15 Two:3 ULL:30 E:160 C:255 "
				+ "Link One:11 Two:20 ULL:130 E:30 C:0 "
				+ "Link One:23 Two:13 ULL:195 E:20 C:0 "
				+ "Link One:14 Two:6 ULL:30 E:160 C:255 "
				+ "Link One:9 Two:2 ULL:30 E:160 C:0 "
				+ "Link One:20 Two:22 ULL:30 E:160 C:0 "
				+ "Link One:18 Two:19 ULL:30 E:160 C:255 "
				+ "Link One:19 Two:2 ULL:30 E:160 C:0 "
				+ "Link One:18 Two:10 ULL:30 E:160 C:0 "
				+ "Link One:3 Two:27 ULL:61 E:200 C:0 "
				+ "Link One:1 Two:28 ULL:30 E:160 C:255 "
				+ "Link One:11 Two:23 ULL:110 E:20 C:0 "
				+ "Link One:13 Two:12 ULL:30 E:160 C:0 "
				+ "Link One:26 Two:12 ULL:30 E:160 C:0 "
				+ "Link One:26 Two:12 ULL:30 E:160 C:0 "
				+ "Link One:27 Two:12 ULL:30 E:160 C:0 "
				+ "Link One:7 Two:28 ULL:30 E:160 C:0 "
				+ "Link One:13 Two:12 ULL:30 E:160 C:255 "
				+ "Link One:2 Two:20 ULL:61 E:200 C:0 "
				+ "Link One:11 Two:16 ULL:30 E:160 C:255 "
				+ "Link One:24 Two:0 ULL:30 E:160 C:255 "
				+ "Link One:5 Two:17 ULL:30 E:160 C:0 "
				+ "Link One:21 Two:14 ULL:90 E:20 C:0 "
				+ "Link One:26 Two:12 ULL:30 E:160 C:0 "
				+ "Link One:2 Two:10 ULL:130 E:30 C:0 "
				+ "Link One:2 Two:9 ULL:30 E:160 C:0 "
				+ "Link One:26 Two:23 ULL:205 E:20 C:0 "
				+ "Link One:28 Two:7 ULL:30 E:160 C:255 "
				+ "Link One:11 Two:23 ULL:110 E:20 C:0 "
				+ "Link One:4 Two:8 ULL:30 E:160 C:0 "
				+ "Link One:7 Two:27 ULL:30 E:160 C:0 "
				+ "Link One:15 Two:3 ULL:30 E:160 C:0 "
				+ "Link One:9 Two:2 ULL:30 E:160 C:0 "
				+ "Link One:17 Two:21 ULL:30 E:160 C:0 "
				+ "Link One:16 Two:11 ULL:30 E:160 C:0 "
				+ "Link One:14 Two:6 ULL:30 E:160 C:0 "
				+ "Link One:14 Two:1 ULL:90 E:20 C:0 "
				+ "Link One:0 Two:14 ULL:130 E:30 C:0 "
				+ "Link One:12 Two:2 ULL:30 E:160 C:255 "
				+ "Link One:12 Two:27 ULL:30 E:160 C:255 "
				+ "Link One:10 Two:18 ULL:30 E:160 C:255 "
				+ "Link One:0 Two:3 ULL:30 E:160 C:255 "
				+ "Link One:3 Two:21 ULL:130 E:30 C:0 "
				+ "Link One:3 Two:0 ULL:30 E:160 C:0 "
				+ "Link One:4 Two:8 ULL:30 E:160 C:255 "
				+ "Link One:24 Two:6 ULL:30 E:160 C:0 "
				+ "Link One:2 Two:9 ULL:30 E:160 C:0 "
				+ "Link One:9 Two:8 ULL:130 E:30 C:0 "
				+ "Link One:1 Two:10 ULL:180 E:20 C:0 "
				+ "Link One:20 Two:9 ULL:30 E:160 C:0 "
				+ "Link One:9 Two:2 ULL:30 E:160 C:255 "
				+ "Link One:20 Two:15 ULL:30 E:160 C:255 "
				+ "Link One:13 Two:26 ULL:30 E:160 C:0 "
				+ "Link One:20 Two:3 ULL:61 E:200 C:0 "
				+ "Link One:27 Two:7 ULL:30 E:160 C:255 "
				+ "Link One:5 Two:3 ULL:30 E:160 C:255 "
				+ "Link One:16 Two:22 ULL:30 E:160 C:0 "
				+ "Link One:16 Two:22 ULL:30 E:160 C:0 "
				+ "Link One:5 Two:17 ULL:30 E:160 C:255 "
				+ "Link One:21 Two:14 ULL:90 E:20 C:0 "
				+ "Link One:10 Two:8 ULL:90 E:20 C:0 "
				+ "Link One:27 Two:2 ULL:61 E:200 C:0 "
				+ "Link One:0 Two:24 ULL:30 E:160 C:0 "
				+ "Link One:25 Two:4 ULL:30 E:160 C:255 "
				+ "Link One:28 Two:1 ULL:30 E:160 C:0 "
				+ "Link One:23 Two:21 ULL:110 E:20 C:0 "
				+ "Link One:20 Two:9 ULL:30 E:160 C:255 "
				+ "Link One:2 Two:9 ULL:30 E:160 C:0 "
				+ "Link One:15 Two:3 ULL:30 E:160 C:0 "
				+ "Link One:18 Two:10 ULL:30 E:160 C:0 "
				+ "Link One:9 Two:2 ULL:30 E:160 C:0 "
				+ "Link One:12 Two:26 ULL:30 E:160 C:255 "
				+ "Link One:24 Two:6 ULL:30 E:160 C:0 "
				+ "Link One:6 Two:24 ULL:30 E:160 C:255 "
				+ "Link One:2 Two:19 ULL:30 E:160 C:255 "
				+ "Link One:21 Two:17 ULL:30 E:160 C:255 "
				+ "Link One:20 Two:27 ULL:84 E:50 C:0 "
				+ "Link One:8 Two:11 ULL:90 E:20 C:0 "
				+ "Link One:23 Two:15 ULL:30 E:160 C:255 "
				+ "Link One:14 Two:1 ULL:90 E:20 C:0 "
				+ "Link One:22 Two:16 ULL:30 E:160 C:0 "
				+ "Link One:27 Two:0 ULL:30 E:160 C:255 "
				+ "Link One:26 Two:12 ULL:30 E:160 C:0 "
				+ "Link One:22 Two:16 ULL:30 E:160 C:255 "
				+ "Link One:2 Two:3 ULL:84 E:50 C:0 "
				+ "Link One:23 Two:21 ULL:110 E:20 C:0 "
				+ "Link One:1 Two:10 ULL:180 E:20 C:0 "
				+ "Link One:3 Two:15 ULL:30 E:160 C:0 ";

		case 8:
			return "Creature Key_Node:0 Egg "
				+ "Agent X:4956 Y:35879 D:12 C:63 "
				+ "Agent X:11129 Y:23988 D:18 C:56 Status:536870912 Write_point "
				+ "Agent X:19330 Y:26713 D:16 C:56 "
				+ "Agent X:21356 Y:35393 D:12 C:127 "
				+ "Agent X:6916 Y:11664 D:12 C:63 "
				+ "Agent X:22655 Y:18427 D:12 C:63 "
				+ "Agent X:19040 Y:22025 D:16 C:56 "
				+ "Agent X:24269 Y:28301 D:12 C:127 "
				+ "Agent X:11164 Y:35492 D:12 C:127 "
				+ "Agent X:12148 Y:30572 D:16 C:56 "
				+ "Agent X:16219 Y:32083 D:16 C:56 "
				+ "Agent X:6841 Y:18139 D:16 C:56 "
				+ "Agent X:3485 Y:23838 D:16 C:56 "
				+ "Agent X:6872 Y:30528 D:16 C:56 "
				+ "Agent X:11465 Y:16356 D:16 C:56 "
				+ "Agent X:3596 Y:14284 D:12 C:127 "
				+ "Agent X:1792 Y:19612 D:12 C:127 "
				+ "Link One:13 Two:1 ULL:27 E:160 C:255 "
				+ "Link One:9 Two:1 ULL:27 E:160 C:255 "
				+ "Link One:11 Two:1 ULL:27 E:160 C:255 "
				+ "Link One:1 Two:12 ULL:27 E:160 C:255 "
				+ "Link One:12 Two:1 ULL:27 E:160 C:255 "
				+ "Link One:2 Two:1 ULL:27 E:160 C:255 "
				+ "Link One:1 Two:12 ULL:27 E:160 C:255 "
				+ "Link One:1 Two:14 ULL:27 E:160 C:255 "
				+ "Link One:10 Two:1 ULL:27 E:160 C:255 "
				+ "Link One:6 Two:1 ULL:27 E:160 C:255 "
				+ "Link One:2 Two:1 ULL:27 E:160 C:255 "
				+ "Link One:0 Two:13 ULL:20 E:160 C:255 "
				+ "Link One:2 Two:7 ULL:20 E:160 C:255 "
				+ "Link One:12 Two:16 ULL:20 E:160 C:255 "
				+ "Link One:6 Two:5 ULL:20 E:160 C:255 "
				+ "Link One:14 Two:4 ULL:20 E:160 C:255 "
				+ "Link One:9 Two:8 ULL:20 E:160 C:255 "
				+ "Link One:11 Two:15 ULL:20 E:160 C:255 "
				+ "Link One:10 Two:3 ULL:20 E:160 C:255 "
				+ "Link One:5 Two:1 ULL:60 E:5 C:0 "
				+ "Link One:15 Two:1 ULL:60 E:5 C:0 "
				+ "Link One:8 Two:1 ULL:60 E:5 C:0 "
				+ "Link One:3 Two:1 ULL:60 E:5 C:0 "
				+ "Link One:7 Two:1 ULL:60 E:5 C:0 "
				+ "Link One:16 Two:1 ULL:60 E:5 C:0 "
				+ "Link One:0 Two:1 ULL:60 E:5 C:0 "
				+ "Link One:4 Two:1 ULL:60 E:5 C:0 ";

		// From case 10 on, most Agent and Link records also carry Phase and Amp fields, and Link
		// records may carry Status.
		case 10:
			return "Creature Key_Node:0 "
					+ "Data:0  "
					+ "Agent X:145830 Y:137198 D:27 C:489 Status:402718720 Phase:86 "
					+ "Agent X:155603 Y:138455 D:27 C:414 Status:268435456 Phase:4 "
					+ "Agent X:158681 Y:155466 D:27 C:489 Status:269484267 Phase:3 "
					+ "Agent X:160938 Y:143534 D:27 C:414 Status:268435456 Phase:-2 "
					+ "Agent X:168558 Y:138774 D:27 C:489 Status:805371904 Phase:91 "
					+ "Agent X:154393 Y:145686 D:27 C:414 Status:268435456 Phase:2 "
					+ "Link One:1 Two:4 ULL:42 E:160 C:431 Status:1073741824 Phase:125 Amp:2 "
					+ "Link One:0 Two:3 ULL:60 E:20 C:377 Amp:5 "
					+ "Link One:1 Two:2 ULL:60 E:20 C:377 Status:1073741824 Phase:2 Amp:2 "
					+ "Link One:5 Two:4 ULL:60 E:20 C:377 Status:1073741824 Amp:5 "
					+ "Link One:2 Two:0 ULL:83 E:20 C:111 Phase:2 "
					+ "Link One:1 Two:5 ULL:30 E:160 C:159 Status:1073741824 Phase:-1 "
					+ "Link One:4 Two:0 ULL:83 E:20 C:111 Phase:2 "
					+ "Link One:4 Two:2 ULL:83 E:20 C:111 Status:1073741824 Phase:2 Amp:5 "
					+ "Link One:2 Two:5 ULL:42 E:160 C:431 Amp:5 "
					+ "Link One:0 Two:1 ULL:42 E:160 C:431 Status:1073741824 Phase:1 Amp:12 "
					+ "Link One:4 Two:3 ULL:42 E:160 C:431 Status:1073741824 Amp:5 "
					+ "Link One:3 Two:1 ULL:30 E:160 C:159 Status:1073741824 Phase:5 Amp:5 "
					+ "Link One:5 Two:0 ULL:42 E:160 C:431 Status:1073741824 Phase:127 Amp:12 "
					+ "Link One:3 Two:2 ULL:42 E:160 C:431 Phase:-128 Amp:3 "
					+ "Link One:5 Two:3 ULL:30 E:160 C:159 Status:1073741824 Phase:4 Amp:5 "
					;

		case 11:
			return "Creature Key_Node:0 "
					+ "Data:0  "
					+ "Agent X:100901 Y:80776 D:20 C:489 Status:268435456 Phase:85 "
					+ "Agent X:102576 Y:86263 D:20 C:489 Status:268500992 Phase:87 "
					+ "Agent X:106892 Y:82321 D:20 C:489 Status:268500992 Phase:84 "
					+ "Link One:0 Two:2 ULL:24 E:120 C:111 Amp:5 "
					+ "Link One:1 Two:2 ULL:24 E:120 C:111 Phase:2 "
					+ "Link One:1 Two:0 ULL:24 E:120 C:111 Status:1073741824 Phase:2 Amp:5 "
					;
			
		case 12:
			return "Creature Key_Node:0 "
					+ "Data:0  "
					+ "Agent X:123890 Y:122301 D:20 C:489 Status:268435456 Phase:85 "
					+ "Agent X:126163 Y:116952 D:20 C:489 Status:536936448 Phase:87 "
					+ "Agent X:118132 Y:119829 D:20 C:489 Status:134283264 Phase:84 "
					+ "Link One:0 Two:2 ULL:24 E:120 C:111 Amp:5 "
					+ "Link One:1 Two:2 ULL:24 E:120 C:111 Phase:2 "
					+ "Link One:1 Two:0 ULL:24 E:120 C:111 Status:1073741824 Phase:2 Amp:5 "
					;
			
		case 13:
			return "Creature Key_Node:0 "
					+ "Data:0  "
					+ "Agent X:83449 Y:54445 D:20 C:489 Status:402718720 Phase:85 "
					+ "Agent X:84725 Y:48075 D:20 C:489 Status:402653184 Phase:87 "
					+ "Agent X:69907 Y:41940 D:20 C:489 Status:805306368 Phase:85 "
					+ "Agent X:77038 Y:41510 D:20 C:489 Status:805306368 Phase:85 "
					+ "Link One:1 Two:0 ULL:30 E:20 C:111 Status:1073741824 "
					+ "Link One:3 Two:0 ULL:41 E:160 C:0 Status:1073741824 Phase:-128 Amp:22 "
					+ "Link One:1 Two:2 ULL:41 E:20 C:0 Status:1073741824 Amp:22 "
					+ "Link One:2 Two:3 ULL:30 E:160 C:111 "
					+ "Link One:1 Two:3 ULL:30 E:160 C:111 Status:1073741824 "
					+ "Link One:2 Two:0 ULL:30 E:20 C:111 Status:1073741824 Phase:1 Amp:5 "
					;
			
		case 14:
			return "Creature Key_Node:0 "
					+ "Data:0  "
					+ "Agent X:108172 Y:126154 D:30 C:489 Status:402653184 Phase:86 "
					+ "Agent X:120015 Y:127920 D:30 C:489 Status:268435456 Phase:85 "
					+ "Agent X:127971 Y:133820 D:30 C:489 Status:536936448 Phase:88 "
					+ "Link One:2 Two:1 ULL:40 E:160 C:111 Status:1073741824 Amp:5 "
					+ "Link One:0 Two:1 ULL:40 E:160 C:111 Phase:5 Amp:5 "
					;

		case 15:
			return "Creature Key_Node:0 "
					+ "Data:0  "
					+ "Agent X:56446 Y:67084 D:32 C:489 Status:402653184 Phase:87 "
					+ "Agent X:71622 Y:81787 D:32 C:489 Status:536936448 Phase:85 "
					+ "Link One:0 Two:1 ULL:48 E:160 C:111 Status:1073741824 Phase:4 Amp:22 "
					;
			
		case 16:
			return "Creature Key_Node:0 "
					+ "Data:0  "
					+ "Agent X:87003 Y:52139 D:20 C:489 Status:402718720 Phase:85 "
					+ "Agent X:97931 Y:48978 D:20 C:489 Status:268435456 Phase:87 "
					+ "Agent X:88930 Y:65657 D:20 C:489 Status:268435456 Phase:85 "
					+ "Agent X:99368 Y:59201 D:20 C:489 Status:805306368 Phase:85 "
					+ "Link One:1 Two:0 ULL:32 E:20 C:111 Status:1073741824 "
					+ "Link One:3 Two:0 ULL:45 E:160 C:0 Status:1073741824 Phase:-128 Amp:22 "
					+ "Link One:2 Two:0 ULL:32 E:20 C:111 Status:1073741824 Phase:1 Amp:5 "
					+ "Link One:2 Two:3 ULL:32 E:160 C:111 "
					+ "Link One:1 Two:3 ULL:32 E:160 C:111 Status:1073741824 "
					;
			
		// Cases 17 and 9 return the same text. setupLevel's level-17 path never asks for case 17,
		// but addLevelCreature does when the level is 17.
		case 17:
			return "Creature Key_Node:0 " 
					+ "Data:0 Egg Egg_attached " 
					+ "Agent X:9137 Y:11566 D:6 C:55 "
					+ "Agent X:13141 Y:11672 D:10 C:53 " 
					+ "Agent X:6866 Y:10411 D:4 C:79 " 
					+ "Write_point "
					+ "Status:402653184 " 
					+ "Agent X:21868 Y:20181 D:21 Status:1677721600 " 
					+ "Agent X:20336 Y:12261 D:21 Status:1677721600 "
					+ "Agent X:12257 Y:14974 D:8 C:55 " 
					+ "Agent X:16123 Y:16369 D:16 C:51 " 
					+ "Link One:3 Two:4 ULL:25 E:200 C:0 " 
					+ "Link One:0 Two:2 ULL:8 E:120 C:508 " 
					+ "Link One:6 Two:1 ULL:15 E:120 C:508 " 
					+ "Link One:5 Two:0 ULL:10 E:120 C:508 " 
					+ "Link One:1 Two:5 ULL:12 E:120 C:508 " 
					+ "Link One:3 Two:6 ULL:24 E:160 C:511 " 
					+ "Link One:4 Two:6 ULL:21 E:160 C:510 " 
					+ "E:160 C:510 " 
					;
			
		case 9:
			return "Creature Key_Node:0 " 
					+ "Data:0 Egg Egg_attached " 
					+ "Agent X:9137 Y:11566 D:6 C:55 "
					+ "Agent X:13141 Y:11672 D:10 C:53 " 
					+ "Agent X:6866 Y:10411 D:4 C:79 " 
					+ "Write_point "
					+ "Status:402653184 " 
					+ "Agent X:21868 Y:20181 D:21 Status:1677721600 " 
					+ "Agent X:20336 Y:12261 D:21 Status:1677721600 "
					+ "Agent X:12257 Y:14974 D:8 C:55 " 
					+ "Agent X:16123 Y:16369 D:16 C:51 " 
					+ "Link One:3 Two:4 ULL:25 E:200 C:0 " 
					+ "Link One:0 Two:2 ULL:8 E:120 C:508 " 
					+ "Link One:6 Two:1 ULL:15 E:120 C:508 " 
					+ "Link One:5 Two:0 ULL:10 E:120 C:508 " 
					+ "Link One:1 Two:5 ULL:12 E:120 C:508 " 
					+ "Link One:3 Two:6 ULL:24 E:160 C:511 " 
					+ "Link One:4 Two:6 ULL:21 E:160 C:510 " 
					+ "E:160 C:510 " 
					;
			
		case 18:
			return "Creature Key_Node:0 " 
					+ "Agent X:141394 Y:139122 D:25 C:486 Status:268435456 Phase:87 "
					+ "Agent X:144157 Y:132730 D:28 C:487 Status:268500992 Phase:86 "
					+ "Agent X:132882 Y:136983 D:22 C:485 Status:268435456 Phase:88 "
					+ "Agent X:143528 Y:123054 D:32 Status:1409351680 Phase:85 "
					+ "Agent X:129919 Y:131009 D:18 C:484 Status:268435456 Phase:85 "
					+ "Agent X:127067 Y:124320 D:14 C:483 Status:402653184 Phase:84 "
					+ "Link One:3 Two:1 ULL:36 E:160 C:111 Phase:4 Amp:4 "
					+ "Link One:5 Two:4 ULL:24 E:160 C:111 Status:1073741824 Phase:3 Amp:5 "
					+ "Link One:2 Two:0 ULL:32 E:80 C:111 Phase:3 Amp:5 "
					+ "Link One:0 Two:1 ULL:36 E:160 C:111 Phase:1 Amp:4 "
					+ "Link One:4 Two:2 ULL:28 E:80 C:111 Status:1073741824 Phase:1 Amp:3 "
					+ "Link One:5 Two:3 ULL:270 E:40 C:0 Status:1073741824 Amp:80 "
					;

		case 19:
			return "Creature Key_Node:0 " 
					+ "Agent X:114986 Y:116339 D:16 C:490 Status:268435456 Phase:88 "
					+ "Agent X:107503 Y:114174 D:11 C:489 Status:402653184 Phase:85 "
					+ "Agent X:138802 Y:124594 D:26 Status:1946157056 Phase:84 "
					+ "Agent X:122855 Y:118954 D:21 C:491 Status:268435456 Phase:86 "
					+ "Agent X:132043 Y:121434 D:24 C:492 Status:268500992 Phase:86 "
					+ "Link One:2 Two:4 ULL:39 E:160 C:79 Phase:4 Amp:3 "
					+ "Link One:1 Two:0 ULL:22 E:80 C:111 Phase:1 Amp:4 "
					+ "Link One:4 Two:0 ULL:100 E:30 C:0 Status:1073741824 Phase:1 Amp:60 "
					+ "Link One:3 Two:4 ULL:39 E:160 C:111 Status:1073741824 Phase:1 Amp:3 "
					+ "Link One:2 Two:3 ULL:100 E:30 C:0 Phase:1 Amp:5 "
					+ "Link One:0 Two:3 ULL:25 E:80 C:111 Phase:3 Amp:5 "
					+ "Link One:3 Two:1 ULL:100 E:30 C:0 Status:1073741824 Amp:60 "
					;

		case 20:
			return "Creature Key_Node:0 " 
					+ "Egg " 
					+ "Agent X:132896 Y:133823 D:21 Status:1946157056 " 
					+ "Agent X:102911 Y:120932 D:4 C:79 Status:402718720 " 
					+ "Agent X:122853 Y:127999 D:16 C:51 Status:268435456 "
					+ "Agent X:134166 Y:127892 D:21 Status:1946157056 Phase:1 " 
					+ "Agent X:111416 Y:124588 D:8 C:55 Status:268500992 "
					+ "Agent X:106296 Y:122968 D:6 C:55 Status:402718720 "
					+ "Agent X:116426 Y:125972 D:10 C:53 Status:268435456 "
					+ "Link One:4 Two:5 ULL:10 E:120 C:508 Phase:2 "
					+ "Link One:3 Two:2 ULL:21 E:160 C:511 Status:1073741824 Phase:-2 Amp:16 "
					+ "Link One:0 Two:3 ULL:25 E:200 C:0 Phase:-1 "
					+ "Link One:6 Two:4 ULL:12 E:120 C:508 Amp:5 "
					+ "Link One:2 Two:6 ULL:15 E:120 C:508 "
					+ "Link One:5 Two:1 ULL:8 E:120 C:508 Phase:1 "
					+ "Link One:0 Two:2 ULL:24 E:160 C:511 Status:1073741824 Phase:-1 Amp:16 "
					;

		case 21:
			return "Creature Key_Node:0 " 
					+ "Agent X:133855 Y:75678 D:22 C:486 Status:268435456 Phase:85 "
					+ "Agent X:136014 Y:88688 D:22 C:486 Status:268435456 Phase:85 "
					+ "Agent X:117638 Y:42581 D:22 C:486 Status:268435456 Phase:79 "
					+ "Agent X:123974 Y:53763 D:22 C:486 Status:268435456 Phase:88 "
					+ "Agent X:109577 Y:35512 D:22 C:486 Status:402653184 Phase:79 "
					+ "Agent X:122788 Y:68739 D:22 C:486 Status:268435456 Phase:85 "
					+ "Agent X:127044 Y:64825 D:22 C:486 Status:268435456 Phase:85 "
					+ "Agent X:132436 Y:104357 D:22 C:486 Status:805306368 Phase:86 "
					+ "Agent X:145335 Y:96959 D:22 C:486 Status:805306368 Phase:79 "
					+ "Agent X:118227 Y:55965 D:22 C:486 Status:268435456 Phase:88 "
					+ "Agent X:111621 Y:45891 D:22 C:486 Status:268435456 Phase:85 "
					+ "Agent X:128171 Y:79114 D:22 C:486 Status:268435456 Phase:87 "
					+ "Agent X:102883 Y:39015 D:22 C:486 Status:402653184 Phase:85 "
					+ "Agent X:130525 Y:91757 D:22 C:486 Status:268435456 Phase:85 "
					+ "Link One:3 Two:9 ULL:80 E:160 C:0 Status:1073741824 Phase:128 Amp:40 "
					+ "Link One:4 Two:12 ULL:80 E:160 C:0 Status:1073741824 Phase:192 Amp:40 "
					+ "Link One:1 Two:13 ULL:80 E:160 C:0 Status:1073741824 Phase:32 Amp:40 "
					+ "Link One:4 Two:8 ULL:256 E:160 C:0 "
					+ "Link One:7 Two:13 ULL:32 E:160 C:511 "
					+ "Link One:5 Two:11 ULL:32 E:160 C:511 "
					+ "Link One:10 Two:9 ULL:32 E:160 C:511 "
					+ "Link One:4 Two:2 ULL:32 E:160 C:511 "
					+ "Link One:12 Two:10 ULL:32 E:160 C:511 "
					+ "Link One:11 Two:13 ULL:32 E:160 C:511 "
					+ "Link One:3 Two:6 ULL:32 E:160 C:511 "
					+ "Link One:0 Two:1 ULL:32 E:160 C:511 "
					+ "Link One:6 Two:5 ULL:80 E:160 C:0 Status:1073741824 Phase:96 Amp:40 "
					+ "Link One:2 Two:3 ULL:32 E:160 C:511 "
					+ "Link One:12 Two:7 ULL:256 E:160 C:0 "
					+ "Link One:1 Two:8 ULL:32 E:160 C:511 "
					+ "Link One:9 Two:5 ULL:32 E:160 C:511 "
					+ "Link One:12 Two:8 ULL:333 E:160 C:0 "
					+ "Link One:2 Two:10 ULL:80 E:160 C:0 Status:1073741824 Phase:160 Amp:40 "
					+ "Link One:8 Two:7 ULL:62 E:160 C:511 "
					+ "Link One:0 Two:11 ULL:80 E:160 C:0 Status:1073741824 Phase:64 Amp:40 "
					+ "Link One:4 Two:7 ULL:333 E:160 C:0 "
					+ "Link One:6 Two:0 ULL:32 E:160 C:511 "
					;

		// Cases 22 to 27, 29 and 30 open the Creature record with a Frequency field; case 28 does
		// not.
		case 22:
			return "Creature Frequency:2678 Key_Node:0 Data:0  " 
					+ "Agent X:146083 Y:119001 D:26 C:489 Phase:90 " 
					+ "Agent X:142088 Y:144493 D:26 C:499 Status:536870912 Phase:92 " 
					+ "Agent X:131655 Y:121657 D:26 C:489 Phase:89 " 
					+ "Agent X:138801 Y:129510 D:26 C:487 Phase:87 " 
					+ "Agent X:146733 Y:136925 D:26 C:489 Phase:88 " 
					+ "Agent X:139539 Y:138151 D:26 C:487 Phase:89 " 
					+ "Agent X:134861 Y:144071 D:26 C:489 Phase:82 " 
					+ "Agent X:137528 Y:114505 D:26 C:499 Status:134217728 Phase:85 " 
					+ "Link One:5 Two:6 ULL:50 E:160 C:511 Status:1073741824 Amp:9 " 
					+ "Link One:7 Two:2 ULL:50 E:160 C:511 Status:1610612736 Phase:2 Amp:49 " 
					+ "Link One:1 Two:7 ULL:203 E:121 C:0 Status:1073741824 Phase:2 Amp:98 " 
					+ "Link One:3 Two:0 ULL:52 E:163 C:511 Status:1610612736 Phase:5 " 
					+ "Link One:4 Two:6 ULL:51 E:78 C:0 Status:1073741824 Phase:125 " 
					+ "Link One:3 Two:5 ULL:47 E:72 C:511 Status:1610612736 Phase:4 Amp:8 " 
					+ "Link One:1 Two:4 ULL:48 E:160 C:511 Status:1610612736 Amp:1 " 
					+ "Link One:0 Two:2 ULL:49 E:78 C:0 Status:1073741824 Phase:1 Amp:41 " 
					+ "Link One:0 Two:7 ULL:47 E:162 C:511 Status:1610612736 Phase:1 Amp:4 " 
					+ "Link One:6 Two:1 ULL:50 E:158 C:511 Status:536870912 Phase:1 " 
					+ "Link One:1 Two:5 ULL:49 E:49 C:0 Amp:4 " 
					+ "Link One:4 Two:5 ULL:53 E:157 C:511 Status:536870912 Phase:3 Amp:1 " 
					+ "Link One:2 Two:3 ULL:49 E:159 C:511 Status:1073741824 Phase:1 Amp:48 " 
					+ "Link One:7 Two:3 ULL:51 E:41 C:0 Phase:1 Amp:2 "; 
		
		case 23:
			return "Creature Frequency:2141 Key_Node:0 "
			+ "Agent X:178655 Y:77827 D:19 Status:1946157056 Phase:89 "
			+ "Agent X:172973 Y:58435 D:12 C:483 Status:402653184 Phase:80 "
			+ "Agent X:172200 Y:67475 D:19 C:59 Status:402653184 Phase:85 "
			+ "Agent X:179539 Y:70903 D:19 Status:1946157056 Phase:82 "
			+ "Agent X:174787 Y:94009 D:19 C:487 Status:536870912 Phase:124 "
			+ "Agent X:172248 Y:73638 D:19 C:59 Status:268435456 Phase:93 "
			+ "Agent X:159114 Y:55634 D:19 C:485 Status:402653184 Phase:6 "
			+ "Agent X:191313 Y:78486 D:19 C:487 Status:536870912 Phase:129 "
			+ "Agent X:175347 Y:54372 D:19 C:485 Status:402653184 Phase:3 "
			+ "Link One:2 Two:8 ULL:52 E:105 C:231 Phase:252 Amp:1 "
			+ "Link One:3 Two:0 ULL:25 E:160 C:0 Status:1073741824 Phase:2 Amp:3 "
			+ "Link One:6 Two:7 ULL:147 E:158 C:0 Phase:255 Amp:8 "
			+ "Link One:4 Two:7 ULL:90 E:159 C:0 Phase:253 Amp:24 "
			+ "Link One:6 Two:4 ULL:119 E:33 C:0 Status:1073741824 Amp:120 "
			+ "Link One:6 Two:8 ULL:89 E:162 C:0 Status:1073741824 Phase:128 Amp:24 "
			+ "Link One:2 Two:1 ULL:16 E:165 C:229 Status:1073741824 Phase:251 Amp:17 "
			+ "Link One:0 Two:5 ULL:25 E:82 C:229 Status:1073741824 Phase:8 Amp:3 "
			+ "Link One:8 Two:4 ULL:146 E:96 C:0 Phase:4 Amp:7 "
			+ "Link One:7 Two:8 ULL:120 E:31 C:0 Status:1073741824 Phase:4 Amp:3 "
			+ "Link One:5 Two:2 ULL:6 E:77 C:229 Amp:3 "
			+ "Link One:2 Two:6 ULL:58 E:99 C:231 Status:536870912 Phase:254 Amp:1 "
			+ "Link One:4 Two:5 ULL:53 E:103 C:231 Status:536870912 Phase:6 Amp:50 "
			+ "Link One:5 Two:7 ULL:48 E:102 C:231 Status:1610612736 Phase:6 Amp:46 "
			+ "Link One:3 Two:5 ULL:20 E:75 C:229 Status:536870912 Phase:6 Amp:18 ";
		
		case 24:
			return "Creature Frequency:2141 Key_Node:0 "
			+ "Agent X:103945 Y:82011 D:22 C:342 Status:402653184 Phase:85 "
			+ "Agent X:117481 Y:88523 D:22 C:487 Status:268435456 Phase:85 "
			+ "Agent X:99731 Y:87818 D:20 C:487 Status:268435456 Phase:87 "
			+ "Agent X:134109 Y:112466 D:28 C:487 Status:268435456 Phase:87 "
			+ "Agent X:110496 Y:82268 D:20 C:487 Status:268435456 Phase:87 "
			+ "Agent X:121472 Y:130963 D:30 C:487 Status:805306368 Phase:85 "
			+ "Agent X:113656 Y:98157 D:26 C:342 Status:268435456 Phase:85 "
			+ "Agent X:110419 Y:104064 D:24 C:487 Status:268435456 Phase:85 "
			+ "Agent X:126177 Y:105044 D:26 C:487 Status:268435456 Phase:85 "
			+ "Agent X:122035 Y:111270 D:28 C:342 Status:268435456 Phase:87 "
			+ "Agent X:99757 Y:74811 D:20 C:342 Status:402653184 Phase:87 "
			+ "Agent X:114715 Y:112075 D:26 C:487 Status:268435456 Phase:85 "
			+ "Agent X:103156 Y:96558 D:22 C:487 Status:268435456 Phase:85 "
			+ "Agent X:118785 Y:122160 D:28 C:487 Status:268435456 Phase:87 "
			+ "Agent X:109401 Y:89697 D:24 C:342 Status:268435456 Phase:85 "
			+ "Agent X:120549 Y:99081 D:24 C:487 Status:268435456 Phase:85 "
			+ "Agent X:141173 Y:119943 D:30 C:487 Status:805306368 Phase:85 "
			+ "Agent X:128975 Y:121748 D:30 C:342 Status:268435456 Phase:85 "
			+ "Link One:15 Two:14 ULL:52 E:160 C:123 "
			+ "Link One:3 Two:9 ULL:52 E:160 C:123 "
			+ "Link One:5 Two:16 ULL:70 E:40 C:0 Status:1073741824 Phase:160 Amp:40 "
			+ "Link One:11 Two:7 ULL:40 E:77 C:432 Phase:4 Amp:70 "
			+ "Link One:6 Two:11 ULL:52 E:160 C:123 "
			+ "Link One:0 Two:12 ULL:52 E:160 C:123 "
			+ "Link One:17 Two:5 ULL:52 E:160 C:79 "
			+ "Link One:16 Two:17 ULL:52 E:160 C:79 "
			+ "Link One:6 Two:14 ULL:40 E:77 C:511 Status:1610612736 Phase:64 Amp:20 "
			+ "Link One:12 Two:14 ULL:32 E:40 C:0 "
			+ "Link One:9 Two:13 ULL:52 E:160 C:123 "
			+ "Link One:7 Two:12 ULL:40 E:160 C:432 "
			+ "Link One:3 Two:8 ULL:40 E:160 C:432 "
			+ "Link One:14 Two:7 ULL:52 E:160 C:123 "
			+ "Link One:3 Two:17 ULL:32 E:40 C:0 "
			+ "Link One:15 Two:1 ULL:40 E:160 C:432 "
			+ "Link One:1 Two:0 ULL:52 E:160 C:123 "
			+ "Link One:16 Two:3 ULL:40 E:160 C:432 Phase:1 "
			+ "Link One:11 Two:9 ULL:32 E:40 C:0 "
			+ "Link One:9 Two:8 ULL:32 E:40 C:0 "
			+ "Link One:12 Two:2 ULL:40 E:160 C:432 Status:1610612736 "
			+ "Link One:8 Two:6 ULL:52 E:160 C:123 "
			+ "Link One:6 Two:7 ULL:32 E:40 C:0 "
			+ "Link One:1 Two:4 ULL:40 E:160 C:432 Status:1610612736 "
			+ "Link One:8 Two:15 ULL:40 E:77 C:432 Phase:4 Amp:70 "
			+ "Link One:15 Two:6 ULL:32 E:40 C:0 "
			+ "Link One:14 Two:1 ULL:32 E:40 C:0 "
			+ "Link One:10 Two:4 ULL:52 E:160 C:432 "
			+ "Link One:13 Two:11 ULL:40 E:160 C:432 "
			+ "Link One:14 Two:0 ULL:40 E:160 C:511 Status:1610612736 Phase:32 Amp:20 "
			+ "Link One:9 Two:6 ULL:40 E:160 C:511 Status:1610612736 Phase:96 Amp:20 "
			+ "Link One:17 Two:13 ULL:32 E:40 C:0 "
			+ "Link One:0 Two:2 ULL:20 E:40 C:0 "
			+ "Link One:10 Two:2 ULL:52 E:160 C:432 "
			+ "Link One:17 Two:9 ULL:40 E:160 C:511 Status:1610612736 Phase:128 Amp:20 "
			+ "Link One:0 Two:10 ULL:40 E:160 C:511 Status:1610612736 Amp:20 "
			+ "Link One:4 Two:0 ULL:20 E:40 C:0 "
			+ "Link One:5 Two:13 ULL:40 E:160 C:432 Phase:1 ";
	
		case 25:
			return "Creature Frequency:2320 Key_Node:0 Data:0  "
			+ "Agent X:173501 Y:148255 D:16 C:487 Status:134217728 Phase:4 "
			+ "Agent X:188734 Y:165115 D:16 C:487 Status:536870912 Phase:126 "
			+ "Agent X:172934 Y:157313 D:16 C:342 Phase:82 "
			+ "Agent X:176755 Y:177028 D:16 C:487 Status:536870912 Phase:131 "
			+ "Agent X:177625 Y:168164 D:16 C:342 Phase:76 "
			+ "Agent X:166344 Y:150814 D:16 C:487 Status:134217728 " 
			+ "Link One:3 Two:4 ULL:25 E:80 C:511 Status:536870912 Phase:254 Amp:7 "
			+ "Link One:1 Two:3 ULL:50 E:163 C:0 Status:1073741824 Phase:196 Amp:23 "
			+ "Link One:2 Two:4 ULL:29 E:118 C:111 Status:1610612736 Phase:255 Amp:19 "
			+ "Link One:5 Two:0 ULL:48 E:153 C:0 Status:1073741824 Phase:65 Amp:20 "
			+ "Link One:4 Two:1 ULL:28 E:84 C:511 Status:1610612736 Phase:2 Amp:8 "
			+ "Link One:2 Two:5 ULL:27 E:80 C:511 Status:536870912 Phase:140 Amp:8 "
			+ "Link One:2 Two:0 ULL:26 E:78 C:511 Status:536870912 Phase:129 Amp:11 "
			;
			
		case 26:
			return "Creature Frequency:2238 Key_Node:0 "
			+ "Agent X:209286 Y:106870 D:26 C:342 Status:268435456 Phase:81 "
			+ "Agent X:203890 Y:98469 D:26 C:342 Status:268435456 Phase:129 " 
			+ "Agent X:190834 Y:108568 D:26 C:487 Status:402653184 Phase:130 "
			+ "Agent X:215699 Y:98961 D:26 C:487 Status:134217728 Phase:77 "
			+ "Agent X:202808 Y:112216 D:26 C:342 Status:268435456 Phase:77 "
			+ "Agent X:197487 Y:111248 D:26 C:487 Status:805306368 Phase:129 "
			+ "Agent X:217812 Y:110473 D:26 C:487 Status:805306368 Phase:130 "
			+ "Link One:6 Two:0 ULL:39 E:80 C:359 Status:1610612736 Phase:254 Amp:12 "
			+ "Link One:3 Two:1 ULL:41 E:159 C:511 Status:1610612736 Phase:7 Amp:8 "
			+ "Link One:0 Two:5 ULL:40 E:83 C:359 Status:536870912 Phase:255 Amp:4 "
			+ "Link One:5 Two:6 ULL:80 E:160 C:0 Phase:193 Amp:4 "
			+ "Link One:4 Two:2 ULL:38 E:80 C:511 Status:536870912 Phase:126 Amp:5 "
			+ "Link One:0 Two:1 ULL:49 E:158 C:111 Status:1610612736 Phase:254 Amp:32 "
			+ "Link One:4 Two:0 ULL:43 E:122 C:111 Status:536870912 Amp:1 "
			+ "Link One:1 Two:2 ULL:58 E:160 C:0 Phase:6 Amp:2 "
			+ "Link One:3 Two:2 ULL:83 E:163 C:0 Status:1073741824 Phase:64 Amp:32 "
			+ "Link One:1 Two:4 ULL:51 E:162 C:0 Phase:1 Amp:5 "
			+ "Link One:4 Two:3 ULL:56 E:80 C:0 Status:1073741824 Phase:132 Amp:12 "
			+ "Link One:6 Two:4 ULL:56 E:159 C:0 Status:1073741824 Phase:2 Amp:2 "
			+ "Link One:5 Two:1 ULL:58 E:163 C:0 Status:1073741824 Phase:5 Amp:5 "
			;
			
		case 27:
			return "Creature Frequency:2118 "
			+ "Agent X:37504 Y:35315 D:22 C:98 Status:268435456 Phase:85 "
			+ "Agent X:52256 Y:13988 D:28 Status:1946157056 Phase:90 "
			+ "Agent X:22581 Y:53224 D:16 C:101 Status:268435456 Phase:85 " 
			+ "Agent X:43401 Y:13792 D:28 Status:1946157056 Phase:87 "
			+ "Agent X:40534 Y:28380 D:24 C:97 Status:268435456 Phase:84 " 
			+ "Agent X:27545 Y:47144 D:18 C:100 Status:268435456 Phase:86 "
			+ "Agent X:19644 Y:59731 D:14 C:79 Status:268435456 Phase:85 Write_point "
			+ "Agent X:18516 Y:57917 D:14 C:102 Status:402653184 Phase:91 "
			+ "Agent X:47571 Y:23590 D:26 C:96 Status:268435456 Phase:88 "
			+ "Agent X:30412 Y:30861 D:22 C:98 Status:268435456 Phase:85 "
			+ "Agent X:31354 Y:49002 D:18 C:100 Status:268435456 Phase:86 "
			+ "Agent X:28126 Y:38416 D:20 C:99 Status:268435456 Phase:78 "
			+ "Agent X:27082 Y:56320 D:16 C:101 Status:268435456 Phase:88 "
			+ "Agent X:36163 Y:23767 D:24 C:97 Status:268435456 Phase:85 "
			+ "Agent X:40867 Y:19138 D:26 C:96 Status:268435456 Phase:87 "
			+ "Agent X:34512 Y:40792 D:20 C:99 Status:268435456 Phase:77 "
			+ "Agent X:22771 Y:60768 D:14 C:102 Status:402653184 Phase:88 "
			+ "Link One:4 Two:0 ULL:32 E:162 C:111 Status:1610612736 Phase:207 Amp:17 "
			+ "Link One:11 Two:10 ULL:40 E:162 C:0 "
			+ "Link One:11 Two:5 ULL:30 E:159 C:111 Status:1610612736 Phase:38 Amp:14 "
			+ "Link One:9 Two:15 ULL:40 E:160 C:0 Status:1073741824 "
			+ "Link One:4 Two:9 ULL:40 E:162 C:0 Phase:253 "
			+ "Link One:0 Two:11 ULL:42 E:160 C:0 Phase:252 "
			+ "Link One:9 Two:0 ULL:32 E:161 C:0 Phase:255 "
			+ "Link One:13 Two:0 ULL:42 E:162 C:0 Phase:253 Amp:1 "
			+ "Link One:10 Two:2 ULL:37 E:160 C:0 Phase:1 "
			+ "Link One:2 Two:7 ULL:20 E:160 C:111 Status:536870912 Phase:3 Amp:10 "
			+ "Link One:8 Two:4 ULL:33 E:160 C:111 Status:1610612736 Phase:228 Amp:16 "
			+ "Link One:1 Two:8 ULL:32 E:160 C:111 Status:1610612736 Phase:248 Amp:16 "
			+ "Link One:2 Two:12 ULL:22 E:162 C:0 Status:1073741824 Phase:1 "
			+ "Link One:14 Two:8 ULL:33 E:162 C:0 Amp:1 "
			+ "Link One:12 Two:16 ULL:21 E:160 C:111 Status:536870912 Phase:127 Amp:6 "
			+ "Link One:9 Two:11 ULL:29 E:159 C:111 Status:1610612736 Phase:60 Amp:15 "
			+ "Link One:7 Two:6 ULL:8 E:158 C:511 Status:1610612736 Amp:1 "
			+ "Link One:13 Two:4 ULL:30 E:159 C:0 Phase:1 Amp:29 "
			+ "Link One:12 Two:7 ULL:34 E:159 C:0 Phase:255 Amp:33 "
			+ "Link One:14 Two:13 ULL:31 E:160 C:111 Status:1610612736 Phase:103 Amp:18 "
			+ "Link One:3 Two:1 ULL:36 E:163 C:0 Status:1073741824 Phase:1 "
			+ "Link One:5 Two:10 ULL:22 E:161 C:0 "
			+ "Link One:7 Two:16 ULL:19 E:9 C:0 "
			+ "Link One:3 Two:14 ULL:30 E:160 C:111 Status:1610612736 Phase:121 Amp:17 "
			+ "Link One:5 Two:12 ULL:38 E:159 C:0 Status:1073741824 "
			+ "Link One:16 Two:2 ULL:30 E:159 C:0 Status:1073741824 "
			+ "Link One:10 Two:12 ULL:28 E:158 C:111 Status:536870912 Phase:147 Amp:11 "
			+ "Link One:8 Two:13 ULL:40 E:160 C:0 Status:1073741824 Phase:254 Amp:3 "
			+ "Link One:11 Two:15 ULL:28 E:161 C:0 Status:1073741824 Phase:1 "
			+ "Link One:3 Two:8 ULL:40 E:159 C:0 "
			+ "Link One:16 Two:6 ULL:8 E:158 C:511 Phase:2 Amp:7 "
			+ "Link One:14 Two:4 ULL:40 E:160 C:0 Phase:4 "
			+ "Link One:15 Two:10 ULL:27 E:160 C:111 Status:536870912 Phase:168 Amp:13 "
			+ "Link One:1 Two:14 ULL:38 E:160 C:0 Status:1073741824 Amp:2 "
			+ "Link One:5 Two:2 ULL:28 E:160 C:111 Status:1610612736 Phase:22 Amp:12 "
			+ "Link One:15 Two:5 ULL:40 E:160 C:0 Phase:2 Amp:39 "
			+ "Link One:13 Two:9 ULL:32 E:162 C:111 Status:1610612736 Phase:80 Amp:16 "
			+ "Link One:0 Two:15 ULL:30 E:161 C:111 Status:1610612736 Phase:188 Amp:14 ";

		case 28:
			return "Creature Key_Node:0 "
			+ "Agent X:170436 Y:135448 D:24 C:486 Status:268435456 Phase:85 "
			+ "Agent X:188178 Y:143450 D:18 C:483 Status:268435456 Phase:85 Write_point "
			+ "Agent X:181610 Y:148298 D:18 C:483 Status:268435456 Phase:85 "
			+ "Agent X:175870 Y:148319 D:22 C:485 Status:268435456 Phase:85 "
			+ "Agent X:187703 Y:148771 D:16 C:482 Status:268435456 Phase:85 "
			+ "Agent X:170937 Y:143699 D:24 C:486 Status:268435456 Phase:85 "
			+ "Agent X:178019 Y:150078 D:20 C:484 Status:268435456 Phase:79 "
			+ "Agent X:177238 Y:140971 D:22 C:485 Status:268435456 Phase:85 "
			+ "Agent X:201510 Y:141778 D:14 C:481 Status:402653184 Phase:88 "
			+ "Agent X:155269 Y:133202 D:28 Status:1946157056 Phase:86 "
			+ "Agent X:183048 Y:144135 D:20 C:484 Status:268435456 Phase:80 "
			+ "Agent X:194188 Y:142771 D:16 C:482 Status:268435456 Phase:85 "
			+ "Agent X:164233 Y:131584 D:26 C:487 Status:268435456 Phase:87 "
			+ "Agent X:159555 Y:125507 D:28 Status:1946157056 Phase:87 "
			+ "Agent X:163626 Y:139893 D:26 C:487 Status:268435456 Phase:88 "
			+ "Agent X:196728 Y:146405 D:14 C:481 Status:402653184 Phase:88 "
			+ "Link One:9 Two:14 ULL:32 E:160 C:111 Status:1610612736 Phase:248 Amp:16 "
			+ "Link One:0 Two:7 ULL:32 E:160 C:111 Status:1610612736 Phase:80 Amp:16 "
			+ "Link One:13 Two:12 ULL:32 E:160 C:111 Status:1610612736 Phase:120 Amp:16 "
			+ "Link One:12 Two:0 ULL:32 E:160 C:111 Status:1610612736 Phase:100 Amp:16 "
			+ "Link One:10 Two:1 ULL:32 E:160 C:111 Status:1610612736 Phase:40 Amp:14 "
			+ "Link One:14 Two:5 ULL:32 E:160 C:111 Status:1610612736 Phase:228 Amp:16 "
			+ "Link One:6 Two:2 ULL:32 E:160 C:111 Status:1610612736 Phase:168 Amp:14 "
			+ "Link One:2 Two:4 ULL:28 E:160 C:111 Status:1610612736 Phase:148 Amp:12 "
			+ "Link One:1 Two:11 ULL:28 E:160 C:111 Status:1610612736 Phase:20 Amp:12 "
			+ "Link One:13 Two:9 ULL:36 E:160 C:0 "
			+ "Link One:3 Two:6 ULL:32 E:160 C:111 Status:1610612736 Phase:188 Amp:16 "
			+ "Link One:4 Two:15 ULL:24 E:160 C:111 Status:1610612736 Phase:128 Amp:10 "
			+ "Link One:11 Two:8 ULL:24 E:160 C:111 Status:1610612736 Amp:10 "
			+ "Link One:4 Two:8 ULL:32 E:160 C:0 "
			+ "Link One:5 Two:3 ULL:32 E:160 C:111 Status:1610612736 Phase:208 Amp:16 "
			+ "Link One:8 Two:15 ULL:32 E:160 C:111 "
			+ "Link One:7 Two:10 ULL:32 E:160 C:111 Status:1610612736 Phase:60 Amp:16 "
			+ "Link One:9 Two:12 ULL:32 E:160 C:0 "
			+ "Link One:12 Two:14 ULL:32 E:160 C:0 "
			+ "Link One:14 Two:0 ULL:32 E:160 C:0 "
			+ "Link One:0 Two:5 ULL:32 E:160 C:0 "
			+ "Link One:5 Two:7 ULL:32 E:160 C:0 "
			+ "Link One:7 Two:3 ULL:32 E:160 C:0 "
			+ "Link One:3 Two:10 ULL:32 E:160 C:0 "
			+ "Link One:10 Two:6 ULL:32 E:160 C:0 "
			+ "Link One:6 Two:1 ULL:32 E:160 C:0 "
			+ "Link One:1 Two:2 ULL:32 E:160 C:0 "
			+ "Link One:2 Two:11 ULL:32 E:160 C:0 "
			+ "Link One:11 Two:4 ULL:32 E:160 C:0 ";

		case 29:
			return "Creature Frequency:2141 Key_Node:0 "
			+ "Agent X:36678 Y:26627 D:19 C:489 Status:402653184 Phase:89 "
			+ "Agent X:19706 Y:21926 D:19 C:499 Status:805306368 Phase:93 "
			+ "Agent X:36780 Y:13274 D:16 C:489 Status:268435456 Phase:87 "
			+ "Agent X:26602 Y:27782 D:19 C:489 Status:268435456 Phase:80 "
			+ "Agent X:32517 Y:16285 D:19 C:489 Status:268435456 Phase:87 "
			+ "Agent X:22453 Y:18151 D:16 C:489 Status:268435456 Phase:81 "
			+ "Agent X:33776 Y:32115 D:16 C:489 Status:268435456 Phase:85 "
			+ "Agent X:31307 Y:25074 D:16 C:489 Status:268435456 Phase:91 "
			+ "Link One:4 Two:3 ULL:44 E:162 C:0 Status:1073741824 Amp:22 "
			+ "Link One:0 Two:3 ULL:37 E:162 C:511 Status:536870912 Phase:255 Amp:23 "
			+ "Link One:2 Two:4 ULL:15 E:160 C:511 Status:536870912 Phase:2 Amp:4 "
			+ "Link One:0 Two:1 ULL:56 E:156 C:0 Status:1073741824 Phase:254 Amp:23 "
			+ "Link One:1 Two:4 ULL:34 E:160 C:511 Status:1610612736 Amp:20 "
			+ "Link One:5 Two:1 ULL:15 E:160 C:511 Status:536870912 Phase:255 "
			+ "Link One:3 Two:1 ULL:37 E:162 C:511 Status:536870912 Phase:1 Amp:22 "
			+ "Link One:4 Two:0 ULL:37 E:162 C:511 Status:536870912 Phase:254 Amp:22 "
			+ "Link One:0 Two:6 ULL:18 E:159 C:511 Status:536870912 "
			+ "Link One:7 Two:3 ULL:15 E:163 C:511 ";
			
		case 30:
			return 
			"Creature Frequency:3102 Key_Node:0 "
			+ "Agent X:165538 Y:130111 D:22 C:500 Status:402653184 Phase:92 "
			+ "Agent X:158095 Y:128463 D:16 C:489 Status:402653184 Phase:82 "
			+ "Agent X:177386 Y:147094 D:22 C:463 Status:805306368 Phase:85 "
			+ "Agent X:154310 Y:150718 D:22 C:463 Status:805306368 Phase:85 "
			+ "Link One:2 Two:0 ULL:96 E:158 C:511 Status:1610612736 Phase:253 Amp:49 "
			+ "Link One:0 Two:3 ULL:98 E:165 C:511 Status:1610612736 Phase:99 Amp:50 "
			+ "Link One:0 Two:1 ULL:15 E:160 C:511 Status:536870912 Phase:8 Amp:7 "
			+ "Link One:2 Two:3 ULL:94 E:161 C:511 Status:1610612736 Phase:104 Amp:40 ";
			
		// Only case 31 ends with an End token. setupLevel parses it three times in extended mode.
		case 31:
			return "Creature Key_Node:0 Egg Egg_attached "
			+ "Agent X:46848 Y:30645 D:47 C:444 Status:536870912 Write_point "
			+ "Agent X:35803 Y:40935 D:47 C:444 "
			+ "Agent X:35616 Y:6158 D:47 C:444 "
			+ "Agent X:8510 Y:15937 D:47 C:444 "
			+ "Link One:0 Two:1 ULL:110 E:200 C:255 "
			+ "Link One:0 Two:2 ULL:100 E:300 C:255 "
			+ "Link One:0 Two:3 ULL:100 E:300 C:255 "
			+ "Link One:2 Two:3 ULL:100 E:300 C:255 "
			+ "Link One:3 Two:1 ULL:100 E:300 C:255 "
			+ "Link One:1 Two:2 ULL:100 E:300 C:255 "
			+ "End ";
			
		case 32:
			return "Creature Key_Node:0 Egg Egg_attached "
							+ "Agent X:46848 Y:30645 D:47 C:342 Status:536870912 Write_point "
							+ "Agent X:35803 Y:40935 D:47 C:342 "
							+ "Agent X:35616 Y:6158 D:47 C:342 "
							+ "Agent X:8510 Y:15937 D:47 C:342 "
							+ "Agent X:46848 Y:30645 D:47 C:342 "
							+ "Agent X:35803 Y:40935 D:47 C:342 "
							+ "Link One:0 Two:1 ULL:100 E:200 C:255 "
							+ "Link One:1 Two:3 ULL:100 E:200 C:255 "
							+ "Link One:3 Two:2 ULL:100 E:200 C:255 "
							+ "Link One:0 Two:2 ULL:100 E:200 C:255 "
							+ "Link One:4 Two:5 ULL:100 E:200 C:255 "
							+ "Link One:5 Two:3 ULL:100 E:200 C:255 "
							+ "Link One:4 Two:2 ULL:100 E:200 C:255 "
							+ "Link One:0 Two:4 ULL:100 E:200 C:255 "
							+ "Link One:1 Two:5 ULL:100 E:200 C:255 "
							+ "Link One:0 Two:3 ULL:141 E:100 C:0 "
							+ "Link One:1 Two:2 ULL:141 E:100 C:0 "
							+ "Link One:4 Two:3 ULL:141 E:100 C:0 "
							+ "Link One:5 Two:2 ULL:141 E:100 C:0 "
							+ "Link One:0 Two:5 ULL:141 E:100 C:0 "
							+ "Link One:1 Two:4 ULL:141 E:100 C:0 ";

		case 33:
			return "Creature Key_Node:0 Egg Egg_attached "
							+ " "
							+ "Agent X:46848 Y:30645 D:47 C:456 Status:536870912 Write_point "
							+ "Agent X:35803 Y:40935 D:47 C:456 "
							+ "Agent X:35616 Y:6158 D:47 C:456 "
							+ "Agent X:8510 Y:15937 D:47 C:456 "
							+ "Agent X:46848 Y:30645 D:47 C:79 "
							+ "Agent X:35803 Y:40935 D:47 C:79 "
							+ "Agent X:35616 Y:6158 D:47 C:79 "
							+ "Agent X:8510 Y:15937 D:47 C:79 "
							+ "Link One:0 Two:1 ULL:100 E:200 C:255 "
							+ "Link One:1 Two:3 ULL:100 E:200 C:255 "
							+ "Link One:3 Two:2 ULL:100 E:200 C:255 "
							+ "Link One:0 Two:2 ULL:100 E:200 C:255 "
							+ "Link One:4 Two:5 ULL:100 E:200 C:255 "
							+ "Link One:5 Two:7 ULL:100 E:200 C:255 "
							+ "Link One:7 Two:6 ULL:100 E:200 C:255 "
							+ "Link One:4 Two:6 ULL:100 E:200 C:255 "
							+ "Link One:0 Two:4 ULL:100 E:200 C:255 "
							+ "Link One:1 Two:5 ULL:100 E:200 C:255 "
							+ "Link One:2 Two:6 ULL:100 E:200 C:255 "
							+ "Link One:3 Two:7 ULL:100 E:200 C:255 "
							+ "Link One:0 Two:3 ULL:141 E:100 C:0 "
							+ "Link One:1 Two:2 ULL:141 E:100 C:0 "
							+ "Link One:4 Two:7 ULL:141 E:100 C:0 "
							+ "Link One:5 Two:6 ULL:141 E:100 C:0 "
							+ "Link One:0 Two:6 ULL:141 E:100 C:0 "
							+ "Link One:2 Two:4 ULL:141 E:100 C:0 "
							+ "Link One:2 Two:7 ULL:141 E:100 C:0 "
							+ "Link One:3 Two:6 ULL:141 E:100 C:0 "
							+ "Link One:3 Two:5 ULL:141 E:100 C:0 "
							+ "Link One:1 Two:7 ULL:141 E:100 C:0 "
							+ "Link One:0 Two:5 ULL:141 E:100 C:0 "
							+ "Link One:1 Two:4 ULL:141 E:100 C:0 "
							+ "Link One:0 Two:7 ULL:173 E:80 C:0 "
							+ "Link One:1 Two:6 ULL:173 E:80 C:0 "
							+ "Link One:2 Two:5 ULL:173 E:80 C:0 "
							+ "Link One:3 Two:4 ULL:173 E:80 C:0 ";

		}
		// Numbers outside 0..33 reach this line and get a one-space string, so the method never
		// returns null.
		return " ";
	}

	/**
	 * Adds another copy of the current level's creature at the origin. The last argument is 128
	 * plus rng.nextInt(128).
	 */
	public final void addLevelCreature()
	{
		// Uses Shoals.level directly, so at level 17 this adds the case-17 creature rather than
		// the four-level mix that setupLevel builds.
		Renderer.parseString(getLevelData(Shoals.level), Shoals.world, 0, 0, 128 + rng.nextInt(128));
	}
	
	/**
	 * Picks a power-of-two cell size no smaller than one entity's reach and builds a fresh grid.
	 * It then marks every particle and extra as outside any cell, so the next updateGridCells
	 * files them all again.
	 */
	public final void rebuildGrid()
	{
		// Reach is radius plus pad plus 4 whole units, converted to fixed point.
		gridSize = (entityRadius + entityPad + 4) << fixedShift;
		// Finds the smallest shift, starting at 12, whose power of two is not below gridSize. For
		// 20992 the loop tests 12, 13 and 14 and stops at 15. The result is left in the shared
		// index for the constructor call.
		for (index = 12; gridSize > 1 << index; index++)
			;
		// The new Grid object is not stored. This class only reads Grid's static members: cells,
		// rows, columns and shift.
		new Grid(index);
		// This must follow the new grid, since cell coordinates from the old layout would be wrong
		// for the new one.
		resetCellIndices();
	}
	
	/**
	 * Sets cellX and cellY to -1 on every live particle and extra. updateGridCells clamps computed
	 * cells to zero or more, so -1 never matches and every body is re-filed on the next pass.
	 */
	public final void resetCellIndices()
	{
		for (index = 0; index < entityCount; index++)
		{
			pool[index].cellX = -1;
			pool[index].cellY = -1;
		}
		for (index = 0; index < extraCount; index++)
		{
			extras[index].cellX = -1;
			extras[index].cellY = -1;
		}
	}
	
	/**
	 * Does work only in tracking mode. It finds particles beyond the scroll box, sets camDeltaX
	 * and camDeltaY to a quarter of any overshoot past the outer bounds, and respawns a particle
	 * left behind on the opposite side. Outside tracking mode camDeltaX and camDeltaY keep
	 * whatever values they last had.
	 */
	public final void updateCameraBounds()
	{
		if (Shoals.trackingMode)
		{
			// The extremes start at the scroll box, so a particle counts as rightmost only if it
			// lies past scrollRight, and so on. If none does, that reference stays null.
			int minX = CameraBounds.scrollLeft;
			int minY = CameraBounds.scrollTop;
			int maxX = CameraBounds.scrollRight;
			int maxY = CameraBounds.scrollBottom;
			leftmost = null;
			rightmost = null;
			topmost = null;
			bottommost = null;
			// Walks the pool from the last index down. The tests are strict, so on equal extremes
			// the first particle met, the highest index, is kept.
			for (index = entityCount; --index >= 0;)
			{
				Particle candidate = pool[index];
				// Particles with bit 20 set and those whose cell field is null take no part in the
				// camera extremes.
				if ((candidate.flags & (1 << 20)) != 0 || candidate.cell == null)
					continue;
				int x = candidate.posX;
				int y = candidate.posY;
				// Because of the else-if, a particle found past maxX is not also tested against
				// minX in the same pass. The vertical pair works the same way.
				if (x > maxX)
				{
					maxX = x;
					rightmost = candidate;
				}
				else if (x < minX)
				{
					minX = x;
					leftmost = candidate;
				}
				if (y > maxY)
				{
					maxY = y;
					bottommost = candidate;
				}
				else if (y < minY)
				{
					minY = y;
					topmost = candidate;
				}
			}
			// The deltas reset on every tracking frame, and only the corrections below may set
			// them again.
			camDeltaX = 0;
			camDeltaY = 0;
			// updateCameraCenter takes extras[0] when extraCount is above zero and the bounds
			// centre otherwise. setupLevel leaves tracking mode with no extras.
			updateCameraCenter();
			
			// camera beyond a scroll bound: correct towards the limit and respawn the entity left behind
			if (cameraX > CameraBounds.scrollRight)
			{
				// The shift is a quarter of the overshoot: maxX 400 past right gives (-400) >> 2 =
				// -100. The arithmetic shift rounds down, so an overshoot of 401 gives -101.
				if (maxX > CameraBounds.right)
					camDeltaX = (CameraBounds.right - maxX) >> 2;
				// The respawn happens only when leftmost exists and still lies left of
				// CameraBounds.left.
				if (leftmost != null && leftmost.posX < CameraBounds.left)
					leftmost.respawn();
			}
			// The vertical case mirrors the horizontal one: the overshoot past bottom sets
			// camDeltaY, and the topmost particle is respawned if it lies above CameraBounds.top.
			if (cameraY > CameraBounds.scrollBottom)
			{
				if (maxY > CameraBounds.bottom)
					camDeltaY = (CameraBounds.bottom - maxY) >> 2;
				if (topmost != null && topmost.posY < CameraBounds.top)
					topmost.respawn();
			}
			
			// The left and top checks run after the right and bottom ones. If both sides of an
			// axis apply, the later assignment to camDeltaX or camDeltaY wins.
			if (cameraX < CameraBounds.scrollLeft)
			{
				if (minX < CameraBounds.left)
					camDeltaX = (CameraBounds.left - minX) >> 2;
				if (rightmost != null && rightmost.posX > CameraBounds.right)
					rightmost.respawn();
			}
			if (cameraY < CameraBounds.scrollTop)
			{
				if (minY < CameraBounds.top)
					camDeltaY = (CameraBounds.top - minY) >> 2;
				if (bottommost != null && bottommost.posY > CameraBounds.bottom)
					bottommost.respawn();
			}
		}
	}
	
	/**
	 * Sets the camera centre each time it is called. applyPhysicsStep calls it before computing
	 * entity directions, and updateCameraBounds calls it before its tests.
	 */
	public final void updateCameraCenter()
	{
		if (extraCount > 0)
		{
			cameraX = extras[0].posX;
			cameraY = extras[0].posY;
		}
		else
		{
			cameraX = CameraBounds.centerX;
			cameraY = CameraBounds.centerY;
		}
	}
	
	/**
	 * Runs one frame with every erase before any draw. Sticks are updated, sound is started and
	 * mixed, extras and then entities are erased and updated, and a physics step runs. Then
	 * sticks, extras and entities are drawn, and collisions are resolved last. Audio's calls come
	 * before applyPhysicsStep clears contacts, so whatever Audio reads from them comes from the
	 * previous frame's collisions.
	 */
	public final void updateAndRender()
	{
		updateCameraBounds();
		if (Shoals.sticksEnabled)
		{
			// Stick.world must point at this world before the physics calls that follow.
			Stick.world = this;
			physics.prepare();
			physics.updateSticks();
		}
		
		// audioEnabled is an int flag, and any value above zero counts as on. Both conditions are
		// tested again before Audio.finishFrame, so the start and finish calls stay paired while
		// the flags hold.
		if (Shoals.soundEnabled && audioEnabled > 0)
		{
			Audio.startFrame();
			Audio.mix();
		}
		if (extraCount > 0)
		{
			preRenderExtras();
			// While paused, bodies are still erased here and drawn below, so the picture stays;
			// only the updates are skipped.
			if (!Shoals.paused)
				updateExtras();
		}
		if (entityCount > 0)
		{
			preRenderEntities();
			if (!Shoals.paused)
				updateEntities();
		}
		
		if (Shoals.soundEnabled && audioEnabled > 0)
			Audio.finishFrame();
		
		// In this driver the physics step runs whether or not the game is paused.
		applyPhysicsStep();
		if (Shoals.sticksEnabled)
			physics.drawSticks();
		if (extraCount > 0)
			postRenderExtras();
		if (entityCount > 0)
			postRenderEntities();

		// Collisions come after drawing, so their velocity changes act on the next frame's
		// updates.
		if (Shoals.collisionsEnabled && !Shoals.paused)
			resolveGridCollisions();
	}
	
	/**
	 * Alternative frame driver. With extraPasses above zero it erases entities once, runs
	 * extraPasses + 1 passes of update, physics and collisions, draws the entities, and then
	 * treats extras the same way. Otherwise each entity is erased, updated and drawn in turn.
	 * Sticks step at the end either way.
	 */
	public final void runFrame()
	{
		// Particle.world is set before anything else so particle calls in both branches resolve
		// against this world.
		Particle.world = this;
		
		updateCameraBounds();
		if (Shoals.extraPasses != 0)
		{
			if (entityCount > 0)
				preRenderEntities();
			// pass runs from 0 to extraPasses inclusive, so extraPasses 2 gives three passes.
			for (int pass = 0; pass <= Shoals.extraPasses; pass++)
			{
				if (!Shoals.paused)
				{
					if (entityCount > 0)
						updateEntities();
					if (Shoals.soundEnabled && audioEnabled > 0)
						Audio.tick();
					// Each pass clears contacts in applyPhysicsStep before its collisions run, so
					// only the last pass's contacts remain afterwards.
					applyPhysicsStep();
					if (Shoals.collisionsEnabled)
						resolveGridCollisions();
				}
			}

			if (entityCount > 0)
				postRenderEntities();
			if (extraCount > 0)
				preRenderExtras();
			// Extras get their own set of passes after the entities have been drawn.
			// resolveGridCollisions covers both sets on every pass, so entities are still pushed
			// by the moving extras.
			for (int pass = 0; pass <= Shoals.extraPasses; pass++)
			{
				if (!Shoals.paused)
				{
					if (extraCount > 0)
					{
						updateExtras();
					}
					if (Shoals.collisionsEnabled)
						resolveGridCollisions();
				}
			}
			if (extraCount > 0)
				postRenderExtras();
		}
		else
		{
			// The single-pass path handles each entity in turn, from the last index down: erase,
			// update, then draw.
			if (entityCount > 0)
			{
				// Render modes 1 and 3 call Canvas.resetColor before each entity. The mode-5 branch
				// and the default branch run the same erase, update and draw sequence.
				if (Shoals.renderMode != 1 && Shoals.renderMode != 3)
				{
					if (Shoals.renderMode == 5)
					{
						for (loopIndex = entityCount; --loopIndex >= 0;)
						{
							pool[loopIndex].erase();
							if (!Shoals.paused)
								pool[loopIndex].update();
							pool[loopIndex].draw();
						}
					}
					else
					{
						for (loopIndex = entityCount; --loopIndex >= 0;)
						{
							pool[loopIndex].erase();
							if (!Shoals.paused)
								pool[loopIndex].update();
							pool[loopIndex].draw();
						}
					}
				}
				else
					for (loopIndex = entityCount; --loopIndex >= 0;)
					{
						// In modes 1 and 3 the colour is reset before every erase.
						Canvas.resetColor();
						pool[loopIndex].erase();
						if (!Shoals.paused)
							pool[loopIndex].update();
						pool[loopIndex].draw();
					}
			}
			if (extraCount > 0)
			{
				for (loopIndex = extraCount; --loopIndex >= 0;)
				{
					// Extras always reset the colour before erasing, whatever the render mode.
					Canvas.resetColor();
					extras[loopIndex].erase();
					if (!Shoals.paused)
						extras[loopIndex].update();
					extras[loopIndex].draw();
				}
			}
			if (Shoals.soundEnabled && audioEnabled > 0)
				Audio.tick();
			// In this driver physics and collisions are skipped while paused, unlike
			// updateAndRender.
			if (!Shoals.paused)
			{
				applyPhysicsStep();
				if (Shoals.collisionsEnabled)
					resolveGridCollisions();
			}
		}
		// Sticks step even when paused, with Stick.world set first.
		if (Shoals.sticksEnabled)
		{
			Stick.world = this;
			physics.step();
		}
	}
	
	/**
	 * Tests every unordered pair across the pool and the extras once, using the combined index
	 * space that selectCurrentEntity and selectOtherEntity decode. With 600 entities and one extra
	 * that is 601 * 600 / 2 = 180300 pair tests.
	 */
	public final void collideAllPairs()
	{
		// The outer loop stops one short, so the inner loop always has a partner. With zero or one
		// body nothing runs.
		for (index = 0; index < entityCount + extraCount - 1; index++)
		{
			selectCurrentEntity();
			for (subIndex = index + 1; subIndex < entityCount + extraCount; subIndex++)
			{
				selectOtherEntity();
				resolvePairCollision();
			}
		}
	}
	
	/**
	 * On the grid path, cells are refreshed first. Then, for each body, it scans the members after
	 * it in its own cell, the three cells of the column to the left and the cell above. The other
	 * four directions are covered when the neighbour is the current body, so each pair in touching
	 * cells is visited once.
	 */
	public final void resolveGridCollisions()
	{
		if (Shoals.bruteForce)
		{
			collideAllPairs();
			return;
		}
		// Cells must be current before the scan; after rebuildGrid every body sits at -1 until
		// this call.
		updateGridCells();
		// grid-based collision detection
		for (index = 0; index < entityCount + extraCount; index++)
		{
			// locate cell
			selectCurrentEntity();
			// cellX and cellY are shared statics. Nothing called inside this loop may change them,
			// or later neighbour lookups would use the wrong cell.
			cellX = current.cellX;
			cellY = current.cellY;
			currentCell = Grid.cells[cellX][cellY];
			// same cell
			tmpA = currentCell.indexOf(current) + 1;
			// tmpA is the body's slot plus one, so each same-cell pair is handled only from its
			// earlier member.
			for (subIndex = tmpA; subIndex < currentCell.count; subIndex++)
			{
				other = currentCell.members[subIndex];
				resolvePairCollision();
			}
			// 3 cells to the left
			if (cellX > 0)
			{
				currentCell = Grid.cells[cellX - 1][cellY];
				for (subIndex = 0; subIndex < currentCell.count; subIndex++)
				{
					other = currentCell.members[subIndex];
					resolvePairCollision();
				}
				if (cellY > 0)
				{
					currentCell = Grid.cells[cellX - 1][cellY - 1];
					for (subIndex = 0; subIndex < currentCell.count; subIndex++)
					{
						other = currentCell.members[subIndex];
						resolvePairCollision();
					}
				}
				// Row limits come from Grid.rows. No right-hand column is scanned, because those
				// pairs are reached from the right-hand cell.
				if (cellY < Grid.rows - 1)
				{
					currentCell = Grid.cells[cellX - 1][cellY + 1];
					for (subIndex = 0; subIndex < currentCell.count; subIndex++)
					{
						other = currentCell.members[subIndex];
						resolvePairCollision();
					}
				}
			}
			// cell above
			if (cellY > 0)
			{
				// Only the cell above is scanned; the cell below is reached when the body below is
				// current.
				currentCell = Grid.cells[cellX][cellY - 1];
				for (subIndex = 0; subIndex < currentCell.count; subIndex++)
				{
					other = currentCell.members[subIndex];
					resolvePairCollision();
				}
			}
		}
	}

	/**
	 * Decodes the shared index into the combined space: 0 to entityCount - 1 is the pool and the
	 * rest are extras. With 600 entities, index 600 is extras[0].
	 */
	public final void selectCurrentEntity()
	{
		if (index < entityCount)
			current = pool[index];
		else
			current = extras[index - entityCount];
	}
	
	/**
	 * Same mapping for subIndex, written to other, so a pair loop can use index and subIndex
	 * independently.
	 */
	public final void selectOtherEntity()
	{
		if (subIndex < entityCount)
			other = pool[subIndex];
		else
			other = extras[subIndex - entityCount];
	}
	
	/**
	 * Recomputes each body's cell from its position and moves it only when the cell has changed.
	 * An unchanged body costs two shifts and a compare.
	 */
	public final void updateGridCells()
	{
		for (index = 0; index < entityCount + extraCount; index++)
		{
			selectCurrentEntity();
			// >>> is an unsigned shift. A position of 40000 with shift 14 gives cell 2.
			cellX = current.posX >>> Grid.shift;
			cellY = current.posY >>> Grid.shift;
			if (cellX < 0)
				cellX = 0;
			if (cellY < 0)
				cellY = 0;
			if (current.cellX != cellX || current.cellY != cellY)
			{
				// move particle to its new cell
				Grid.insert(cellX, cellY, current);
				// Removal uses the old cell stored on the body, so it has to come before cellX and
				// cellY are overwritten below.
				Grid.remove(current.cellX, current.cellY, current);

				current.cellX = cellX;
				current.cellY = cellY;
			}
		}
	}
	
	/**
	 * Clears the contacts recorded last step, then applies thrust and gravity to entities and the
	 * centring pull to extras. Collisions run after this, so they can record new contacts.
	 */
	public final void applyPhysicsStep()
	{
		// These are Shoals.world's contacts, which are this instance's own field when this world
		// is Shoals.world.
		Shoals.world.contacts.clear();
		// The camera centre is refreshed first because the direction codes below are taken
		// relative to it.
		updateCameraCenter();

		if (entityCount > 0)
		{
			for (index = 0; index < entityCount; index++)
			{
				current = pool[index];
				if (!Shoals.simpleMode)
				{
					// Outside simple mode, each entity gets a random heading within the sector
					// that matches its offset from the camera. Particle.zeroByte is added as the
					// base. The entity then applies the thrust.
					current.prevAngle = (byte) (computeDirectionCode(current.posX - cameraX,
							current.posY - cameraY) + Particle.zeroByte);
					current.applyThrust(thrust);
				}
				// Gravity is added in both modes, even though both presets set it to zero.
				current.velY += gravity;
			}
		}
		// Simple mode and a world without extras stop here, after the entity forces.
		if (Shoals.simpleMode || extraCount <= 0)
			return;
		for (subIndex = 0; subIndex < extraCount; subIndex++)
		{
			// The pull toward the bounds centre works per axis. With extraForce 50, an extra left
			// of centerX gains 50 in velX each step; one exactly on the centre line gets nothing
			// on that axis.
			if (extras[subIndex].posX < CameraBounds.centerX)
				extras[subIndex].velX += extraForce;
			else if (extras[subIndex].posX > CameraBounds.centerX)
				extras[subIndex].velX -= extraForce;

			if (extras[subIndex].posY < CameraBounds.centerY)
				extras[subIndex].velY += extraForce;
			else if (extras[subIndex].posY > CameraBounds.centerY)
				extras[subIndex].velY -= extraForce;
			// Extras also receive gravity after the centring pull.
			extras[subIndex].velY += gravity;
		}
	}
	
	/**
	 * Returns a random code in one of eight sectors, chosen from the signs and relative sizes of
	 * dx and dy. The bases are 0, 16, 32 and so on up to 112. The low four random bits plus the
	 * top bit add 0 to 16, so a code can reach the first step of the next sector. Example: dx = -5
	 * and dy = -10 is the both-negative case with dx not below dy, giving base 16 and a result
	 * from 16 to 32.
	 */
	public final byte computeDirectionCode(int dx, int dy)
	{
		// One random draw supplies both the low bits and the sign bit used in every branch.
		tmpA = rng.nextInt();
		// one of eight sectors of 16 steps, with a random offset inside the sector
		if (dx < 0 && dy < 0)
		{
			// With both offsets negative, dx < dy means the horizontal offset is the larger in
			// size.
			if (dx < dy)
				return (byte) ((tmpA & 0x0f) + (tmpA >>> 31));
			else
				return (byte) ((tmpA & 0x0f) + (tmpA >>> 31) + 16);
		}
		else if (dx < 0 && dy >= 0)
		{
			// Only the base-112 branch is masked with Particle.tableMask, and it is the one branch
			// whose sum can reach 128. + binds tighter than &, so the mask applies to the whole
			// sum.
			if (-dx < dy)
				return (byte) ((tmpA & 0x0f) + (tmpA >>> 31) + 96);
			else
				return (byte) ((tmpA & 0x0f) + (tmpA >>> 31) + 112 & Particle.tableMask);
		}
		else if (dx >= 0 && dy < 0)
		{
			// With dx >= 0 and dy < 0, comparing dx with -dy picks between bases 32 and 48.
			if (dx < -dy)
				return (byte) ((tmpA & 0x0f) + (tmpA >>> 31) + 32);
			else
				return (byte) ((tmpA & 0x0f) + (tmpA >>> 31) + 48);
		}
		else
		{
			// dx >= 0 and dy >= 0 land here, including a zero offset, which takes base 80 because
			// dx > dy is false.
			if (dx > dy)
				return (byte) ((tmpA & 0x0f) + (tmpA >>> 31) + 64);
			else
				return (byte) ((tmpA & 0x0f) + (tmpA >>> 31) + 80);
		}
	}
	
	/**
	 * Pushes current and other apart when their spheres overlap. Cheap per-axis rejections run
	 * first, and the square root is only taken for real overlaps. Positions are fixed point;
	 * radii are whole units.
	 */
	public final void resolvePairCollision()
	{
		combinedRadius = current.radius + other.radius;
		// Combined radius in fixed point. For example, radii 10 and 14 give 24 << 8 = 6144.
		collisionDist = combinedRadius << fixedShift;
		int dx = current.posX - other.posX;

		int absX = dx < 0 ? -dx : dx;
		// Each per-axis rejection is exact: if the gap on any one axis is at least the combined
		// radius, the spheres cannot overlap.
		if (absX >= collisionDist)
			return;

		int dy = current.posY - other.posY;
		int absY = dy < 0 ? -dy : dy;
		if (absY >= collisionDist)
			return;

		// The depth axis is tested the same way, so bodies far apart in z never collide even when
		// they overlap on screen.
		int dz = current.posZ - other.posZ;
		int absDz = dz < 0 ? -dz : dz;
		if (absDz >= collisionDist)
			return;

		// Outside extended mode a cheaper diagonal cut runs before the distance. With
		// collisionDist 6144 and absX 5120, the pair is dropped once absY reaches 6144 + 3072 -
		// 5120 = 4096.
		if (!Shoals.extendedMode)
			if (collisionDist + (collisionDist >> 1) - absX <= absY)
				return;

		// The comparison uses whole units. Gaps of 5120, 0 and 0 give ax 20 and distSq 400, which
		// is below 24 * 24 = 576 for radii summing to 24.
		int ax = absX >> fixedShift;
		int ay = absY >> fixedShift;
		int az = absDz >> fixedShift;

		distSq = (ax * ax + ay * ay + az * az);
		radiusSq = combinedRadius * combinedRadius;
		if (distSq < radiusSq)
		{
			// sameOwner needs a shared, non-null cell field, so two bodies without an owner are
			// never treated as the same owner.
			sameOwner = (current.cell == other.cell && current.cell != null);
			// From here on distSq holds the distance rather than its square; the + 1 keeps the
			// argument above zero.
			distSq = MathUtil.sqrt(1 + distSq);

			// The normal keeps 8 fractional bits: dx 5120 over a distance of 20 gives nx 256, one
			// whole unit in fixed point. It points from other toward current.
			int nx = dx / distSq;
			int ny = dy / distSq;
			int nz = dz / distSq;

			// resolve collision by impulses
			// collision impulse, reflected along the line between the 2 spheres
			impulse = -(((current.velX - other.velX) * nx
					+ (current.velY - other.velY) * ny + (current.velZ - other.velZ) * nz) >> fixedShift);

			// return if particles are parting
			if (impulse <= 0)
				return;

			// When ownerCollisionsOnly is set, pairs from different owners are left overlapping.
			// This check comes after the parting test, so it only drops closing pairs.
			if (!sameOwner && Shoals.ownerCollisionsOnly)
				return;
			// The floor grows with penetration. For radii summing to 24 at distance 20, same-owner
			// pairs get 4 << 6 = 256.
			if (sameOwner)
				impulseLimit = (combinedRadius - distSq) << 6; // reduced spring for the same owner
			else
			{
				// Other pairs at the same depth get 4 << 8 = 1024 plus bias, so 2944 with either
				// preset.
				impulseLimit = ((combinedRadius - distSq) << 8) + bias;
				
				// record the contact when one side carries flag 1 << 21
				if ((current.flags & (1 << 21)) != 0 && (other.flags & (1 << 23)) == 0)
				{
					// current has bit 21 and other lacks bit 23: the contact is recorded only if
					// other's low byte is zero, and then the mirrored branch below is not tried.
					if ((other.flags & 0xff) == 0)
						contacts.record(other, current);
				}
				else if ((other.flags & (1 << 21)) != 0 && (current.flags & (1<<23)) == 0 && (current.flags & 0xff) == 0)
				{
					contacts.record(current, other);
				}
			}
			// Capped at maxImpulse, which is 1 << 24.
			if (impulseLimit > maxImpulse)
				impulseLimit = maxImpulse;

			// The applied impulse is never below the floor, so every closing, overlapping pair
			// gets at least this push.
			if (impulse < impulseLimit)
				impulse = impulseLimit;

			// split impulse by growth rate difference, add to velocity
			int sx0 = nx * impulse;
			int sy0 = ny * impulse;
			int sz0 = nz * impulse;
			
			// shift splits twice the impulse between the bodies by their growRate difference. At 0
			// each gets sx0. At 1, other gets sx0 >> 1 and current gets 2 * sx0 minus that, one
			// and a half times sx0. At -1 the shares swap. With nx 256 and impulse 2944, sx0 is
			// 753664, and >> 9 moves each velocity by 1472 at shift 0.
			shift = current.growRate - other.growRate;
			if (shift < 0)
			{
				int sx1 = sx0 >> -shift;
				int sy1 = sy0 >> -shift;
				int sz1 = sz0 >> -shift;
				// current is pushed along the normal and other against it, which separates them
				// because the normal points from other to current.
				current.velX += sx1 >> 9;
				current.velY += sy1 >> 9;
				current.velZ += sz1 >> 9;
				other.velX -= (sx0 << 1) - sx1 >> 9;
				other.velY -= (sy0 << 1) - sy1 >> 9;
				other.velZ -= (sz0 << 1) - sz1 >> 9;
			}
			else
			{
				int sx1 = sx0 >> shift;
				int sy1 = sy0 >> shift;
				int sz1 = sz0 >> shift;
				current.velX += (sx0 << 1) - sx1 >> 9;
				current.velY += (sy0 << 1) - sy1 >> 9;
				current.velZ += (sz0 << 1) - sz1 >> 9;
				other.velX -= sx1 >> 9;
				other.velY -= sy1 >> 9;
				other.velZ -= sz1 >> 9;
			}
		}
	} 

	/**
	 * Linear pick over every particle and extra. Each particle is projected by its depth and the
	 * point is tested against its scaled radius. The first match in index order wins.
	 */
	public final Particle findEntityNear(int px, int py)
	{
		// The pool is searched first, then the extras, through the shared index. A null return
		// means no body covers the point.
		for (index = 0; index < entityCount + extraCount; index++)
		{
			selectCurrentEntity();
			// The screen radius is the fixed-point radius scaled by depth. It is used for the
			// square pre-test before the circular test below.
			combinedRadius = Bounds.scale(current.radius << fixedShift, current.posZ);
			// The projected centre minus the query point gives the screen offset. The x test comes
			// first, so projectY runs only for candidates that pass it.
			tmpA = Bounds.projectX(current.posX, current.posZ) - px;
			absDx = tmpA < 0 ? -tmpA : tmpA;
			if (absDx < combinedRadius)
			{
				tmpB = Bounds.projectY(current.posY, current.posZ) - py;
				absDy = tmpB < 0 ? -tmpB : tmpB;
				if (absDy < combinedRadius)
				{
					int ax = absDx >> fixedShift;
					int ay = absDy >> fixedShift;
					distSq = ax * ax + ay * ay;
					// The circular test compares the projected offset in whole units against the
					// unscaled radius squared.
					radiusSq = current.radius * current.radius;
					// Returns on the first hit, leaving current set to it as well.
					if (distSq < radiusSq)
						return current;
				}
			}
		}
		return null;
	}

	/**
	 * Grid version of findEntityNear. It maps the point to a cell, clamps it into the grid and
	 * searches that cell and its eight neighbours in a fixed order, returning the first hit. In
	 * brute-force mode it uses the linear search instead. The cell comes from the point's raw
	 * coordinates, while hits are tested on projected positions.
	 */
	public final Particle findEntityAt(int px, int py) {
		if (Shoals.bruteForce) {
			return findEntityNear(px, py);
		}
		// This uses the arithmetic >>, with clamps on both sides, so a point off the grid searches
		// the nearest edge cell.
		cellX = px >> Grid.shift;
		cellY = py >> Grid.shift;
		if (cellX < 0)
			cellX = 0;
		if (cellX >= Grid.columns)
			cellX = Grid.columns - 1;
		if (cellY < 0)
			cellY = 0;
		if (cellY >= Grid.rows)
			cellY = Grid.rows - 1;
		currentCell = Grid.cells[cellX][cellY];
		
		// The search order is the body's own cell, then the left column, the right column, the
		// cell above and the cell below. A body is found only through the cell it is filed in.
		if ((current = findEntityInCell(px, py)) != null)
			return current;
		// 3 cells to the left
		if (cellX > 0) {
			currentCell = Grid.cells[cellX - 1][cellY];
			if ((current = findEntityInCell(px, py)) != null)
				return current;
			if (cellY > 0) {
				currentCell = Grid.cells[cellX - 1][cellY - 1];
				if ((current = findEntityInCell(px, py)) != null)
					return current;
			}
			if (cellY < Grid.rows - 1) {
				currentCell = Grid.cells[cellX - 1][cellY + 1];
				if ((current = findEntityInCell(px, py)) != null)
					return current;
			}
		}
		// 3 cells to the right
		if (cellX < Grid.columns - 1) {
			// The + 0 only lines the indices up; this is the cell directly to the right.
			currentCell = Grid.cells[cellX + 1][cellY + 0];
			if ((current = findEntityInCell(px, py)) != null)
				return current;
			if (cellY > 0) {
				currentCell = Grid.cells[cellX + 1][cellY - 1];
				if ((current = findEntityInCell(px, py)) != null)
					return current;
			}
			if (cellY < Grid.rows - 1) {
				currentCell = Grid.cells[cellX + 1][cellY + 1];
				if ((current = findEntityInCell(px, py)) != null)
					return current;
			}
		}
		// cell above
		if (cellY > 0) {
			currentCell = Grid.cells[cellX + 0][cellY - 1];
			if ((current = findEntityInCell(px, py)) != null)
				return current;
		}
		// cell below
		if (cellY < Grid.rows - 1) {
			currentCell = Grid.cells[cellX + 0][cellY + 1];
			if ((current = findEntityInCell(px, py)) != null)
				return current;
		}
		// Null comes back only after up to nine cells, fewer at the grid edges, all miss.
		return null;
	}

	/**
	 * Applies the same square-then-circle test as findEntityNear to the members of currentCell. It
	 * overwrites index and current, so callers must not rely on either across the call.
	 */
	public final Particle findEntityInCell(int px, int py) {
		for (index = 0; index < currentCell.count; index++) {
			current = currentCell.members[index];
			combinedRadius = Bounds.scale(current.radius << fixedShift, current.posZ);
			tmpA = Bounds.projectX(current.posX, current.posZ) - px;
			absDx = tmpA < 0 ? -tmpA : tmpA;
			if (absDx < combinedRadius) {
				tmpB = Bounds.projectY(current.posY, current.posZ) - py;
				absDy = tmpB < 0 ? -tmpB : tmpB;
				if (absDy < combinedRadius) {
					int ax = absDx >> fixedShift;
					int ay = absDy >> fixedShift;
					distSq = ax * ax + ay * ay;
					radiusSq = current.radius * current.radius;
					if (distSq < radiusSq)
						return current;
				}
			}
		}
		return null;
	}

	/**
	 * Draw half of the pool's erase-update-draw cycle. preRenderEntities must run earlier in the
	 * frame, so each old image is gone before the new one is drawn.
	 */
	public final void postRenderEntities()
	{
		// Resets Canvas.currentColor to -1 before the draw loop.
		Canvas.currentColor = -1;
		for (loopIndex = 0; loopIndex < entityCount; loopIndex++)
			pool[loopIndex].draw();
	}
	
	/**
	 * Erase pass: the colour is set to black once, then each entity erases in index order.
	 */
	public final void preRenderEntities()
	{
		Canvas.graphics.setColor(Canvas.black);
		for (loopIndex = 0; loopIndex < entityCount; loopIndex++)
			pool[loopIndex].erase();
	}
	
	/**
	 * Runs update on every entity, last to first. Particle.world is set first so the updates
	 * resolve against this world.
	 */
	public final void updateEntities()
	{
		Particle.world = this;
		for (loopIndex = entityCount; --loopIndex >= 0;)
			pool[loopIndex].update();
	}
	
	/**
	 * Draws the live extras in index order after resetting Canvas.currentColor, the same way
	 * postRenderEntities does for the pool.
	 */
	public final void postRenderExtras()
	{
		Canvas.currentColor = -1;
		for (loopIndex = 0; loopIndex < extraCount; loopIndex++)
			extras[loopIndex].draw();
	}
	
	/**
	 * Same backward update loop as updateEntities, applied to the extras.
	 */
	public final void updateExtras()
	{
		Particle.world = this;
		for (loopIndex = extraCount; --loopIndex >= 0;)
			extras[loopIndex].update();
	}
	
	/**
	 * Erases every live extra after setting the colour to black once.
	 */
	public final void preRenderExtras()
	{
		Canvas.graphics.setColor(Canvas.black);
		for (loopIndex = 0; loopIndex < extraCount; loopIndex++)
			extras[loopIndex].erase();
	}

	/**
	 * Stores the new pad, resizes every pool entity to it and drops each cached image in
	 * Particle.images. The grid is not rebuilt here, so gridSize keeps the old pad until
	 * rebuildGrid runs.
	 */
	public final void setEntityPad(byte pad)
	{
		GameWorld.entityPad = pad;

		for (index = 0; index < entityCount; index++) {
			pool[index].setSizeAndTarget(pad, pad);
		}

		// Only the entries are cleared and the array itself is kept; drawIntro replaces the array
		// instead.
		for (index = 0; index < Particle.tableSize; index++)
			Particle.images[index] = null;
	}

	/**
	 * Stores the radius, resizes every live extra to it and clears the single Particle.image. Like
	 * setEntityPad, it leaves the grid as it was.
	 */
	public final void setEntityRadius(byte radius)
	{
		GameWorld.entityRadius = radius;

		for (loopIndex = 0; loopIndex < extraCount; loopIndex++)
			extras[loopIndex].setSizeAndTarget(radius, radius);
		Particle.image = null;
	}
	
	/**
	 * Moves entityCount toward targetEntityCount one body at a time and rebuilds the grid only if
	 * something changed. With target 600 and 598 live, two blank entities are added.
	 */
	public final void adjustEntityCount()
	{
		if (targetEntityCount != entityCount)
		{
			while (targetEntityCount > entityCount)
				super.addBlankEntity();
			// Only one of the two loops does any work, since the counts differ in just one
			// direction.
			while (targetEntityCount < entityCount)
				removeLastEntity();
			// rebuildGrid resets every body's cell to -1, so the next collision pass files all of
			// them again.
			rebuildGrid();
		}
	}
	
	/**
	 * Same scheme for extras, with addExtraEntity and removeLastExtra as the steps and a grid
	 * rebuild when the count changes.
	 */
	public final void adjustExtraCount()
	{
		if (targetExtraCount != extraCount)
		{
			// addExtraEntity grows the array by one slot per call, so adding n extras copies the
			// array n times.
			while (targetExtraCount > extraCount)
				addExtraEntity();
			while (targetExtraCount < extraCount)
				removeLastExtra();
			rebuildGrid();
		}
	}

	/**
	 * Grows extras by one slot, copying the old references. A new extra after the first copies a
	 * random existing extra's colour and size, offset by rng.nextInt(256) on each axis. The first one
	 * starts at a random point in bounds.
	 */
	public final void addExtraEntity()
	{
		// The count goes up first, so extraCount - 1 is the new slot and the old extras fill 0 to
		// extraCount - 2.
		extraCount++;
		tmpExtras = new Unit[extraCount];
		for (index = 0; index < extraCount - 1; index++)
			tmpExtras[index] = extras[index];

		if (extraCount > 1)
		{
			// Picks one of the old extras; nextInt(extraCount - 1) never returns the new slot.
			index = rng.nextInt(extraCount - 1);
			// The offset is 0 to 255 raw units, less than one whole unit since 256 = 1 << 8.
			newX = extras[index].posX + rng.nextInt(256);
			newY = extras[index].posY + rng.nextInt(256);
			
			tmpExtras[extraCount - 1] = new Unit(newX, newY, rng.nextInt());
			tmpExtras[extraCount - 1].colour = extras[index].colour;
			tmpExtras[extraCount - 1].setSize(extras[index].size);
		}
		else
		{
			newX = rng.nextInt(Bounds.width) << fixedShift;
			newY = rng.nextInt(Bounds.height) << fixedShift;
			tmpExtras[extraCount - 1] = new Unit(newX, newY, rng.nextInt());
		}
		// The new array is swapped in last, so a live slot of extras is never null while the copy
		// is being built.
		extras = tmpExtras;
	}
	
	/**
	 * Drops the last pool entity by releasing its audio and lowering the count. The particle stays
	 * in its slot, and unlike removeEntityAt no removeFromCell call is made.
	 */
	public final void removeLastEntity()
	{
		// With a zero count this does nothing.
		if (entityCount > 0)
		{
			Audio.release(pool[entityCount - 1]);
			entityCount--;
		}
	}
	
	/**
	 * Searches the pool, then the extras, by reference and removes the first match. Returns false
	 * if the object is in neither. It overwrites the shared index.
	 */
	public final boolean removeEntity(Particle entity)
	{
		for (index = 0; index < entityCount; index++)
		{
			if (pool[index] == entity)
			{
				removeEntityAt(index);
				return true;
			}
		}
		for (index = 0; index < extraCount; index++)
		{
			if (extras[index] == entity)
			{
				removeExtraAt(index);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Swap-with-last removal: the last live particle moves into the given slot, and the removed
	 * one is parked in the old end slot. Pool order changes, so an index held across this call may
	 * now name a different particle.
	 */
	public final void removeEntityAt(int index)
	{
		current = pool[index];
		// Erasing and releasing audio come before the swap, while current still names the removed
		// particle.
		current.erase();
		Audio.release(current);
		pool[index] = pool[--entityCount];
		pool[entityCount] = current;
		// Grid membership is dropped through removeFromCell only after the swap.
		current.removeFromCell();
	}
	
	/**
	 * Same swap-with-last scheme for extras, with black set before erasing. removedExtra holds the
	 * removed unit during the swap and ends up in the old end slot.
	 */
	public final void removeExtraAt(int index)
	{
		Canvas.graphics.setColor(Canvas.black);
		extras[index].erase();
		Audio.release(extras[index]);
		removedExtra = extras[index];
		extras[index] = extras[--extraCount];
		extras[extraCount] = removedExtra;
		removedExtra.removeFromCell();
	}
	
	/**
	 * Lowers extraCount first and then releases the unit just past the live range. The caller must
	 * keep extraCount above zero, because from zero the index would be -1.
	 */
	public final void removeLastExtra()
	{
		Audio.release(extras[--extraCount]);
	}
	
	/**
	 * Planar distance in whole units, ignoring z. Each delta is subtracted and then shifted down,
	 * since - binds tighter than >>: 768 and 1024 become 3 and 4, giving 25. The method overwrites
	 * subIndex, tmpA and distSq.
	 */
	public final int distanceBetween(Particle a, Particle b)
	{
		subIndex = a.posX - b.posX >> fixedShift;
		tmpA = a.posY - b.posY >> fixedShift;
		distSq = subIndex * subIndex + tmpA * tmpA;
		return MathUtil.sqrt(distSq);
	}
	
	/**
	 * Returns the first pool particle with bit 19 set, or null. Extras are not searched.
	 */
	public final Particle findFlaggedEntity()
	{
		for (int i = 0; i < entityCount; i++)
			if ((pool[i].flags & (1 << 19)) != 0)
				return pool[i];
		return null;
	}
	
	/**
	 * Erases each flagged particle and clears bit 19; 0xfff7ffff keeps every bit except 1 << 19.
	 */
	public final void clearFlagged()
	{
		for (int i = 0; i < entityCount; i++)
			if ((pool[i].flags & (1 << 19)) != 0)
			{
				pool[i].erase();
				pool[i].flags &= 0xfff7ffff;
			}
	}

	/**
	 * Removes every particle with bit 19, calling Shoals.onRemove before each removal. A local i
	 * is used because removeEntity overwrites the shared index.
	 */
	public final void removeFlagged()
	{
		for (int i = 0; i < entityCount; i++)
		{
			current = pool[i];
			if ((current.flags & (1 << 19)) != 0)
			{
				// onRemove is called while the particle is still live in the pool.
				Shoals.onRemove(current);
				removeEntity(current);
				// removeEntityAt has just swapped the last particle into slot i, so i steps back
				// to test it. If the removed particle was the last one, the loop simply ends.
				i--;
			}
		}
	}
	
	/**
	 * Sets the colour of every flagged particle and asks for a splash redraw if any matched.
	 */
	public final void setFlaggedColour(int colour)
	{
		for (int i = 0; i < entityCount; i++)
		{
			current = pool[i];
			if ((current.flags & (1 << 19)) != 0)
			{
				// The char cast keeps only the low 16 bits, so 0x12345 becomes 0x2345.
				current.colour = (char) colour;
				Canvas.showSplash = true;
			}
		}
	}
	
	/**
	 * Copies jitter onto every flagged particle. No redraw is requested, unlike the colour and
	 * size setters.
	 */
	public final void setFlaggedJitter(byte jitter)
	{
		for (int i = 0; i < entityCount; i++)
		{
			current = pool[i];
			if ((current.flags & (1 << 19)) != 0)
				current.jitter = jitter;
		}
	}
	
	/**
	 * Resizes flagged particles to size on both of setSizeAndTarget's arguments and asks for a
	 * splash redraw if any matched.
	 */
	public final void setFlaggedSize(byte size)
	{
		for (int i = 0; i < entityCount; i++)
		{
			current = pool[i];
			if ((current.flags & (1 << 19)) != 0)
			{
				current.setSizeAndTarget(size, size);
				Canvas.showSplash = true;
			}
		}
	}
	
	/**
	 * Rewrites the flags of flagged particles as (flags & mask) ^ value, since & binds tighter
	 * than ^. With mask 0xffffff00 and value 5 the low byte becomes 5 and bit 19 survives; a mask
	 * that clears bit 19 unflags the particle.
	 */
	public final void maskFlaggedFlags(int mask, int value)
	{
		for (int i = 0; i < entityCount; i++)
		{
			current = pool[i];
			if ((current.flags & (1 << 19)) != 0)
				current.flags = (current.flags & mask ^ value);
		}
	}

	/**
	 * The light changed: drops the cached disc images and asks for the whole scene to be drawn
	 * afresh.
	 */
	public final void drawIntro()
	{
		// A new array is created rather than cleared in place, so its length follows the current
		// Particle.tableSize.
		Particle.images = new java.awt.Image[Particle.tableSize];
		Particle.image = null;
		Canvas.showSplash = true;
	}

	/**
	 * Moves every flagged particle by dx and dy raw units, stops its horizontal and vertical
	 * motion, clamps it to bounds and refreshes its cell. It loops on subIndex, so it must not run
	 * inside a loop over subIndex.
	 */
	public final void moveFlagged(int dx, int dy)
	{
		for (subIndex = 0; subIndex < entityCount; subIndex++) {
			current = pool[subIndex];
			if ((current.flags & (1 << 19)) != 0) {
				current.posX += dx;
				current.posY += dy;
				// Only velX and velY are zeroed; velZ keeps its value.
				current.velX = 0;
				current.velY = 0;
				// Clamping comes before updateCell, so the cell is taken from the final position.
				current.clampToBounds();
				current.updateCell();
			}
		}
	}
	
	/**
	 * The cell being scanned, shared by resolveGridCollisions, findEntityAt and findEntityInCell.
	 */
	public static Cell currentCell;
	/**
	 * Scratch array for addExtraEntity; after each call it refers to the same array as extras.
	 */
	public Unit []tmpExtras;
	/**
	 * Fractional bits for positions and velocities: one whole unit is 256 raw.
	 */
	public static int fixedShift = 8;
	/**
	 * Scratch values reused by several methods. Their contents do not survive a call to another
	 * method of this class.
	 */
	public static int tmpA;
	public static int tmpB;
	public static int subIndex;
	/**
	 * growRate difference that resolvePairCollision uses to split the impulse.
	 */
	public static int shift;
	/**
	 * True when both bodies in resolvePairCollision share a non-null cell field.
	 */
	public static boolean sameOwner;
	/**
	 * Penetration-based impulse floor in resolvePairCollision, capped at maxImpulse.
	 */
	public static int impulseLimit;
	/**
	 * Position chosen for a new extra in addExtraEntity.
	 */
	public static int newX;
	public static int newY;
	/**
	 * The most particles the bar of the splash is scaled for.
	 */
	public static int maxPoints = 1000;
	/**
	 * The contacts recorded by this step's collisions, read by Audio before they are cleared.
	 */
	public Contacts contacts = new Contacts();
	public static int absDx;
	public static int absDy;
	/**
	 * Holds the combined radius in whole units in resolvePairCollision, but the projected screen
	 * radius in fixed point in the pick methods.
	 */
	public static int combinedRadius;
	/**
	 * The combined radius shifted into fixed point, the threshold for the per-axis rejections.
	 */
	public static int collisionDist;
	public static int radiusSq;
	/**
	 * Extremes found by updateCameraBounds in tracking mode. Each is null when no particle lies
	 * past that side of the scroll box.
	 */
	public static Particle leftmost;
	public static Particle rightmost;
	public static Particle topmost;
	public static Particle bottommost;
	/**
	 * Camera centre set by updateCameraCenter; applyPhysicsStep takes entity directions relative
	 * to it.
	 */
	public static int cameraX;
	public static int cameraY;
	/**
	 * Single random source for level setup, new extras and direction codes.
	 */
	public static Hortensius32Fast rng = new Hortensius32Fast();
	public static int impulse;
	/**
	 * Added to the impulse floor of pairs from different owners; both presets set it to 1920.
	 */
	public static int bias;
	/**
	 * 1 << 24, the cap on impulseLimit.
	 */
	public static int maxImpulse = 16777216;
	/**
	 * Cell reach in fixed point, computed by rebuildGrid.
	 */
	public static int gridSize;
	public static int entityLimit = 1000;
	public static int cellX;
	public static int cellY;
	public static Unit removedExtra;
	/**
	 * Targets that adjustEntityCount and adjustExtraCount move the live counts toward.
	 */
	public static int targetEntityCount = 600;
	public static int targetExtraCount = 1;
	/**
	 * Number of live extras. Slots from here up to extras.length hold removed units.
	 */
	public static int extraCount = 0;
	public static int audioEnabled = 1; // audio is enabled by default
	/**
	 * Per-step forces, set by the presets in setupLevel and read by applyPhysicsStep.
	 */
	public static int thrust;
	public static int extraForce;
	public static int gravity;
	/**
	 * Set by the presets and by the two setters, and read by rebuildGrid.
	 */
	public static byte entityRadius;
	public static byte entityPad;
	/**
	 * Quarter-overshoot camera corrections from updateCameraBounds, zeroed on every tracking
	 * frame.
	 */
	public static int camDeltaX;
	public static int camDeltaY;
}
