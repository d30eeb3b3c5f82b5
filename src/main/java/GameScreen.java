/*
 * Static layout metrics and drawing helpers shared by the menu screens. Some metrics are set in
 * static initializers from Display2.font, but labelCharWidth, textHeight and titleHeight only
 * become valid once a GameScreen subclass has been constructed, because the constructor measures
 * fonts[3] and frame 17 of uiSheet. The marquee offset and tick counter are one shared state
 * behind drawSelectedText, so resetSelectedText has to be called whenever the highlighted text
 * changes. drawScrollBar and handleScrollBar take the same x, y, height, pos and max, so a touch
 * on the drawn bar maps back to a position.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 菜单界面基类：各界面共用的布局常量、触摸区域与绘制方法（全部为静态成员）
 */
public abstract class GameScreen
{
    /** 布局间距单位 */
    static int      gap          = 5;

    /** 系统字体一个汉字的宽度 */
    static int      charWidth    = Display2.font.charWidth('\u4e2d');

    /** 系统字体的行高 */
    static int      charHeight   = Display2.font.getHeight();

    /** 标签字体(fonts[3])一个字的宽度 */
    static int      labelCharWidth;

    /** 标签字体(fonts[3])的行高 */
    static int      textHeight;

    /** 顶部标题框的宽度 */
    static int      titleWidth   = 140;

    /** 顶部标题框的高度（标题栏帧 17 的高度加两个间距） */
    static int      titleHeight  = 40;

    /** 标题帧的边界 x,y,w,h */
    static int[]    titleFrame   = new int[6];

    /** 触摸检测区域 x1,y1,x2,y2 */
    static int[]    touchRect    = new int[4];

    /** 当前显示的角色 */
    static Actor    currentRole;

    /** 当前显示角色在队伍中的下标 */
    static int      roleIndex    = 0;

    /** 左右切换箭头 */
    static Entity   leftArrow;
    static Entity   rightArrow;

    /** 确认框按钮文字 */
    static String[] buttonLabels = { "确定", "取消" };

    /** 选中文字的滚动偏移与等待帧数 */
    private static int marqueeOffset = 0;
    private static int marqueeTicks  = 0;

    GameScreen()
    {
        // Each construction recomputes these shared statics, so the latest screen built sets them
        // for every screen.
        labelCharWidth = MainScreen.fonts[3].advanceOf('\u5c5e');
        textHeight = MainScreen.fonts[3].heightOf('\u5c5e');
        MainScreen.uiSheet.computeBounds(titleFrame, 17);
        // For example, a title frame 30 px high with gap 5 gives 30 + 10 = 40.
        titleHeight = titleFrame[3] + (gap << 1);
    }

    // 绘制全屏菜单背景
    static void drawBackground (Graphics g)
    {
        g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        MainScreen.drawPanel(g, 0, 0, 0, 0, 0, 2);
    }

    // 绘制左下"确定"、右下"返回"两个软键
    static void drawSoftKeys (Graphics g)
    {
        // Each key panel is two characters plus four gaps wide (charWidth 12 gives 24 + 20 = 44).
        // The left panel starts 10 px off the left edge, the right one ends 10 px past the right
        // edge, and both run below the bottom edge, so only their inner corners show.
        int w = (charWidth << 1) + (gap << 2);
        int y = Display2.screenHeight - (charHeight + gap);
        MainScreen.drawPanel(g, -(gap << 1), y, w, charHeight + (gap << 2), 15920805, 3);
        MainScreen.drawPanel(g, Display2.screenWidth - w + (gap << 1), y, w, charHeight + (gap << 2), 15920805, 3);
        g.setColor(3285254);
        g.drawString("确定", charWidth / 2, Display2.screenHeight - charHeight, 0);
        g.drawString("返回", Display2.screenWidth - (charWidth << 1) - charWidth / 2,
                Display2.screenHeight - charHeight, 0);
    }

    // 绘制"确定/取消"确认框，selected 为选中的按钮
    static void drawConfirm (Graphics g, int selected)
    {
        int w = (charWidth << 2) + gap * 12;
        int h = charHeight + gap * 6;
        MainScreen.drawPanel(g, (Display2.screenWidth - w) / 2, (Display2.screenHeight - h) / 2, w, h,
                15920805, 3);
        for (int i = 0; i < buttonLabels.length; i++)
        {
            int len = buttonLabels[i].length();
            // The two buttons are centred as a pair, with four gaps between them. With len 2,
            // charWidth 12, gap 5 and a 240 px screen, button 0 sits at (240 - 48 - 20) / 2 = 86
            // and button 1 at 86 + 44 = 130.
            int x = (Display2.screenWidth - (len << 1) * charWidth - (gap << 2)) / 2
                    + (len * charWidth + (gap << 2)) * i;
            int y = (Display2.screenHeight - charHeight) / 2;
            if (i == selected)
            {
                g.setColor(7217462);
                // The highlight is always two characters wide, which fits the two-character
                // labels.
                g.fillRect(x, y, charWidth << 1, charHeight);
                g.setColor(16777215);
            }
            else
            {
                g.setColor(3285254);
            }
            g.drawString(buttonLabels[i], x, y, 0);
        }
    }

