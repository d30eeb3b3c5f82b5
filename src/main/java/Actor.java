/*
 * Holds the state and rules for party members, map characters and enemies, plus the static game
 * state: two teams, inventory, gold, tasks, opened-chest flags and save data. Team 0 is the
 * player's party and team 1 holds the enemies that startBattle creates from encounter rows. In
 * battle, each action is started with setAction and then polled every frame through actionDone,
 * which resolves damage or a skill once and then waits for the floating numbers to finish.
 * finishBattle releases the enemies. Save data is split into two parts: saveGame and loadGame
 * handle the party layout in saveBytes, and writeStats and readStats handle gold, items, tasks and
 * flags in a second record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Stack;
import java.util.Vector;

/**
 * 角色：队伍成员、场景人物、敌人；静态部分是队伍、背包、存档与战斗规则
 */
public class Actor extends Entity {

    /**
     * Length of every stats row, copied straight from GameData hero and enemy rows; index 9 and 13
     * are current HP and MP, capped by indices 10 and 14.
     */
    static final int STAT_COUNT = 46;
    static final int HERO_COUNT = 8;

    // ---------------- 运行时状态（静态） ----------------
    static Actor[][] teams = new Actor[2][3];
    /**
     * Number of used slots in each row of teams; loops over a team stop here rather than at the
     * array length.
     */
    static int[] teamCounts = new int[2];
    /**
     * Indexed by item id and sized items.length / 14, because each item occupies 14 shorts in
     * GameData.items; addItem keeps each count within 0..99.
     */
    static short[] itemCounts = new short[0];
    static int gold;
    static Vector tasks = new Vector();
    static Vector flags = new Vector();         // 已打开的宝箱等（关卡<<8|编号）
    /**
     * makeHero points an actor's stats at these rows instead of copying them, so stat changes on
     * party members land here.
     */
    static short[][] personStats = new short[HERO_COUNT][STAT_COUNT];
    /**
     * 190 bytes is exactly the save layout: a 7-byte header plus 3 members of 61 bytes each (7 + 3
     * * 61 = 190).
     */
    static byte[] saveBytes = new byte[190];
    static int shopIndex;
    static int shopType;
    static boolean dirty;
    static boolean restarting;
    static boolean busy;
    static Stack talkHistory = new Stack();
    static Actor sceneLink;
    static Actor nearby;
    static int[] tapArea;
    static int lastMapId = -1;
    static int placeX = -1;                    // 读档后主角的位置
    static int placeY;
    static int highlightColor = 0xFFFF00;
    static boolean scriptedBattle;
    static boolean rewardsEnabled;
    static int[] rewards = new int[8];
    static int dropCount;
    static boolean expCapped;
    static int[] targetKeys = {49, 51, 55, 49, 51, 55};

    // ---------------- 实例 ----------------
    short[] stats = new short[STAT_COUNT];
    /**
     * Slot 0 is the number of known skills (at most 8) and slots 1..8 hold the skill ids.
     */
    short[] magic = new short[9];
    /**
     * Level (index 1) starts at 1 and stops at 7 in gainExp; advanceTreasure then moves to the
     * next tier.
     */
    int[] treasureInfo = {0, 1, 0, 0, 0};  // 法宝：阶、级、经验、暴击加成、攻速加成
    int classKind;
    int bookType;
    int heroId;
    int[] statusA = new int[3];             // [0] 状态 [1] 剩余回合 [2] 数值
    /**
     * Same layout as statusA; castSkill only uses this slot when statusA already holds a different
     * status.
     */
    int[] statusB = new int[3];
    boolean poisoned;
    boolean stunned;
    boolean sleeping;
    boolean sealed;
    boolean playerSide;
    boolean usesSkills;
    int role;
    int acted;
    int turnState;
    int speed;
    int speedBonus;
    int hpDelta;
    int mpDelta;
    int popOffset;
    int homeX;
    int homeY;
    Actor target;
    Entity effect;
    int action;
    int actionPhase;                        // 0 动作中 1 等待数字 2 完成

    /**
     * Resets all battle fields; actionPhase 2 marks the actor as idle, so actionDone returns true
     * right away.
     */
    void clear() {
        stats = new short[STAT_COUNT];
        magic = new short[9];
        treasureInfo = new int[]{0, 1, 0, 0, 0};
        statusA = new int[3];
        statusB = new int[3];
        poisoned = stunned = sleeping = sealed = playerSide = usesSkills = false;
        role = acted = turnState = speed = speedBonus = hpDelta = mpDelta = popOffset = 0;
        target = null;
        effect = null;
        action = 0;
        actionPhase = 2;
    }

