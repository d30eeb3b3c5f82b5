/*
 * Generates every resource file the game loads from src/main/resources: packed PNG atlases with
 * one binary layout blob for all sprite and glyph-font sheets, a config blob (entity-type map,
 * data tables, font maps), a UTF-16 string table, a MIDI sound bank of fixed file sizes,
 * standalone PNG pictures and two tile maps. main first runs builders that fill shared static
 * state (texts, itemRows, skillRows, sheets, typeTable, fonts, TILE_SHEET), then writers that
 * serialise that state, so every builder must finish before any writer runs. Some inputs are read
 * from game sources under src/main/java: map names, script text ids and the CJK characters of menu
 * string literals.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Resource generator for 八仙 (plain placeholder art, real glyph fonts, game data).
 * Run from the project root:  java -Djava.awt.headless=true tools/MakeRes.java
 * Writes everything into src/main/resources. Byte layouts: those of the readers
 * (MainScreen.initialize, SpriteSheet.load, GlyphFont.load,
 * Util.loadTables, Entity.loadAll, GameMap.loadMap).
 */
public class MakeRes {

    /**
     * Both paths are relative to the working directory. If the tool starts elsewhere, readMapNames
     * falls back to its built-in names and uiChars skips the files it cannot find, but
     * fillScriptTexts throws an IOException that main passes on.
     */
    static final String OUT = "src/main/resources";
    static final String SRC = "src/main/java";

    // ------------------------------------------------------------------ ids
    // entity types (index of the type table; value = sheet index)
    static final int T_FORGE = 5, T_PETALS = 71, T_ICONS = 93, T_LOGO = 110, T_RUNNER = 111,
            T_UI = 112, T_BAR = 113;
    /**
     * Every type id used here must be below 114, the length of typeTable; T_BAR, 113, is the
     * highest. A type id that no sheet registers stays -1 in the table written to cfg.
     */
    static final int T_HERO0 = 10;            // heroes 10..17 (hero id h -> type 10+h)
    static final int T_MAN = 20, T_WOMAN = 21, T_CHEST = 22, T_SHOP = 23;
    static final int T_ENEMY0 = 30;           // enemies 30..33 (enemy id e -> type 30+e)
    static final int T_TILES = 40, T_HIT = 41, T_HEAL = 42;
    /**
     * Portrait sheets are created in A..E order, so sheet portraitC takes type 103 and portraitE
     * takes type 101, following the order of this array.
     */
    static final int[] T_PORTRAITS = {99, 100, 103, 102, 101}; // portrait A,B,C,D,E

    /**
     * Index h is the hero id everywhere: text TX_HERO+h, type T_HERO0+h, head icon IC_HEAD0+h, UI
     * portrait 63+2h, treasure item 81+h and start skill 1+3h. The last character of each name is
     * the label drawn on portraits, heads and figures.
     */
    static final String[] HERO_NAMES = {"铁拐李", "韩湘子", "何仙姑", "蓝采和", "吕洞宾", "张果老", "曹国舅", "汉钟离"};
    /**
     * Appended as the first extra field of each hero row in buildData; only hero 2 has 1.
     */
    static final int[] HERO_GENDER = {0, 0, 1, 0, 0, 0, 0, 0};
    static final Color[] HERO_COLORS = {c(0x8B5A2B), c(0x2E8B57), c(0xFF69B4), c(0x1E90FF),
            c(0xB22222), c(0x708090), c(0xDAA520), c(0x9932CC)};
    /**
     * Index e is the enemy id: text TX_ENEMY+e, type T_ENEMY0+e, head icon IC_HEAD0+8+e. The last
     * character of each name labels its art.
     */
    static final String[] ENEMY_NAMES = {"野狼", "山贼", "树妖", "狐妖"};
    static final Color[] ENEMY_COLORS = {c(0x808080), c(0x4B3621), c(0x556B2F), c(0xFF8C00)};

    // text ids
    static final int TX_ITEM = 46;     // item i: name 46+2i, desc 47+2i   (116 items -> 46..277)
    /**
     * The ranges sit end to end. 116 items end at 277, right before the skills, and 37 skills end
     * at 351, right before the hero names. A 117th item would take 278, the first skill name, and
     * text() would then throw when the skill claims it. Task texts run 365..420, and
     * fillScriptTexts only fills ids from 422 up.
     */
    static final int TX_SKILL = 278;   // skill s: name 278+2s, desc 279+2s (37 skills -> 278..351)
    static final int TX_HERO = 352;    // hero h name 352+h (352..359)
    static final int TX_ENEMY = 360;   // enemy e name 360+e (360..363)
    static final int TX_TASK = 365;    // task t: name 365+2t, desc 366+2t (t = 0..27)
    /**
     * texts has exactly this many slots. text() with a larger id throws
     * ArrayIndexOutOfBoundsException, and fillScriptTexts rejects larger script ids explicitly.
     */
    static final int TEXT_COUNT = 1153;

    // UI sheet portrait parts: hero h -> 63+2h (large), 64+2h (small)
    static final int UI_PORTRAIT0 = 63;
    // icon sheet parts
    static final int IC_HEAD0 = 50;   // heroes 50..57, enemies 58..61

    static Color c(int rgb) { return new Color(rgb); }

    /**
     * Requests the Droid Sans Fallback family. When it is not installed, Font reports a family
     * that does not start with "Droid", and the logical Dialog font is used instead, so CJK glyph
     * shapes and metrics depend on the fonts of the build machine.
     */
    static Font cjk(int style, int size) {
        Font f = new Font("Droid Sans Fallback", style, size);
        if (!f.getFamily().startsWith("Droid")) f = new Font("Dialog", style, size);
        return f;
    }

    // ------------------------------------------------------------------ sprite sheets
    interface Painter { void paint(Graphics2D g, int w, int h); }

    /**
     * x and y are the cell's position in the packed atlas. They stay 0 until Sheet.pack runs, and
     * Sheet.bytes reads them, so pack must come first, as writeSheets does.
     */
    static class Cell { BufferedImage img; int x, y; Cell(BufferedImage i) { img = i; } }

    /**
     * A part may hold several pieces, and bytes handles that case, but part() and setPart() each
     * create parts of exactly one piece.
     */
    static class Part {
        List<int[]> pieces = new ArrayList<>(); // {cell, dx, dy}
    }

    /**
     * index is the sheet's position in sheets and in the "a" blob. image is index+1 and names the
     * atlas file c<image>. Cells are raw images, parts place cells relative to an anchor, and
     * anims play parts in sequence.
     */
    static class Sheet {
        String name; int index; int image;
        List<Cell> cells = new ArrayList<>();
        List<Part> parts = new ArrayList<>();
        /**
         * Each array alternates part index and duration, and bytes writes both as single bytes.
         */
        List<int[]> anims = new ArrayList<>();   // part,dur,part,dur...

        Sheet(String name) { this.name = name; }

        /**
         * Draws one new cell and returns its index in cells. Sizes below 1 are raised to 1 for the
         * image, but the painter still receives the raw w and h.
         */
        int cell(int w, int h, Painter p) {
            BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (p != null) p.paint(g, w, h);
            g.dispose();
            cells.add(new Cell(img));
            return cells.size() - 1;
        }

        /** a part made of one cell drawn at (dx,dy) from the anchor */
        int part(int cell, int dx, int dy) {
            Part p = new Part();
            p.pieces.add(new int[]{cell, dx, dy});
            parts.add(p);
            return parts.size() - 1;
        }

        /**
         * Always paints a fresh cell, so parts made this way never share pixels. character() calls
         * cell() itself where two parts reuse one image.
         */
        int part(int w, int h, int dx, int dy, Painter pa) { return part(cell(w, h, pa), dx, dy); }

        /**
         * Replaces part index, first padding with 1x1 blank parts until that index exists.
         * Example: with 3 parts, setPart(5, ...) appends blanks 3, 4 and 5, then overwrites 5. The
         * cell of the overwritten part stays in cells, so pack still places it in the atlas, while
         * bytes emits rects only for the pieces of current parts.
         */
        void setPart(int index, int w, int h, int dx, int dy, Painter pa) {
            while (parts.size() <= index) part(1, 1, 0, 0, null);
            Part p = new Part();
            p.pieces.add(new int[]{cell(w, h, pa), dx, dy});
            parts.set(index, p);
        }

        /**
         * Stores the varargs array itself. buildSheets later swaps entries with anims.set.
         */
        void anim(int... pd) { anims.add(pd); }

        /** one animation per part: animation k = {part k} (UI, icon and font sheets) */
        void animPerPart() {
            // Drops any earlier animations and makes one per existing part. Parts appended
            // afterwards get no animation of their own unless anims entries are set by hand, as
            // the UI sheet does.
            anims.clear();
            for (int k = 0; k < parts.size(); k++) anim(k, 1);
        }

        /**
         * Shelf packing: cells go left to right in insertion order, and a new row starts when the
         * next cell would pass 256 px and the row is not empty. Example: widths 120, 120, 60 place
         * the first two at x 0 and 120; then 240+60 > 256, so the third wraps to x 0 below the
         * tallest cell of row one. A cell wider than 256 sits alone at the start of its row, and
         * the atlas is as wide as the widest row.
         */
        BufferedImage pack() {
            int maxW = 256, x = 0, y = 0, rowH = 0, W = 0;
            for (Cell c : cells) {
                int w = c.img.getWidth(), h = c.img.getHeight();
                if (x + w > maxW && x > 0) { x = 0; y += rowH; rowH = 0; }
                c.x = x; c.y = y;
                x += w; rowH = Math.max(rowH, h); W = Math.max(W, x);
            }
            BufferedImage out = new BufferedImage(Math.max(W, 1), Math.max(y + rowH, 1), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            for (Cell c : cells) g.drawImage(c.img, c.x, c.y, null);
            g.dispose();
            return out;
        }

        /**
         * Serialises the sheet in big-endian order: image id, rect table, parts, points,
         * animations and one offset record. pack must have run first so that every cell knows its
         * atlas position.
         */
        byte[] bytes() throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            // rects: split each piece into blocks so that every dx/dy fits in s8
            List<int[]> rects = new ArrayList<>();
            List<List<int[]>> partRects = new ArrayList<>(); // {rect, dx, dy}
            List<int[]> boxes = new ArrayList<>();
            for (Part p : parts) {
                List<int[]> pr = new ArrayList<>();
                int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = Integer.MIN_VALUE, y2 = Integer.MIN_VALUE;
                for (int[] pc : p.pieces) {
                    Cell c = cells.get(pc[0]);
                    int w = c.img.getWidth(), h = c.img.getHeight();
                    // Each piece is cut into 64x64 blocks. Each block gets its own rect and an
                    // offset equal to the piece offset plus the block's position, and every offset
                    // must fit a signed byte. Example: UI part 54, 110x110 at (-55,-55), yields
                    // blocks at dx -55 and 9, with rects 64 and 46 wide.
                    for (int by = 0; by < h; by += 64)
                        for (int bx = 0; bx < w; bx += 64) {
                            int dx = pc[1] + bx, dy = pc[2] + by;
                            if (dx < -128 || dx > 127 || dy < -128 || dy > 127)
                                throw new IllegalStateException(name + ": offset out of s8 range");
                            // A rect holds atlas x, y, width and height. Edge blocks are narrower,
                            // as min(64, remaining) gives.
                            rects.add(new int[]{c.x + bx, c.y + by, Math.min(64, w - bx), Math.min(64, h - by)});
                            pr.add(new int[]{rects.size() - 1, dx, dy});
                        }
                    // The part's bounding box spans whole pieces, not blocks. clamp8 squeezes each
                    // corner into a signed byte because points are written as bytes.
                    x1 = Math.min(x1, pc[1]); y1 = Math.min(y1, pc[2]);
                    x2 = Math.max(x2, pc[1] + w); y2 = Math.max(y2, pc[2] + h);
                }
                partRects.add(pr);
                boxes.add(new int[]{clamp8(x1), clamp8(y1), clamp8(x2), clamp8(y2)});
            }
            o.writeShort(image);
            o.writeShort(rects.size());
            for (int[] r : rects) for (int v : r) o.writeShort(v);
            // points (bounding boxes), deduplicated
            List<String> pointKeys = new ArrayList<>();
            // Parts with equal bounding boxes share one point entry, matched by their
            // Arrays.toString keys. The point count is written as one byte, so at most 255
            // distinct boxes are kept, and any further new box is mapped to point 0.
            List<int[]> points = new ArrayList<>();
            int[] partPoint = new int[parts.size()];
            for (int i = 0; i < parts.size(); i++) {
                String k = Arrays.toString(boxes.get(i));
                int idx = pointKeys.indexOf(k);
                if (idx < 0) {
                    if (points.size() < 255) { pointKeys.add(k); points.add(boxes.get(i)); idx = points.size() - 1; }
                    else idx = 0;
                }
                partPoint[i] = idx;
            }
            o.writeShort(parts.size());
            for (int i = 0; i < parts.size(); i++) {
                List<int[]> pr = partRects.get(i);
                // The piece count and the point index are single bytes, and the same point index
                // fills both following byte fields.
                o.writeByte(pr.size());
                o.writeByte(partPoint[i]);
                o.writeByte(partPoint[i]);
                for (int[] r : pr) {
                    o.writeByte(r[0] & 0xff);          // little-endian rect index, no transform bits
                    // Only 6 high bits of the rect index are kept, so indexes above 16383 would
                    // wrap.
                    o.writeByte((r[0] >> 8) & 0x3f);
                    // Signed offsets are written as their low byte; the range check above ensures
                    // nothing is lost.
                    o.writeByte(r[1]);
                    o.writeByte(r[2]);
                }
            }
            o.writeByte(points.size());
            for (int[] p : points) for (int v : p) o.writeByte(v);
            // Each animation is written as its frame count (pairs / 2), offset index 0, then the
            // part/duration pairs as bytes. Part indexes above 255 would wrap. glyphFont's limit
            // of 256 glyphs keeps every part index that animPerPart writes within a byte.
            o.writeShort(anims.size());
            for (int[] a : anims) {
                o.writeByte(a.length / 2);
                o.writeByte(0);                          // offset index 0
                for (int v : a) o.writeByte(v);
            }
            o.writeByte(1);                              // one offset record {0,0,0,0}
            for (int i = 0; i < 4; i++) o.writeShort(0);
            o.flush();
            return bo.toByteArray();
        }
    }

