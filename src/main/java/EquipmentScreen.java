/*
 * Runs a singleton equipment screen that shows one party member's four equipment slots and stats,
 * and lets the player pick items to compare, equip, unequip or discard. `handleInput` and
 * `handleTouch` only set selection indexes and mode flags. `renderScreen` draws the layers in a
 * fixed order and also carries out pending actions (unequip, equip, confirmed discard), so those
 * changes take effect on the next frame after the key or tap. `rebuildItemLists` sorts the
 * inventory counts in `Actor.itemCounts` into four per-slot id lists. It is re-run after every
 * inventory change and whenever `needsRebuild` is set on leaving the screen.
 */
import javax.microedition.lcdui.Graphics;

public final class EquipmentScreen extends GameScreen{
    /**
     * Created lazily by `getInstance`; the screen's selection and mode flags persist between
     * visits except for those reset on exit.
     */
    private static EquipmentScreen instance = null;
    /**
     * Bounds of ui frame 14 (the left strip end), refilled each frame; index 2 is read as width,
     * as in every bounds array here.
     */
    private int[] arrowSize = new int[6];
    
    /**
     * Bounds of ui frame 39; indices 2 and 3 size the tap rectangles of the two role-switch
     * arrows.
     */
    private int[] buttonSize = new int[6];
    
    /**
     * Initialised from the inherited `gap`, so the panel leaves one gap of margin on each side of
     * the screen.
     */
    private int panelWidth = Display2.screenWidth - 2 * gap;
    
    private int sectionHeight = 30;
    
    private int listHeight = 150;
    
    private int footerHeight = 66;
    
    /**
     * Set in the constructor to fit three list rows: three slot heights plus eight gaps.
     */
    private int pickerHeight;
    
    /**
     * Set in the constructor to six text rows, each one char height plus a gap, plus six more gaps
     * of padding.
     */
    private int compareHeight;
    
    /**
     * Entries 0 to 5 label the six stat rows and comparison cells, entry 6 labels the level, and
     * entries 7 and 8 head the two comparison blocks.
     */
    private String[] attrLabels = {
        "体力:", 
        "真气:", 
        "攻击:", 
        "防御:", 
        "暴击:", 
        "攻速:", 
        "等级：", 
        "当前已装备属性", 
        "对比装备属性差值", 
    };
    
    private String[] equipActions = {"装备", "卸下"};
    
    private String[] itemActions = {"对比", "装备", "丢弃"};
    
    private String[] errorMessages = {"不能使用该物品", "等级不足", "性别不符"};
    
    /**
     * Must be declared after `errorMessages`, since field initialisers run in order;
     * `equipPending` handling replaces it with the reason an equip was refused.
     */
    private String message = errorMessages[0];
    
    private String emptyMessage = "没有装备可以卸下";
    
    private String[] confirmButtons = {"确定", "取消"};
    
    private int menuWidth = 50;
    
    private int menuItemHeight = 20;
    
    private int[] slotSize = new int[6];
    
    private int[] iconSize = new int[6];
    
    private int[] slotPositions = new int[8];
    
    private int rowHeight = 18;
    
    private int statBarWidth = 0;
    
    /**
     * Depends on `emptyMessage` being initialised above it; sized to the message's character count
     * plus six gaps.
     */
    private int messageBoxWidth = charWidth * emptyMessage.length() + gap * 6;
    
    private int messageBoxHeight = Display2.screenHeight / 6;
    
    /**
     * Offsets 0 to 5 inside a 14-value item record, read as the six compared attributes.
     */
    private int[] attrIndexes = {0, 1, 2, 3, 4, 5};
    
    /**
     * Indices into `currentRole.stats` for the six stat rows; the first two rows read one past
     * these offsets (10 and 14).
     */
    private int[] attrOffsets = { 9, 13, 17, 21, 25, 29 };
    
    /**
     * Maps a slot number (0 top, 1 left, 2 right, 3 bottom) to the `currentRole.stats` index
     * holding that slot's equipped item id; 0 or less means the slot is empty.
     */
    private int[] slotAttrIndex = { 2, 4, 3, 5 };
    
    /**
     * One id list per slot, filled by `rebuildItemLists` from item category 0 to 3; each list has
     * room for 50 ids, and unused entries are 0.
     */
    private int[][] itemLists = new int[4][50];
    
    /**
     * Slot under the cursor, 0 to 3; also picks the `itemLists` row, the `slotAttrIndex` entry and
     * the `slotPositions` pair.
     */
    private int selectedSlot = 0;
    
    /**
     * Visible row (0 to 2) of the item picker; the list entry it points at is `selectedRow +
     * scrollOffset`.
     */
    private int selectedRow = 0;
    
    private int confirmIndex = 0;
    
    /**
     * True on first show and after leaving, so the next frame rebuilds the lists from the current
     * inventory.
     */
    private boolean needsRebuild = true;
    
    private boolean inSlotMode = false;
    
    private boolean inItemList = false;
    
    private boolean showingConfirm = false;
    
    /**
     * Set by a key or tap on the confirm button; the discard itself runs in the next
     * `renderScreen` call.
     */
    private boolean confirmed = false;
    
    private boolean showingSlotMenu = false;
    
    private boolean showingItemMenu = false;
    
    /**
     * Request flag consumed by `renderScreen`, which either unequips the slot or raises
     * `showingEmpty`.
     */
    private boolean unequipPending = false;
    
    private boolean showingCompare = false;
    
    /**
     * Request flag consumed by `renderScreen`, which checks level and class before swapping the
     * item in.
     */
    private boolean equipPending = false;
    
    private boolean showingError = false;
    
    private boolean showingEmpty = false;
    
    private int slotMenuIndex = 0;
    
    private int itemMenuIndex = 0;
    
    private int scrollOffset = 0;
    
    /**
     * Number of valid ids at the front of each `itemLists` row; also bounds picker navigation and
     * the scroll range.
     */
    private int[] listCounts = new int[4];