    // ---------------- 属性 ----------------
    int getStat(int i) {
        return stats[i];
    }

    void setStat(int i, int value) {
        stats[i] = (short) value;
    }

    /**
     * 加减属性；体力/真气限制在 [0, 上限]，其余不小于 0。返回新值
     */
    int addStat(int i, int delta) {
        // For HP (9) and MP (13) the next index is the maximum, e.g. HP 50 with max 60 and delta
        // +20 gives 60, and delta -80 gives 0.
        int v = stats[i] + delta;
        if ((i == 9 || i == 13) && v > stats[i + 1]) {
            v = stats[i + 1];
        }
        if (v < 0) {
            v = 0;
        }
        stats[i] = (short) v;
        return v;
    }

    /**
     * 重新计算六项属性：基础 + 装备(2..5) + 法宝(33) + 法宝加成
     */
    void refresh(boolean equip, boolean clamp) {
        // c maps to stat indices 10, 14, 17, 21, 25, 29, and the base value sits one index above
        // each (c = 2 gives stat 17 from base 18); column c of each equipped item row is added on
        // top.
        for (int c = 0; c < 6; c++) {
            int stat = c < 2 ? 10 + 4 * c : 9 + 4 * c;
            int v = stats[stat + 1];
            for (int s = 2; s <= 5; s++) {
                if (stats[s] > 0) {
                    v += GameData.items[stats[s] * 14 + c];
                }
            }
            if (stats[33] > 0) {
                v += GameData.items[stats[33] * 14 + c];
            }
            // Treasure bonus [3] feeds stat 25, which damage() uses as crit chance; bonus [4]
            // feeds stat 29, which prepareTurn uses as speed.
            v += c == 4 ? treasureInfo[3] : c == 5 ? treasureInfo[4] : 0;
            // The first two stats (max HP, max MP) never fall below 1, the others never below 0.
            stats[stat] = (short) Math.max(c < 2 ? 1 : 0, v);
        }
        // Clamps current HP and MP to the possibly lower new maxima.
        addStat(9, 0);
        addStat(13, 0);
    }

    void learnSkill(int skill) {
        // stats[37] counts learned skills, stored at indices 38..45; an eighth skill fills index
        // 45 and any further ones are ignored.
        if (stats[37] < 8) {
            stats[38 + stats[37]] = (short) skill;
            stats[37]++;
        }
    }

    boolean tryUpgrade() {
        // Success threshold drops by 20 per tier: 80 at tier 0, 40 at tier 2.
        return Util.randomRange(0, 100) < 80 - treasureInfo[0] * 20;
    }

    /**
     * Moves to the next tier at level 1 with no exp; the crit and speed bonuses in [3] and [4] are
     * kept.
     */
    void advanceTreasure() {
        treasureInfo[0]++;
        treasureInfo[1] = 1;
        treasureInfo[2] = 0;
    }

    void setEquip(int item) {
        stats[33] = (short) item;
        refresh(true, true);
    }

    /**
     * 加经验，返回升到的等级（未升级返回 0）
     */
    int gainExp(int exp) {
        // Exp is capped at the level-35 threshold; levels are gained while exp reaches
        // expTable[level].
        int cap = GameData.expTable[35];
        int old = stats[0];
        stats[1] = (short) Math.min(cap, stats[1] + exp);
        while (stats[0] < 35 && stats[1] >= GameData.expTable[stats[0]]) {
            stats[0]++;
            // Each level grows stats by a fixed amount plus a share of the current value, e.g.
            // stat 11 at 100 gains 12 + 10 = 22.
            stats[11] += 12 + stats[11] / 10;
            stats[15] += 5 + stats[15] / 20;
            stats[18] += 2 + stats[18] / 20;
            stats[22] += 1 + stats[22] / 20;
            // Adds 1 only when the new level is odd.
            stats[30] += stats[0] & 1;
            refresh(true, true);
            // A level-up refills current HP and MP to the refreshed maxima.
            stats[9] = stats[10];
            stats[13] = stats[14];
        }
        // 法宝随战斗经验升级（每级暴击、攻速各加 1），到 7 级后需锻造进阶
        if (stats[33] > 0 && treasureInfo[1] < 7) {
            treasureInfo[2] += exp;
            int need;
            // Required exp is read from requiredExp[tier * 7 + level - 1], e.g. tier 1 level 3
            // uses index 9; leftover exp carries into the next level.
            while (treasureInfo[1] < 7 && treasureInfo[2] >= (need = GameData.requiredExp[treasureInfo[0] * 7 + treasureInfo[1] - 1])) {
                treasureInfo[2] -= need;
                treasureInfo[1]++;
                treasureInfo[3]++;
                treasureInfo[4]++;
            }
            refresh(true, true);
        }
        return stats[0] > old ? stats[0] : 0;
    }