    /**
     * Example: 200 becomes 127, -300 becomes -128, and 40 stays 40.
     */
    static int clamp8(int v) { return Math.max(-128, Math.min(127, v)); }

    /**
     * Creation order fixes each sheet's index and image number. buildSheets relies on the order
     * its comments list: UI 0, icons 1, battle bar 2, portraits 3..7, and so on.
     */
    static List<Sheet> sheets = new ArrayList<>();
    /**
     * Maps entity type to sheet index. main fills it with -1 before any sheet is made, so types
     * that newSheet never registers are written to cfg as -1.
     */
    static int[] typeTable = new int[114];

    /**
     * The sheet index and image number come from the current size of sheets, and each listed type
     * is pointed at the new sheet. If a type is listed twice overall, the last sheet wins.
     */
    static Sheet newSheet(String name, int... types) {
        Sheet s = new Sheet(name);
        s.index = sheets.size();
        s.image = sheets.size() + 1;      // image 0 is never loaded
        sheets.add(s);
        for (int t : types) typeTable[t] = s.index;
        return s;
    }

    // ------------------------------------------------------------------ painters
    static Painter box(Color fill, Color border) {
        // The border is drawn inset to w-1, h-1 so that it stays inside the image.
        return (g, w, h) -> {
            g.setColor(fill); g.fillRect(0, 0, w, h);
            if (border != null) { g.setColor(border); g.drawRect(0, 0, w - 1, h - 1); }
        };
    }