    /**
     * The arrow entities are inherited and shared, so they are only created when still null and
     * then always re-framed. `titleFrame` is filled from ui frame 17 before the slot positions
     * read its height, so that order must stay.
     */
    private EquipmentScreen(){
        
        if(leftArrow == null)
            leftArrow = Entity.create(112, 55, 0, 0);
        
        if(rightArrow == null)
            rightArrow = Entity.create(112, 56, 0, 0);
        
        leftArrow.setFrame(39, 15);
        
        rightArrow.setFrame(38, 15);
        
        MainScreen.uiSheet.computeBounds(this.buttonSize, 39);
        
        MainScreen.iconSheet.computeBounds(this.slotSize, 18);
        
        MainScreen.uiSheet.computeBounds(this.iconSize, 13);
        
        // The stat bars fill the list panel to the right of the three-slot-wide portrait box.
        this.statBarWidth = this.panelWidth - (gap << 3) - (this.slotSize[2] * 3 + gap * 7);
        
        this.pickerHeight = this.slotSize[3] * 3 + (gap << 3);
        
        this.compareHeight = (charHeight + gap) * 6 + gap * 6;
        
        MainScreen.uiSheet.computeBounds(titleFrame, 17);
        
        // Stores x,y pairs for slots 0 to 3 in a diamond. For example, with gap 2, slot 20x20,
        // title height 10 and section 30: top (36,56), left (14,78), right (58,78), bottom
        // (36,100).
        this.slotPositions[0] = (gap << 3) + this.slotSize[2];
        this.slotPositions[1] = (gap << 3) + titleFrame[3] + sectionHeight;
        
        this.slotPositions[2] = gap * 7;
        this.slotPositions[3] = gap * 9 + titleFrame[3] + sectionHeight + this.slotSize[3];
        
        this.slotPositions[4] = gap * 9 + (this.slotSize[2] << 1);
        this.slotPositions[5] = gap * 9 + titleFrame[3] + sectionHeight + this.slotSize[3];
        
        this.slotPositions[6] = (gap << 3) + this.slotSize[2];
        this.slotPositions[7] = gap * 10 + titleFrame[3] + sectionHeight + (this.slotSize[3] << 1);
    }
    
    public static EquipmentScreen getInstance(){
        if(instance == null)
            instance = new EquipmentScreen();
        return instance;
    }
    
