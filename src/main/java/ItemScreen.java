/*
 * Draws and drives the bag screen from one shared instance: paint lays out the title, the item
 * grid, the party column and the footer each frame, and then carries out whatever handleInput and
 * handleTouch flagged, so a key or tap only records intent and the next paint makes the change.
 * Items are 14-int records in GameData.items indexed by item id, and quantities live in
 * Actor.itemCounts. rebuildItemList filters the ids for the current tab into slotItemIds, which
 * the grid, cursor and menus all index as cursorIndex + firstRow * 5. paintSellList runs a
 * separate grid of sellable ids with its own quantity dialog and confirm popup, and reads its own
 * keys and taps inside the same call.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Inventory screen: shows the party members, the item tabs and a grid of
 * items with their quantities, and handles using, equipping, dropping,
 * comparing and selling items.
 */
public final class ItemScreen extends GameScreen {

    /**
     * Created lazily by getInstance and kept, so cursor, tab and menu state survive between visits
     * unless Back resets them.
     */
    private static ItemScreen instance;

    /**
     * Filled by computeBounds in paint from uiSheet frame 14; only index 2 is read, as the width
     * used to right-align frame 15 on the grid panel.
     */
    private int[] arrowSize = new int[6];
    /**
     * Bounds of iconSheet frame 34; index 2 is the cell width and index 3 the cell height for
     * every grid layout and hit rect in this class.
     */
    private int[] cellSize = new int[6];
    /**
     * Bounds of uiSheet frame 50; indexes 2 and 3 size and center each party portrait and its tap
     * rect.
     */
    private int[] portraitSize = new int[6];
    /**
     * Holds the ids of the current tab in id order, packed from index 0, with 0 meaning an empty
     * slot. It has 50 entries, and the 20-cell grid reads indexes firstRow * 5 through firstRow *
     * 5 + 19.
     */
    private static int[] slotItemIds = new int[50];
    /**
     * Entries 0 to 5 label the six compared attributes in step with attrIndices, and entries 7 and
     * 8 head the two blocks of the compare panel.
     */
    private String[] attrLabels = new String[]{"体力:", "真气:", "攻击:", "防御:", "暴击:", "攻速:", "等级\uff1a", "当前已装备属性", "对比装备属性"};
    /**
     * Three-entry action menu, offered only when the item's category (record offset 10) is below
     * 4; entry 2 opens the compare panel.
     */
    private String[] itemActions = new String[]{"使用", "丢弃", "比较"};
    /**
     * Two-entry action menu, used for categories 4 and up in tab 0 and for every item in tab 2.
     */
    private String[] itemActionsNoCompare = new String[]{"使用", "丢弃"};
    /**
     * Entry 0 is overwritten by the use path with the reason text before the error popup shows it;
     * entry 1 is shown instead when canLearn is false.
     */
    private String[] actionErrors = new String[]{"不能使用", "已学该技能"};
    /**
     * The use path picks entry 1 for a level shortfall and entry 2 for a class mismatch, or joins
     * both when both fail.
     */
    private String[] actionErrorMessages = new String[]{"不能使用该物品", "等级不足", "性别不符"};
    /**
     * Maps an item category 0 to 3 to the stats index that holds the equipped item id for that
     * category; for example, category 1 reads and writes stats[4].
     */
    private int[] attrSlotIndex = new int[]{2, 4, 3, 5};
    /**
     * Record offsets compared in the compare panel; position i also picks attrLabels[i] and the
     * grid slot, three per row.
     */
    private int[] attrIndices = new int[]{0, 1, 2, 3, 4, 5};
    /**
     * Only the first three are tab labels; the selected tab draws entry i + 3 in place of entry i.
     */
    private String[] tabNames = new String[]{"综合", "人物", "整理", "宗和", "认吾", "正里"};
    private int gaugeHeight = 7;
    private int subButtonW = 50;
    private int subButtonH = 20;
    private int gridPanelWidth = 160;
    private int gridPanelHeight = 180;
    private int footerHeight = 66;
    /**
     * Computed in the constructor as two blocks of three text rows plus gaps.
     */
    private int compareHeight = 0;

    /**
     * Top visible row of the grid; a visible cell i maps to list position i + firstRow * 5.
     */
    private int firstRow = 0;
    /**
     * Action menu highlight. Once subMenuOpen is set, 0 means use (pick a member), 1 means drop
     * (confirm popup) and 2 means compare.
     */
    private int subSelection = 0;
    /**
     * Number of five-item rows, rounded up; paint and handleTouch pass rowCount - 4 as the scroll
     * limit because four rows are visible.
     */
    private int rowCount = 0;
    /**
     * Asks the next paint to rebuild the list; Back sets it when leaving so the bag is reread on
     * the next visit.
     */
    private boolean needsRefresh = true;
    private boolean actionMenuOpen = false;
    private boolean subMenuOpen = false;
    /**
     * Set when a party member is chosen for use; paint applies the item to currentRole and then
     * clears it.
     */
    private boolean usePending = false;
    /**
     * Keeps the error popup on screen across frames until confirm or Back clears it.
     */
    private boolean errorShown = false;
    private boolean confirmOpen = false;
    /**
     * Set when the confirm popup is accepted; the next paint performs the drop or sale and closes
     * the popup.
     */
    private boolean confirmPending = false;
    /**
     * Cleared when a skill book teaches a skill the member already has, which makes the error
     * popup show actionErrors[1].
     */
    private boolean canLearn = true;

    private int tabWidth;
    /**
     * -1 while focus is on the tab row; otherwise the tab index whose grid has focus. Only modes 0
     * and 2 open the action menu.
     */
    private int tabMode = -1;
    private int tabIndex = 0;
    /**
     * Cell within the visible 5 x 4 window, from 0 to 19, not an absolute list position.
     */
    private int cursorIndex = 0;
    /**
     * 0 selects the first confirm button, which accepts, and 1 selects the second, which cancels.
     */
    private int confirmIndex = 0;
    private int itemCount = 0;
    /**
     * One slot per item id, so every id with a positive count fits; rebuilt when sellableDirty is
     * set.
     */
    private int[] sellableIds; // initialized in constructor
    private int sellableCount = 0;
    /**
     * Set after each sale and on leaving, so the next paintSellList rescans counts before drawing.
     */
    private boolean sellableDirty = true;

    private boolean sellDialogOpen = false;
    /**
     * Sized for three text lines (name, quantity, total price) separated by six gaps.
     */
    private int dialogWidth = Display2.screenWidth / 2;
    private int dialogHeight = gap * 6 + charHeight * 3;
    /**
     * Kept between 1 and the selected item's count by the arrow keys and arrow taps.
     */
    private int sellQuantity = 1;
    private String sellTitle = "选择需要贩卖的物品";
    private String priceLabel = "价格：";
    /**
     * Bounds of uiSheet frame 62; indexes 2 and 3 size the quantity arrow tap rects.
     */
    private int[] dialogArrowSize; // initialized in constructor

    /**
     * Private so that only getInstance builds the single instance.
     */
    private ItemScreen() {
        // Three tabs share the grid panel width minus ten gaps; for example, a width of 160 with a
        // gap of 4 gives (160 - 40) / 3 = 40.
        tabWidth = (gridPanelWidth - gap * 10) / 3;
        // Sized to the id range so that writing sellableIds[sellableCount++] cannot pass the end.
        sellableIds = new int[Actor.itemCounts.length];
        dialogArrowSize = new int[6];
        // The arrow entities are created only when they do not exist yet, then both get their
        // frames set.
        if (leftArrow == null) leftArrow = Entity.create(112, 55, 0, 0);
        if (rightArrow == null) rightArrow = Entity.create(112, 56, 0, 0);
        leftArrow.setFrame(39, 15);
        rightArrow.setFrame(38, 15);
        MainScreen.iconSheet.computeBounds(cellSize, 34);
        MainScreen.uiSheet.computeBounds(portraitSize, 50);
        // Six rows of charHeight + gap plus six more gaps, for the two three-row attribute blocks
        // of the compare panel.
        compareHeight = (charHeight + gap) * 6 + gap * 6;
    }

    public static ItemScreen getInstance() {
        if (instance == null) instance = new ItemScreen();
        return instance;
    }

