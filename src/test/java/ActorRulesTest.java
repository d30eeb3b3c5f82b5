/*
 * Unit tests for Actor and GameMap rules, run without a device. Before every test, setUp installs
 * small GameData tables and fresh team arrays. Helper methods build actors with fixed stats, and a
 * synthetic map stream written in the order loadMap reads it. The tests cover stat clamping,
 * damage ranges, defeat, target cycling, statuses, levelling, treasure experience, items, and map
 * collision, exits and nearby lookup. A final test checks that two shipped stage files link to
 * each other. Much of the state is static and shared, so tests restore what they touch, such as
 * mapActorCount and Actor.lastMapId.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * 场景/战斗/队伍的规则（不需要模拟器：只用到 Actor/GameMap 的纯逻辑）
 */
public class ActorRulesTest {

    static Actor actor(int hp, int maxHp) {
        // stats[9] is hp with maxima in 10 and 11. The asserts below depend on stats[13] starting
        // at 5 and capping at 20.
        Actor a = new Actor();
        a.stats[9] = (short) hp;
        a.stats[10] = (short) maxHp;
        a.stats[11] = (short) maxHp;
        a.stats[13] = 5;
        a.stats[14] = 20;
        a.stats[15] = 20;
        return a;
    }

    @Before
    public void setUp() {
        // Four item rows of 14 shorts each; only row 3 is filled.
        GameData.items = new short[14 * 4];
        GameData.items[3 * 14 + 10] = 8;      // 技能书：bookType 2，5 级，教技能 7
        GameData.items[3 * 14 + 12] = 2;
        GameData.items[3 * 14 + 13] = 5;
        GameData.items[3 * 14 + 8] = 7;
        GameData.expTable = new short[36];
        for (int i = 1; i < 36; i++) {
            // expTable[i] = 5i(i+1), so expTable[35] = 6300 is the cap.
            GameData.expTable[i] = (short) (i * (i + 1) * 5);   // 10, 30, 60, 100 ...
        }
        Actor.teams = new Actor[2][3];
        Actor.teamCounts = new int[2];
        Actor.scriptedBattle = false;
    }

    @Test
    public void addStatClampsHpMpToRange() {
        Actor a = actor(50, 100);
        // 50 + 80 clamps to 100, -500 to 0, 5 + 50 to 20, 0 - 5 to 0, and stat 17 just takes 7.
        assertEquals(100, a.addStat(9, 80));
        assertEquals(0, a.addStat(9, -500));
        assertEquals(20, a.addStat(13, 50));
        assertEquals(0, a.addStat(1, -5));
        assertEquals(7, a.addStat(17, 7));
    }

    @Test
    public void damageAndCriticalBounds() {
        for (int i = 0; i < 500; i++) {
            int d = Actor.damage(50, 20, 0);          // 50 - 20/2 = 40, ±10%
            assertTrue("normal " + d, d >= 36 && d <= 44);
            int c = Actor.damage(50, 20, 100);        // 必定暴击，加倍
            assertTrue("crit " + c, c >= 72 && c <= 88);
            assertEquals(1, Actor.damage(1, 200, 0)); // 至少 1
        }
    }

    @Test
    public void deathAtZeroHpAndDefeat() {
        for (int i = 0; i < 3; i++) {
            Actor.teams[1][i] = actor(10, 10);
        }
        Actor.teamCounts[1] = 3;
        assertFalse(Actor.isDefeated(1));
        // The first actor drops to 0 and the second clamps to 0; the team is defeated only when
        // the third goes from 10 - 11 to 0.
        Actor.teams[1][0].addStat(9, -10);
        Actor.teams[1][1].addStat(9, -99);
        assertFalse(Actor.isDefeated(1));
        assertEquals(0, Actor.teams[1][2].addStat(9, -11));
        assertTrue(Actor.isDefeated(1));
    }

    @Test
    public void cycleMemberWrapsAndSkipsDead() {
        Actor.teams[1][0] = actor(10, 10);
        Actor.teams[1][1] = actor(0, 10);
        Actor.teams[1][2] = actor(10, 10);
        Actor.teamCounts[1] = 3;
        // Stepping +1 from 0 skips the dead member 1. From 2 it wraps to 0, and -1 from 0 wraps to
        // 2. With the flag true, member 1 is returned.
        assertEquals(2, Actor.cycleMember(1, 0, 1, false));
        assertEquals(0, Actor.cycleMember(1, 2, 1, false));
        assertEquals(2, Actor.cycleMember(1, 0, -1, false));
        assertEquals(1, Actor.cycleMember(1, 0, 1, true));
        assertEquals(0, Actor.cycleMember(1, 2, 1, true));   // 奖励循环：回绕后 <= from 即结束
        assertEquals(0, Actor.firstTarget(1, false));
        Actor.teams[1][0].stats[9] = 0;
        assertEquals(2, Actor.firstTarget(1, false));
        for (int i = 0; i < 50; i++) {
            // With only member 2 alive, repeated calls must always return it, whatever the
            // randomness.
            assertSame(Actor.teams[1][2], Actor.pickTarget(1, false));
        }
    }