    /**
     * Centres the text: x = (w - text width) / 2 and baseline = (h - font height) / 2 + ascent.
     * Example: a 12 px wide glyph in a 24 px cell starts at x 6. A null or empty text gives just
     * the box.
     */
    static Painter label(Color fill, Color border, String text, Color fg, int size) {
        return (g, w, h) -> {
            box(fill, border).paint(g, w, h);
            if (text != null && text.length() > 0) {
                g.setFont(cjk(Font.BOLD, size));
                g.setColor(fg);
                FontMetrics fm = g.getFontMetrics();
                g.drawString(text, (w - fm.stringWidth(text)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
            }
        };
    }

    /**
     * Fills a triangle spanning the whole cell, with its tip at the middle of the named side. Any
     * dir other than 0..2 draws a down arrow.
     */
    static Painter arrow(Color col, int dir) { // 0 left, 1 right, 2 up, 3 down
        return (g, w, h) -> {
            g.setColor(col);
            int[] xs, ys;
            switch (dir) {
                case 0: xs = new int[]{w - 1, 0, w - 1}; ys = new int[]{0, h / 2, h - 1}; break;
                case 1: xs = new int[]{0, w - 1, 0}; ys = new int[]{0, h / 2, h - 1}; break;
                case 2: xs = new int[]{0, w / 2, w - 1}; ys = new int[]{h - 1, 0, h - 1}; break;
                default: xs = new int[]{0, w / 2, w - 1}; ys = new int[]{0, h - 1, 0}; break;
            }
            g.fillPolygon(xs, ys, 3);
        };
    }

    /**
     * Keeps 60% of each channel using integer division: 0x8B5A2B (139, 90, 43) becomes (83, 54,
     * 25).
     */
    static Color darker(Color c) { return new Color(c.getRed() * 6 / 10, c.getGreen() * 6 / 10, c.getBlue() * 6 / 10); }
    /**
     * Moves each channel halfway to 255: (139, 90, 43) becomes (197, 173, 149).
     */
    static Color lighter(Color c) {
        return new Color(255 - (255 - c.getRed()) / 2, 255 - (255 - c.getGreen()) / 2, 255 - (255 - c.getBlue()) / 2);
    }

    /**
     * character: body rect with a head band, a face mark on the LEFT (art faces left
     * unflipped), a label character. mode: 0 normal, 1 walk A, 2 walk B, 3 attack, 4 hurt,
     * 6 cast, 7 victory, 8 item
     */
    static Painter figure(Color col, String ch, int mode) {
        // Mode 4 turns the body red but keeps the head colour from col. The legs use darker(body),
        // so hurt frames get dark red legs.
        return (g, w, h) -> {
            Color body = mode == 4 ? new Color(0xD04040) : col;
            int top = 0;
            g.setColor(body); g.fillRect(2, top + h / 5, w - 4, h - h / 5 - 4);
            g.setColor(darker(col)); g.fillRect(3, top, w - 6, h / 5 + 1);         // head
            g.setColor(Color.WHITE); g.fillRect(4, top + 2, 3, 3);                   // eye (faces left)
            // legs
            g.setColor(darker(body));
            // Leg positions: mode 1 puts the legs at x 3 and w-8, mode 2 at 5 and w-10, and every
            // other mode at 4 and w-9. For w 22 that gives 3/14, 5/12 and 4/13, so the two walk
            // frames alternate wide and narrow.
            int lx = mode == 1 ? 0 : mode == 2 ? 4 : 2;
            g.fillRect(3 + lx / 2, h - 4, 5, 4);
            g.fillRect(w - 8 - lx / 2, h - 4, 5, 4);
            if (mode == 3) { g.setColor(Color.LIGHT_GRAY); g.fillRect(0, h / 2 - 1, w / 2, 3); }
            if (mode == 6) { g.setColor(new Color(0xFFFF60)); g.drawRect(0, 0, w - 1, h - 1); g.drawRect(1, 1, w - 3, h - 3); }
            if (mode == 7) { g.setColor(new Color(0xFFD700)); g.fillRect(0, 0, 3, h / 3); g.fillRect(w - 3, 0, 3, h / 3); }
            if (mode == 8) { g.setColor(new Color(0xE02020)); g.fillRect(0, h / 2, 6, 7); }
            // The label shrinks on narrow figures: w 22 or 20 gives size 14, and the 16 px runner
            // gives 10.
            g.setFont(cjk(Font.BOLD, Math.min(w - 6, 14)));
            g.setColor(Color.WHITE);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(ch, (w - fm.stringWidth(ch)) / 2, h / 5 + 2 + fm.getAscent());
        };
    }

    /** 8 character animations: 0 stand 1 walk 2 attack 3 hurt 4 dead 5 cast 6 victory 7 item */
    static Sheet character(String name, Color col, String ch, int w, int h, int... types) {
        // The call order below fixes parts 0..10, and the eight anim calls fill animations 0..7 in
        // the slot order named above. The stand and attack cells are each drawn once and shared by
        // two parts.
        Sheet s = newSheet(name, types);
        int stand = s.cell(w, h, figure(col, ch, 0));
        s.part(stand, -w / 2, -h);                                   // 0
        // The same cell one pixel lower; animation 0 alternates parts 0 and 1 every 8 for a
        // breathing bob.
        s.part(stand, -w / 2, -h + 1);                               // 1 breathe
        s.part(w, h, -w / 2, -h, figure(col, ch, 1));                // 2 walk A
        s.part(w, h, -w / 2, -h, figure(col, ch, 2));                // 3 walk B
        int atk = s.cell(w, h, figure(col, ch, 3));
        s.part(atk, -w / 2, -h);                                     // 4
        // Shifted 6 px further left, toward the side the art faces. Animation 2 plays part 4, then
        // 5, then returns to stand 0.
        s.part(atk, -w / 2 - 6, -h);                                 // 5 lunge
        s.part(w, h, -w / 2 + 3, -h, figure(col, ch, 4));            // 6 hurt
        // A separate lying cell, h wide and w/2+4 tall, centred horizontally on the anchor with
        // its bottom edge on it. Example: w 22, h 40 gives a 40x15 cell at (-20, -15).
        s.part(h, w / 2 + 4, -h / 2, -w / 2 - 4, (g, ww, hh) -> {    // 7 dead (lying)
            g.setColor(darker(col)); g.fillRect(0, 0, ww, hh);
            g.setColor(Color.BLACK); g.drawRect(0, 0, ww - 1, hh - 1);
        });
        s.part(w, h, -w / 2, -h, figure(col, ch, 6));                // 8 cast
        s.part(w, h, -w / 2, -h, figure(col, ch, 7));                // 9 victory
        s.part(w, h, -w / 2, -h, figure(col, ch, 8));                // 10 item
        s.anim(0, 8, 1, 8);
        s.anim(2, 4, 3, 4);
        s.anim(4, 3, 5, 4, 0, 2);
        s.anim(6, 4, 6, 4);
        s.anim(7, 1);
        s.anim(8, 4, 8, 4, 0, 2);
        s.anim(9, 6, 0, 6);
        s.anim(10, 5, 10, 5);
        return s;
    }

    // ------------------------------------------------------------------ fonts
    static class FontSpec { Sheet sheet; String chars; }
    /**
     * The order of this list is the font index order written to cfg. Each entry pairs a glyph
     * sheet with its sorted character string.
     */
    static List<FontSpec> fonts = new ArrayList<>();

    /** glyph sheet: part i = glyph of the i-th char (ascending), animation i = {part i} */
    static void glyphFont(String name, String charsIn, int size, int style, Color fg, Color outline,
                          Map<Character, Painter> special, Map<Character, String> substitute) {
        glyphFont(name, charsIn, size, style, fg, outline, special, substitute, null);
    }

    /** highlight: code point -> the character drawn for it as a highlighted glyph (inverted box) */
    static void glyphFont(String name, String charsIn, int size, int style, Color fg, Color outline,
                          Map<Character, Painter> special, Map<Character, String> substitute,
                          Map<Character, String> highlight) {
        // The TreeSet sorts by char code and drops duplicates, so part i and chars.charAt(i) refer
        // to the same glyph. writeCfg writes that string with an identity index list.
        TreeSet<Character> set = new TreeSet<>();
        for (char ch : charsIn.toCharArray()) set.add(ch);
        // Part indexes go into animation records as single bytes, so 256 glyphs (parts 0..255) is
        // the most one sheet can hold.
        if (set.size() > 256) throw new IllegalStateException(name + ": too many glyphs " + set.size());
        StringBuilder sb = new StringBuilder();
        for (char ch : set) sb.append(ch);
        Sheet s = newSheet(name);
        Font f = cjk(style, size);
        Font latin = new Font("Dialog", style, size);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D pg = probe.createGraphics();
        java.awt.font.FontRenderContext frc = pg.getFontRenderContext();
        // One height and baseline for the whole sheet come from the union of the visual bounds of
        // two CJK sample characters and Latin digits and punctuation, so glyphs of mixed scripts
        // line up. base places the top of the tallest ink just below the outline. h adds one pixel
        // plus the outline on both sides. Example: bounds from -11.2 to 2.4 with an outline give
        // base 1 + 12 = 13 and h 14 + 1 + 2 = 17.
        java.awt.geom.Rectangle2D vb = f.createGlyphVector(frc, "国體").getVisualBounds()
                .createUnion(latin.createGlyphVector(frc, "0123456789/:()").getVisualBounds());
        int ow = outline != null ? 1 : 0;
        int base = ow + (int) Math.ceil(-vb.getMinY());
        int h = (int) Math.ceil(vb.getMaxY() - vb.getMinY()) + 1 + 2 * ow;
        for (char ch : set) {
            // Special characters skip text rendering and need a SPECIAL_SIZE entry before this
            // call, which buildFonts supplies for 'h'.
            if (special != null && special.containsKey(ch)) {
                Painter p = special.get(ch);
                int[] wh = SPECIAL_SIZE.get(ch);
                s.part(wh[0], wh[1], 0, 0, p);
                continue;
            }
            boolean hl = highlight != null && highlight.containsKey(ch);
            // Precedence is highlight text first, then substitute text, then the character itself.
            // Sorting and lookup use ch, while drawing uses txt, which may be a different
            // character.
            String txt = hl ? highlight.get(ch)
                    : substitute != null && substitute.containsKey(ch) ? substitute.get(ch) : String.valueOf(ch);
            // Text starting below U+2E80 (Latin letters, digits, ASCII punctuation) uses Dialog;
            // CJK text uses the cjk font.
            Font gf = txt.charAt(0) < 0x2E80 ? latin : f;
            pg.setFont(gf);
            // The cell width is the advance width of the drawn text (at least 2), plus the outline
            // on both sides and one spare pixel.
            int w = Math.max(pg.getFontMetrics().stringWidth(txt), 2) + 2 * ow + 1;
            if (hl) {
                // A highlighted glyph is an inverted box filling the whole cell, drawn without
                // outline. ow still shifts its text so that it lines up with outlined neighbours.
                s.part(w, h, 0, 0, (g, ww, hh) -> {
                    g.setColor(HIGHLIGHT_BG); g.fillRect(0, 0, ww, hh);
                    g.setFont(gf); g.setColor(HIGHLIGHT_FG);
                    g.drawString(txt, ow, base);
                });
                continue;
            }
            s.part(w, h, 0, 0, (g, ww, hh) -> {
                g.setFont(gf);
                // The outline is the text drawn at the eight surrounding one-pixel offsets, with
                // the fill colour drawn on top.
                if (outline != null) {
                    g.setColor(outline);
                    for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++)
                        if (dx != 0 || dy != 0) g.drawString(txt, ow + dx, base + dy);
                }
                g.setColor(fg);
                g.drawString(txt, ow, base);
            });
        }
        s.animPerPart();
        FontSpec fs = new FontSpec();
        fs.sheet = s; fs.chars = sb.toString();
        fonts.add(fs);
    }

    /**
     * Maps a special character to the {width, height} of its cell. It must be filled before
     * glyphFont reaches that character.
     */
    static Map<Character, int[]> SPECIAL_SIZE = new LinkedHashMap<>();
    static final Color HIGHLIGHT_BG = c(0xB03030), HIGHLIGHT_FG = c(0xFFF0A0);

    // ------------------------------------------------------------------ texts
    static String[] texts = new String[TEXT_COUNT];

    /**
     * Rejects a second non-empty string for the same id, so overlapping id ranges fail at build
     * time. Empty strings may be overwritten, and buildTexts and fillScriptTexts assign texts
     * directly without this check.
     */
    static void text(int id, String s) {
        if (texts[id] != null && !texts[id].isEmpty()) throw new IllegalStateException("text id reused: " + id);
        texts[id] = s;
    }

    // ------------------------------------------------------------------ data tables
    static List<short[]> itemRows = new ArrayList<>();

    /** fields: hp, mp, atk, def, crit, speed, [8] scope/skill, [9] price, [10] type, [11] icon, [12] who, [13] level/percent */
    static void item(String name, String desc, int hp, int mp, int atk, int def, int crit, int spd,
                     int f8, int price, int type, int icon, int who, int f13) {
        // The item id is the current row count, so the call order in buildData is the id order.
        // Row layout: six stat shorts, the name and description text ids at 6 and 7, then f8,
        // price, type, icon, who and f13. All values are truncated to 16 bits.
        int id = itemRows.size();
        text(TX_ITEM + 2 * id, name);
        text(TX_ITEM + 2 * id + 1, desc);
        itemRows.add(new short[]{(short) hp, (short) mp, (short) atk, (short) def, (short) crit, (short) spd,
                (short) (TX_ITEM + 2 * id), (short) (TX_ITEM + 2 * id + 1), (short) f8, (short) price,
                (short) type, (short) icon, (short) who, (short) f13});
    }

    static List<short[]> skillRows = new ArrayList<>();

    /** kind: 1 damage, 5 heal, 2 status. scope -1 single / -2 all; side 1 opponents, 0 own side */
    static void skill(String name, String desc, int scope, int side, int cost, int power, int status,
                      int chance, int melee, int kind, int perLevel, int effectType) {
        int id = skillRows.size();
        text(TX_SKILL + 2 * id, name);
        text(TX_SKILL + 2 * id + 1, desc);
        // A row of 17 shorts: name text at 0, description at 2, scope and side at 4 and 5, cost
        // and power at 6 and 7, status data at 8..10, effect type at 11, melee at 13, kind at 15
        // and perLevel at 16. Slots 1, 3, 12 and 14 stay 0.
        short[] r = new short[17];
        r[0] = (short) (TX_SKILL + 2 * id);
        r[1] = 0;
        r[2] = (short) (TX_SKILL + 2 * id + 1);
        r[3] = 0;
        r[4] = (short) scope;
        r[5] = (short) side;
        r[6] = (short) cost;
        r[7] = (short) power;
        r[8] = (short) status;     // status id inflicted (0 none)
        r[9] = (short) chance;     // status chance %
        // Any skill with a status lasts 3 turns: 撕咬 (status 1, 30%) gets 3, and plain damage
        // skills get 0.
        r[10] = (short) (status != 0 ? 3 : 0); // status turns
        r[11] = (short) effectType; // effect entity type
        r[12] = 0;
        r[13] = (short) melee;
        r[14] = 0;
        r[15] = (short) kind;
        r[16] = (short) perLevel;
        skillRows.add(r);
    }

    static short[] stats(int level, int nameId, int head, int portrait, int hp, int mp, int atk, int def,
                         int crit, int spd, int treasure, int skillChance, int type, int[] skills) {
        // Hero and enemy rows share this 46-short layout. Each stat fills several consecutive
        // slots: hp three times, atk, def, crit and spd twice each. Skill ids start at 38, so more
        // than 8 skills would overrun the array.
        short[] s = new short[46];
        s[0] = (short) level;
        s[6] = (short) head;
        s[7] = (short) nameId;
        s[8] = (short) portrait;
        s[9] = s[10] = s[11] = (short) hp;
        s[13] = s[14] = s[15] = (short) mp;
        s[17] = s[18] = (short) atk;
        s[21] = s[22] = (short) def;
        s[25] = s[26] = (short) crit;
        s[29] = s[30] = (short) spd;
        s[33] = (short) treasure;
        s[34] = (short) skillChance;
        s[35] = (short) type;
        s[37] = (short) skills.length;
        for (int i = 0; i < skills.length; i++) s[38 + i] = (short) skills[i];
        return s;
    }

    /**
     * Returns a longer copy with the ints appended as truncated shorts; the input array is not
     * changed.
     */
    static short[] concat(short[] a, int... b) {
        short[] r = Arrays.copyOf(a, a.length + b.length);
        for (int i = 0; i < b.length; i++) r[a.length + i] = (short) b[i];
        return r;
    }

    static short[][] heroes, enemies, encounters, shops;
    static short[] expTable, statusIcons, requiredExp, recipeTable;

    /**
     * Builds every data table in id order and registers item, skill, hero and enemy texts through
     * text(). It reads HERO_SKILLS, TREASURES and the skill-kind arrays declared further down;
     * these static initialisers have run before main, so they are ready.
     */
    static void buildData() {
        // ---- items (ids are the row numbers)
        item("无", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0);                                  // 0
        String[] weapons = {"木杖", "铁杖", "竹笛", "青锋剑", "荷花剑", "花篮", "阴阳板", "芭蕉扇", "渔鼓", "纯阳剑"};
        int[] wWho = {3, 0, 3, 0, 1, 3, 0, 0, 0, 0};
        // Weapon i gives attack 5+4i, crit i/3, price 60+60i and f13 1+i/2, and every i with i%3
        // == 2 also adds 10 mp. Example: i 3, 青锋剑, is item 4 with attack 17, crit 1, price 240 and
        // f13 2.
        for (int i = 0; i < 10; i++)                                                         // 1-10 weapons
            item(weapons[i], "兵器，攻击加" + (5 + 4 * i) + "。", 0, i % 3 == 2 ? 10 : 0, 5 + 4 * i, 0, i / 3, 0,
                    0, 60 + 60 * i, 0, 1, wWho[i], 1 + i / 2);
        String[] helmets = {"布帽", "竹笠", "铁盔", "玉簪", "道冠", "紫金冠", "凤钗", "仙冠"};
        int[] hWho = {3, 3, 0, 1, 3, 0, 1, 3};
        // Helmet i gives defence 2+2i, 5 mp when i is odd, and price 40+50i. Example: i 5, 紫金冠, is
        // item 16 with defence 12, 5 mp and price 290.
        for (int i = 0; i < 8; i++)                                                          // 11-18 helmets
            item(helmets[i], "头饰，防御加" + (2 + 2 * i) + "。", 0, 5 * (i % 2), 0, 2 + 2 * i, 0, 0,
                    0, 40 + 50 * i, 1, 2, hWho[i], 1 + i / 2);
        String[] clothes = {"布衣", "长衫", "皮甲", "罗裙", "道袍", "锁子甲", "霓裳", "八卦袍"};
        int[] cWho = {3, 0, 0, 1, 3, 0, 1, 3};
        // Clothing i gives hp 10+10i and defence 3+2i, and the description quotes the same
        // formulas. Example: i 7, 八卦袍, is item 26 with hp 80, defence 17 and price 470.
        for (int i = 0; i < 8; i++)                                                          // 19-26 clothes
            item(clothes[i], "衣服，体力加" + (10 + 10 * i) + "，防御加" + (3 + 2 * i) + "。", 10 + 10 * i, 0, 0,
                    3 + 2 * i, 0, 0, 0, 50 + 60 * i, 2, 3, cWho[i], 1 + i / 2);
        String[] shoes = {"草鞋", "布鞋", "皮靴", "绣花鞋", "云履", "踏风靴", "凌波鞋", "登云靴"};
        int[] sWho = {3, 3, 0, 1, 3, 0, 1, 3};
        // Shoes i give speed 1+i and defence 1+i/2. Example: i 4, 云履, is item 31 with speed 5,
        // defence 3 and price 190.
        for (int i = 0; i < 8; i++)                                                          // 27-34 shoes
            item(shoes[i], "鞋子，攻速加" + (1 + i) + "。", 0, 0, 0, 1 + i / 2, 0, 1 + i,
                    0, 30 + 40 * i, 3, 4, sWho[i], 1 + i / 2);
        // 35-44 battle potions (type 4); [8] -2 = whole party; [13] 1 = percent
        item("止血草", "恢复体力50点。", 50, 0, 0, 0, 0, 0, -1, 20, 4, 5, 3, 0);             // 35
        item("金创药", "恢复体力150点。", 150, 0, 0, 0, 0, 0, -1, 60, 4, 5, 3, 0);           // 36
        item("回气丹", "恢复真气30点。", 0, 30, 0, 0, 0, 0, -1, 40, 4, 6, 3, 0);             // 37
        item("大还丹", "恢复体力和真气各一半。", 50, 50, 0, 0, 0, 0, -1, 200, 4, 7, 3, 1);   // 38 percent
        item("九转丹", "全体恢复体力100点。", 100, 0, 0, 0, 0, 0, -2, 300, 4, 7, 3, 0);      // 39 all
        item("清心露", "恢复真气80点。", 0, 80, 0, 0, 0, 0, -1, 100, 4, 6, 3, 0);            // 40
        item("人参", "恢复体力300点。", 300, 0, 0, 0, 0, 0, -1, 150, 4, 5, 3, 0);            // 41
        item("灵芝", "恢复全部体力。", 100, 0, 0, 0, 0, 0, -1, 500, 4, 7, 3, 1);             // 42 percent
        item("仙桃", "全体恢复体力和真气三成。", 30, 30, 0, 0, 0, 0, -2, 600, 4, 7, 3, 1);   // 43 all percent
        item("雪莲", "恢复真气200点。", 0, 200, 0, 0, 0, 0, -1, 300, 4, 6, 3, 0);            // 44
        // 45-48 bag-only potions (type 9)
        item("干粮", "在行囊中食用，恢复体力80点。", 80, 0, 0, 0, 0, 0, -1, 15, 9, 8, 3, 0); // 45
        item("清茶", "在行囊中饮用，恢复真气40点。", 0, 40, 0, 0, 0, 0, -1, 15, 9, 8, 3, 0); // 46
        item("药膳", "在行囊中食用，恢复体力两成。", 20, 0, 0, 0, 0, 0, -1, 80, 9, 8, 3, 1); // 47
        item("美酒", "铁拐李最爱，恢复体力和真气各60点。", 60, 60, 0, 0, 0, 0, -1, 50, 9, 8, 3, 0); // 48
        // 49-64 skill books (type 8): hero h -> 49+2h teaches skill 2+3h at level 3, 50+2h teaches 3+3h at level 6
        for (int h = 0; h < 8; h++)
            for (int k = 0; k < 2; k++) {
                // Example: h 1, k 1 is item 52, the 清心曲 book, which teaches skill 6 from level 6
                // for 250. Books with k 0 need level 3 and cost 100.
                int sk = 2 + 3 * h + k;
                item(HERO_SKILLS[h][1 + k] + "秘籍", HERO_NAMES[h] + "可学，" + (k == 0 ? 3 : 6) + "级以上。",
                        0, 0, 0, 0, 0, 0, sk, 100 + 150 * k, 8, 9, h, k == 0 ? 3 : 6);
            }
        // 65-72 quest items (type 5)
        String[] quests = {"书信", "玉佩", "钥匙", "药方", "令牌", "地图", "灯笼", "香囊"};
        for (int i = 0; i < 8; i++)
            item(quests[i], "任务物品。", 0, 0, 0, 0, 0, 0, 0, 0, 5, 10, 3, 0);
        // 73-80 misc goods (type 9 food and type 4 antidote-like potions)
        String[] misc = {"馒头", "烧饼", "米酒", "蜜饯", "糖葫芦", "甘草", "薄荷", "百花蜜"};
        // Misc good i heals 20+10i hp, the odd ones also 10 mp; the first four are type 9 and the
        // rest type 4. Example: i 5, 甘草, is item 78 with hp 70, mp 10, price 35 and type 4.
        for (int i = 0; i < 8; i++)
            item(misc[i], "恢复体力" + (20 + 10 * i) + "点。", 20 + 10 * i, i % 2 == 0 ? 0 : 10, 0, 0, 0, 0,
                    -1, 10 + 5 * i, i < 4 ? 9 : 4, 8, 3, 0);
        // 81-88 treasures tier 0 (type 6), one per hero: stats[33] of hero h = 81+h
        for (int h = 0; h < 8; h++)
            item(TREASURES[h], HERO_NAMES[h] + "的法宝。", 10, 10, 3, 3, 1, 1, 0, 0, 6, 11, h, 1);
        // 89-91 forge gems (type 7)
        item("青玉", "锻造法宝用的宝石。", 0, 0, 0, 0, 0, 0, 0, 200, 7, 12, 3, 0);
        item("赤玉", "锻造法宝用的宝石。", 0, 0, 0, 0, 0, 0, 0, 400, 7, 13, 3, 0);
        item("紫玉", "锻造法宝用的宝石。", 0, 0, 0, 0, 0, 0, 0, 800, 7, 14, 3, 0);
        // 92-115 treasures tiers 1..3: hero h tier t -> 92+3h+t-1 (= recipeTable[h*3+t-1])
        String[] tierName = {"", "·灵", "·玄", "·天"};
        // Stats grow linearly with tier t. Example: h 0, t 2 is item 93, 铁拐·玄, with hp 50, mp 40,
        // atk 13, def 11, crit 3 and speed 3.
        for (int h = 0; h < 8; h++)
            for (int t = 1; t <= 3; t++)
                item(TREASURES[h] + tierName[t], HERO_NAMES[h] + "的法宝，" + (t + 1) + "阶。", 10 + 20 * t, 10 + 15 * t,
                        3 + 5 * t, 3 + 4 * t, 1 + t, 1 + t, 0, 0, 6, 11, h, 1);
        recipeTable = new short[24];
        // Entry h*3+t-1 is the item id of hero h's tier-t treasure, so recipeTable[i] is simply
        // 92+i.
        for (int i = 0; i < 24; i++) recipeTable[i] = (short) (92 + i);

        // ---- skills: 0 dummy, hero h -> 1+3h (start), 2+3h (book lv3), 3+3h (book lv6);
        //      treasure skills 25..32 (hero h -> 25+h); enemy skills 33..36
        skill("无", "", -1, 1, 0, 0, 0, 0, 0, 1, 0, T_HIT);
        // Skill 0 comes first, so hero h's slot k becomes skill 1+3h+k.
        for (int h = 0; h < 8; h++)
            for (int k = 0; k < 3; k++) {
                int[] p = HERO_SKILL_KIND[h][k]; // scope, side, cost, power, status, chance, melee, kind, per
                // The description is chosen by kind: heal kind 5 takes the healing text, any
                // status takes the status text, scope -2 takes the all-enemies text, and anything
                // else the single-target text. HA (kind 5, scope -2) therefore reads as healing.
                // Heal skills get the T_HEAL effect and the rest T_HIT.
                skill(HERO_SKILLS[h][k], HERO_SKILL_DESC[p[7] == 5 ? 1 : p[4] != 0 ? 2 : p[0] == -2 ? 3 : 0],
                        p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[7] == 5 ? T_HEAL : T_HIT);
            }
        // Treasure skill of hero h becomes skill 25+h, which is the id appended to that hero's
        // row: all enemies, cost 15, power 40.
        for (int h = 0; h < 8; h++)
            skill(TREASURE_SKILLS[h], "法宝神通，攻击全体敌人", -2, 1, 15, 40, 0, 0, 0, 1, 8, T_HIT);
        skill("狼嚎", "震慑全体", -2, 1, 0, 12, 0, 0, 0, 1, 2, T_HIT);          // 33
        skill("撕咬", "猛扑撕咬", -1, 1, 0, 25, 1, 30, 1, 1, 3, T_HIT);         // 34 poison
        skill("妖风", "妖风扑面", -2, 1, 0, 18, 0, 0, 0, 1, 3, T_HIT);          // 35
        skill("缠绕", "树根缠身", -1, 1, 0, 10, 2, 50, 0, 2, 2, T_HIT);         // 36 stun

        // ---- heroes
        heroes = new short[8][];
        // Example h 4: hp 130, mp 40, atk 19, def 8, crit 5, speed 14, treasure item 85, start
        // skill 13 and type 14. The appended tail is gender, h twice, 1 and treasure skill 25+h,
        // which gives a 51-short row.
        for (int h = 0; h < 8; h++) {
            text(TX_HERO + h, HERO_NAMES[h]);
            short[] s = stats(1, TX_HERO + h, IC_HEAD0 + h, UI_PORTRAIT0 + 2 * h,
                    120 + 10 * (h % 3), 40 + 5 * (h % 4), 18 + h % 3, 8 + h % 2, 5, 10 + h, 81 + h, 0,
                    T_HERO0 + h, new int[]{1 + 3 * h});
            heroes[h] = concat(s, HERO_GENDER[h], h, h, 1, 25 + h);
        }
        // ---- enemies: 46 stats + exp, gold, drop, chance, role, usesSkills, magic count, ids
        int[][] en = {
                // hp, mp, atk, def, crit, spd, chance, exp, gold, drop, dropChance, skills...
                {60, 10, 12, 4, 3, 12, 25, 12, 8, 35, 40, 34},
                {90, 20, 15, 6, 5, 9, 20, 18, 25, 45, 30, 33},
                {140, 30, 14, 10, 2, 6, 30, 25, 15, 89, 20, 36, 35},
                {200, 60, 20, 8, 8, 14, 40, 45, 60, 38, 50, 35, 34, 33},
        };
        enemies = new short[4][];
        for (int e = 0; e < 4; e++) {
            text(TX_ENEMY + e, ENEMY_NAMES[e]);
            int[] r = en[e];
            short[] s = stats(1 + e, TX_ENEMY + e, IC_HEAD0 + 8 + e, 0, r[0], r[1], r[2], r[3], r[4], r[5], 0, r[6],
                    T_ENEMY0 + e, new int[0]);
            // The first 11 columns are fixed and the rest are skill ids, so n is the skill count.
            // Example enemy 3: n is 3 and the tail is {45, 60, 38, 50, 0, 1, 3, 35, 34, 33},
            // giving a 56-short row with exp 45, gold 60 and drop item 38 at drop chance 50.
            int n = r.length - 11;
            int[] tail = new int[6 + 1 + n];
            tail[0] = r[7]; tail[1] = r[8]; tail[2] = r[9]; tail[3] = r[10]; tail[4] = 0; tail[5] = 1; tail[6] = n;
            for (int i = 0; i < n; i++) tail[7 + i] = r[11 + i];
            enemies[e] = concat(s, tail);
        }
        // Each entry lists the enemy ids of one group; for example group 7 fields two 山贼 and one
        // 树妖.
        encounters = new short[][]{{0}, {0, 0}, {1}, {0, 1}, {2}, {2, 0, 0}, {3}, {1, 1, 2}};
        // Rows list the item ids on sale, and the row position is the shop index that map entities
        // pass as their last value.
        shops = new short[][]{
                {1, 2, 3, 5, 6, 11, 12, 14, 19, 20, 22, 27, 28, 30},   // 0 weapons & armour
                {35, 36, 37, 38, 39, 40, 45, 46, 47, 48},              // 1 medicine
                {49, 50, 51, 52, 53, 54, 73, 74, 75, 76, 89, 90},      // 2 general goods (books, gems)
        };
        expTable = new short[36];
        // Level L needs 20L²+30L. L 3 gives 270, and L 35 gives 25550, which still fits in a
        // short.
        for (int L = 0; L < 36; L++) expTable[L] = (short) (L == 0 ? 0 : 20 * L * L + 30 * L);
        // Apart from the leading 0, the values point into the icon sheet's status parts 20..28
        // built in buildSheets.
        statusIcons = new short[]{0, 20, 21, 22, 24, 26, 27, 28};
        requiredExp = new short[28];
        // Index t*7+l-1 holds 40(t+1)l for tier t and level l. Example: t 2, l 5 gives index 18
        // and value 600.
        for (int t = 0; t < 4; t++) for (int l = 1; l <= 7; l++) requiredExp[t * 7 + l - 1] = (short) (40 * (t + 1) * l);
    }

    static final String[] TREASURES = {"铁拐", "玉笛", "荷花", "花篮", "纯阳剑", "渔鼓", "玉板", "芭蕉扇"};
    static final String[] TREASURE_SKILLS = {"铁拐神威", "玉笛仙音", "荷花仙光", "花篮天降", "纯阳剑气", "渔鼓雷鸣", "玉板清音", "蕉扇风火"};
    static final String[][] HERO_SKILLS = {
            {"铁拐击", "葫芦火", "回春术"}, {"玉笛音", "仙乐飘飘", "清心曲"}, {"荷花剑", "花雨", "莲台护体"},
            {"花篮击", "百花阵", "采和歌"}, {"纯阳剑", "飞剑诀", "丹心诀"}, {"倒骑驴", "道情鼓", "定身法"},
            {"玉板击", "金板阵", "国舅令"}, {"烈焰掌", "芭蕉扇风", "还魂丹"}};
    static final String[] HERO_SKILL_DESC = {"攻击单个敌人", "恢复体力", "攻击并使敌人陷入异常", "攻击全体敌人"};
    // scope, side, cost, power, status, chance, melee, kind, perLevel
    static final int[] D1M = {-1, 1, 4, 30, 0, 0, 1, 1, 6};
    static final int[] D1 = {-1, 1, 5, 32, 0, 0, 0, 1, 6};
    static final int[] DA = {-2, 1, 10, 22, 0, 0, 0, 1, 4};
    static final int[] H1 = {-1, 0, 6, 40, 0, 0, 0, 5, 10};
    static final int[] HA = {-2, 0, 12, 30, 0, 0, 0, 5, 8};
    static final int[] ST = {-1, 1, 8, 10, 2, 60, 0, 2, 2};
    /**
     * One row per hero and one entry per skill slot k, read by the skill loop in buildData.
     * Example: hero 5's third slot is ST, so skill 18, 定身法, costs 8 and inflicts status 2 at 60%.
     */
    static final int[][][] HERO_SKILL_KIND = {
            {D1M, DA, H1}, {D1, DA, HA}, {D1M, DA, HA}, {D1M, DA, H1},
            {D1M, DA, H1}, {D1M, DA, ST}, {D1M, DA, H1}, {D1M, DA, H1}};

    // ------------------------------------------------------------------ main
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        new File(OUT).mkdirs();
        // Must come before buildSheets: newSheet only writes the types it registers, and every
        // other type has to read -1 in cfg.
        Arrays.fill(typeTable, -1);
        buildTexts();
        buildData();
        fillScriptTexts();
        // Ids that no builder set become empty strings; writeStrings calls length() on every
        // entry.
        for (int i = 0; i < TEXT_COUNT; i++) if (texts[i] == null) texts[i] = "";
        // buildSheets reads texts 0..8 for font5 and sets TILE_SHEET, which writeMaps later writes
        // into each map, so it must run after the text builders and before writeMaps.
        buildSheets();
        writeSheets();
        writeCfg();
        writeStrings();
        writeImages();
        writeSounds();
        writeMaps();
        System.out.println("sheets " + sheets.size() + ", items " + itemRows.size() + ", skills " + skillRows.size()
                + ", fonts " + fonts.size());
        for (FontSpec f : fonts) System.out.println("font sheet " + f.sheet.index + ": " + f.chars.length() + " glyphs");
    }

