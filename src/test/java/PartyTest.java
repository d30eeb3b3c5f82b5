/*
 * The four tests run in name order against one shared game, each starting where the last one
 * stopped. t1 starts a new game and ends on the field screen (state 7). t2 saves to slot 0 and
 * loads the save back. t3 expects slot 2 to still be empty, and t4 starts from the field screen
 * that t2 leaves.
 */
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * 队伍：买东西、存档、读档（队伍、属性、背包、金钱、任务、关卡、位置）、空存档
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PartyTest {

    static Object game() {
        return EmuHarness.get("Display2", "game");
    }

    /**
     * Live item-count array indexed by item id, so writes through it change the game's bag
     * directly.
     */
    static short[] bag() {
        return (short[]) EmuHarness.get("Actor", "itemCounts");
    }

    @Test
    public void t1BuyAndNotEnoughMoney() throws Exception {
        WorldPlay.newGame();
        WorldPlay.faceEntity(WorldPlay.mapEntity(95, 0));
        EmuHarness.press(-5);
        EmuHarness.waitState(16, 3000);
        // First item id in the current shop's row, the entry the first FIRE selects.
        int item = ((byte[][]) EmuHarness.get("GameData", "shopItems"))[WorldPlay.stat("Actor", "shopIndex")][0];
        // Items take 14 shorts each and slot 9 is the price, e.g. item 3 reads index 3*14+9 = 51.
        int price = ((short[]) EmuHarness.get("GameData", "items"))[item * 14 + 9];
        int gold = WorldPlay.stat("Actor", "gold");
        int count = bag()[item];
        EmuHarness.press(-5);                         // 选中第一件
        EmuHarness.press(-5);                         // 买 1 个
        assertEquals(gold - price, WorldPlay.stat("Actor", "gold"));
        assertEquals(count + 1, bag()[item]);
        // One coin short of the price, so the second purchase must be refused and leave gold and
        // count unchanged.
        EmuHarness.set("Actor", "gold", Integer.valueOf(price - 1));
        EmuHarness.press(-5);
        EmuHarness.press(-5);
        assertTrue(WorldPlay.flag("MainScreen", "popupShown"));     // 金钱不足!
        assertEquals(price - 1, WorldPlay.stat("Actor", "gold"));
        assertEquals(count + 1, bag()[item]);
        WorldPlay.closePopups();
        // Forces the field screen back so that t2 starts from state 7.
        WorldPlay.call("MainScreen", "setScreen", 7);
        EmuHarness.waitState(7, 3000);
    }

    @Test
    public void t2SaveAndLoadRoundTrip() throws Exception {
        // Marks checked after loading: gold, bag slot 40, task 2, leader stats 17 and 0, and
        // position (200,200).
        EmuHarness.set("Actor", "gold", Integer.valueOf(1234));
        bag()[40] = 7;
        ((Vector) EmuHarness.get("Actor", "tasks")).addElement(Integer.valueOf(2));
        short[] stats = (short[]) WorldPlay.get(WorldPlay.leader(), "stats");
        stats[17] = 77;
        stats[0] = 3;
        WorldPlay.place(200, 200, 1);
        // The right soft key opens the system menu (23), option 0 leads to the slot picker (20),
        // and FIRE on slot 0 writes the save.
        EmuHarness.press(-7);
        assertEquals(23, EmuHarness.state());
        EmuHarness.set("MainScreen", "selectedOption", Integer.valueOf(0));
        EmuHarness.press(-5);
        assertEquals(20, EmuHarness.state());
        EmuHarness.set("MainScreen", "saveSlot", Integer.valueOf(0));
        EmuHarness.press(-5);
        String[] info = (String[]) WorldPlay.get(game(), "saveSlotInfo");
        String[] desc = (String[]) WorldPlay.get(game(), "saveSlotDesc");
        // Byte 2 of the save buffer is expected to be 4, the same stage number checked after
        // loading.
        assertEquals(4, ((byte[]) EmuHarness.get("Actor", "saveBytes"))[2]);
        assertTrue(desc[0], desc[0].indexOf("3\u7ea7") > 0);     // 队长 3 级
        // Only slot 0 was written, so its label must differ from slot 2's.
        assertFalse(info[0].equals(info[2]));                    // 第 3 格仍是空的
        // 改掉一切，再读档
        EmuHarness.set("Actor", "gold", Integer.valueOf(1));
        bag()[40] = 0;
        ((Vector) EmuHarness.get("Actor", "tasks")).removeAllElements();
        stats[17] = 5;
        // Same route as saving, but option 1 loads, and the 30-second wait covers rebuilding the
        // stage.
        EmuHarness.press(-7);
        EmuHarness.waitState(23, 3000);
        EmuHarness.set("MainScreen", "selectedOption", Integer.valueOf(1));
        EmuHarness.press(-5);
        assertEquals(20, EmuHarness.state());
        EmuHarness.set("MainScreen", "saveSlot", Integer.valueOf(0));
        EmuHarness.press(-5);
        EmuHarness.waitState(7, 30000);
        assertEquals(4, WorldPlay.stat("MainScreen", "currentStage"));
        assertEquals(1234, WorldPlay.stat("Actor", "gold"));
        assertEquals(7, bag()[40]);
        assertTrue(((Vector) EmuHarness.get("Actor", "tasks")).contains(Integer.valueOf(2)));
        // Team 0 is expected to hold two members after loading.
        assertEquals(2, ((int[]) EmuHarness.get("Actor", "teamCounts"))[0]);
        short[] loaded = (short[]) WorldPlay.get(WorldPlay.leader(), "stats");
        assertEquals(77, loaded[17]);
        assertEquals(3, loaded[0]);
        assertEquals(200, WorldPlay.getInt(WorldPlay.leader(), "centerX"));
        assertEquals(200, WorldPlay.getInt(WorldPlay.leader(), "centerY"));
    }

    @Test
    public void t3EmptySlot() throws Exception {
        // Slot 2 is expected to be empty, so loading it reports false.
        assertFalse(((Boolean) WorldPlay.call("Actor", "loadGame", "baxian3", 2, 1, null)).booleanValue());
        WorldPlay.callOn(game(), "buildSaveSlotLabels");
        assertEquals("\u5b58\u6863\u4e3a\u7a7a", ((String[]) WorldPlay.get(game(), "saveSlotInfo"))[2]);
        assertEquals("", ((String[]) WorldPlay.get(game(), "saveSlotDesc"))[2]);
    }

    @Test
    public void t4SystemMenu() throws Exception {
        // Walks the system menu: the sound toggle, then help, then return-to-title, whose confirm
        // screen (18) is cancelled with the right soft key.
        EmuHarness.press(-7);
        assertEquals(23, EmuHarness.state());
        EmuHarness.set("MainScreen", "selectedOption", Integer.valueOf(2));
        boolean sound = WorldPlay.flag("MainScreen", "soundOn");
        EmuHarness.press(-5);                         // 声音开/关，留在系统菜单
        assertEquals(!sound, WorldPlay.flag("MainScreen", "soundOn"));
        assertEquals(23, EmuHarness.state());
        EmuHarness.set("MainScreen", "selectedOption", Integer.valueOf(3));
        EmuHarness.press(-5);                         // 游戏帮助，返回系统菜单
        assertEquals(9, EmuHarness.state());
        EmuHarness.press(-7);
        assertEquals(23, EmuHarness.state());
        EmuHarness.set("MainScreen", "selectedOption", Integer.valueOf(4));
        EmuHarness.press(-5);                         // 返回标题：先确认
        assertEquals(18, EmuHarness.state());
        EmuHarness.press(-7);
        assertEquals(23, EmuHarness.state());
        EmuHarness.press(-5);
        // FIRE with option 4 still selected reopens the confirm screen, and the left soft key then
        // goes to the title.
        EmuHarness.press(-6);
        assertEquals(4, EmuHarness.state());
    }
}
