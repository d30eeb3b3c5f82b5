/*
 * Drives the menu screens the left soft key opens from the map, plus the sell and forge screens
 * opened with setScreen(16), by pressing keys and checking bag counts, stats and screen fields.
 * Tests here do not rely on order. The @Before method starts the emulator, starts a new game
 * unless the map (state 7) is idle with no battle or popup, and empties the bag; most tests then
 * end with backToMap. Items are read from GameData.items as 14-short records at id*14 plus a field
 * offset, and tests that change those fields restore them in finally.
 */
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * 菜单：地图 -> 左软键 -> 五个界面，卖、锻造；经 MenuScreen/MainScreen 按键驱动。
 * 键码：-1 上 -2 下 -3 左 -4 右 -5 确定 -6 左软键 -7 右软键
 */
public class MenuScreensTest {

    static short[] items() {
        return (short[]) EmuHarness.get("GameData", "items");
    }

    static short[] bag() {
        return (short[]) EmuHarness.get("Actor", "itemCounts");
    }

    static short[] stats(Object a) throws Exception {
        return (short[]) WorldPlay.get(a, "stats");
    }

    /** 第一个类型为 type、可由 a 装备（等级、性别）的物品 */
    static int itemOfType(int type, Object a) throws Exception {
        // Scans ids from 1 while a whole record fits. An item matches when field 10 equals type,
        // field 13 is at most a's stats[0], and field 12 is 3 or a's classKind. The test fails if
        // no item matches.
        short[] it = items();
        int kind = WorldPlay.getInt(a, "classKind");
        for (int id = 1; id * 14 + 13 < it.length; id++) {
            if (it[id * 14 + 10] == type && it[id * 14 + 13] <= stats(a)[0]
                    && (it[id * 14 + 12] == 3 || it[id * 14 + 12] == kind)) {
                return id;
            }
        }
        throw new AssertionError("no item of type " + type);
    }

    static int tabState() {
        return ((Integer) EmuHarness.get("MenuScreen", "state")).intValue();
    }

    static void keys(int... codes) throws Exception {
        for (int k : codes) {
            EmuHarness.press(k);
        }
    }

    /** 地图 -> 菜单 -> 第 row 项 */
    static Object openTab(int row, String cls) throws Exception {
        // The left soft key must give state 8 with MenuScreen.state at -1. Then row presses of
        // down and a confirm pick the tab, whose number becomes MenuScreen.state.
        EmuHarness.press(-6);
        assertEquals(8, EmuHarness.state());
        assertEquals(-1, tabState());
        for (int i = 0; i < row; i++) {
            EmuHarness.press(-2);
        }
        EmuHarness.press(-5);
        assertEquals(row, tabState());
        return EmuHarness.get(cls, "instance");
    }

    /** 右软键退出界面与菜单，回到地图 */
    static void backToMap() throws Exception {
        // Presses the right soft key at most 8 times, stopping as soon as state 7 is reached.
        for (int i = 0; i < 8 && EmuHarness.state() != 7; i++) {
            EmuHarness.press(-7);
        }
        assertEquals(7, EmuHarness.state());
    }

    @Before
    public void onMap() throws Exception {
        EmuHarness.start();
        // Keeps the running game when it is idle on the map; otherwise newGame starts afresh.
        if (EmuHarness.state() != 7 || WorldPlay.flag("MainScreen", "battleMode")
                || WorldPlay.flag("MainScreen", "popupShown")) {
            WorldPlay.newGame();
        }
        // Skips index 0 and zeroes every other bag count, so each test puts in only what it needs.
        for (int i = 1; i < bag().length; i++) {
            bag()[i] = 0;
        }
    }

    @Test
    public void attributesCycleMembersAndGoBack() throws Exception {
        openTab(0, "AttributeScreen");
        // With two members, right moves to member 1 and a second right wraps back to member 0.
        EmuHarness.press(-4);
        assertEquals(1, WorldPlay.stat("GameScreen", "roleIndex"));
        assertSame(WorldPlay.member(0, 1), EmuHarness.get("GameScreen", "currentRole"));
        EmuHarness.press(-4);
        assertEquals(0, WorldPlay.stat("GameScreen", "roleIndex"));
        EmuHarness.press(-7);
        assertEquals(-1, tabState());
        backToMap();
    }

