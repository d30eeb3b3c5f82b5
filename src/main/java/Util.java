/*
 * Static helpers for random ranges, cyclic index wrapping and bit flags read as big-endian ints.
 * loadTables reads a count-prefixed set of short tables and assigns them by position to GameData
 * fields. The stream must hold at least ten tables, because tables 0 to 9 are indexed directly.
 * For several of them only row 0 is kept.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public final class Util {

    private static final Random random = new Random();

    /** [lo, hi) 内的随机数，hi 不含；hi <= lo 时返回 lo */
    static int randomRange(int lo, int hi) {
        if (hi <= lo)
            return lo;
        // The unsigned shift clears the sign bit so the modulo is never negative: lo 3 and hi 7
        // give 3 to 6.
        return lo + (random.nextInt() >>> 1) % (hi - lo);
    }

    /** 循环选择：小于 min 回到 maxExcl-1，到达 maxExcl 回到 min */
    static int wrap(int v, int min, int maxExcl) {
        // Handles only one step past either end: with min 0 and maxExcl 5, -1 becomes 4 and 5
        // becomes 0, but 9 also becomes 0.
        if (v < min)
            return maxExcl - 1;
        if (v >= maxExcl)
            return min;
        return v;
    }

    /** 读位图：(bitCount+31)>>5 个大端 int */
    static int[] readFlags(DataInputStream in, int bitCount) throws IOException {
        // Addition binds tighter than the shift, so this is (bitCount + 31) >> 5: 33 bits need 2
        // ints.
        int[] bits = new int[bitCount + 31 >> 5];
        for (int i = 0; i < bits.length; i++)
            bits[i] = in.readInt();
        return bits;
    }

    static boolean testBit(int[] bits, int i) {
        // Bit i lives in int i >> 5, counted from the least significant bit: i = 37 reads bit 5 of
        // int 1.
        return (bits[i >> 5] >>> (i & 31) & 1) != 0;
    }

    /**
     * 读 /cfg 中的数据表块：u8 表数；每表 u16 行数；每行 u16 长度 + 若干 s16
     */
    static void loadTables(DataInputStream in) throws IOException {
        int count = in.readByte() & 0xff;
        short[][][] tables = new short[count][][];
        for (int t = 0; t < count; t++) {
            // Row and value counts are read unsigned (0 to 65535), while the values themselves
            // stay signed shorts.
            short[][] rows = new short[in.readShort() & 0xffff][];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = new short[in.readShort() & 0xffff];
                for (int i = 0; i < rows[r].length; i++)
                    rows[r][i] = in.readShort();
            }
            tables[t] = rows;
        }
        GameData.items = tables[0][0];
        GameData.skills = tables[1];
        GameData.heroes = tables[2];
        GameData.enemies = tables[3];
        GameData.encounters = tables[4];
        GameData.shopItems = new byte[tables[5].length][];
        for (int r = 0; r < tables[5].length; r++) {
            GameData.shopItems[r] = new byte[tables[5][r].length];
            for (int i = 0; i < tables[5][r].length; i++)
                GameData.shopItems[r][i] = (byte) tables[5][r][i];
        }
        GameData.expTable = tables[6][0];
        GameData.statusIcons = tables[7][0];
        GameData.requiredExp = tables[8][0];
        GameData.recipeTable = tables[9][0];
    }
}
