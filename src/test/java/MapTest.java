/*
 * Exercises the map scene in name order on one running game. t1 starts a new game, and each later
 * test continues from where the last one left the party. The tests cover walking and the camera,
 * talking, chests and shops, stage exits, soft-key menus, tapping and rain. The u tests work
 * outside the map: they create a TextPanel directly, while t7 and t8 cover the entity pool and
 * Actor.splitLines. Positions come from the leader's centerX and centerY; placement, walking and
 * entity lookup go through WorldPlay.
 */
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * 场景：新游戏、行走、对话、物件、出口、软键、雨；以及实体池与 splitLines
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {

    /**
     * Returns the leader's centre x on the map.
     */
    static int x() throws Exception {
        return WorldPlay.getInt(WorldPlay.leader(), "centerX");
    }

    /**
     * Returns the leader's centre y on the map.
     */
    static int y() throws Exception {
        return WorldPlay.getInt(WorldPlay.leader(), "centerY");
    }

    @Test
    public void t1NewGameLandsOnStage4() throws Exception {
        WorldPlay.newGame();
        assertEquals(7, EmuHarness.state());
        assertEquals(4, WorldPlay.stat("MainScreen", "currentStage"));
        assertEquals(2, ((int[]) EmuHarness.get("Actor", "teamCounts"))[0]);
        assertTrue(WorldPlay.stat("GameMap", "mapActorCount") >= 8);
        assertTrue(WorldPlay.flag("GameMap", "inputEnabled"));
    }

    @Test
    public void t2WalkStopsAtWallsCameraFollows() throws Exception {
        // From (152, 320), holding up for 40 frames must both move the leader and scroll the
        // camera up.
        WorldPlay.place(152, 320, 1);
        int cam = WorldPlay.stat("GameMap", "cameraY");
        WorldPlay.hold(-1, 40);
        assertTrue(y() < 320);
        assertTrue(WorldPlay.stat("GameMap", "cameraY") < cam);
        WorldPlay.hold(-3, 120);                      // 一直往左：停在左墙（第 0 列）前
        int stop = x();
        // The leader must stop with x from 22 (16 + 6) up to 39.
        assertTrue("x " + stop, stop >= 16 + 6 && stop < 40);
        // Ten more frames of left must not move the leader, and camera x stays at 0.
        WorldPlay.hold(-3, 10);
        assertEquals(stop, x());
        assertEquals(0, WorldPlay.stat("GameMap", "cameraX"));
    }

    @Test
    public void t3TalkOpensScriptAndGivesTask() throws Exception {
        Object person = WorldPlay.mapEntity(-1, 0);   // 带任务 0 的人
        WorldPlay.faceEntity(person);
        assertSame(person, EmuHarness.get("Actor", "nearby"));
        EmuHarness.press(-5);
        assertTrue(WorldPlay.flag("MainScreen", "inScript"));
        WorldPlay.endScript();
        assertFalse(WorldPlay.flag("MainScreen", "inScript"));
        EmuHarness.waitFrames(3);
        // Three frames let the script's results land before the task list and popup are checked.
        assertTrue(((Vector) EmuHarness.get("Actor", "tasks")).contains(Integer.valueOf(0)));
        assertTrue(WorldPlay.flag("MainScreen", "popupShown"));    // 任务更新
        WorldPlay.closePopups();
        // Talking again must not hand out the task a second time: there is no popup, and there is
        // still exactly one task.
        EmuHarness.press(-5);                         // 再次对话：不再给任务
        WorldPlay.endScript();
        EmuHarness.waitFrames(3);
        assertFalse(WorldPlay.flag("MainScreen", "popupShown"));
        assertEquals(1, ((Vector) EmuHarness.get("Actor", "tasks")).size());
    }

    @Test
    public void t4ChestOnceAndShops() throws Exception {
        Object chest = WorldPlay.mapEntity(95, -1);
        // The chest's param2 is the item id whose bag count must rise by exactly one.
        int item = WorldPlay.getInt(chest, "param2");
        short[] bag = (short[]) EmuHarness.get("Actor", "itemCounts");
        int before = bag[item];
        WorldPlay.faceEntity(chest);
        EmuHarness.press(-5);
        assertEquals(before + 1, ((short[]) EmuHarness.get("Actor", "itemCounts"))[item]);
        assertTrue(WorldPlay.flag("MainScreen", "popupShown"));
        WorldPlay.closePopups();
        // Opening the same chest again must leave the count unchanged.
        EmuHarness.press(-5);
        WorldPlay.closePopups();
        assertEquals(before + 1, ((short[]) EmuHarness.get("Actor", "itemCounts"))[item]);
        // Shopkeepers of types 0 to 4 each open state 16 with shopType set. Types 0 to 2 also copy
        // the keeper's param2 into shopIndex, and setScreen(7) goes back to the map between them.
        for (int type = 0; type <= 4; type++) {
            Object keeper = WorldPlay.mapEntity(95, type);
            WorldPlay.faceEntity(keeper);
            EmuHarness.press(-5);
            EmuHarness.waitState(16, 3000);
            assertEquals(type, WorldPlay.stat("Actor", "shopType"));
            if (type <= 2) {
                assertEquals(WorldPlay.getInt(keeper, "param2"), WorldPlay.stat("Actor", "shopIndex"));
            }
            WorldPlay.call("MainScreen", "setScreen", 7);
            EmuHarness.waitState(7, 3000);
        }
    }

    @Test
    public void t5ExitBothWays() throws Exception {
        // Walking up from (240, 40) passes through state 5 and back to state 7 on stage 5 at (240,
        // 320). Walking down from there returns to stage 4 at (240, 56).
        WorldPlay.place(240, 40, 0);
        WorldPlay.hold(-1, 12);
        EmuHarness.waitState(5, 5000);
        EmuHarness.waitState(7, 30000);
        assertEquals(5, WorldPlay.stat("MainScreen", "currentStage"));
        assertEquals(240, x());
        assertEquals(320, y());
        EmuHarness.waitFor("MainScreen.transitionState", Integer.valueOf(-1), 3000);   // 淡入结束
        WorldPlay.hold(-2, 25);
        EmuHarness.waitState(5, 5000);
        EmuHarness.waitState(7, 30000);
        assertEquals(4, WorldPlay.stat("MainScreen", "currentStage"));
        assertEquals(240, x());
        assertEquals(56, y());
        EmuHarness.waitFor("MainScreen.transitionState", Integer.valueOf(-1), 3000);
    }

    @Test
    public void t6SoftKeysOpenMenus() throws Exception {
        // The left soft key must open state 8 and the right soft key state 23, with setScreen(7)
        // going back to the map each time.
        EmuHarness.press(-6);
        assertEquals(8, EmuHarness.state());
        WorldPlay.call("MainScreen", "setScreen", 7);
        EmuHarness.waitState(7, 3000);
        EmuHarness.press(-7);
        assertEquals(23, EmuHarness.state());
        WorldPlay.call("MainScreen", "setScreen", 7);
        EmuHarness.waitState(7, 3000);
    }

    @Test
    public void t7PoolCreateReleaseFind() throws Exception {
        // Creates two kind-20 entities; b, made with -1 as its second argument, must still get a
        // sprite.
        Object a = WorldPlay.call("Entity", "create", 20, 0, 0, 0);
        Object b = WorldPlay.call("Entity", "create", 20, -1, 0, 0);
        assertNotSame(a, b);
        assertTrue(((Boolean) WorldPlay.get(a, "inUse")).booleanValue());
        assertEquals(20, WorldPlay.getInt(a, "kind"));
        assertNotNull(WorldPlay.get(b, "sprite"));
        // find looks an entity up by id, and after release it must return null for 777.
        WorldPlay.set(a, "id", Integer.valueOf(777));
        assertSame(a, WorldPlay.call("Entity", "find", 777));
        WorldPlay.callOn(a, "release", true);
        assertNull(WorldPlay.call("Entity", "find", 777));
        // The pool hands out the freed slot again, so the next create returns a itself.
        Object c = WorldPlay.call("Entity", "create", 20, 0, 0, 0);
        assertSame(a, c);                             // 释放的格子被重用
        // Releases b and c so that neither stays in use.
        WorldPlay.callOn(b, "release", true);
        WorldPlay.callOn(c, "release", true);
    }

    @Test
    public void t8SplitLinesWrapsToScreenWidth() throws Exception {
        StringBuffer longText = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            longText.append('\u4ed9');
        }
        String[] lines = (String[]) WorldPlay.call("Actor", "splitLines", "\u516b\u4ed9+" + longText + "+");
        assertEquals("\u516b\u4ed9", lines[0]);
        assertTrue(lines.length >= 4);
        assertEquals("", lines[lines.length - 1]);
        int total = 0;
        Object font = EmuHarness.get("Display2", "font");
        for (int i = 1; i < lines.length - 1; i++) {
            // Calls stringWidth by reflection because the font object belongs to the game's class
            // loader.
            int w = ((Integer) font.getClass().getMethod("stringWidth", String.class).invoke(font, lines[i])).intValue();
            assertTrue(w <= 230);
            total += lines[i].length();
        }
        assertEquals(40, total);
    }

    @Test
    public void t9TapWalksAndTalks() throws Exception {
        // Taps 60 px to the right of the leader's screen position (map position minus camera); 25
        // frames later the leader must have walked past x 170.
        WorldPlay.place(152, 320, 0);
        EmuHarness.tap(152 - WorldPlay.stat("GameMap", "cameraX") + 60, 320 - WorldPlay.stat("GameMap", "cameraY"));
        EmuHarness.waitFrames(25);
        assertTrue(x() > 170);
        Object person = WorldPlay.mapEntity(-1, 0);
        WorldPlay.faceEntity(person);
        // Taps the person's screen position 12 px above its centre, which must start that person's
        // script.
        EmuHarness.tap(WorldPlay.getInt(person, "centerX") - WorldPlay.stat("GameMap", "cameraX"),
                WorldPlay.getInt(person, "centerY") - 12 - WorldPlay.stat("GameMap", "cameraY"));
        assertTrue(WorldPlay.flag("MainScreen", "inScript"));
        WorldPlay.endScript();
    }

    @Test
    public void t9bRainAgainAfterItStopped() throws Exception {
        // Turns rain on, off, and on again; the second start must create raindrops afresh after
        // the stop.
        EmuHarness.set("MainScreen", "rainEffect", Boolean.TRUE);
        EmuHarness.waitFrames(3);
        EmuHarness.set("MainScreen", "rainEffect", Boolean.FALSE);   // 雨停，雨滴释放
        EmuHarness.waitFrames(3);
        EmuHarness.set("MainScreen", "rainEffect", Boolean.TRUE);    // 后来的场景再下雨
        EmuHarness.waitFrames(3);
        assertNotNull(EmuHarness.get("MainScreen", "raindrops"));
        EmuHarness.set("MainScreen", "rainEffect", Boolean.FALSE);
        EmuHarness.waitFrames(3);
    }

    static Object textPanel(int maxLines) throws Exception {
        // start returns at once when the emulator is already up, so these helpers also work from
        // the first test.
        EmuHarness.start();
        // Builds the panel by reflection with maxLines, 0 and the game font, then gives it 200x40
        // bounds.
        Object p = WorldPlay.cls("TextPanel").getConstructors()[0].newInstance(maxLines, 0, EmuHarness.get("Display2", "font"));
        WorldPlay.callOn(p, "setBounds", 0, 0, 200, 40, 0);
        return p;
    }

    /** 行数已满时新行顶替最后一行，也接着用那一行的分行记录格子 */
    @Test
    public void u1TextPanelPastMaxLines() throws Throwable {
        Object p = textPanel(2);
        // 多次反射调用会生成模拟器类加载器载不了的访问器，所以用 MethodHandle
        MethodHandle add = MethodHandles.publicLookup().findVirtual(p.getClass(), "addLine", MethodType.methodType(int.class, String.class));
        // Adds the text 200 times to a 2-line panel. lineCount stays 2, and charIndex ends at 4,
        // which is two lines of two characters, so each new line reused the last line's slots
        // rather than appending.
        for (int i = 0; i < 200; i++) {
            add.invoke(p, "\u516b\u4ed9");
        }
        assertEquals(2, WorldPlay.getInt(p, "lineCount"));
        assertEquals(4, WorldPlay.getInt(p, "charIndex"));
    }

    /** 不换行方式（1）：这一行从正文（第 6 个字符）起画 */
    @Test
    public void u2TextPanelNoWrapLine() throws Exception {
        Object p = textPanel(2);
        // Break character 1 picks the no-wrap mode. line[3] indexes charOffsets, and the
        // characters from off[line[3]], counted by off[line[3] + 1], must equal the text added.
        WorldPlay.callOn(p, "setBreakChar", Character.valueOf((char) 1));
        WorldPlay.callOn(p, "addLine", "\u516b\u4ed9");
        char[] off = (char[]) WorldPlay.get(p, "charOffsets");
        char[] line = ((char[][]) WorldPlay.get(p, "lines"))[0];
        assertEquals("\u516b\u4ed9", new String(line, off[line[3]], off[line[3] + 1]));
    }
}
