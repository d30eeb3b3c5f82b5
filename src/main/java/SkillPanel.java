import javax.microedition.lcdui.Graphics;

public final class SkillPanel extends GameScreen {
   private static SkillPanel instance = null;
   private int[] sliderSize = new int[6];
   private int[] titleSize = new int[6];
   private int[] valueSize = new int[6];
   private int[] tabSize = new int[6];
   private int[] cursorSize = new int[6];
   private int[] dialogSize = new int[6];
   private String[] digits = new String[]{"零", "一", "二", "三", "四", "五", "六", "七"};
   private String[] suffixes = new String[]{"阶", "级", "暴", "速", "自身技能", "法宝技能"};
   private String lackMessage = new String("魔法不足");
   private GameData selected;
   private int selectedIndex = 0;
   private String treasureLabel = "法宝";
   private String[] statLabels = new String[]{"等级", "经验"};
   private int panelWidth;
   private int topPanelHeight;
   private int midPanelHeight;
   private int bottomPanelHeight;
   private int buttonWidth;
   private int buttonHeight;
   private int popupHeight;
   private boolean popupOpen;
   private boolean skillMode;
   private boolean confirmFlag;
   private boolean errorShown;
   private int tabIndex;
   private int rowIndex;

   public static SkillPanel getInstance() {
     if(instance == null) {
        instance = new SkillPanel();
     }

     return instance;
   }

   private SkillPanel() {
      this.panelWidth = Display2.screenWidth - (unit << 1);
      this.topPanelHeight = 60;
      this.midPanelHeight = 120;
      this.bottomPanelHeight = 76;
      this.buttonWidth = 50;
      this.buttonHeight = lineSpacing + 2;
      this.popupHeight = 200;
      this.popupOpen = false;
      this.skillMode = false;
      this.confirmFlag = false;
      this.errorShown = false;
      this.tabIndex = 0;
      this.rowIndex = 0;
      if(leftIcon == null) {
         leftIcon = Sprite.create(112, 55, 0, 0);
      }

      if(rightIcon == null) {
         rightIcon = Sprite.create(112, 56, 0, 0);
      }

      leftIcon.setFrame(39, 15);
      rightIcon.setFrame(38, 15);
      MainScreen.mapView.computeBounds(this.cursorSize, 39);
   }