    /** 装备：类型 0 进武器栏 stats[2]，攻击总值加上物品攻击；卸下后还原，物品回到行囊 */
    @Test
    public void equipAndUnequipWeaponChangesAttack() throws Exception {
        Object hero = WorldPlay.leader();
        int id = itemOfType(0, hero);
        // Clears stats[2] and refreshes, so stats[17] is measured with nothing in that slot.
        stats(hero)[2] = 0;
        WorldPlay.callOn(hero, "refresh", true, true);
        int attack = stats(hero)[17];
        bag()[id] = 2;
        Object eq = openTab(1, "EquipmentScreen");
        keys(-5, -5, -5);                       // 选栏位（武器）-> 装备/卸下 -> 装备：物品列表
        // Compares against Boolean.TRUE by identity on the boxed value that get returns.
        assertTrue(WorldPlay.get(eq, "inItemList") == Boolean.TRUE);
        keys(-5, -2, -5);                       // 对比/装备/丢弃 -> 装备
        assertEquals(id, stats(hero)[2]);
        assertEquals(1, bag()[id]);
        // Equipping moves one item from the bag into stats[2] and adds the item's field 2 to
        // stats[17].
        assertEquals(attack + items()[id * 14 + 2], stats(hero)[17]);
        keys(-5);                               // 列表仍开着：确定打开剩下那件的菜单
        assertTrue(WorldPlay.get(eq, "showingItemMenu") == Boolean.TRUE);
        keys(-7, -7, -5, -2, -5);               // 关菜单 -> 关列表 -> 装备/卸下 -> 卸下
        assertEquals(0, stats(hero)[2]);
        // Unequipping reverses it: the bag is back to 2, the slot to 0, and stats[17] to its value
        // before.
        assertEquals(2, bag()[id]);
        assertEquals(attack, stats(hero)[17]);
        backToMap();
    }

    /** 等级不足、性别不符时不能装备；头盔只出现在头盔栏 */
    @Test
    public void equipChecksLevelClassAndSlot() throws Exception {
        Object hero = WorldPlay.leader();
        int id = itemOfType(1, hero);
        short[] it = items();
        // Saves the level field (13) and the class field (12) so finally can put them back.
        short level = it[id * 14 + 13], cls = it[id * 14 + 12];
        stats(hero)[4] = 0;
        bag()[id] = 1;
        Object eq = openTab(1, "EquipmentScreen");
        int[] counts = (int[]) WorldPlay.get(eq, "listCounts");
        int[][] lists = (int[][]) WorldPlay.get(eq, "itemLists");
        boolean inHelmets = false;
        // The item must be listed in list 1 and never in list 0.
        for (int i = 0; i < counts[1]; i++) {
            inHelmets |= lists[1][i] == id;
        }
        for (int i = 0; i < counts[0]; i++) {
            assertTrue(lists[0][i] != id);
        }
        assertTrue(inHelmets);
        try {
            // A required level one above the hero's stats[0] must block equipping and set the
            // level message.
            it[id * 14 + 13] = (short) (stats(hero)[0] + 1);
            keys(-5, -3, -5, -5, -5, -2, -5);   // 头盔栏 -> 装备 -> 列表 -> 装备
            assertEquals(0, stats(hero)[4]);
            assertEquals("等级不足", WorldPlay.get(eq, "message"));
            it[id * 14 + 13] = 0;
            // 1 - classKind gives the other value of a 0 or 1 classKind, which must block
            // equipping with the class message.
            it[id * 14 + 12] = (short) (1 - WorldPlay.getInt(hero, "classKind"));
            keys(-5, -7, -5, -5, -5, -2, -5);
            assertEquals(0, stats(hero)[4]);
            assertEquals("性别不符", WorldPlay.get(eq, "message"));
            // Class 3 matches any classKind, as itemOfType also treats it, so equipping now
            // succeeds.
            it[id * 14 + 12] = 3;
            keys(-5, -7, -5, -5, -5, -2, -5);
            assertEquals(id, stats(hero)[4]);
        } finally {
            it[id * 14 + 13] = level;
            it[id * 14 + 12] = cls;
        }
        backToMap();
    }

