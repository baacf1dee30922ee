/*
 * Fills a 1024×512 ARGB pixel array by walking the fixed FACES table, scaling each rectangle by 16
 * and asking pixel for the colour of every texel from its position within the face. pixel
 * dispatches on the style: a flat fill, a top-to-bottom blend through lerp, the inLogo bitmap
 * test, or samplePhoto's aspect-kept crop. Only FACE-kind rectangles can show the logo. Nothing is
 * kept between calls, and each compose call returns a new array.
 */
package unnamed;

/**
 * Paints the Custom Cape texture: the vanilla 64×32 cape layout (cape and
 * elytra) at 16× scale, 1024×512 ARGB, row-major. Areas no face uses stay
 * transparent.
 */
public final class CapePainter {
    public static final int WIDTH = 1024;
    public static final int HEIGHT = 512;
    /**
     * 1024/64 and 512/32 are both 16, so a texture unit becomes a 16×16 pixel block; a FACES entry
     * reaching past 64×32 would index past the end of the output array.
     */
    private static final int SCALE = 16;

    /**
     * TOP and BOTTOM pin v to one edge, SIDE and FACE vary v down the rows, and only FACE is
     * passed to pixel as able to carry the logo.
     */
    private static final int TOP = 0, BOTTOM = 1, SIDE = 2, FACE = 3;

    /** Faces in 64×32 texture units: x, y, width, height, kind. The FACE kind carries the picture. */
    private static final int[][] FACES = {
        // cape, a 10×16×1 box at 0,0
        {1, 0, 10, 1, TOP}, {11, 0, 10, 1, BOTTOM},
        {0, 1, 1, 16, SIDE}, {1, 1, 10, 16, FACE}, {11, 1, 1, 16, SIDE}, {12, 1, 10, 16, FACE},
        // elytra wing, a 10×20×2 box at 22,0
        {24, 0, 10, 2, TOP}, {34, 0, 10, 2, BOTTOM},
        {22, 2, 2, 20, SIDE}, {24, 2, 10, 20, FACE}, {34, 2, 2, 20, SIDE}, {36, 2, 10, 20, FACE},
    };

    // "2" and "1" on a 5×7 grid, one column apart.
    private static final String[] LOGO = {
        "01110000100",
        "10001001100",
        "00001000100",
        "00010000100",
        "00100000100",
        "01000000100",
        "11111001110",
    };

    public enum Style {
        PHOTO("21 Photo"), CUSTOM("21 Custom"), SOLID("Solid"), GRADIENT("Gradient");

        private final String label;

        Style(String label) {
            this.label = label;
        }

        /** The style with this option label; an unknown label gives the photo. */
        public static Style fromName(String name) {
            for (Style style : values()) {
                if (style.label.equalsIgnoreCase(name)) return style;
            }
            // A null or unmatched label falls through to PHOTO, since equalsIgnoreCase returns
            // false for null rather than throwing.
            return PHOTO;
        }
    }

    /**
     * Composes the texture. 21 Photo scales the photo onto every face (cropped to fill it);
     * without a photo it falls back to 21 Custom. 21 Custom draws the 21 logo in primary over
     * secondary, Solid fills with primary, Gradient runs from primary at the top to secondary
     * at the bottom.
     */
    public static int[] compose(Style style, int primary, int secondary, int[] photo, int photoW, int photoH) {
        // Falling back here means samplePhoto never sees a missing photo or a zero size, so its
        // division by photoH and its clamps always have a valid photo.
        if (style == Style.PHOTO && (photo == null || photoW <= 0 || photoH <= 0)) style = Style.CUSTOM;
        int[] out = new int[WIDTH * HEIGHT];
        for (int[] face : FACES) {
            // For the cape's first FACE entry {1, 1, 10, 16}, this gives x0 = 16, y0 = 16, w =
            // 160, h = 256.
            int x0 = face[0] * SCALE, y0 = face[1] * SCALE, w = face[2] * SCALE, h = face[3] * SCALE;
            int kind = face[4];
            for (int y = 0; y < h; y++) {
                // Top faces take the colour of the upper edge, bottom faces that of the lower edge.
                float v = kind == TOP ? 0f : kind == BOTTOM ? 1f : (y + 0.5f) / h;
                for (int x = 0; x < w; x++) {
                    // Sampling at pixel centres keeps u strictly inside 0..1: with w = 160, x = 0
                    // gives 0.003125 and x = 159 gives 0.996875.
                    float u = (x + 0.5f) / w;
                    // The aspect passed on is the face's width-to-height ratio in pixels, e.g.
                    // 160/256 = 0.625 for the cape front, which inLogo and samplePhoto use to undo
                    // the face's stretch.
                    out[(y0 + y) * WIDTH + x0 + x] =
                        pixel(style, primary, secondary, photo, photoW, photoH, u, v, (float) w / h, kind == FACE);
                }
            }
        }
        return out;
    }

