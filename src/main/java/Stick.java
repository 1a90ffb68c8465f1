// a stick (constraint) between two nodes
public class Stick
{
    public Particle pa, pb;
    /**
     * sx0, sy0, sx1, sy1 are the screen end points that draw computes and that undraw, drawEnds
     * and spawnSparks reuse, so they hold nothing useful until draw has run. len and len2, and
     * size and size2, are a length and its square, always set together.
     */
    public int sx0, sy0, sz0, sx1, sy1, sz1,
               len, size, len2, size2, threshold, target,
               strength, flags ;
    /**
     * Alpha passed to Canvas by draw; 0 hides the stick, and constrain sets 79 or 0 when an end
     * has flag bit 0x100000.
     */
    public int visibility = 255 ;
    public char twist = 0;
    public byte form = 0;
    /**
     * One generator shared by every stick for mutate and for the spark jitter in spawnSparks.
     */
    public static Hortensius32Fast rng = new Hortensius32Fast();
    /**
     * Both length and target start at length, so relax leaves the length alone until target
     * changes.
     */
    public Stick(Particle pa, Particle pb, int length, int strength) {
        this.pa = pa; this.pb = pb; reset(length, length);
        this.strength = strength;
        this.flags = 0; twist = 0; form = 0 ;
    }
    public Stick(Particle pa, Particle pb, int length, int strength, int visibility, int flags) {
        this.pa = pa; this.pb = pb; reset(length, length);
        this.strength = strength; this.visibility = visibility; this.flags = flags;
        twist = 0; form = 0 ;
    }
    /**
     * Takes all tuning from stk and then replaces the ends; the screen points sx0 to sz1 are not
     * copied.
     */
    public Stick(Particle pa, Particle pb, Stick stk) {
        copy(stk);
        this.pa = pa; this.pb = pb;
    }
    /**
     * Reinitialises a reused stick like the four-argument constructor, except that visibility
     * keeps whatever value it had.
     */
    public final void init(Particle pa, Particle pb, int length, int strength) {
        this.pa = pa; this.pb = pb; reset(length, length);
        this.strength = strength;
        this.flags = 0; twist = 0; form = 0 ;
    }
    public final void init(Particle pa, Particle pb, int length, int strength, int visibility, int flags) {
        this.pa = pa; this.pb = pb; reset(length, length);
        this.strength = strength; this.visibility = visibility; this.flags = flags;
        twist = 0; form = 0 ;
    }
    public final void copy(Stick stk) {
        len = stk.len; size = stk.size; size2 = stk.size2; len2 = stk.len2;
        target = stk.target; threshold = stk.threshold;
        pa = stk.pa; pb = stk.pb;
        strength = stk.strength;
        twist = stk.twist; form = stk.form;
        visibility = stk.visibility; flags = stk.flags;
    }
    public final void copy(Particle pa, Particle pb, Stick stk) {
        copy(stk);
        this.pa = pa; this.pb = pb;
    }

