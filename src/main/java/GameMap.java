/*
 * Reads one stage from a stream into static fields: the tile grid, arrival points, exits, entity
 * placements and encounter areas. reset must come after loadMap; it spawns the placed entities
 * from the Entity pool and positions the leader, Actor.teams[0][0]. Each frame, draw handles
 * input, moves the leader through canStand, checks exits and encounters, and moves the camera. It
 * then paints the visible tiles and the y-sorted actors. Both the exit and encounter paths set
 * Actor.sceneLink and call MainScreen.startFade, leaving pendingExit or pendingBattle for the fade
 * to act on. All state is static, so only one map is held at a time.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 场景地图：读取 /l<stage>，行走、碰撞、镜头、出口、遇敌，以及绘制场景与战斗角色
 */
public class GameMap {

    /**
     * World coordinates of the view's top-left corner; they go negative when the map is smaller
     * than the view.
     */
    static int cameraX;
    static int cameraY;
    static boolean inputEnabled;
    /**
     * Set only by setExitTarget; reset and clearExit clear the flag.
     */
    static boolean exitReached;
    static int exitTarget;

    static int viewWidth;
    static int viewHeight;
    static int cols;
    static int rows;
    static int tileSize = 16;
    static int tileSheet;
    /**
     * Per tile, the low 7 bits pick a frame in the tile sheet and bit 0x80 marks the tile as
     * blocking.
     */
    static byte[] tiles = new byte[0];
    static int arriveX;             // 主角到达点（loadMap 时按 Actor.lastMapId 选出）
    static int arriveY;
    static short[] exits = new short[0];        // 每 5 个：x1,y1,x2,y2,目标关卡
    static short[] entities = new short[0];     // 每 9 个：type,anim,x,y,id,kind,script,p1,p2
    static short[][] encounters = new short[0][];   // x1,y1,x2,y2,rate,group...
    /**
     * reset stops spawning once all 32 slots are filled.
     */
    static Actor[] mapActors = new Actor[32];
    static int mapActorCount;
    static int facing = 2;          // 0 上 1 下 2 左 3 右
    static int walkX = -1;          // 点击行走的目标
    static int walkY;
    static int steps;               // 遇敌步数
    static int savedX;              // 战斗前主角的位置
    static int savedY;
    static int pendingExit;         // 黑屏时（Actor.sceneLink.apply）要去的关卡
    static int pendingBattle = -1;  // 黑屏时要开始的遇敌组
    /**
     * 40 slots hold up to 32 map actors plus the leader, or both battle teams.
     */
    private static Actor[] drawList = new Actor[40];
    /**
     * Only indices 2 and 3 are ever written; 0 and 1 stay 0, so the rectangle runs from the
     * screen's top-left corner.
     */
    private static int[] tapRect = new int[4];

    static void init(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * 读取地图数据（格式见 tools/MakeRes.java 的 MapBuilder.bytes）
     */
    static void loadMap(DataInputStream in) throws IOException {
        // Fields must be read in exactly the writer's order. Counts are unsigned bytes and every
        // other value is a big-endian short.
        cols = in.readShort();
        rows = in.readShort();
        tileSize = in.readShort();
        tileSheet = in.readShort();
        tiles = new byte[cols * rows];
        in.readFully(tiles);
        // Default arrival point; a later arrival record whose source stage equals Actor.lastMapId
        // overrides it.
        arriveX = in.readShort();
        arriveY = in.readShort();
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            int from = in.readShort();
            int x = in.readShort();
            int y = in.readShort();
            // from >= 0 means a lastMapId of -1 never matches. If several records match, the last
            // one read wins.
            if (from == Actor.lastMapId && from >= 0) {
                arriveX = x;
                arriveY = y;
            }
        }
        // Record counts are single bytes, multiplied by the record width in shorts (5 per exit, 9
        // per entity).
        exits = readShorts(in, in.readUnsignedByte() * 5);
        entities = readShorts(in, in.readUnsignedByte() * 9);
        encounters = new short[in.readUnsignedByte()][];
        for (int i = 0; i < encounters.length; i++) {
            // Each area has a five-short header (rectangle and rate) followed by n group ids,
            // merged into one array so the ids start at index 5.
            short[] head = readShorts(in, 5);
            int n = in.readUnsignedByte();
            encounters[i] = new short[5 + n];
            System.arraycopy(head, 0, encounters[i], 0, 5);
            for (int k = 0; k < n; k++) {
                encounters[i][5 + k] = in.readShort();
            }
        }
    }

    private static short[] readShorts(DataInputStream in, int n) throws IOException {
        short[] data = new short[n];
        for (int i = 0; i < n; i++) {
            data[i] = in.readShort();
        }
        return data;
    }