    /**
     * 该等级可学的技能（杂货店卖的技能书），没有返回 -1
     */
    int skillAtLevel(int level) {
        // Scans item rows from id 1; a row matches when column 10 is 8, column 12 equals this
        // actor's bookType and column 13 equals the level, and the skill id comes from column 8.
        for (int i = 1; i < GameData.items.length / 14; i++) {
            if (GameData.items[i * 14 + 10] == 8 && GameData.items[i * 14 + 12] == bookType && GameData.items[i * 14 + 13] == level) {
                return GameData.items[i * 14 + 8];
            }
        }
        return -1;
    }

    boolean hasStatus(int slot, int type) {
        // Slot 0 checks statusA; any other slot checks statusB.
        return (slot == 0 ? statusA : statusB)[0] == type;
    }

    /** 转场黑屏时执行：开始待定的战斗，或前往出口的关卡 */
    void apply() {
        // A pending battle takes priority over a pending exit and is cleared once started.
        if (GameMap.pendingBattle >= 0) {
            startBattle(GameMap.pendingBattle);
            GameMap.pendingBattle = -1;
        } else {
            GameMap.setExitTarget(GameMap.pendingExit);
        }
    }

    // ---------------- 战斗（实例） ----------------
    /**
     * 开始战斗动作：1 道具 3 普攻 4 受伤 5 倒下 7 胜利 8 近身技能 9 施法
     */
    void setAction(int code) {
        action = code;
        actionPhase = 0;
        // Animation by action: 1→7, 3 and 8→2, 2 and 4→3, 5→4, 7→6, 9→5, anything else→0.
        int anim = code == 1 ? 7 : code == 3 || code == 8 ? 2 : code == 4 || code == 2 ? 3 : code == 5 ? 4
                : code == 7 ? 6 : code == 9 ? 5 : 0;
        setFrame(anim, 15);
    }

    /**
     * 每帧轮询：动作播完时结算效果，等数字飘完后返回 true
     */
    boolean actionDone() {
        // Phase 0 waits for the animation to finish, applies the effect exactly once, and still
        // returns false so the caller keeps polling.
        if (actionPhase == 0) {
            if (!finished) {
                return false;
            }
            if (action == 3) {
                // Basic attack uses own stat 17 as attack, the target's stat 21 as defence and own
                // stat 25 as crit chance.
                hit(target, damage(getStat(17), target.getStat(21), getStat(25)));
            } else if (action == 8 || action == 9) {
                castSkill(MainScreen.actionId);
            }
            actionPhase = 1;
            return false;
        }
        if (actionPhase == 1) {
            // Phase 1 waits until no actor on either side still has a floating number (popOffset >
            // 0).
            for (int t = 0; t < 2; t++) {
                for (int i = 0; i < teamCounts[t]; i++) {
                    if (teams[t][i] != null && teams[t][i].popOffset > 0) {
                        return false;
                    }
                }
            }
            actionPhase = 2;
            // A fallen actor shows frame 4; a living one stands, or keeps the victory frame after
            // action 7.
            setFrame(getStat(9) > 0 ? (action == 7 ? 6 : 0) : 4, 15);
        }
        return true;
    }

    /**
     * 普通伤害：攻击 - 防御/2，浮动 ±10%，暴击率 crit% 时加倍，至少 1
     */
    static int damage(int attack, int defence, int crit) {
        // Example: attack 50 against defence 30 gives 35, then the 90..110% roll makes 31..38,
        // doubled on a crit; both steps keep at least 1.
        int d = Math.max(1, attack - defence / 2);
        d = Math.max(1, d * (90 + Util.randomRange(0, 21)) / 100);
        return Util.randomRange(0, 100) < crit ? d * 2 : d;
    }