    private static int pixel(Style style, int primary, int secondary, int[] photo, int photoW, int photoH,
                             float u, float v, float aspect, boolean face) {
        return switch (style) {
            case SOLID -> primary;
            case GRADIENT -> lerp(primary, secondary, v);
            // On TOP, BOTTOM and SIDE faces, face is false, so the CUSTOM style paints them in
            // plain secondary.
            case CUSTOM -> face && inLogo(u, v, aspect) ? primary : secondary;
            case PHOTO -> samplePhoto(photo, photoW, photoH, u, v, aspect);
        };
    }

    /** Whether (u, v) of a face with this width:height falls on the logo, which spans 80% of the face width. */
    private static boolean inLogo(float u, float v, float aspect) {
        int cols = LOGO[0].length(), rows = LOGO.length;
        // The 11 logo columns share 80% of the width, starting at u = 0.1, so each cell is about
        // 0.0727 of the face width.
        float cellU = 0.8f / cols;
        // Square cells: a cell is as tall, in pixels, as it is wide.
        float cellV = cellU * aspect;
        // The logo is centred at 42% of the face height: for aspect 0.625, cellV is about 0.0455,
        // the 7 rows span about 0.318, and top is about 0.261.
        float top = 0.42f - rows * cellV / 2f;
        // floor instead of a cast keeps points just left of or above the logo at -1 rather than
        // truncating them into column or row 0.
        int col = (int) Math.floor((u - 0.1f) / cellU);
        int row = (int) Math.floor((v - top) / cellV);
        return col >= 0 && col < cols && row >= 0 && row < rows && LOGO[row].charAt(col) == '1';
    }

    /** The photo covering the face with its aspect kept: the overhanging part is cropped evenly. */
    private static int samplePhoto(int[] photo, int photoW, int photoH, float u, float v, float aspect) {
        float photoAspect = (float) photoW / photoH;
        // When the photo is wider than the face, u is squeezed toward the centre. A 200×100 photo
        // (aspect 2) on a 0.625 face maps u 0..1 to 0.344..0.656, so only the middle 31% of its
        // width shows. Otherwise v is squeezed the same way.
        if (photoAspect > aspect) {
            u = (u - 0.5f) * aspect / photoAspect + 0.5f;
        } else {
            v = (v - 0.5f) * photoAspect / aspect + 0.5f;
        }
        // The clamp keeps the index in range when u * photoW reaches photoW or falls below zero.
        int px = Math.min(photoW - 1, Math.max(0, (int) (u * photoW)));
        int py = Math.min(photoH - 1, Math.max(0, (int) (v * photoH)));
        return photo[py * photoW + px];
    }

    private static int lerp(int a, int b, float t) {
        int out = 0;
        // Each of the four bytes is blended separately, including alpha. With ca = 0x00, cb = 0xFF
        // and t = 0.5, round(127.5) gives 128. With t in 0..1, each result fits in 8 bits, so the
        // ORs never overlap.
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }
}
