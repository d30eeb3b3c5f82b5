/*
 * Builds a two-column item list on top of TextPanel: addItem appends a line titled with the item
 * name looked up by its offset, then stores that offset in column 0 and the count in column 1 of
 * the returned row.
 */
import javax.microedition.lcdui.Font;

/**
 * 物品选择列表：每行一个物品，表格第 0 列为物品偏移(id*14)，第 1 列为数量
 */
public class ChoiceBox extends TextPanel
{
    /** 是否为纯文字(带框)模式 */
    boolean framed;

    public ChoiceBox(int maxLines, SpriteSheet frameSheet, GlyphFont numberFont, Font font)
    {
        super(maxLines, 2, font);
    }

    // 添加一行物品，count: >=0 持有数量，-1 商店物品，-2 技能
    public final int addItem(int itemOffset, int count)
    {
        int row = addLine(MainScreen.getItemName(itemOffset));
        setCell(row, 0, itemOffset);
        setCell(row, 1, count);
        return row;
    }
}
