/*
 * Draws a character attribute screen for the member of team 0 at GameScreen.roleIndex and lets the
 * player cycle through that team. paint reads Actor.teams[0][roleIndex] on every call and draws a
 * title panel, a header with two arrows, level and experience, six stat rows and a money row. When
 * touch input is available, paint then tests tap rectangles for the arrows and the two soft keys.
 * update handles the same cycling and exit from key presses, so roleIndex is the state both entry
 * points share, wrapping around Actor.teamCounts[0], and each exit calls MenuScreen.setState(-1).
 */
import javax.microedition.lcdui.Graphics;

/**
 * Singleton screen whose one instance is built lazily by getInstance.
 */
public final class AttributeScreen extends GameScreen
{
    /** 单例实例 */
    private static AttributeScreen instance;

    /** 左右切换箭头的帧信息 */
    private int[]  arrowFrame      = new int[6];

    /** 箭头精灵的帧信息，用于计算触摸区域 */
    private int[]  arrowSize       = new int[6];

    /** 属性显示区域的宽度 */
    private int    panelWidth      = Display2.screenWidth - (gap << 1);

    /** 顶部角色切换栏的高度 */
    private int    headerHeight    = 60;

    /** 属性面板总高度 */
    private int    attrPanelHeight = 180;

    /** 每个属性行的高度 - (总高度 - 间隔总和)/6 */
    private int    rowHeight       = (this.attrPanelHeight - gap * 9) / 6;

    /** 左侧文本区域的宽度 */
    private int    labelWidth      = 46;

    /** 右侧数值区域的宽度 */
    private int    valueWidth      = this.panelWidth - gap * 7 - this.labelWidth;

    /** 金钱显示面板的宽度 */
    private int    moneyPanelWidth = 140;

    /** 金钱标签格的宽度 */
    private int    moneyCellWidth  = 34;

    /** 金钱格的高度 */
    private int    moneyCellHeight = 16;

    /** 属性名称及等级、经验、金钱标签 */
    private String labels[]        = new String[]
                               { "体力", "真气", "攻击", "防御", "暴击",
            "攻速", "等级:", "经验:", "金钱"                  };

    /** 各属性在角色数据中的下标 */
    private int[]  statIndices     = new int[]
                               { 9, 13, 17, 21, 25, 29    };

    // 默认构造函数，初始化各种资源和变量
    private AttributeScreen()
    {
        // The arrow entities are static fields on GameScreen, so they are created only when still
        // null and otherwise reused as they are.
        if (GameScreen.leftArrow == null)
        {
            GameScreen.leftArrow = Entity.create(112, 55, 0, 0);
        }

        if (GameScreen.rightArrow == null)
        {
            GameScreen.rightArrow = Entity.create(112, 56, 0, 0);
        }
        // Frames are set on every construction, whether or not the entities were just created
        // here.
        GameScreen.leftArrow.setFrame(39, 15);
        GameScreen.rightArrow.setFrame(38, 15);
        // arrowSize gets the bounds of frame 39; its entries 2 and 3 later give the width and
        // height of both arrow tap rectangles.
        MainScreen.uiSheet.computeBounds(this.arrowSize, 39);
    }

    // 单例方法，用于获取AttributeScreen类的单例实例
    public static AttributeScreen getInstance ()
    {
        // The constructor runs only on the first call; later calls return the same object and its
        // arrow setup.
        if (instance == null)
        {
            instance = new AttributeScreen();
        }
        return instance;
    }