    private void castSkill(int id) {
        short[] skill = GameData.skills[id];
        // When skill[5] is 1 the skill hits the caster's opposing team, otherwise the caster's own
        // team, from either side.
        int team = (skill[5] == 1) == playerSide ? 1 : 0;
        // Power grows with the caster's level, e.g. base 20 with 3 per level at level 10 gives 50.
        int power = skill[7] + skill[16] * stats[0];
        for (int i = 0; i < teamCounts[team]; i++) {
            Actor m = teams[team][i];
            // skill[4] == -2 hits every living member of the team, otherwise only the current
            // target.
            if (m != null && m.getStat(9) > 0 && (skill[4] == -2 || m == target)) {
                // Type 5 heals: a positive hpDelta is shown and addStat caps HP at the maximum.
                if (skill[15] == 5) {
                    m.hpDelta = power;
                    m.addStat(9, power);
                    m.popOffset = 15;
                } else {
                    hit(m, damage(power + getStat(17) / 2, m.getStat(21), getStat(25)));
                    // 附带状态：[8] 状态 [9] 几率% [10] 回合
                    if (skill[8] != 0 && m.getStat(9) > 0 && Util.randomRange(0, 100) < skill[9]) {
                        // Reuses statusA when it is empty or already holds the same status;
                        // otherwise the status overwrites statusB.
                        int[] slot = m.statusA[0] == 0 || m.statusA[0] == skill[8] ? m.statusA : m.statusB;
                        slot[0] = skill[8];
                        // Lasts skill[10] turns, or 3 turns when that value is not positive.
                        slot[1] = skill[10] > 0 ? skill[10] : 3;
                    }
                }
                if (skill[11] > 0) {
                    // Releases the previous effect first so each actor holds at most one.
                    if (m.effect != null) {
                        m.effect.release(true);
                    }
                    m.effect = create(skill[11], 0, m.centerX, m.centerY);
                    if (m.effect != null) {
                        m.effect.onMap = true;
                    }
                }
            }
        }
    }

    /**
     * Shows the damage for 15 frames, then plays the hurt frame 3 if the target survives or the
     * fallen frame 4 if not.
     */
    private static void hit(Actor m, int dmg) {
        if (m == null) {
            return;
        }
        m.hpDelta = -dmg;
        m.popOffset = 15;
        m.setFrame(m.addStat(9, -dmg) > 0 ? 3 : 4, 15);
    }

    /** GameMap.draw 每帧调用：数字上升、受伤动作结束回到站立 */
    void battleUpdate() {
        // Counts the floating number down; actionDone phase 1 waits for it to reach 0.
        if (popOffset > 0) {
            popOffset--;
        }
        if (effect != null && effect.finished) {
            effect.release(true);
            effect = null;
        }
        // Returns an idle actor from the finished hurt frame 3 to standing, or to fallen if HP is
        // 0.
        if (actionPhase == 2 && finished && frameIndex == 3) {
            setFrame(getStat(9) > 0 ? 0 : 4, 15);
        }
    }

    void prepareTurn() {
        // Status codes 1, 2, 5 and 6 set the four flags, checked in both slots.
        poisoned = statusA[0] == 1 || statusB[0] == 1;
        stunned = statusA[0] == 2 || statusB[0] == 2;
        sleeping = statusA[0] == 5 || statusB[0] == 5;
        sealed = statusA[0] == 6 || statusB[0] == 6;
        speed = Math.min(getStat(29), 1000);
        speedBonus = 0;
        if (poisoned) {
            // Poison only records the loss here, a tenth of max HP with a minimum of 1 (max 250
            // gives -25); HP itself is not changed.
            hpDelta = -Math.max(1, getStat(10) / 10);
        }
    }

    void endTurn() {
        int[][] slots = {statusA, statusB};
        for (int k = 0; k < 2; k++) {
            // Counts down remaining turns; a 3-turn status is cleared on the third endTurn.
            if (slots[k][0] != 0 && --slots[k][1] <= 0) {
                slots[k][0] = 0;
                slots[k][2] = 0;
            }
        }
        acted = 0;
        target = null;
    }

    void stopMoving() {
        // Only the party leader clears the map walk target.
        if (this == teams[0][0]) {
            GameMap.walkX = -1;
        }
    }

    // ---------------- 战斗（静态） ----------------
    static Actor getMember(int team, int index) {
        return teams[team][index];
    }

    private static boolean valid(int team, int i, boolean includeDead) {
        return teams[team][i] != null && (includeDead || teams[team][i].getStat(9) > 0);
    }

    /**
     * 从 from 起按 step 循环找下一个有效成员，没有则返回 from
     */
    static int cycleMember(int team, int from, int step, boolean includeDead) {
        int n = teamCounts[team];
        int i = from;
        for (int k = 0; k < n; k++) {
            // Wraps in both directions, e.g. n = 3, from 0, step -1 gives ((-1 % 3) + 3) % 3 = 2;
            // with n = 0 the loop is skipped, so there is no modulo by zero.
            i = ((i + step) % n + n) % n;
            if (valid(team, i, includeDead)) {
                return i;
            }
        }
        return from;
    }

    static int firstTarget(int team, boolean includeDead) {
        for (int i = 0; i < teamCounts[team]; i++) {
            if (valid(team, i, includeDead)) {
                return i;
            }
        }
        // Returns 0 even when nobody is valid, so callers cannot tell an empty result from slot 0.
        return 0;
    }