    // 绘制弹出菜单，第 i 项位于 (x, y + itemH * i)
    static void drawMenu (Graphics g, String[] labels, int x, int y, int itemW, int itemH, int count,
            int selected)
    {
        for (int i = 0; i < count; i++)
        {
            g.setColor(i == selected ? 7217462 : 7296039);
            g.fillRect(x, y + itemH * i, itemW, itemH);
            g.setColor(3285254);
            g.drawRect(x, y + itemH * i, itemW - 1, itemH - 1);
            g.setColor(i == selected ? 16777215 : 15920805);
            // Centring assumes every character is charWidth wide, as with Chinese labels.
            g.drawString(labels[i], x + (itemW - labels[i].length() * charWidth) / 2, y + itemH * i
                    + (itemH - charHeight) / 2, 0);
        }
    }

    // 绘制竖直滚动条，max <= 0 时滑块占满整条
    static void drawScrollBar (Graphics g, int darkColor, int trackColor, int x, int y, int height,
            int pos, int max)
    {
        g.setColor(trackColor);
        g.fillRect(x, y, 10, height);
        g.setColor(darkColor);
        g.drawRect(x, y, 9, height - 1);
        int thumb = height;
        int top = y;
        if (max > 0)
        {
            // The thumb shrinks as max grows but is never under 10 px. With height 100 and max 4
            // it is 20 px, and pos 2 puts its top at y + 2 * 80 / 4 = y + 40.
            thumb = Math.max(height / (max + 1), 10);
            top = y + clamp(pos, 0, max) * (height - thumb) / max;
        }
        g.fillRect(x + 2, top + 2, 6, thumb - 4);
    }

    // 拖动滚动条，返回新的位置（始终在 0..max 之间）
    static int handleScrollBar (int x, int y, int height, int pos, int max)
    {
        // Returning early keeps max + 1 and the later clamp meaningful when there is nothing to
        // scroll.
        if (max <= 0)
        {
            return 0;
        }
        // The hit zone runs from 5 px left of the bar to 5 px past its 10 px width.
        if (!Display2.noTouch && Display2.pointerDown && Display2.pointerX >= x - 5
                && Display2.pointerX < x + 15 && Display2.pointerY >= y && Display2.pointerY < y + height)
        {
            // Maps the touch height to a position: height 100, max 4, touch at y + 50 gives 50 * 5
            // / 100 = 2.
            pos = (Display2.pointerY - y) * (max + 1) / height;
        }
        return clamp(pos, 0, max);
    }

    private static int clamp (int v, int lo, int hi)
    {
        // Expects lo <= hi; otherwise hi wins for values above lo.
        return v < lo ? lo : v > hi ? hi : v;
    }

    // 设置触摸区域（左上与右下两个角）
    static void setRect (int[] r, int x1, int y1, int x2, int y2)
    {
        r[0] = x1;
        r[1] = y1;
        r[2] = x2;
        r[3] = y2;
    }

    // 绘制进度条，percent 为填充的百分比
    static void drawGauge (Graphics g, int color, int x, int y, int w, int h, int percent)
    {
        g.setColor(3285254);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        // A 50 px gauge at 30 percent fills 15 px; out-of-range percents are clamped first.
        g.fillRect(x, y, w * clamp(percent, 0, 100) / 100, h);
    }

    // 绘制选中的文字，超出宽度时横向循环滚动
    static void drawSelectedText (Graphics g, String s, int x, int y, int maxWidth, int speed)
    {
        int width = Display2.font.stringWidth(s);
        if (width <= maxWidth)
        {
            g.drawString(s, x, y, 0);
            return;
        }
        // Text stays still for the first 30 frames, then moves by speed per frame. The offset
        // wraps at the text width plus four gaps, and a second copy is drawn exactly that far
        // right, so the loop has no visible jump.
        if (++marqueeTicks > 30)
        {
            marqueeOffset = (marqueeOffset + speed) % (width + (gap << 2));
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, maxWidth, charHeight);
        g.drawString(s, x - marqueeOffset, y, 0);
        g.drawString(s, x - marqueeOffset + width + (gap << 2), y, 0);
        // Restores the clip saved before clipRect narrowed it, so later drawing is not cut to the
        // text box.
        g.setClip(cx, cy, cw, ch);
    }

    // 重置选中文字的滚动
    static void resetSelectedText ()
    {
        marqueeOffset = 0;
        marqueeTicks = 0;
    }

    static int divideRoundUp (int a, int b)
    {
        // Ceiling division for a >= 0 and b > 0: 7 and 3 give 3.
        return (a + b - 1) / b;
    }

    // 对比装备时显示的差值（取绝对值，箭头由调用者绘制）
    static int formatDelta (int v)
    {
        return v < 0 ? -v : v;
    }

    static void log (String s)
    {
        System.out.println(s);
    }
}