    /**
     * 场景开始：摆放场景实体与队伍，镜头对准主角，播放场景音乐
     */
    static void reset() {
        // Freeing the old scene's entities first returns their slots to the pool before new ones
        // are claimed.
        Entity.releaseMap();
        mapActorCount = 0;
        // i + 8 < length means only complete 9-short records are used.
        for (int i = 0; i + 8 < entities.length && mapActorCount < mapActors.length; i += 9) {
            // The cast requires every pool slot to hold an Actor; a plain Entity would throw
            // ClassCastException.
            Actor actor = (Actor) Entity.create(entities[i], entities[i + 1], entities[i + 2], entities[i + 3]);
            if (actor == null) {
                // Once the pool is exhausted, the remaining records are skipped.
                break;
            }
            actor.onMap = true;
            actor.id = entities[i + 4];
            actor.kind = entities[i + 5];
            actor.script = entities[i + 6];
            actor.param1 = entities[i + 7];
            actor.param2 = entities[i + 8];
            // A kind-95 entity with param1 == -1 whose key is already in Actor.flags starts on
            // frame 4.
            if (actor.kind == 95 && actor.param1 == -1 && Actor.flags.contains(new Integer(Actor.chestKey(actor)))) {
                actor.setFrame(4, 15);
            }
            mapActors[mapActorCount++] = actor;
        }
        // A pending placement overrides the map's arrival point once; it is reset to -1 so the
        // next reset uses the map's own arrival point.
        if (Actor.placeX >= 0) {
            arriveX = Actor.placeX;
            arriveY = Actor.placeY;
            Actor.placeX = -1;
        }
        Actor leader = Actor.teams[0][0];
        if (leader != null) {
            leader.setFrame(0, 15);
            leader.setPosition(arriveX, arriveY, true);
        }
        walkX = -1;
        steps = 0;
        pendingBattle = -1;
        exitReached = false;
        Actor.nearby = null;
        Actor.tapArea = null;
        // Runs after the leader is positioned, so the camera starts on the arrival point.
        followCamera();
        MainScreen.playStageMusic();
    }

    static void setExitTarget(int target) {
        exitTarget = target;
        exitReached = true;
    }

    static void clearExit() {
        exitReached = false;
    }

    static boolean blocked(int x, int y) {
        // Negative coordinates are forced to -1 because integer division truncates toward zero:
        // without this, x = -1 would give column 0 and count as on the map.
        int c = x < 0 ? -1 : x / tileSize;
        int r = y < 0 ? -1 : y / tileSize;
        if (c < 0 || r < 0 || c >= cols || r >= rows) {
            return true;
        }
        return (tiles[r * cols + c] & 0x80) != 0;
    }

    /**
     * 从 (ox,oy) 走到脚下 (x,y) 是否可行：地块及场景人物
     */
    static boolean canStand(int ox, int oy, int x, int y) {
        // Tests the four corners of the foot box x-6..x+5, y-8..y-1. For example, (20,24) has a
        // corner at (25,23), which is tile (1,1), blocked in the test map.
        if (blocked(x - 6, y - 1) || blocked(x + 5, y - 1) || blocked(x - 6, y - 8) || blocked(x + 5, y - 8)) {
            return false;
        }
        for (int i = 0; i < mapActorCount; i++) {
            Actor a = mapActors[i];
            // Example: an actor at (100,100) blocks a move from (100,110) to (100,107), since dy 7
            // < 8 and 7 < 10, but allows a move on to (100,113), where dy is 13.
            int dx = Math.abs(a.centerX - x);
            int dy = Math.abs(a.centerY - y);
            // 走进人物脚下的范围就挡住（已经重叠时允许走开）
            if (a.inUse && dx < 14 && dy < 8 && dx + dy < Math.abs(a.centerX - ox) + Math.abs(a.centerY - oy)) {
                return false;
            }
        }
        return true;
    }

    static int exitAt(int x, int y) {
        // Rectangles are half-open, and the first match wins. The caller reads the target stage at
        // index * 5 + 4.
        for (int i = 0; i + 4 < exits.length; i += 5) {
            if (x >= exits[i] && y >= exits[i + 1] && x < exits[i + 2] && y < exits[i + 3]) {
                return i / 5;
            }
        }
        return -1;
    }