    static Actor pickTarget(int team, boolean includeDead) {
        int n = 0;
        for (int i = 0; i < teamCounts[team]; i++) {
            if (valid(team, i, includeDead)) {
                n++;
            }
        }
        // Picks uniformly among valid members by counting down pick; with no valid member it falls
        // back to slot 0.
        int pick = Util.randomRange(0, n);
        for (int i = 0; i < teamCounts[team]; i++) {
            if (valid(team, i, includeDead) && pick-- == 0) {
                return teams[team][i];
            }
        }
        return teams[team][0];
    }

    /**
     * An empty team also counts as defeated.
     */
    static boolean isDefeated(int team) {
        for (int i = 0; i < teamCounts[team]; i++) {
            if (valid(team, i, false)) {
                return false;
            }
        }
        return true;
    }

    static void setTeamAction(int team, int code) {
        for (int i = 0; i < teamCounts[team]; i++) {
            if (valid(team, i, false)) {
                teams[team][i].setAction(code);
            }
        }
    }

    static void clearRound() {
        for (int t = 0; t < 2; t++) {
            for (int i = 0; i < teamCounts[t]; i++) {
                Actor a = teams[t][i];
                if (a != null) {
                    a.turnState = a.acted = a.speedBonus = 0;
                    // Fresh arrays drop any status left from the previous round.
                    a.statusA = new int[3];
                    a.statusB = new int[3];
                    a.poisoned = a.stunned = a.sleeping = a.sealed = false;
                }
            }
        }
    }

    /** 一次行动结束后：倒下的成员保持倒地，其余回到站位 */
    static void nextTurn(int team) {
        for (int i = 0; i < teamCounts[team]; i++) {
            Actor a = teams[team][i];
            if (a != null) {
                a.target = null;
                // Fallen members are set to frame 4 once; living members that finished their
                // action return to their home position.
                if (a.getStat(9) <= 0) {
                    if (a.frameIndex != 4) {
                        a.setFrame(4, 15);
                    }
                } else if (a.actionPhase == 2) {
                    a.setPosition(a.homeX, a.homeY, true);
                }
            }
        }
    }

    static boolean escapeBlocked(int team) {
        // Escape is blocked only in scripted battles; startBattle always clears this flag.
        return scriptedBattle;
    }

    static void moveTeam(int team, int dx, int dy) {
        for (int i = 0; i < teamCounts[team]; i++) {
            Actor a = teams[team][i];
            if (a != null) {
                // Members face right when moving right and play frame 1 while moving.
                a.setFlipped(dx > 0, 0x40f);
                a.setFrame(1, 0x40f);
                a.setPosition(a.centerX + dx, a.centerY + dy, true);
            }
        }
    }

    /**
     * 开始一场遇敌战斗（group = GameData.encounters 的行）
     */
    static void startBattle(int group) {
        // Enemy rows: 0..45 stats, 35 sprite kind, 46 and 47 add to rewards[0] and [1], 48/49 drop
        // item and chance, 50 role, 51 skill use, 52 skill count, 53 onward skill ids.
        short[] ids = GameData.encounters[group];
        int vw = GameMap.viewWidth;
        int top = GameMap.cameraY + 110;
        Actor leader = teams[0][0];
        // The leader's map position is stored so finishBattle can put the leader back.
        GameMap.savedX = leader.centerX;
        GameMap.savedY = leader.centerY;
        rewards = new int[8];
        dropCount = 0;
        teamCounts[1] = 0;
        // Takes at most 3 enemies, even if the encounter row lists more.
        for (int k = 0; k < ids.length && k < 3; k++) {
            short[] row = GameData.enemies[ids[k]];
            Actor e = (Actor) create(row[35], 0, 0, 0);
            e.onMap = true;
            System.arraycopy(row, 0, e.stats, 0, STAT_COUNT);
            e.stats[9] = e.stats[10];
            e.stats[13] = e.stats[14];
            e.role = row[50];
            e.usesSkills = row[51] != 0;
            int n = Math.min(row[52], 8);
            e.magic[0] = (short) n;
            System.arraycopy(row, 53, e.magic, 1, n);
            // Enemies line up on the left at cameraX + 50, rows 50 apart from cameraY + 110 (k = 2
            // is at top + 100); the middle one is shifted 25 right.
            e.homeX = GameMap.cameraX + 50 + (k == 1 ? 25 : 0);
            e.homeY = top + k * 50;
            e.setPosition(e.homeX, e.homeY, true);
            e.setFlipped(true, 0x40f);
            teams[1][k] = e;
            teamCounts[1]++;
            rewards[0] += row[46];
            rewards[1] += row[47];
            // Up to 3 drops are kept as (item, 1) pairs in rewards[2..7], which is why rewards has
            // 8 slots.
            if (row[48] > 0 && dropCount < 3 && MainScreen.rollChance(row[49])) {
                rewards[2 + dropCount * 2] = row[48];
                rewards[3 + dropCount * 2] = 1;
                dropCount++;
            }
        }
        for (int i = 0; i < teamCounts[0]; i++) {
            Actor a = teams[0][i];
            a.playerSide = true;
            a.turnState = a.acted = 0;
            // The party mirrors the enemy layout from the right edge of the view.
            a.homeX = GameMap.cameraX + vw - 50 - (i == 1 ? 25 : 0);
            a.homeY = top + i * 50;
            a.setPosition(a.homeX, a.homeY, true);
            a.setFlipped(false, 0x40f);
            // Members already at 0 HP stay in the fallen frame.
            a.setFrame(a.getStat(9) > 0 ? 0 : 4, 15);
            a.actionPhase = 2;
        }
        scriptedBattle = false;
        rewardsEnabled = true;
        nearby = null;
        MainScreen.setBattleMode(true, 0);
        MainScreen.playSound(1, -1);
    }

