/*
 * Lays out and draws scrollable text inside a rectangle. addLine stores each string in a char
 * array whose first six slots are a header (total pixel height, wrap width, char count, start and
 * end into charOffsets, break mode), with the characters from slot 6 on. The wrapped rows of every
 * line are kept as (start, length) pairs in the shared charOffsets array. paint runs layout when
 * the dirty flag is set, which sums line heights and derives maxScrollY, then draws only visible
 * rows and, on overflow, a scroll bar. Separately, cells holds a maxLines × columns grid of ints
 * read and written with getCell and setCell.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPanel
{

    /** 左上角横坐标 */
    int       left;

    /** 左上角纵坐标 */
    int       top;

    /** 宽度 */
    int       width;

    /** 高度 */
    int       height;

    /** 水平边距（含滚动条占用的宽度） */
    int       margin;

    /** 内容总高度 */
    int       contentHeight;

    /** 当前滚动量 */
    int       scrollY;

    /** 最大滚动量 */
    int       maxScrollY;

    /** 选中行号 */
    int       selectedLine;

    /** 是否溢出 */
    private boolean overflowing;

    /** 行高 */
    int       lineHeight;

    /** 绘制锚点 */
    int       align;

    /** 翻页高度，大于0时最大滚动量按此对齐 */
    int       pageHeight;

    /** 字体 */
    private Font    font;

    /** 是否需要重新布局 */
    private boolean dirty;

    /** 换行方式：0 按宽度自动换行，1 不换行，其他值按该字符换行 */
    char      breakChar;

    /** 内容不足时是否垂直居中 */
    boolean   centerVertically;

    /** 行设置, lines[0]:行总高度 lines[1]:换行宽度 lines[2]:字符数 lines[3]:字符开始 lines[4]:字符结束 lines[5]:换行方式 */
    char[][]  lines;

    /** 最大行数 */
    private int     maxLines;

    /** 行数 */
    int       lineCount;

    /** 记录每行详细信息, charOffsets[i*2]:字符开始偏移 charOffsets[i*2+1]:字符数 */
    char[]    charOffsets = new char[256];

    /** 使用字数量 */
    private int     charIndex;

    /** 表格数据 */
    private int[]   cells;

    /** 表格列数 */
    private int     columns;

    /**
     * <code>构造方法</code>
     * 
     * @param lineMax
     *            最大行数
     * @param columns
     *            表格列数
     * @param font
     *            字体
     */
    public TextPanel(int lineMax, int columns, Font font)
    {
        // Per-line arrays are made lazily in addLine; cells is a row-major grid sized for maxLines
        // rows.
        this.maxLines = lineMax;
        lines = new char[this.maxLines << 1][];
        this.columns = columns;
        // Row-major layout: with 3 columns, row 2 column 1 is cells[7].
        this.cells = new int[this.columns * this.maxLines];
        this.font = font;
        // Line spacing is font height times 1.1 plus 1 in integer maths: height 16 gives 176 / 10
        // + 1 = 18.
        this.lineHeight = this.font.getHeight() * 11 / 10 + 1;
        // reset sets all layout defaults; the per-line char arrays are kept so addLine can reuse
        // them.
        reset();
    }

    /*
     * 重置列表数据
     */
    public final void reset()
    {
        lineCount = 0;
        this.charIndex = 0;
        contentHeight = 0;
        scrollY = 0;
        maxScrollY = 0;
        this.pageHeight = 0;
        // 20 is Graphics.TOP | Graphics.LEFT; paint tests bit 1 (HCENTER) and bit 8 (RIGHT) of
        // this value.
        this.align = 20;
        // Forces layout on the next paint so contentHeight and maxScrollY match the now empty
        // content.
        this.dirty = true;
        this.centerVertically = true;
        this.breakChar = 0;
    }

    public final void setBounds(int left, int top, int width, int height,
            int margin)
    {
        this.margin = margin;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /*
     * 按增量滚动
     */
    public final void scrollBy(int dy)
    {
        // Goes through scrollTo so the result is clamped to 0..maxScrollY.
        scrollTo(scrollY + dy);
    }

    /**
     * 滚动到指定位置，限制在 0 到最大滚动量之间
     */
    public final void scrollTo(int y)
    {
        // With maxScrollY 40, a request of -5 gives 0 and 55 gives 40; maxScrollY is only current
        // after layout has run.
        if (y < 0)
        {
            scrollY = 0;
            return;
        }
        if (y > maxScrollY)
        {
            scrollY = maxScrollY;
            return;
        }

        scrollY = y;
    }

    /**
     * 是否已滚动到底部
     */
    public final boolean isAtBottom()
    {
        // Also true when nothing overflows, since both values are then 0.
        return scrollY == maxScrollY;
    }

    /**
     * 设置列表值
     * 
     * @param rows
     *            行
     * @param cols
     *            列
     * @param value
     *            值
     */
    public final void setCell(int row, int col, int value)
    {
        // The index is row * columns + col with no check per column, so an out-of-range col spills
        // into the next row.
        this.cells[row * columns + col] = value;
    }

    /*
     * 获取列表值
     */
    public final int getCell(int row, int col)
    {
        return this.cells[row * columns + col];
    }

    /*
     * 添加新行
     */
    public final int addLine(String line)
    {
        // Space for the text plus six header slots, capped at 512, so text over 506 characters is
        // cut: 600 characters give a 512-slot array and 506 copied characters.
        int length = line == null ? 0 : line.length();
        length += 2 + 4;
        if (length > 512)
        {
            length = 512;
        }
        int lineIndex;
        // When full, the last line is overwritten and charIndex rewinds to that line's first
        // charOffsets slot so its row pairs are reused.
        if (lineCount == maxLines)
        {
            lineIndex = lineCount - 1;
            this.charIndex = lines[lineIndex][3];
        }
        else
        {
            lineIndex = lineCount++;

        }
        // An existing array is kept if long enough, so stale characters may remain past the new
        // length; only lineData[2] characters are read.
        if (lines[lineIndex] == null || lines[lineIndex].length < length)
        {
            lines[lineIndex] = new char[length];
        }

        length -= 2 + 4;
        char[] lineData = lines[lineIndex];
        // Header fields are cleared and the break mode is taken from the current breakChar, so
        // setBreakChar must come before addLine.
        lineData[0] = lineData[1] = lineData[3] = lineData[4] = 0;
        lineData[2] = (char) length;
        lineData[5] = breakChar;
        this.dirty = true;

        if (length > 0)
        {
            line.getChars(0, length, lineData, 6);
        }

        // The wrap width is taken from width and margin at this moment, so setBounds has to be
        // called before lines are added.
        int wrapWidth = width - margin;
        lineData[1] = (char) wrapWidth;
        char textLength = lineData[2];
        int rowCount;
        // Each branch writes row pairs into charOffsets from charIndex and yields the row count:
        // mode 0 wraps by width, mode 1 makes one row of the whole text starting at slot 6, any
        // other value wraps at that character.
        if (lineData[5] == 0)
        {
            rowCount = GlyphFont.wrapLines(font, wrapWidth, lineData, 6,
                    textLength, charOffsets, charIndex);
        }
        else if (lineData[5] == 1)
        {
            charOffsets[charIndex] = 6;
            charOffsets[charIndex + 1] = textLength;
            rowCount = 1;
        }
        else
        {
            rowCount = GlyphFont.wrapLinesBy(font, wrapWidth,
                    lineData[5], lineData, 6, textLength,
                    charOffsets, charIndex);
        }
        // Each row uses two slots, so 3 rows added at charIndex 10 give start 10 and end 16.
        lineData[3] = (char) charIndex;

        charIndex += rowCount << 1;
        lineData[4] = (char) charIndex;

        // The stored height must be set before layout sums the lines.
        updateLineHeight(lineIndex);
        return lineIndex;
    }

    public final void setBreakChar(char breakChar)
    {
        this.breakChar = breakChar;
    }

    protected final void layout()
    {
        // contentHeight is rebuilt from the heights stored in each line header.
        contentHeight = 0;
        for (int i = 0; i < lineCount; i++)
        {
            contentHeight += lines[i][0];
        }

        maxScrollY = contentHeight - height;

        if(pageHeight > 0)
        {
            // With pageHeight set, the maximum snaps to the start of the last page: content 250
            // and page 100 give 3 pages, so maxScrollY is 200.
            maxScrollY = ((contentHeight + pageHeight - 1) / pageHeight - 1)*pageHeight;
        }
        
        if (maxScrollY < 0)
        {
            maxScrollY = 0;
        }

        // The current scroll is re-clamped because the new maximum may be smaller than before.
        scrollTo(scrollY);

        // overflowing decides both the x start in paint and whether the scroll bar is drawn.
        overflowing = contentHeight > 0 && maxScrollY > 0;

        dirty = false;
    }

    public final void paint(Graphics graphics, boolean colorCodes)
    {
        if (dirty)
        {
            layout();
        }

        // The clip extends 10 pixels below the panel height.
        graphics.setClip(left, top, width, height + 10);
        // Without overflow the text is shifted by half the margin; with overflow it starts at the
        // left edge and the margin is left for the bar.
        int resultX = overflowing ? left : left + (margin >> 1);
        int drawLength = width - margin;
        // Bit 1 moves x to the middle of the text width, bit 8 to its right edge, matching the
        // anchor passed to drawing.
        if ((align & 1) != 0)
        {
            resultX += drawLength >> 1;
        }
        else if ((align & 8) != 0)
        {
            resultX += drawLength;
        }
        // Drawing starts scrollY above the top; shorter content is centred, e.g. height 100 and
        // content 60 move it down by 20.
        int resultY = top - scrollY;
        if (centerVertically && height > contentHeight)
        {
            resultY += (height - contentHeight) >> 1;
        }
        for (int i = 0; i < lineCount; i++)
        {
            int lineTotalHeight = lines[i][0];
            // Lines that end at or above the top are skipped whole; paintLine skips rows past the
            // bottom.
            if (resultY + lineTotalHeight > top)
            {
                paintLine(i, graphics, resultX, resultY, align,
                        selectedLine == i, colorCodes);
            }
            resultY += lineTotalHeight;
        }

        if (overflowing && margin > 0)
        {
            paintScrollbar(graphics);
        }
    }

    protected void paintScrollbar(Graphics graphics)
    {
        if (contentHeight == 0)
        {
            return;
        }
        // Thumb height is height²/contentHeight and its offset scrollY*height/contentHeight:
        // height 100, content 400 and scroll 150 give a 25-pixel thumb 37 pixels down.
        int barX = left + width - 4;
        int barHeight = height * height / contentHeight;
        int barY = scrollY * height / contentHeight;
        graphics.setColor(15658734);
        graphics.drawLine(barX, top, barX, top + height);
        graphics.setColor(16777215);
        graphics.fillRect(barX - (4 >> 1), top + barY, 4, barHeight);
    }

    protected void paintLine(int line, Graphics graphics, int x, int y,
            int anchor, boolean selected, boolean colorCodes)
    {
        char[] textLine = lines[line];
        int lineStart = textLine[3];
        char lineEnd = textLine[4];
        // Walks the line's (start, length) pairs, one row per lineHeight, stopping at the panel's
        // bottom edge.
        for (int i = lineStart; i < lineEnd && y < top + height; i += 2, y += lineHeight)
        {
            if (y >= top)
            {
                if (colorCodes)
                {
                    // k tracks the x offset within the row, advanced by Display2.font widths
                    // rather than this panel's font.
                    int k = 0;
                    for (int l = charOffsets[i]; l < charOffsets[i] + charOffsets[i + 1]; l++)
                    {
                        // 'r' 后跟一位颜色下标，'g' 恢复黑色
                        if (textLine[l] == 'r')
                        {
                            // The character after 'r' must be a decimal digit, otherwise
                            // Integer.parseInt throws NumberFormatException; the digit itself is
                            // skipped by the increment below.
                            int n = Integer.parseInt(String.valueOf(textLine[l + 1]));
                            graphics.setColor(GameData.colors[n]);
                            l++;
                        }
                        else if (textLine[l] == 'g')
                        {
                            graphics.setColor(0);
                        }
                        else
                        {
                            graphics.drawChar(textLine[l], x + k, y,
                                    anchor);
                            k += Display2.font
                                    .charWidth(textLine[l]);
                        }
                    }
                }
                else
                {
                    // Plain rows are drawn in one call, 10 pixels lower than rows drawn in
                    // colour-code mode.
                    graphics.drawChars(textLine, charOffsets[i],
                            charOffsets[i + 1], x, y + 10, anchor);
                }
            }
        }
    }

    protected void updateLineHeight(int line)
    {
        char[] textLine = lines[line];
        // Height is the number of row pairs times lineHeight: 3 rows of 18 pixels give 54.
        lines[line][0] = (char) (((textLine[4] - textLine[3]) >> 1) * lineHeight);
    }
}
