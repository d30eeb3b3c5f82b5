/*
 * Shows the tasks in Actor.tasks as a four-row window with a scroll bar, and the description of
 * the selected task in a panel below it. Each task element is turned into a string and parsed as
 * an int n; its title is MainScreen.texts[365 + 2n] and its description the next entry, 365 + 2n +
 * 1. selectedRow is a position inside the window and scrollOffset is the first task shown, so the
 * highlighted task is tasks[selectedRow + scrollOffset]. paint draws and handles taps and update
 * moves the selection from keys; both clear the window position when leaving through
 * MenuScreen.setState(-1).
 */
import javax.microedition.lcdui.Graphics;

/**
 * Singleton screen; scroll and selection survive between visits unless an exit path clears them.
 */
public final class TaskScreen extends GameScreen
{
    /** 单例实例 */
    private static TaskScreen instance = null;

    /** 任务列表的滚动偏移量 */
    private int               scrollOffset = 0;

    /** 任务列表中可见的行数 */
    private int               visibleRows  = 4;

    /** 当前选中的任务行 */
    private int               selectedRow  = 0;

    /** 任务面板的标题文本 "任务" */
    private String            title        = "\u4efb\u52A1";

    /** 每个任务行的高度 - 像素 */
    private int               rowHeight    = 24;

    /** 任务列表区域的高度 */
    private int               listHeight   = (this.rowHeight + gap) * this.visibleRows
                                          + gap * 6;

    // 默认构造函数，初始化单例实例
    private TaskScreen()
    {
    }

    // 单例方法，用于获取TaskScreen类的单例实例
    public static TaskScreen getInstance ()
    {
        // Created on first request only, so fields keep their values across later calls.
        if (instance == null)
        {
            instance = new TaskScreen();
        }
        return instance;
    }