    /**
     * Each frame draws the static layout, the party and the grid, then the menus, then applies
     * pending use and drop actions, then the error popup, then soft keys and touch. Because
     * actions run here, state changes from input appear one frame later.
     */
    public final void paint(Graphics g) {
        drawBackground(g);
        // Rebound every frame from roleIndex, so the member picked during party selection is the
        // one that use and compare read.
        currentRole = Actor.teams[0][roleIndex];
        MainScreen.drawPanel(g, (Display2.screenWidth - titleWidth) / 2, gap, titleWidth, titleHeight, 13352821, 3);
        MainScreen.uiSheet.computeBounds(titleFrame, 8);
        // The title frame is centered using the width that computeBounds just stored in
        // titleFrame[2].
        MainScreen.uiSheet.drawFrameIndex(g, 8, (Display2.screenWidth - titleFrame[2]) / 2, gap * 3, false);
        MainScreen.uiSheet.computeBounds(titleFrame, 17);
        // Frames 17 and 18 sit at the left and right ends of the title panel; frame 17 is offset
        // by its own width taken from titleFrame.
        MainScreen.uiSheet.drawFrameIndex(g, 17, (Display2.screenWidth - titleWidth) / 2 - titleFrame[2] + gap * 3, gap * 3, false);
        MainScreen.uiSheet.drawFrameIndex(g, 18, (Display2.screenWidth - titleWidth) / 2 + titleWidth - gap * 3, gap * 3, false);
        // Centered as a two-character label using labelCharWidth.
        MainScreen.fonts[3].drawString("行囊", g, (Display2.screenWidth - (labelCharWidth << 1)) / 2, gap << 1, 20);
        MainScreen.drawPanel(g, 0, (gap << 1) + titleHeight, gridPanelWidth, gridPanelHeight, 13352821, 3);
        MainScreen.drawPanel(g, gridPanelWidth, (gap << 1) + titleHeight, Display2.screenWidth - gridPanelWidth, gridPanelHeight, 13352821, 3);
        MainScreen.drawPanel(g, 0, (gap << 1) + titleHeight + gridPanelHeight - 2, Display2.screenWidth, footerHeight, 13352821, 3);
        g.setColor(7296039);
        g.fillRect(gap << 1, (gap << 2) + titleHeight, gridPanelWidth - (gap << 2), gridPanelHeight - (gap << 2));
        g.fillRect(gap * 3, (gap << 2) + titleHeight + gridPanelHeight - 2, Display2.screenWidth - gap * 6, footerHeight - (gap << 2));
        g.setColor(3285254);
        g.fillRect(gap << 1, (gap << 2) + titleHeight, gridPanelWidth - (gap << 2), textHeight << 1);
        // Bounds of frame 14 are reused to right-align frame 15, so both arrow frames are assumed
        // to be the same width.
        MainScreen.uiSheet.computeBounds(arrowSize, 14);
        MainScreen.uiSheet.drawFrameIndex(g, 14, 0, gap * 5 + titleHeight, false);
        MainScreen.uiSheet.drawFrameIndex(g, 15, gridPanelWidth - arrowSize[2], gap * 5 + titleHeight, false);
        g.setColor(13352821);
        // The highlight rectangle uses the same x formula as the tab hit rects in handleTouch, so
        // the drawn tab and its tap area line up.
        g.fillRect(gap * (4 + tabIndex) + tabIndex * tabWidth + 1, gap * 3 + titleHeight, tabWidth, textHeight << 1);
        int i;
        // Each label is centered as two characters in its tab; the selected tab swaps in the label
        // three entries later.
        for (i = 0; i < 3; i++) {
            if (tabIndex != i) {
                MainScreen.fonts[3].drawString(tabNames[i], g, gap * (i + 4) + i * tabWidth + (tabWidth - (labelCharWidth << 1)) / 2, (gap << 2) + titleHeight + 3, 0);
            } else {
                MainScreen.fonts[3].drawString(tabNames[i + 3], g, gap * (i + 4) + i * tabWidth + (tabWidth - (labelCharWidth << 1)) / 2, (gap << 2) + titleHeight + 3, 0);
            }
        }
        // Each member gets a third of the panel's inner height, so the layout fits up to three
        // members.
        for (i = 0; i < Actor.teamCounts[0]; i++) {
            // Portraits draw frame stats[8] + 1 here; the selected member during party selection
            // is redrawn with frame stats[8].
            MainScreen.uiSheet.drawFrameIndex(g, Actor.teams[0][i].stats[8] + 1,
                gridPanelWidth + (Display2.screenWidth - gridPanelWidth - portraitSize[2]) / 2,
                (gridPanelHeight - (gap << 2)) / 3 * i + titleHeight + (gap << 2), false);
            MainScreen.fonts[4].drawString(MainScreen.texts[Actor.teams[0][i].stats[7]], g,
                gridPanelWidth + (Display2.screenWidth - gridPanelWidth - portraitSize[2]) / 2 + (portraitSize[2] - MainScreen.texts[Actor.teams[0][i].stats[7]].length() * labelCharWidth) / 2,
                (gridPanelHeight - (gap << 2)) / 3 * i + titleHeight + (gap << 2) + portraitSize[3] + 2, 0);
            // The bar fill is a percentage: for example, stats[9] = 45 and stats[10] = 150 give 45
            // * 100 / 150 = 30.
            drawGauge(g, 11274259, gridPanelWidth + (gap << 1),
                (gridPanelHeight - (gap << 2)) / 3 * i + titleHeight + gap * 5 + portraitSize[3] + textHeight,
                Display2.screenWidth - gridPanelWidth - (gap << 2), gaugeHeight, Actor.teams[0][i].stats[9] * 100 / Actor.teams[0][i].stats[10]);
            // Second bar uses stats[13] over stats[14] in the same way, drawn one gauge height
            // plus 2 below the first.
            drawGauge(g, 761584, gridPanelWidth + (gap << 1),
                (gridPanelHeight - (gap << 2)) / 3 * i + titleHeight + gap * 5 + portraitSize[3] + textHeight + gaugeHeight + 2,
                Display2.screenWidth - gridPanelWidth - (gap << 2), gaugeHeight, Actor.teams[0][i].stats[13] * 100 / Actor.teams[0][i].stats[14]);
            MainScreen.fonts[4].drawString(Actor.teams[0][i].stats[9] + "/" + Actor.teams[0][i].stats[10], g,
                gridPanelWidth + (gap << 1),
                (gridPanelHeight - (gap << 2)) / 3 * i + titleHeight + gap * 5 + portraitSize[3] + textHeight, 0);
            MainScreen.fonts[4].drawString(Actor.teams[0][i].stats[13] + "/" + Actor.teams[0][i].stats[14], g,
                gridPanelWidth + (gap << 1),
                (gridPanelHeight - (gap << 2)) / 3 * i + titleHeight + gap * 5 + portraitSize[3] + textHeight + gaugeHeight + 2, 0);
        }
        // The list is rebuilt lazily on the first paint after needsRefresh is set, not on every
        // frame.
        if (needsRefresh) {
            rebuildItemList();
            needsRefresh = false;
        }
        // draw item grid (5 cols x 4 rows)
        for (i = 0; i <= 19; i++) {
            // Empty slots are skipped; because the list is packed, every cell after the last item
            // is skipped too.
            if (slotItemIds[i + firstRow * 5] <= 0) continue;
            g.setColor(3285254);
            // Cell i sits at column i % 5 and row i / 5, with one gap between columns and two
            // between rows; for example, i = 7 is column 2, row 1.
            int sx = gap * (3 + i % 5) + cellSize[2] * (i % 5);
            int sy = gap * (6 + (i / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (i / 5);
            g.fillRect(sx, sy, cellSize[2], cellSize[3]);
            MainScreen.iconSheet.drawFrameIndex(g,
                GameData.items[slotItemIds[i + firstRow * 5] * 14 + 11], sx, sy, false);
            g.setColor(16777215);
            // The quantity is drawn at two thirds of the cell width and half its height, over the
            // icon.
            MainScreen.fonts[4].drawString(Actor.itemCounts[slotItemIds[i + firstRow * 5]] + "", g,
                sx + (cellSize[2] << 1) / 3, sy + cellSize[3] / 2, 0);
        }
        // The cursor and description appear only once a tab's grid has focus and holds items.
        if (itemCount > 0 && tabMode != -1) {
            g.setColor(65280);
            // Pulls the cursor back to the last item when the list has shrunk; for example,
            // itemCount 7 with firstRow 0 and cursor 9 becomes 6.
            if (cursorIndex + firstRow * 5 >= itemCount) {
                cursorIndex = itemCount - firstRow * 5 - 1;
            }
            g.drawRect(gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5),
                gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5),
                cellSize[2], cellSize[3]);
            g.setColor(16777215);
            // The footer text combines the strings at record offsets 6 and 7 of the selected item.
            MainScreen.drawWrappedText(g, "r" + MainScreen.texts[GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 6]] + ":g" + MainScreen.texts[GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 7]], gap << 2, (gap << 2) + titleHeight + gridPanelHeight - 2, Display2.screenWidth - (gap << 3), footerHeight - (gap << 2), 16777215, true);
        }
        // The scroll limit is rowCount - 4, so lists of four rows or fewer give a limit of 0 or
        // less.
        drawScrollBar(g, 3285254, 9860155, gridPanelWidth - (gap << 2), (gap << 2) + titleHeight + (textHeight << 1), gridPanelHeight - (gap << 2) - (textHeight << 1), firstRow, rowCount - 4);
        if (actionMenuOpen) {
            if (tabMode == 0) {
                // The action menu is anchored at the center of the selected cell; categories below
                // 4 get the three-entry menu with compare.
                if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10] < 4) {
                    drawMenu(g, itemActions,
                        gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                        gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2,
                        subButtonW, subButtonH, 3, subSelection);
                } else {
                    drawMenu(g, itemActionsNoCompare,
                        gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                        gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2,
                        subButtonW, subButtonH, 2, subSelection);
                }
            }
            // Tab 2 always uses the two-entry menu, so subSelection never reaches 2 there.
            if (tabMode == 2) {
                drawMenu(g, itemActionsNoCompare,
                    gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                    gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2,
                    subButtonW, subButtonH, 2, subSelection);
            }
        }
        // Second stage after an action is chosen: 0 highlights the target member, 1 turns into the
        // drop confirm popup, and anything else draws the compare panel.
        if (subMenuOpen) {
            if (subSelection == 0) {
                // Redraws the member at roleIndex with frame stats[8] and font 3 over the normal
                // portrait, marking who will receive the item.
                MainScreen.uiSheet.drawFrameIndex(g, currentRole.stats[8], gridPanelWidth + (Display2.screenWidth - gridPanelWidth - portraitSize[2]) / 2, (gridPanelHeight - (gap << 2)) / 3 * roleIndex + titleHeight + (gap << 2), false);
                MainScreen.fonts[3].drawString(MainScreen.texts[currentRole.stats[7]], g, gridPanelWidth + (Display2.screenWidth - gridPanelWidth - portraitSize[2]) / 2 + (portraitSize[2] - MainScreen.texts[currentRole.stats[7]].length() * labelCharWidth) / 2, (gridPanelHeight - (gap << 2)) / 3 * roleIndex + titleHeight + (gap << 2) + portraitSize[3] + 2, 0);
            } else if (subSelection != 1) {
                // The compare panel is centered vertically, with an upper block for the equipped
                // item and a lower block for the differences.
                MainScreen.drawPanel(g, 0, (Display2.screenHeight - compareHeight) / 2, Display2.screenWidth, compareHeight, 15920805, 1);
                g.setColor(13409101);
                g.fillRect(gap << 1, (Display2.screenHeight - compareHeight) / 2 + (gap << 1), Display2.screenWidth - (gap << 2), (charHeight + gap) * 3);
                g.fillRect(gap << 1, (Display2.screenHeight - compareHeight) / 2 + (gap << 2) + (charHeight + gap) * 3, Display2.screenWidth - (gap << 2), (charHeight + gap) * 3);
                g.setColor(7296039);
                g.fillRect(gap << 1, (Display2.screenHeight - compareHeight) / 2 + (gap << 1), Display2.screenWidth - (gap << 2), charHeight + gap);
                g.fillRect(gap << 1, (Display2.screenHeight - compareHeight) / 2 + (gap << 2) + (charHeight + gap) * 3, Display2.screenWidth - (gap << 2), charHeight + gap);
                g.setColor(15920805);
                g.drawString(attrLabels[7], gap * 3, (Display2.screenHeight - compareHeight) / 2 + gap * 3, 0);
                g.drawString(attrLabels[8], gap * 3, (Display2.screenHeight - compareHeight) / 2 + gap * 5 + (charHeight + gap) * 3, 0);
                for (i = 0; i < attrIndices.length; i++) {
                    // The selected item's category chooses the equipment slot; this reads
                    // attrSlotIndex, whose four entries cover only categories 0 to 3, which are
                    // the only ones offered compare.
                    int slotIdx = attrSlotIndex[GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10]];
                    // The equipped id is read from the member's stats slot; an empty slot holds 0
                    // or less, and with 0 the record of id 0 is read.
                    int curVal = GameData.items[currentRole.stats[slotIdx] * 14 + attrIndices[i]];
                    int newVal = GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + attrIndices[i]];
                    // Labels are laid out three per row, with columns a third of the inner width,
                    // and i / 3 choosing the row.
                    MainScreen.fonts[3].drawString(attrLabels[i], g, gap * 3 + ((Display2.screenWidth - (gap << 2)) / 3) * (i % 3), (Display2.screenHeight - compareHeight) / 2 + (gap << 2) + charHeight * (1 + i / 3), 0);
                    MainScreen.fonts[3].drawString(curVal + "", g, gap * 3 + ((Display2.screenWidth - (gap << 2)) / 3) * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - compareHeight) / 2 + (gap << 2) + charHeight * (1 + i / 3) + 2, 0);
                    MainScreen.fonts[3].drawString(attrLabels[i], g, gap * 3 + ((Display2.screenWidth - (gap << 2)) / 3) * (i % 3), (Display2.screenHeight - compareHeight) / 2 + gap * 6 + (charHeight + gap) * 3 + charHeight * (1 + i / 3), 0);
                    // The lower block shows newVal - curVal through formatDelta; for example, an
                    // equipped value of 12 against 18 passes 6.
                    MainScreen.fonts[3].drawString(formatDelta(newVal - curVal) + "", g, gap * 3 + ((Display2.screenWidth - (gap << 2)) / 3) * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - compareHeight) / 2 + gap * 6 + (charHeight + gap) * 3 + charHeight * (1 + i / 3) + 2, 0);
                    // Frame 60 marks an increase and frame 61 a decrease; equal values get no
                    // marker.
                    if (curVal < newVal) {
                        MainScreen.uiSheet.drawFrameIndex(g, 60, gap * 6 + ((Display2.screenWidth - (gap << 2)) / 3) * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - compareHeight) / 2 + gap * 6 + (charHeight + gap) * 3 + charHeight * (1 + i / 3), false);
                    } else if (curVal > newVal) {
                        MainScreen.uiSheet.drawFrameIndex(g, 61, gap * 6 + ((Display2.screenWidth - (gap << 2)) / 3) * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - compareHeight) / 2 + gap * 6 + (charHeight + gap) * 3 + charHeight * (1 + i / 3), false);
                    }
                }
            } else {
                // Choosing drop opens the confirm popup instead of drawing anything itself.
                confirmOpen = true;
            }
            // The action menu is closed once the second stage is open, so only one of the two
            // menus is drawn.
            actionMenuOpen = false;
        }
        if (confirmOpen) {
            drawConfirm(g, confirmIndex);
            if (confirmPending) {
                // An accepted drop sets the count to 0, discarding the whole stack rather than one
                // unit.
                Actor.itemCounts[slotItemIds[cursorIndex + firstRow * 5]] = 0;
                // If the dropped item was the last in the list, the cursor steps back one cell so
                // it stays on an item, floored at 0.
                if (cursorIndex + firstRow * 5 == itemCount - 1 && Actor.itemCounts[slotItemIds[cursorIndex + firstRow * 5]] == 0) {
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                    }
                }
                subMenuOpen = false;
                confirmOpen = false;
                confirmPending = false;
                // Rebuilding closes the gap left by the dropped id, and subSelection returns to
                // the first action.
                rebuildItemList();
                subSelection = 0;
            }
        }
        // Applies the item to currentRole, the member chosen in party selection, by category:
        // equipment, consumables, skill books, or an error for anything else.
        if (usePending) {
            canLearn = true;
            // Categories 0 to 3 are equipment. They require record offset 12 to match classKind or
            // be 3, and offset 13 to be no higher than stats[0].
            if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10] < 4) {
                if ((GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] != currentRole.classKind && GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] != 3) || GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 13] > currentRole.stats[0]) {
                    // Only the level check fails here, so message 1 is used.
                    if ((GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] == currentRole.classKind || GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] == 3) && GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 13] > currentRole.stats[0]) {
                        actionErrors[0] = actionErrorMessages[1];
                    }
                    // Only the class check fails here, so message 2 is used.
                    if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 13] <= currentRole.stats[0] && GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] != currentRole.classKind && GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] != 3) {
                        actionErrors[0] = actionErrorMessages[2];
                    }
                    // Both checks fail; this runs last, so the joined message replaces any earlier
                    // choice.
                    if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] != currentRole.classKind && GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] != 3 && GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 13] > currentRole.stats[0]) {
                        actionErrors[0] = actionErrorMessages[1] + "\uff0c" + actionErrorMessages[2];
                    }
                    errorShown = true;
                } else {
                    // An empty slot (0 or less) is simply filled, taking one unit from the bag.
                    if (currentRole.stats[attrSlotIndex[GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10]]] <= 0) {
                        // Item ids are stored in stats as short, hence the cast.
                        currentRole.stats[attrSlotIndex[GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10]]] = (short)slotItemIds[cursorIndex + firstRow * 5];
                        Actor.itemCounts[slotItemIds[cursorIndex + firstRow * 5]]--;
                    } else {
                        // An occupied slot swaps: the old id goes back to the bag first. For
                        // example, with stats[2] = 15 and new id 22, count[15] goes up by 1,
                        // stats[2] becomes 22, and count[22] goes down by 1.
                        Actor.itemCounts[currentRole.stats[attrSlotIndex[GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10]]]]++;
                        currentRole.stats[attrSlotIndex[GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10]]] = (short)slotItemIds[cursorIndex + firstRow * 5];
                        Actor.itemCounts[slotItemIds[cursorIndex + firstRow * 5]]--;
                    }
                    // Called after the equipment slot has changed.
                    currentRole.refresh(true, true);
                }
            } else if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10] == 4 || GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10] == 9) {
                // For categories 4 and 9, offset 13 picks the mode. Mode 0 adds the flat amounts
                // at offsets 0 and 1 to stats 9 and 13. Mode 1 treats them as percentages of stats
                // 10 and 14: for example, 30 with stats[10] = 200 adds 60. Any other mode adds
                // nothing but still uses one unit.
                if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 13] == 0) {
                    currentRole.addStat(9, GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14]);
                    currentRole.addStat(13, GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 1]);
                } else if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 13] == 1) {
                    currentRole.addStat(9, GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14] * currentRole.getStat(10) / 100);
                    currentRole.addStat(13, GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 1] * currentRole.getStat(14) / 100);
                }
                Actor.itemCounts[slotItemIds[cursorIndex + firstRow * 5]]--;
            } else if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10] == 8 && GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 12] == currentRole.bookType && GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 13] <= currentRole.stats[0]) {
                // Scans the learned skills held in stats[38] onward, stats[37] of them, for the
                // skill id at record offset 8.
                for (i = 0; i < currentRole.stats[37]; i++) {
                    if (currentRole.stats[i + 38] == GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 8]) {
                        errorShown = true;
                        canLearn = false;
                    }
                }
                // A new skill is learned and one book is consumed.
                if (canLearn) {
                    currentRole.learnSkill(GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 8]);
                    Actor.itemCounts[slotItemIds[cursorIndex + firstRow * 5]]--;
                    rebuildItemList();
                }
            } else {
                // Resets entry 0 to the generic message, because earlier equipment checks may have
                // overwritten it.
                actionErrors[0] = "不能使用";
                errorShown = true;
            }
            // After any attempt, success or not, focus returns to the tab row with the cursor,
            // scroll and member reset.
            rebuildItemList();
            cursorIndex = 0;
            tabMode = -1;
            subSelection = 0;
            roleIndex = 0;
            firstRow = 0;
            actionMenuOpen = false;
            subMenuOpen = false;
            usePending = false;
        }
        if (errorShown) {
            // The popup is two thirds of the screen width and a sixth of its height, centered.
            int popupW = (Display2.screenWidth << 1) / 3;
            int popupH = Display2.screenHeight / 6;
            MainScreen.drawPanel(g, (Display2.screenWidth - popupW) / 2, (Display2.screenHeight - popupH) / 2, popupW, popupH, 15920805, 3);
            g.setColor(3285254);
            // canLearn was reset to true at the start of the use path, so only an already-learned
            // book shows message 1.
            if (canLearn) {
                g.drawString(actionErrors[0], (Display2.screenWidth - charWidth * actionErrors[0].length()) / 2, (Display2.screenHeight - charHeight) / 2, 0);
            } else {
                g.drawString(actionErrors[1], (Display2.screenWidth - charWidth * actionErrors[1].length()) / 2, (Display2.screenHeight - charHeight) / 2, 0);
            }
            // Clearing these every frame keeps the menus closed for as long as the error popup is
            // shown.
            roleIndex = subSelection = 0;
            usePending = actionMenuOpen = subMenuOpen = false;
        }
        drawSoftKeys(g);
        // Touch handling runs last, inside paint, so taps are read after the frame is drawn.
        handleTouch(g);
    }

    /**
     * Refills slotItemIds for tabIndex and recomputes itemCount and rowCount. Only ids with a
     * nonzero count are listed, and id 0 is never listed because 0 marks an empty slot.
     */
    private void rebuildItemList() {
        itemCount = 0;
        int i;
        // Clears all 50 slots so that ids from a longer earlier list do not remain after a shorter
        // one.
        for (i = 0; i < slotItemIds.length; i++) {
            slotItemIds[i] = 0;
        }
        // Tab 0 lists everything except categories 4 and 5; tab 1 lists only category 5; tab 2
        // lists only category 4.
        if (tabIndex == 0) {
            for (i = 1; i < Actor.itemCounts.length; i++) {
                if (Actor.itemCounts[i] != 0 && GameData.items[i * 14 + 10] != 4) {
                    if (Actor.itemCounts[i] != 0 && GameData.items[i * 14 + 10] != 5) {
                        slotItemIds[itemCount++] = i;
                    }
                }
            }
        } else if (tabIndex == 1) {
            for (i = 1; i < Actor.itemCounts.length; i++) {
                if (Actor.itemCounts[i] != 0 && GameData.items[i * 14 + 10] == 5) {
                    slotItemIds[itemCount++] = i;
                }
            }
        } else if (tabIndex == 2) {
            for (i = 1; i < Actor.itemCounts.length; i++) {
                if (Actor.itemCounts[i] != 0 && GameData.items[i * 14 + 10] == 4) {
                    slotItemIds[itemCount++] = i;
                }
            }
        }
        // Rows rounded up; for example, 12 items give 3 rows.
        rowCount = divideRoundUp(itemCount, 5);
    }

    /**
     * Draws the sell grid and also handles its keys and taps in the same call. Confirm moves from
     * the grid to a quantity dialog, then to a confirm popup; accepting subtracts the quantity and
     * adds gold, and Back unwinds one layer at a time before switching to screen 7.
     */
    public final void paintSellList(Graphics g) {
        // The list is rescanned only when dirty: on the first call, after a sale, and after
        // leaving.
        if (sellableDirty) {
            sellableCount = 0;
            int i;
            for (i = 0; i < sellableIds.length; i++) {
                sellableIds[i] = 0;
            }
            // Only ids with a positive count are kept, excluding categories 5 and 6; id 0 is
            // skipped.
            for (i = 1; i < Actor.itemCounts.length; i++) {
                if (Actor.itemCounts[i] > 0 && GameData.items[i * 14 + 10] != 5 && GameData.items[i * 14 + 10] != 6) {
                    sellableIds[sellableCount++] = i;
                }
            }
            sellableDirty = false;
            // Arrow bounds are refreshed with the list because the dialog's tap rects depend on
            // them.
            MainScreen.uiSheet.computeBounds(dialogArrowSize, 62);
        }
        // draw header
        MainScreen.drawPanel(g,
            (Display2.screenWidth - gridPanelWidth) / 2,
            (Display2.screenHeight - gridPanelHeight) / 2 - (charHeight + (gap << 1)),
            gridPanelWidth, charHeight + (gap << 1), 13352821, 3);
        MainScreen.drawPanel(g,
            (Display2.screenWidth - gridPanelWidth) / 2,
            (Display2.screenHeight - gridPanelHeight) / 2,
            gridPanelWidth, gridPanelHeight, 13352821, 3);
        g.setColor(3285254);
        g.drawString(sellTitle, (Display2.screenWidth - sellTitle.length() * charWidth) / 2,
            (Display2.screenHeight - gridPanelHeight) / 2 - (gap + charHeight), 0);
        // draw item grid; the cursor frame uses the position of the last drawn cell
        int sx = 0;
        int sy = 0;
        int i;
        for (i = 0; i <= 19; i++) {
            // Uses the same 5 x 4 cell formula as the bag grid, offset to the centered panel and
            // spaced by two gaps instead of three.
            if (sellableIds[i + firstRow * 5] > 0) {
                g.setColor(3285254);
                sx = (Display2.screenWidth - gridPanelWidth) / 2 + gap * (2 + i % 5) + cellSize[2] * (i % 5);
                sy = (Display2.screenHeight - gridPanelHeight) / 2 + gap * (2 + (i / 5 << 1)) + cellSize[3] * (i / 5);
                g.fillRect(sx, sy, cellSize[2], cellSize[3]);
                MainScreen.iconSheet.drawFrameIndex(g,
                    GameData.items[sellableIds[i + firstRow * 5] * 14 + 11], sx, sy, false);
                g.setColor(16777215);
                MainScreen.fonts[4].drawString(Actor.itemCounts[sellableIds[i + firstRow * 5]] + "", g,
                    sx + (cellSize[2] << 1) / 3, sy + cellSize[3] / 2, 0);
            }
            if (cursorIndex == i) {
                g.setColor(65280);
                g.drawRect(sx, sy, cellSize[2], cellSize[3]);
            }
        }
        // The scroll limit is the number of sell rows, rounded up, minus the four visible rows.
        drawScrollBar(g, 3285254, 9860155,
            (Display2.screenWidth - gridPanelWidth) / 2 + gridPanelWidth - (gap << 1) - 10,
            (Display2.screenHeight - gridPanelHeight) / 2 + (gap << 1),
            (cellSize[3] << 2) + gap * 6,
            firstRow, divideRoundUp(sellableCount, 5) - 4);
        g.setColor(7296039);
        g.fillRect((Display2.screenWidth - gridPanelWidth) / 2 + (gap << 1),
            (Display2.screenHeight - gridPanelHeight) / 2 + ((cellSize[3] << 2) + gap * 9),
            gridPanelWidth - (gap << 2),
            gridPanelHeight - (cellSize[3] << 2) - gap * 11);
        // The sale price is a fifth of record offset 9, using integer division; for example, 48
        // sells for 9.
        if (sellableIds[cursorIndex + firstRow * 5] > 0) {
            MainScreen.drawWrappedText(g,
                "r" + MainScreen.texts[GameData.items[sellableIds[cursorIndex + firstRow * 5] * 14 + 6]] + ":g回收单价：" + (GameData.items[sellableIds[cursorIndex + firstRow * 5] * 14 + 9] / 5) + "金",
                (Display2.screenWidth - gridPanelWidth) / 2 + (gap << 1),
                (Display2.screenHeight - gridPanelHeight) / 2 + ((cellSize[3] << 2) + gap * 9),
                gridPanelWidth - (gap << 2),
                gridPanelHeight - (cellSize[3] << 2) - gap * 11,
                16777215, true);
        }
        // draw sell dialog if open
        if (sellDialogOpen) {
            MainScreen.drawPanel(g,
                (Display2.screenWidth - dialogWidth) / 2,
                (Display2.screenHeight - dialogHeight) / 2,
                dialogWidth, dialogHeight, 13352821, 3);
            g.setColor(3285254);
            g.drawString(MainScreen.texts[GameData.items[sellableIds[cursorIndex + firstRow * 5] * 14 + 6]],
                (Display2.screenWidth - MainScreen.texts[GameData.items[sellableIds[cursorIndex + firstRow * 5] * 14 + 6]].length() * charWidth) / 2,
                (Display2.screenHeight - dialogHeight) / 2 + gap, 0);
            g.drawString(sellQuantity + "",
                (Display2.screenWidth - charWidth) / 2,
                (Display2.screenHeight - dialogHeight) / 2 + (gap << 1) + charHeight, 0);
            // The total is the unit price times the quantity; for example, 9 x 3 = 27.
            g.drawString(priceLabel + (GameData.items[sellableIds[cursorIndex + firstRow * 5] * 14 + 9] / 5) * sellQuantity + "金",
                Display2.screenWidth / 2 - priceLabel.length() * charWidth,
                (Display2.screenHeight - dialogHeight) / 2 + (gap << 2) + (charHeight << 1), 0);
            // Frame 62 is drawn on both sides of the quantity, with the last argument true on the
            // left and false on the right.
            MainScreen.uiSheet.drawFrameIndex(g, 62,
                (Display2.screenWidth - dialogWidth) / 2 + gap * 6,
                (Display2.screenHeight - dialogHeight) / 2 + gap * 3 + charHeight, true);
            MainScreen.uiSheet.drawFrameIndex(g, 62,
                (Display2.screenWidth - dialogWidth) / 2 + dialogWidth - gap * 6,
                (Display2.screenHeight - dialogHeight) / 2 + gap * 3 + charHeight, false);
        }
        // draw confirmation popup if open
        if (confirmOpen) {
            drawConfirm(g, confirmIndex);
            if (confirmPending) {
                // An accepted sale removes sellQuantity units and adds the unit price times the
                // quantity to Actor.gold, then resets the dialog and marks the list for
                // rescanning.
                Actor.itemCounts[sellableIds[cursorIndex + firstRow * 5]] -= sellQuantity;
                Actor.gold += (GameData.items[sellableIds[cursorIndex + firstRow * 5] * 14 + 9] / 5) * sellQuantity;
                sellDialogOpen = false;
                confirmPending = false;
                confirmOpen = false;
                sellableDirty = true;
                sellQuantity = 1;
                // If the sold-out item was the last entry, the cursor steps back one cell, floored
                // at 0.
                if (cursorIndex + firstRow * 5 == sellableCount - 1 &&
                    Actor.itemCounts[sellableIds[cursorIndex + firstRow * 5]] == 0) {
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                    }
                }
            }
        }
        // previous cell
        if (Display2.isPressed(32770)) {
            // Left moves the confirm focus to accept, lowers the quantity (never below 1), or
            // moves the grid cursor, depending on the open layer.
            if (confirmOpen) {
                confirmIndex = 0;
            } else if (sellDialogOpen) {
                if (sellQuantity > 1) {
                    sellQuantity--;
                }
            } else {
                // At cell 0 with rows above, the view scrolls up one row and the cursor goes to
                // cell 4, which is the item just before; for example, firstRow 2 and cell 0
                // (position 10) become firstRow 1 and cell 4 (position 9).
                if (firstRow > 0 && cursorIndex == 0) {
                    firstRow--;
                    cursorIndex = 4;
                } else {
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                    }
                }
                MainScreen.resetScroll();
            }
        }
        // next cell
        else if (Display2.isPressed(32771)) {
            if (confirmOpen) {
                confirmIndex = 1;
            } else if (sellDialogOpen) {
                // The quantity can rise only while it is below the item's count.
                if (Actor.itemCounts[sellableIds[cursorIndex + firstRow * 5]] > sellQuantity) {
                    sellQuantity++;
                }
            } else {
                // At cell 19, the view scrolls one row and the cursor goes to cell 15, which is
                // the next absolute position; the move is undone when that position is past the
                // last item.
                if (cursorIndex == 19) {
                    firstRow++;
                    cursorIndex = 15;
                    if (cursorIndex + 5 * firstRow > sellableCount - 1) {
                        firstRow--;
                        cursorIndex = 19;
                    }
                } else {
                    cursorIndex++;
                    // A step right that would pass the last item is undone.
                    if (cursorIndex + 5 * firstRow > sellableCount - 1) {
                        cursorIndex--;
                    }
                }
                MainScreen.resetScroll();
            }
        }
        // previous row
        else if (Display2.isPressed(32768)) {
            if (!confirmOpen && !sellDialogOpen) {
                // The cursor moves up five cells unless it is on the top row with rows above, in
                // which case the view scrolls instead and the cursor keeps its cell, so the
                // position still drops by five.
                if (firstRow <= 0 || cursorIndex >= 5) {
                    cursorIndex -= 5;
                    if (cursorIndex < 0) {
                        cursorIndex += 5;
                    }
                } else {
                    firstRow--;
                }
                MainScreen.resetScroll();
            }
        }
        // next row
        else if (Display2.isPressed(32769)) {
            if (!confirmOpen && !sellDialogOpen) {
                // On the bottom row, the view scrolls down, keeping the cursor cell; the scroll is
                // undone if that lands past the last item.
                if (cursorIndex >= 15) {
                    firstRow++;
                    if (cursorIndex + 5 * firstRow > sellableCount - 1) {
                        firstRow--;
                    }
                } else {
                    cursorIndex += 5;
                    if (cursorIndex + 5 * firstRow > sellableCount - 1) {
                        cursorIndex -= 5;
                    }
                }
                MainScreen.resetScroll();
            }
        }
        // confirm
        else if (Display2.isPressed(16388) || Display2.isPressed(16389)) {
            // Confirm goes one step deeper each press: grid to dialog (only on an item), dialog to
            // popup, then accept or cancel depending on confirmIndex.
            if (!sellDialogOpen && sellableIds[cursorIndex + firstRow * 5] > 0) {
                sellDialogOpen = true;
            } else if (sellDialogOpen && !confirmOpen) {
                confirmOpen = true;
            } else if (confirmOpen) {
                if (confirmIndex == 0) {
                    confirmPending = true;
                } else if (confirmIndex == 1) {
                    sellDialogOpen = false;
                    confirmPending = false;
                    confirmOpen = false;
                    confirmIndex = 0;
                }
            }
        }
        // Back
        else if (Display2.isPressed(16390)) {
            // Back closes the popup, then the dialog, then leaves for screen 7, resetting the
            // cursor and marking the list for rescanning.
            if (confirmOpen) {
                confirmIndex = 0;
                confirmOpen = false;
            } else if (sellDialogOpen) {
                sellDialogOpen = false;
                sellQuantity = 1;
            } else {
                sellQuantity = 1;
                firstRow = 0;
                cursorIndex = 0;
                sellableDirty = true;
                MainScreen.setScreen(7);
                MainScreen.resetScroll();
            }
        }
        // The touch block mirrors the key handling and runs only when noTouch is false.
        if (!Display2.noTouch) {
            g.setColor(16711680);
            // confirmation popup touch hit-testing
            if (confirmOpen) {
                // The two button rects are placed side by side from buttonLabels lengths. The
                // first tap on a button selects it, and a second tap on the selected one accepts
                // or cancels.
                for (i = 0; i < 2; i++) {
                    setRect(
                        touchRect,
                        (Display2.screenWidth - (buttonLabels[i].length() << 1) * charWidth - (gap << 2)) / 2 + (buttonLabels[i].length() * charWidth + (gap << 2)) * i,
                        (Display2.screenHeight - charHeight) / 2,
                        (Display2.screenWidth - (buttonLabels[i].length() << 1) * charWidth - (gap << 2)) / 2 + (buttonLabels[i].length() * charWidth + (gap << 2)) * i + (charWidth << 1),
                        (Display2.screenHeight - charHeight) / 2 + charHeight
                    );
                    if (Display2.isTapped(touchRect)) {
                        if (confirmIndex != i) {
                            confirmIndex = i;
                        } else if (i == 0) {
                            confirmPending = true;
                        } else {
                            sellDialogOpen = false;
                            confirmPending = false;
                            confirmOpen = false;
                            confirmIndex = 0;
                        }
                    }
                }
            } else if (!sellDialogOpen) {
                // item grid cell hit-testing
                for (i = 0; i <= 19; i++) {
                    // The first tap on a cell moves the cursor; a second tap on the same cell
                    // opens the quantity dialog.
                    if (sellableIds[i + firstRow * 5] > 0) {
                        setRect(
                            touchRect,
                            gap * (2 + i % 5) + (Display2.screenWidth - gridPanelWidth) / 2 + cellSize[2] * (i % 5),
                            gap * (2 + (i / 5 << 1)) + (Display2.screenHeight - gridPanelHeight) / 2 + cellSize[3] * (i / 5),
                            gap * (2 + i % 5) + (Display2.screenWidth - gridPanelWidth) / 2 + cellSize[2] * (i % 5) + cellSize[2],
                            gap * (2 + (i / 5 << 1)) + (Display2.screenHeight - gridPanelHeight) / 2 + cellSize[3] * (i / 5) + cellSize[3]
                        );
                        if (Display2.isTapped(touchRect)) {
                            if (cursorIndex != i) {
                                cursorIndex = i;
                            } else if (sellableIds[cursorIndex + firstRow * 5] > 0) {
                                // Pop open sell quantity dialog
                                sellDialogOpen = true;
                            }
                        }
                    }
                }
                // The scroll bar can change firstRow directly, using the same track and limit as
                // the drawn bar.
                firstRow = handleScrollBar(
                    gridPanelWidth + (Display2.screenWidth - gridPanelWidth) / 2 - (gap << 1) - 10,
                    (Display2.screenHeight - gridPanelHeight) / 2 + (gap << 1),
                    (cellSize[3] << 2) + gap * 6,
                    firstRow,
                    divideRoundUp(sellableCount, 5) - 4
                );
            } else {
                // sell quantity dialog hit-testing
                setRect(
                    touchRect,
                    (Display2.screenWidth - dialogWidth) / 2 + gap * 6 - dialogArrowSize[2],
                    (Display2.screenHeight - dialogHeight) / 2 + gap * 3 + charHeight,
                    (Display2.screenWidth - dialogWidth) / 2 + gap * 6,
                    (Display2.screenHeight - dialogHeight) / 2 + gap * 3 + charHeight + dialogArrowSize[3]
                );
                // The left arrow rect ends at the drawn frame's x, one arrow width wide; a tap
                // lowers the quantity, never below 1.
                if (Display2.isTapped(touchRect) && sellQuantity > 1) {
                    sellQuantity--;
                }
                setRect(
                    touchRect,
                    (Display2.screenWidth - dialogWidth) / 2 + dialogWidth - gap * 6,
                    (Display2.screenHeight - dialogHeight) / 2 + gap * 3 + charHeight,
                    (Display2.screenWidth - dialogWidth) / 2 + dialogWidth - gap * 6 + dialogArrowSize[2],
                    (Display2.screenHeight - dialogHeight) / 2 + gap * 3 + charHeight + dialogArrowSize[3]
                );
                // The right arrow rect starts at the drawn frame's x; a tap raises the quantity
                // only while it is below the item's count.
                if (Display2.isTapped(touchRect) && Actor.itemCounts[sellableIds[cursorIndex + firstRow * 5]] > sellQuantity) {
                    sellQuantity++;
                }
            }
            // bottom-left soft key (confirm)
            setRect(touchRect, charWidth / 2, Display2.screenHeight - charHeight, charWidth / 2 + (charWidth << 1), Display2.screenHeight);
            log("CPaint.is_released===" + Display2.noTouch);
            // The left soft key tap repeats the confirm key's step-by-step behavior.
            if (Display2.isTapped(touchRect)) {
                if (!sellDialogOpen && sellableIds[cursorIndex + firstRow * 5] > 0) {
                    sellDialogOpen = true;
                } else if (sellDialogOpen && !confirmOpen) {
                    confirmOpen = true;
                } else if (confirmOpen) {
                    if (confirmIndex == 0) {
                        confirmPending = true;
                    } else if (confirmIndex == 1) {
                        sellDialogOpen = false;
                        confirmPending = false;
                        confirmOpen = false;
                        confirmIndex = 0;
                    }
                }
            }
            // bottom-right soft key (back)
            setRect(
                touchRect,
                Display2.screenWidth - (charWidth << 1) - charWidth / 2,
                Display2.screenHeight - charHeight,
                Display2.screenWidth - (charWidth << 1) - charWidth / 2 + (charWidth << 1),
                Display2.screenHeight
            );
            // The right soft key tap repeats the Back key's unwinding.
            if (Display2.isTapped(touchRect)) {
                if (confirmOpen) {
                    confirmIndex = 0;
                    confirmOpen = false;
                } else if (sellDialogOpen) {
                    sellDialogOpen = false;
                    sellQuantity = 1;
                } else {
                    sellQuantity = 1;
                    firstRow = 0;
                    cursorIndex = 0;
                    sellableDirty = true;
                    MainScreen.setScreen(7);
                    MainScreen.resetScroll();
                }
            }
        }
    }

    /**
     * Handles at most one key per call, returning after the first matching key. The layers are
     * checked in order: confirm popup, party pick, action menu, grid, tab row. Most actions only
     * set flags that paint carries out.
     */
    public final void handleInput() {
        // previous cell / previous tab
        if (Display2.isPressed(32770)) {
            // While the party pick or action menu is open, left and right do nothing; only the
            // popup, grid or tab row respond.
            if (confirmOpen) {
                confirmIndex = 0;
            } else if (!subMenuOpen && !actionMenuOpen) {
                if (tabMode != -1) {
                    // At cell 0 with rows above, the view scrolls up one row and the cursor goes
                    // to cell 4, the previous item; otherwise the cursor steps left, floored at 0.
                    if (firstRow <= 0 || cursorIndex != 0) {
                        cursorIndex--;
                        if (cursorIndex < 0) {
                            cursorIndex = 0;
                        }
                    } else {
                        firstRow--;
                        cursorIndex = 4;
                    }
                } else {
                    // On the tab row, left and right change the tab, clamped to 0 to 2, and
                    // rebuild the list immediately.
                    tabIndex--;
                    if (tabIndex < 0) {
                        tabIndex = 0;
                    }
                    rebuildItemList();
                }
            }
            MainScreen.resetScroll();
            return;
        }

        // next cell / next tab
        if (Display2.isPressed(32771)) {
            if (confirmOpen) {
                confirmIndex = 1;
            } else if (!subMenuOpen && !actionMenuOpen) {
                if (tabMode != -1) {
                    // Scrolls only at cell 19 with more items after it; otherwise the cursor steps
                    // right, and a step past the last item is undone.
                    if (cursorIndex + 5 * firstRow < itemCount - 1 && cursorIndex == 19) {
                        firstRow++;
                        cursorIndex = 15;
                    } else {
                        cursorIndex++;
                        if (cursorIndex + 5 * firstRow > itemCount - 1) {
                            cursorIndex--;
                        }
                    }
                } else {
                    tabIndex++;
                    if (tabIndex > 2) {
                        tabIndex = 2;
                    }
                    rebuildItemList();
                }
            }
            MainScreen.resetScroll();
            return;
        }

        // previous row
        if (Display2.isPressed(32768)) {
            if (!confirmOpen) {
                // During party pick, up and down move roleIndex, clamped to the number of members.
                if (subMenuOpen) {
                    roleIndex--;
                    if (roleIndex < 0) {
                        roleIndex = 0;
                    }
                } else if (actionMenuOpen) {
                    // Three-entry menus clamp subSelection to 0 to 2; two-entry menus just jump to
                    // 0 on up and 1 on down.
                    if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10] < 4) {
                        subSelection--;
                        if (subSelection < 0) {
                            subSelection = 0;
                        }
                    } else {
                        subSelection = 0;
                    }
                } else if (tabMode != -1) {
                    // The cursor moves up five cells unless it is on the top row with rows above,
                    // in which case the view scrolls and the cursor keeps its cell.
                    if (firstRow <= 0 || cursorIndex >= 5) {
                        cursorIndex -= 5;
                        if (cursorIndex < 0) {
                            cursorIndex += 5;
                        }
                    } else {
                        firstRow--;
                    }
                }
            }
            MainScreen.resetScroll();
            return;
        }

        // next row
        if (Display2.isPressed(32769)) {
            if (!confirmOpen) {
                if (subMenuOpen) {
                    roleIndex++;
                    if (roleIndex > Actor.teamCounts[0] - 1) {
                        roleIndex = Actor.teamCounts[0] - 1;
                    }
                } else if (actionMenuOpen) {
                    if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10] < 4) {
                        subSelection++;
                        if (subSelection > 2) {
                            subSelection = 2;
                        }
                    } else {
                        subSelection = 1;
                    }
                } else if (tabMode != -1) {
                    // On the bottom row, the view scrolls only when items follow the cursor, and
                    // the scroll is undone if the same cell would then be past the end.
                    if (cursorIndex >= 15) {
                        if (cursorIndex + 5 * firstRow < itemCount - 1) {
                            firstRow++;
                        }
                        if (cursorIndex + 5 * firstRow > itemCount - 1) {
                            firstRow--;
                        }
                    } else {
                        // A move down five cells that passes the last item is undone.
                        cursorIndex += 5;
                        if (cursorIndex + 5 * firstRow > itemCount - 1) {
                            cursorIndex -= 5;
                        }
                    }
                }
            }
            MainScreen.resetScroll();
            return;
        }

        // confirm
        if (Display2.isPressed(16388) || Display2.isPressed(16389)) {
            if (confirmOpen) {
                // Accept only sets confirmPending; the drop itself happens in the next paint.
                if (confirmIndex == 0) {
                    confirmPending = true;
                    return;
                }
                if (confirmIndex == 1) {
                    confirmIndex = 0;
                    confirmOpen = false;
                    subMenuOpen = false;
                    subSelection = 0;
                    return;
                }
            } else {
                // An open error popup takes the first confirm press and does nothing else.
                if (errorShown) {
                    errorShown = false;
                    return;
                }
                // In the second stage, 0 arms the use for the chosen member, 2 closes the compare
                // panel, and 1 does nothing because the confirm popup handles drop.
                if (subMenuOpen && itemCount > 0) {
                    if (subSelection == 0) {
                        usePending = true;
                    }
                    if (subSelection == 2) {
                        subMenuOpen = false;
                        subSelection = 0;
                        return;
                    }
                } else if (actionMenuOpen && itemCount > 0) {
                    subMenuOpen = true;
                    return;
                } else if ((tabMode == 0 || tabMode == 2) && itemCount > 0) {
                    actionMenuOpen = true;
                    return;
                } else if (tabMode < 0 && itemCount > 0) {
                    tabMode = tabIndex;
                }
            }
            return;
        }

        // Back
        if (Display2.isPressed(16390)) {
            // Back unwinds one layer per press in this order: confirm popup, error, pending use,
            // party pick or compare, action menu, grid focus, then leaving the screen.
            if (confirmOpen) {
                confirmIndex = 0;
                confirmOpen = false;
                subMenuOpen = false;
                subSelection = 0;
                return;
            }
            if (errorShown) {
                errorShown = false;
                return;
            }
            if (usePending) {
                usePending = false;
                return;
            }
            if (subMenuOpen) {
                subMenuOpen = false;
                roleIndex = 0;
                return;
            }
            if (actionMenuOpen) {
                actionMenuOpen = false;
                subSelection = 0;
                return;
            }
            if (tabMode != -1) {
                tabMode = -1;
                cursorIndex = 0;
                firstRow = 0;
                return;
            }
            if (tabMode == -1) {
                // Leaving marks the list for rebuilding and resets the tab and member for the next
                // visit.
                MenuScreen.setState(-1);
                needsRefresh = true;
                tabIndex = 0;
                roleIndex = 0;
                MainScreen.resetScroll();
            }
        }
    }

    /**
     * Tap handling called from paint. It mirrors handleInput: a first tap on a target selects it,
     * and a second tap on the same target acts. The branches follow the same layers as the keys.
     */
    private void handleTouch(Graphics g) {
        if (!Display2.noTouch) {
            g.setColor(16711680);
            // confirm popup button touch hit-testing
            if (confirmOpen) {
                // The confirm buttons use the same rects as in paintSellList; a second tap on
                // cancel also closes the second stage.
                for (int i = 0; i < 2; i++) {
                    setRect(
                        touchRect,
                        (Display2.screenWidth - (buttonLabels[i].length() << 1) * charWidth - (gap << 2)) / 2 + (buttonLabels[i].length() * charWidth + (gap << 2)) * i,
                        (Display2.screenHeight - charHeight) / 2,
                        (Display2.screenWidth - (buttonLabels[i].length() << 1) * charWidth - (gap << 2)) / 2 + (buttonLabels[i].length() * charWidth + (gap << 2)) * i + (charWidth << 1),
                        (Display2.screenHeight - charHeight) / 2 + charHeight
                    );
                    if (Display2.isTapped(touchRect)) {
                        if (confirmIndex != i) {
                            confirmIndex = i;
                        } else if (i == 0) {
                            confirmPending = true;
                        } else {
                            confirmIndex = 0;
                            confirmOpen = false;
                            subMenuOpen = false;
                            subSelection = 0;
                        }
                    }
                }
            }
            // party member selection hit-testing
            if (subMenuOpen && subSelection == 0) {
                // Portrait rects cover the portrait and its name. The first tap selects a member,
                // and a second tap on the same member arms the use.
                for (int i = 0; i < Actor.teamCounts[0]; i++) {
                    setRect(
                        touchRect,
                        gridPanelWidth + (Display2.screenWidth - gridPanelWidth - portraitSize[2]) / 2,
                        (gridPanelHeight - (gap << 2)) / 3 * i + titleHeight + (gap << 2),
                        gridPanelWidth + (Display2.screenWidth - gridPanelWidth - portraitSize[2]) / 2 + portraitSize[2],
                        (gridPanelHeight - (gap << 2)) / 3 * i + titleHeight + gap * 5 + portraitSize[3] + textHeight
                    );
                    if (Display2.isTapped(touchRect)) {
                        if (roleIndex != i) {
                            roleIndex = i;
                        } else {
                            usePending = true;
                        }
                    }
                }
            } else if (!actionMenuOpen) {
                // tab / list hit-testing
                if (tabMode >= 0) {
                    int i;
                    // In grid focus, the first tap on a filled cell moves the cursor, and a second
                    // tap opens the action menu in tabs 0 and 2.
                    for (i = 0; i <= 19; i++) {
                        if (slotItemIds[i + firstRow * 5] > 0) {
                            setRect(
                                touchRect,
                                gap * (3 + i % 5) + cellSize[2] * (i % 5),
                                gap * (6 + (i / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (i / 5),
                                gap * (3 + i % 5) + cellSize[2] * (i % 5) + cellSize[2],
                                gap * (6 + (i / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (i / 5) + cellSize[3]
                            );
                            if (Display2.isTapped(touchRect)) {
                                if (cursorIndex != i) {
                                    cursorIndex = i;
                                } else if ((tabMode == 0 || tabMode == 2) && itemCount > 0) {
                                    actionMenuOpen = true;
                                }
                            }
                        }
                    }
                    // The scroll bar can change firstRow, using the same track and rowCount - 4
                    // limit as the drawn bar.
                    firstRow = handleScrollBar(
                        gridPanelWidth - (gap << 2),
                        (gap << 2) + titleHeight + (textHeight << 1),
                        gridPanelHeight - (gap << 2) - (textHeight << 1),
                        firstRow, rowCount - 4
                    );
                } else {
                    // tab selection hit-testing
                    for (int i = 0; i < 3; i++) {
                        // Tab rects match the highlight drawn in paint; tapping the already
                        // selected tab does not rebuild.
                        setRect(
                            touchRect,
                            gap * (i + 4) + i * tabWidth + 1,
                            gap * 3 + titleHeight,
                            gap * (i + 4) + i * tabWidth + 1 + tabWidth,
                            gap * 3 + titleHeight + (textHeight << 1)
                        );
                        if (Display2.isTapped(touchRect) && i != tabIndex) {
                            tabIndex = i;
                            rebuildItemList();
                        }
                    }
                    int i;
                    // On the tab row, tapping a filled cell moves focus into that tab's grid and
                    // puts the cursor on the tapped cell in one step.
                    for (i = 0; i <= 19; i++) {
                        if (slotItemIds[i + firstRow * 5] > 0) {
                            setRect(
                                touchRect,
                                gap * (3 + i % 5) + cellSize[2] * (i % 5),
                                gap * (6 + (i / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (i / 5),
                                gap * (3 + i % 5) + cellSize[2] * (i % 5) + cellSize[2],
                                gap * (6 + (i / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (i / 5) + cellSize[3]
                            );
                            if (Display2.isTapped(touchRect)) {
                                tabMode = tabIndex;
                                cursorIndex = i;
                            }
                        }
                    }
                }
            } else {
                int i;
                // Action buttons are stacked downward from the selected cell's center, subButtonH
                // apart, matching drawMenu. The first tap selects an entry, and a second tap opens
                // its second stage.
                if (tabMode == 0) {
                    if (GameData.items[slotItemIds[cursorIndex + firstRow * 5] * 14 + 10] < 4) {
                        for (i = 0; i < 3; i++) {
                            setRect(
                                touchRect,
                                gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                                gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i,
                                gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2 + subButtonW,
                                gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i + subButtonH
                            );
                            if (Display2.isTapped(touchRect)) {
                                if (subSelection != i) {
                                    subSelection = i;
                                } else {
                                    subMenuOpen = true;
                                }
                            }
                        }
                    } else {
                        for (i = 0; i < 2; i++) {
                            setRect(
                                touchRect,
                                gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                                gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i,
                                gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2 + subButtonW,
                                gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i + subButtonH
                            );
                            if (Display2.isTapped(touchRect)) {
                                if (subSelection != i) {
                                    subSelection = i;
                                } else {
                                    subMenuOpen = true;
                                }
                            }
                        }
                    }
                }
                // Tab 2 always has two buttons, laid out like the two-entry menu of tab 0.
                if (tabMode == 2) {
                    for (i = 0; i < 2; i++) {
                        setRect(
                            touchRect,
                            gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                            gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i,
                            gap * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2 + subButtonW,
                            gap * (6 + (cursorIndex / 5 << 1)) + titleHeight + (textHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i + subButtonH
                        );
                        if (Display2.isTapped(touchRect)) {
                            if (subSelection != i) {
                                subSelection = i;
                            } else {
                                subMenuOpen = true;
                            }
                        }
                    }
                }
            }
            // bottom-right soft key (back)
            setRect(
                touchRect,
                Display2.screenWidth - (charWidth << 1) - charWidth / 2,
                Display2.screenHeight - charHeight,
                Display2.screenWidth - (charWidth << 1) - charWidth / 2 + (charWidth << 1),
                Display2.screenHeight
            );
            // The back soft key unwinds the same layers, in the same order, as the Back key in
            // handleInput.
            if (Display2.isTapped(touchRect)) {
                if (confirmOpen) {
                    confirmIndex = 0;
                    confirmOpen = false;
                    subMenuOpen = false;
                    subSelection = 0;
                    return;
                }
                if (errorShown) {
                    errorShown = false;
                    return;
                }
                if (usePending) {
                    usePending = false;
                    return;
                }
                if (subMenuOpen) {
                    subMenuOpen = false;
                    roleIndex = 0;
                    return;
                }
                if (actionMenuOpen) {
                    actionMenuOpen = false;
                    subSelection = 0;
                    return;
                }
                if (tabMode != -1) {
                    tabMode = -1;
                    cursorIndex = 0;
                    firstRow = 0;
                    return;
                }
                if (tabMode == -1) {
                    MenuScreen.setState(-1);
                    needsRefresh = true;
                    tabIndex = 0;
                    roleIndex = 0;
                    MainScreen.resetScroll();
                }
            }
        }
    }
}