    /**
     * Draws the title, role bar, slots, stats and description footer, then the overlays in order:
     * slot menu, empty notice, picker, item menu, comparison, error, confirm. Pending unequip,
     * equip and discard requests are applied between these draws, and touch is handled last.
     */
    public final void renderScreen(Graphics g){
        
        drawBackground(g);
        
        // Re-read every frame so that a change to `roleIndex` from the arrows or keys shows at
        // once.
        currentRole = Actor.teams[0][roleIndex];
        
        // Rebuild only once per visit here; later inventory changes call `rebuildItemLists`
        // directly.
        if(this.needsRebuild){
            this.rebuildItemLists();
            this.needsRebuild = false;
        }
        
        MainScreen.drawPanel(g, (Display2.screenWidth - titleWidth) / 2,  gap, titleWidth, titleHeight, 13352821, 3);
        
        // `titleFrame` is shared scratch; it is refilled for frame 8 and then for frame 17. All
        // later layout reads `titleFrame[3]` from frame 17, so the second `computeBounds` call
        // must stay last.
        MainScreen.uiSheet.computeBounds(titleFrame, 8);
        MainScreen.uiSheet.drawFrameIndex(g, 8, (Display2.screenWidth - titleFrame[2]) / 2, gap * 3, false);
        
        MainScreen.uiSheet.computeBounds(titleFrame, 17);
        MainScreen.uiSheet.drawFrameIndex(g, 17, (Display2.screenWidth - titleWidth) / 2 - titleFrame[2] + gap * 3, gap * 3, false);
        
        MainScreen.uiSheet.drawFrameIndex(g, 18, (Display2.screenWidth - titleWidth) / 2 + titleWidth - gap * 3, gap * 3, false);
        
        MainScreen.fonts[3].drawString("装备", g, (Display2.screenWidth - (labelCharWidth << 1)) / 2, gap << 1, 20);
        
        MainScreen.drawPanel(g, gap, (gap << 2) + titleFrame[3], this.panelWidth, this.sectionHeight, 7296039, 3);
        
        MainScreen.uiSheet.computeBounds(this.arrowSize, 14);
        
        MainScreen.uiSheet.drawFrameIndex(g, 14, gap, (gap << 2) + titleFrame[3] + this.sectionHeight / 3, false);
        
        MainScreen.uiSheet.drawFrameIndex(g, 15, gap + this.panelWidth - this.arrowSize[2], (gap << 2) + titleFrame[3] + this.sectionHeight / 3, false);
        
        // The arrow entities are centred just inside the two strip ends drawn above; `handleTouch`
        // builds its tap rectangles from the same x values.
        leftArrow.centerOn(gap * 6, (gap << 2) + titleFrame[3] + this.sectionHeight / 3);
        
        rightArrow.centerOn(gap + this.panelWidth - this.arrowSize[2] - gap * 5, (gap << 2) + titleFrame[3] + this.sectionHeight / 3);
        
        leftArrow.drawOffset(g, 0, 0);
        
        rightArrow.drawOffset(g, 0, 0);
        
        // `stats[8]` is used directly as a ui frame index for the role's picture.
        MainScreen.uiSheet.drawFrameIndex(g, currentRole.stats[8], (Display2.screenWidth - titleWidth) / 2 + gap * 3, titleHeight + gap * 3 + 2, false);
        
        MainScreen.fonts[3].drawString(attrLabels[6], g, Display2.screenWidth / 2 - gap, (gap << 2) + titleFrame[3] + (this.sectionHeight - textHeight) / 2, 0);
        
        MainScreen.fonts[3].drawString(currentRole.stats[0]+"", g, Display2.screenWidth / 2 + gap * 5, (gap << 2) + titleFrame[3] + (this.sectionHeight - textHeight) / 2 + 2, 0);
        
        MainScreen.drawPanel(g, gap, (gap << 2) + titleFrame[3] + this.sectionHeight, this.panelWidth, this.listHeight, 15920805, 3);
        
        g.setColor(9860155);
        g.fillRect(gap * 5, gap * 6 + titleFrame[3] + this.sectionHeight, this.panelWidth - (gap << 3), this.listHeight - (gap << 2));
        
        g.setColor(7296039);
        g.fillRect(gap * 6, gap * 7 + titleFrame[3] + this.sectionHeight, this.slotSize[2] * 3 + (gap << 2), this.slotSize[3] * 3 + (gap << 2));
        
        MainScreen.uiSheet.drawFrameIndex(g, 13, gap * 6 + (this.slotSize[2] * 3 + (gap << 2) - this.iconSize[2]) / 2, gap * 7 + titleFrame[3] + this.sectionHeight + (this.slotSize[3] * 3 + (gap << 2) - this.iconSize[3]) / 2, false);
        
        g.setColor(15920805);
        g.fillRect(gap * 6, gap * 9 + titleFrame[3] + this.sectionHeight + this.slotSize[3] * 3 + (gap << 2), this.slotSize[2] * 3 + (gap << 2), this.rowHeight);
        
        g.setColor(7296039);
        // `stats[7]` indexes `MainScreen.texts` for the role's name, centred by character count
        // times `charWidth`.
        g.drawString(MainScreen.texts[currentRole.stats[7]], gap * 6 + (this.slotSize[2] * 3 + (gap << 2) - MainScreen.texts[currentRole.stats[7]].length() * charWidth) / 2, gap * 9 + titleFrame[3] + this.sectionHeight + this.slotSize[3] * 3 + (gap << 2), 0);
        
        // Each slot shows a placeholder ui frame when empty. Otherwise it shows the icon frame
        // stored at offset 11 of the item's 14-value record. The stats indexes match
        // `slotAttrIndex` (2 top, 4 left, 3 right, 5 bottom).
        if(currentRole.stats[2] <= 0)
            MainScreen.uiSheet.drawFrameIndex(g, 11, this.slotPositions[0], this.slotPositions[1], false);
        else
            MainScreen.iconSheet.drawFrameIndex(g, GameData.items[currentRole.stats[2] * 14 + 11], this.slotPositions[0], this.slotPositions[1], false);
        
        if(currentRole.stats[4] <= 0)
            MainScreen.uiSheet.drawFrameIndex(g, 10, this.slotPositions[2], this.slotPositions[3], false);
        else
            MainScreen.iconSheet.drawFrameIndex(g, GameData.items[currentRole.stats[4] * 14 + 11], this.slotPositions[2], this.slotPositions[3], false);
        
        if(currentRole.stats[3] <= 0)
            MainScreen.uiSheet.drawFrameIndex(g, 9, this.slotPositions[4], this.slotPositions[5], false);
        else
            MainScreen.iconSheet.drawFrameIndex(g, GameData.items[currentRole.stats[3] * 14 + 11], this.slotPositions[4], this.slotPositions[5], false);
        
        if(currentRole.stats[5] <= 0)
            MainScreen.uiSheet.drawFrameIndex(g, 12, this.slotPositions[6], this.slotPositions[7], false);
        else
            MainScreen.iconSheet.drawFrameIndex(g, GameData.items[currentRole.stats[5] * 14 + 11], this.slotPositions[6], this.slotPositions[7], false);
        
        g.setColor(13352821);
        // Outlines all four slots using the x,y pairs in `slotPositions`; the selected slot is
        // outlined again on top when in slot mode.
        for (int i = 0; i < 4; i++)
            g.drawRect(this.slotPositions[i << 1], this.slotPositions[(i << 1) + 1], this.slotSize[2], this.slotSize[3]);
        
        if(this.inSlotMode){
            
            g.setColor(65280);
            g.drawRect(this.slotPositions[this.selectedSlot << 1], this.slotPositions[(this.selectedSlot << 1) + 1], this.slotSize[2], this.slotSize[3]);
        }
        
        g.setColor(7296039);
        // One row per stat, spaced a row height plus half a gap apart, with the label on the left
        // and the value three label-chars further right.
        for (int i = 0; i < this.attrOffsets.length; i++) {
            
            g.fillRect(gap * 7 + this.slotSize[2] * 3 + (gap << 2), gap * 7 + titleFrame[3] + this.sectionHeight + (gap / 2 + this.rowHeight) * i, this.statBarWidth, this.rowHeight);
            
            MainScreen.fonts[3].drawString(attrLabels[i], g, (gap << 3) + this.slotSize[2] * 3 + (gap << 2), gap * 7 + titleFrame[3] + this.sectionHeight + (gap / 2 + this.rowHeight) * i + (this.rowHeight - textHeight) / 2, 0);
            
            if(i < 2)
                MainScreen.fonts[3].drawString(currentRole.stats[this.attrOffsets[i] + 1] + "", g, gap * 9 + this.slotSize[2] * 3 + (gap << 2) + labelCharWidth * 3, gap * 7 + titleFrame[3] + this.sectionHeight + (gap / 2 + this.rowHeight) * i + (this.rowHeight - textHeight) / 2 + 2, 0);
            else 
                MainScreen.fonts[3].drawString(currentRole.stats[this.attrOffsets[i]] + "", g, gap * 9 + this.slotSize[2] * 3 + (gap << 2) + labelCharWidth * 3, gap * 7 + titleFrame[3] + this.sectionHeight + (gap / 2 + this.rowHeight) * i + (this.rowHeight - textHeight) / 2 + 2, 0);
        }
        
        MainScreen.drawPanel(g, gap, (gap << 2) + titleFrame[3] + this.sectionHeight + this.listHeight, this.panelWidth, footerHeight, 13352821, 3);
        
        g.setColor(7296039);
        g.fillRect(gap << 2, gap * 6 + titleFrame[3] + this.sectionHeight + this.listHeight, this.panelWidth - gap * 6, footerHeight - (gap << 2));
        
        // Shows the equipped item's name (record offset 6) and description (offset 7) for the
        // selected slot. The "r" and ":g" prefixes are passed to `drawWrappedText` as they are.
        if(currentRole.stats[this.slotAttrIndex[this.selectedSlot]] != 0)
            MainScreen.drawWrappedText(g, "r" + MainScreen.texts[GameData.items[currentRole.stats[this.slotAttrIndex[this.selectedSlot]] * 14 + 6]] + ":g" + MainScreen.texts[GameData.items[currentRole.stats[this.slotAttrIndex[this.selectedSlot]] * 14 + 7]], gap * 5, gap * 7 + titleFrame[3] + this.sectionHeight + this.listHeight, this.panelWidth - (gap << 3), footerHeight - gap * 6, 16777215, true);
        
        if(this.showingSlotMenu)
            drawMenu(g, this.equipActions, this.slotPositions[this.selectedSlot << 1] + this.slotSize[2] / 2, this.slotPositions[(this.selectedSlot << 1) + 1] + this.slotSize[3] / 2, this.menuWidth, this.menuItemHeight, 2, this.slotMenuIndex);
        
        // Applies an unequip request. An empty slot raises the notice instead. Otherwise the item
        // returns to the inventory count, the slot is cleared and the lists are rebuilt. The role
        // is refreshed in both cases, and the flag is cleared so the request runs once.
        if(this.unequipPending){
            
            if(currentRole.stats[this.slotAttrIndex[this.selectedSlot]] <= 0)
                this.showingEmpty = true;
            else{
                
                Actor.itemCounts[currentRole.stats[this.slotAttrIndex[this.selectedSlot]]]++;
                
                currentRole.stats[this.slotAttrIndex[this.selectedSlot]] = 0;
                
                this.rebuildItemLists();
            }
            
            currentRole.refresh(false, true);
            
            this.unequipPending = false;
        }
        
        if(this.showingEmpty){
            
            MainScreen.drawPanel(g, (Display2.screenWidth - this.messageBoxWidth) / 2, (Display2.screenHeight - this.messageBoxHeight) / 2, this.messageBoxWidth, this.messageBoxHeight, 15920805, 3);
            
            g.setColor(3285254);
            
            g.drawString(this.emptyMessage, (Display2.screenWidth - charWidth * this.emptyMessage.length()) / 2, (Display2.screenHeight - charHeight) / 2, 0);
        }
        
        // The picker shows at most three rows starting at `scrollOffset`, anchored to the vertical
        // centre of the screen.
        if(this.inItemList){
            
            g.setColor(15920805);
            
            MainScreen.drawPanel(g, 0, (Display2.screenHeight - this.pickerHeight) / 2, Display2.screenWidth, this.pickerHeight, 15920805, 1);
            
            g.setColor(9860155);
            g.fillRect(gap << 1, (Display2.screenHeight - this.pickerHeight) / 2 + (gap << 1), Display2.screenWidth - (gap << 2), this.pickerHeight - (gap << 2));
            
            for (int i = 0; i < 3; i++) {
                
                // Past `listCounts`, the list entries are 0 after a rebuild, so the first test
                // reads `itemCounts[0]`; the second test keeps such rows hidden either way.
                if(Actor.itemCounts[this.itemLists[this.selectedSlot][i + this.scrollOffset]] > 0 && i + this.scrollOffset < this.listCounts[this.selectedSlot]){
                    
                    if(this.selectedRow != i)
                        g.setColor(3285254);
                    else{
                        g.setColor(7217462);
                    }
                    
                    g.fillRect(gap * 6 + this.slotSize[2], (Display2.screenHeight - this.pickerHeight) / 2 + gap * (i + 3) + this.slotSize[3] * i, Display2.screenWidth - gap * 14 - this.slotSize[2], this.slotSize[3]);
                    
                    if(this.selectedRow != i)
                        g.setColor(15920805);
                    else{
                        g.setColor(16777215);
                    }
                    
                    MainScreen.iconSheet.drawFrameIndex(g, GameData.items[this.itemLists[this.selectedSlot][i + this.scrollOffset] * 14 + 11], gap << 2, (Display2.screenHeight - this.pickerHeight) / 2 + gap * (i + 3) + this.slotSize[3] * i, false);
                    
                    g.drawString(MainScreen.texts[GameData.items[this.itemLists[this.selectedSlot][i + this.scrollOffset] * 14 + 6]], (gap << 3) + this.slotSize[2], (Display2.screenHeight - this.pickerHeight) / 2 + gap * (i + 3) + this.slotSize[3] * i, 0);
                    
                    if(this.selectedRow != i)
                        g.setColor(13352821);
                    else{
                        g.setColor(65280);
                    }
                    
                    g.drawRect(gap << 2, (Display2.screenHeight - this.pickerHeight) / 2 + gap * (i + 3) + this.slotSize[3] * i, this.slotSize[2], this.slotSize[3]);
                }
            }
            
            // The scroll range passed is the item count minus three, which is zero or negative
            // when everything fits.
            drawScrollBar(g, 3285254, 13352821, Display2.screenWidth - gap * 5, (Display2.screenHeight - this.pickerHeight) / 2 + (gap << 1), this.slotSize[3] * 3 + (gap << 2), this.scrollOffset, this.listCounts[this.selectedSlot] - 3);
        }
        
        // The menu opens one gap below the top of the selected row. For example, row 1 gives y =
        // picker top + 5 gaps + one slot height.
        if(this.showingItemMenu)
            drawMenu(g, this.itemActions, Display2.screenWidth / 2, (Display2.screenHeight - this.pickerHeight) / 2 + gap * (4 + this.selectedRow) + this.slotSize[3] * this.selectedRow, this.menuWidth, this.menuItemHeight, 3, this.itemMenuIndex);
        
        // Top block: the six attributes of the equipped item. If the slot is empty this reads
        // record 0, which `rebuildItemLists` never lists. Bottom block: the difference from the
        // picked item, laid out in 3 columns by 2 rows using i%3 and i/3.
        if(this.showingCompare){
            
            MainScreen.drawPanel(g, 0, (Display2.screenHeight - this.compareHeight) / 2, Display2.screenWidth, this.compareHeight, 15920805, 1);
            
            g.setColor(13409101);
            g.fillRect(gap << 1, (Display2.screenHeight - this.compareHeight) / 2 + (gap << 1), Display2.screenWidth - (gap << 2), (charHeight + gap) * 3);
            
            g.fillRect(gap << 1, (Display2.screenHeight - this.compareHeight) / 2 + (gap << 2) + (charHeight + gap) * 3, Display2.screenWidth - (gap << 2), (charHeight + gap) * 3);
            
            g.setColor(7296039);
            g.fillRect(gap << 1, (Display2.screenHeight - this.compareHeight) / 2 + (gap << 1), Display2.screenWidth - (gap << 2), charHeight + gap);
            
            g.fillRect(gap << 1, (Display2.screenHeight - this.compareHeight) / 2 + (gap << 2) + (charHeight + gap) * 3, Display2.screenWidth - (gap << 2), charHeight + gap);
            
            g.setColor(15920805);
            g.drawString(attrLabels[7], gap * 3,  (Display2.screenHeight - this.compareHeight) / 2 + gap * 3, 0);
            g.drawString(attrLabels[8], gap * 3, (Display2.screenHeight - this.compareHeight) / 2 + gap * 5 + (charHeight + gap) * 3, 0);
            
            for (int i = 0; i < this.attrIndexes.length; i++) {
                
                MainScreen.fonts[3].drawString(this.attrLabels[i], g, gap * 3 + (Display2.screenWidth - (gap << 2)) / 3 * (i % 3), (Display2.screenHeight - this.compareHeight) / 2 + (gap << 2) + charHeight * (1 + i / 3) , 0);
                
                // Each item record is 14 shorts wide, so attribute i of item id n is at n*14 + i.
                short stat = GameData.items[currentRole.stats[this.slotAttrIndex[this.selectedSlot]] * 14 + this.attrIndexes[i]];
                
                MainScreen.fonts[3].drawString(stat+"", g, gap * 3 + (Display2.screenWidth - (gap << 2)) / 3 * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - this.compareHeight) / 2 + (gap << 2) + charHeight * (1 + i / 3) + 2, 0);
                
                MainScreen.fonts[3].drawString(this.attrLabels[i], g, gap * 3 + (Display2.screenWidth - (gap << 2)) / 3 * (i % 3), (Display2.screenHeight - this.compareHeight) / 2 + gap * 6 + (charHeight + gap) * 3 + charHeight * (1 + i / 3), 0);
                
                short value = GameData.items[itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + this.attrIndexes[i]];
                
                // The difference is equipped minus candidate. For example, equipped 10 and
                // candidate 15 give -5 and draw frame 60; equal values draw no marker.
                MainScreen.fonts[3].drawString(formatDelta(stat - value) + "", g, gap * 3 + (Display2.screenWidth - (gap << 2)) / 3 * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - this.compareHeight) / 2 + gap * 6 + (charHeight + gap) * 3 + charHeight * (1 + i / 3) + 2, 0);
                
                if(stat < value)
                    MainScreen.uiSheet.drawFrameIndex(g, 60, gap * 6 + (Display2.screenWidth - (gap << 2)) / 3 * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - this.compareHeight) / 2 + gap * 6 + (charHeight + gap) * 3 + charHeight * (1 + i / 3), false);
                
