import java.awt.Color;

public class SparkPool {
    public static Spark sp[];
    public static Spark s;
    public static int capacity = 512;
    public static int n = 0;
    public static void add(int x, int y, int x1, int y1, int vx, int vy, int colour) {
        // When the pool is full, new sparks are dropped silently.
        if (n < capacity) {
            // Slots are filled lazily and then reused, so no new Spark is created after a slot's
            // first use.
            if (sp[n] == null) {
                sp[n++] = new Spark(x, y, x1, y1, vx, vy, colour);
              }
            else {
                sp[n++].init(x, y, x1, y1, vx, vy, colour);
              }
          }
    }
    public static int i;
    public static void drawAll() {
        if (Shoals.showSparks) {
            if (n > 0) {
                Canvas.graphics.setColor(Canvas.black);
                i = 0;
                // Every live spark is erased in background colour and moved before any is redrawn.
                do {
                    sp[i].undraw(); sp[i].move(); i++;
                  } while (i < n);
                Canvas.graphics.setColor(Color.white);
                for (i = 0; i < n; i++) {
                    if (sp[i].life < 0) {
                        // swap the dead spark to the end of the live range
                        if (i != n-1) {
                            SparkPool.s = sp[i];
                            sp[i] = sp[n-1];
                            sp[n-1] = s;
                                }
                        n--;
                        i--;
                        continue;
                      }
                    else {
                        // The colour changes by position in the array: white first, then red from
                        // n/4 on, then yellow from n/2 on.
                        if (i == n >> 1) { Canvas.graphics.setColor(Color.yellow) ; }
                        if (i == n >> 2) { Canvas.graphics.setColor(Color.red) ; }
                      }
                    sp[i].draw();
                  }
          }
        }
        // Forces the next stick draw to set its alpha again.
        Canvas.currentColor = -1;
    }
    
}