    /**
     * 战斗结束：释放敌人，队伍回到地图（倒下者留 1 点体力），恢复场景音乐
     */
    static void finishBattle(boolean restore) {
        // Each enemy's effect is released before the enemy itself.
        for (int i = 0; i < 3; i++) {
            if (teams[1][i] != null) {
                if (teams[1][i].effect != null) {
                    teams[1][i].effect.release(true);
                }
                teams[1][i].release(true);
                teams[1][i] = null;
            }
        }
        teamCounts[1] = 0;
        for (int i = 0; i < teamCounts[0]; i++) {
            Actor a = teams[0][i];
            a.hpDelta = a.mpDelta = a.popOffset = 0;
            a.actionPhase = 2;
            if (a.effect != null) {
                a.effect.release(true);
                a.effect = null;
            }
            a.statusA = new int[3];
            a.statusB = new int[3];
            // Fallen members return to the map with 1 HP.
            if (a.stats[9] <= 0) {
                a.stats[9] = 1;
            }
            a.setFrame(0, 15);
        }
        if (teams[0][0] != null) {
            teams[0][0].setPosition(GameMap.savedX, GameMap.savedY, true);
            // The leader faces left again only when GameMap.facing is 3.
            teams[0][0].setFlipped(GameMap.facing == 3, 0x40f);
        }
        MainScreen.setBattleMode(false, 0);
        MainScreen.playStageMusic();
        GameMap.inputEnabled = true;
    }

    // ---------------- 背包、交互 ----------------
    static void addItem(int item, int delta) {
        // Item id 0 and ids outside the array are ignored; counts stay in 0..99, e.g. 98 + 5 gives
        // 99.
        if (item > 0 && item < itemCounts.length) {
            itemCounts[item] = (short) Math.max(0, Math.min(99, itemCounts[item] + delta));
        }
    }

    static int chestKey(Entity e) {
        // Packs stage and entity id, e.g. stage 3 and id 5 give 3 << 8 | 5 = 773; only the low 8
        // bits of the id count.
        return MainScreen.currentStage << 8 | e.id & 0xff;
    }

    /**
     * 与物件交互：宝箱（p1 = -1）只能开一次；p1 = 0..4 为商店
     */
    static void interact(Actor a) {
        if (a == null) {
            return;
        }
        // A chest's key goes into flags before the item is given, so a second interaction only
        // shows the message.
        if (a.param1 == -1) {
            Integer key = new Integer(chestKey(a));
            if (flags.contains(key)) {
                MainScreen.showMessage("\u5b9d\u7bb1\u662f\u7a7a\u7684");
                return;
            }
            flags.addElement(key);
            addItem(a.param2, 1);
            a.setFrame(4, 15);
            // The item name is looked up by the item's offset in the 14-short item table.
            MainScreen.showMessage(new StringBuffer("\u83b7\u5f97:").append(MainScreen.getItemName(a.param2 * 14)).toString());
            return;
        }
        shopType = a.param1;
        // Shop types 0..2 take their index from param2; the others always use index 0.
        shopIndex = a.param1 <= 2 ? a.param2 : 0;
        MainScreen.setScreen(16);
    }

    /**
     * 对话结束后：第一次与带任务的人对话时接到任务
     */
    static void checkTalk() {
        // Handles only the most recently pushed speaker; kind 95 is skipped, and param1 >= 0 is
        // treated as a task id that is added only once.
        if (talkHistory.empty()) {
            return;
        }
        Actor a = (Actor) talkHistory.pop();
        Integer task = new Integer(a.param1);
        if (a.kind != 95 && a.param1 >= 0 && !tasks.contains(task)) {
            tasks.addElement(task);
            MainScreen.showTaskUpdate(a.param1);
        }
    }