    @Test
    public void turnOrderBySpeedAndStatuses() {
        Actor slow = actor(10, 10);
        Actor fast = actor(10, 10);
        slow.stats[29] = 5;
        fast.stats[29] = 40;
        slow.prepareTurn();
        fast.prepareTurn();
        // The turn key is speed plus bonus shifted left 4 with a low tiebreak bit; the faster
        // actor's key must be larger.
        assertTrue((fast.speed + fast.speedBonus << 4 | 1) > (slow.speed + slow.speedBonus << 4 | 0));
        slow.statusA[0] = 1;    // 中毒
        slow.statusA[1] = 1;
        slow.statusB[0] = 2;    // 眩晕
        slow.statusB[1] = 2;
        slow.prepareTurn();
        assertTrue(slow.poisoned && slow.stunned && !slow.sleeping && !slow.sealed);
        assertTrue(slow.hpDelta < 0);
        // endTurn counts statusA down from 1 to 0 while statusB[0] stays 2.
        slow.endTurn();
        assertEquals(0, slow.statusA[0]);
        assertEquals(2, slow.statusB[0]);
    }

    @Test
    public void gainExpLevelsCapAndSkillAtLevel() {
        Actor a = actor(10, 10);
        // Level 1. Two gains of 5 total 10, which reaches expTable[1] and returns the new level 2.
        a.stats[0] = 1;
        a.stats[18] = 10;
        assertEquals(0, a.gainExp(5));
        assertEquals(2, a.gainExp(5));          // 10 >= expTable[1]
        assertTrue(a.stats[10] > 10);
        assertEquals(a.stats[10], a.stats[9]);  // 升级回满
        assertEquals(4, a.gainExp(50));         // 60: 越过 30 与 60
        assertEquals(4, a.stats[0]);
        // Experience stops at expTable[35] = 6300.
        a.gainExp(30000);
        assertEquals(GameData.expTable[35], a.stats[1]);
        assertTrue(a.stats[0] <= 35);
        assertEquals(0, a.gainExp(100));        // 封顶后不再升级
        a.bookType = 2;                         // 5 级技能书
        assertEquals(7, a.skillAtLevel(5));
        assertEquals(-1, a.skillAtLevel(4));
    }

    @Test
    public void treasureLevelsWithBattleExpUpToSeven() {
        // 28 = 4 ranks x 7 levels, each needing 10 exp.
        GameData.requiredExp = new short[28];
        java.util.Arrays.fill(GameData.requiredExp, (short) 10);
        Actor a = actor(10, 10);
        a.stats[0] = 1;
        a.gainExp(5);
        assertEquals(1, a.treasureInfo[1]);     // 没有法宝不加
        a.stats[33] = 1;
        // 25 exp at 10 per level gives two levels and 25 - 2*10 = 5 left over.
        a.gainExp(25);
        assertEquals(3, a.treasureInfo[1]);
        assertEquals(5, a.treasureInfo[2]);
        assertEquals(2, a.treasureInfo[3]);
        a.gainExp(1000);
        assertEquals(7, a.treasureInfo[1]);     // 7 级后需锻造
    }

    @Test
    public void escapeBlockedByScriptedBattleOrStatus() {
        assertFalse(Actor.escapeBlocked(0));
        Actor.scriptedBattle = true;
        assertTrue(Actor.escapeBlocked(0));
        Actor e = actor(10, 10);
        assertFalse(e.hasStatus(0, 1));
        e.statusA[0] = 1;
        assertTrue(e.hasStatus(0, 1));
    }

    @Test
    public void addItemAddsAndUsesUp() {
        // Negative amounts floor at 0, and ids 0 and 12 (beyond the 10-entry array) must leave the
        // counts untouched without throwing.
        Actor.itemCounts = new short[10];
        Actor.addItem(3, 2);
        assertEquals(2, Actor.itemCounts[3]);
        Actor.addItem(3, -1);
        assertEquals(1, Actor.itemCounts[3]);
        Actor.addItem(3, -5);
        assertEquals(0, Actor.itemCounts[3]);
        Actor.addItem(0, 1);
        Actor.addItem(12, 1);
        assertEquals(0, Actor.itemCounts[0]);
    }

