import javax.microedition.lcdui.Graphics;

public final class EquipmentScreen extends GameScreen{
    private static EquipmentScreen instance = null;
    private int[] tabSize = new int[6];
    
    private int[] buttonSize = new int[6];
    
    private int panelWidth = Display2.screenWidth - 2 * padding;
    
    private int sectionHeight = 30;
    
    private int listHeight = 150;
    
    private int footerHeight = 66;
    
    private int pickerHeight;
    
    private int compareHeight;
    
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
    
    private int messageBoxWidth = charWidth * emptyMessage.length() + padding * 6;
    
    private int messageBoxHeight = Display2.screenHeight / 6;
    
    private int[] attrIndexes = {0, 1, 2, 3, 4, 5};
    
    private int[] attrOffsets = { 9, 13, 17, 21, 25, 29 };
    
    private int[] slotAttrIndex = { 2, 4, 3, 5 };
    
    private int[][] itemLists = new int[4][50];
    
    private int selectedSlot = 0;
    
    private int selectedRow = 0;
    
    private int confirmIndex = 0;
    
    private boolean needsRebuild = true;
    
    private boolean inSlotMode = false;
    
    private boolean inItemList = false;
    
    private boolean showingConfirm = false;
    
    private boolean confirmed = false;
    
    private boolean showingSlotMenu = false;
    
    private boolean showingItemMenu = false;
    
    private boolean unequipPending = false;
    
    private boolean showingCompare = false;
    
    private boolean equipPending = false;
    
    private boolean showingError = false;
    
    private boolean showingEmpty = false;
    
    private int slotMenuIndex = 0;
    
    private int itemMenuIndex = 0;
    
    private int scrollOffset = 0;
    
    private int[] itemCounts = new int[4];

    private EquipmentScreen(){
        
        if(leftSprite == null)
            leftSprite = Sprite.create(112, 55, 0, 0);
        
        if(rightSprite == null)
            rightSprite = Sprite.create(112, 56, 0, 0);
        
        leftSprite.setFrame(39, 15);
        
        rightSprite.setFrame(38, 15);
        
        MainScreen.mapView.computeBounds(this.buttonSize, 39);
        
        MainScreen.fontView.computeBounds(this.slotSize, 18);
        
        MainScreen.mapView.computeBounds(this.iconSize, 13);
        
        this.statBarWidth = this.panelWidth - (padding << 3) - (this.slotSize[2] * 3 + padding * 7);
        
        this.pickerHeight = this.slotSize[3] * 3 + (padding << 3);
        
        this.compareHeight = (lineHeight + padding) * 6 + padding * 6;
        
        MainScreen.mapView.computeBounds(iconBounds, 17);
        
        this.slotPositions[0] = (padding << 3) + this.slotSize[2];
        this.slotPositions[1] = (padding << 3) + iconBounds[3] + sectionHeight;
        
        this.slotPositions[2] = padding * 7;
        this.slotPositions[3] = padding * 9 + iconBounds[3] + sectionHeight + this.slotSize[3];
        
        this.slotPositions[4] = padding * 9 + (this.slotSize[2] << 1);
        this.slotPositions[5] = padding * 9 + iconBounds[3] + sectionHeight + this.slotSize[3];
        
        this.slotPositions[6] = (padding << 3) + this.slotSize[2];
        this.slotPositions[7] = padding * 10 + iconBounds[3] + sectionHeight + (this.slotSize[3] << 1);
    }
    
    public static EquipmentScreen getInstance(){
        if(instance == null)
            instance = new EquipmentScreen();
        return instance;
    }
    