    // ---------------- 新游戏、存档 ----------------
    /**
     * 用英雄 id 建立队伍成员（stats 就是 personStats[heroId]）
     */
    static Actor makeHero(int heroId) {
        short[] row = GameData.heroes[heroId];
        Actor a = (Actor) create(row[35], 0, 0, 0);
        // The stats array is shared with personStats[heroId], not copied.
        a.stats = personStats[heroId];
        a.heroId = heroId;
        a.classKind = row[46];
        a.bookType = row[47];
        // Rows of 49 entries or fewer give no skills; otherwise the count comes from index 49,
        // capped at 8, and the skill ids start at index 50.
        int n = row.length > 49 ? Math.min(row[49], 8) : 0;
        a.magic[0] = (short) n;
        System.arraycopy(row, 50, a.magic, 1, n);
        a.playerSide = true;
        return a;
    }

    private static void clearParty() {
        for (int i = 0; i < 3; i++) {
            if (teams[0][i] != null) {
                teams[0][i].release(true);
                teams[0][i] = null;
            }
        }
        teamCounts[0] = 0;
    }

    static void newGame() {
        // Releases the old party before personStats gets new arrays, so no old actor keeps a
        // reference to the new rows.
        clearParty();
        for (int h = 0; h < personStats.length && h < GameData.heroes.length; h++) {
            personStats[h] = new short[STAT_COUNT];
            System.arraycopy(GameData.heroes[h], 0, personStats[h], 0, STAT_COUNT);
        }
        // A new game starts with heroes 0 and 1 at full HP and MP, 3 of item 1 and 200 gold.
        for (int i = 0; i < 2; i++) {
            teams[0][i] = makeHero(i);
            teams[0][i].refresh(true, true);
            teams[0][i].stats[9] = teams[0][i].stats[10];
            teams[0][i].stats[13] = teams[0][i].stats[14];
        }
        teamCounts[0] = 2;
        itemCounts = new short[GameData.items.length / 14];
        itemCounts[1] = 3;
        gold = 200;
        tasks.removeAllElements();
        flags.removeAllElements();
        talkHistory.removeAllElements();
        placeX = -1;
        lastMapId = -1;
    }

    /**
     * 存档：[0] 人数 [1] 章节 [2] 关卡 [3..6] 主角 x,y；每人 61 字节从 7 开始：
     * +0 英雄 +1..+5 法宝 +9 等级 +10 法宝技能数 +11.. 技能
     */
    static void saveGame(String store, int recordId) {
        // Clearing the whole buffer leaves unused member blocks and skill bytes at 0.
        byte[] b = saveBytes;
        for (int i = 0; i < b.length; i++) {
            b[i] = 0;
        }
        b[0] = (byte) teamCounts[0];
        b[1] = (byte) MainScreen.chapterIndex;
        b[2] = (byte) MainScreen.currentStage;
        Actor leader = teams[0][0];
        putShort(b, 3, leader.centerX);
        putShort(b, 5, leader.centerY);
        for (int k = 0; k < teamCounts[0]; k++) {
            Actor a = teams[0][k];
            // Member k starts at 7 + 61k; the third member (k = 2) runs from 129 up to byte 189.
            int o = 7 + k * 61;
            b[o] = (byte) a.heroId;
            for (int j = 0; j < 5; j++) {
                b[o + 1 + j] = (byte) a.treasureInfo[j];
            }
            // The single byte written for treasure exp at +3 is cut to 8 bits; the full 16-bit
            // value goes to +6..+7.
            putShort(b, o + 6, a.treasureInfo[2]);
            b[o + 9] = (byte) a.stats[0];
            b[o + 10] = (byte) a.magic[0];
            for (int j = 0; j < a.magic[0]; j++) {
                b[o + 11 + j] = (byte) a.magic[1 + j];
            }
        }
        Display2.accessRecord(store, true, recordId, b, 0, b.length);
    }

