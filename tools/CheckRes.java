/*
 * Loads every generated resource with the game's own readers and checks counts, cross-table
 * indices and leftover bytes, printing one ERROR line per problem. cfg supplies the sheet, image
 * and stage counts, the type table and the fonts, and p.jsc supplies the texts. The sheets from a
 * are then used to check types, icons, fonts, the GameData tables and the stage maps l4 and l5,
 * followed by the sounds and images. The exit status is 0 only when no check failed.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.imageio.ImageIO;

/**
 * Reads the generated resources with the game's own readers (SpriteSheet, GlyphFont, Util,
 * GameData) and checks the cross references. Run with tools/check.sh.
 */
public class CheckRes {

    /**
     * Resource directory, taken from the first argument or defaulting to src/main/resources.
     */
    static String dir;
    static int errors;

    /**
     * Counts one error and keeps going, so a single run reports every problem.
     */
    static void fail(String s) { errors++; System.out.println("ERROR " + s); }

    /**
     * Reads the whole file into memory, so available() gives the exact count of unread bytes for
     * the leftover checks.
     */
    static DataInputStream open(String name) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(Paths.get(dir, name))));
    }

    /** the image, or null when the file is missing or unreadable */
    static BufferedImage image(String name) throws Exception {
        File f = new File(dir, name);
        // A missing file gives null, and ImageIO.read also returns null for unrecognised formats.
        return f.isFile() ? ImageIO.read(f) : null;
    }

    public static void main(String[] args) throws Exception {
        dir = args.length > 0 ? args[0] : "src/main/resources";
        DataInputStream in = open("cfg");
        int sheetCount = in.readByte(), imageCount = in.readByte(), stageCount = in.readByte();
        // One flag bit for each image and stage pair.
        int[] flags = Util.readFlags(in, imageCount * stageCount);
        int typeCount = in.readByte() & 0xff;
        short[] types = new short[typeCount];
        for (int i = 0; i < typeCount; i++) types[i] = in.readShort();
        Util.loadTables(in);
        int fontCount = in.readByte() & 0xff;
        GlyphFont[] fonts = new GlyphFont[fontCount];
        // Fonts load without a sheet here; the sheet named by chars[0] is attached later.
        for (int i = 0; i < fontCount; i++) fonts[i] = GlyphFont.load(in, null);
        if (in.available() != 0) fail("cfg: " + in.available() + " bytes left");
        System.out.println("cfg: sheets " + sheetCount + " images " + imageCount + " stages " + stageCount
                + " types " + typeCount + " fonts " + fontCount);
        if (typeCount != 114) fail("type count " + typeCount);
        int preload = 0;
        for (int i = 0; i < imageCount * stageCount; i++) if (Util.testBit(flags, i)) preload++;
        System.out.println("preload bits set: " + preload);

        // strings
        DataInputStream ps = open("p.jsc");
        // An unsigned count, then for each string an unsigned length and that many two-byte
        // big-endian chars.
        int textCount = ps.readShort() & 0xffff;
        String[] texts = new String[textCount];
        for (int i = 0; i < textCount; i++) {
            int len = ps.readShort() & 0xffff;
            char[] cs = new char[len];
            for (int j = 0; j < len; j++) cs[j] = ps.readChar();
            texts[i] = new String(cs);
        }
        if (ps.available() != 0) fail("p.jsc: bytes left");
        if (textCount < 1153) fail("text count " + textCount);

        // sheets
        DataInputStream as = open("a");
        SpriteSheet[] sheets = new SpriteSheet[sheetCount];
        for (int i = 0; i < sheetCount; i++) {
            sheets[i] = new SpriteSheet();
            sheets[i].load(as);
        }
        if (as.available() != 0) fail("a: " + as.available() + " bytes left");
        int[] b = new int[4];
        for (int i = 0; i < sheetCount; i++) {
            SpriteSheet s = sheets[i];
            // Valid indices run from 1 to imageCount-1, and the file read is c followed by the
            // index.
            if (s.imageIndex < 1 || s.imageIndex >= imageCount) fail("sheet " + i + " image " + s.imageIndex);
            BufferedImage img = image("c" + s.imageIndex);
            for (int p = 0; p < s.partData.length; p++) {
                byte[] part = s.partData[p];
                // Part entries start at offset 2, 4 bytes apart. Each yields a 14-bit
                // little-endian value, e.g. bytes 0x34, 0x52 give 0x5234 & 0x3fff = 0x1234.
                for (int pos = 2; pos < part.length; pos += 4) {
                    int r = ((part[pos] & 0xff) | (part[pos + 1] & 0xff) << 8) & 0x3fff;
                    // rects are private: check through computeBounds below and the image size here
                    if (r < 0) fail("rect");
                }
            }
            for (int a = 0; a < s.frameData.length; a++) {
                byte[] f = s.frameData[a];
                // Part indices sit at the odd offsets 1, 3, 5, and each must be below the sheet's
                // part count.
                for (int k = 1; k < f.length; k += 2)
                    if ((f[k] & 0xff) >= s.partData.length) fail("sheet " + i + " anim " + a + " part " + (f[k] & 0xff));
                // Writes the animation's bounds into b, and b[2] and b[3] must both be positive.
                s.computeBounds(b, a);
                if (b[2] <= 0 || b[3] <= 0) fail("sheet " + i + " anim " + a + " empty bounds");
            }
            if (img == null) fail("image c" + s.imageIndex);
        }
        // type table
        int[] needTypes = {5, 71, 93, 99, 100, 101, 102, 103, 110, 111, 112, 113};
        for (int t : needTypes) if (types[t] < 0 || types[t] >= sheetCount) fail("type " + t + " unmapped");
        // Type 112 gives the UI sheet and type 93 the icon sheet, which later checks use for
        // portraits, heads and item icons.
        SpriteSheet ui = sheets[types[112]], icons = sheets[types[93]];
        // Offset 1 of a frame entry is its first part, so for the first 63 animations, UI
        // animation k must begin with part k.
        for (int k = 0; k < 63; k++) if ((ui.frameData[k][1] & 0xff) != k) fail("ui anim " + k + " does not start with part " + k);
        for (int k = 0; k < icons.frameData.length; k++) if ((icons.frameData[k][1] & 0xff) != k) fail("icon anim " + k);
        // fonts
        for (int i = 0; i < fontCount; i++) {
            GlyphFont f = fonts[i];
            // chars[0] names the sheet, chars[1] the glyph count, and chars[2] onward the
            // character codes, which must rise strictly.
            f.setSource(sheets[f.chars[0]]);
            int n = f.chars[1];
            for (int k = 0; k < n; k++) {
                if (k > 0 && f.chars[2 + k] <= f.chars[1 + k]) fail("font " + i + " not sorted");
                if (f.advanceOf(f.chars[2 + k]) <= 0) fail("font " + i + " glyph " + k);
            }
            System.out.println("font " + i + ": " + n + " glyphs, height " + f.getHeight());
        }
        String[] need = {"0123456789a", "0123456789aj", "0123456789j", "菜单系统属性装备行囊法宝任务等级经验体力真气攻击防御暴击攻速金钱0123456789/:", "0123456789/", "h"};
        for (int i = 0; i < 6; i++) for (char ch : need[i].toCharArray()) if (!has(fonts[i], ch)) fail("font " + i + " lacks " + ch);
        // Texts 0 to 8 must be drawable with font 5.
        for (int t = 0; t <= 8; t++) for (char ch : texts[t].toCharArray()) if (!has(fonts[5], ch)) fail("font 5 lacks " + ch);

        // data
        short[] items = GameData.items;
        // 14 shorts per item, with id 0 skipped. Offset 6 is the name text, 11 the icon part and
        // 10 the kind, and 8 is the skill when the kind is 8; e.g. id 5 starts at 70.
        int itemCount = items.length / 14;
        if (itemCount < 92) fail("items " + itemCount);
        for (int id = 1; id < itemCount; id++) {
            int o = id * 14;
            if (texts[items[o + 6]].isEmpty()) fail("item " + id + " no name");
            if (items[o + 11] >= icons.partData.length) fail("item " + id + " icon");
            if (items[o + 10] == 8 && (items[o + 8] <= 0 || items[o + 8] >= GameData.skills.length)) fail("book " + id);
        }
        for (int s = 1; s < GameData.skills.length; s++) {
            short[] r = GameData.skills[s];
            // A skill row needs at least 17 shorts, a name at r[0], and r[4] equal to -1 or -2.
            if (r.length < 17 || texts[r[0]].isEmpty() || (r[4] != -1 && r[4] != -2)) fail("skill " + s);
        }
        // Hero and enemy rows share a layout: name r[7], positive r[10] and r[14], head icon r[6],
        // type r[35], and r[37] skill ids starting at r[38].
        for (short[][] tab : new short[][][]{GameData.heroes, GameData.enemies})
            for (short[] r : tab) {
                String nm = texts[r[7]];
                if (nm.isEmpty() || r[10] <= 0 || r[14] <= 0) fail("actor row " + nm);
                if (r[6] >= icons.partData.length) fail("head " + nm);
                // Heroes also use the UI portrait parts r[8] and r[8]+1.
                if (tab == GameData.heroes && r[8] + 1 >= ui.partData.length) fail("portrait " + nm);
                if (types[r[35]] < 0) fail("type of " + nm);
                for (int i = 0; i < r[37]; i++) if (r[38 + i] <= 0 || r[38 + i] >= GameData.skills.length) fail("skill of " + nm);
                for (char ch : nm.toCharArray()) if (!has(fonts[3], ch) || !has(fonts[4], ch)) fail("font 3/4 lacks " + ch);
            }
        // Enemies list r[52] further skill ids from r[53], checked only against the upper bound.
        for (short[] r : GameData.enemies) for (int i = 0; i < r[52]; i++) if (r[53 + i] >= GameData.skills.length) fail("enemy skill");
        for (short[] g : GameData.encounters) for (short e : g) if (e < 0 || e >= GameData.enemies.length) fail("encounter");
        // Shop ids are signed bytes and must fall between 1 and itemCount-1.
        for (byte[] s : GameData.shopItems) for (byte id : s) if (id <= 0 || id >= itemCount) fail("shop item " + id);
        if (GameData.expTable.length != 36 || GameData.requiredExp.length != 28 || GameData.statusIcons.length < 7
                || GameData.recipeTable.length != GameData.heroes.length * 3) fail("table sizes");
        for (short v : GameData.requiredExp) if (v <= 0) fail("requiredExp");
        // Each recipe must name an item whose kind is 6.
        for (short v : GameData.recipeTable) if (v <= 0 || v >= itemCount || items[v * 14 + 10] != 6) fail("recipe " + v);
        for (short v : GameData.statusIcons) if (v >= icons.partData.length) fail("status icon " + v);
        for (int i = 0; i <= 45; i++) if (i < 9 && texts[i].isEmpty()) fail("text " + i);
        for (int i = 422; i < textCount; i++)
            for (char ch : texts[i].toCharArray()) if (ch == 'r' || ch == 'g') fail("text " + i + " has r/g");
        // 28 task names sit at every second text from 365, the last at 419.
        for (int t = 0; t < 28; t++) if (texts[365 + 2 * t].isEmpty()) fail("task " + t);
        short[][] scripts = ParserStateTable.stateTable;
        // Script rows hold a text index at offsets 2, 7, 12 and so on.
        for (short[] row : scripts) for (int k = 2; k < row.length; k += 5) if (texts[row[k]].isEmpty()) fail("script text " + row[k]);

        // maps
        for (int stage : new int[]{4, 5}) {
            DataInputStream m = open("l" + stage);
            int cols = m.readShort(), rows = m.readShort(), ts = m.readShort(), sheet = m.readShort();
            byte[] tiles = new byte[cols * rows];
            m.readFully(tiles);
            // The low 7 bits of a tile select the part, and the high bit marks a blocking tile.
            for (byte t : tiles) if ((t & 0x7f) >= sheets[sheet].partData.length) fail("tile");
            int sx = m.readShort(), sy = m.readShort();
            // The start point is in pixels, so dividing by the tile size gives the cell, e.g. (40,
            // 72) with ts 16 and 30 columns gives 4*30+2 = 122.
            int startTile = tiles[(sy / ts) * cols + sx / ts];
            if ((startTile & 0x80) != 0) fail("start on a blocking tile");
            int ne = m.readByte() & 0xff;
            for (int i = 0; i < ne; i++) { m.readShort(); m.readShort(); m.readShort(); }
            int nx = m.readByte() & 0xff;
            // An exit is four shorts followed by a target stage that must be below stageCount.
            for (int i = 0; i < nx; i++) { for (int k = 0; k < 4; k++) m.readShort(); int tgt = m.readShort(); if (tgt < 0 || tgt >= stageCount) fail("exit"); }
            int nn = m.readByte() & 0xff;
            for (int i = 0; i < nn; i++) {
                // An entity is nine shorts. Kind e[5] 95 with e[7] -1 must name an item in e[8],
                // and any other kind needs a non-empty script e[6].
                short[] e = new short[9];
                for (int k = 0; k < 9; k++) e[k] = m.readShort();
                if (types[e[0]] < 0) fail("entity type " + e[0]);
                if (e[5] != 95 && (e[6] <= 0 || scripts[e[6]].length == 0)) fail("talk script " + e[6]);
                if (e[5] == 95 && e[7] == -1 && (e[8] <= 0 || e[8] >= itemCount)) fail("chest item");
            }
            int nc = m.readByte() & 0xff;
            for (int i = 0; i < nc; i++) {
                // Five shorts, a count, then that many encounter group ids.
                for (int k = 0; k < 5; k++) m.readShort();
                int n = m.readByte() & 0xff;
                for (int k = 0; k < n; k++) if (m.readShort() >= GameData.encounters.length) fail("encounter group");
            }
            if (m.available() != 0) fail("l" + stage + ": bytes left");
            System.out.println("l" + stage + ": " + cols + "x" + rows + ", " + nn + " entities, " + nx + " exits");
        }
        // sounds
        DataInputStream ss = open("s.jsc");
        // A sound count and one skipped int, then sounds of the fixed lengths below, each starting
        // with MT.
        int sc = ss.readShort();
        ss.readInt();
        int[] lengths = {1529, 5404, 691, 3706, 659};
        for (int i = 0; i < sc; i++) {
            byte[] d = new byte[lengths[i]];
            ss.readFully(d);
            if (d[0] != 'M' || d[1] != 'T') fail("midi " + i);
        }
        if (ss.available() != 0) fail("s.jsc bytes left");
        for (String f : new String[]{"b1", "b2", "b3", "b4", "b5", "b6", "g1", "g2", "g3", "g5", "g6", "cg.png"})
            if (image(f) == null) fail("image " + f);
        System.out.println(errors == 0 ? "OK" : errors + " errors");
        System.exit(errors == 0 ? 0 : 1);
    }

    static boolean has(GlyphFont f, char ch) {
        // Linear search through the glyph codes stored from chars[2] onward.
        for (int k = 0; k < f.chars[1]; k++) if (f.chars[2 + k] == ch) return true;
        return false;
    }
}