    public final void renderScreen(Graphics g){
        
        drawBackground(g);
        
        player = GameState.players[0][playerIndex];
        
        if(this.needsRebuild){
            this.rebuildItemLists();
            this.needsRebuild = false;
        }
        
        MainScreen.drawPanel(g, (Display2.screenWidth - frameWidth) / 2,  padding, frameWidth, frameHeight, 13352821, 3);
        
        MainScreen.mapView.computeBounds(iconBounds, 8);
        MainScreen.mapView.drawFrameIndex(g, 8, (Display2.screenWidth - iconBounds[2]) / 2, padding * 3, false);
        
        MainScreen.mapView.computeBounds(iconBounds, 17);
        MainScreen.mapView.drawFrameIndex(g, 17, (Display2.screenWidth - frameWidth) / 2 - iconBounds[2] + padding * 3, padding * 3, false);
        
        MainScreen.mapView.drawFrameIndex(g, 18, (Display2.screenWidth - frameWidth) / 2 + frameWidth - padding * 3, padding * 3, false);
        
        MainScreen.panels[3].drawString("装备", g, (Display2.screenWidth - (gap << 1)) / 2, padding << 1, 20);
        
        MainScreen.drawPanel(g, padding, (padding << 2) + iconBounds[3], this.panelWidth, this.sectionHeight, 7296039, 3);
        
        MainScreen.mapView.computeBounds(this.tabSize, 14);
        
        MainScreen.mapView.drawFrameIndex(g, 14, padding, (padding << 2) + iconBounds[3] + this.sectionHeight / 3, false);
        
        MainScreen.mapView.drawFrameIndex(g, 15, padding + this.panelWidth - this.tabSize[2], (padding << 2) + iconBounds[3] + this.sectionHeight / 3, false);
        
        leftSprite.centerOn(padding * 6, (padding << 2) + iconBounds[3] + this.sectionHeight / 3);
        
        rightSprite.centerOn(padding + this.panelWidth - this.tabSize[2] - padding * 5, (padding << 2) + iconBounds[3] + this.sectionHeight / 3);
        
        leftSprite.drawOffset(g, 0, 0);
        
        rightSprite.drawOffset(g, 0, 0);
        
        MainScreen.mapView.drawFrameIndex(g, player.stats[8], (Display2.screenWidth - frameWidth) / 2 + padding * 3, frameHeight + padding * 3 + 2, false);
        
        MainScreen.panels[3].drawString(attrLabels[6], g, Display2.screenWidth / 2 - padding, (padding << 2) + iconBounds[3] + (this.sectionHeight - textHeight) / 2, 0);
        
        MainScreen.panels[3].drawString(player.stats[0]+"", g, Display2.screenWidth / 2 + padding * 5, (padding << 2) + iconBounds[3] + (this.sectionHeight - textHeight) / 2 + 2, 0);
        
        MainScreen.drawPanel(g, padding, (padding << 2) + iconBounds[3] + this.sectionHeight, this.panelWidth, this.listHeight, 15920805, 3);
        
        g.setColor(9860155);
        g.fillRect(padding * 5, padding * 6 + iconBounds[3] + this.sectionHeight, this.panelWidth - (padding << 3), this.listHeight - (padding << 2));
        
        g.setColor(7296039);
        g.fillRect(padding * 6, padding * 7 + iconBounds[3] + this.sectionHeight, this.slotSize[2] * 3 + (padding << 2), this.slotSize[3] * 3 + (padding << 2));
        
        MainScreen.mapView.drawFrameIndex(g, 13, padding * 6 + (this.slotSize[2] * 3 + (padding << 2) - this.iconSize[2]) / 2, padding * 7 + iconBounds[3] + this.sectionHeight + (this.slotSize[3] * 3 + (padding << 2) - this.iconSize[3]) / 2, false);
        
        g.setColor(15920805);
        g.fillRect(padding * 6, padding * 9 + iconBounds[3] + this.sectionHeight + this.slotSize[3] * 3 + (padding << 2), this.slotSize[2] * 3 + (padding << 2), this.rowHeight);
        
        g.setColor(7296039);
        g.drawString(MainScreen.texts[player.stats[7]] + "", padding * 6 + (this.slotSize[2] * 3 + (padding << 2) - MainScreen.texts[player.stats[7]].length() * charWidth) / 2, padding * 9 + iconBounds[3] + this.sectionHeight + this.slotSize[3] * 3 + (padding << 2), 0);
        
        if(player.stats[2] <= 0)
            MainScreen.mapView.drawFrameIndex(g, 11, this.slotPositions[0], this.slotPositions[1], false);
        else
            MainScreen.fontView.drawFrameIndex(g, GameTables.itemAttributes[player.stats[2] * 14 + 11], this.slotPositions[0], this.slotPositions[1], false);
        
        if(player.stats[4] <= 0)
            MainScreen.mapView.drawFrameIndex(g, 10, this.slotPositions[2], this.slotPositions[3], false);
        else
            MainScreen.fontView.drawFrameIndex(g, GameTables.itemAttributes[player.stats[4] * 14 + 11], this.slotPositions[2], this.slotPositions[3], false);
        
        if(player.stats[3] <= 0)
            MainScreen.mapView.drawFrameIndex(g, 9, this.slotPositions[4], this.slotPositions[5], false);
        else
            MainScreen.fontView.drawFrameIndex(g, GameTables.itemAttributes[player.stats[3] * 14 + 11], this.slotPositions[4], this.slotPositions[5], false);
        
        if(player.stats[5] <= 0)
            MainScreen.mapView.drawFrameIndex(g, 12, this.slotPositions[6], this.slotPositions[7], false);
        else
            MainScreen.fontView.drawFrameIndex(g, GameTables.itemAttributes[player.stats[5] * 14 + 11], this.slotPositions[6], this.slotPositions[7], false);
        
        g.setColor(13352821);
        for (int i = 0; i < 4; i++)
            g.drawRect(this.slotPositions[(i << 1)], this.slotPositions[(i << 1) + 1], this.slotSize[2], this.slotSize[3]);
        
        if(this.inSlotMode){
            
            g.setColor(65280);
            g.drawRect(this.slotPositions[(this.selectedSlot << 1)], this.slotPositions[(this.selectedSlot << 1) + 1], this.slotSize[2], this.slotSize[3]);
        }
        
        g.setColor(7296039);
        for (int i = 0; i < this.attrOffsets.length; i++) {
            
            g.fillRect(padding * 7 + this.slotSize[2] * 3 + (padding << 2), padding * 7 + iconBounds[3] + this.sectionHeight + (padding / 2 + this.rowHeight) * i, this.statBarWidth, this.rowHeight);
            
            MainScreen.panels[3].drawString(attrLabels[i], g, (padding << 3) + this.slotSize[2] * 3 + (padding << 2), padding * 7 + iconBounds[3] + this.sectionHeight + (padding / 2 + this.rowHeight) * i + (this.rowHeight - textHeight) / 2, 0);
            
            if(i < 2)
                MainScreen.panels[3].drawString(player.stats[this.attrOffsets[i] + 1] + "", g, padding * 9 + this.slotSize[2] * 3 + (padding << 2) + labelCharWidth * 3, padding * 7 + iconBounds[3] + this.sectionHeight + (padding / 2 + this.rowHeight) * i + (this.rowHeight - textHeight) / 2 + 2, 0);
            else 
                MainScreen.panels[3].drawString(player.stats[this.attrOffsets[i]] + "", g, padding * 9 + this.slotSize[2] * 3 + (padding << 2) + labelCharWidth * 3, padding * 7 + iconBounds[3] + this.sectionHeight + (padding / 2 + this.rowHeight) * i + (this.rowHeight - textHeight) / 2 + 2, 0);
        }
        
        MainScreen.drawPanel(g, padding, (padding << 2) + iconBounds[3] + this.sectionHeight + this.listHeight, this.panelWidth, footerHeight, 13352821, 3);
        
        g.setColor(7296039);
        g.fillRect(padding << 2, padding * 6 + iconBounds[3] + this.sectionHeight + this.listHeight, this.panelWidth - padding * 6, footerHeight - (padding << 2));
        
        if(player.stats[this.slotAttrIndex[this.selectedSlot]] != 0)
            MainScreen.drawWrappedText(g, (char)114 + MainScreen.texts[GameTables.itemAttributes[player.stats[this.slotAttrIndex[this.selectedSlot]] * 14 + 6]] + ":" + (char)103 + MainScreen.texts[GameTables.itemAttributes[player.stats[this.slotAttrIndex[this.selectedSlot]] * 14 + 7]], padding * 5, padding * 7 + iconBounds[3] + this.sectionHeight + this.listHeight, this.panelWidth - (padding << 3), footerHeight - padding * 6, 16777215, true);
        
        if(this.showingSlotMenu)
            drawMenu(g, this.equipActions, this.slotPositions[(this.selectedSlot << 1)] + this.slotSize[2] / 2, this.slotPositions[(this.selectedSlot << 1) + 1] + this.slotSize[3] / 2, this.menuWidth, this.menuItemHeight, 2, this.slotMenuIndex);
        
        if(this.unequipPending){
            
            if(player.stats[this.slotAttrIndex[this.selectedSlot]] <= 0)
                this.showingEmpty = true;
            else{
                
                GameState.inventory[player.stats[this.slotAttrIndex[this.selectedSlot]]]++;
                
                player.stats[this.slotAttrIndex[this.selectedSlot]] = (short)0;
                
                this.rebuildItemLists();
            }
            
            player.refresh(false, true);
            
            this.unequipPending = false;
        }
        
        if(this.showingEmpty){
            
            MainScreen.drawPanel(g, (Display2.screenWidth - this.messageBoxWidth) / 2, (Display2.screenHeight - this.messageBoxHeight) / 2, this.messageBoxWidth, this.messageBoxHeight, 15920805, 3);
            
            g.setColor(3285254);
            
            g.drawString(this.emptyMessage + "", (Display2.screenWidth - charWidth * this.emptyMessage.length()) / 2, (Display2.screenHeight - lineHeight) / 2, 0);
        }
        
        if(this.inItemList){
            
            g.setColor(15920805);
            
            MainScreen.drawPanel(g, 0, (Display2.screenHeight - this.pickerHeight) / 2, Display2.screenWidth, this.pickerHeight, 15920805, 1);
            
            g.setColor(9860155);
            g.fillRect(padding << 1, (Display2.screenHeight - this.pickerHeight) / 2 + (padding << 1), Display2.screenWidth - (padding << 2), this.pickerHeight - (padding << 2));
            
            for (int i = 0; i < 3; i++) {
                
                if(GameState.inventory[this.itemLists[this.selectedSlot][i + this.scrollOffset]] > 0 && i + this.scrollOffset < this.itemCounts[this.selectedSlot]){
                    
                    if(this.selectedRow != i)
                        g.setColor(3285254);
                    else{
                        g.setColor(7217462);
                    }
                    
                    g.fillRect(padding * 6 + this.slotSize[2], (Display2.screenHeight - this.pickerHeight) / 2 + padding * (i + 3) + this.slotSize[3] * i, Display2.screenWidth - padding * 14 - this.slotSize[2], this.slotSize[3]);
                    
                    if(this.selectedRow != i)
                        g.setColor(15920805);
                    else{
                        g.setColor(16777215);
                    }
                    
                    MainScreen.fontView.drawFrameIndex(g, GameTables.itemAttributes[this.itemLists[this.selectedSlot][i + this.scrollOffset] * 14 + 11], padding << 2, (Display2.screenHeight - this.pickerHeight) / 2 + padding * (i + 3) + this.slotSize[3] * i, false);
                    
                    g.drawString(MainScreen.texts[GameTables.itemAttributes[this.itemLists[this.selectedSlot][i + this.scrollOffset] * 14 + 6]], (padding << 3) + this.slotSize[2], (Display2.screenHeight - this.pickerHeight) / 2 + padding * (i + 3) + this.slotSize[3] * i, 0);
                    
                    if(this.selectedRow != i)
                        g.setColor(13352821);
                    else{
                        g.setColor(65280);
                    }
                    
                    g.drawRect(padding << 2, (Display2.screenHeight - this.pickerHeight) / 2 + padding * (i + 3) + this.slotSize[3] * i, this.slotSize[2], this.slotSize[3]);
                }
            }
            
            drawScrollbar(g, 3285254, 13352821, Display2.screenWidth - padding * 5, (Display2.screenHeight - this.pickerHeight) / 2 + (padding << 1), this.slotSize[3] * 3 + (padding << 2), this.scrollOffset, this.itemCounts[this.selectedSlot] - 3);
        }
        
        if(this.showingItemMenu)
            drawMenu(g, this.itemActions, Display2.screenWidth / 2, (Display2.screenHeight - this.pickerHeight) / 2 + padding * (4 + this.selectedRow) + this.slotSize[3] * this.selectedRow, this.menuWidth, this.menuItemHeight, 3, this.itemMenuIndex);
        
        if(this.showingCompare){
            
            MainScreen.drawPanel(g, 0, (Display2.screenHeight - this.compareHeight) / 2, Display2.screenWidth, this.compareHeight, 15920805, 1);
            
            g.setColor(13409101);
            g.fillRect(padding << 1, (Display2.screenHeight - this.compareHeight) / 2 + (padding << 1), Display2.screenWidth - (padding << 2), (lineHeight + padding) * 3);
            
            g.fillRect(padding << 1, (Display2.screenHeight - this.compareHeight) / 2 + (padding << 2) + (lineHeight + padding) * 3, Display2.screenWidth - (padding << 2), (lineHeight + padding) * 3);
            
            g.setColor(7296039);
            g.fillRect(padding << 1, (Display2.screenHeight - this.compareHeight) / 2 + (padding << 1), Display2.screenWidth - (padding << 2), lineHeight + padding);
            
            g.fillRect(padding << 1, (Display2.screenHeight - this.compareHeight) / 2 + (padding << 2) + (lineHeight + padding) * 3, Display2.screenWidth - (padding << 2), lineHeight + padding);
            
            g.setColor(15920805);
            g.drawString(attrLabels[7], padding * 3,  (Display2.screenHeight - this.compareHeight) / 2 + padding * 3, 0);
            g.drawString(attrLabels[8], padding * 3, (Display2.screenHeight - this.compareHeight) / 2 + padding * 5 + (lineHeight + padding) * 3, 0);
            
            for (int i = 0; i < this.attrIndexes.length; i++) {
                
                MainScreen.panels[3].drawString(this.attrLabels[i], g, padding * 3 + (Display2.screenWidth - (padding << 2)) / 3 * (i % 3), (Display2.screenHeight - this.compareHeight) / 2 + (padding << 2) + lineHeight * (1 + i / 3) , 0);
                
                short stat = GameTables.itemAttributes[player.stats[this.slotAttrIndex[this.selectedSlot]] * 14 + this.attrIndexes[i]];
                
                MainScreen.panels[3].drawString(stat+"", g, padding * 3 + (Display2.screenWidth - (padding << 2)) / 3 * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - this.compareHeight) / 2 + (padding << 2) + lineHeight * (1 + i / 3) + 2, 0);
                
                MainScreen.panels[3].drawString(this.attrLabels[i], g, padding * 3 + (Display2.screenWidth - (padding << 2)) / 3 * (i % 3), (Display2.screenHeight - this.compareHeight) / 2 + padding * 6 + (lineHeight + padding) * 3 + lineHeight * (1 + i / 3), 0);
                
                short value = GameTables.itemAttributes[itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + this.attrIndexes[i]];
                
                MainScreen.panels[3].drawString(formatDelta(stat - value) + "", g, padding * 3 + (Display2.screenWidth - (padding << 2)) / 3 * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - this.compareHeight) / 2 + padding * 6 + (lineHeight + padding) * 3 + lineHeight * (1 + i / 3) + 2, 0);
                
                if(stat < value)
                    MainScreen.mapView.drawFrameIndex(g, 60, padding * 6 + (Display2.screenWidth - (padding << 2)) / 3 * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - this.compareHeight) / 2 + padding * 6 + (lineHeight + padding) * 3 + lineHeight * (1 + i / 3), false);
                
