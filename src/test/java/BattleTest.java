/*
 * Drives battles from start to finish in the emulated game. Tests provoke or force an encounter,
 * steer the fight with simulated key presses, and check stats, items, gold, experience and game
 * state by reading and writing the game's static fields through EmuHarness and WorldPlay. The
 * tests run in name order (t1, t2, t3E…, t3b…, t4E…, t4b…, t5) on one running game, so each
 * depends on what the previous one left behind. t1 starts a new game and leaves its battle open
 * for t2 to win. Later tests open their own fights with start and end them by finishBattle,
 * victory, escape or defeat. waitCommand is the sync point: it pumps frames and confirms boxes
 * until the party can act, or until it reports that the battle is over.
 */
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * 战斗：遇敌、攻击、技能、道具、敌人行动、逃跑、胜利奖励、失败
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

    static boolean battle() {
        return WorldPlay.flag("MainScreen", "battleMode");
    }

    static int step() {
        return WorldPlay.stat("MainScreen", "battleStep");
    }

    /**
     * Returns the stats array of member i of the given team, where team 1 holds the enemies
     * counted in Actor.teamCounts[1]. The tests modify this array in place.
     */
    static short[] stats(int team, int i) throws Exception {
        return (short[]) WorldPlay.get(WorldPlay.member(team, i), "stats");
    }

    /**
     * Sums stats index 9 over every current member of the team, and re-reads the member count from
     * Actor.teamCounts on each pass. An empty team gives 0.
     */
    static int hp(int team) throws Exception {
        int sum = 0;
        for (int i = 0; i < ((int[]) EmuHarness.get("Actor", "teamCounts"))[team]; i++) {
            sum += stats(team, i)[9];
        }
        return sum;
    }

    /** 等到我方下指令（指令菜单打开）；战斗结束返回 false。奖励和提示框用确定键翻过 */
    static boolean waitCommand() throws Exception {
        // Gives a 30-second wall-clock budget; if no command menu appears in that time, the
        // AssertionError below reports the last battle step.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Reports the battle as over when battleMode is cleared, or when gameState is 12, the
            // state t5 waits for after a defeat.
            if (!battle() || EmuHarness.state() == 12) {
                return false;
            }
            int s = step();
            boolean popup = WorldPlay.flag("MainScreen", "popupShown");
            // Ready means three things hold together: step 2, a popup flagged as shown, and
            // gameState 7.
            if (s == 2 && popup && EmuHarness.state() == 7) {
                return true;
            }
            // Because && binds tighter than ||, this reads as step 99, or step 10 with a popup.
            // Either case gets a confirm press, which pages reward and message boxes; every other
            // case just advances one frame.
            if (s == 99 || s == 10 && popup) {
                EmuHarness.press(-5);
            } else {
                EmuHarness.waitFrames(1);
            }
        }
        throw new AssertionError("no command, step " + step());
    }

    /** 选指令（方向键 0 = 中间的攻击），再确定；攻击/技能再确定一次选第一个目标 */
    static void command(int dir) throws Exception {
        // Direction 0 sends no key, so the cursor stays on the middle entry. The tests use -1 for
        // items, -2 for escape and -3 for skills.
        if (dir != 0) {
            EmuHarness.press(dir);
        }
        EmuHarness.press(-5);
    }

    /**
     * Starts a fight against the given group directly, with no map encounter, then allows two
     * frames for battleMode to turn on.
     */
    static void start(int group) throws Exception {
        WorldPlay.call("Actor", "startBattle", group);
        EmuHarness.waitFrames(2);
        assertTrue(battle());
    }

    /**
     * Sets stats 9, 10 and 21 of the first two members of the team to 999, which keeps the party's
     * summed stat 9 far above the drops the later checks look for. The team needs at least two
     * members, or stats throws.
     */
    static void tough(int team) throws Exception {
        for (int i = 0; i < 2; i++) {
            short[] s = stats(team, i);
            s[9] = s[10] = 999;
            s[21] = 999;
        }
    }

    @Test
    public void t1EncounterOnlyWhenEnabled() throws Exception {
        WorldPlay.newGame();
        short[][] areas = (short[][]) EmuHarness.get("GameMap", "encounters");
        // Writes 100 into slot 4 of the first encounter area before the party walks there.
        areas[0][4] = 100;
        WorldPlay.place(380, 340, 3);
        // Walking right and left three times with encounters still disabled must not start a
        // battle.
        for (int i = 0; i < 3; i++) {
            WorldPlay.hold(-4, 20);
            WorldPlay.hold(-3, 20);
        }
        assertFalse(battle());
        EmuHarness.set("MainScreen", "encounterEnabled", Boolean.TRUE);
        // Walks in 10-frame bursts, right on even i and left on odd i, for at most 24 bursts. It
        // stops as soon as a battle starts or transitionState rises to 0 or above.
        for (int i = 0; i < 24 && !battle() && WorldPlay.stat("MainScreen", "transitionState") < 0; i++) {
            WorldPlay.hold(i % 2 == 0 ? -4 : -3, 10);
        }
        // Turns encounters off again at once so later tests get no random fights; waitFor then
        // allows 3 seconds for battleMode.
        EmuHarness.set("MainScreen", "encounterEnabled", Boolean.FALSE);
        EmuHarness.waitFor("MainScreen.battleMode", Boolean.TRUE, 3000);
        assertTrue(waitCommand());
        int enemies = ((int[]) EmuHarness.get("Actor", "teamCounts"))[1];
        assertTrue(enemies >= 1 && enemies <= 3);
        // The first enemy must stand to the left of the party leader, and the leader must be
        // flagged playerSide.
        assertTrue(WorldPlay.getInt(WorldPlay.member(1, 0), "centerX") < WorldPlay.getInt(WorldPlay.leader(), "centerX"));
        assertTrue(((Boolean) WorldPlay.get(WorldPlay.leader(), "playerSide")).booleanValue());
    }

    @Test
    public void t2AttackWinsWithRewards() throws Exception {
        // Puts 300 in stat 17 of both party members. t3 notes that a low value here stops a skill
        // from killing the enemy, so this high value lets plain attacks finish the fight.
        for (int i = 0; i < 2; i++) {
            stats(0, i)[17] = 300;
        }
        tough(0);
        int gold = WorldPlay.stat("Actor", "gold");
        int exp = stats(0, 0)[1];
        int level = stats(0, 0)[0];
        short[] bag = (short[]) EmuHarness.get("Actor", "itemCounts");
        int potions = bag[35];
        // Each assertion at the end checks one of these numbers: experience goes up by exactly
        // 100, gold is unchanged, and item 35 goes up by 2.
        EmuHarness.set("Actor", "rewards", new int[]{100, 0, 35, 2, 0, 0, 0, 0}); // 升级；无金钱、一项掉落
        EmuHarness.set("Actor", "dropCount", Integer.valueOf(1));
        int before = hp(1);
        long end = System.currentTimeMillis() + 10000;
        // Presses confirm whenever the command menu (step 2 with a popup) or step 4 is showing. It
        // stops once the enemies' summed stat 9 changes or 10 seconds pass; the failure message
        // dumps step, state and lastAction.
        while (hp(1) == before && System.currentTimeMillis() < end) {
            if (step() == 2 && WorldPlay.flag("MainScreen", "popupShown") || step() == 4) {
                EmuHarness.press(-5);                 // 攻击，再确定目标
            } else {
                EmuHarness.waitFrames(1);
            }
        }
        assertTrue("step " + step() + " state " + EmuHarness.state() + " last " + EmuHarness.get("MainScreen", "lastAction"), hp(1) < before);
        // Keeps attacking (command, then a second confirm for the target) until waitCommand
        // reports the end; that same loop also pages through the reward boxes.
        while (waitCommand()) {
            command(0);
            EmuHarness.press(-5);
        }
        assertEquals(gold, WorldPlay.stat("Actor", "gold"));
        assertEquals(potions + 2, ((short[]) EmuHarness.get("Actor", "itemCounts"))[35]);
        assertEquals(exp + 100, stats(0, 0)[1]);
        assertTrue(stats(0, 0)[0] > level);
        assertEquals(0, ((int[]) EmuHarness.get("Actor", "teamCounts"))[1]);
        // After the battle the leader must stand again at the x stored in GameMap.savedX.
        assertEquals(WorldPlay.stat("GameMap", "savedX"), WorldPlay.getInt(WorldPlay.leader(), "centerX"));
    }

    @Test
    public void t3EnemyTurnSkillAndItem() throws Exception {
        tough(0);
        // With the leader at 500 and the second member at 999 (from tough), the party total is
        // 1499. The enemy acts first, so the total must already be below 1499 when the first
        // command comes up.
        stats(0, 0)[9] = 500;
        stats(0, 0)[17] = stats(0, 1)[17] = 20;      // 技能打不死敌人，战斗继续
        start(6);                                     // 一个速度 14 的敌人：先于我方行动
        assertTrue(waitCommand());
        assertTrue(hp(0) < 500 + 999);
        short[] s = (short[]) WorldPlay.get(EmuHarness.get("MainScreen", "activeActor"), "stats");
        // Gives the acting member 200 in stats 13 and 14, and keeps 200 in mp to show that the
        // cast spent some.
        s[13] = s[14] = 200;
        int mp = s[13];
        int enemy = hp(1);
        // Left must open the skill window (state 17). The first confirm picks the first skill
        // (step 6), and the second confirm casts it, lowering stats 13.
        command(-3);                                  // 左：自身技能
        assertEquals(17, EmuHarness.state());
        EmuHarness.press(-5);
        assertEquals(6, step());
        EmuHarness.press(-5);
        assertTrue(s[13] < mp);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the battle step to reach 100 or 0 before checking what the
        // skill did.
        while (step() != 100 && step() != 0 && System.currentTimeMillis() < end) {
            EmuHarness.waitFrames(1);
        }
        // The skill may have hurt the enemy or healed the party, so any one of three results
        // passes.
        assertTrue(hp(1) < enemy || stats(0, 0)[9] > 500 || hp(0) > 500);
        short[] bag = (short[]) EmuHarness.get("Actor", "itemCounts");
        // Puts exactly two of item 35 in the bag, so using one shows as the count going from 2 to
        // 1.
        bag[35] = 2;
        assertTrue(waitCommand());
        Object who = EmuHarness.get("MainScreen", "activeActor");
        short[] w = (short[]) WorldPlay.get(who, "stats");
        // Drops the acting member's stat 9 to 10, so the item's effect on it can be seen.
        w[9] = 10;
        command(-1);                                  // 上：道具
        assertEquals(17, EmuHarness.state());
        EmuHarness.press(-5);
        assertEquals(12, step());
        // Reads the target while the picker (step 12) is open, before the second confirm uses the
        // item on that target.
        int target = WorldPlay.stat("MainScreen", "targetIndex");
        int before = stats(0, target)[9];
        EmuHarness.press(-5);
        EmuHarness.waitFrames(3);
        assertEquals(1, ((short[]) EmuHarness.get("Actor", "itemCounts"))[35]);
        assertTrue(stats(0, target)[9] > before);
        // Ends the fight directly so t3b can start a fresh one.
        WorldPlay.call("Actor", "finishBattle", true);
        EmuHarness.waitFrames(2);
    }

    /** 道具格 5 列 4 行，按行翻页：21 件时，第 20 格按右、按下都到第 21 件 */
    @Test
    public void t3bItemGridPagesToLastItem() throws Exception {
        short[] it = (short[]) EmuHarness.get("GameData", "items");
        short[] bag = (short[]) EmuHarness.get("Actor", "itemCounts");
        int[] more = {45, 46, 47, 48, 73, 74, 75};   // 7 件暂作战斗药：共 21 件，最后一件 80
        try {
            for (int id : more) {
                // Offset 10 of each 14-short item record is the type that the bag filter below
                // checks. Marking seven more ids as type 4 makes them count until the finally
                // block sets them to 9.
                it[id * 14 + 10] = 4;
            }
            // Refills the bag with exactly one of each type-4 item and none of anything else, so
            // the grid holds a known count of 21.
            for (int id = 1; id < bag.length; id++) {
                bag[id] = (short) (it[id * 14 + 10] == 4 ? 1 : 0);
            }
            start(6);
            assertTrue(waitCommand());
            command(-1);                              // 上：道具
            // Each key starts from the same spot: row 0 at the top and the cursor on index 19,
            // which is the last cell of 4 rows of 5. Both right (-4) and down (-2) must land on
            // the 21st item, id 80.
            for (int key : new int[]{-4, -2}) {
                EmuHarness.set("ItemPanel", "firstRow", Integer.valueOf(0));
                EmuHarness.set("ItemPanel", "cursorIndex", Integer.valueOf(19));
                EmuHarness.press(key);
                assertEquals(80, WorldPlay.call("ItemPanel", "getSelectedItem"));
            }
        } finally {
            // Sets the seven types back to 9 even when an assertion fails, because the item table
            // stays in use for the rest of the class.
            for (int id : more) {
                it[id * 14 + 10] = 9;
            }
        }
        // The right soft key closes the item window before the battle is ended.
        EmuHarness.press(-7);
        WorldPlay.call("Actor", "finishBattle", true);
        EmuHarness.waitFrames(2);
    }

    @Test
    public void t4EscapeSometimes() throws Exception {
        tough(0);
        start(0);
        // Chooses escape up to 40 times, and the loop ends once waitCommand reports the battle
        // gone. At a 30% success rate, 40 failures in a row happen with probability 0.7^40, about
        // 6e-7.
        for (int i = 0; i < 40 && waitCommand(); i++) {
            command(-2);                              // 下：逃跑（30% 成功，失败时提示）
        }
        assertFalse(battle());
        assertEquals(WorldPlay.stat("GameMap", "savedX"), WorldPlay.getInt(WorldPlay.leader(), "centerX"));
    }

    @Test
    public void t4bSkillShortOfMpKeepsWindow() throws Exception {
        tough(0);
        start(6);
        assertTrue(waitCommand());
        short[] s = (short[]) WorldPlay.get(EmuHarness.get("MainScreen", "activeActor"), "stats");
        // Stat 13 goes to 0, and slots 39 and 40 copy slot 38, so whichever row is picked it is
        // the same skill, and it cannot be paid for.
        s[13] = 0;
        s[37] = 3;                                    // 三个技能，选第三行：它与提示框上沿重叠
        s[39] = s[40] = s[38];
        command(-3);                                  // 左：技能
        assertEquals(17, EmuHarness.state());
        EmuHarness.press(-2);
        EmuHarness.press(-2);
        EmuHarness.press(-5);                         // 魔法值不足!
        assertTrue(WorldPlay.flag("MainScreen", "popupShown"));
        int[] r = (int[]) EmuHarness.get("MainScreen", "dialogRect");
        // Taps 3 pixels below the prompt's top edge (dialogRect[1]), which sits over the third
        // skill row. The tap must close only the prompt and must not choose the skill.
        EmuHarness.tap(120, r[1] + 3);                // 点提示关闭，技能窗口仍在
        assertFalse(WorldPlay.flag("MainScreen", "popupShown"));
        // The first confirm picks the skill again and the prompt returns; the second confirm must
        // close it.
        EmuHarness.press(-5);
        EmuHarness.press(-5);                         // 确定同样关闭
        assertFalse(WorldPlay.flag("MainScreen", "popupShown"));
        assertEquals(17, EmuHarness.state());
        EmuHarness.press(-7);                         // 右软键回到指令环
        assertEquals(7, EmuHarness.state());
        assertTrue(waitCommand());
        WorldPlay.call("Actor", "finishBattle", true);
        EmuHarness.waitFrames(2);
    }

    @Test
    public void t5DefeatShowsGameOver() throws Exception {
        start(6);
        // Leaves every party member at 1 in stat 9, 0 in stat 21 and 1 in stat 17, so attacking
        // until waitCommand gives up ends in defeat.
        for (int i = 0; i < 2; i++) {
            short[] s = stats(0, i);
            s[9] = 1;
            s[21] = 0;
            s[17] = 1;
        }
        while (waitCommand()) {
            command(0);
            EmuHarness.press(-5);
        }
        // Defeat must reach state 12 within 5 seconds, and the right soft key must then lead to
        // state 4.
        EmuHarness.waitState(12, 5000);
        EmuHarness.press(-7);
        EmuHarness.waitState(4, 5000);
    }
}
