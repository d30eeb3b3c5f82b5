import javax.microedition.lcdui.Graphics;

/**
 * Inventory screen: shows the party members, the item tabs and a grid of
 * items with their quantities, and handles using, equipping, dropping,
 * comparing and selling items.
 */
public final class ItemScreen extends GameScreen {

    private static ItemScreen instance;

    private int[] spriteSizeA = new int[6];
    private int[] cellSize = new int[6];
    private int[] iconBounds = new int[6];
    private static int[] slotItemIds = new int[50];
    private String[] attrLabels = new String[]{"体力:", "真气:", "攻击:", "防御:", "暴击:", "攻速:", "等级\uff1a", "当前已装备属性", "对比装备属性"};
    private String[] itemActions = new String[]{"使用", "丢弃", "比较"};
    private String[] itemActionsNoCompare = new String[]{"使用", "丢弃"};
    private String[] actionErrors = new String[]{"不能使用", "已学该技能"};
    private String[] actionErrorMessages = new String[]{"不能使用该物品", "等级不足", "性别不符"};
    private int[] attrSlotIndex = new int[]{2, 4, 3, 5};
    private int[] attrIndices = new int[]{0, 1, 2, 3, 4, 5};
    private String[] tabNames = new String[]{"综合", "人物", "整理", "宗和", "认吾", "正里"};
    private int unit7 = 7;
    private int subButtonW = 50;
    private int subButtonH = 20;
    private int halfWidth = 160;
    private int halfHeight = 180;
    private int barHeightVal = 66;
    private int alertHeight = 0;

    private int pageIndex = 0;
    private int subSelection = 0;
    private int pageCount = 0;
    private boolean needsRefresh = true;
    private boolean actionMenuOpen = false;
    private boolean subMenuOpen = false;
    private boolean confirmSellOpen = false;
    private boolean errorShown = false;
    private boolean confirmOpen = false;
    private boolean confirmPending = false;
    private boolean canAddItem = true;

    private int tabWidth;
    private int tabMode = -1;
    private int tabIndex = 0;
    private int cursorIndex = 0;
    private int detailCursor = 0;
    private int visibleCount = 0;
    private int[] sellableIds; // initialized in constructor
    private int sellableCount = 0;
    private boolean sellableDirty = true;

    private boolean sellDialogOpen = false;
    private int dialogWidth = Display2.screenWidth / 2;
    private int dialogHeight = unit * 6 + lineHeight * 3;
    private int sellQuantity = 1;
    private String sellTitle = "选择需要贩卖的物品";
    private String priceLabel = "价格：";
    private int[] sellDialogRect; // initialized in constructor

    private ItemScreen() {
        tabWidth = (halfWidth - unit * 10) / 3;
        sellableIds = new int[GameData.itemCounts.length];
        sellDialogRect = new int[6];
        if (sprite1 == null) sprite1 = SpriteFactory.create(112, 55, 0, 0);
        if (cursorSprite == null) cursorSprite = SpriteFactory.create(112, 56, 0, 0);
        sprite1.setPosition(39, 15);
        cursorSprite.setPosition(38, 15);
        MainScreen.fontView.computeBounds(cellSize, 34);
        MainScreen.mapView.computeBounds(iconBounds, 50);
        alertHeight = (lineHeight + unit) * 6 + unit * 6;
    }

