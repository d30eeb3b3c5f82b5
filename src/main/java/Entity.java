/*
 * Keeps a fixed pool of reusable sprite entities plus a table mapping each entity type to a
 * sprite-sheet index. setEntity fills the slots, and loadAll reads the type table. create claims
 * the lowest idle slot and resets it. find looks up in-use entities by map id. releaseMap frees
 * every in-use entity flagged onMap, and release also clears Actor.nearby if it points at the
 * freed entity.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 池化精灵：实体类型表、创建/释放/查找
 */
public class Entity extends AnimatedSprite {

    /**
     * Slots may be null and every scan skips them; nothing here allocates entities, so create
     * returns null when no filled slot is idle.
     */
    static Entity[] pool;
    /**
     * Empty until loadAll runs, so sheetIndexOf returns -1 for every type before then.
     */
    private static short[] typeSheets = new short[0];   // 实体类型 -> MainScreen.sheets 下标

    int kind;               // 类型（地图数据可改写：95 = 可交互物件）
    int id = -1;            // 地图中的编号（Entity.find 用）
    int script = -1;        // 对话脚本行
    int param1 = -1;        // 地图参数 p1（宝箱 -1 / 商店类型 / 任务编号）
    int param2;             // 地图参数 p2
    boolean inUse;
    boolean onMap;          // 属于当前场景（换场景时释放）

    static void initPool(int size, int reserved) {
        // Only the array is created; every slot stays null until setEntity fills it.
        pool = new Entity[size];
    }

    static void setEntity(int slot, Entity entity) {
        pool[slot] = entity;
    }

    /**
     * 读取 /cfg 中的实体类型表
     */
    static void loadAll(DataInputStream in) throws IOException {
        // The count is one unsigned byte, so at most 255 types, each stored as a big-endian short.
        int count = in.readUnsignedByte();
        typeSheets = new short[count];
        for (int i = 0; i < count; i++) {
            typeSheets[i] = in.readShort();
        }
    }

    static int sheetIndexOf(int type) {
        return type >= 0 && type < typeSheets.length ? typeSheets[type] : -1;
    }

    /**
     * 从池中取一个空闲实体；anim < 0 时只设置图集
     */
    static Entity create(int type, int anim, int x, int y) {
        // First-fit scan: the lowest-numbered idle slot is reused.
        for (int i = 0; i < pool.length; i++) {
            Entity entity = pool[i];
            if (entity != null && !entity.inUse) {
                entity.inUse = true;
                // onMap starts false, so releaseMap skips this entity unless the caller sets the
                // flag, as GameMap.reset does.
                entity.onMap = false;
                entity.kind = type;
                // Resetting id to -1 stops a reused slot from still matching its previous owner's
                // map id in find.
                entity.id = -1;
                entity.script = -1;
                entity.param1 = -1;
                entity.param2 = 0;
                entity.flipped = false;
                // Subclasses reset their own state here, before the sheet and frame are applied.
                entity.clear();
                entity.setSprite(MainScreen.sheets[sheetIndexOf(type)]);
                if (anim >= 0) {
                    entity.setFrame(anim, 15);
                }
                // When anim < 0 the third argument is false.
                entity.setPosition(x, y, anim >= 0);
                return entity;
            }
        }
        return null;
    }

    /**
     * 按地图编号查找使用中的实体
     */
    static Entity find(int id) {
        for (int i = 0; i < pool.length; i++) {
            // The first match in slot order wins, so duplicate ids resolve to the lowest slot.
            if (pool[i] != null && pool[i].inUse && pool[i].id == id) {
                return pool[i];
            }
        }
        return null;
    }

    /**
     * 释放所有属于场景的实体
     */
    static void releaseMap() {
        for (int i = 0; i < pool.length; i++) {
            if (pool[i] != null && pool[i].inUse && pool[i].onMap) {
                pool[i].release(true);
            }
        }
    }

    /** 子类重置自身状态 */
    void clear() {
    }

    void release(boolean unlink) {
        inUse = false;
        onMap = false;
        // Clearing the shared interaction target means it never refers to a slot that create can
        // hand out again.
        if (Actor.nearby == this) {
            Actor.nearby = null;
        }
    }

    /**
     * 剧情中说话者的表情/动作（sheet 参数未使用）
     */
    void setState(int sheet, int anim, boolean loop) {
        // Out-of-range animation indices are ignored instead of throwing.
        if (sprite != null && anim >= 0 && anim < sprite.frameData.length) {
            setFrame(anim, 15);
        }
    }

    /**
     * 触点矩形 {x1,y1,x2,y2}（世界坐标）是否与实体包围盒相交
     */
    boolean hitTest(int[] r) {
        // The comparisons are strict, so rectangles that only share an edge do not hit: with
        // r={0,0,10,10} and bounds[0]=10, r[2] > bounds[0] is false.
        return r != null && r[0] < bounds[2] && r[2] > bounds[0] && r[1] < bounds[3] && r[3] > bounds[1];
    }

    int talkScript() {
        return script;
    }
}