    // ------------------------------------------------------------------ texts 0..45, tasks, scripts
    static void buildTexts() {
        // The entries go to ids 0..45 in order, with HELP_TEXT at 29 and ABOUT_TEXT at 30; the
        // empty strings leave their ids blank.
        String[] t = {
                "新的游戏", "读取进度", "声音", "游戏帮助", "关于游戏", "更多游戏", "退出游戏", "开", "关", "",
                "保存进度", "读取进度", "声音", "游戏帮助", "返回标题", "返回", "确定", "确定要退出游戏吗？", "",
                "胜败乃兵家常事，是否读取进度？", "确定要返回标题画面吗？", "", "取消", "是", "否", "", "", "",
                "是否开启声音？",
                HELP_TEXT, ABOUT_TEXT,
                "", "", "卸下", "装备", "使用", "购买", "出售", "攻击", "技能", "物品", "法宝", "逃跑",
                "武器店", "药店", "杂货店"};
        // Direct assignment skips text(), so these ids get no reuse check here. A later text()
        // call on one of them throws only if its entry is non-empty.
        for (int i = 0; i < t.length; i++) texts[i] = t[i];
        String[] mapNames = readMapNames();
        for (int k = 0; k < 28; k++) {
            if (k == 0) {
                text(TX_TASK, "寻找何仙姑");
                text(TX_TASK + 1, "韩湘子托你去何仙姑家看看，她家就在北边。");
            } else {
                // Task k > 0 takes a map name at index (k+5) modulo the list size. Example with
                // the three fallback names: k 1 uses index 0, 长安城, which gives "前往长安城".
                String place = mapNames[(k + 5) % mapNames.length];
                text(TX_TASK + 2 * k, "前往" + place);
                text(TX_TASK + 2 * k + 1, "听说" + place + "近来不太平，前去查看。");
            }
        }
    }