    /** 4x3 地块，(1,1) 挡路；从关卡 5 来时到 (40,40)；出口 [48,0)-(64,16) 去 5 */
    static DataInputStream smallMap() throws Exception {
        // Built in loadMap's read order: a 4x3 grid of 16-px tiles; 12 tiles with index 5 (row 1,
        // column 1) blocking; a default arrival point (8,40); one arrival record; one exit; one
        // kind-95 entity; one area covering the whole map with rate 50 and groups 0 and 1.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bos);
        short[] head = {4, 3, 16, 0};
        for (short s : head) o.writeShort(s);
        for (int i = 0; i < 12; i++) o.writeByte(i == 5 ? 0x81 : 1);
        o.writeShort(8); o.writeShort(40);
        o.writeByte(1); o.writeShort(5); o.writeShort(40); o.writeShort(40);
        o.writeByte(1); o.writeShort(48); o.writeShort(0); o.writeShort(64); o.writeShort(16); o.writeShort(5);
        o.writeByte(1);
        short[] ent = {20, 0, 56, 40, 3, 95, -1, -1, 7};
        for (short s : ent) o.writeShort(s);
        o.writeByte(1); o.writeShort(0); o.writeShort(0); o.writeShort(64); o.writeShort(48); o.writeShort(50);
        o.writeByte(2); o.writeShort(0); o.writeShort(1);
        return new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
    }

    @Test
    public void mapReaderCollisionAndExit() throws Exception {
        Actor.lastMapId = 5;
        // lastMapId 5 matches the arrival record, giving (40,40); -1 below falls back to (8,40).
        GameMap.loadMap(smallMap());
        assertEquals(40, GameMap.arriveX);
        Actor.lastMapId = -1;
        GameMap.loadMap(smallMap());
        assertEquals(8, GameMap.arriveX);
        assertEquals(1, GameMap.entities.length / 9);
        assertEquals(95, GameMap.entities[5]);
        assertEquals(7, GameMap.encounters[0].length);
        assertTrue(GameMap.blocked(20, 20));
        assertFalse(GameMap.blocked(4, 4));
        assertTrue(GameMap.blocked(-1, 4));
        // x = 64 is column 4, equal to cols, so it counts as off the map.
        assertTrue(GameMap.blocked(64, 4));
        GameMap.mapActorCount = 0;
        assertFalse(GameMap.canStand(8, 40, 20, 24));   // 脚下矩形压到挡路地块
        // The foot box spans x 2..13 and y 36..43, all in row 2, column 0, which is free.
        assertTrue(GameMap.canStand(8, 40, 8, 44));
        assertEquals(0, GameMap.exitAt(50, 10));
        assertEquals(-1, GameMap.exitAt(40, 10));
        assertEquals(5, GameMap.exits[4]);
    }

    static Actor at(int x, int y) {
        Actor a = actor(1, 1);
        a.centerX = x;
        a.centerY = y;
        a.inUse = true;
        return a;
    }

    @Test
    public void nearbyIsTheFacedEntityWithinReach() {
        Actor leader = at(100, 100);
        Actor left = GameMap.mapActors[0] = at(82, 100);
        Actor right = GameMap.mapActors[1] = at(150, 100);
        GameMap.mapActorCount = 2;
        GameMap.facing = 2;
        assertSame(left, GameMap.findNearby(leader));
        GameMap.facing = 3;
        // Facing right probes (114,100); an actor at 150 is 36 px away, beyond the 24-px reach.
        assertNull(GameMap.findNearby(leader));     // 50 像素外
        right.centerX = 118;
        assertSame(right, GameMap.findNearby(leader));
        right.inUse = false;
        assertNull(GameMap.findNearby(leader));
        GameMap.mapActorCount = 0;
    }

    @Test
    public void shippedStagesReadAndJoinBothWays() throws Exception {
        int[][] join = {{4, 5}, {5, 4}};
        for (int k = 0; k < 2; k++) {
            // Stages 4 and 5 must each load completely, arrive on a standable tile that is not an
            // exit, and have an exit back to the other stage.
            InputStream in = getClass().getResourceAsStream("/l" + join[k][0]);
            assertNotNull("/l" + join[k][0], in);
            Actor.lastMapId = join[k][1];
            GameMap.loadMap(new DataInputStream(in));
            assertEquals(-1, in.read());                                 // 读到文件末尾
            GameMap.mapActorCount = 0;
            assertTrue(GameMap.canStand(GameMap.arriveX, GameMap.arriveY, GameMap.arriveX, GameMap.arriveY));
            assertEquals(-1, GameMap.exitAt(GameMap.arriveX, GameMap.arriveY));
            boolean back = false;
            for (int i = 0; i < GameMap.exits.length; i += 5) {
                back |= GameMap.exits[i + 4] == join[k][1];
            }
            assertTrue("exit to " + join[k][1], back);
            assertTrue(GameMap.encounters.length > 0);
            for (int i = 0; i < GameMap.entities.length; i += 9) {
                int script = GameMap.entities[i + 6];
                // Every non-kind-95 entity's script must index a valid row of
                // ParserStateTable.stateTable.
                assertTrue(GameMap.entities[i + 5] == 95 || script >= 0 && script < ParserStateTable.stateTable.length);
            }
        }
        // Restored so later tests start with no previous stage.
        Actor.lastMapId = -1;
    }
}
