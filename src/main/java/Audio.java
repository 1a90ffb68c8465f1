import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * The simulation's sound. Each contact recorded in GameWorld.contacts strikes a voice for the
 * touched particle, pitched by its size, that fades over the next frames. A frame's samples go to
 * the default javax.sound.sampled line, opened once; without a line they are made all the same.
 */
public class Audio {

	/**
	 * 22050 / 30 = 735 samples, one frame's worth at 30 frames a second.
	 */
	public static final int rate = 22050, frameSamples = rate / 30;
	public static final AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
	public static int[] mixed = new int[frameSamples];
	/**
	 * Two bytes a sample: 16-bit mono, low byte first, as format says.
	 */
	public static byte[] samples = new byte[frameSamples * 2];
	public static SourceDataLine line;
	public static boolean opened;
	public static int frames, index, voice;
	public static Particle[] voices = new Particle[32];
	public static int[] level = new int[32], step = new int[32], phase = new int[32];
	public static int voiceCount = 0;

	public static final void startFrame() {
		java.util.Arrays.fill(mixed, 0);
	}

	/**
	 * Strikes a voice for each recorded contact, then adds every voice into this frame's samples.
	 */
	public static final void mix() {
		final Contacts contacts = Shoals.world.contacts;
		index = contacts.count;
		while (--index >= 0) {
			strike(contacts.touched[index]);
		}
		voice = voiceCount;
		while (--voice >= 0) {
			index = 0;
			while (index < frameSamples) {
				// phase is in 256ths of a table step, so >> 8 gives the table index and the mask
				// wraps it. sinTable peaks at 256, so the shift leaves at most level, 6000 for a
				// fresh strike.
				mixed[index] += level[voice] * Particle.sinTable[(phase[voice] >> 8) & Particle.sinMask] >> Particle.sinShift;
				phase[voice] += step[voice];
				index++;
			}
			// Each frame the voice loses an eighth of its level. From 6000 it drops below 64 after
			// 35 frames.
			level[voice] -= level[voice] >> 3;
			if (level[voice] < 64) {
				// remove moves the last voice into this slot. The loop runs downward, so that
				// voice has already been mixed this frame.
				remove(voice);
			}
		}
	}

	/**
	 * The voice of p starts again at full level; a small particle sounds higher.
	 */
	public static final void strike(final Particle p) {
		voice = voiceCount;
		// The body is empty: voice stops at p's slot, or at -1 when p has no voice.
		while (--voice >= 0 && voices[voice] != p) {
		}
		if (voice < 0) {
			if (voiceCount >= voices.length) {
				// All 32 voices are sounding, so this contact stays silent.
				return;
			}
			voice = voiceCount++;
			voices[voice] = p;
			phase[voice] = 0;
		}
		// For example, radius 4 gives 500 Hz, and step is 32768 * 4000 / 8 / 22050 = 743.
		level[voice] = 6000;
		// 128 table steps a cycle, in 256ths of a step: 4000 / (4 + radius) Hz.
		step[voice] = (int) (128L * 256 * 4000 / (4 + (p.radius & 0xff)) / rate);
	}

	public static final void remove(final int v) {
		// The last voice fills slot v, so voice order is not kept.
		voiceCount--;
		voices[v] = voices[voiceCount];
		level[v] = level[voiceCount];
		step[v] = step[voiceCount];
		phase[v] = phase[voiceCount];
		voices[voiceCount] = null;
	}

	/**
	 * Ends the sound of p.
	 */
	public static final void release(final Particle p) {
		voice = voiceCount;
		while (--voice >= 0) {
			if (voices[voice] == p) {
				remove(voice);
			}
		}
	}

	/**
	 * Clips the frame's samples to 16 bits and writes what the line has room for.
	 */
	public static final void finishFrame() {
		index = frameSamples;
		while (--index >= 0) {
			final int sample = mixed[index] > 32767 ? 32767 : mixed[index] < -32768 ? -32768 : mixed[index];
			// Low byte first, matching the little-endian format.
			samples[index << 1] = (byte) sample;
			samples[(index << 1) + 1] = (byte) (sample >> 8);
		}
		frames++;
		if (!opened) {
			// opened is set before the attempt, so a line that fails to open is tried only once.
			opened = true;
			try {
				line = AudioSystem.getSourceDataLine(format);
				// The line's buffer holds eight frames of bytes.
				line.open(format, samples.length * 8);
				line.start();
			} catch (Exception e) {
				System.out.println("No sound line: " + e);
				line = null;
			}
		}
		if (line != null) {
			// Writing no more than available means the write does not wait for room. The rest of
			// the frame is dropped. & ~1 keeps whole 16-bit samples.
			line.write(samples, 0, Math.min(line.available(), samples.length) & ~1);
		}
	}

	public static final void tick() {
		startFrame();
		mix();
		finishFrame();
	}
}