    public static ItemScreen getInstance() {
        if (instance == null) instance = new ItemScreen();
        return instance;
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        player = GameData.partyMembers[0][activeIndex];
        MainScreen.drawPanel(g, (Display2.screenWidth - headerWidth) / 2, unit, headerWidth, headerHeight, 13352821, 3);
        MainScreen.mapView.computeBounds(frameBounds, 8);
        MainScreen.mapView.drawFrameIndex(g, 8, (Display2.screenWidth - frameBounds[2]) / 2, unit * 3, false);
        MainScreen.mapView.computeBounds(frameBounds, 17);
        MainScreen.mapView.drawFrameIndex(g, 17, (Display2.screenWidth - headerWidth) / 2 - frameBounds[2] + unit * 3, unit * 3, false);
        MainScreen.mapView.drawFrameIndex(g, 18, (Display2.screenWidth - headerWidth) / 2 + headerWidth - unit * 3, unit * 3, false);
        MainScreen.panels[3].drawString("行囊", g, (Display2.screenWidth - (glyphSize << 1)) / 2, (unit << 1), 20);
        MainScreen.drawPanel(g, 0, (unit << 1) + headerHeight, halfWidth, halfHeight, 13352821, 3);
        MainScreen.drawPanel(g, halfWidth, (unit << 1) + headerHeight, Display2.screenWidth - halfWidth, halfHeight, 13352821, 3);
        MainScreen.drawPanel(g, 0, (unit << 1) + headerHeight + halfHeight - 2, Display2.screenWidth, barHeightVal, 13352821, 3);
        g.setColor(7296039);
        g.fillRect((unit << 1), (unit << 2) + headerHeight, halfWidth - (unit << 2), halfHeight - (unit << 2));
        g.fillRect(unit * 3, (unit << 2) + headerHeight + halfHeight - 2, Display2.screenWidth - unit * 6, barHeightVal - (unit << 2));
        g.setColor(3285254);
        g.fillRect((unit << 1), (unit << 2) + headerHeight, halfWidth - (unit << 2), barHeight << 1);
        MainScreen.mapView.computeBounds(spriteSizeA, 14);
        MainScreen.mapView.drawFrameIndex(g, 14, 0, unit * 5 + headerHeight, false);
        MainScreen.mapView.drawFrameIndex(g, 15, halfWidth - spriteSizeA[2], unit * 5 + headerHeight, false);
        g.setColor(13352821);
        g.fillRect(unit * (4 + tabIndex) + tabIndex * tabWidth + 1, unit * 3 + headerHeight, tabWidth, barHeight << 1);
        int i;
        for (i = 0; i < 3; i++) {
            if (tabIndex != i) {
                MainScreen.panels[3].drawString(tabNames[i] + "", g, unit * (i + 4) + i * tabWidth + (tabWidth - (charWidth << 1)) / 2, (unit << 2) + headerHeight + 3, 0);
            } else {
                MainScreen.panels[3].drawString(tabNames[i + 3] + "", g, unit * (i + 4) + i * tabWidth + (tabWidth - (charWidth << 1)) / 2, (unit << 2) + headerHeight + 3, 0);
            }
        }
        for (i = 0; i < GameData.partySizes[0]; i++) {
            MainScreen.mapView.drawFrameIndex(g, GameData.partyMembers[0][i].stats[8] + 1,
                halfWidth + (Display2.screenWidth - halfWidth - iconBounds[2]) / 2,
                (halfHeight - (unit << 2)) / 3 * i + headerHeight + (unit << 2), false);
            MainScreen.panels[4].drawString(MainScreen.texts[GameData.partyMembers[0][i].stats[7]], g,
                halfWidth + (Display2.screenWidth - halfWidth - iconBounds[2]) / 2 + (iconBounds[2] - MainScreen.texts[GameData.partyMembers[0][i].stats[7]].length() * charWidth) / 2,
                (halfHeight - (unit << 2)) / 3 * i + headerHeight + (unit << 2) + iconBounds[3] + 2, 0);
            drawGauge(g, 11274259, halfWidth + (unit << 1),
                (halfHeight - (unit << 2)) / 3 * i + headerHeight + unit * 5 + iconBounds[3] + barHeight,
                Display2.screenWidth - halfWidth - (unit << 2), unit7, GameData.partyMembers[0][i].stats[9] * 100 / GameData.partyMembers[0][i].stats[10]);
            drawGauge(g, 761584, halfWidth + (unit << 1),
                (halfHeight - (unit << 2)) / 3 * i + headerHeight + unit * 5 + iconBounds[3] + barHeight + unit7 + 2,
                Display2.screenWidth - halfWidth - (unit << 2), unit7, GameData.partyMembers[0][i].stats[13] * 100 / GameData.partyMembers[0][i].stats[14]);
            MainScreen.panels[4].drawString(GameData.partyMembers[0][i].stats[9] + "/" + GameData.partyMembers[0][i].stats[10], g,
                halfWidth + (unit << 1),
                (halfHeight - (unit << 2)) / 3 * i + headerHeight + unit * 5 + iconBounds[3] + barHeight, 0);
            MainScreen.panels[4].drawString(GameData.partyMembers[0][i].stats[13] + "/" + GameData.partyMembers[0][i].stats[14], g,
                halfWidth + (unit << 1),
                (halfHeight - (unit << 2)) / 3 * i + headerHeight + unit * 5 + iconBounds[3] + barHeight + unit7 + 2, 0);
        }
        if (needsRefresh) {
            rebuildItemList();
            needsRefresh = false;
        }
        // draw item grid (5 cols x 4 rows)
        for (i = 0; i <= 19; i++) {
            if (slotItemIds[i + pageIndex * 5] <= 0) continue;
            g.setColor(3285254);
            int sx = unit * (3 + i % 5) + cellSize[2] * (i % 5);
            int sy = unit * (6 + (i / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (i / 5);
            g.fillRect(sx, sy, cellSize[2], cellSize[3]);
            MainScreen.fontView.drawFrameIndex(g,
                GameTables.itemAttributes[slotItemIds[i + pageIndex * 5] * 14 + 11], sx, sy, false);
            g.setColor(16777215);
            MainScreen.panels[4].drawString(GameData.itemCounts[slotItemIds[i + pageIndex * 5]] + "", g,
                sx + (cellSize[2] << 1) / 3, sy + cellSize[3] / 2, 0);
        }
        if (visibleCount > 0 && tabMode != -1) {
            g.setColor(65280);
            if (cursorIndex + pageIndex * 5 >= visibleCount) {
                cursorIndex = visibleCount - pageIndex * 5 - 1;
            }
            g.drawRect(unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5),
                unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5),
                cellSize[2], cellSize[3]);
            g.setColor(16777215);
            MainScreen.drawWrappedText(g, "r" + MainScreen.texts[GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 6]] + ":g" + MainScreen.texts[GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 7]], unit << 2, (unit << 2) + headerHeight + halfHeight - 2, Display2.screenWidth - (unit << 3), barHeightVal - (unit << 2), 16777215, true);
        }
        drawScrollbar(g, 3285254, 9860155, halfWidth - (unit << 2), (unit << 2) + headerHeight + (barHeight << 1), halfHeight - (unit << 2) - (barHeight << 1), pageIndex, pageCount - 4);
        if (actionMenuOpen) {
            if (tabMode == 0) {
                if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10] < 4) {
                    drawOptionBox(g, itemActions,
                        unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                        unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2,
                        subButtonW, subButtonH, 3, subSelection);
                } else {
                    drawOptionBox(g, itemActionsNoCompare,
                        unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                        unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2,
                        subButtonW, subButtonH, 2, subSelection);
                }
            }
            if (tabMode == 2) {
                drawOptionBox(g, itemActionsNoCompare,
                    unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                    unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2,
                    subButtonW, subButtonH, 2, subSelection);
            }
        }
        if (subMenuOpen) {
            if (subSelection == 0) {
                MainScreen.mapView.drawFrameIndex(g, player.stats[8], halfWidth + (Display2.screenWidth - halfWidth - iconBounds[2]) / 2, (halfHeight - (unit << 2)) / 3 * activeIndex + headerHeight + (unit << 2), false);
                MainScreen.panels[3].drawString(MainScreen.texts[player.stats[7]], g, halfWidth + (Display2.screenWidth - halfWidth - iconBounds[2]) / 2 + (iconBounds[2] - MainScreen.texts[player.stats[7]].length() * charWidth) / 2, (halfHeight - (unit << 2)) / 3 * activeIndex + headerHeight + (unit << 2) + iconBounds[3] + 2, 0);
            } else if (subSelection != 1) {
                MainScreen.drawPanel(g, 0, (Display2.screenHeight - alertHeight) / 2, Display2.screenWidth, alertHeight, 15920805, 1);
                g.setColor(13409101);
                g.fillRect(unit << 1, (Display2.screenHeight - alertHeight) / 2 + (unit << 1), Display2.screenWidth - (unit << 2), (lineHeight + unit) * 3);
                g.fillRect(unit << 1, (Display2.screenHeight - alertHeight) / 2 + (unit << 2) + (lineHeight + unit) * 3, Display2.screenWidth - (unit << 2), (lineHeight + unit) * 3);
                g.setColor(7296039);
                g.fillRect(unit << 1, (Display2.screenHeight - alertHeight) / 2 + (unit << 1), Display2.screenWidth - (unit << 2), lineHeight + unit);
                g.fillRect(unit << 1, (Display2.screenHeight - alertHeight) / 2 + (unit << 2) + (lineHeight + unit) * 3, Display2.screenWidth - (unit << 2), lineHeight + unit);
                g.setColor(15920805);
                g.drawString(attrLabels[7] + "", unit * 3, (Display2.screenHeight - alertHeight) / 2 + unit * 3, 0);
                g.drawString(attrLabels[8] + "", unit * 3, (Display2.screenHeight - alertHeight) / 2 + unit * 5 + (lineHeight + unit) * 3, 0);
                for (i = 0; i < attrIndices.length; i++) {
                    int slotIdx = attrSlotIndex[GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10]];
                    int curVal = GameTables.itemAttributes[player.stats[slotIdx] * 14 + attrIndices[i]];
                    int newVal = GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + attrIndices[i]];
                    MainScreen.panels[3].drawString(attrLabels[i] + "", g, unit * 3 + ((Display2.screenWidth - (unit << 2)) / 3) * (i % 3), (Display2.screenHeight - alertHeight) / 2 + (unit << 2) + lineHeight * (1 + i / 3), 0);
                    MainScreen.panels[3].drawString(curVal + "", g, unit * 3 + ((Display2.screenWidth - (unit << 2)) / 3) * (i % 3) + charWidth * 3, (Display2.screenHeight - alertHeight) / 2 + (unit << 2) + lineHeight * (1 + i / 3) + 2, 0);
                    MainScreen.panels[3].drawString(attrLabels[i] + "", g, unit * 3 + ((Display2.screenWidth - (unit << 2)) / 3) * (i % 3), (Display2.screenHeight - alertHeight) / 2 + unit * 6 + (lineHeight + unit) * 3 + lineHeight * (1 + i / 3), 0);
                    MainScreen.panels[3].drawString(formatSigned(newVal - curVal) + "", g, unit * 3 + ((Display2.screenWidth - (unit << 2)) / 3) * (i % 3) + charWidth * 3, (Display2.screenHeight - alertHeight) / 2 + unit * 6 + (lineHeight + unit) * 3 + lineHeight * (1 + i / 3) + 2, 0);
                    if (curVal < newVal) {
                        MainScreen.mapView.drawFrameIndex(g, 60, unit * 6 + ((Display2.screenWidth - (unit << 2)) / 3) * (i % 3) + charWidth * 3, (Display2.screenHeight - alertHeight) / 2 + unit * 6 + (lineHeight + unit) * 3 + lineHeight * (1 + i / 3), false);
                    } else if (curVal > newVal) {
                        MainScreen.mapView.drawFrameIndex(g, 61, unit * 6 + ((Display2.screenWidth - (unit << 2)) / 3) * (i % 3) + charWidth * 3, (Display2.screenHeight - alertHeight) / 2 + unit * 6 + (lineHeight + unit) * 3 + lineHeight * (1 + i / 3), false);
                    }
                }
            } else {
                confirmOpen = true;
            }
            actionMenuOpen = false;
        }
        if (confirmOpen) {
            drawConfirm(g, detailCursor);
            if (confirmPending) {
                GameData.itemCounts[slotItemIds[cursorIndex + pageIndex * 5]] = 0;
                if (cursorIndex + pageIndex * 5 == visibleCount - 1 && GameData.itemCounts[slotItemIds[cursorIndex + pageIndex * 5]] == 0) {
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                    }
                }
                subMenuOpen = false;
                confirmOpen = false;
                confirmPending = false;
                rebuildItemList();
                subSelection = 0;
            }
        }
        if (confirmSellOpen) {
            canAddItem = true;
            if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10] < 4) {
                if ((GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] != player.classKind && GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] != 3) || GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 13] > player.stats[0]) {
                    if ((GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] == player.classKind || GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] == 3) && GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 13] > player.stats[0]) {
                        actionErrors[0] = actionErrorMessages[1];
                    }
                    if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 13] <= player.stats[0] && GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] != player.classKind && GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] != 3) {
                        actionErrors[0] = actionErrorMessages[2];
                    }
                    if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] != player.classKind && GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] != 3 && GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 13] > player.stats[0]) {
                        actionErrors[0] = actionErrorMessages[1] + "\uff0c" + actionErrorMessages[2];
                    }
                    errorShown = true;
                } else {
                    if (player.stats[attrSlotIndex[GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10]]] <= 0) {
                        player.stats[attrSlotIndex[GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10]]] = (short)slotItemIds[cursorIndex + pageIndex * 5];
                        GameData.itemCounts[slotItemIds[cursorIndex + pageIndex * 5]]--;
                    } else {
                        GameData.itemCounts[player.stats[attrSlotIndex[GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10]]]]++;
                        player.stats[attrSlotIndex[GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10]]] = (short)slotItemIds[cursorIndex + pageIndex * 5];
                        GameData.itemCounts[slotItemIds[cursorIndex + pageIndex * 5]]--;
                    }
                    player.refresh(true, true);
                }
            } else if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10] == 4 || GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10] == 9) {
                if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 13] == 0) {
                    player.addStat(9, GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14]);
                    player.addStat(13, GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 1]);
                } else if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 13] == 1) {
                    player.addStat(9, GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14] * 9 / 100);
                    player.addStat(13, GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 1] * 13 / 100);
                }
                GameData.itemCounts[slotItemIds[cursorIndex + pageIndex * 5]]--;
            } else if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10] == 8 && GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 12] == player.bookType && GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 13] <= player.stats[0]) {
                for (i = 0; i < player.stats[37]; i++) {
                    if (player.stats[i + 38] == GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 8]) {
                        errorShown = true;
                        canAddItem = false;
                    }
                }
                if (canAddItem) {
                    player.learnSkill(GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 8]);
                    GameData.itemCounts[slotItemIds[cursorIndex + pageIndex * 5]]--;
                    rebuildItemList();
                }
            } else {
                errorShown = true;
            }
            rebuildItemList();
            cursorIndex = 0;
            tabMode = -1;
            subSelection = 0;
            activeIndex = 0;
            pageIndex = 0;
            actionMenuOpen = false;
            subMenuOpen = false;
            confirmSellOpen = false;
        }
        if (errorShown) {
            int popupW = (Display2.screenWidth << 1) / 3;
            int popupH = Display2.screenHeight / 6;
            MainScreen.drawPanel(g, (Display2.screenWidth - popupW) / 2, (Display2.screenHeight - popupH) / 2, popupW, popupH, 15920805, 3);
            g.setColor(3285254);
            if (canAddItem) {
                g.drawString(actionErrors[0], (Display2.screenWidth - glyphWidth * actionErrors[0].length()) / 2, (Display2.screenHeight - lineHeight) / 2, 0);
            } else {
                g.drawString(actionErrors[1], (Display2.screenWidth - glyphWidth * actionErrors[1].length()) / 2, (Display2.screenHeight - lineHeight) / 2, 0);
            }
            activeIndex = subSelection = 0;
            confirmSellOpen = actionMenuOpen = subMenuOpen = false;
        }
        drawFooter(g);
        paintOverlay(g);
    }

    private void rebuildItemList() {
        visibleCount = 0;
        int i;
        for (i = 0; i < slotItemIds.length; i++) {
            slotItemIds[i] = 0;
        }
        if (tabIndex == 0) {
            for (i = 1; i < GameData.itemCounts.length; i++) {
                if (GameData.itemCounts[i] != 0 && GameTables.itemAttributes[i * 14 + 10] != 4) {
                    if (GameData.itemCounts[i] != 0 && GameTables.itemAttributes[i * 14 + 10] != 5) {
                        slotItemIds[visibleCount++] = i;
                    }
                }
            }
        } else if (tabIndex == 1) {
            for (i = 1; i < GameData.itemCounts.length; i++) {
                if (GameData.itemCounts[i] != 0 && GameTables.itemAttributes[i * 14 + 10] == 5) {
                    slotItemIds[visibleCount++] = i;
                }
            }
        } else if (tabIndex == 2) {
            for (i = 1; i < GameData.itemCounts.length; i++) {
                if (GameData.itemCounts[i] != 0 && GameTables.itemAttributes[i * 14 + 10] == 4) {
                    slotItemIds[visibleCount++] = i;
                }
            }
        }
        pageCount = pageCountFor(visibleCount, 5);
    }

    public final void paintSellList(Graphics g) {
        if (sellableDirty) {
            sellableCount = 0;
            int i;
            for (i = 0; i < sellableIds.length; i++) {
                sellableIds[i] = 0;
            }
            for (i = 1; i < GameData.itemCounts.length - 1; i++) {
                if (GameData.itemCounts[i] > 0 && GameTables.itemAttributes[i * 14 + 10] != 5 && GameTables.itemAttributes[i * 14 + 10] != 6) {
                    sellableIds[sellableCount++] = i;
                }
            }
            sellableDirty = false;
            MainScreen.mapView.computeBounds(sellDialogRect, 62);
        }
        // draw header
        MainScreen.drawPanel(g,
            (Display2.screenWidth - halfWidth) / 2,
            (Display2.screenHeight - halfHeight) / 2 - (lineHeight + (unit << 1)),
            halfWidth, lineHeight + (unit << 1), 13352821, 3);
        MainScreen.drawPanel(g,
            (Display2.screenWidth - halfWidth) / 2,
            (Display2.screenHeight - halfHeight) / 2,
            halfWidth, halfHeight, 13352821, 3);
        g.setColor(3285254);
        g.drawString(sellTitle, (Display2.screenWidth - sellTitle.length() * glyphWidth) / 2,
            (Display2.screenHeight - halfHeight) / 2 - (unit + lineHeight), 0);
        // draw item grid; the cursor frame uses the position of the last drawn cell
        int sx = 0;
        int sy = 0;
        int i;
        for (i = 0; i <= 19; i++) {
            if (sellableIds[i + pageIndex * 5] > 0) {
                g.setColor(3285254);
                sx = (Display2.screenWidth - halfWidth) / 2 + unit * (2 + i % 5) + cellSize[2] * (i % 5);
                sy = (Display2.screenHeight - halfHeight) / 2 + unit * (2 + (i / 5 << 1)) + cellSize[3] * (i / 5);
                g.fillRect(sx, sy, cellSize[2], cellSize[3]);
                MainScreen.fontView.drawFrameIndex(g,
                    GameTables.itemAttributes[sellableIds[i + pageIndex * 5] * 14 + 11], sx, sy, false);
                g.setColor(16777215);
                MainScreen.panels[4].drawString(GameData.itemCounts[sellableIds[i + pageIndex * 5]] + "", g,
                    sx + (cellSize[2] << 1) / 3, sy + cellSize[3] / 2, 0);
            }
            if (cursorIndex == i) {
                g.setColor(65280);
                g.drawRect(sx, sy, cellSize[2], cellSize[3]);
            }
        }
        drawScrollbar(g, 3285254, 9860155,
            (Display2.screenWidth - halfWidth) / 2 + halfWidth - (unit << 1) - 10,
            (Display2.screenHeight - halfHeight) / 2 + (unit << 1),
            (cellSize[3] << 2) + unit * 6,
            pageIndex, pageCountFor(sellableCount, 5) - 4);
        g.setColor(7296039);
        g.fillRect((Display2.screenWidth - halfWidth) / 2 + (unit << 1),
            (Display2.screenHeight - halfHeight) / 2 + ((cellSize[3] << 2) + unit * 9),
            halfWidth - (unit << 2),
            halfHeight - (cellSize[3] << 2) - unit * 11);
        if (sellableIds[cursorIndex + pageIndex * 5] > 0) {
            MainScreen.drawWrappedText(g,
                "r" + MainScreen.texts[GameTables.itemAttributes[sellableIds[cursorIndex + pageIndex * 5] * 14 + 6]] + ":g回收单价：" + (GameTables.itemAttributes[sellableIds[cursorIndex + pageIndex * 5] * 14 + 9] / 5) + "金",
                (Display2.screenWidth - halfWidth) / 2 + (unit << 1),
                (Display2.screenHeight - halfHeight) / 2 + ((cellSize[3] << 2) + unit * 9),
                halfWidth - (unit << 2),
                halfHeight - (cellSize[3] << 2) - unit * 11,
                16777215, true);
        }
        // draw sell dialog if open
        if (sellDialogOpen) {
            MainScreen.drawPanel(g,
                (Display2.screenWidth - dialogWidth) / 2,
                (Display2.screenHeight - dialogHeight) / 2,
                dialogWidth, dialogHeight, 13352821, 3);
            g.setColor(3285254);
            g.drawString(MainScreen.texts[GameTables.itemAttributes[sellableIds[cursorIndex + pageIndex * 5] * 14 + 6]],
                (Display2.screenWidth - MainScreen.texts[GameTables.itemAttributes[sellableIds[cursorIndex + pageIndex * 5] * 14 + 6]].length() * glyphWidth) / 2,
                (Display2.screenHeight - dialogHeight) / 2 + unit, 0);
            g.drawString(sellQuantity + "",
                (Display2.screenWidth - glyphWidth) / 2,
                (Display2.screenHeight - dialogHeight) / 2 + (unit << 1) + lineHeight, 0);
            g.drawString(priceLabel + (GameTables.itemAttributes[sellableIds[cursorIndex + pageIndex * 5] * 14 + 9] / 5) * sellQuantity + "金",
                Display2.screenWidth / 2 - priceLabel.length() * glyphWidth,
                (Display2.screenHeight - dialogHeight) / 2 + (unit << 2) + (lineHeight << 1), 0);
            MainScreen.mapView.drawFrameIndex(g, 62,
                (Display2.screenWidth - dialogWidth) / 2 + unit * 6,
                (Display2.screenHeight - dialogHeight) / 2 + unit * 3 + lineHeight, true);
            MainScreen.mapView.drawFrameIndex(g, 62,
                (Display2.screenWidth - dialogWidth) / 2 + dialogWidth - unit * 6,
                (Display2.screenHeight - dialogHeight) / 2 + unit * 3 + lineHeight, false);
        }
        // draw confirmation popup if open
        if (confirmOpen) {
            drawConfirm(g, detailCursor);
            if (confirmPending) {
                GameData.itemCounts[sellableIds[cursorIndex + pageIndex * 5]] -= sellQuantity;
                GameData.gold += (GameTables.itemAttributes[sellableIds[cursorIndex + pageIndex * 5] * 14 + 9] / 5) * sellQuantity;
                sellDialogOpen = false;
                confirmPending = false;
                confirmOpen = false;
                sellableDirty = true;
                sellQuantity = 1;
                if (cursorIndex + pageIndex * 5 == sellableCount - 1 &&
                    GameData.itemCounts[sellableIds[cursorIndex + pageIndex * 5]] == 0) {
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                    }
                }
            }
        }
        // previous cell
        if (Display2.isKeyPressed(32770)) {
            if (confirmOpen) {
                detailCursor = 0;
            } else if (sellDialogOpen) {
                if (sellQuantity > 1) {
                    sellQuantity--;
                }
            } else {
                if (pageIndex > 0 && cursorIndex == 0) {
                    pageIndex--;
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
        else if (Display2.isKeyPressed(32771)) {
            if (confirmOpen) {
                detailCursor = 1;
            } else if (sellDialogOpen) {
                if (GameData.itemCounts[sellableIds[cursorIndex + pageIndex * 5]] > sellQuantity) {
                    sellQuantity++;
                }
            } else {
                if (cursorIndex == 19) {
                    pageIndex++;
                    cursorIndex = 15;
                    if (cursorIndex + 5 * pageIndex > sellableCount - 1) {
                        pageIndex--;
                        cursorIndex = 19;
                    }
                } else {
                    cursorIndex++;
                    if (cursorIndex + 5 * pageIndex > sellableCount - 1) {
                        cursorIndex--;
                    }
                }
                MainScreen.resetScroll();
            }
        }
        // previous row
        else if (Display2.isKeyPressed(32768)) {
            if (!confirmOpen) {
                if (pageIndex <= 0 || cursorIndex >= 5) {
                    cursorIndex -= 5;
                    if (cursorIndex < 0) {
                        cursorIndex += 5;
                    }
                } else {
                    pageIndex--;
                }
                MainScreen.resetScroll();
            }
        }
        // next row
        else if (Display2.isKeyPressed(32769)) {
            if (!confirmOpen) {
                if (cursorIndex >= 15) {
                    pageIndex++;
                    if (cursorIndex + 5 * pageIndex > sellableCount - 1) {
                        pageIndex--;
                    }
                } else {
                    cursorIndex += 5;
                    if (cursorIndex + 5 * pageIndex > sellableCount - 1) {
                        cursorIndex -= 5;
                    }
                }
                MainScreen.resetScroll();
            }
        }
        // confirm
        else if (Display2.isKeyPressed(16388) || Display2.isKeyPressed(16389)) {
            if (!sellDialogOpen && sellableIds[cursorIndex + pageIndex * 5] > 0) {
                sellDialogOpen = true;
            } else if (sellDialogOpen && !confirmOpen) {
                confirmOpen = true;
            } else if (confirmOpen) {
                if (detailCursor == 0) {
                    confirmPending = true;
                } else if (detailCursor == 1) {
                    sellDialogOpen = false;
                    confirmPending = false;
                    confirmOpen = false;
                    detailCursor = 0;
                }
            }
        }
        // Back
        else if (Display2.isKeyPressed(16390)) {
            if (confirmOpen) {
                detailCursor = 0;
                confirmOpen = false;
            } else if (sellDialogOpen) {
                sellDialogOpen = false;
                sellQuantity = 1;
            } else {
                sellQuantity = 1;
                pageIndex = 0;
                cursorIndex = 0;
                sellableDirty = true;
                MainScreen.setScreen(7);
                MainScreen.resetScroll();
            }
        }
        if (!Display2.released) {
            g.setColor(16711680);
            // confirmation popup touch hit-testing
            if (confirmOpen) {
                for (i = 0; i < 2; i++) {
                    setTouchArea(
                        touchArea,
                        (Display2.screenWidth - (buttonLabels[i].length() << 1) * glyphWidth - (unit << 2)) / 2 + (buttonLabels[i].length() * glyphWidth + (unit << 2)) * i,
                        (Display2.screenHeight - lineHeight) / 2,
                        (Display2.screenWidth - (buttonLabels[i].length() << 1) * glyphWidth - (unit << 2)) / 2 + (buttonLabels[i].length() * glyphWidth + (unit << 2)) * i + (glyphWidth << 1),
                        (Display2.screenHeight - lineHeight) / 2 + lineHeight
                    );
                    if (Display2.pointerHit(touchArea)) {
                        if (detailCursor != i) {
                            detailCursor = i;
                        } else if (i == 0) {
                            confirmPending = true;
                        } else {
                            sellDialogOpen = false;
                            confirmPending = false;
                            confirmOpen = false;
                            detailCursor = 0;
                        }
                    }
                }
            } else if (!sellDialogOpen) {
                // item grid cell hit-testing
                for (i = 0; i <= 19; i++) {
                    if (sellableIds[i + pageIndex * 5] > 0) {
                        setTouchArea(
                            touchArea,
                            unit * (2 + i % 5) + (Display2.screenWidth - halfWidth) / 2 + cellSize[2] * (i % 5),
                            unit * (2 + (i / 5 << 1)) + (Display2.screenHeight - halfHeight) / 2 + cellSize[3] * (i / 5),
                            unit * (2 + i % 5) + (Display2.screenWidth - halfWidth) / 2 + cellSize[2] * (i % 5) + cellSize[2],
                            unit * (2 + (i / 5 << 1)) + (Display2.screenHeight - halfHeight) / 2 + cellSize[3] * (i / 5) + cellSize[3]
                        );
                        if (Display2.pointerHit(touchArea)) {
                            if (cursorIndex != i) {
                                cursorIndex = i;
                            } else if (sellableIds[cursorIndex + pageIndex * 5] > 0) {
                                // Pop open sell quantity dialog
                                sellDialogOpen = true;
                            }
                        }
                    }
                }
                pageIndex = clampScroll(
                    halfWidth + (Display2.screenWidth - halfWidth) / 2 - (unit << 1) - 10,
                    (Display2.screenHeight - halfHeight) / 2 + (unit << 1),
                    (cellSize[3] << 2) + unit * 6,
                    pageIndex,
                    pageCountFor(sellableCount, 5) - 4
                );
            } else {
                // sell quantity dialog hit-testing
                setTouchArea(
                    touchArea,
                    (Display2.screenWidth - dialogWidth) / 2 + unit * 6 - sellDialogRect[2],
                    (Display2.screenHeight - dialogHeight) / 2 + unit * 3 + lineHeight,
                    (Display2.screenWidth - dialogWidth) / 2 + unit * 6,
                    (Display2.screenHeight - dialogHeight) / 2 + unit * 3 + lineHeight + sellDialogRect[3]
                );
                if (Display2.pointerHit(touchArea) && sellQuantity > 1) {
                    sellQuantity--;
                }
                setTouchArea(
                    touchArea,
                    (Display2.screenWidth - dialogWidth) / 2 + dialogWidth - unit * 6,
                    (Display2.screenHeight - dialogHeight) / 2 + unit * 3 + lineHeight,
                    (Display2.screenWidth - dialogWidth) / 2 + dialogWidth - unit * 6 + sellDialogRect[2],
                    (Display2.screenHeight - dialogHeight) / 2 + unit * 3 + lineHeight + sellDialogRect[3]
                );
                if (Display2.pointerHit(touchArea) && GameData.itemCounts[sellableIds[cursorIndex + pageIndex * 5]] > sellQuantity) {
                    sellQuantity++;
                }
            }
            // bottom-left soft key (confirm)
            setTouchArea(touchArea, glyphWidth / 2, Display2.screenHeight - lineHeight, glyphWidth / 2 + (glyphWidth << 1), Display2.screenHeight);
            log("CPaint.is_released===" + Display2.released);
            if (Display2.pointerHit(touchArea)) {
                if (!sellDialogOpen && sellableIds[cursorIndex + pageIndex * 5] > 0) {
                    sellDialogOpen = true;
                } else if (sellDialogOpen && !confirmOpen) {
                    confirmOpen = true;
                } else if (confirmOpen) {
                    if (detailCursor == 0) {
                        confirmPending = true;
                    } else if (detailCursor == 1) {
                        sellDialogOpen = false;
                        confirmPending = false;
                        confirmOpen = false;
                        detailCursor = 0;
                    }
                }
            }
            // bottom-right soft key (back)
            setTouchArea(
                touchArea,
                Display2.screenWidth - (glyphWidth << 1) - glyphWidth / 2,
                Display2.screenHeight - lineHeight,
                Display2.screenWidth - (glyphWidth << 1) - glyphWidth / 2 + (glyphWidth << 1),
                Display2.screenHeight
            );
            if (Display2.pointerHit(touchArea)) {
                if (confirmOpen) {
                    detailCursor = 0;
                    confirmOpen = false;
                } else if (sellDialogOpen) {
                    sellDialogOpen = false;
                    sellQuantity = 1;
                } else {
                    sellQuantity = 1;
                    pageIndex = 0;
                    cursorIndex = 0;
                    sellableDirty = true;
                    MainScreen.setScreen(7);
                    MainScreen.resetScroll();
                }
            }
        }
    }

    public final void handleInput() {
        // previous cell / previous tab
        if (Display2.isKeyPressed(32770)) {
            if (confirmOpen) {
                detailCursor = 0;
            } else if (!subMenuOpen && !actionMenuOpen) {
                if (tabMode != -1) {
                    if (pageIndex <= 0 || cursorIndex != 0) {
                        cursorIndex--;
                        if (cursorIndex < 0) {
                            cursorIndex = 0;
                        }
                    } else {
                        pageIndex--;
                        cursorIndex = 4;
                    }
                } else {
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
        if (Display2.isKeyPressed(32771)) {
            if (confirmOpen) {
                detailCursor = 1;
            } else if (!subMenuOpen && !actionMenuOpen) {
                if (tabMode != -1) {
                    if (cursorIndex + 5 * pageIndex < visibleCount - 1 && cursorIndex == 19) {
                        pageIndex++;
                        cursorIndex = 15;
                    } else {
                        cursorIndex++;
                        if (cursorIndex + 5 * pageIndex > visibleCount - 1) {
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
        if (Display2.isKeyPressed(32768)) {
            if (!confirmOpen) {
                if (subMenuOpen) {
                    activeIndex--;
                    if (activeIndex < 0) {
                        activeIndex = 0;
                    }
                } else if (actionMenuOpen) {
                    if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10] < 4) {
                        subSelection--;
                        if (subSelection < 0) {
                            subSelection = 0;
                        }
                    } else {
                        subSelection = 0;
                    }
                } else if (tabMode != -1) {
                    if (pageIndex <= 0 || cursorIndex >= 5) {
                        cursorIndex -= 5;
                        if (cursorIndex < 0) {
                            cursorIndex += 5;
                        }
                    } else {
                        pageIndex--;
                    }
                }
            }
            MainScreen.resetScroll();
            return;
        }

        // next row
        if (Display2.isKeyPressed(32769)) {
            if (!confirmOpen) {
                if (subMenuOpen) {
                    activeIndex++;
                    if (activeIndex > GameData.partySizes[0] - 1) {
                        activeIndex = GameData.partySizes[0] - 1;
                    }
                } else if (actionMenuOpen) {
                    if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10] < 4) {
                        subSelection++;
                        if (subSelection > 2) {
                            subSelection = 2;
                        }
                    } else {
                        subSelection = 1;
                    }
                } else if (tabMode != -1) {
                    if (cursorIndex >= 15) {
                        if (cursorIndex + 5 * pageIndex < visibleCount - 1) {
                            pageIndex++;
                        }
                        if (cursorIndex + 5 * pageIndex > visibleCount - 1) {
                            pageIndex--;
                        }
                    } else {
                        cursorIndex += 5;
                        if (cursorIndex + 5 * pageIndex > visibleCount - 1) {
                            cursorIndex -= 5;
                        }
                    }
                }
            }
            MainScreen.resetScroll();
            return;
        }

        // confirm
        if (Display2.isKeyPressed(16388) || Display2.isKeyPressed(16389)) {
            if (confirmOpen) {
                if (detailCursor == 0) {
                    confirmPending = true;
                    return;
                }
                if (detailCursor == 1) {
                    detailCursor = 0;
                    confirmOpen = false;
                    subMenuOpen = false;
                    subSelection = 0;
                    return;
                }
            } else {
                if (errorShown) {
                    errorShown = false;
                    return;
                }
                if (subMenuOpen && visibleCount > 0) {
                    if (subSelection == 0) {
                        confirmSellOpen = true;
                    }
                    if (subSelection == 2) {
                        subMenuOpen = false;
                        subSelection = 0;
                        return;
                    }
                } else if (actionMenuOpen && visibleCount > 0) {
                    subMenuOpen = true;
                    return;
                } else if ((tabMode == 0 || tabMode == 2) && visibleCount > 0) {
                    actionMenuOpen = true;
                    return;
                } else if (tabMode < 0 && visibleCount > 0) {
                    tabMode = tabIndex;
                }
            }
            return;
        }

        // Back
        if (Display2.isKeyPressed(16390)) {
            if (confirmOpen) {
                detailCursor = 0;
                confirmOpen = false;
                subMenuOpen = false;
                subSelection = 0;
                return;
            }
            if (errorShown) {
                errorShown = false;
                return;
            }
            if (confirmSellOpen) {
                confirmSellOpen = false;
                return;
            }
            if (subMenuOpen) {
                subMenuOpen = false;
                activeIndex = 0;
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
                pageIndex = 0;
                return;
            }
            if (tabMode == -1) {
                MenuScreen.setState(-1);
                needsRefresh = true;
                tabIndex = 0;
                activeIndex = 0;
                MainScreen.resetScroll();
            }
        }
    }

    private void paintOverlay(Graphics g) {
        if (!Display2.released) {
            g.setColor(16711680);
            // confirm popup button touch hit-testing
            if (confirmOpen) {
                for (int i = 0; i < 2; i++) {
                    setTouchArea(
                        touchArea,
                        (Display2.screenWidth - (buttonLabels[i].length() << 1) * glyphWidth - (unit << 2)) / 2 + (buttonLabels[i].length() * glyphWidth + (unit << 2)) * i,
                        (Display2.screenHeight - lineHeight) / 2,
                        (Display2.screenWidth - (buttonLabels[i].length() << 1) * glyphWidth - (unit << 2)) / 2 + (buttonLabels[i].length() * glyphWidth + (unit << 2)) * i + (glyphWidth << 1),
                        (Display2.screenHeight - lineHeight) / 2 + lineHeight
                    );
                    if (Display2.pointerHit(touchArea)) {
                        if (detailCursor != i) {
                            detailCursor = i;
                        } else if (i == 0) {
                            confirmPending = true;
                        } else {
                            detailCursor = 0;
                            confirmOpen = false;
                            subMenuOpen = false;
                            subSelection = 0;
                        }
                    }
                }
            }
            // party member selection hit-testing
            if (subMenuOpen && subSelection == 0) {
                for (int i = 0; i < GameData.partySizes[0]; i++) {
                    setTouchArea(
                        touchArea,
                        halfWidth + (Display2.screenWidth - halfWidth - iconBounds[2]) / 2,
                        (halfHeight - (unit << 2)) / 3 * i + headerHeight + (unit << 2),
                        halfWidth + (Display2.screenWidth - halfWidth - iconBounds[2]) / 2 + iconBounds[2],
                        (halfHeight - (unit << 2)) / 3 * i + headerHeight + unit * 5 + iconBounds[3] + barHeight
                    );
                    if (Display2.pointerHit(touchArea)) {
                        if (activeIndex != i) {
                            activeIndex = i;
                        } else {
                            confirmSellOpen = true;
                        }
                    }
                }
            } else if (!actionMenuOpen) {
                // tab / list hit-testing
                if (tabMode >= 0) {
                    int i;
                    for (i = 0; i <= 19; i++) {
                        if (slotItemIds[i + pageIndex * 5] > 0) {
                            setTouchArea(
                                touchArea,
                                unit * (3 + i % 5) + cellSize[2] * (i % 5),
                                unit * (6 + (i / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (i / 5),
                                unit * (3 + i % 5) + cellSize[2] * (i % 5) + cellSize[2],
                                unit * (6 + (i / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (i / 5) + cellSize[3]
                            );
                            if (Display2.pointerHit(touchArea)) {
                                if (cursorIndex != i) {
                                    cursorIndex = i;
                                } else if ((tabMode == 0 || tabMode == 2) && visibleCount > 0) {
                                    actionMenuOpen = true;
                                }
                            }
                        }
                    }
                    pageIndex = clampScroll(
                        halfWidth - (unit << 2),
                        (unit << 2) + headerHeight + (barHeight << 1),
                        halfHeight - (unit << 2) - (barHeight << 1),
                        pageIndex, pageCount - 4
                    );
                } else {
                    // tab selection hit-testing
                    for (int i = 0; i < 3; i++) {
                        setTouchArea(
                            touchArea,
                            unit * (i + 4) + i * tabWidth + 1,
                            unit * 3 + headerHeight,
                            unit * (i + 4) + i * tabWidth + 1 + tabWidth,
                            unit * 3 + headerHeight + (barHeight << 1)
                        );
                        if (Display2.pointerHit(touchArea) && i != tabIndex) {
                            tabIndex = i;
                            rebuildItemList();
                        }
                    }
                    int i;
                    for (i = 0; i <= 19; i++) {
                        if (slotItemIds[i + pageIndex * 5] > 0) {
                            setTouchArea(
                                touchArea,
                                unit * (3 + i % 5) + cellSize[2] * (i % 5),
                                unit * (6 + (i / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (i / 5),
                                unit * (3 + i % 5) + cellSize[2] * (i % 5) + cellSize[2],
                                unit * (6 + (i / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (i / 5) + cellSize[3]
                            );
                            if (Display2.pointerHit(touchArea)) {
                                tabMode = tabIndex;
                                cursorIndex = i;
                            }
                        }
                    }
                }
            } else {
                int i;
                if (tabMode == 0) {
                    if (GameTables.itemAttributes[slotItemIds[cursorIndex + pageIndex * 5] * 14 + 10] < 4) {
                        for (i = 0; i < 3; i++) {
                            setTouchArea(
                                touchArea,
                                unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                                unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i,
                                unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2 + subButtonW,
                                unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i + subButtonH
                            );
                            if (Display2.pointerHit(touchArea)) {
                                if (subSelection != i) {
                                    subSelection = i;
                                } else {
                                    subMenuOpen = true;
                                }
                            }
                        }
                    } else {
                        for (i = 0; i < 2; i++) {
                            setTouchArea(
                                touchArea,
                                unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                                unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i,
                                unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2 + subButtonW,
                                unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i + subButtonH
                            );
                            if (Display2.pointerHit(touchArea)) {
                                if (subSelection != i) {
                                    subSelection = i;
                                } else {
                                    subMenuOpen = true;
                                }
                            }
                        }
                    }
                }
                if (tabMode == 2) {
                    for (i = 0; i < 2; i++) {
                        setTouchArea(
                            touchArea,
                            unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2,
                            unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i,
                            unit * (3 + cursorIndex % 5) + cellSize[2] * (cursorIndex % 5) + cellSize[2] / 2 + subButtonW,
                            unit * (6 + (cursorIndex / 5 << 1)) + headerHeight + (barHeight << 1) + cellSize[3] * (cursorIndex / 5) + cellSize[3] / 2 + subButtonH * i + subButtonH
                        );
                        if (Display2.pointerHit(touchArea)) {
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
            setTouchArea(
                touchArea,
                Display2.screenWidth - (glyphWidth << 1) - glyphWidth / 2,
                Display2.screenHeight - lineHeight,
                Display2.screenWidth - (glyphWidth << 1) - glyphWidth / 2 + (glyphWidth << 1),
                Display2.screenHeight
            );
            if (Display2.pointerHit(touchArea)) {
                if (confirmOpen) {
                    detailCursor = 0;
                    confirmOpen = false;
                    subMenuOpen = false;
                    subSelection = 0;
                    return;
                }
                if (errorShown) {
                    errorShown = false;
                    return;
                }
                if (confirmSellOpen) {
                    confirmSellOpen = false;
                    return;
                }
                if (subMenuOpen) {
                    subMenuOpen = false;
                    activeIndex = 0;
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
                    pageIndex = 0;
                    return;
                }
                if (tabMode == -1) {
                    MenuScreen.setState(-1);
                    needsRefresh = true;
                    tabIndex = 0;
                    activeIndex = 0;
                    MainScreen.resetScroll();
                }
            }
        }
    }
}