                else if(stat > value)
                    MainScreen.uiSheet.drawFrameIndex(g, 61, gap * 6 + (Display2.screenWidth - (gap << 2)) / 3 * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - this.compareHeight) / 2 + gap * 6 + (charHeight + gap) * 3 + charHeight * (1 + i / 3), false);
            }
        }
        // Equips only if the record's level requirement (offset 13) is at most `stats[0]` and its
        // class value (offset 12) equals `classKind` or is 3. A filled slot first returns its item
        // to the inventory, and the new item's count drops by one.
        if(this.equipPending){
            
            if(GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 13] <= currentRole.stats[0] && (GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] == currentRole.classKind || GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] == 3)){
                
                if(currentRole.stats[this.slotAttrIndex[this.selectedSlot]] <= 0){
                    
                    currentRole.stats[this.slotAttrIndex[this.selectedSlot]] = (short)this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset];
                    Actor.itemCounts[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]]--;
                }
                else{
                    
                    Actor.itemCounts[currentRole.stats[this.slotAttrIndex[this.selectedSlot]]]++;
                    
                    currentRole.stats[this.slotAttrIndex[this.selectedSlot]] = (short)this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset];
                    Actor.itemCounts[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]]--;
                }
                
                // This runs before the rebuild, so it still checks the item just equipped. If its
                // last copy was used, it will vanish from the list, so the view scrolls back one
                // row to stay in range.
                if(this.scrollOffset > 0 && Actor.itemCounts[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]] == 0)
                    this.scrollOffset--;
                
                currentRole.refresh(true, true);
            }
            else{
                
                if((GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] == currentRole.classKind || GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] == 3) && GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 13] > currentRole.stats[0])
                    this.message = this.errorMessages[1];
                
                if(GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 13] <= currentRole.stats[0] && GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] != currentRole.classKind && GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] != 3)
                    this.message = this.errorMessages[2];
                
                if(GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] != currentRole.classKind && GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] != 3 && GameData.items[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 13] > currentRole.stats[0])
                    this.message = this.errorMessages[1] + "，" + this.errorMessages[2];
                
                this.showingError = true;
            }
            
            // The picker itself stays open; only the item and slot menus close, and the lists are
            // rebuilt to reflect the new counts.
            this.equipPending = false;
            
            this.showingSlotMenu = false;
            this.showingItemMenu = false;
            this.itemMenuIndex = 0;
            
            this.rebuildItemLists();
        }
        
        if(this.showingError){
            
            // The box width is twice the character length of `errorMessages[0]`. The first line is
            // that heading and the second line is the specific `message`.
            MainScreen.drawPanel(g, (Display2.screenWidth - (this.errorMessages[0].length() << 1) * charWidth) / 2, (Display2.screenHeight - Display2.screenHeight / 5) / 2, (this.errorMessages[0].length() << 1) * charWidth, Display2.screenHeight / 5, 15920805, 1);
            
            g.setColor(3285254);
            
            g.drawString(this.errorMessages[0], (Display2.screenWidth - this.errorMessages[0].length() * charWidth) / 2, (Display2.screenHeight - (charHeight << 1)) / 2, 0);
            
            g.drawString(this.message, (Display2.screenWidth - this.message.length() * charWidth) / 2, (Display2.screenHeight - (charHeight << 1)) / 2 + charHeight, 0);
        }
        
        if(this.showingConfirm){
            
            drawConfirm(g, this.confirmIndex);
            
            // A confirmed discard sets the selected item's count to 0, dropping every copy, not
            // one. It then scrolls back one row if scrolled, rebuilds, and closes the confirm and
            // item menu.
            if(this.confirmed){
                
                if(this.listCounts[this.selectedSlot] > 0)
                    Actor.itemCounts[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]] = 0;
                
                if(this.scrollOffset > 0)
                    this.scrollOffset--;
                
                this.rebuildItemLists();
                
                this.confirmIndex = 0;
                this.showingConfirm = false;
                this.confirmed = false;
                this.showingItemMenu = false;
                this.itemMenuIndex = 0;
            }
            
        }
        
        drawSoftKeys(g);
        
        // Touch is checked after drawing each frame, so tap rectangles use the layout values
        // computed for this frame.
        handleTouch(g);
    }
    
    /**
     * Zeroes every list and count first, so stale ids never remain past `listCounts`. It then
     * walks item ids from 1 upward, appending each owned id to the list named by its record's
     * category at offset 10; categories outside 0 to 3 are skipped.
     */
    private void rebuildItemLists(){
        
        for (int i = 0; i < 4; i++)
            this.listCounts[i] = 0;
        
        for (int y = 0; y < this.itemLists.length; y++) {
            
            for (int i = 0; i < this.itemLists[y].length; i++)
                this.itemLists[y][i] = 0;
        }
        
        // sort owned items into the weapon, helmet, armour and shoe lists
        for (int i = 1; i < Actor.itemCounts.length; i++) {
            
            if(Actor.itemCounts[i] > 0)
                switch (GameData.items[i * 14 + 10]) {
                    case 0:
                        log("武器="+ i);
                        itemLists[0][this.listCounts[0]++] = i;
                        break;
                    case 1:
                        log("头盔="+ i);
                        itemLists[1][this.listCounts[1]++] = i;
                        break;
                    case 2:
                        log("衣服="+ i);
                        itemLists[2][this.listCounts[2]++] = i;
                        break;
                    case 3:
                        log("鞋子="+ i);
                        itemLists[3][this.listCounts[3]++] = i;
                        break;
                }
        }
    }
    
    /**
     * Each key walks the open layers from top to bottom and acts only on the first that applies.
     * Confirm, then error, empty notice, compare, item menu, picker, slot menu, slot mode and
     * finally the role view.
     */
    public final void handleInput(){
        
        // With the confirm dialog open this picks button 0. Otherwise, outside the picker and slot
        // menu, it either cycles to the previous role, wrapping to the last team member, or jumps
        // to the left slot (1).
        if(Display2.isPressed(32770)){
            
            if(this.showingConfirm)
                this.confirmIndex = 0;
            else if(!this.inItemList && !this.showingSlotMenu){
                
                if(!this.inSlotMode){
                    
                    if(--roleIndex < 0)
                        roleIndex = Actor.teamCounts[0] - 1;
                }
                else
                    this.selectedSlot = 1;
            }
            
            MainScreen.resetScroll();
        }
        else if(Display2.isPressed(32771)){
            
            if(this.showingConfirm)
                this.confirmIndex = 1;
            else if(!this.inItemList && !this.showingSlotMenu){
                
                if(!this.inSlotMode){
                    
                    if(++roleIndex > Actor.teamCounts[0] - 1)
                        roleIndex = 0;
                }
                else
                    this.selectedSlot = 2;
            }
            
            MainScreen.resetScroll();
        }
        else if(Display2.isPressed(32768)){
            
            if(!this.showingConfirm){
                
                if(this.showingItemMenu){
                    
                    this.itemMenuIndex--;
                    if(this.itemMenuIndex < 0)
                        this.itemMenuIndex = 0;
                }
                else if(this.inItemList){
                    
                    if(this.selectedRow == 0 && this.scrollOffset > 0)
                        this.scrollOffset--;
                    
                    else if(this.selectedRow > 0)
                        this.selectedRow--;
                }
                else if(this.showingSlotMenu){
                    
                    this.slotMenuIndex = 0;
                }
                else if(this.inSlotMode){
                    this.selectedSlot = 0;
                }
            }
            
            MainScreen.resetScroll();
        }
        else if(Display2.isPressed(32769)){
            
            if(!this.showingConfirm){
                
                if(this.showingItemMenu){
                    
                    this.itemMenuIndex++;
                    
                    if(this.itemMenuIndex > 2)
                        this.itemMenuIndex = 2;
                }
                else if(this.inItemList){
                    
                    if(this.selectedRow == 2 && this.selectedRow + this.scrollOffset < this.listCounts[this.selectedSlot] - 1)
                        this.scrollOffset++;
                    
                    else if(this.selectedRow < 2 && this.selectedRow < this.listCounts[this.selectedSlot] - 1)
                        this.selectedRow++;
                }
                else if(this.showingSlotMenu){
                    
                    this.slotMenuIndex = 1;
                }
                else if(this.inSlotMode)
                    this.selectedSlot = 3;
            }
            
            MainScreen.resetScroll();
        }
        // confirm keys
        else if(Display2.isPressed(16388) || Display2.isPressed(16389)){
            
            if(this.showingConfirm){
                
                if(this.confirmIndex == 0)
                    this.confirmed = true;
                
                else if(this.confirmIndex == 1){
                    
                    this.confirmIndex = 0;
                    this.showingConfirm = false;
                    this.confirmed = false;
                    this.showingItemMenu = false;
                    this.itemMenuIndex = 0;
                }
            }
            else if(this.showingError){
                this.showingError = false;
            }
            else if(this.showingEmpty){
                
                this.showingEmpty = false;
                
                this.slotMenuIndex = 0;
            }
            else if(!this.inSlotMode){
                this.inSlotMode = true;
            }
            else if(this.inSlotMode && !this.showingSlotMenu && !this.inItemList){
                this.showingSlotMenu = true;
            }
            else if(this.showingSlotMenu && !this.inItemList){
                
                // Entry 0 opens the picker while `showingSlotMenu` stays true, which is why the
                // picker branches below require the earlier tests on `inItemList` to fail first.
                if(this.slotMenuIndex == 0)
                    this.inItemList = true;
                
                if(this.slotMenuIndex == 1){
                    
                    this.unequipPending = true;
                    
                    this.slotMenuIndex = 0;
                }
            }
            else if(this.inItemList && !this.showingItemMenu){
                
                // The item menu opens only if the entry under the cursor is still owned.
                if(Actor.itemCounts[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]] > 0)
                    this.showingItemMenu = true;
            }
            else if(this.showingItemMenu){
                
                // Each menu choice only raises a flag; equip and discard run in `renderScreen`,
                // and the menu always closes.
                if(this.itemMenuIndex == 0)
                    this.showingCompare = true;
                
                if(this.itemMenuIndex == 1)
                    this.equipPending = true;
                
                if(this.itemMenuIndex == 2){
                    this.showingConfirm = true;
                }
                this.showingItemMenu = false;
            }
            
            MainScreen.resetScroll();
        }
        // back key: closes the topmost layer, or leaves the screen
        else if(Display2.isPressed(16390)){
            
            if(this.showingConfirm){
                this.confirmIndex = 0;
                this.showingConfirm = false;
                this.confirmed = false;
                this.showingItemMenu = false;
                this.itemMenuIndex = 0;
            }
            else if(this.showingError){
                this.showingError = false;
            }
            else if(this.showingEmpty){
                
                this.showingEmpty = false;
            }
            else if(this.showingCompare){
                this.showingCompare = false;
            }
            else if(this.showingItemMenu){
                
                this.showingItemMenu = false;
                this.itemMenuIndex = 0;
            }
            else if(this.inItemList){
                
                this.inItemList = false;
                this.selectedRow = 0;
                this.scrollOffset = 0;
            }
            else if(this.inSlotMode && this.showingSlotMenu){
                
                this.showingSlotMenu = false;
                this.slotMenuIndex = 0;
            }
            else if(this.inSlotMode){
                
                this.inSlotMode = false;
                // `scrollOffset` is already reset when the picker closes; resetting it again here
                // keeps slot mode exit consistent.
                this.scrollOffset = 0;
                this.selectedSlot = 0;
            }
            else{
                
                MenuScreen.setState(-1);
                
                this.selectedSlot = 0;
                
                // The inventory can change while the screen is closed, so the lists are rebuilt on
                // the next visit.
                this.needsRebuild = true;
                
                roleIndex = 0;
                
                MainScreen.resetScroll();
            }
        }
    }
    
    /**
     * Uses a select-then-activate pattern: tapping an unselected entry selects it, and tapping the
     * selected entry again acts on it. Only the topmost open layer's entries are tested, while the
     * role arrows and the back button are checked after that.
     */
    private void handleTouch(Graphics g){
        
        if (!Display2.noTouch) {

            g.setColor(16711680);

            if (this.showingConfirm) {

                for (int i = 0; i < 2; i++) {
                    
                    // The two buttons sit side by side around the screen centre, each spaced by
                    // one label width plus four gaps, and their tap boxes are two characters wide.
                    setRect(touchRect, (Display2.screenWidth - (this.confirmButtons[i].length() << 1) * charWidth - (gap << 2)) / 2 + ( this.confirmButtons[i].length() * charWidth + (gap << 2)) * i, (Display2.screenHeight - charHeight) / 2, (Display2.screenWidth - (this.confirmButtons[i].length() << 1) * charWidth - (gap << 2)) / 2 + ( this.confirmButtons[i].length() * charWidth + (gap << 2)) * i + (charWidth << 1), (Display2.screenHeight - charHeight) / 2 + charHeight);
                    
                    if (Display2.isTapped(touchRect)) {

                        if (i != this.confirmIndex) {
                            this.confirmIndex = i;
                        }

                        else {

                            if (i == 0) {
                                this.confirmed = true;
                            }

                            if (i == 1) {

                                this.confirmIndex = 0;
                                this.showingConfirm = false;
                                this.confirmed = false;
                                this.showingItemMenu = false;
                                this.itemMenuIndex = 0;
                            }
                        }
                    }
                }

            }

            else if (this.showingItemMenu) {

                for (int i = 0; i < 3; i++) {
                    
                    // Rows match the `drawMenu` origin used in `renderScreen` for the item menu,
                    // each `menuItemHeight` tall.
                    setRect(touchRect, Display2.screenWidth / 2, (Display2.screenHeight - this.pickerHeight) / 2 + gap * (4 + this.selectedRow) + this.slotSize[3] * this.selectedRow + this.menuItemHeight * i, Display2.screenWidth / 2 + this.menuWidth, (Display2.screenHeight - this.pickerHeight) / 2 + gap * (4 + this.selectedRow) + this.slotSize[3] * this.selectedRow + this.menuItemHeight * (i + 1));
                    
                    if (Display2.isTapped(touchRect)) {

                        if (i != this.itemMenuIndex) {
                            this.itemMenuIndex = i;
                        }

                        else {

                            if (this.itemMenuIndex == 0) {
                                this.showingCompare = true;
                            }

                            if (this.itemMenuIndex == 1) {
                                this.equipPending = true;
                            }

                            if (this.itemMenuIndex == 2) {
                                this.showingConfirm = true;
                            }

                            this.showingItemMenu = false;
                        }
                    }
                }
            }

            else if (this.inItemList) {

                for (int i = 0; i < 3; i++) {
                    
                    // Same visibility test as in the picker drawing, so hidden rows cannot be
                    // tapped.
                    if (Actor.itemCounts[this.itemLists[this.selectedSlot][i + scrollOffset]] > 0 && i + this.scrollOffset < this.listCounts[this.selectedSlot]) {
                        
                        setRect(touchRect, gap * 6 + this.slotSize[2], (Display2.screenHeight - this.pickerHeight) / 2 + gap * (i + 3) + this.slotSize[3] * i, gap * 6 + this.slotSize[2] + (Display2.screenWidth - gap * 14 - this.slotSize[2]), (Display2.screenHeight - this.pickerHeight) / 2 + gap * (i + 3) + this.slotSize[3] * i + this.slotSize[3]);

                        if (Display2.isTapped(touchRect)) {

                            if (this.selectedRow != i) {
                                this.selectedRow = i;
                            }

                            else {
                                this.showingItemMenu = true;
                            }
                        }
                    }
                }

                // Called every frame while the picker is open, and its result replaces
                // `scrollOffset`.
                this.scrollOffset = handleScrollBar(Display2.screenWidth - gap * 5, (Display2.screenHeight - this.pickerHeight) / 2 + (gap << 1), this.slotSize[3] * 3 + (gap << 2), this.scrollOffset, this.listCounts[this.selectedSlot] - 3);
            }

            else if (this.showingSlotMenu) {

                for (int i = 0; i < 2; i++) {
                    
                    setRect(touchRect, this.slotPositions[this.selectedSlot << 1] + this.slotSize[2] / 2, this.slotPositions[(this.selectedSlot << 1) + 1 ] + this.slotSize[3] / 2 + this.menuItemHeight * i, this.slotPositions[this.selectedSlot << 1] + this.slotSize[2] / 2 + this.menuWidth, this.slotPositions[(this.selectedSlot << 1)  + 1] + this.slotSize[3] / 2 + this.menuItemHeight * (i + 1));

                    if (Display2.isTapped(touchRect)) {

                        if (this.slotMenuIndex != i) {
                            this.slotMenuIndex = i;
                        }
                        else {
                            
                            if (this.slotMenuIndex == 0)
                                this.inItemList = true;
                            
                            if (this.slotMenuIndex == 1) {
                                
                                this.unequipPending = true;
                                this.slotMenuIndex = 0;
                                this.showingSlotMenu = false;
                            }
                        }
                    }
                }
            }

            else if (!this.showingSlotMenu) {

                // Slot mode is switched on before the selection test, so the first tap on the slot
                // already under the cursor (slot 0 by default) both enters slot mode and opens its
                // menu. A tap on another slot only selects it.
                for (int i = 0; i < 4; i++) {
                    
                    setRect(touchRect, this.slotPositions[i << 1], this.slotPositions[1 + (i << 1)], this.slotPositions[i << 1] + this.slotSize[2], this.slotPositions[1 + (i << 1)] + this.slotSize[3]);

                    if (Display2.isTapped(touchRect)) {

                        if (!this.inSlotMode) {
                            this.inSlotMode = true;
                        }

                        if (this.inSlotMode) {

                            if (this.selectedSlot != i) {

                                this.selectedSlot = i;

                                MainScreen.resetScroll();
                            }
                            else if (this.selectedSlot == i) {
                                this.showingSlotMenu = true;
                            }
                        }
                    }
                }
            }
            
            // The role arrows respond only outside slot mode. Their tap boxes start at the arrow
            // centring x values and are sized from `buttonSize`.
            if (!this.inSlotMode) {

                setRect(touchRect, gap * 6, (gap << 2) + titleFrame[3] + this.sectionHeight / 3, gap * 6 + this.buttonSize[2], (gap << 2) + titleFrame[3] + this.sectionHeight / 3 + this.buttonSize[3]);

                if (Display2.isTapped(touchRect)) {

                    if (--roleIndex < 0) {
                        roleIndex = Actor.teamCounts[0] - 1;
                    }
                    log("-----------左键-------------");
                }

                setRect(touchRect, gap + this.panelWidth - this.arrowSize[2] - gap * 5, (gap << 2) + titleFrame[3] + this.sectionHeight / 3, gap + this.panelWidth - this.arrowSize[2] - gap * 5 + this.buttonSize[2], (gap << 2) + titleFrame[3] + this.sectionHeight / 3 + this.buttonSize[3]);

                if (Display2.isTapped(touchRect)) {

                    if (++roleIndex >= Actor.teamCounts[0]) {
                        roleIndex = 0;
                    }
                    log("-----------右键-------------");
                }
            }
            
            // back button in the bottom right corner
            setRect(touchRect, Display2.screenWidth - (charWidth << 1) - charWidth / 2, Display2.screenHeight - charHeight, Display2.screenWidth - (charWidth << 1) - charWidth / 2 + (charWidth << 1), Display2.screenHeight);

            // Same layer-closing order as the back key in `handleInput`, including the reset of
            // slot, role and rebuild flag when leaving the screen.
            if (Display2.isTapped(touchRect)) {

                if (this.showingConfirm) {

                    this.confirmIndex = 0;
                    this.showingConfirm = false;
                    this.confirmed = false;
                    this.showingItemMenu = false;
                    this.itemMenuIndex = 0;
                }
                else if (this.showingError) {
                    this.showingError = false;
                }
                else if (this.showingEmpty) {
                    this.showingEmpty = false;
                }
                else if (this.showingCompare) {
                    this.showingCompare = false;
                }
                else if (this.showingItemMenu) {

                    this.showingItemMenu = false;
                    this.itemMenuIndex = 0;
                }
                else if (this.inItemList) {

                    this.inItemList = false;
                    this.selectedRow = 0;
                    this.scrollOffset = 0;
                }
                else if (this.inSlotMode && this.showingSlotMenu) {

                    this.showingSlotMenu = false;
                    this.slotMenuIndex = 0;
                }
                else if (this.inSlotMode) {

                    this.inSlotMode = false;
                    this.scrollOffset = 0;
                    this.selectedSlot = 0;
                }
                else {

                    MenuScreen.setState(-1);
                    this.selectedSlot = 0;
                    roleIndex = 0;
                    this.needsRebuild = true;
                    MainScreen.resetScroll();
                }
            }
        }
    }
}