    // 绘制属性界面
    public final void paint (Graphics graphics)
    {
        drawBackground(graphics);
        // The role is looked up again on each paint, so a roleIndex change made by a tap at the
        // end of one paint, or by update, shows on the next paint.
        GameScreen.currentRole = Actor.teams[0][GameScreen.roleIndex];
        MainScreen.drawPanel(graphics, (Display2.screenWidth - titleWidth) / 2, gap,
                titleWidth, titleHeight, 13352821, 3);
        // titleFrame is reused: frame 8's bounds centre that frame, then frame 17's bounds
        // overwrite them, so every later use of titleFrame[3] in this method is frame 17's height.
        MainScreen.uiSheet.computeBounds(titleFrame, 8);
        MainScreen.uiSheet.drawFrame(graphics, 8, (Display2.screenWidth - titleFrame[2]) / 2, gap * 3,
                false);
        MainScreen.uiSheet.computeBounds(titleFrame, 17);
        // Frames 17 and 18 sit at the left and right edges of the title panel, each pulled 3*gap
        // inward.
        MainScreen.uiSheet.drawFrame(graphics, 17, (Display2.screenWidth - titleWidth) / 2 - titleFrame[2]
                + gap * 3, gap * 3, false);
        MainScreen.uiSheet.drawFrame(graphics, 18, (Display2.screenWidth - titleWidth) / 2 + titleWidth
                - gap * 3, gap * 3, false);
        // The x position centres a string assumed to be two characters of labelCharWidth each.
        MainScreen.fonts[3].drawString("属性", graphics,
                (Display2.screenWidth - (labelCharWidth << 1)) / 2, gap << 1, 20);
        MainScreen.drawPanel(graphics, gap, (gap << 2) + titleFrame[3], this.panelWidth,
                this.headerHeight, 13352821, 3);
        graphics.setColor(7296039);
        graphics.fillRect(gap << 2, gap * 6 + titleFrame[3], this.panelWidth - gap * 6,
                this.headerHeight - (gap << 2));
        // Frame 14's width in arrowFrame[2] right-aligns frame 15 in the header and also places
        // the right arrow entity and its tap box.
        MainScreen.uiSheet.computeBounds(this.arrowFrame, 14);
        MainScreen.uiSheet.drawFrame(graphics, 14, gap, (gap << 2) + titleFrame[3]
                + this.headerHeight / 3, false);
        MainScreen.uiSheet.drawFrame(graphics, 15, gap + this.panelWidth - this.arrowFrame[2],
                (gap << 2) + titleFrame[3] + this.headerHeight / 3, false);
        // Both arrows are centred one third of the way down the header; the right one mirrors the
        // left one's 6*gap inset.
        leftArrow.centerOn(gap * 6, (gap << 2) + titleFrame[3] + this.headerHeight / 3);
        rightArrow.centerOn(gap + this.panelWidth - this.arrowFrame[2] - gap * 5,
                (gap << 2) + titleFrame[3] + this.headerHeight / 3);
        leftArrow.drawOffset(graphics, 0, 0);
        rightArrow.drawOffset(graphics, 0, 0);
        // The frame drawn here is chosen by the role's stats[8] value.
        MainScreen.uiSheet.drawFrame(graphics, currentRole.stats[8], (Display2.screenWidth - titleWidth) / 2
                + gap * 3, titleHeight + gap * 5, false);
        MainScreen.uiSheet.drawFrame(graphics, 7, (Display2.screenWidth - titleWidth) / 2 + gap, titleHeight
                + (gap << 3) + 3, false);
        // The string comes from the texts table at the index held in stats[7].
        MainScreen.fonts[3].drawString(
                MainScreen.texts[currentRole.stats[7]], graphics,
                (Display2.screenWidth - titleWidth) / 2 + gap * 3, titleHeight + gap * 9, 20);
        graphics.setColor(15920805);
        MainScreen.fonts[3].drawString(
                this.labels[6], graphics, Display2.screenWidth / 2
                        - gap, titleHeight + gap * 5, 0);
        // stats[0] is printed after the level label and also indexes GameData.expTable below, so
        // it must be a valid index there.
        MainScreen.fonts[3].drawString(new StringBuffer().append(currentRole.stats[0])
                .toString(), graphics, Display2.screenWidth / 2 + gap * 5,
                titleHeight + gap * 5 + 2, 0);
        MainScreen.fonts[3].drawString(
                this.labels[7], graphics, Display2.screenWidth / 2
                        - gap, titleHeight + gap * 9, 0);
        // Shown as current/required, e.g. stats[1] = 30 and stats[0] = 2 gives "30/" followed by
        // expTable[2].
        MainScreen.fonts[3].drawString(
                new StringBuffer().append(currentRole.stats[1]).append("/")
                        .append(GameData.expTable[currentRole.stats[0]]).toString(), graphics,
                Display2.screenWidth / 2 + gap * 5, titleHeight + gap * 9 + 2, 0);
        MainScreen.drawPanel(graphics, gap, (gap << 1) + titleFrame[3] + this.headerHeight,
                this.panelWidth, this.attrPanelHeight, 13352821, 3);
        // Row i starts at gap*(i+4) + titleFrame[3] + headerHeight + rowHeight*i, so each row sits
        // rowHeight + gap below the previous one; with gap 4, rowHeight is (180 - 36) / 6 = 24 and
        // rows are 28 pixels apart.
        for (int i = 0; i < 6; i++)
        {
            graphics.setColor(7296039);
            graphics.fillRect(gap << 2, gap * (i + 4) + titleFrame[3] + this.headerHeight
                    + this.rowHeight * i, this.labelWidth, this.rowHeight);
            graphics.fillRect(gap * 5 + this.labelWidth, gap * (i + 4) + titleFrame[3]
                    + this.headerHeight + this.rowHeight * i, this.valueWidth, this.rowHeight);
            graphics.setColor(15920805);
            // The first two stats are shown as a pair read from statIndices[i] and the next slot:
            // stats[9]/stats[10] and stats[13]/stats[14]. Rows 2 to 5 show the single values
            // stats[17], stats[21], stats[25] and stats[29].
            if (i < 2)
            {
                MainScreen.fonts[3].drawString(
                        this.labels[i], graphics,
                        gap * 5, gap * (i + 5) + titleFrame[3] + this.headerHeight
                                + this.rowHeight * i, 0);
                MainScreen.fonts[3].drawString(
                        new StringBuffer().append(currentRole.stats[this.statIndices[i]])
                                .append("/")
                                .append(currentRole.stats[this.statIndices[i] + 1]).toString(), graphics, gap * 6
                                + this.labelWidth, gap * (i + 5) + titleFrame[3] + this.headerHeight
                                + this.rowHeight * i + 2, 0);
            }
            else
            {
                MainScreen.fonts[3].drawString(
                        this.labels[i], graphics,
                        gap * 5, gap * (i + 5) + titleFrame[3] + this.headerHeight
                                + this.rowHeight * i, 0);
                MainScreen.fonts[3].drawString(
                        new StringBuffer().append(currentRole.stats[this.statIndices[i]])
                                .toString(), graphics, gap * 6 + this.labelWidth,
                        gap * (i + 5) + titleFrame[3] + this.headerHeight + this.rowHeight
                                * i + 2, 0);
            }
        }
        // The money panel sits directly under the attribute panel and is one row plus one gap
        // tall.
        MainScreen.drawPanel(graphics, (Display2.screenWidth - this.moneyPanelWidth) / 2,
                (gap << 1) + titleFrame[3] + this.headerHeight + this.attrPanelHeight, this.moneyPanelWidth,
                this.rowHeight + gap, 13352821, 3);
        graphics.setColor(7296039);
        // A label cell of moneyCellWidth and a value cell twice as wide, with a gap between them,
        // are centred together: with gap 4 the inset is (140 - 102 - 4) / 2 = 17.
        graphics.fillRect((Display2.screenWidth - this.moneyPanelWidth) / 2
                + (this.moneyPanelWidth - this.moneyCellWidth * 3 - gap) / 2, gap * 3 + titleFrame[3]
                + this.headerHeight + this.attrPanelHeight, this.moneyCellWidth, this.moneyCellHeight);
        graphics.fillRect(
                (Display2.screenWidth - this.moneyPanelWidth) / 2
                        + (this.moneyPanelWidth - this.moneyCellWidth * 3 - gap) / 2 + this.moneyCellWidth + gap,
                gap * 3 + titleFrame[3] + this.headerHeight + this.attrPanelHeight, this.moneyCellWidth << 1,
                this.moneyCellHeight);
        graphics.setColor(15920805);
        MainScreen.fonts[3].drawString(
                this.labels[8], graphics,
                (Display2.screenWidth - this.moneyPanelWidth) / 2
                        + (this.moneyPanelWidth - this.moneyCellWidth * 3 - gap) / 2 + gap,
                gap * 3 + gap / 2 + titleFrame[3] + this.headerHeight + this.attrPanelHeight, 0);
        // Actor.gold is shared game state, not a per-role stat, so it stays the same when the role
        // changes.
        MainScreen.fonts[3].drawString(
                new StringBuffer().append(Actor.gold).toString(),
                graphics, (Display2.screenWidth - this.moneyPanelWidth) / 2
                        + (this.moneyPanelWidth - this.moneyCellWidth * 3 - gap) / 2 + this.moneyCellWidth
                        + (gap << 1), (gap << 2) + titleFrame[3] + this.headerHeight
                        + this.attrPanelHeight, 0);
        drawSoftKeys(graphics);
        // Tap rectangles repeat the drawing coordinates, so any layout change above must be
        // mirrored here; setRect takes left, top, right and bottom, as right = left + arrowSize[2]
        // shows.
        if (!Display2.noTouch)
        {
            GameScreen.setRect(GameScreen.touchRect, gap * 6, (gap << 2) + titleFrame[3] + this.headerHeight
                    / 3, gap * 6 + this.arrowSize[2], (gap << 2) + titleFrame[3]
                    + this.headerHeight / 3 + this.arrowSize[3]);
            if (Display2.isTapped(GameScreen.touchRect))
            {
                // Stepping below 0 wraps to the last member, teamCounts[0] - 1.
                GameScreen.roleIndex--;
                if (GameScreen.roleIndex < 0)
                {
                    GameScreen.roleIndex = Actor.teamCounts[0] - 1;
                }
                log("-----------左键-------------");
            }
            GameScreen.setRect(GameScreen.touchRect, gap + this.panelWidth - this.arrowFrame[2] - gap * 5,
                    (gap << 2) + titleFrame[3] + this.headerHeight / 3, gap + this.panelWidth
                            - this.arrowFrame[2] - gap * 5 + this.arrowSize[2],
                    (gap << 2) + titleFrame[3] + this.headerHeight / 3 + this.arrowSize[3]);
            if (Display2.isTapped(GameScreen.touchRect))
            {
                GameScreen.roleIndex++;
                if (GameScreen.roleIndex >= Actor.teamCounts[0])
                {
                    GameScreen.roleIndex = 0;
                }
                log("-----------右键-------------");
            }
            // Left soft key box: two characters wide, starting half a character in, along the
            // bottom charHeight pixels; it exits without resetting roleIndex.
            GameScreen.setRect(GameScreen.touchRect, charWidth / 2, Display2.screenHeight - charHeight,
                    charWidth / 2 + (charWidth << 1), Display2.screenHeight);
            if (Display2.isTapped(GameScreen.touchRect))
            {
                MenuScreen.setState(-1);
            }
            // Right soft key box mirrors the left one from the right edge; this exit also resets
            // roleIndex to 0.
            GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - (charWidth << 1) - charWidth / 2,
                    Display2.screenHeight - charHeight, Display2.screenWidth - (charWidth << 1)
                            - charWidth / 2 + (charWidth << 1), Display2.screenHeight);
            if (Display2.isTapped(GameScreen.touchRect))
            {
                MenuScreen.setState(-1);
                GameScreen.roleIndex = 0;
            }
        }
    }

    // 更新属性界面
    public static void update ()
    {
        // Key 32770 steps back and key 32771 steps forward, with the same wrap-around as the arrow
        // taps; only one branch runs per call.
        if (Display2.isPressed(32770))
        {
            GameScreen.roleIndex--;
            if (GameScreen.roleIndex < 0)
            {
                GameScreen.roleIndex = Actor.teamCounts[0] - 1;
            }
        }
        else if (Display2.isPressed(32771))
        {
            GameScreen.roleIndex++;
            if (GameScreen.roleIndex >= Actor.teamCounts[0])
            {
                GameScreen.roleIndex = 0;
            }
        }
        else if (!Display2.isPressed(16388) && Display2.isPressed(16390))
        {
            GameScreen.roleIndex = 0;
            MenuScreen.setState(-1);
        }
    }
}