    /**
     * 面前可交互的人物/物件
     */
    static Actor findNearby(Actor leader) {
        // The probe point lies 14 px to the side or 12 px above or below the leader. The nearest
        // in-use actor strictly within 24 px of it wins. Example: the leader at (100,100) facing
        // left probes (86,100), so an actor at x = 82 is 4 px away and is chosen.
        int px = leader.centerX + (facing == 2 ? -14 : facing == 3 ? 14 : 0);
        int py = leader.centerY + (facing == 0 ? -12 : facing == 1 ? 12 : 0);
        Actor best = null;
        int bestDist = 24 * 24;
        for (int i = 0; i < mapActorCount; i++) {
            Actor a = mapActors[i];
            int dx = a.centerX - px;
            int dy = a.centerY - py;
            if (a.inUse && dx * dx + dy * dy < bestDist) {
                bestDist = dx * dx + dy * dy;
                best = a;
            }
        }
        return best;
    }

    static void followCamera() {
        Actor leader = Actor.teams[0][0];
        if (leader == null) {
            return;
        }
        int w = cols * tileSize;
        int h = rows * tileSize;
        // A map narrower than the view is centred with a negative offset, e.g. w=64 and view 240
        // give -88. Otherwise the leader is centred and the value clamped to 0..w-view. Vertically
        // the view aims 20 px above the leader's centre.
        cameraX = w <= viewWidth ? (w - viewWidth) / 2 : Math.max(0, Math.min(w - viewWidth, leader.centerX - viewWidth / 2));
        cameraY = h <= viewHeight ? (h - viewHeight) / 2 : Math.max(0, Math.min(h - viewHeight, leader.centerY - 20 - viewHeight / 2));
    }

    /**
     * 主角行走（方向键或点击），返回是否移动了
     */
    private static boolean walk(Actor leader) {
        int dx = 0;
        int dy = 0;
        // Only the first held key of the four counts, giving a 3-pixel step and a facing each
        // frame.
        if (Display2.isHeld(32768)) {
            dy = -3;
            facing = 0;
        } else if (Display2.isHeld(32769)) {
            dy = 3;
            facing = 1;
        } else if (Display2.isHeld(32770)) {
            dx = -3;
            facing = 2;
        } else if (Display2.isHeld(32771)) {
            dx = 3;
            facing = 3;
        }
        if (dx != 0 || dy != 0) {
            // A direction key cancels any tap-walk target.
            walkX = -1;
        } else if (walkX >= 0) {
            // Tap-walk steps 3 px along the axis with the larger remaining distance and stops
            // within 3 px. Example: from (100,100) toward (130,110), ex = 30 > ey = 10, so it
            // steps right.
            int ex = walkX - leader.centerX;
            int ey = walkY - leader.centerY;
            if (Math.abs(ex) <= 3 && Math.abs(ey) <= 3) {
                walkX = -1;
            } else if (Math.abs(ex) > Math.abs(ey)) {
                dx = ex > 0 ? 3 : -3;
                facing = ex > 0 ? 3 : 2;
            } else {
                dy = ey > 0 ? 3 : -3;
                facing = ey > 0 ? 1 : 0;
            }
        }
        // Only left and right change the flip; walking up or down keeps the previous flip.
        if (facing >= 2) {
            leader.setFlipped(facing == 3, 0x40f);
        }
        boolean moved = false;
        if (dx != 0 || dy != 0) {
            if (canStand(leader.centerX, leader.centerY, leader.centerX + dx, leader.centerY + dy)) {
                leader.setPosition(leader.centerX + dx, leader.centerY + dy, true);
                moved = true;
            } else {
                // A blocked step drops the tap target, so the leader does not retry the same wall
                // every frame.
                walkX = -1;
            }
        }
        leader.setFrame(moved ? 1 : 0, 0x40f);
        return moved;
    }