    /**
     * Unlike reset, this leaves target and threshold alone, so relax later eases len back toward
     * target.
     */
    public final void resize(int length) {
        len = length;
        size = length;
        size2 = length * length;
        len2 = length * length;
    }
    public final void setTarget(int target) {
        this.target = target;
    }
    /**
     * threshold 256 is the distance beyond which an overstretched stick may snap in constrain.
     */
    public final void reset(int length, int target) {
        len = length;
        size = length;
        size2 = length * length;
        len2 = length * length;
        this.target = target;
        threshold = 256;
    }
    public final void setLength(int length) {
        len = length;
        size = length;
        size2 = length * length;
        len2 = length * length;
    }
    public final void setStrength(int strength) {
        this.strength = strength;
    }
    public final void setTwist(char twist) {
        this.twist = twist;
    }
    public final void setForm(byte form) {
        this.form = form;
    }
    /**
     * dist and dist2 are scratch values shared by constrain, applyForce and draw; damp caps the
     * damping and horsepower scales the stiffness.
     */
    public static int dist, dist2, damp = 30, horsepower = 700;
    /**
     * Snapping happens only when this refers to the same object as Shoals.world.
     */
    public static World world;
    /**
     * Runs the spring between the ends, then the spreading of flag bit 0x100000 between ends, then
     * relax, which runs even when strength is 0.
     */
    public final void constrain() {
        if (strength != 0) {
            int rest, rest2;
            // collapsing sticks oscillate their rest length
            if ((flags & 0x40000000) != 0 && pa.cell != null) {
                // form & 0xff reads form as 0..255, so half of it adds a phase offset of 0..127.
                // The masked index wraps into sinTable, and the sinShift shift leaves twist as the
                // swing amplitude in length units.
                rest = size + (twist * Particle.sinTable[pa.cell.timer.phase() + ((form & 0xff) >>> 1) & Particle.sinMask] >> Particle.sinShift);
                if (rest < 0) rest = 0;
                rest2 = rest * rest;
            }
            else {
                rest = size;
                rest2 = size2;
            }
            // Positions carry 8 fractional bits; shifting them to whole units before squaring
            // keeps the squares inside int range.
            int dx = pa.posX - pb.posX >> 8, dy = pa.posY - pb.posY >> 8, dz = pa.posZ - pb.posZ >> 8;
            dist2 = dx * dx + dy * dy + dz * dz;
            if (dist2 != rest2) {
                // Adding 1 keeps coincident ends from giving a zero divisor in the divisions
                // below.
                dist = MathUtil.sqrt(1 + dist2);
                // Relative velocity along the stick: the dot product of the offset with the
                // velocity difference, divided by the length and scaled down by 16.
                int dn = (dx * (pa.velX - pb.velX) + dy * (pa.velY - pb.velY) + dz * (pa.velZ - pb.velZ)) / dist >> 4;
                // Unit vector from pb to pa, scaled by 256. For example, dx 30, dy 40, dz 0 gives
                // dist about 50 and ux 153, uy 204.
                int ux = (dx << 8) / dist;
                int uy = (dy << 8) / dist;
                int uz = (dz << 8) / dist;
                // overstretched: the stick snaps and both ends are handed to the spawner
                if (dist2 > rest2 && dist > threshold
                    && (pa.flags & 0x20000) == 0 && (pb.flags & 0x20000) == 0
                    && strength != 0 && world == Shoals.world) {
                    Spawner.acquire(pa); Spawner.acquire(pb);
                    strength = 0; visibility = 0;
                }
                // Damping is the smaller of damp and strength / 8. For example, strength 200 gives
                // 25, which is below 30.
                int damping = (damp < strength >> 3) ? damp : strength >> 3;
                // For example, strength 100 gives 1 + (70000 >> 8) = 274, and strength 0 or below
                // gives 0.
                int stiffness = (strength > 0) ? 1 + (horsepower * strength >> 8) : 0;
                // The + 512 rounds the >> 10 to nearest. With dist 52, rest 50, stiffness 274 and
                // dn 0, this gives (548 + 512) >> 10 = 1. Once a stick has just snapped, stiffness
                // and damping are 0, so the result is 512 >> 10 = 0.
                int impulse = (dist - rest) * stiffness + dn * damping + 512 >> 10;
                int fx = ux * impulse;
                int fy = uy * impulse;
                int fz = uz * impulse;
                // Equal and opposite changes: when the stick is stretched, the impulse is positive
                // and pa is pulled toward pb while pb is pulled toward pa.
                pa.velX -= fx;
                pa.velY -= fy;
                pa.velZ -= fz;
                pb.velX += fx;
                pb.velY += fy;
                pb.velZ += fz;
                applyForce(pa); applyForce(pb);
            }
            // a bomb at either end spreads to the other end and burns the stick
            if (visibility != 0) {
                if ((pa.flags & 0x100000) != 0) {
                    // This is set whenever the bit is present, even when the low byte is above
                    // 192.
                    visibility = 79;
                    if ((pa.flags & 0xff) <= 192) {
                        if ((pb.flags & 0x100000) == 0) {
                            Particle.ignite(pb, pa);
                        }
                        if ((pa.flags & 0xff) <= 96) {
                            if ((pa.flags & 0xff) == 96) {
                                spawnSparks();
                                strength = 0;
                            }
                            visibility = 0;
                        }
                        else if ((pa.flags & 0xff) == 192) {
                            // For example, rest 64 becomes 68. This repeats on every call while
                            // the low byte stays at 192.
                            resize(rest + (rest >> 4));
                            strength >>= 1;
                        }
                    }
                }
                // The pb side is checked only if the pa side left the stick visible.
                if ((visibility != 0) && (pb.flags & 0x100000) != 0) {
                    visibility = 79;
                    if ((pb.flags & 0xff) <= 192) {
                        if ((pa.flags & 0x100000) == 0) {
                            Particle.ignite(pa, pb);
                        }
                        if ((pb.flags & 0xff) <= 96) {
                            if ((pb.flags & 0xff) == 96) {
                                spawnSparks();
                                strength = 0;
                            }
                            visibility = 0;
                        }
                        else if ((pb.flags & 0xff) == 192) {
                            resize(rest + (rest >> 4));
                            strength >>= 1;
                        }
                    }
                }
            }
            else if (strength != 0) {
                if (((pb.flags & 0x100000) != 0) && ((pb.flags & 0xff) < 96)) {
                    strength = 0;
                }
                if (((pa.flags & 0x100000) != 0) && ((pa.flags & 0xff) <= 96)) {
                    strength = 0;
                }
            }
        }
        relax();
    }
    // damps the sideways motion of an end relative to the stick
    public final void applyForce(Particle p) {
        // Only sticks with flag bit 0x20000000 and nonzero strength slide.
        if (Shoals.slipEnabled) {
            if ((flags & 0x20000000) != 0 && strength != 0) {
                int dx, dy, dz;
                // The offset points from the other end toward p.
                if (pa == p) {
                    dx = pa.posX - pb.posX >> 8;
                    dy = pa.posY - pb.posY >> 8;
                    dz = pa.posZ - pb.posZ >> 8;
                } else {
                    dx = pb.posX - pa.posX >> 8;
                    dy = pb.posY - pa.posY >> 8;
                    dz = pb.posZ - pa.posZ >> 8;
                }
                dist2 = dx * dx + dy * dy + dz * dz;
                dist = MathUtil.sqrt(1 + dist2);
                // unit vector across the stick
                int tx, ty, tz;
                // In 3D the sideways direction is the part of p's velocity at right angles to the
                // stick. In 2D it is the offset turned a quarter turn in the xy-plane, with z left
                // out.
                if (Shoals.slip3d) {
                    int ux = (dx << 8) / dist;
                    int uy = (dy << 8) / dist;
                    int uz = (dz << 8) / dist;
                    // velocity without its part along the stick
                    int along = ux * p.velX + uy * p.velY + uz * p.velZ >> 16;
                    int rx = p.velX - ux * along;
                    int ry = p.velY - uy * along;
                    int rz = p.velZ - uz * along;
                    // The 1 keeps norm above zero when the velocity lies along the stick.
                    int norm = MathUtil.sqrt(1 + (rx * rx + ry * ry + rz * rz));
                    tx = (rx << 8) / norm;
                    ty = (ry << 8) / norm;
                    tz = (rz << 8) / norm;
                }
                else {
                    tx = (dy << 8) / dist;
                    ty = -(dx << 8) / dist;
                    tz = 0;
                }
                int slide;
                if (Shoals.slip3d) {
                    // In both branches, slide works out to about the stick length times the
                    // sideways velocity, divided by 256.
                    int sx = tx * dist >> 8;
                    int sy = ty * dist >> 8;
                    int sz = tz * dist >> 8;
                    slide = sx * p.velX + sy * p.velY + sz * p.velZ;
                }
                else {
                    slide = dy * p.velX - dx * p.velY;
                }
                // Sideways velocity, scaled by 256.
                int cross = p.velX * tx + p.velY * ty + p.velZ * tz;
                // keep the correction from overshooting the sideways motion
                if (Particle.slip > 0) {
                    if (cross > 0) {
                        if ((slide >> 8) * Particle.slip > cross) {
                            slide = cross / Particle.slip << 8;
                        }
                    }
                    else if ((slide >> 8) * Particle.slip < cross) {
                        slide = cross / Particle.slip << 8;
                    }
                }
                p.velX -= (tx * slide >> 16) * Particle.slip >> 8;
                p.velY -= (ty * slide >> 16) * Particle.slip >> 8;
                p.velZ -= (tz * slide >> 16) * Particle.slip >> 8;
            }
        }
    }
    // every few frames, eases the length toward its target
    public final void relax() {
        // Runs once every 8 frames with fastRelax and once every 32 otherwise, on frames whose low
        // bits equal 3.
        int mask = Shoals.fastRelax ? 7 : 31 ;
        if ((Canvas.frameCount & mask) == 3) {
            if (len < target) {
                int n = 1;
                // For a gap of 32 or more, len grows by a sixteenth of the gap; otherwise it grows
                // by 1. For example, a gap of 100 grows len by 6.
                if (target - len >= 32) n = (target - len) >> 4;
                setLength(len + n);
              }
            else if (len > target) {
                int n = 1;
                // Shrinking is faster, a quarter of the gap. For example, a gap of 20 shrinks len
                // by 5.
                if (len - target >= 8) n = (len - target) >> 2;
                setLength(len - n);
              }
          }
    }
    /**
     * Shared scratch values; spawnSparks, drawEnds, draw and undraw all overwrite them.
     */
    public static int i, v, rx, ry, px, py, movex, movey, pvx, pvy, dvx, dvy;
    /**
     * Works in screen space from the end points of the last draw.
     */
    public final void spawnSparks() {
        px = sx0 << 8; py = sy0 << 8;
        movex = sx1 - sx0; movey = sy1 - sy0;
        v = MathUtil.sqrt(1 + movex * movex + movey * movey);
        // Number of sparks: the line length / 10 for lengths over 20, otherwise 4. For example, a
        // length of 100 gives 10 sparks.
        v = v > 20 ? v / 10 : 4;
        // Step between sparks in 8-bit fixed point, so the sparks together span the line.
        movex = (movex << 8) / v; movey = (movey << 8) / v;
        pvx = pa.velX; pvy = pa.velY;
        // Spark velocities go in equal steps from pa's velocity toward pb's.
        dvx = (pb.velX - pa.velX) / v; dvy = (pb.velY - pa.velY) / v;
        if (Shoals.sparksEnabled) {
            for (i = 0; i < v; i++) {
                // Arithmetic shifts by 23 take two signed 9-bit fields from one random int, each a
                // jitter of -256..255.
                rx = rng.nextInt(); ry = rx << 8 >> 23; rx >>= 23;
                SparkPool.add(px, py, px + movex, py + movey, pvx + rx, pvy + ry, 4);
                px += movex; py += movey; pvx += dvx; pvy += dvy;
              }
          }
    }
    public static int dx, dy, dz, ux, uy, uz, dotSize, dotHalf;
    public static boolean show = false;
    public static int drawMode = 1, drawScale = 1;
    public final void draw() {
        if (visibility != 0 || show) {
            // show draws hidden sticks too, with alpha 511.
            i = show ? 511 : visibility ;
            // Alpha is changed only when it differs from the current one; SparkPool resets
            // currentColor to -1 so the next stick sets it again.
            if (Canvas.currentColor != i) { Canvas.nextColor = i; Canvas.applyColor(); }
            // Scale 1 trims each end by the particle's radius along the stick, so the line covers
            // only the gap between the two surfaces.
            if (drawScale == 1) {
              dx = (pa.posX - pb.posX) >> 8; dy = (pa.posY - pb.posY) >> 8;
              dz = (pa.posZ - pb.posZ) >> 8;
              dist2 = dx*dx+dy*dy+dz*dz;
              dist = MathUtil.sqrt(1 + dist2);
              ux = (dx<<8) / dist; uy = (dy << 8) / dist; uz = (dz << 8) / dist;
              sz0 = pa.posZ - uz * pa.radius ;
              sx0 = Bounds.screenX(pa.posX - ux * pa.radius, sz0);
              sy0 = Bounds.screenY(pa.posY - uy * pa.radius, sz0);
              sz1 = pb.posZ + uz * pb.radius ;
              sx1 = Bounds.screenX(pb.posX + ux * pb.radius, sz1) ;
              sy1 = Bounds.screenY(pb.posY + uy * pb.radius, sz1) ;
            }
            else {
              sz0 = pa.posZ ;
              sx0 = Bounds.screenX(pa.posX, sz0);
              sy0 = Bounds.screenY(pa.posY, sz0);
              sz1 = pb.posZ ;
              sx1 = Bounds.screenX(pb.posX, sz1) ;
              sy1 = Bounds.screenY(pb.posY, sz1) ;
            }
            switch (drawMode) {
              case 1:
                Canvas.graphics.drawLine(sx0, sy0, sx1, sy1);
                break;
              case 2:
                for (i = 0; i <= 2; i++) {
                    // i = 0 gives pb's point, i = 2 gives pa's, and i = 1 gives the midpoint.
                    Canvas.graphics.fillRect((sx0 * i + sx1 * (2-i)) >> 1, (sy0 * i + sy1 * (2-i)) >> 1, 1, 1);
                }
                break;
              case 3:
                // Midpoint marker size is twice the smaller radius, capped at 16.
                dotSize = pa.radius > pb.radius ? pb.radius << 1 : pa.radius << 1;
                dotSize = dotSize > 16 ? 16 : dotSize ;
                dotHalf = dotSize >> 1;
                switch (Shoals.nodeStyle) {
                  case 0:
                  case 1:
                  case 2:
                    Canvas.graphics.fillOval((sx0 + sx1 >> 1) - dotHalf, (sy0 + sy1 >> 1) - dotHalf, dotSize, dotSize);
                    break;
                  case 3:
                  case 4:
                    Canvas.graphics.drawOval((sx0 + sx1 >> 1) - dotHalf, (sy0 + sy1 >> 1) - dotHalf, dotSize, dotSize);
                    break;
                  case 5:
                  case 6:
                    dotSize >>= 1; dotHalf >>= 1;
                    Canvas.graphics.drawRect((sx0 + sx1 >> 1) - dotHalf, (sy0 + sy1 >> 1) - dotHalf, dotSize, dotSize);
                    break;
                  case 7:
                  case 8:
                    dotSize >>= 1; dotHalf >>= 1;
                    Canvas.graphics.fillRect((sx0 + sx1 >> 1) - dotHalf, (sy0 + sy1 >> 1) - dotHalf, dotSize, dotSize);
                    break;
                  default:
                    break;
                }
                break;
              case 5:
                Canvas.graphics.fillRect((sx0+sx1>>1)-1, (sy0+sy1>>1)-1, 2, 2); break;
              default:
                break;
            }
            // Flag bit 0x2000000 adds parallel marks drawn with setColor7.
            if ((flags & 0x2000000) != 0) {
                Canvas.setColor7(); drawEnds();
            }
          }
    }
    /**
     * Lines depend on the screen points set by the last draw.
     */
    public final void drawEnds() {
        switch (drawMode) {
          case 3:
            Canvas.graphics.drawOval((sx0 + sx1 >> 1) - 8, (sy0+sy1>>1) - 8, 16, 16);
            break;
          default:
            // offset lines on both sides of the stick
            movex = sy0 - sy1;
            movey = sx1 - sx0;
            pvx = 1 + MathUtil.sqrt(movex * movex + movey * movey);
            movex = (movex<<3)/pvx; movey = (movey<<3)/pvx;
            Canvas.graphics.drawLine(sx0+movex, sy0+movey, sx1+movex, sy1+movey);
            Canvas.graphics.drawLine(sx0-movex, sy0-movey, sx1-movex, sy1-movey);
            movex >>= 1; movey >>= 1;
            Canvas.graphics.drawLine(sx0+movex, sy0+movey, sx1+movex, sy1+movey);
            Canvas.graphics.drawLine(sx0-movex, sy0-movey, sx1-movex, sy1-movey);
            break;
        }
    }
    /**
     * Erases what draw drew by using the stored screen points, so it must run before the next draw
     * replaces them. It either repaints in the reset colour or clears pixels.
     */
    public final void undraw() {
        if (visibility != 0 || show) {
                switch (drawMode) {
                  case 1:
                    Canvas.resetColor();
                    Canvas.graphics.drawLine(sx0, sy0, sx1, sy1);
                    break;
                  case 2:
                    for (i = 0; i <= 2; i++) {
                        Canvas.graphics.clearRect((sx0 * i + sx1 * (2-i)) >> 1, (sy0 * i + sy1 * (2-i)) >> 1, 1, 1);
                    }
                    break;
                  case 3:
                    dotSize = pa.radius > pb.radius ? pb.radius << 1 : pa.radius << 1;
                    dotSize = dotSize > 16 ? 16 : dotSize ;
                    dotHalf = dotSize >> 1;
                    switch (Shoals.nodeStyle) {
                      case 0:
                      case 1:
                        Canvas.resetColor();
                        Canvas.graphics.fillOval((sx0 + sx1 >> 1) - dotHalf, (sy0 + sy1 >> 1) - dotHalf, dotSize, dotSize);
                        break;
                      case 2:
                        Canvas.graphics.clearRect((sx0 + sx1 >> 1) - dotHalf, (sy0 + sy1 >> 1) - dotHalf, dotSize, dotSize);
                        break;
                      case 3:
                        Canvas.resetColor();
                        // The enlarged oval also covers the edge pixels of the outline that was
                        // drawn.
                        Canvas.graphics.fillOval((sx0 + sx1 >> 1) - dotHalf-1, (sy0+sy1>>1)-dotHalf-1, dotSize+3, dotSize+3);
                        break;
                      case 4:
                        Canvas.graphics.clearRect((sx0 + sx1 >> 1) - dotHalf, (sy0+sy1>>1)-dotHalf, dotSize+1, dotSize+1);
                        break;
                      case 5: case 6:
                        dotSize >>= 1; dotHalf >>= 1;
                        // The extra pixel covers drawRect's outline, which reaches one pixel past
                        // the given width and height.
                        Canvas.graphics.clearRect((sx0 + sx1 >> 1) - dotHalf, (sy0+sy1>>1)-dotHalf, dotSize+1, dotSize+1);
                        break;
                      case 7: case 8:
                        dotSize >>= 1; dotHalf >>= 1;
                        Canvas.graphics.clearRect((sx0 + sx1 >> 1) - dotHalf, (sy0+sy1>>1)-dotHalf, dotSize, dotSize);
                        break;
                      default:
                        break;
                      }
                    break;
                  case 5:
                    Canvas.graphics.clearRect((sx0+sx1>>1)-1, (sy0+sy1>>1)-1, 2, 2); break;
                  default:
                    break;
                  }
                if ((flags & 0x2000000) != 0) { Canvas.resetColor(); drawEnds(); }
          }
    }
    /**
     * Any particle that is not pa, including one not on this stick, gets pa back.
     */
    public final Particle otherEnd(Particle p) {
        if (pa == p) return pb;
        else return pa;
    }
    /**
     * Each rate is compared with 10 random bits (0..1023), so a rate of r gives a chance of r /
     * 1024 per call.
     */
    public final void mutate() {
        int a = rng.nextInt();
        if (a>>>22 < Shoals.twistRate) {
            // Toggles the flag that makes the rest length oscillate in constrain.
            flags ^= 0x40000000 ;
        }
        if ((a & 0x3ff) < Shoals.formRate) {
            // The step is the difference of two 2-bit fields, from -3 to +3; form wraps as a byte.
            form += (a>>24&3) - (a>>26&3);
        }
        a = rng.nextInt();
        if (a>>>22 < Shoals.twistRate) {
            // twist is a char, so a step below 0 wraps to a large value, which the next check
            // brings down to size - 1.
            twist += ((a>>20&3)) - ((a>>18&3));
            if (twist >= size) twist = (char)(size-1);
        }
        if ((a & 0x3ff) < Shoals.targetRate) {
            // The target moves by -3..+3 and is clamped to 2..1000.
            a = target + (a>>20&3) - (a>>18&3) ;
            if (a > 1000) a = 1000;
            if (a < 2) a = 2;
            setTarget(a);
        }
        a = rng.nextInt();
        if ((a & 0x3ff) < Shoals.strengthRate) {
            strength += (a>>20&3) - (a>>18&3);
            if (strength > 200) strength = 200;
            // The lower clamp also gives strength 1 to a stick whose strength was 0 when this
            // branch runs.
            if (strength < 1) strength = 1;
        }
      }
}
