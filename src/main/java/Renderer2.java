/*
 * Renders a shaded disc with a dark ring into an AWT image held by this panel. renderImage fills a
 * square ARGB array row by row: for each pixel inside the disc it builds a pseudo-normal, derives
 * diffuse and highlight terms, asks computeShade for a gray level, blends toward baseColor near
 * the rim, and then applies a ring mask over the result. Per-pixel working values live in instance
 * and static fields (rowIndex, colIndex, diffuse, highlight, pixelValue, work), and computeShade
 * reads them, so it only makes sense inside renderImage's loop after they are set. initTables
 * separately fills fixed-point sine and cosine tables from the angle count and shift set in the
 * static block.
 */
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

public class Renderer2 extends Panel {

    public Image image;
    /**
     * Packed 0xRRGGBB; renderImage splits it into channels that are mixed into rim pixels.
     */
    public int baseColor = 0xF0C8C0;
    public double lightX;
    public double lightY;
    /**
     * Divides the banding sample in computeShade; renderImage sets it to 100 on each call.
     */
    public int shadeDivisor;
    /**
     * Period of the banding term: computeShade takes the sample modulo this value.
     */
    public int shadeRange = 48;
    public int radius;
    /**
     * The quadratic coefficients and lightX/lightY are zeroed by renderImage, so the banding
     * sample there is a constant 8000.
     */
    public double coefX2;
    public double coefY2;
    public double coefXY;
    /**
     * Pixels whose distance to the disc edge is at most this are blended toward baseColor.
     */
    public double rimStart = 0.9;
    /**
     * Weight of baseColor on the rim where cx + cy is at least a third of the disc radius;
     * elsewhere on the rim the weight is 1.
     */
    public double shadowFactor = 0.7;
    /**
     * 0 selects the (-1,-1,2) light; otherwise lightVariant 0 selects the (1,1,1.85) light and any
     * other value turns diffuse off.
     */
    public int lightMode = 0;
    public int lightVariant = 0;
    public int rowIndex;
    public int colIndex;
    public int pixelValue;
    public int pixelIndex;
    public double normalX;
    public double normalY;
    public double normalZ;
    public double diffuse;
    public double highlight;
    public double edgeDistance;
    public static int sampleValue;
    public static int work;
    public static int index;
    public static int[] sinTable;
    public static int[] cosTable;
    public static int angleCount;
    /**
     * Nonzero makes computeShade return the lighting value alone, skipping the banding term and
     * the 0..255 clamp.
     */
    public int useFixedBrightness = 0;
    public static int fixedPointOne;
    public static int fixedPointShift; // fractional bits of the fixed-point tables
    public static int centerY;
    public static int centerX; // circle center
    public static int outerRadius;
    public static int outerRadiusSq;
    public static int innerRadius;
    public static int innerRadiusSq;


    static {
        new Config();
        // 32 angles with 8 fractional bits, so fixedPointOne is 256.
        Renderer2.angleCount = 32;
        Renderer2.fixedPointShift = 8;
        Renderer2.fixedPointOne = 1 << Renderer2.fixedPointShift;
    }

    /**
     * Must run before either table is read. Entry i holds 256 times the sine or cosine of
     * 2*pi*i/32, truncated toward zero: i = 8 gives sinTable 256 and cosTable 0.
     */
    public static final void initTables() {

        Renderer2.sinTable = new int[Renderer2.angleCount];
        Renderer2.cosTable = new int[Renderer2.angleCount];
        Renderer2.index = 0;
        while (Renderer2.index < Renderer2.angleCount) {
            Renderer2.sinTable[Renderer2.index] = ((int) (Renderer2.fixedPointOne * Math.sin(Renderer2.index * 2 * Math.PI / Renderer2.angleCount)));
            Renderer2.cosTable[Renderer2.index] = ((int) (Renderer2.fixedPointOne * Math.cos(Renderer2.index * 2 * Math.PI / Renderer2.angleCount)));
            Renderer2.index++;
        }

    }