   public final void paint(Graphics graphics) {
      drawBackground(graphics);
      player = GameData.stages[0][stageIndex];
      MainScreen.drawPanel(graphics, (Display2.screenWidth - menuWidth) / 2, unit, menuWidth, menuHeight, 13352821, 3);
      MainScreen.mapView.computeBounds(menuBounds, 8);
      MainScreen.mapView.drawFrameIndex(graphics, 8, (Display2.screenWidth - menuBounds[2]) / 2, unit * 3, false);
      MainScreen.mapView.computeBounds(menuBounds, 17);
      MainScreen.mapView.drawFrameIndex(graphics, 17, (Display2.screenWidth - menuWidth) / 2 - menuBounds[2] + unit * 3, unit * 3, false);
      MainScreen.mapView.drawFrameIndex(graphics, 18, (Display2.screenWidth - menuWidth) / 2 + menuWidth - unit * 3, unit * 3, false);
      MainScreen.panels[3].drawString(this.treasureLabel, graphics, (Display2.screenWidth - (titleWidth << 1)) / 2, unit << 1, 20);
      MainScreen.drawPanel(graphics, unit, (unit << 2) + menuBounds[3], this.panelWidth, this.topPanelHeight, 13352821, 3);
      graphics.setColor(7296039);
      graphics.fillRect(unit << 2, unit * 6 + menuBounds[3], this.panelWidth - unit * 6, this.topPanelHeight - (unit << 2));
      MainScreen.mapView.computeBounds(this.sliderSize, 14);
      MainScreen.mapView.drawFrameIndex(graphics, 14, unit, (unit << 2) + menuBounds[3] + this.topPanelHeight / 3, false);
      MainScreen.mapView.drawFrameIndex(graphics, 15, unit + this.panelWidth - this.sliderSize[2], (unit << 2) + menuBounds[3] + this.topPanelHeight / 3, false);
      leftIcon.centerOn(unit * 6, (unit << 2) + menuBounds[3] + this.topPanelHeight / 3);
      rightIcon.centerOn(unit + this.panelWidth - this.sliderSize[2] - unit * 5, (unit << 2) + menuBounds[3] + this.topPanelHeight / 3);
      leftIcon.drawOffset(graphics, 0, 0);
      rightIcon.drawOffset(graphics, 0, 0);
      MainScreen.mapView.drawFrameIndex(graphics, player.stats[8], (Display2.screenWidth - menuWidth) / 2 + unit * 3, menuHeight + unit * 5, false);
      MainScreen.mapView.drawFrameIndex(graphics, 7, (Display2.screenWidth - menuWidth) / 2 + unit, menuHeight + (unit << 3) + 3, false);
      MainScreen.panels[3].drawString(new StringBuffer().append(MainScreen.texts[player.stats[7]]).toString(), graphics, (Display2.screenWidth - menuWidth) / 2 + unit * 3, menuHeight + unit * 9, 20);
      graphics.setColor(15920805);
      MainScreen.panels[3].drawString(new StringBuffer().append(this.statLabels[0]).toString(), graphics, Display2.screenWidth / 2 - unit, menuHeight + unit * 5, 0);
      MainScreen.panels[3].drawString(new StringBuffer().append(player.stats[0]).toString(), graphics, Display2.screenWidth / 2 + unit * 5, menuHeight + unit * 5 + 2, 0);
      MainScreen.panels[3].drawString(new StringBuffer().append(this.statLabels[1]).toString(), graphics, Display2.screenWidth / 2 - unit, menuHeight + unit * 9, 0);
      MainScreen.panels[3].drawString(new StringBuffer().append(player.stats[1]).append("/").append(GameTables.levelExperience[player.stats[0]]).toString(), graphics, Display2.screenWidth / 2 + unit * 5, menuHeight + unit * 9 + 2, 0);
      MainScreen.drawPanel(graphics, unit, (unit << 1) + menuBounds[3] + this.topPanelHeight, this.panelWidth, this.midPanelHeight, 13352821, 3);
      MainScreen.drawPanel(graphics, unit, (unit << 1) + menuBounds[3] + this.topPanelHeight + this.midPanelHeight, this.panelWidth, this.bottomPanelHeight, 13352821, 3);
      graphics.setColor(7296039);
      graphics.fillRect(unit << 2, (unit << 2) + menuBounds[3] + this.topPanelHeight, this.panelWidth - unit * 6, this.midPanelHeight - (unit << 2));
      MainScreen.mapView.computeBounds(this.titleSize, 13);
      MainScreen.mapView.drawFrameIndex(graphics, 13, (Display2.screenWidth - this.titleSize[2]) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight, false);
      if(player.stats[33] > 0) {
         MainScreen.fontView.computeBounds(this.tabSize, 72);
         MainScreen.fontView.drawFrameIndex(graphics, 72, (Display2.screenWidth - this.tabSize[2]) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight, false);
         MainScreen.fontView.drawFrameIndex(graphics, GameTables.itemAttributes[player.stats[33] * 14 + 11], (Display2.screenWidth - this.tabSize[2]) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight, false);
         graphics.setColor(13352821);
         graphics.fillRect(unit * 5, unit * 5 + menuBounds[3] + this.topPanelHeight, this.buttonWidth, this.buttonHeight);
         graphics.fillRect(unit * 5, unit * 7 + menuBounds[3] + this.topPanelHeight + this.buttonHeight, this.buttonWidth, this.buttonHeight);
         graphics.fillRect(Display2.screenWidth - unit * 5 - this.buttonWidth, unit * 5 + menuBounds[3] + this.topPanelHeight, this.buttonWidth, this.buttonHeight);
         graphics.fillRect(Display2.screenWidth - unit * 5 - this.buttonWidth, unit * 7 + menuBounds[3] + this.topPanelHeight + this.buttonHeight, this.buttonWidth, this.buttonHeight);
         MainScreen.mapView.computeBounds(this.valueSize, 58);
         MainScreen.mapView.drawFrameIndex(graphics, 58, (Display2.screenWidth - this.titleSize[2]) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight + this.titleSize[3], false);
         drawGauge(graphics, 2933855, (Display2.screenWidth - this.titleSize[2]) / 2 + this.valueSize[2], unit * 5 + menuBounds[3] + this.topPanelHeight + this.titleSize[3] + 2, this.titleSize[2] - this.valueSize[2], unit, player.skillInfo[2] * 100 / GameData.requiredExp[player.skillInfo[1] - 1 + player.skillInfo[0] * 7]);
         MainScreen.panels[4].drawString((new StringBuffer(String.valueOf(player.skillInfo[2]))).append("/").append(GameData.requiredExp[player.skillInfo[1] - 1 + player.skillInfo[0] * 7]).toString(), graphics, (Display2.screenWidth - this.titleSize[2]) / 2 + this.valueSize[2] + unit, unit * 5 + menuBounds[3] + this.topPanelHeight + this.titleSize[3], 0);
         graphics.setColor(0);
         graphics.drawString((new StringBuffer(String.valueOf(this.digits[player.skillInfo[0]]))).append(this.suffixes[0]).toString(), unit * 5 + (this.buttonWidth - (charWidth << 1)) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight, 0);
         graphics.drawString((new StringBuffer(String.valueOf(this.digits[player.skillInfo[1]]))).append(this.suffixes[1]).toString(), Display2.screenWidth - unit * 5 - this.buttonWidth + (this.buttonWidth - (charWidth << 1)) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight, 0);
         graphics.drawString((new StringBuffer("+")).append(player.skillInfo[3]).append("%").append(this.suffixes[2]).toString(), unit * 5 + this.buttonWidth / 2, unit * 7 + menuBounds[3] + this.topPanelHeight + this.buttonHeight, 17);
         graphics.drawString((new StringBuffer("+")).append(player.skillInfo[4]).append(this.suffixes[3]).toString(), Display2.screenWidth - unit * 5 - this.buttonWidth + this.buttonWidth / 2, unit * 7 + menuBounds[3] + this.topPanelHeight + this.buttonHeight, 17);
         graphics.setColor(15920805);
         graphics.drawString(MainScreen.texts[GameTables.itemAttributes[player.stats[33] * 14 + 6]], (Display2.screenWidth - MainScreen.texts[GameTables.itemAttributes[player.stats[33] * 14 + 6]].length() * charWidth) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight + this.titleSize[3] + (unit << 1), 0);
      }

      graphics.setColor(15920805);
      graphics.fillRect(unit + this.panelWidth / 6, (unit << 2) + menuBounds[3] + this.topPanelHeight + this.midPanelHeight, (this.panelWidth << 1) / 3, this.bottomPanelHeight - (unit << 2));
      graphics.setColor(0);
      graphics.drawRect(unit + this.panelWidth / 6, (unit << 2) + menuBounds[3] + this.topPanelHeight + this.midPanelHeight, (this.panelWidth << 1) / 3, this.bottomPanelHeight - (unit << 2));
      graphics.setColor(7296039);
      graphics.fillRect((Display2.screenWidth - (this.buttonWidth << 1)) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight + this.midPanelHeight, this.buttonWidth << 1, this.buttonHeight);
      graphics.fillRect((Display2.screenWidth - (this.buttonWidth << 1)) / 2, unit * 6 + menuBounds[3] + this.topPanelHeight + this.midPanelHeight + this.buttonHeight, this.buttonWidth << 1, this.buttonHeight);
      graphics.setColor(7217462);
      graphics.fillRect((Display2.screenWidth - (this.buttonWidth << 1)) / 2, unit * (5 + this.tabIndex) + this.buttonHeight * this.tabIndex + menuBounds[3] + this.topPanelHeight + this.midPanelHeight, this.buttonWidth << 1, this.buttonHeight);
      graphics.setColor(16777215);
      graphics.drawString(this.suffixes[4], (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + ((this.buttonWidth << 1) - this.suffixes[4].length() * charWidth) / 2, unit * 5 + menuBounds[3] + this.topPanelHeight + this.midPanelHeight, 0);
      graphics.drawString(this.suffixes[5], (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + ((this.buttonWidth << 1) - this.suffixes[5].length() * charWidth) / 2, unit * 6 + menuBounds[3] + this.topPanelHeight + this.midPanelHeight + this.buttonHeight, 0);
      if(this.popupOpen) {
         graphics.setColor(15920805);
         graphics.fillRect(0, (Display2.screenHeight - this.popupHeight) / 2, Display2.screenWidth, this.popupHeight);
         graphics.setColor(0);
         graphics.drawRect(0, (Display2.screenHeight - this.popupHeight) / 2, Display2.screenWidth - 2, this.popupHeight);
         graphics.setColor(13409101);
         graphics.drawRect(1, (Display2.screenHeight - this.popupHeight) / 2 + 1, Display2.screenWidth - 4, this.popupHeight - 2);
         graphics.fillRect(unit << 1, (Display2.screenHeight - this.popupHeight) / 2 + (unit << 1), Display2.screenWidth - (unit << 2), this.buttonHeight + unit << 2);
         graphics.setColor(7296039);
         graphics.fillRect(unit << 1, (Display2.screenHeight - this.popupHeight) / 2 + (unit << 1), Display2.screenWidth - (unit << 2), this.buttonHeight);
         int entry;
         int row;
         for(row = 0; row < 3; ++row) {
            if(rowIndex != row) {
               graphics.setColor(7296039);
            } else {
               graphics.setColor(7217462);
            }

            graphics.fillRect(unit * 6, (Display2.screenHeight - this.popupHeight) / 2 + unit * (row + 3) + this.buttonHeight * (row + 1), Display2.screenWidth - unit * 12, this.buttonHeight);
         }

         graphics.setColor(13409101);
         graphics.fillRect(unit << 1, (Display2.screenHeight - this.popupHeight) / 2 + unit * 3 + (this.buttonHeight + unit << 2), Display2.screenWidth - (unit << 2), this.popupHeight - (this.buttonHeight + unit << 2) - (unit << 2));
         graphics.setColor(16777215);
         if(this.tabIndex == 0) {
            graphics.drawString(this.suffixes[4], (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + ((this.buttonWidth << 1) - this.suffixes[4].length() * charWidth) / 2, (Display2.screenHeight - this.popupHeight) / 2 + (unit << 1), 0);

            for(entry = 0; entry < player.stats[37]; ++entry) {
               graphics.drawString(MainScreen.texts[GameTables.dropTable[player.stats[entry + 38]][0]], (Display2.screenWidth - MainScreen.texts[GameTables.dropTable[player.stats[entry + 38]][0]].length() * charWidth) / 2, (Display2.screenHeight - this.popupHeight) / 2 + unit * (entry + 3) + this.buttonHeight * (entry + 1), 0);
               if(this.rowIndex == entry) {
                  MainScreen.drawWrappedText(graphics, MainScreen.texts[GameTables.dropTable[player.stats[entry + 38]][2]], unit * 3, (Display2.screenHeight - this.popupHeight) / 2 + (unit << 2) + (this.buttonHeight + unit << 2), Display2.screenWidth - unit * 6, this.popupHeight - (this.buttonHeight + unit << 2) - unit * 6, 16777215, true);
               }
            }
         } else if(this.tabIndex == 1) {
            graphics.drawString(this.suffixes[5], (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + ((this.buttonWidth << 1) - this.suffixes[5].length() * charWidth) / 2, (Display2.screenHeight - this.popupHeight) / 2 + (unit << 1), 0);

            for(entry = 0; entry < player.skillList[0]; ++entry) {
               graphics.drawString(MainScreen.texts[GameTables.dropTable[player.skillList[entry + 1]][0]], (Display2.screenWidth - MainScreen.texts[GameTables.dropTable[player.skillList[entry + 1]][0]].length() * charWidth) / 2, (Display2.screenHeight - this.popupHeight) / 2 + unit * (entry + 3) + this.buttonHeight * (entry + 1), 0);
               if(this.rowIndex == entry) {
                  MainScreen.drawWrappedText(graphics, MainScreen.texts[GameTables.dropTable[player.skillList[entry + 1]][2]], unit * 3, (Display2.screenHeight - this.popupHeight) / 2 + (unit << 2) + (this.buttonHeight + unit << 2), Display2.screenWidth - unit * 6, this.popupHeight - (this.buttonHeight + unit << 2) - unit * 6, 16777215, true);
               }
            }
         }
      }

      if(this.skillMode) {
         if(this.tabIndex == 0) {
            if(GameTables.dropTable[player.stats[38 + this.rowIndex]][15] == 5) {
               this.paintDetail(graphics);
            } else {
               this.skillMode = false;
            }
         } else if(GameTables.dropTable[player.skillList[1 + this.rowIndex]][15] == 5) {
            this.paintDetail(graphics);
         } else {
            this.skillMode = false;
         }
      }

      if(this.confirmFlag) {
         int amount = 0;
         int cost;
         if(this.tabIndex == 0) {
            if((cost = GameTables.dropTable[player.stats[38 + this.rowIndex]][6] + selected.stats[0] * 5 - 5) < player.stats[13]) {
               player.stats[13] -= cost;
               amount = GameTables.dropTable[player.stats[38 + this.rowIndex]][16] * selected.stats[0] + GameTables.dropTable[player.stats[38 + this.rowIndex]][7];
               selected.addStat(9, amount);
            } else {
               this.errorShown = true;
            }
         } else if(this.tabIndex == 1) {
            if((cost = GameTables.dropTable[player.skillList[1 + this.rowIndex]][6] + selected.stats[0] * 5 - 5) < player.stats[13]) {
               player.stats[13] -= cost;
               amount = GameTables.dropTable[player.skillList[1 + this.rowIndex]][16] * selected.stats[0] + GameTables.dropTable[player.skillList[1 + this.rowIndex]][7];
               selected.addStat(9, amount);
            } else {
               this.errorShown = true;
            }
         }

         this.skillMode = false;
         this.confirmFlag = false;
      }

      if(this.errorShown) {
         MainScreen.drawPanel(graphics, (Display2.screenWidth - lackMessage.length() * charWidth - (unit << 2)) / 2, (Display2.screenHeight - lineSpacing - (unit << 2)) / 2, lackMessage.length() * charWidth + (unit << 2), lineSpacing + (unit << 2), 13352821, 3);
         graphics.setColor(0);
         graphics.drawString(this.lackMessage, (Display2.screenWidth - this.lackMessage.length() * charWidth) / 2, (Display2.screenHeight - lineSpacing) / 2, 0);
      }

      drawHud(graphics);
      this.paintCursor(graphics);
   }

   private void paintDetail(Graphics graphics) {
      selected = GameData.stages[0][this.selectedIndex];
      int width = Display2.screenWidth / 2;
      int height = unit * 5 + this.dialogSize[3] + spacing + 14;
      MainScreen.drawPanel(graphics, (Display2.screenWidth - width) / 2, (Display2.screenHeight - height) / 2, width, height, 13352821, 3);
      MainScreen.mapView.drawFrameIndex(graphics, 62, (Display2.screenWidth - width) / 2 + (unit << 2), (Display2.screenHeight - height) / 2 + height / 2, true);
      MainScreen.mapView.drawFrameIndex(graphics, 62, (Display2.screenWidth - width) / 2 + width - (unit << 2), (Display2.screenHeight - height) / 2 + height / 2, false);
      MainScreen.mapView.computeBounds(this.dialogSize, selected.stats[8]);
      MainScreen.mapView.drawFrameIndex(graphics, selected.stats[8], (Display2.screenWidth - this.dialogSize[2]) / 2, (Display2.screenHeight - height) / 2 + (unit << 1), false);
      MainScreen.panels[3].drawString(MainScreen.texts[selected.stats[7]], graphics, (Display2.screenWidth - MainScreen.texts[selected.stats[7]].length() * charWidth2) / 2, (Display2.screenHeight - height) / 2 + (unit << 1) + this.dialogSize[3], 0);
      drawGauge(graphics, 11274259, (Display2.screenWidth - 60) / 2, (Display2.screenHeight - height) / 2 + unit * 3 + this.dialogSize[3] + spacing, 60, 7, selected.stats[9] * 100 / selected.stats[10]);
      drawGauge(graphics, 761584, (Display2.screenWidth - 60) / 2, (Display2.screenHeight - height) / 2 + unit * 3 + this.dialogSize[3] + spacing + 7, 60, 7, selected.stats[13] * 100 / selected.stats[14]);
      MainScreen.panels[4].drawString((new StringBuffer()).append(selected.stats[9]).append("/").append(selected.stats[10]).toString(), graphics, (Display2.screenWidth - 60) / 2, (Display2.screenHeight - height) / 2 + unit * 3 + this.dialogSize[3] + spacing, 0);
      MainScreen.panels[4].drawString((new StringBuffer()).append(selected.stats[13]).append("/").append(selected.stats[14]).toString(), graphics, (Display2.screenWidth - 60) / 2, (Display2.screenHeight - height) / 2 + unit * 3 + this.dialogSize[3] + spacing + 7, 0);
   }

   public final void handleKey() {
      if(Display2.isKeyDown(32770)) {
         if(this.skillMode) {
            --this.selectedIndex;
            if(this.selectedIndex < 0) {
               this.selectedIndex = GameData.stageCount[0] - 1;
            }

            return;
         }

         if(this.popupOpen) {
            return;
         }

         --stageIndex;
         if(stageIndex < 0) {
            stageIndex = GameData.stageCount[0] - 1;
         }
      } else if(Display2.isKeyDown(32771)) {
         if(this.skillMode) {
            ++this.selectedIndex;
            if(this.selectedIndex > GameData.stageCount[0] - 1) {
               this.selectedIndex = 0;
            }

            return;
         }

         if(this.popupOpen) {
            return;
         }

         ++stageIndex;
         if(stageIndex > GameData.stageCount[0] - 1) {
            stageIndex = 0;
         }
      } else if(Display2.isKeyDown(32768)) {
         if(this.skillMode) {
            return;
         }

         if(!this.popupOpen) {
            this.tabIndex = 0;
            return;
         }

         --this.rowIndex;
         if(this.rowIndex < 0) {
            this.rowIndex = 0;
         }

         MainScreen.resetScroll();
      } else if(Display2.isKeyDown(32769)) {
         if(this.skillMode) {
            return;
         }

         if(!this.popupOpen) {
            this.tabIndex = 1;
            return;
         }

         ++this.rowIndex;
         if(this.rowIndex > 2) {
            this.rowIndex = 2;
         }

         MainScreen.resetScroll();
      } else if(!Display2.isKeyDown(16388) && !Display2.isKeyDown(16389)) {
         if(Display2.isKeyDown(16390)) {
            if(this.errorShown) {
               this.errorShown = false;
               return;
            }

            if(this.skillMode) {
               this.skillMode = false;
               return;
            }

            if(this.popupOpen) {
               this.popupOpen = false;
               this.rowIndex = 0;
               return;
            }

            MenuScreen.setState(-1);
            this.tabIndex = 0;
            MainScreen.resetScroll();
         }
      } else {
         if(this.errorShown) {
            this.errorShown = false;
            return;
         }

         if(this.skillMode && !this.confirmFlag) {
            this.confirmFlag = true;
            return;
         }

         if(this.popupOpen) {
            this.skillMode = true;
            return;
         }

         if(!this.popupOpen) {
            this.popupOpen = true;
            return;
         }
      }

   }

   private void paintCursor(Graphics graphics) {
      graphics.setColor(16711680);
      if(!Display2.paused) {
         int row;
         if(this.popupOpen) {
            for(row = 0; row < 3; ++row) {
               addTouchArea(touchArea, unit * 6, (Display2.screenHeight - this.popupHeight) / 2 + unit * (row + 3) + this.buttonHeight * (row + 1), unit * 6 + Display2.screenWidth - unit * 12, (Display2.screenHeight - this.popupHeight) / 2 + unit * (row + 3) + this.buttonHeight * (row + 1) + this.buttonHeight);
               if(Display2.isTouched(touchArea)) {
                  this.rowIndex = row;
               }
            }
         } else {
            for(row = 0; row < 2; ++row) {
               addTouchArea(touchArea, (Display2.screenWidth - (this.buttonWidth << 1)) / 2, unit * (row + 5) + this.buttonHeight * row + menuBounds[3] + this.topPanelHeight + this.midPanelHeight, (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + (this.buttonWidth << 1), unit * (row + 5) + this.buttonHeight * row + menuBounds[3] + this.topPanelHeight + this.midPanelHeight + this.buttonHeight);
               if(Display2.isTouched(touchArea)) {
                  if(this.tabIndex != row) {
                     this.tabIndex = row;
                     MainScreen.resetScroll();
                  } else {
                     this.popupOpen = true;
                  }
               }
            }

            addTouchArea(touchArea, unit * 6, (unit << 2) + menuBounds[3] + this.topPanelHeight / 3, unit * 6 + this.cursorSize[2], (unit << 2) + menuBounds[3] + this.topPanelHeight / 3 + this.cursorSize[3]);
            if(Display2.isTouched(touchArea)) {
               --stageIndex;
               if(stageIndex < 0) {
                  stageIndex = GameData.stageCount[0] - 1;
               }

               showMessage("-----------左键-------------");
            }

            addTouchArea(touchArea, unit + this.panelWidth - this.sliderSize[2] - unit * 5, (unit << 2) + menuBounds[3] + this.topPanelHeight / 3, unit + this.panelWidth - this.sliderSize[2] - unit * 5 + this.cursorSize[2], (unit << 2) + menuBounds[3] + this.topPanelHeight / 3 + this.cursorSize[3]);
            if(Display2.isTouched(touchArea)) {
               ++stageIndex;
               if(stageIndex >= GameData.stageCount[0]) {
                  stageIndex = 0;
               }

               showMessage("-----------右键-------------");
            }
         }

         addTouchArea(touchArea, Display2.screenWidth - (charWidth << 1) - charWidth / 2, Display2.screenHeight - lineSpacing, Display2.screenWidth - (charWidth << 1) - charWidth / 2 + (charWidth << 1), Display2.screenHeight);
         if(Display2.isTouched(touchArea)) {
            if(this.popupOpen) {
               this.popupOpen = false;
               this.rowIndex = 0;
            } else {
               MenuScreen.setState(-1);
               this.tabIndex = 0;
            }

            MainScreen.resetScroll();
         }
      }

   }
}