                else if(stat > value)
                    MainScreen.mapView.drawFrameIndex(g, 61, padding * 6 + (Display2.screenWidth - (padding << 2)) / 3 * (i % 3) + labelCharWidth * 3, (Display2.screenHeight - this.compareHeight) / 2 + padding * 6 + (lineHeight + padding) * 3 + lineHeight * (1 + i / 3), false);
            }
        }
        if(this.equipPending){
            
            if(GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 13] <= player.stats[0] && (GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] == player.playerClass || GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] == 3)){
                
                if(player.stats[this.slotAttrIndex[this.selectedSlot]] <= 0){
                    
                    player.stats[this.slotAttrIndex[this.selectedSlot]] = (short)this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset];
                    GameState.inventory[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]]--;
                }
                else{
                    
                    GameState.inventory[player.stats[this.slotAttrIndex[this.selectedSlot]]]++;
                    
                    player.stats[this.slotAttrIndex[this.selectedSlot]] = (short)this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset];
                    GameState.inventory[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]]--;
                }
                
                if(this.scrollOffset > 0 && GameState.inventory[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]] == 0)
                    this.scrollOffset--;
                
                player.refresh(true, true);
            }
            else{
                
                if((GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] == player.playerClass || GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] == 3) && GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 13] > player.stats[0])
                    this.message = this.errorMessages[1];
                
                if(GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 13] <= player.stats[0] && GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] != player.playerClass && GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] != 3)
                    this.message = this.errorMessages[2];
                
                if(GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] != player.playerClass && GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 12] != 3 && GameTables.itemAttributes[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset] * 14 + 13] > player.stats[0])
                    this.message = this.errorMessages[1] + "，" + this.errorMessages[2];
                
                this.showingError = true;
            }
            
            this.equipPending = false;
            
            this.showingSlotMenu = false;
            this.showingItemMenu = false;
            this.itemMenuIndex = 0;
            
            this.rebuildItemLists();
        }
        
        if(this.showingError){
            
            MainScreen.drawPanel(g, (Display2.screenWidth - (this.errorMessages[0].length() << 1) * charWidth) / 2, (Display2.screenHeight - Display2.screenHeight / 5) / 2, (this.errorMessages[0].length() << 1) * charWidth, Display2.screenHeight / 5, 15920805, 1);
            
            g.setColor(3285254);
            
            g.drawString(this.errorMessages[0], (Display2.screenWidth - this.errorMessages[0].length() * charWidth) / 2, (Display2.screenHeight - (lineHeight << 1)) / 2, 0);
            
            g.drawString(this.message, (Display2.screenWidth - this.message.length() * charWidth) / 2, (Display2.screenHeight - (lineHeight << 1)) / 2 + lineHeight, 0);
        }
        
        if(this.showingConfirm){
            
            drawConfirm(g, this.confirmIndex);
            
            if(this.confirmed){
                
                if(this.itemCounts[this.selectedSlot] > 0)
                    GameState.inventory[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]] = 0;
                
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
        
        drawStatusBar(g);
        
        drawTouchControls(g);
    }
    
    private void rebuildItemLists(){
        
        for (int i = 0; i < 4; i++)
            this.itemCounts[i] = 0;
        
        for (int y = 0; y < this.itemLists.length; y++) {
            
            for (int i = 0; i < this.itemLists[y].length; i++)
                this.itemLists[y][i] = 0;
        }
        
        // sort owned items into the weapon, helmet, armour and shoe lists
        for (int i = 1; i < GameState.inventory.length; i++) {
            
            if(GameState.inventory[i] > 0)
                switch (GameTables.itemAttributes[i * 14 + 10]) {
                    case 0:
                        logDebug("武器="+ i);
                        itemLists[0][this.itemCounts[0]++] = i;
                        break;
                    case 1:
                        logDebug("头盔="+ i);
                        itemLists[1][this.itemCounts[1]++] = i;
                        break;
                    case 2:
                        logDebug("衣服="+ i);
                        itemLists[2][this.itemCounts[2]++] = i;
                        break;
                    case 3:
                        logDebug("鞋子="+ i);
                        itemLists[3][this.itemCounts[3]++] = i;
                        break;
                }
        }
    }
    
    public final void handleInput(){
        
        if(Display2.isPressed(32770)){
            
            if(this.showingConfirm)
                this.confirmIndex = 0;
            else if(!this.inItemList && !this.showingSlotMenu){
                
                if(!this.inSlotMode){
                    
                    if(--playerIndex < 0)
                        playerIndex = GameState.playerCounts[0] - 1;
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
                    
                    if(++playerIndex > GameState.playerCounts[0] - 1)
                        playerIndex = 0;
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
                    
                    if(this.selectedRow == 2 && this.selectedRow + this.scrollOffset < this.itemCounts[this.selectedSlot] - 1)
                        this.scrollOffset++;
                    
                    else if(this.selectedRow < 2 && this.selectedRow < this.itemCounts[this.selectedSlot] - 1)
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
            else if(this.inSlotMode && !this.showingSlotMenu){
                this.showingSlotMenu = true;
            }
            else if(this.showingSlotMenu && !this.inItemList){
                
                if(this.slotMenuIndex == 0)
                    this.inItemList = true;
                
                if(this.slotMenuIndex == 1){
                    
                    this.unequipPending = true;
                    
                    this.slotMenuIndex = 0;
                }
            }
            else if(this.inItemList && !this.showingItemMenu){
                
                if(GameState.inventory[this.itemLists[this.selectedSlot][this.selectedRow + this.scrollOffset]] > 0)
                    this.showingItemMenu = true;
            }
            else if(this.showingItemMenu){
                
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
                this.scrollOffset = 0;
                this.selectedSlot = 0;
            }
            else{
                
                MenuScreen.setState(-1);
                
                this.selectedSlot = 0;
                
                this.needsRebuild = true;
                
                playerIndex = 0;
                
                MainScreen.resetScroll();
            }
        }
    }
    
    private void drawTouchControls(Graphics g){
        
        if (!Display2.touchControls) {

            g.setColor(16711680);

            if (this.showingConfirm) {

                for (int i = 0; i < 2; i++) {
                    
                    setTouchArea(touchArea, (Display2.screenWidth - (this.confirmButtons[i].length() << 1) * charWidth - (padding << 2)) / 2 + ( this.confirmButtons[i].length() * charWidth + (padding << 2)) * i, (Display2.screenHeight - lineHeight) / 2, (Display2.screenWidth - (this.confirmButtons[i].length() << 1) * charWidth - (padding << 2)) / 2 + ( this.confirmButtons[i].length() * charWidth + (padding << 2)) * i + (charWidth << 1), (Display2.screenHeight - lineHeight) / 2 + lineHeight);
                    
                    if (Display2.isTapped(touchArea)) {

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
                    
                    setTouchArea(touchArea, Display2.screenWidth / 2, (Display2.screenHeight - this.pickerHeight) / 2 + padding * (4 + this.selectedRow) + this.slotSize[3] * this.selectedRow + this.menuItemHeight * i, Display2.screenWidth / 2 + this.menuWidth, (Display2.screenHeight - this.pickerHeight) / 2 + padding * (4 + this.selectedRow) + this.slotSize[3] * this.selectedRow + this.menuItemHeight * (i + 1));
                    
                    if (Display2.isTapped(touchArea)) {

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
                    
                    if (GameState.inventory[this.itemLists[this.selectedSlot][i + scrollOffset]] > 0 && i + this.scrollOffset < this.itemCounts[this.selectedSlot]) {
                        
                        setTouchArea(touchArea, padding * 6 + this.slotSize[2], (Display2.screenHeight - this.pickerHeight) / 2 + padding * (i + 3) + this.slotSize[3] * i, padding * 6 + this.slotSize[2] + (Display2.screenWidth - padding * 14 - this.slotSize[2]), (Display2.screenHeight - this.pickerHeight) / 2 + padding * (i + 3) + this.slotSize[3] * i + this.slotSize[3]);

                        if (Display2.isTapped(touchArea)) {

                            if (this.selectedRow != i) {
                                this.selectedRow = i;
                            }

                            else {
                                this.showingItemMenu = true;
                            }
                        }
                    }
                }

                this.scrollOffset = updateScrollbar(Display2.screenWidth - padding * 5, (Display2.screenHeight - this.pickerHeight) / 2 + (padding << 1), this.slotSize[3] * 3 + (padding << 2), this.scrollOffset, this.itemCounts[this.selectedSlot] - 3);
            }

            else if (this.showingSlotMenu) {

                for (int i = 0; i < 2; i++) {
                    
                    setTouchArea(touchArea, this.slotPositions[(this.selectedSlot << 1)] + this.slotSize[2] / 2, this.slotPositions[(this.selectedSlot << 1) + 1 ] + this.slotSize[3] / 2 + this.menuItemHeight * i, this.slotPositions[(this.selectedSlot << 1)] + this.slotSize[2] / 2 + this.menuWidth, this.slotPositions[(this.selectedSlot << 1)  + 1] + this.slotSize[3] / 2 + this.menuItemHeight * (i + 1));

                    if (Display2.isTapped(touchArea)) {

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

                for (int i = 0; i < 4; i++) {
                    
                    setTouchArea(touchArea, this.slotPositions[(i << 1)], this.slotPositions[1 + (i << 1)], this.slotPositions[(i << 1)] + this.slotSize[2], this.slotPositions[1 + (i << 1)] + this.slotSize[3]);

                    if (Display2.isTapped(touchArea)) {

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
            
            if (!this.inSlotMode) {

                setTouchArea(touchArea, padding * 6, (padding << 2) + iconBounds[3] + this.sectionHeight / 3, padding * 6 + this.buttonSize[2], (padding << 2) + iconBounds[3] + this.sectionHeight / 3 + this.buttonSize[3]);

                if (Display2.isTapped(touchArea)) {

                    if (--playerIndex < 0) {
                        playerIndex = GameState.playerCounts[0] - 1;
                    }
                    logDebug("-----------左键-------------");
                }

                setTouchArea(touchArea, padding + this.panelWidth - this.tabSize[2] - padding * 5, (padding << 2) + iconBounds[3] + this.sectionHeight / 3, padding + this.panelWidth - this.tabSize[2] - padding * 5 + this.buttonSize[2], (padding << 2) + iconBounds[3] + this.sectionHeight / 3 + this.buttonSize[3]);

                if (Display2.isTapped(touchArea)) {

                    if (++playerIndex >= GameState.playerCounts[0]) {
                        playerIndex = 0;
                    }
                    logDebug("-----------右键-------------");
                }
            }
            
            // back button in the bottom right corner
            setTouchArea(touchArea, Display2.screenWidth - (charWidth << 1) - charWidth / 2, Display2.screenHeight - lineHeight, Display2.screenWidth - (charWidth << 1) - charWidth / 2 + (charWidth << 1), Display2.screenHeight);

            if (Display2.isTapped(touchArea)) {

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
                    playerIndex = 0;
                    this.needsRebuild = true;
                    MainScreen.resetScroll();
                }
            }
        }
    }
}