    /**
     * 每帧：输入、镜头、出口、遇敌，再按 y 排序绘制
     */
    static void draw(Graphics g) {
        Actor leader = Actor.teams[0][0];
        // Both are cleared every frame, so they only hold values computed during this frame.
        Actor.tapArea = null;
        Actor.nearby = null;
        if (leader != null && !MainScreen.battleMode) {
            if (inputEnabled && !MainScreen.popupShown && !Actor.busy && MainScreen.transitionState < 0) {
                Actor.checkTalk();
                tapRect[2] = viewWidth;
                tapRect[3] = viewHeight - 40;       // 底部软键栏留给 MainScreen
                if (!Display2.noTouch && Display2.isTapped(tapRect)) {
                    // Screen to world conversion. The walk target sits 10 px below the tap point
                    // and is compared against the leader's centre.
                    int wx = Display2.pointerX + cameraX;
                    int wy = Display2.pointerY + cameraY;
                    // An 8x8 world rectangle around the tap, matched by Entity.hitTest.
                    Actor.tapArea = new int[]{wx - 4, wy - 4, wx + 4, wy + 4};
                    walkX = wx;
                    walkY = wy + 10;
                }
                // Exits and encounters are checked only after a real move, so standing still on an
                // exit or in an encounter area triggers nothing.
                if (walk(leader)) {
                    int exit = exitAt(leader.centerX, leader.centerY);
                    if (exit >= 0) {
                        // Recording the stage being left lets the next loadMap pick the matching
                        // arrival point.
                        Actor.lastMapId = MainScreen.currentStage;
                        pendingExit = exits[exit * 5 + 4];
                        Actor.sceneLink = leader;
                        MainScreen.startFade((byte) 0);
                    } else {
                        checkEncounter(leader);
                    }
                }
                // inputEnabled is read again here, so a change made by the steps above this frame
                // skips the nearby lookup.
                if (inputEnabled) {
                    Actor.nearby = findNearby(leader);
                }
            } else {
                leader.setFrame(0, 0x40f);
            }
            followCamera();
        }
        // 地块
        g.setColor(0);
        g.fillRect(0, 0, viewWidth, viewHeight);
        // An invalid sheet index leaves only the black fill.
        SpriteSheet sheet = tileSheet >= 0 && tileSheet < MainScreen.sheets.length ? MainScreen.sheets[tileSheet] : null;
        if (sheet != null && cols > 0) {
            MainScreen.loadImage(sheet.imageIndex);
            // The visible tile range is clamped to the grid. Adding the view size before dividing
            // includes a partly visible last column and row: cameraX 20 with a 240-wide view and
            // 16-px tiles spans columns 1 to 16.
            int c0 = Math.max(0, cameraX / tileSize);
            int r0 = Math.max(0, cameraY / tileSize);
            int c1 = Math.min(cols - 1, (cameraX + viewWidth) / tileSize);
            int r1 = Math.min(rows - 1, (cameraY + viewHeight) / tileSize);
            for (int r = r0; r <= r1; r++) {
                for (int c = c0; c <= c1; c++) {
                    // Masking with 0x7f drops the blocking bit to get the frame index.
                    sheet.drawFrame(g, tiles[r * cols + c] & 0x7f, c * tileSize - cameraX, r * tileSize - cameraY, false);
                }
            }
        }
        // 角色，按 y 排序
        int n = 0;
        if (MainScreen.battleMode) {
            for (int t = 0; t < 2; t++) {
                for (int i = 0; i < Actor.teamCounts[t]; i++) {
                    Actor a = Actor.teams[t][i];
                    if (a != null) {
                        // In battle, each actor is updated every frame before being queued for
                        // drawing.
                        a.battleUpdate();
                        drawList[n++] = a;
                    }
                }
            }
        } else {
            for (int i = 0; i < mapActorCount; i++) {
                if (mapActors[i].inUse) {
                    drawList[n++] = mapActors[i];
                }
            }
            if (leader != null) {
                drawList[n++] = leader;
            }
        }
        // A stable insertion sort by centerY ascending, so actors lower on screen are drawn later
        // and overlap those above.
        for (int i = 1; i < n; i++) {
            Actor a = drawList[i];
            int j = i - 1;
            for (; j >= 0 && drawList[j].centerY > a.centerY; j--) {
                drawList[j + 1] = drawList[j];
            }
            drawList[j + 1] = a;
        }
        for (int i = 0; i < n; i++) {
            Actor a = drawList[i];
            if (a.sprite != null) {
                a.drawOffset(g, -cameraX, -cameraY);
            }
            // 敌人身上的技能特效（我方的由 MainScreen 画在状态栏循环里）
            if (a.effect != null && !a.playerSide) {
                a.effect.setPosition(a.centerX - cameraX, a.centerY - cameraY, false);
                a.effect.drawOffset(g, 0, 0);
            }
            // Clearing the slot stops the list from keeping actor references between frames.
            drawList[i] = null;
        }
    }

    /**
     * 遇敌区域内行走时按概率进入战斗
     */
    private static void checkEncounter(Actor leader) {
        if (!MainScreen.encounterEnabled) {
            return;
        }
        // Only the first area that contains the leader counts. area.length > 5 requires at least
        // one group id.
        for (int i = 0; i < encounters.length; i++) {
            short[] area = encounters[i];
            if (leader.centerX >= area[0] && leader.centerY >= area[1] && leader.centerX < area[2] && leader.centerY < area[3]
                    && area.length > 5) {
                // Steps accumulate across moves. Every 30th step rolls against area[4] and, on
                // success, picks one of the group ids from index 5 on.
                if (++steps >= 30) {
                    steps = 0;
                    if (Util.randomRange(0, 100) < area[4]) {
                        pendingBattle = area[5 + Util.randomRange(0, area.length - 5)];
                        Actor.sceneLink = leader;
                        MainScreen.startFade((byte) 0);
                    }
                }
                return;
            }
        }
    }
}