    // texts 29/30: title screens 9/10 (MainScreen.setupMenuBox mode 0/1: '+' breaks lines, the box scrolls
    // with up/down); 30 is also script 0's page. No Latin 'r'/'g' (colour markup).
    static final String HELP_TEXT = "游戏帮助++【按键】+方向键或2468键：移动、选择+5键或确定键：对话、调查、确认"
            + "+左软键：打开菜单、确认+右软键：系统菜单、返回+*键：开启或关闭随机遇敌+战斗中：1、3、7键选择目标"
            + "++【任务】+与村民交谈可以接到任务，+在菜单的「任务」里查看进度。+完成任务可得到经验和奖励。"
            + "++【宝箱】+走到宝箱旁按确定键打开，+取得其中的物品。"
            + "++【商店】+武器店、药店、杂货店出售物品，+用不着的东西可以卖给店家。"
            + "++【锻造法宝】+每位仙人都有自己的法宝。+法宝修炼到七级后，+带上宝石到锻造铺锻造，+法宝便可升阶，威力大增。"
            + "++【存档】+右软键打开系统菜单，+选择「保存进度」即可存档；+在标题画面选择「读取进度」+继续游戏。";
    static final String ABOUT_TEXT = "关于游戏++八仙传说+版本 1.0"
            + "++【故事】+相传东海之上有蓬莱仙岛。+王母娘娘设下蟠桃盛会，+遍请天下神仙。+铁拐李、汉钟离、张果老、+吕洞宾、何仙姑、蓝采和、+韩湘子、曹国舅八位仙人+结伴赴会。"
            + "++归途行至东海，波涛汹涌。+八仙不乘舟船，+各将法宝投入海中，踏宝渡海，+这便是「八仙过海，各显神通」。"
            + "++不料东海龙王之子见宝起意，+兴风作浪，夺走法宝，+一场大战就此展开……"
            + "++【游戏】+带领八仙走遍人间，寻访众仙，+降妖除魔，修炼法宝，+最终渡过东海。"
            + "++本版本为复刻版。+感谢您的游玩！";

    static String[] readMapNames() {
        try {
            String src = decodeEscapes(new String(Files.readAllBytes(Paths.get(SRC, "MainScreen.java")), StandardCharsets.UTF_8));
            int a = src.indexOf("mapNames = new String[]{");
            int b = src.indexOf("};", a);
            List<String> r = new ArrayList<>();
            Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(src.substring(a, b));
            while (m.find()) r.add(m.group(1));
            return r.toArray(new String[0]);
        } catch (Exception e) {
            return new String[]{"长安城", "韩湘子家", "何仙姑家"};
        }
    }

    static String decodeEscapes(String s) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * fillScriptTexts cycles through these in order, so the 33rd script id reuses the first line.
     */
    static final String[] LINES = {
            "八仙过海，各显神通。", "这位仙长，请留步。", "近来山中妖怪作乱，百姓苦不堪言。", "多谢仙长出手相助！",
            "我这就随你同去。", "此事说来话长……", "葫芦里装的是什么药？", "天色已晚，还是早些歇息吧。",
            "听说北边的林子里有妖怪出没。", "仙长请喝杯清茶。", "你们是什么人？", "哼，休想拦我！",
            "且慢，先听我一言。", "只要心中有道，何处不是仙山。", "这把笛子是我的宝贝。", "东海龙宫的宝物不可小觑。",
            "何仙姑住在北边的院子里。", "小心，前面有埋伏！", "我们一起去长安城吧。", "蟠桃会就要开始了。",
            "师父曾说，修行在于修心。", "这是我家祖传的药方。", "多谢，这点心意请收下。", "唉，又是一年过去了。",
            "你可曾见过一位拄着铁拐的老人？", "酒是好酒，可惜少了知音。", "快走，妖怪追来了！", "大家小心应战！",
            "原来是一场误会。", "此去路途遥远，多加保重。", "吕仙人的剑法天下无双。", "张果老倒骑毛驴，好不逍遥。"};