    /** 行囊：整理页的药对所选成员回血，数量减一 */
    @Test
    public void bagPotionHealsMember() throws Exception {
        short[] it = items();
        int id = 1;
        // Finds the first id with type 4, required level 0 and a positive field 0, the amount used
        // in the check below.
        while (it[id * 14 + 10] != 4 || it[id * 14 + 13] != 0 || it[id * 14] <= 0) {
            id++;
        }
        bag()[id] = 2;
        Object hero = WorldPlay.member(0, 1);
        stats(hero)[9] = 1;
        openTab(2, "ItemScreen");
        keys(-4, -4, -5, -5, -5, -2, -5);       // 整理页 -> 格子 -> 使用 -> 第二人 -> 确定
        assertEquals(1, bag()[id]);
        // stats[9] rises from 1 by the item's field 0 and is capped at stats[10]; for example,
        // with field 0 = 50 and a cap of 30 it ends at 30.
        assertEquals(Math.min(1 + it[id * 14], stats(hero)[10]), stats(hero)[9]);
        backToMap();
    }

    @Test
    public void treasureAndTasksScreensOpenAndClose() throws Exception {
        ((java.util.Vector) EmuHarness.get("Actor", "tasks")).removeAllElements();
        openTab(4, "TaskScreen");               // 没有任务：滚动条与列表不出错
        keys(-2, -1);
        EmuHarness.press(-7);
        assertEquals(-1, tabState());
        // Up then confirm opens tab 3, SkillPanel, and a further confirm must open its popup.
        keys(-1, -5);
        assertEquals(3, tabState());
        Object sp = EmuHarness.get("SkillPanel", "instance");
        keys(-5);
        assertTrue(WorldPlay.get(sp, "popupOpen") == Boolean.TRUE);
        backToMap();
    }

    /** 法宝界面施放治疗技能：付真气、给所选成员回血；真气不够时提示且不生效 */
    @Test
    public void castHealSkillOutsideBattle() throws Exception {
        short[][] skills = (short[][]) EmuHarness.get("GameData", "skills");
        int heal = 1;
        // Finds the first skill, from 1, whose field 15 is 5.
        while (skills[heal][15] != 5) {
            heal++;
        }
        Object hero = WorldPlay.leader(), target = WorldPlay.member(0, 1);
        short[] s = stats(hero), t = stats(target);
        short count = s[37], first = s[38];
        s[37] = 1;
        s[38] = (short) heal;
        // Both formulas use the target's stats[0]. For example, field 6 = 10 and a level of 3 give
        // a cost of 10 + 15 - 5 = 20, and amount is field 16 times the level plus field 7.
        int cost = skills[heal][6] + t[0] * 5 - 5;
        int amount = skills[heal][16] * t[0] + skills[heal][7];
        try {
            // Puts in one more than the cost, so exactly 1 is left after the first cast and the
            // second cast is refused.
            s[13] = (short) (cost + 1);
            t[9] = 1;
            Object sp = openTab(3, "SkillPanel");
            // Two downs past the only skill must leave rowIndex at 0.
            keys(-5, -2, -2);                   // 技能列表，下移越过唯一的技能：停在它上面
            assertEquals(0, WorldPlay.getInt(sp, "rowIndex"));
            keys(-5, -4, -5);                   // 治疗 -> 第二人 -> 确定
            assertEquals(1, s[13]);
            assertEquals(Math.min(1 + amount, t[10]), t[9]);
            // Casting again with only 1 left must show the error and take nothing.
            keys(-5, -5);
            assertTrue(WorldPlay.get(sp, "errorShown") == Boolean.TRUE);
            assertEquals(1, s[13]);
        } finally {
            // Puts back the skill count and the first skill slot, even when an assertion fails.
            s[37] = count;
            s[38] = first;
        }
        backToMap();
    }

    /** 卖：数量在 1..持有数之间，得钱 = 价格/5 x 数量 */
    @Test
    public void sellQuantityRangeAndPrice() throws Exception {
        short[] it = items();
        int id = 1;
        // Finds the first id with type 0 and a price (field 9) of at least 5, so price / 5 is at
        // least 1.
        while (it[id * 14 + 10] != 0 || it[id * 14 + 9] < 5) {
            id++;
        }
        bag()[id] = 3;
        // Gives ids id + 1 to id + 5 one each; id + 5 is checked later to show that down did not
        // move the selection to it.
        for (int k = 1; k <= 5; k++) {
            bag()[id + k] = 1;                  // 下一行第一格只有 1 个
        }
        EmuHarness.set("Actor", "shopType", Integer.valueOf(3));
        WorldPlay.call("MainScreen", "setScreen", 16);
        EmuHarness.waitFrames(2);
        Object sell = EmuHarness.get("ItemScreen", "instance");
        // Confirm, then four rights: the quantity stops at the 3 held. Four lefts then stop it at
        // 1.
        keys(-5, -4, -4, -4, -4);
        assertEquals(3, WorldPlay.getInt(sell, "sellQuantity"));
        keys(-3, -3, -3, -3);
        assertEquals(1, WorldPlay.getInt(sell, "sellQuantity"));
        int gold = WorldPlay.stat("Actor", "gold");
        keys(-4, -2, -5, -5);                   // 2 个 -> 下键不换物品 -> 确认框 -> 确定
        assertEquals(1, bag()[id]);
        assertEquals(1, bag()[id + 5]);
        // Integer division: a price of 12 gives 12 / 5 = 2 per item, so 4 for the two sold.
        assertEquals(gold + it[id * 14 + 9] / 5 * 2, WorldPlay.stat("Actor", "gold"));
        backToMap();
    }