    /**
     * The image is (radius + 2) pixels square, so the argument acts as a diameter: radius 62 gives
     * size 64, center 31.5 and disc radius 31.3.
     */
    public final void renderImage(int radius) {

        // calculate color component values so that they can be mixed easily later:
        final int blueColor = baseColor & 0xFF;
        // With the default 0xF0C8C0 this yields red 240, green 200, blue 192.
        final int greenColor = (baseColor & 0xFF00) >> 8;
        final int redColor = (baseColor & 0xFF0000) >> 16;

        this.radius = radius;
        this.lightX = 0.0;
        this.lightY = 0.0;
        this.shadeDivisor = 100;
        // The lower bound keeps the division in computeShade away from zero.
        if (this.shadeDivisor < 6) {
            this.shadeDivisor = 6;
        }

        this.coefX2 = 0.0;
        this.coefY2 = 0.0;
        this.coefXY = 0.0;
        final int size = this.radius + 2;
        final int[] pixels = new int[size * size];
        // Pixel centers sit on integer coordinates, so subtracting 0.5 centers the disc between
        // the middle pixels of an even-sized image.
        final double center = size / 2d - 0.5;
        double backgroundRadius = center - 0.2;
        final double stretch = Math.sqrt(3);
        this.pixelIndex = 0;

        // base coloring method:
        for (this.rowIndex = 0; this.rowIndex < size; ++this.rowIndex) {
            for (this.colIndex = 0; this.colIndex < size; ++this.colIndex) {
                // cx follows the row and cy the column; both are offsets from the disc center.
                final double cx = this.rowIndex - center;
                final double cy = this.colIndex - center;
                // Positive inside the disc and equal to the distance to its edge; negative
                // outside.
                this.edgeDistance = backgroundRadius - Math.sqrt(cx * cx + cy * cy);
                if (this.edgeDistance >= 0.0) {
                    // Height of a sphere of radius backgroundRadius above this point, stretched by
                    // sqrt(3); rounding can make the square slightly negative at the edge, so it
                    // is clamped to 0.
                    this.normalZ = backgroundRadius * backgroundRadius - cx * cx - cy * cy;
                    if (this.normalZ > 0.0) {
                        this.normalZ = Math.sqrt(this.normalZ) * stretch;
                    } else {
                        this.normalZ = 0.0;
                    }
                    this.normalX = cx;
                    this.normalY = cy;
                    // diffuse first holds a length that normalizes the dot product; sqrt(6) is the
                    // length of the (-1,-1,2) light vector, and the x and y parts are weighted by
                    // 0.88.
                    this.diffuse = Math.sqrt(6.0 * ((0.88d * this.normalX * this.normalX)
                            + 0.88d * this.normalY * this.normalY
                            + this.normalZ * this.normalZ));

                    if (lightMode == 0) {
                        // At the disc center x = y = 0, so diffuse = 2z / (sqrt(6) * z), about
                        // 0.816.
                        this.diffuse = (2 * this.normalZ - this.normalX - this.normalY) / this.diffuse;
                    } else if (lightVariant == 0) {
                        // This light vector is not unit length; at the center the result is 1.85 /
                        // sqrt(6), about 0.755.
                        this.diffuse = ((1.85 * this.normalZ + this.normalX + this.normalY) / this.diffuse);
                    } else {
                        // no diffuse shading
                        this.diffuse = 0.0;
                    }

                    // Only the brightest part gets a highlight: at the center in mode 0, (0.816 -
                    // 0.75) * 2 is about 0.133.
                    if (this.diffuse > 0.75) {
                        this.highlight = (this.diffuse - 0.75) * 2.0;
                    } else {
                        this.highlight = 0.0;
                    }

                    // main color settings:
                    if (this.edgeDistance > rimStart) {
                        // Interior pixels are gray: the same shade is written into the red, green
                        // and blue channels.
                        this.pixelValue = computeShade();
                        pixels[this.pixelIndex] = 0xff000000
                                | (pixelValue << 16)
                                | (pixelValue << 8)
                                | pixelValue;
                    } else {
                        // renormalizing:
                        this.edgeDistance = (rimStart - this.edgeDistance) / rimStart;
                        double baseWeight;
                        if ((cx + cy) < backgroundRadius / 3.0) {
                            baseWeight = 1.0;
                        } else {
                            baseWeight = shadowFactor;
                        }
                        // mixing colors:
                        this.pixelValue = computeShade();
                        // Each channel is gray * (1 - t) + t * weight * channel; for t 0.5, gray
                        // 100, red 240 and weight 1, red becomes 50 + 120 = 170.
                        pixels[this.pixelIndex] = 0xff000000
                                | ((int) (pixelValue * (1 - this.edgeDistance)
                                + this.edgeDistance * baseWeight * redColor)
                                << 16)
                                | ((int) (pixelValue * (1 - this.edgeDistance)
                                + this.edgeDistance * baseWeight * greenColor)
                                << 8)
                                | ((int) (pixelValue * (1 - this.edgeDistance)
                                + this.edgeDistance * baseWeight * blueColor));
                    }
                } else {
                    // Outside the disc the pixel is fully transparent, with alpha 0.
                    pixels[this.pixelIndex] = 0;
                }

                // anti-alias mask:
                Renderer2.innerRadius = (int) (center * 48 / 64);
                Renderer2.outerRadius = (int) (center * 63 / 64);
                Renderer2.innerRadiusSq = Renderer2.innerRadius * Renderer2.innerRadius;
                Renderer2.outerRadiusSq = Renderer2.outerRadius * Renderer2.outerRadius;
                Renderer2.centerY = (int) center;
                Renderer2.centerX = (int) center;
                // Squared distance from the truncated integer center, here (31, 31).
                Renderer2.work = (this.rowIndex - Renderer2.centerY) * (this.rowIndex - Renderer2.centerY)
                        + (this.colIndex - Renderer2.centerX) * (this.colIndex - Renderer2.centerX);

                // Pixels at or beyond outerRadius keep the value computed above.
                if (Renderer2.work < Renderer2.innerRadiusSq) { // inside the inner radius: transparent
                    pixels[this.pixelIndex] = 0;
                } else if (Renderer2.work < Renderer2.outerRadiusSq) { // ring: fade in from near black
                    // The blend percentage rises from 0 at the inner radius toward 100 at the
                    // outer one: work 745 gives (745 - 529) * 100 / 432 = 50. The result is opaque
                    // even where the disc pixel was transparent.
                    pixels[this.pixelIndex] = blendColor(0x010101, pixels[this.pixelIndex],
                            ((Renderer2.work - Renderer2.innerRadiusSq) * 100) / (Renderer2.outerRadiusSq - Renderer2.innerRadiusSq));
                }

                this.pixelIndex++;
            }
        }
        // The default RGB color model reads each int as ARGB; the scan width equals size.
        this.image = createImage(new MemoryImageSource(size, size,
                ColorModel.getRGBdefault(),
                pixels, 0, size));
    }