    /**
     * 读档；mode 1 时按存档重建队伍（personStats 已先读入）
     */
    static boolean loadGame(String store, int recordId, int mode, byte[] buf) {
        byte[] b = buf != null ? buf : saveBytes;
        // Fails when the record is missing or empty, or when the stored party size is not
        // positive; modes other than 1 only fill the buffer.
        if (Display2.accessRecord(store, false, recordId, b, 0, b.length) <= 0 || b[0] <= 0) {
            return false;
        }
        if (mode == 1) {
            clearParty();
            // Rebuilds at most 3 members; makeHero takes stats from personStats, so those rows
            // must already be loaded.
            for (int k = 0; k < b[0] && k < 3; k++) {
                int o = 7 + k * 61;
                Actor a = makeHero(b[o]);
                for (int j = 0; j < 5; j++) {
                    a.treasureInfo[j] = b[o + 1 + j];
                }
                // Replaces the 8-bit byte read above with the 16-bit copy.
                a.treasureInfo[2] = getShort(b, o + 6);
                a.magic[0] = (short) Math.min(8, b[o + 10]);
                for (int j = 0; j < a.magic[0]; j++) {
                    a.magic[1 + j] = b[o + 11 + j];
                }
                teams[0][k] = a;
                teamCounts[0]++;
            }
            // The saved leader position goes into placeX/placeY, and lastMapId -1 makes the next
            // map load position the leader there.
            placeX = getShort(b, 3);
            placeY = getShort(b, 5);
            lastMapId = -1;
        }
        return true;
    }

    private static void putShort(byte[] b, int o, int v) {
        // Big-endian: high byte first.
        b[o] = (byte) (v >> 8);
        b[o + 1] = (byte) v;
    }

    private static int getShort(byte[] b, int o) {
        // The short cast restores the sign, e.g. bytes 0xFF 0xFE read back as -2.
        return (short) ((b[o] & 0xff) << 8 | b[o + 1] & 0xff);
    }

    /**
     * 金钱、背包、任务、标记写入 name+"stats" 的记录 1
     */
    static void writeStats(String store) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            // Format: int gold, then a short count before the item shorts, the task shorts and the
            // flag ints; readStats must read in this same order.
            out.writeInt(gold);
            out.writeShort(itemCounts.length);
            for (int i = 0; i < itemCounts.length; i++) {
                out.writeShort(itemCounts[i]);
            }
            out.writeShort(tasks.size());
            for (int i = 0; i < tasks.size(); i++) {
                out.writeShort(((Integer) tasks.elementAt(i)).intValue());
            }
            out.writeShort(flags.size());
            for (int i = 0; i < flags.size(); i++) {
                out.writeInt(((Integer) flags.elementAt(i)).intValue());
            }
            byte[] data = bos.toByteArray();
            Display2.accessRecord(store + "stats", true, 1, data, 0, data.length);
        } catch (Exception exception) {
        }
    }

    static void readStats(String store) {
        // Reads into a fixed 4096-byte buffer; any exception stops reading and is ignored, keeping
        // whatever was read so far.
        byte[] data = new byte[4096];
        try {
            if (Display2.accessRecord(store + "stats", false, 1, data, 0, data.length) <= 0) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            gold = in.readInt();
            int n = in.readShort();
            // The array is at least as large as the current item table, so item ids added to the
            // table after a save still have a slot.
            itemCounts = new short[Math.max(n, GameData.items.length / 14)];
            for (int i = 0; i < n; i++) {
                itemCounts[i] = in.readShort();
            }
            tasks.removeAllElements();
            n = in.readShort();
            for (int i = 0; i < n; i++) {
                tasks.addElement(new Integer(in.readShort()));
            }
            flags.removeAllElements();
            n = in.readShort();
            for (int i = 0; i < n; i++) {
                flags.addElement(new Integer(in.readInt()));
            }
        } catch (Exception exception) {
        }
    }

    /**
     * 载入新场景前：释放场景实体（队伍与界面实体保留）
     */
    static void resetAll() {
        // Team 0 is not touched here; only enemies, scene links and the talk stack are reset.
        Entity.releaseMap();
        teams[1] = new Actor[3];
        teamCounts[1] = 0;
        nearby = null;
        sceneLink = null;
        busy = false;
        talkHistory.removeAllElements();
        GameMap.mapActorCount = 0;
    }

    // ---------------- 工具 ----------------
    static int randomBelow(int n) {
        return Util.randomRange(0, n);
    }

    /**
     * 按 '+' 分段，再按屏幕宽度折行
     */
    static String[] splitLines(String text) {
        // Example: "ab+c" gives "ab" and "c", and a trailing '+' adds an empty last line.
        Vector lines = new Vector();
        int width = Display2.screenWidth - 10;
        int start = 0;
        int w = 0;
        for (int i = 0; i <= text.length(); i++) {
            // A '+' appended after the end flushes the final segment.
            char c = i < text.length() ? text.charAt(i) : '+';
            if (c == '+') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                w = 0;
                continue;
            }
            int cw = Display2.font.charWidth(c);
            // Wraps before the character that would exceed the width; i > start keeps at least one
            // character per line even when a single character is too wide.
            if (w + cw > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                w = 0;
            }
            w += cw;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