    /** 锻造：法宝 7 级，宝石 0x59/0x5A/0x5B 各需 2/3/4 个；不够不开始，够了用掉 */
    @Test
    public void forgeNeedsGemsByStage() throws Exception {
        Object hero = WorldPlay.leader();
        // Sets treasureInfo[0] per stage and treasureInfo[1] to 7. If stats[33] is empty, a usable
        // weapon id is put there first.
        int[] info = (int[]) WorldPlay.get(hero, "treasureInfo");
        if (stats(hero)[33] == 0) {
            stats(hero)[33] = (short) itemOfType(0, hero);
        }
        EmuHarness.set("Actor", "shopType", Integer.valueOf(4));
        WorldPlay.call("MainScreen", "setScreen", 16);
        EmuHarness.waitFrames(2);
        Object forge = EmuHarness.get("ForgeScreen", "instance");
        for (int stage = 0; stage < 3; stage++) {
            // Stages 0, 1 and 2 use gems 0x59, 0x5A and 0x5B and need 2, 3 and 4 of them.
            int gem = 0x59 + stage, need = 2 + stage;
            info[0] = stage;
            info[1] = 7;
            // With one gem too few, confirm must neither start forging nor use any gems.
            bag()[gem] = (short) (need - 1);
            keys(-5);
            assertFalse(WorldPlay.get(forge, "forging") == Boolean.TRUE);
            assertEquals(need - 1, bag()[gem]);
            bag()[gem] = (short) need;
            keys(-5);
            // Allows 60 frames for the result to show, after which all of that gem must be gone.
            EmuHarness.waitFrames(60);
            assertTrue(WorldPlay.get(forge, "resultShown") == Boolean.TRUE);
            assertEquals(0, bag()[gem]);
            keys(-5);
        }
        info[0] = 0;
        bag()[0x59] = 2;
        // Leaving right after starting and then reopening must neither finish the forge nor take
        // the two gems.
        keys(-5, -7);                           // 开始锻造就离开：再打开时不接着锻造，宝石不扣
        WorldPlay.call("MainScreen", "setScreen", 16);
        EmuHarness.waitFrames(60);
        assertEquals(2, bag()[0x59]);
        assertFalse(WorldPlay.get(forge, "resultShown") == Boolean.TRUE);
        backToMap();
    }

    /** 没有可滚动的内容时，滚动条不除零，位置回到 0 */
    @Test
    public void scrollHelpersWithNothingToScroll() throws Exception {
        // The three handleScrollBar cases must return 0, 0 and 5; the middle one passes 0 with a
        // negative value and must come back as 0.
        assertEquals(0, WorldPlay.call("GameScreen", "handleScrollBar", 0, 0, 100, 3, 0));
        assertEquals(0, WorldPlay.call("GameScreen", "handleScrollBar", 0, 0, 100, 0, -4));
        assertEquals(5, WorldPlay.call("GameScreen", "handleScrollBar", 0, 0, 100, 9, 5));
        // divideRoundUp rounds up: 0 / 5 is 0, and 6 / 5 gives 2.
        assertEquals(0, WorldPlay.call("GameScreen", "divideRoundUp", 0, 5));
        assertEquals(2, WorldPlay.call("GameScreen", "divideRoundUp", 6, 5));
        // Draws the scroll bar with zero sizes on a 20x120 offscreen image, which must not throw.
        Object g = Image.createImage(20, 120).getGraphics();
        WorldPlay.call("GameScreen", "drawScrollBar", g, 0, 0, 0, 0, 100, 0, 0);
        WorldPlay.call("GameScreen", "drawScrollBar", g, 0, 0, 0, 0, 100, 2, -3);
    }
}