    // ---------------------------------------------------------------

    public final int blendColor(final int firstColor, final int secondColor, final int blend) {
        // Linear per-channel interpolation where blend is a percentage: 0 gives firstColor and 100
        // gives secondColor. Integer division truncates, so r1 1, r2 200, blend 50 gives 1 + 9950
        // / 100 = 100. Alpha is always forced to 0xFF.
        final int r1 = (firstColor >>> 16) & 0xFF;
        final int r2 = (secondColor >>> 16) & 0xFF;
        final int g1 = (firstColor >>> 8) & 0xFF;
        final int g2 = (secondColor >>> 8) & 0xFF;
        final int b1 = firstColor & 0xFF;
        final int b2 = secondColor & 0xFF;
        return 0xFF000000 | (((r1 + blend * (r2 - r1) / 100) << 16)
                | ((g1 + blend * (g2 - g1) / 100) << 8)
                | ((b1 + blend * (b2 - b1) / 100)));
    }

    // ----------------------------------------------------------------

    private final int computeShade() {
        // The base gray is 64 plus 96 times diffuse plus 96 times highlight; at the disc center in
        // mode 0 this is about 64 + 78.4 + 12.8, which truncates to 155. Negative diffuse pushes
        // it below 64.
        this.pixelValue = (int) (64.0 + 96.0 * this.diffuse + this.highlight * 96.0);

        if (useFixedBrightness != 0) {
            return this.pixelValue;
        }
        // Linear and quadratic terms in row and column, scaled by shadeRange / shadeDivisor; the
        // 8000 offset keeps small sums positive for the modulo. With every coefficient zero the
        // sample is exactly 8000.
        Renderer2.sampleValue = 8000 + (int) ((this.rowIndex * this.lightX + this.colIndex * this.lightY
                + this.colIndex * this.colIndex * this.coefX2
                + this.rowIndex * this.rowIndex * this.coefY2
                + this.rowIndex * this.colIndex * this.coefY2
                - this.rowIndex * this.colIndex * this.coefXY) * this.shadeRange / this.shadeDivisor);
        // 8000 % 48 = 32, which is above 48 / 8 = 6, so the center pixel gains 32 and becomes 187.
        Renderer2.work = Renderer2.sampleValue % this.shadeRange;
        if (Renderer2.work <= this.shadeRange / 8) {
            // Remainders from 0 to 6 map to 48 - 8 * remainder, from 48 down to 0, which draws a
            // sharp bright band at each period.
            Renderer2.work = this.shadeRange - Renderer2.work * 8;
        }

        this.pixelValue += Renderer2.work;
        // The clamp keeps the value inside one byte before it is shifted into all three channels.
        if (this.pixelValue > 255) {
            this.pixelValue = 255;
        }
        if (this.pixelValue < 0) {
            this.pixelValue = 0;
        }
        return this.pixelValue;
    }
}
