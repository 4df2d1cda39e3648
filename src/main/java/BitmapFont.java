/*
 * Draws text with a bitmap font kept in PNG strip images. Each printable ASCII character from '!'
 * to '~' has a width in glyphWidths and a start column in glyphOffsets, both at index character
 * code minus 33. drawString clips to one glyph cell at a time and draws the whole strip shifted so
 * only that glyph shows. drawAligned first measures the string with the same widths to move the
 * start point. The static initializer fills all the tables and strips.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * 94 entries: '!' (33) is index 0 and '~' (126) is index 93.
     */
    private static byte[] glyphWidths;
    private static short[] glyphOffsets = new short[94];
    /**
     * Indexed by drawString's fontId, so valid ids are 0 and 1.
     */
    private static Image[] fontStrips;
    private static int defaultStrip;
    private static int spaceWidth;
    private static int tabWidth;

    /**
     * Characters with no glyph only move the pen. Space and tab move it by their fixed widths, and
     * everything else (control codes, DEL, non-ASCII) moves it by 0.
     */
    private static int charWidth(char c) {
        if (c > ' ' && c < 127) {
            return glyphWidths[c - 33];
        } else if (c == ' ') {
            return spaceWidth;
        } else {
            return c == '\t' ? tabWidth : 0;
        }
    }

    private static int stringWidth(String s) {
        int width = 0;
        int i = 0;

        for (int length = s.length(); i < length; ++i) {
            width += charWidth(s.charAt(i));
        }

        return width;
    }

    /**
     * Moves (x, y) by the MIDP anchor bits, because drawString always draws from the top-left.
     * LEFT, TOP, and an anchor with no bit set on an axis leave that axis alone. A 30-pixel string
     * drawn RIGHT at x = 100 starts at 70; drawn HCENTER at x = 100 it starts at 100 - 15 = 85.
     */
    static void drawAligned(Graphics g, String s, int x, int y, int anchor, int fontId) {
        int hAlign = 0;
        int vAlign = 0;
        if ((anchor & 4) != 0) {
            hAlign = 1;
        } else if ((anchor & 8) != 0) {
            hAlign = 2;
        } else if ((anchor & 1) != 0) {
            hAlign = 3;
        }

        if ((anchor & 16) != 0) {
            vAlign = 1;
        } else if ((anchor & 32) != 0) {
            vAlign = 2;
        } else if ((anchor & 2) != 0) {
            vAlign = 3;
        }

        switch (hAlign) {
            case 2:
                x -= stringWidth(s);
                break;
            case 3:
                x -= stringWidth(s) / 2;
        }

        // Height is a fixed 15 pixels, not the strip height; VCENTER subtracts 15 / 2, which is 7.
        switch (vAlign) {
            case 2:
                y -= 15;
                break;
            case 3:
                y -= 15 / 2;
        }

        drawString(g, s, x, y, fontId);
    }

    /**
     * Draws left to right with (x, y) as the top-left of the first glyph, keeping the pen position
     * in penX.
     */
    public static void drawString(Graphics g, String s, int x, int y, int fontId) {
        int penX = x;
        int i = 0;

        for (int length = s.length(); i < length; ++i) {
            int glyphX = penX;
            char c = s.charAt(i);
            int strip = fontId;
            int top = y;
            if (c > ' ' && c < 127) {
                // A clip one glyph wide and the full strip height hides the neighbouring glyphs.
                g.setClip(penX, top, glyphWidths[c - 33], fontStrips[strip].getHeight());
                // Subtracting the offset lines the glyph's column up with penX; anchor 20 is TOP |
                // LEFT.
                g.drawImage(fontStrips[strip], glyphX - glyphOffsets[c - 33], top, 20);
                penX = glyphX + glyphWidths[c - 33];
            } else {
                penX = glyphX + charWidth(c);
            }
        }

        // Resets the clip to the whole 240 by 400 screen, regardless of the caller's clip.
        g.setClip(0, 0, 240, 400);
    }

    static {
        // Each width and the offset at the same index must match that glyph's place in both strip
        // images, or neighbouring glyphs show inside the clipped cell.
        glyphWidths = new byte[]{5, 7, 10, 9, 15, 10, 4, 7, 7, 9, 10, 4, 6, 4, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 5, 5, 10, 10, 10, 7, 12, 9, 9, 9, 10, 8, 8, 10, 10, 6, 7, 9, 8, 11, 10, 11, 9, 11, 9, 9, 8, 10, 9, 14, 9, 10, 8, 6, 8, 6, 10, 9, 9, 8, 8, 7, 8, 8, 5, 8, 8, 4, 5, 8, 4, 12, 8, 8, 8, 8, 6, 7, 5, 8, 8, 12, 8, 8, 7, 9, 6, 9, 10};
        glyphOffsets[1] = 5;
        glyphOffsets[2] = 12;
        glyphOffsets[3] = 22;
        glyphOffsets[4] = 31;
        glyphOffsets[5] = 46;
        glyphOffsets[6] = 56;
        glyphOffsets[7] = 60;
        glyphOffsets[8] = 67;
        glyphOffsets[9] = 74;
        glyphOffsets[10] = 83;
        glyphOffsets[11] = 93;
        glyphOffsets[12] = 97;
        glyphOffsets[13] = 103;
        glyphOffsets[14] = 107;
        glyphOffsets[15] = 115;
        glyphOffsets[16] = 124;
        glyphOffsets[17] = 133;
        glyphOffsets[18] = 142;
        glyphOffsets[19] = 151;
        glyphOffsets[20] = 160;
        glyphOffsets[21] = 169;
        glyphOffsets[22] = 178;
        glyphOffsets[23] = 187;
        glyphOffsets[24] = 196;
        glyphOffsets[25] = 205;
        glyphOffsets[26] = 210;
        glyphOffsets[27] = 215;
        glyphOffsets[28] = 225;
        glyphOffsets[29] = 235;
        glyphOffsets[30] = 245;
        glyphOffsets[31] = 252;
        glyphOffsets[32] = 264;
        glyphOffsets[33] = 273;
        glyphOffsets[34] = 282;
        glyphOffsets[35] = 291;
        glyphOffsets[36] = 301;
        glyphOffsets[37] = 309;
        glyphOffsets[38] = 317;
        glyphOffsets[39] = 327;
        glyphOffsets[40] = 337;
        glyphOffsets[41] = 343;
        glyphOffsets[42] = 350;
        glyphOffsets[43] = 359;
        glyphOffsets[44] = 367;
        glyphOffsets[45] = 378;
        glyphOffsets[46] = 388;
        glyphOffsets[47] = 399;
        glyphOffsets[48] = 408;
        glyphOffsets[49] = 419;
        glyphOffsets[50] = 428;
        glyphOffsets[51] = 437;
        glyphOffsets[52] = 445;
        glyphOffsets[53] = 455;
        glyphOffsets[54] = 464;
        glyphOffsets[55] = 478;
        glyphOffsets[56] = 487;
        glyphOffsets[57] = 497;
        glyphOffsets[58] = 505;
        glyphOffsets[59] = 511;
        glyphOffsets[60] = 519;
        glyphOffsets[61] = 525;
        glyphOffsets[62] = 535;
        glyphOffsets[63] = 544;
        glyphOffsets[64] = 553;
        glyphOffsets[65] = 561;
        glyphOffsets[66] = 569;
        glyphOffsets[67] = 576;
        glyphOffsets[68] = 584;
        glyphOffsets[69] = 592;
        glyphOffsets[70] = 597;
        glyphOffsets[71] = 605;
        glyphOffsets[72] = 613;
        glyphOffsets[73] = 617;
        glyphOffsets[74] = 622;
        glyphOffsets[75] = 630;
        glyphOffsets[76] = 634;
        glyphOffsets[77] = 646;
        glyphOffsets[78] = 654;
        glyphOffsets[79] = 662;
        glyphOffsets[80] = 670;
        glyphOffsets[81] = 678;
        glyphOffsets[82] = 684;
        glyphOffsets[83] = 691;
        glyphOffsets[84] = 696;
        glyphOffsets[85] = 704;
        glyphOffsets[86] = 712;
        glyphOffsets[87] = 724;
        glyphOffsets[88] = 732;
        glyphOffsets[89] = 740;
        glyphOffsets[90] = 747;
        glyphOffsets[91] = 756;
        glyphOffsets[92] = 762;
        glyphOffsets[93] = 771;
        fontStrips = new Image[2];
        defaultStrip = 0;
        spaceWidth = 4;
        tabWidth = 8;

        // Exceptions are caught so class initialization completes; a strip that fails to load
        // stays null.
        try {
            fontStrips[0] = Image.createImage("/font_strip11.png");
            fontStrips[1] = Image.createImage("/font_strip12.png");
        } catch (Exception e) {
        }

    }
}
