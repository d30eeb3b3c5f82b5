/**
 * 静态数据表，由 Util.loadTables 从 /cfg 读入（布局见 tools/MakeRes.java）
 */
public final class GameData {

    /** 物品表：每件 14 个 short，行号 = 物品编号，0 = 无 */
    static short[] items;
    /** 技能表：[技能编号][>=17] */
    static short[][] skills;
    /** 人物模板：46 个属性 + 类别、书类、编号、法宝技能 */
    static short[][] heroes;
    /** 敌人模板：46 个属性 + 经验、金钱、掉落、技能 */
    static short[][] enemies;
    /** 遇敌组：每行 1..3 个敌人编号 */
    static short[][] encounters;
    /** 商店货物：每行一个商店的物品编号 */
    static byte[][] shopItems;
    /** 升级经验表，[35] = 上限 */
    static short[] expTable;
    /** 状态编号 -> 图标帧，0 = 无图标 */
    static short[] statusIcons;
    /** 法宝经验表，下标 = 阶*7 + 级-1 */
    static short[] requiredExp;
    /** 法宝升阶表，下标 = 人物编号*3 + 新阶-1 */
    static short[] recipeTable;
    /** 文字颜色 r0..r9 */
    static int[] colors = {0xFF0000, 0x0000FF, 0x008000, 0xFF8000, 0x800080,
            0x008080, 0xA05000, 0xFF00FF, 0x606060, 0xFFFF00};
}
