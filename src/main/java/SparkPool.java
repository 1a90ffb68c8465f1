/*
 * Keeps a fixed pool of sparks that add fills and drawAll animates and culls each frame. The first
 * count slots of sparks hold the live sparks. add reuses the Spark object already in a slot
 * through init, and drawAll swaps dead sparks past the end of that range so their objects stay in
 * the array for reuse. The sparks array must be assigned, with at least capacity slots, before add
 * is called. drawAll ends by resetting Canvas.currentColor so the next stroke sets its own colour.
 */
import java.awt.Color;

public class SparkPool {
    public static Spark sparks[];
    public static Spark tempSpark;
    public static int capacity = 512;
    public static int count = 0;
    public static void add(int x, int y, int x1, int y1, int vx, int vy, int lifetime) {
        // When count has reached capacity the new spark is dropped without notice.
        if (count < capacity) {
            if (sparks[count] == null) {
                sparks[count++] = new Spark(x, y, x1, y1, vx, vy, lifetime);
              }
            else {
                sparks[count++].init(x, y, x1, y1, vx, vy, lifetime);
              }
          }
    }
    public static int i;
    public static void drawAll() {
        if (Shoals.showSparks) {
            if (count > 0) {
                Canvas.graphics.setColor(Canvas.black);
                i = 0;
                // The do-while runs at least once, which the count > 0 check makes safe; every
                // live spark is erased and moved before any is drawn.
                do {
                    sparks[i].undraw(); sparks[i].move(); i++;
                  } while (i < count);
                Canvas.graphics.setColor(Color.white);
                for (i = 0; i < count; i++) {
                    if (sparks[i].life < 0) {
                        // swap the dead spark to the end of the live range
                        if (i != count-1) {
                            SparkPool.tempSpark = sparks[i];
                            sparks[i] = sparks[count-1];
                            sparks[count-1] = tempSpark;
                                }
                        count--;
                        // Stepping i back re-examines slot i, which now holds the spark swapped in
                        // from the end. For example, with count 3 and spark 0 dead, slots 0 and 2
                        // swap, count becomes 2 and i returns to 0.
                        i--;
                        continue;
                      }
                    else {
                        // The colour changes by position in the array: white first, then red from
                        // count/4 on, then yellow from count/2 on.
                        if (i == count >> 1) { Canvas.graphics.setColor(Color.yellow) ; }
                        if (i == count >> 2) { Canvas.graphics.setColor(Color.red) ; }
                      }
                    sparks[i].draw();
                  }
          }
        }
        Canvas.currentColor = -1;
    }
    
}