    /** a short Chinese line for every text id referenced by ParserStateTable.stateTable (slot +2 of each group) */
    static void fillScriptTexts() throws IOException {
        // Collects the value of every stateTable[i][j] = n assignment whose j is 2 mod 5, sorted
        // and without duplicates. Ids below 422 are skipped. Every other id gets the next entry of
        // LINES, overwriting without the reuse check.
        String src = new String(Files.readAllBytes(Paths.get(SRC, "ParserStateTable.java")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("stateTable\\[(\\d+)\\]\\[(\\d+)\\]\\s*=\\s*(-?\\d+)\\s*;").matcher(src);
        TreeSet<Integer> ids = new TreeSet<>();
        while (m.find()) if (Integer.parseInt(m.group(2)) % 5 == 2) ids.add(Integer.parseInt(m.group(3)));
        int n = 0;
        for (int id : ids) {
            if (id < 422) continue;
            if (id >= TEXT_COUNT) throw new IllegalStateException("script text id " + id);
            texts[id] = LINES[n++ % LINES.length];
        }
        System.out.println("script texts: " + n);
    }

    // ------------------------------------------------------------------ sheets
    static void buildSheets() throws IOException {
        // 0: UI sheet (112). Part k / animation k.
        Sheet ui = newSheet("ui", T_UI);
        Color paper = c(0xF2E6C8), brown = c(0x7A4A1E), gold = c(0xE8B64C), red = c(0xB03030);
        // 79 magenta 4x4 placeholders (63 + 16) make every index up to the last small portrait
        // exist before setPart replaces them. Any index never replaced stays magenta.
        for (int k = 0; k < UI_PORTRAIT0 + 16; k++) ui.part(4, 4, 0, 0, box(c(0xFF00FF), null));
        ui.setPart(0, 16, 12, 0, 0, box(c(0x5A3A1A), null));                  // top strip
        ui.setPart(1, 16, 16, 0, 0, box(c(0xD9C49A), c(0xCDB78A)));           // background tile
        ui.setPart(2, 16, 12, 0, 0, box(c(0x5A3A1A), null));                  // bottom strip
        ui.setPart(3, 60, 36, 0, 0, box(c(0xC8A870), brown));                 // menu label left
        ui.setPart(4, 60, 36, 0, 0, box(c(0xC8A870), brown));                 // menu label right
        ui.setPart(5, 60, 36, 0, 0, box(gold, red));                          // selected left
        ui.setPart(6, 60, 36, 0, 0, box(gold, red));                          // selected right
        ui.setPart(7, 50, 18, 0, 0, box(c(0x8B5A2B), gold));                  // HUD name plate
        ui.setPart(8, 100, 28, 0, 0, box(c(0x8B2323), gold));                 // title plate
        String[] slotCh = {"衣", "盔", "兵", "靴"};
        for (int k = 9; k <= 12; k++)                                          // empty equip slots (9 clothes,10 helmet,11 weapon,12 shoes)
            ui.setPart(k, 24, 24, 0, 0, label(c(0xE0D0B0), brown, slotCh[k - 9], c(0xA09070), 12));
        ui.setPart(13, 40, 40, 0, 0, box(c(0xE8D8B0), brown));                // big frame
        ui.setPart(14, 12, 16, 0, 0, arrow(red, 0));                          // left arrow
        ui.setPart(15, 12, 16, 0, 0, arrow(red, 1));                          // right arrow
        ui.setPart(16, 8, 8, 0, 0, box(brown, null));
        ui.setPart(17, 48, 24, 0, 0, box(c(0xE8C878), brown));                // soft-key / title decorations
        ui.setPart(18, 48, 24, 0, 0, box(c(0xE8C878), brown));
        for (int k = 19; k <= 21; k++) ui.setPart(k, 8, 8, 0, 0, box(brown, null));
        for (int k = 22; k <= 25; k++) ui.setPart(k, 8, 8, 0, 0, box(brown, gold)); // corners
        ui.setPart(26, 4, 8, 0, 0, box(brown, null));                         // side borders
        ui.setPart(27, 4, 8, 0, 0, box(brown, null));
        ui.setPart(28, 8, 8, 0, 0, box(brown, null));                         // top/bottom borders
        ui.setPart(29, 8, 8, 0, 0, box(brown, null));
        for (int k = 30; k <= 37; k++) ui.setPart(k, 8, 8, 0, 0, box(brown, null));
        ui.setPart(38, 14, 14, 0, 0, arrow(red, 1));                          // + arrow (right)
        ui.setPart(39, 14, 14, 0, 0, arrow(red, 0));                          // - arrow (left)
        String[] cmd = {"物", "技", "攻", "宝", "逃"};                          // 40/41 item, 42/43 skill, 44/45 attack, 46/47 treasure, 48/49 escape
        for (int i = 0; i < 5; i++) {
            ui.setPart(40 + 2 * i, 32, 32, 0, 0, label(gold, red, cmd[i], red, 18));          // selected (even)
            ui.setPart(41 + 2 * i, 32, 32, 0, 0, label(c(0xC8A870), brown, cmd[i], brown, 18)); // normal (odd)
        }
        ui.setPart(50, 24, 24, 0, 0, box(c(0x806040), null));                 // HUD portrait size
        for (int k = 51; k <= 53; k++) ui.setPart(k, 8, 8, 0, 0, box(brown, null));
        ui.setPart(54, 110, 110, -55, -55, (g, w, h) -> {                     // command grid background (centred)
            g.setColor(new Color(0x60, 0x40, 0x20, 0xA0)); g.fillOval(0, 0, w, h);
            g.setColor(gold); g.drawOval(0, 0, w - 1, h - 1);
        });
        ui.setPart(55, 12, 12, -6, -6, arrow(red, 1));                        // soft-key arrows
        ui.setPart(56, 12, 12, -6, -6, arrow(red, 0));
        ui.setPart(57, 12, 12, -6, -6, arrow(c(0xFF3030), 3));                // enemy cursor
        ui.setPart(58, 40, 12, 0, 0, box(c(0x406080), gold));                 // value bar
        ui.setPart(59, 12, 12, -6, -6, arrow(c(0x30C030), 3));                // ally cursor
        ui.setPart(60, 8, 10, 0, 0, arrow(c(0x20A020), 2));                   // compare up
        ui.setPart(61, 8, 10, 0, 0, arrow(c(0xD02020), 3));                   // compare down
        ui.setPart(62, 12, 16, 0, -8, arrow(red, 1));                         // dialog arrow
        for (int h = 0; h < 8; h++) {
            String ch = HERO_NAMES[h].substring(HERO_NAMES[h].length() - 1);
            ui.setPart(UI_PORTRAIT0 + 2 * h, 24, 24, 0, 0, label(HERO_COLORS[h], Color.BLACK, ch, Color.WHITE, 14));
            ui.setPart(UI_PORTRAIT0 + 2 * h + 1, 20, 20, 0, 0, label(HERO_COLORS[h], Color.BLACK, ch, Color.WHITE, 12));
        }
        // Gives animations 0..78 one part each. The six parts appended next are shifted copies,
        // used only as second frames.
        ui.animPerPart();
        // blinking/animated variants for the arrow and cursor entities
        int a55 = ui.part(12, 12, -4, -6, arrow(red, 1));
        int a56 = ui.part(12, 12, -8, -6, arrow(red, 0));
        int a57 = ui.part(12, 12, -6, -3, arrow(c(0xFF3030), 3));
        int a59 = ui.part(12, 12, -6, -3, arrow(c(0x30C030), 3));
        int a38 = ui.part(14, 14, 2, 0, arrow(red, 1));
        int a39 = ui.part(14, 14, -2, 0, arrow(red, 0));
        // Each chosen animation alternates its base part with the copy built above, which is
        // shifted 2 or 3 px, so the arrow nudges back and forth. Example: animation 55 shows part
        // 55 at x -6 for 6, then a55 at x -4 for 6.
        ui.anims.set(55, new int[]{55, 6, a55, 6});
        ui.anims.set(56, new int[]{56, 6, a56, 6});
        ui.anims.set(57, new int[]{57, 5, a57, 5});
        ui.anims.set(59, new int[]{59, 5, a59, 5});
        ui.anims.set(38, new int[]{38, 6, a38, 6});
        ui.anims.set(39, new int[]{39, 6, a39, 6});

        // 1: icon sheet (93): item icons, status icons, turn-order heads, frames 18/34/41/72
        Sheet ic = newSheet("icons", T_ICONS);
        // 80 grey frames keep part indexes up to 79 valid. Icon letters land on 1..14, status
        // marks on 20..28, heads on 50..61, and frames on 18, 34, 41 and 72.
        for (int k = 0; k < 80; k++) ic.part(20, 20, 0, 0, box(c(0xB0B0B0), c(0x606060)));
        String[] iconCh = {"", "兵", "盔", "衣", "靴", "血", "气", "丹", "药", "书", "信", "宝", "青", "赤", "紫"};
        Color[] iconCol = {c(0xB0B0B0), c(0x9090A0), c(0x808060), c(0x6080A0), c(0x806040), c(0xE04040), c(0x4060E0),
                c(0xE0A020), c(0x60A060), c(0xC0A070), c(0xE0E0C0), c(0xFFD700), c(0x20A0A0), c(0xC02020), c(0x8020C0)};
        for (int k = 1; k < iconCh.length; k++)
            ic.setPart(k, 20, 20, 0, 0, label(iconCol[k], Color.BLACK, iconCh[k], Color.WHITE, 13));
        ic.setPart(18, 24, 24, 0, 0, box(c(0xE8D8B0), c(0x7A4A1E)));            // equipment slot frame
        // list cell (ItemScreen / ItemPanel grid: 5 cells of part 34's size + 6 gaps inside the 160 px panel;
        // the item icons 1..14 are drawn at the cell's corner): the icons' size
        ic.setPart(34, 20, 20, 0, 0, box(c(0xE8D8B0), c(0x7A4A1E)));
        ic.setPart(41, 20, 20, 0, 0, box(c(0xE8D8B0), c(0x7A4A1E)));            // info icon frame
        ic.setPart(72, 28, 28, 0, 0, box(c(0xF0E0A0), c(0xB03030)));            // treasure frame
        String[] stCh = {"毒", "晕", "攻", "攻", "防", "防", "睡", "封", "困"};
        Color[] stCol = {c(0x30A030), c(0xC0C000), c(0xD03030), c(0x3030D0), c(0xD03030), c(0x3030D0),
                c(0x8080FF), c(0x808080), c(0x804000)};
        // Status icon k sits at part 20+k; statusIcons in buildData points into this range.
        for (int k = 0; k < 9; k++) ic.setPart(20 + k, 12, 12, 0, 0, label(stCol[k], null, stCh[k], Color.WHITE, 10));
        for (int h = 0; h < 8; h++)
            ic.setPart(IC_HEAD0 + h, 18, 18, 0, 0, label(HERO_COLORS[h], Color.BLACK,
                    HERO_NAMES[h].substring(HERO_NAMES[h].length() - 1), Color.WHITE, 12));
        for (int e = 0; e < 4; e++)
            ic.setPart(IC_HEAD0 + 8 + e, 18, 18, 0, 0, label(ENEMY_COLORS[e], Color.BLACK,
                    ENEMY_NAMES[e].substring(ENEMY_NAMES[e].length() - 1), Color.WHITE, 12));
        ic.animPerPart();

        // 2: battle bar (113): 0 left end, 1 right end, 2 middle tile
        Sheet bar = newSheet("battlebar", T_BAR);
        bar.part(16, 73, 0, 0, box(c(0x5A3A1A), c(0xE8B64C)));
        bar.part(16, 73, 0, 0, box(c(0x5A3A1A), c(0xE8B64C)));
        bar.part(16, 69, 0, 0, box(c(0xD9C49A), null));
        bar.animPerPart();

        // 3..7: dialog portraits A(99) B(100) C(103) D(102) E(101): part 0, right-anchored
        String[] portraitCh = {"李", "湘", "姑", "贼", "妖"};
        Color[] portraitCol = {HERO_COLORS[0], HERO_COLORS[1], HERO_COLORS[2], ENEMY_COLORS[1], ENEMY_COLORS[3]};
        for (int i = 0; i < 5; i++) {
            Sheet p = newSheet("portrait" + "ABCDE".charAt(i), T_PORTRAITS[i]);
            // The 64x80 cell spans x -64..0 and y -82..-2 relative to the anchor, so the anchor
            // sits 2 px below its bottom-right corner.
            p.part(64, 80, -64, -82, label(portraitCol[i], Color.BLACK, portraitCh[i], Color.WHITE, 36));
            p.animPerPart();
        }

        // 8: petals (71): animations 1 and 2
        Sheet pet = newSheet("petals", T_PETALS);
        pet.part(6, 6, -3, -3, (g, w, h) -> { g.setColor(c(0xFFB6C1)); g.fillOval(0, 0, w, h); });
        pet.part(6, 4, -3, -2, (g, w, h) -> { g.setColor(c(0xFF8FAF)); g.fillOval(0, 0, w, h); });
        pet.part(4, 6, -2, -3, (g, w, h) -> { g.setColor(c(0xFFC0CB)); g.fillOval(0, 0, w, h); });
        // Animation 0 holds a single frame; animations 1 and 2 each alternate two petal shapes
        // every 4.
        pet.anim(0, 4);
        pet.anim(0, 4, 1, 4);
        pet.anim(2, 4, 1, 4);

        // 9: logo (110): animation 0 ends after a few frames
        Sheet logo = newSheet("logo", T_LOGO);
        for (int i = 0; i < 4; i++) {
            // Alpha rises through 60, 120, 180 and 240 over the four frames, and the last frame is
            // held for 16.
            int a = 60 + 60 * i;
            logo.part(120, 40, -60, -20, (g, w, h) -> {
                g.setColor(new Color(0x8B, 0x23, 0x23, Math.min(255, a))); g.fillRect(0, 0, w, h);
                g.setFont(cjk(Font.BOLD, 24)); g.setColor(Color.WHITE);
                FontMetrics fm = g.getFontMetrics();
                g.drawString("八仙", (w - fm.stringWidth("八仙")) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
            });
        }
        logo.anim(0, 8, 1, 8, 2, 8, 3, 16);

        // 10: loader runner (111)
        Sheet run = newSheet("runner", T_RUNNER);
        run.part(16, 24, -8, -24, figure(HERO_COLORS[0], "李", 1));
        run.part(16, 24, -8, -24, figure(HERO_COLORS[0], "李", 2));
        run.anim(0, 3, 1, 3);

        // 11: forge UI (5): 0 close button, 1 progress fill, 2 progress background, 3 forge button
        Sheet forge = newSheet("forge", T_FORGE);
        forge.part(48, 18, -24, -9, label(c(0x808080), Color.BLACK, "关闭", Color.WHITE, 12));
        forge.part(120, 8, 0, 0, box(c(0xE04020), null));
        forge.part(120, 8, 0, 0, box(c(0x404040), Color.BLACK));
        forge.part(48, 18, -24, -9, label(c(0xB03030), Color.BLACK, "锻造", Color.WHITE, 12));
        forge.animPerPart();

        // 12..17: fonts
        buildFonts();

        // characters
        for (int h = 0; h < 8; h++)
            character("hero" + h, HERO_COLORS[h], HERO_NAMES[h].substring(HERO_NAMES[h].length() - 1), 22, 40, T_HERO0 + h);
        character("man", c(0x4682B4), "民", 22, 38, T_MAN);
        character("woman", c(0xDB7093), "女", 20, 36, T_WOMAN);
        {
            Sheet ch = newSheet("chest", T_CHEST);
            int closed = ch.cell(20, 16, label(c(0x8B4513), c(0xFFD700), "箱", Color.WHITE, 11));
            int open = ch.cell(20, 16, label(c(0x5A2D0C), c(0xFFD700), "空", Color.WHITE, 11));
            ch.part(closed, -10, -16);
            ch.part(open, -10, -16);
            // Eight animations match the character slots. Slot 4, the dead slot in character
            // sheets, shows the open chest, and all others show the closed one.
            for (int a = 0; a < 8; a++) ch.anim(a == 4 ? 1 : 0, 8);
        }
        character("shopkeeper", c(0xCD853F), "店", 22, 38, T_SHOP);
        // Size {width, height} per enemy. Enemy 0's lying part is therefore 24 wide and 20 tall.
        int[][] esz = {{32, 24}, {24, 40}, {30, 44}, {28, 36}};
        for (int e = 0; e < 4; e++)
            character("enemy" + e, ENEMY_COLORS[e], ENEMY_NAMES[e].substring(ENEMY_NAMES[e].length() - 1),
                    esz[e][0], esz[e][1], T_ENEMY0 + e);

        // tiles (type 40; /l files reference the sheet index): 16x16, top-left anchored
        Sheet tiles = newSheet("tiles", T_TILES);
        // Recorded so that MapBuilder.bytes can write this sheet index into every map; tile value
        // k selects part k of this sheet.
        TILE_SHEET = tiles.index;
        tiles.part(16, 16, 0, 0, box(c(0xC8B080), c(0xBCA474)));   // 0 floor
        tiles.part(16, 16, 0, 0, (g, w, h) -> {                    // 1 wall
            g.setColor(c(0x6B4226)); g.fillRect(0, 0, w, h);
            g.setColor(c(0x4A2E1A)); g.drawLine(0, 7, w, 7); g.drawLine(0, 15, w, 15); g.drawLine(7, 0, 7, 7); g.drawLine(3, 8, 3, 15);
        });
        tiles.part(16, 16, 0, 0, box(c(0x6DA544), c(0x5E9638)));   // 2 grass
        tiles.part(16, 16, 0, 0, box(c(0xD8C8A0), null));          // 3 path
        tiles.part(16, 16, 0, 0, box(c(0x3C78C8), c(0x5A90D8)));   // 4 water
        tiles.part(16, 16, 0, 0, box(c(0x8B5A2B), Color.BLACK));   // 5 table / furniture
        tiles.part(16, 16, 0, 0, box(c(0xB03030), c(0xFFD700)));   // 6 door / exit
        tiles.part(16, 16, 0, 0, box(c(0x2F6B2F), c(0x1E4A1E)));   // 7 tree
        tiles.animPerPart();

        // effects: 41 hit, 42 heal (one cycle)
        Sheet hit = newSheet("hit", T_HIT);
        for (int i = 0; i < 3; i++) {
            // Sizes grow 8, 14, 20, anchored at bottom centre, and the animation plays the three
            // frames for 2 each.
            int r = 8 + 6 * i;
            hit.part(r, r, -r / 2, -r, (g, w, h) -> { g.setColor(c(0xFFE040)); g.fillOval(0, 0, w, h); g.setColor(c(0xFF4000)); g.drawOval(0, 0, w - 1, h - 1); });
        }
        hit.anim(0, 2, 1, 2, 2, 2);
        Sheet heal = newSheet("heal", T_HEAL);
        for (int i = 0; i < 3; i++) {
            int r = 8 + 6 * i;
            heal.part(r, r, -r / 2, -r, (g, w, h) -> { g.setColor(c(0x60FF60)); g.drawOval(0, 0, w - 1, h - 1); g.drawOval(2, 2, w - 5, h - 5); });
        }
        heal.anim(0, 2, 1, 2, 2, 2);
    }

    static int TILE_SHEET;

    /**
     * Gathers the CJK text of the listed screens. It strips line comments first, then unescapes
     * each string literal and keeps every char at or above U+3000, duplicates included, which
     * glyphFont later removes. Missing files are skipped.
     */
    static String uiChars() throws IOException {
        // every CJK character in the string literals of the menu screens
        StringBuilder sb = new StringBuilder();
        String[] files = {"AttributeScreen", "EquipmentScreen", "ItemScreen", "SkillPanel", "TaskScreen", "ForgeScreen",
                "MenuScreen", "GameScreen"};
        Pattern lit = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
        for (String f : files) {
            Path p = Paths.get(SRC, f + ".java");
            if (!Files.exists(p)) continue;
            String src = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            src = src.replaceAll("//[^\n]*", "");
            Matcher m = lit.matcher(src);
            while (m.find()) {
                String s = decodeEscapes(m.group(1));
                for (char ch : s.toCharArray()) if (ch >= 0x3000) sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Builds six glyph sheets, font0..font5, in this order, so their sheet indexes follow the
     * forge sheet. In font0..font2 the codes 'a' and 'j' are drawn as "-" and "+".
     */
    static void buildFonts() throws IOException {
        String digits = "0123456789";
        String names = String.join("", HERO_NAMES) + String.join("", ENEMY_NAMES);
        Map<Character, String> sub = new LinkedHashMap<>();
        sub.put('a', "-");
        sub.put('j', "+");
        glyphFont("font0", "a" + digits, 14, Font.BOLD, c(0xFF3030), Color.BLACK, null, sub);
        glyphFont("font1", "aj" + digits + names + "是否确定取消返回", 13, Font.BOLD, c(0x3060FF), Color.WHITE, null, sub);
        glyphFont("font2", "j" + digits, 14, Font.BOLD, c(0x30D030), Color.BLACK, null, sub);
        String f3 = names + "菜单系统属性装备行囊法宝任务等级经验体力真气攻击防御暴击攻速金钱宗和认吾正里锻造"
                + uiChars() + digits + "/:+-%：（）() ";
        // ItemScreen.tabNames: the selected tab is drawn with 宗和/认吾/正里 = highlighted 综合/人物/整理.
        // Note 和 is also in 蓝采和, which then shows as a highlighted 合 in this font.
        Map<Character, String> hl = new LinkedHashMap<>();
        String codes = "宗和认吾正里", shown = "综合人物整理";
        for (int i = 0; i < codes.length(); i++) hl.put(codes.charAt(i), shown.substring(i, i + 1));
        // f3 + shown holds both the code characters, drawn as highlighted 综合/人物/整理, and the shown
        // characters themselves, drawn normally.
        glyphFont("font3", f3 + shown, 12, Font.PLAIN, c(0xFFF4D0), c(0x301808), null, null, hl);
        glyphFont("font4", digits + "/" + names, 10, Font.PLAIN, Color.WHITE, c(0x202020), null, null);
        // font5 covers the title menu strings, texts 0..8, plus 'h', which is painted as a 120x24
        // rounded panel instead of a glyph.
        StringBuilder f5 = new StringBuilder("h");
        for (int i = 0; i <= 8; i++) f5.append(texts[i]);
        Map<Character, Painter> sp = new LinkedHashMap<>();
        sp.put('h', (g, w, h) -> {
            g.setColor(new Color(0x40, 0x20, 0x10, 0xC0)); g.fillRoundRect(0, 0, w, h, 10, 10);
            g.setColor(c(0xE8B64C)); g.drawRoundRect(0, 0, w - 1, h - 1, 10, 10);
        });
        SPECIAL_SIZE.put('h', new int[]{120, 24});
        glyphFont("font5", f5.toString(), 16, Font.BOLD, c(0xFFF0C0), Color.BLACK, sp, null);
    }

    // ------------------------------------------------------------------ writers
    static void writeSheets() throws IOException {
        // pack runs before bytes for each sheet, because bytes needs the cell positions. Atlases
        // are written as c1, c2 and so on (image = index+1), and all layouts are concatenated in
        // sheet order into "a" with no count or separators.
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (Sheet s : sheets) {
            BufferedImage img = s.pack();
            ImageIO.write(img, "png", new File(OUT, "c" + s.image));
            all.write(s.bytes());
        }
        Files.write(Paths.get(OUT, "a"), all.toByteArray());
    }

    /**
     * Writes the row count, then each row as its length followed by its values, all as shorts.
     */
    static void writeTable(DataOutputStream o, short[][] rows) throws IOException {
        o.writeShort(rows.length);
        for (short[] r : rows) {
            o.writeShort(r.length);
            for (short v : r) o.writeShort(v);
        }
    }

    static void writeCfg() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        // The header holds the sheet count, the image count (one more than the sheets, since image
        // 0 is never loaded) and 74 stages, each as one byte.
        int imageCount = sheets.size() + 1, stageCount = 74;
        o.writeByte(sheets.size());
        o.writeByte(imageCount);
        o.writeByte(stageCount);
        // preload bitmap: bit (image*stageCount + stage); stages 4 and 5 preload their tile and character images
        int bits = imageCount * stageCount;
        // The preload bitmap has one bit per image and stage, packed into ints with the lowest bit
        // first. With 37 sheets there are 38 images and 2812 bits in 88 ints. The tile sheet is
        // index 34, image 35, so its stage-4 bit is 35*74+4 = 2594, which is bit 2 of int 81.
        int[] words = new int[(bits + 31) >> 5];
        int[] preloadTypes = {T_TILES, T_MAN, T_WOMAN, T_CHEST, T_SHOP, T_HERO0, T_HERO0 + 1};
        for (int stage : new int[]{4, 5})
            for (int t : preloadTypes) {
                int bit = sheets.get(typeTable[t]).image * stageCount + stage;
                words[bit >> 5] |= 1 << (bit & 31);
            }
        for (int w : words) o.writeInt(w);
        // entity type table
        o.writeByte(typeTable.length);
        // typeTable entries, including -1 for unregistered types, are written as shorts after a
        // length byte; its 114 entries fit in that byte.
        for (int v : typeTable) o.writeShort(v);
        // tables block (Util.loadTables)
        o.writeByte(10);
        // Items go out as a single row of 14 shorts per item, 116*14 = 1624 values, while the
        // other tables keep their rows.
        short[] flat = new short[itemRows.size() * 14];
        for (int i = 0; i < itemRows.size(); i++) System.arraycopy(itemRows.get(i), 0, flat, i * 14, 14);
        writeTable(o, new short[][]{flat});
        writeTable(o, skillRows.toArray(new short[0][]));
        writeTable(o, heroes);
        writeTable(o, enemies);
        writeTable(o, encounters);
        writeTable(o, shops);
        writeTable(o, new short[][]{expTable});
        writeTable(o, new short[][]{statusIcons});
        writeTable(o, new short[][]{requiredExp});
        writeTable(o, new short[][]{recipeTable});
        // fonts
        o.writeByte(fonts.size());
        // Per font: a short of 2+2n, then the sheet index, the glyph count n, the n sorted chars
        // and the indexes 0..n-1, so char i maps to part i.
        for (FontSpec f : fonts) {
            int n = f.chars.length();
            o.writeShort(2 + 2 * n);
            o.writeShort(f.sheet.index);
            o.writeShort(n);
            for (int i = 0; i < n; i++) o.writeShort(f.chars.charAt(i));
            for (int i = 0; i < n; i++) o.writeShort(i);
        }
        o.flush();
        Files.write(Paths.get(OUT, "cfg"), bo.toByteArray());
    }

    static void writeStrings() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        // Writes the count, then each text as its length and its chars in big-endian UTF-16. A
        // text longer than 512 chars stops the build.
        o.writeShort(texts.length);
        for (String s : texts) {
            if (s.length() > 512) throw new IllegalStateException("text too long: " + s);
            o.writeShort(s.length());
            o.writeChars(s);
        }
        o.flush();
        Files.write(Paths.get(OUT, "p.jsc"), bo.toByteArray());
    }

    /**
     * Paints like Sheet.cell, but writes the image straight to a named file in OUT.
     */
    static void png(String name, int w, int h, Painter p) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        p.paint(g, w, h);
        g.dispose();
        ImageIO.write(img, "png", new File(OUT, name));
    }

    /**
     * With null text it only fills the background, which is what the plain bars and tiles below
     * use.
     */
    static Painter titled(Color bg, String text, Color fg, int size) {
        return (g, w, h) -> {
            g.setColor(bg); g.fillRect(0, 0, w, h);
            if (text != null) {
                g.setFont(cjk(Font.BOLD, size)); g.setColor(fg);
                FontMetrics fm = g.getFontMetrics();
                g.drawString(text, (w - fm.stringWidth(text)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
            }
        };
    }

    static void writeImages() throws IOException {
        png("b1", 240, 256, (g, w, h) -> {                          // main-menu background (top centre)
            // A vertical gradient: red and green rise with y (y/3 and y/4) while blue stays 0xE0.
            // At y 255 the colour is (0x70+85, 0xA0+63, 0xE0).
            for (int y = 0; y < h; y++) { g.setColor(new Color(0x70 + y / 3, 0xA0 + y / 4, 0xE0)); g.drawLine(0, y, w, y); }
            g.setFont(cjk(Font.BOLD, 48)); g.setColor(new Color(0x8B2323));
            FontMetrics fm = g.getFontMetrics();
            g.drawString("八仙", (w - fm.stringWidth("八仙")) / 2, 150 + fm.getAscent());
        });
        png("b2", 240, 40, titled(c(0x5A3A1A), null, null, 0));    // bottom bar
        png("b3", 40, 24, (g, w, h) -> {                            // scrolling strip tile
            g.setColor(c(0x6DA544)); g.fillRect(0, 0, w, h);
            g.setColor(c(0xFF9FBF)); g.fillOval(6, 6, 8, 8); g.fillOval(24, 12, 8, 8);
        });
        png("b4", 100, 36, (g, w, h) -> { g.setColor(new Color(255, 255, 255, 220)); g.fillOval(0, 0, w, h); }); // cloud
        png("b5", 120, 60, titled(c(0xE8D8B0), "八仙传说", c(0x8B2323), 20));  // picture sliding in
        png("b6", 160, 16, (g, w, h) -> { g.setColor(new Color(230, 230, 230, 150)); g.fillRoundRect(0, 0, w, h, 16, 16); }); // smoke
        png("g1", 200, 60, titled(c(0x3A2410), "八仙过海", c(0xE8B64C), 28)); // loading background / title art
        png("g2", 8, 16, titled(c(0xE8B64C), null, null, 0));     // progress marker
        png("g3", 32, 16, titled(c(0x6B4226), null, null, 0));    // loading floor tile
        png("g5", 160, 48, titled(c(0x8B2323), "八仙", Color.WHITE, 32));  // logo art
        // promo (screen 26): drawn centred on the screen, under white text at centre-30 .. centre+30+font;
        // flat, with its title in the top band only so that nothing shows behind the text
        png("g6", 240, 320, (g, w, h) -> {
            g.setColor(c(0x203040)); g.fillRect(0, 0, w, h);
            // Only the top 100 px get the title band; the rest keeps the plain fill.
            titled(c(0x2A4058), "八仙", c(0xE8B64C), 40).paint(g, w, 100);
        });
        png("cg.png", 240, 150, titled(c(0x304050), "八仙过海 各显神通", c(0xE8E0C0), 18)); // story picture
    }

    /**
     * Builds a format-0 MIDI file of exactly length bytes: a 14-byte header with division 96, an
     * 8-byte track header, tempo and program events, up to 48 notes, a padding text event of
     * spaces, and end of track. seed selects the program and the note pattern and must be 0..4.
     */
    static byte[] midi(int length, int seed) {
        ByteArrayOutputStream ev = new ByteArrayOutputStream();
        int[] tempo = {0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20};
        for (int b : tempo) ev.write(b);
        ev.write(0x00); ev.write(0xC0); ev.write(new int[]{73, 0, 74, 24, 79}[seed]); // program
        int[] scale = {60, 62, 64, 67, 69, 72, 69, 67};
        // Each note takes 8 bytes of events: note on, then note off 96 ticks later. (length-60)/8
        // keeps the notes within the byte budget, and 48 caps their count.
        int notes = Math.min(48, (length - 60) / 8);
        for (int i = 0; i < notes; i++) {
            // The pattern steps through the scale at index (i*(seed+1) + i/3) mod 8; seed 1 plays
            // an octave lower.
            int n = scale[(i * (seed + 1) + i / 3) % scale.length] - (seed == 1 ? 12 : 0);
            ev.write(0x00); ev.write(0x90); ev.write(n); ev.write(0x50);
            ev.write(0x60); ev.write(0x80); ev.write(n); ev.write(0x00);
        }
        byte[] e = ev.toByteArray();
        int trackLen = length - 14 - 8;
        // pad is the size of the whole padding event; the text length n is pad minus the 3 prefix
        // bytes and the length field. A one-byte length covers n up to 127; otherwise two bytes
        // are used and n drops by one more. Example length 691: track 669, events 7+3+48*8 = 394,
        // pad 271, and n 266, written as 0x82 0x0A.
        int pad = trackLen - e.length - 4;        // bytes for the padding meta event (00 FF 01 vlq text)
        int n = pad - 3 - 1;
        byte[] vlq;
        if (n < 128) vlq = new byte[]{(byte) n};
        else { n = pad - 3 - 2; vlq = new byte[]{(byte) (0x80 | (n >> 7)), (byte) (n & 0x7f)}; }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96});
        o.writeBytes(new byte[]{'M', 'T', 'r', 'k', (byte) (trackLen >> 24), (byte) (trackLen >> 16), (byte) (trackLen >> 8), (byte) trackLen});
        o.writeBytes(e);
        o.write(0x00); o.write(0xFF); o.write(0x01); o.writeBytes(vlq);
        for (int i = 0; i < n; i++) o.write(' ');
        o.writeBytes(new byte[]{0x00, (byte) 0xFF, 0x2F, 0x00});
        byte[] r = o.toByteArray();
        // A length too small to hold the fixed events gives a negative pad and a longer file,
        // which stops the build here.
        if (r.length != length) throw new IllegalStateException("midi length " + r.length + " != " + length);
        return r;
    }

    static void writeSounds() throws IOException {
        // Five songs, where song i is built with seed i. The bank holds a count short, an int 0,
        // then the songs back to back.
        int[] lengths = {1529, 5404, 691, 3706, 659}; // MainScreen.soundLengths
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        o.writeShort(lengths.length);
        o.writeInt(0);
        for (int i = 0; i < lengths.length; i++) o.write(midi(lengths[i], i));
        o.flush();
        Files.write(Paths.get(OUT, "s.jsc"), bo.toByteArray());
    }

    // ------------------------------------------------------------------ maps
    static class MapBuilder {
        /**
         * A tile map in tile units, with positions for start, entrances, exits, entities and
         * encounters given in pixels. Tile values are part indexes of the tile sheet. Bit 0x80 is
         * set on walls, furniture, water and trees, the tiles the comments below treat as
         * obstacles, while door tiles stay plain.
         */
        int cols, rows;
        int[] tiles;
        int startX, startY;
        List<int[]> entrances = new ArrayList<>(), exits = new ArrayList<>(), entities = new ArrayList<>();
        List<int[]> encounters = new ArrayList<>();

        MapBuilder(int cols, int rows, int floor) {
            this.cols = cols; this.rows = rows;
            tiles = new int[cols * rows];
            Arrays.fill(tiles, floor);
            // The outer ring starts as wall with 0x80 set; the door fills in writeMaps overwrite
            // parts of it.
            for (int x = 0; x < cols; x++) { set(x, 0, 1 | 0x80); set(x, rows - 1, 1 | 0x80); }
            for (int y = 0; y < rows; y++) { set(0, y, 1 | 0x80); set(cols - 1, y, 1 | 0x80); }
        }

        void set(int x, int y, int t) { tiles[y * cols + x] = t; }

        /**
         * Inclusive on both corners: fill(14, 0, 15, 0, 6) sets two tiles.
         */
        void fill(int x1, int y1, int x2, int y2, int t) {
            for (int y = y1; y <= y2; y++) for (int x = x1; x <= x2; x++) set(x, y, t);
        }

        void entity(int type, int x, int y, int id, int kind, int script, int p1, int p2) {
            // Each entity is nine shorts, and the second field is always 0.
            entities.add(new int[]{type, 0, x, y, id, kind, script, p1, p2});
        }

        byte[] bytes() throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            // Header: size in tiles, tile size 16 and tile sheet index. Tiles follow one byte each
            // in row order, so every value must stay below 256.
            o.writeShort(cols); o.writeShort(rows); o.writeShort(16); o.writeShort(TILE_SHEET);
            for (int t : tiles) o.writeByte(t);
            o.writeShort(startX); o.writeShort(startY);
            o.writeByte(entrances.size());
            for (int[] e : entrances) for (int v : e) o.writeShort(v);
            o.writeByte(exits.size());
            for (int[] e : exits) for (int v : e) o.writeShort(v);
            o.writeByte(entities.size());
            for (int[] e : entities) for (int v : e) o.writeShort(v);
            o.writeByte(encounters.size());
            // Each encounter is written as its first five values as shorts, then a count byte and
            // the remaining values, so every array needs at least five entries.
            for (int[] e : encounters) {
                for (int i = 0; i < 5; i++) o.writeShort(e[i]);
                o.writeByte(e.length - 5);
                for (int i = 5; i < e.length; i++) o.writeShort(e[i]);
            }
            o.flush();
            return bo.toByteArray();
        }
    }

    static void writeMaps() throws IOException {
        // stage 4: 韩湘子家 (start). 30 x 24 tiles of 16 px = 480 x 384.
        MapBuilder m = new MapBuilder(30, 24, 0);
        m.fill(1, 1, 28, 3, 2);                     // garden strip at the top
        m.fill(14, 0, 15, 0, 6);                    // door to stage 5 (north), walkable
        m.fill(14, 1, 15, 22, 3);                   // path
        m.fill(3, 10, 5, 11, 5 | 0x80);             // tables
        m.fill(20, 5, 23, 6, 5 | 0x80);
        m.fill(18, 16, 20, 17, 4 | 0x80);           // pond
        m.fill(24, 2, 26, 3, 7 | 0x80);             // trees
        m.fill(2, 2, 4, 3, 7 | 0x80);
        // Positions are in pixels, tile times 16. The start (152, 320) lies in tile (9, 20), and
        // the exit rectangle 224..256 by 0..16 covers exactly door tiles 14..15 of row 0.
        m.startX = 152; m.startY = 320;             // chapterData[0] = {4,0,3,152,320}
        m.entrances.add(new int[]{5, 240, 56});     // arriving from 何仙姑家
        m.exits.add(new int[]{224, 0, 256, 16, 5}); // north door -> stage 5
        // Entity fields are type, x, y, id, kind, script, p1 and p2. The chest's last value, 35,
        // is the item id of 止血草, and each shop's p1 and p2 are the shop type and shop index as
        // noted.
        m.entity(T_MAN, 100, 120, 401, T_MAN, 1, 0, 0);      // gives task 0
        m.entity(T_WOMAN, 360, 150, 402, T_WOMAN, 2, -1, 0);
        m.entity(T_MAN, 300, 330, 403, T_MAN, 3, -1, 0);
        m.entity(T_CHEST, 40, 300, 404, 95, -1, -1, 35);     // chest: 止血草
        m.entity(T_SHOP, 72, 232, 405, 95, -1, 0, 0);        // weapon shop  (shopType 0, shopIndex 0)
        m.entity(T_SHOP, 136, 232, 406, 95, -1, 1, 1);       // medicine     (1, 1)
        m.entity(T_SHOP, 296, 232, 407, 95, -1, 2, 2);       // general store(2, 2)
        m.entity(T_SHOP, 360, 232, 408, 95, -1, 3, 0);       // sell
        m.entity(T_SHOP, 424, 232, 409, 95, -1, 4, 0);       // forge
        m.encounters.add(new int[]{272, 272, 464, 368, 30, 0, 1, 2, 3});
        Files.write(Paths.get(OUT, "l4"), m.bytes());

        // stage 5: 何仙姑家. Entrance from 4 at the south, exit back south.
        MapBuilder n = new MapBuilder(30, 24, 2);
        n.fill(14, 23, 15, 23, 6);                  // south door -> stage 4
        n.fill(14, 12, 15, 22, 3);
        // The house floor is filled first, then its top row is turned into blocking wall.
        n.fill(5, 4, 12, 8, 0);                     // house floor
        n.fill(5, 4, 12, 4, 1 | 0x80);
        n.fill(20, 5, 23, 8, 4 | 0x80);             // pond
        n.fill(3, 14, 5, 16, 7 | 0x80);
        n.fill(24, 14, 26, 17, 7 | 0x80);
        n.startX = 240; n.startY = 320;
        n.entrances.add(new int[]{4, 240, 320});
        // The exit strip at y 368..384 is row 23, the door filled above, and it leads back to
        // stage 4. The entrance {4, 240, 320} places arrivals from stage 4 at tile (15, 20).
        n.exits.add(new int[]{224, 368, 256, 384, 4});
        n.entity(T_WOMAN, 136, 120, 501, T_WOMAN, 4, -1, 0);
        n.entity(T_MAN, 360, 200, 502, T_MAN, 5, -1, 0);
        n.entity(T_CHEST, 200, 100, 503, 95, -1, -1, 89);    // chest: 青玉
        n.encounters.add(new int[]{16, 16, 464, 288, 25, 3, 4, 5, 6, 7});
        Files.write(Paths.get(OUT, "l5"), n.bytes());
    }
}
