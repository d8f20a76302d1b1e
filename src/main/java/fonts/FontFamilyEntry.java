package fonts;

import java.util.ArrayList;
import java.util.List;

/** The fonts of a font-family resource. */
public final class FontFamilyEntry {
    /** One font of the family: its resource, weight and slant. */
    public static final class Font {
        public final int resourceId;
        public final int weight;
        public final boolean italic;

        public Font(int resourceId, int weight, boolean italic) {
            this.resourceId = resourceId;
            this.weight = weight;
            this.italic = italic;
        }
    }

    public final List<Font> fonts = new ArrayList<>();

    /**
     * The font closest to the Typeface style: bold asks for weight 700, else 400; a slant that
     * does not match counts more than any weight difference. Null when the family is empty.
     */
    public Font bestFit(int style) {
        // Bit 1 is bold and bit 2 italic, as in Typeface.BOLD and Typeface.ITALIC.
        int weight = (style & 1) != 0 ? 700 : 400;
        boolean italic = (style & 2) != 0;
        Font best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Font font : fonts) {
            // For bold upright, a 400 upright font scores 300 and a 700 italic font 1000.
            int score = Math.abs(font.weight - weight) + (font.italic != italic ? 1000 : 0);
            // Strict comparison keeps the first of equally close fonts.
            if (score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }
}