    // 绘制任务界面
    public final void paint (Graphics graphics)
    {
        drawBackground(graphics);
        currentRole = Actor.teams[0][roleIndex];
        MainScreen.drawPanel(graphics, (Display2.screenWidth - titleWidth) / 2, gap,
                titleWidth, titleHeight, 13352821, 3);
        // titleFrame ends up holding frame 17's bounds, though only entry 2 is used after this in
        // paint.
        MainScreen.uiSheet.computeBounds(titleFrame, 8);
        MainScreen.uiSheet.drawFrame(graphics, 8, (Display2.screenWidth - titleFrame[2]) / 2, gap * 3,
                false);
        MainScreen.uiSheet.computeBounds(titleFrame, 17);
        MainScreen.uiSheet.drawFrame(graphics, 17, (Display2.screenWidth - titleWidth) / 2 - titleFrame[2]
                + gap * 3, gap * 3, false);
        MainScreen.uiSheet.drawFrame(graphics, 18, (Display2.screenWidth - titleWidth) / 2 + titleWidth
                - gap * 3, gap * 3, false);
        MainScreen.fonts[3].drawString(this.title, graphics,
                (Display2.screenWidth - (labelCharWidth << 1)) / 2, gap << 1, 20);
        // List panel height is (rowHeight + gap) * visibleRows + 6*gap; with gap 4 that is 28 * 4
        // + 24 = 136.
        MainScreen.drawPanel(graphics, gap, titleHeight + (gap << 1), Display2.screenWidth
                - (gap << 1), this.listHeight, 13352821, 3);
        for (int i = 0; i < this.visibleRows; i++)
        {
            // Row backgrounds are drawn for all four rows even when there are fewer tasks; the
            // selected row gets colour 7217462 instead of 7296039.
            if (this.selectedRow != i)
            {
                graphics.setColor(7296039);
            }
            else
            {
                graphics.setColor(7217462);
            }
            graphics.fillRect(gap << 2, titleHeight + gap * (i + 5) + this.rowHeight
                    * i, Display2.screenWidth - (gap << 3), this.rowHeight);
        }
        // Description panel starts below the list panel and is three row heights tall.
        MainScreen.drawPanel(graphics, gap, titleHeight + this.listHeight + (gap << 2),
                Display2.screenWidth - (gap << 1), this.rowHeight * 3, 13352821, 3);
        graphics.setColor(7296039);
        graphics.fillRect(gap << 2, titleHeight + this.listHeight + gap * 6, Display2.screenWidth
                - (gap << 3), this.rowHeight * 3 - (gap << 2));
        // The scroll maximum passed here is tasks.size() - visibleRows, which goes negative with
        // fewer than four tasks, e.g. 2 tasks gives -2.
        GameScreen.drawScrollBar(graphics, 3285254, 13352821, Display2.screenWidth - (gap << 2)
                - 10, titleHeight + gap * 5, this.rowHeight * this.visibleRows + gap
                * (this.visibleRows - 1), this.scrollOffset, Actor.tasks.size()
                - this.visibleRows);
        for (int i = 0; i < this.visibleRows; i++)
        {
            // Rows past the number of tasks are left blank.
            if (i < Actor.tasks.size())
            {
                if (this.selectedRow != i)
                {
                    graphics.setColor(0);
                    // Unselected titles use plain Graphics.drawString in colour 0; the selected
                    // one goes through drawSelectedText with a width limit of screenWidth -
                    // 14*gap.
                    graphics.drawString(
                            MainScreen.texts[365 + (Integer.parseInt(
                                    Actor.tasks.elementAt(i + this.scrollOffset).toString()) << 1)],
                            gap * 6,
                            titleHeight + gap * (i + 6) + this.rowHeight * i, 0);
                }
                else
                {
                    graphics.setColor(16777215);
                    GameScreen.drawSelectedText(graphics, MainScreen.texts[365 + (Integer.parseInt(
                            Actor.tasks.elementAt(i + this.scrollOffset).toString()) << 1)],
                            gap * 6,
                            titleHeight + gap * (i + 6) + this.rowHeight * i, Display2.screenWidth
                                    - gap * 14, 1);
                }
            }
        }
        drawSoftKeys(graphics);
        graphics.setColor(16777215);
        if (!Display2.noTouch)
        {
            // A tap on a row that holds a task and is not already selected moves the selection
            // there and restarts the selected text; tapping the current row changes nothing.
            for (int i = 0; i < this.visibleRows; i++)
            {
                GameScreen.setRect(GameScreen.touchRect, gap << 2, titleHeight + gap * (i + 5)
                        + this.rowHeight * i, Display2.screenWidth - (gap << 2) - 10,
                        titleHeight + gap * (i + 5) + this.rowHeight * i + this.rowHeight);
                if (Display2.isTapped(GameScreen.touchRect) && i < Actor.tasks.size()
                        && i != this.selectedRow)
                {
                    this.selectedRow = i;
                    resetSelectedText();
                }
            }
            // On touch devices the scroll bar handler's result replaces scrollOffset on every
            // paint.
            this.scrollOffset = GameScreen.handleScrollBar(Display2.screenWidth - (gap << 2) - 10, titleHeight
                    + gap * 5, this.rowHeight * this.visibleRows + gap
                    * (this.visibleRows - 1), this.scrollOffset, Actor.tasks.size()
                    - this.visibleRows);
            GameScreen.setRect(GameScreen.touchRect, charWidth / 2, Display2.screenHeight - charHeight,
                    charWidth / 2 + (charWidth << 1), Display2.screenHeight);
            // Left soft key exits and rewinds the list to its first task.
            if (Display2.isTapped(GameScreen.touchRect))
            {
                MenuScreen.setState(-1);
                this.scrollOffset = 0;
                this.selectedRow = 0;
            }
            GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - (charWidth << 1) - charWidth / 2,
                    Display2.screenHeight - charHeight, Display2.screenWidth - (charWidth << 1)
                            - charWidth / 2 + (charWidth << 1), Display2.screenHeight);
            // Right soft key does the same and also resets the selected text and the description
            // scroll.
            if (Display2.isTapped(GameScreen.touchRect))
            {
                MenuScreen.setState(-1);
                this.scrollOffset = 0;
                this.selectedRow = 0;
                resetSelectedText();
                MainScreen.resetScroll();
            }
        }
        // Guarded because the description indexes tasks at selectedRow + scrollOffset, and
        // Vector.elementAt on an empty vector throws ArrayIndexOutOfBoundsException.
        if (Actor.tasks.size() != 0)
        {
            MainScreen.drawWrappedText(
                    graphics,
                    MainScreen.texts[365 + (Integer.parseInt(
                            Actor.tasks.elementAt(this.selectedRow + this.scrollOffset).toString()) << 1) + 1],
                    gap * 5, titleHeight + this.listHeight + gap * 6, Display2.screenWidth
                            - gap * 10, this.rowHeight * 3 - gap * 6,
                    16777215, true);
        }
    }

    // 更新任务界面
    public final void update ()
    {
        // Key 32768 moves up. At the top row with tasks above, the window scrolls while the row
        // stays 0: row 0 with offset 3 becomes offset 2, so the selected task goes from 3 to 2.
        if (Display2.isPressed(32768))
        {
            if (this.selectedRow == 0 && this.scrollOffset > 0)
            {
                this.scrollOffset--;
            }
            if (this.selectedRow > 0)
            {
                this.selectedRow--;
            }
            else
            {
                this.selectedRow = 0;
            }
            // The description scroll and selected text restart on each move so the new task's text
            // begins from its start.
            MainScreen.resetScroll();
            resetSelectedText();
            return;
        }
        // Key 32769 moves down. At the last row the window scrolls while tasks remain below,
        // otherwise the row advances but never past the last task; with 6 tasks, row 3 and offset
        // 1 become offset 2 and task 5, and offset then stops at 6 - 4 = 2.
        if (Display2.isPressed(32769))
        {
            if (this.selectedRow == this.visibleRows - 1
                    && this.scrollOffset < Actor.tasks.size() - this.visibleRows)
            {
                this.scrollOffset++;
            }
            if (this.selectedRow < this.visibleRows - 1
                    && this.selectedRow < Actor.tasks.size() - 1)
            {
                this.selectedRow++;
            }
            MainScreen.resetScroll();
            resetSelectedText();
            return;
        }
        // Exit needs 16390 pressed without 16388, and clears both the window position and the text
        // scrolling.
        if (!Display2.isPressed(16388) && Display2.isPressed(16390))
        {
            MenuScreen.setState(-1);
            this.scrollOffset = 0;
            this.selectedRow = 0;
            MainScreen.resetScroll();
            resetSelectedText();
        }
    }
}
