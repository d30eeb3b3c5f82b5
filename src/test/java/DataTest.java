/*
 * Checks the game's data loaders with no emulator: bit flags read from a byte stream, the shipped
 * /cfg resource parsed in order up to its fonts, and the /a sprite sheet. The cfg test reads the
 * headers in the same sequence as the file layout, so every read and skip must match the layout,
 * or each later assertion looks at the wrong bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Util.readFlags/testBit、随游戏发布的 /cfg 数据块与 /a 精灵图（不需要模拟器；wrap/randomRange 见 UtilTest）
 */
public class DataTest {

    @Test
    public void readFlagsAndTestBit() throws Exception {
        // 40 bits round up to two 32-bit words. The bytes 00 00 00 05 set bits 0 and 2 of word 0,
        // and 80 00 00 00 sets the top bit of word 1, which testBit numbers 63. So words are
        // big-endian, and bits are counted from the low end of each word.
        byte[] data = {0, 0, 0, 5, (byte) 0x80, 0, 0, 0};
        int[] bits = Util.readFlags(new DataInputStream(new ByteArrayInputStream(data)), 40);
        assertEquals(2, bits.length);
        assertTrue(Util.testBit(bits, 0));
        assertFalse(Util.testBit(bits, 1));
        assertTrue(Util.testBit(bits, 2));
        assertTrue(Util.testBit(bits, 63));
        assertFalse(Util.testBit(bits, 32));
    }

    @Test
    public void shippedCfgTables() throws Exception {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/cfg"));
        // Skips one byte, then reads the image and stage counts; their product is the number of
        // flag bits that come next.
        in.readByte();
        int images = in.readByte();
        int stages = in.readByte();
        assertEquals(74, stages);
        Util.readFlags(in, images * stages);
        int types = in.readByte() & 0xff;
        assertEquals(114, types);
        // Skips two bytes per type to reach the tables that loadTables reads.
        in.skipBytes(types * 2);
        Util.loadTables(in);
        assertTrue(GameData.items.length / 14 >= 92);
        // Items are 14-short records, and record 89 has 7 in its type field at offset 10.
        assertEquals(7, GameData.items[89 * 14 + 10]);      // 锻造宝石 89..91
        assertTrue(GameData.heroes.length >= 2);
        assertEquals(36, GameData.expTable.length);
        assertEquals(28, GameData.requiredExp.length);
        assertEquals(GameData.heroes.length * 3, GameData.recipeTable.length);
        for (int i = 0; i < GameData.heroes.length; i++) {
            assertTrue(GameData.heroes[i][10] > 0 && GameData.heroes[i][14] > 0);
        }
        for (int i = 0; i < GameData.enemies.length; i++) {
            assertTrue(GameData.enemies[i][10] > 0 && GameData.enemies[i][14] > 0);
        }
        // 数据块之后紧跟 6 个字体
        assertEquals(6, in.readByte() & 0xff);
    }

    @Test
    public void spriteSheetLoadsFromOneByteReads() throws Exception {
        // 每次 read 只给一个字节的流：读出的精灵图与一次读满的相同
        SpriteSheet whole = new SpriteSheet(), bytewise = new SpriteSheet();
        whole.load(new DataInputStream(getClass().getResourceAsStream("/a")));
        // Wraps the stream so that each bulk read returns at most one byte. load has to loop on
        // short reads to give the same arrays as an unwrapped stream.
        bytewise.load(new DataInputStream(new FilterInputStream(getClass().getResourceAsStream("/a")) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        }));
        assertArrayEquals(whole.partData, bytewise.partData);
        assertArrayEquals(whole.frameData, bytewise.frameData);
        assertArrayEquals(whole.offsets, bytewise.offsets);
    }
}
