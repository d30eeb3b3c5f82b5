/*
 * Draws a party-member screen for the first team: the selected member's portrait and numbers, an
 * equipped-item panel, two skill tabs, a popup list of skills, a target picker and a "not enough"
 * notice. The screen is a single shared instance whose paint runs every frame. Key and touch input
 * only flip the flags popupOpen, targetDialogOpen, castConfirmed and errorShown, plus the indexes
 * tabIndex, rowIndex and targetIndex. paint reads those flags in a fixed order: it draws the
 * popup, then the target dialog, then applies a confirmed cast, then the notice. Touch is read at
 * the end of paint, against rectangles that repeat the geometry just drawn.
 */
import javax.microedition.lcdui.Graphics;

public final class SkillPanel extends GameScreen {
   /**
    * Created lazily by getInstance, so the layout sizes set in the constructor are fixed once for
    * the life of the program.
    */
   private static SkillPanel instance = null;
   /**
    * Bounds buffer filled by computeBounds for frame 14; index 2 serves as a width when placing
    * the right-hand frame and its hit area.
    */
   private int[] arrowFrame = new int[6];
   private int[] treasureBoxSize = new int[6];
   private int[] valueSize = new int[6];
   private int[] slotSize = new int[6];
   /**
    * Bounds of frame 39, taken once in the constructor; indexes 2 and 3 size both arrow touch
    * rectangles in handleTouch.
    */
   private int[] arrowSize = new int[6];
   /**
    * Refilled from the chosen target's stats[8] frame on each target-dialog paint, so the dialog
    * height follows that portrait.
    */
   private int[] portraitSize = new int[6];
   /**
    * Indexed directly by treasureInfo[0] and treasureInfo[1], so those values must stay within
    * 0..7.
    */
   private String[] digits = new String[]{"零", "一", "二", "三", "四", "五", "六", "七"};
   private String[] suffixes = new String[]{"阶", "级", "暴", "速", "自身技能", "法宝技能"};
   private String lackMessage = "魔法不足";
   /**
    * Assigned only in paintTargetDialog. The cast code in paint reads it, so a cast can only be
    * applied after the dialog has been painted at least once.
    */
   private Actor target;
   /**
    * Wraps within 0..teamCounts[0]-1 while the target dialog is open; it is not reset when the
    * dialog closes.
    */
   private int targetIndex = 0;
   private String treasureLabel = "法宝";
   private String[] statLabels = new String[]{"等级", "经验"};
   private int panelWidth;
   private int topPanelHeight;
   private int midPanelHeight;
   private int bottomPanelHeight;
   private int buttonWidth;
   private int buttonHeight;
   private int popupHeight;
   /**
    * The four flags are layered. Back and confirm handling unwinds them innermost first: notice,
    * then target dialog, then popup.
    */
   private boolean popupOpen;
   private boolean targetDialogOpen;
   private boolean castConfirmed;
   private boolean errorShown;
   /**
    * 0 selects the list at stats[37] with ids from stats[38]; 1 selects the list at magic[0] with
    * ids from magic[1].
    */
   private int tabIndex;
   /**
    * Highlighted row of the popup list. Key handling keeps it within 0..2 and below the current
    * list's count.
    */
   private int rowIndex;

   public static SkillPanel getInstance() {
     // Not synchronized, so the first call must come from the thread that drives the screens.
     if(instance == null) {
        instance = new SkillPanel();
     }

     return instance;
   }

   private SkillPanel() {
      // The panel spans the screen less one gap on each side.
      this.panelWidth = Display2.screenWidth - (gap << 1);
      this.topPanelHeight = 60;
      this.midPanelHeight = 120;
      this.bottomPanelHeight = 76;
      this.buttonWidth = 50;
      // Rows are two pixels taller than a character, so each row holds a single line of text.
      this.buttonHeight = charHeight + 2;
      this.popupHeight = 200;
      this.popupOpen = false;
      this.targetDialogOpen = false;
      this.castConfirmed = false;
      this.errorShown = false;
      this.tabIndex = 0;
      this.rowIndex = 0;
      // leftArrow and rightArrow are shared and created only once. The frame setup below runs
      // again on every construction.
      if(leftArrow == null) {
         leftArrow = Entity.create(112, 55, 0, 0);
      }

      if(rightArrow == null) {
         rightArrow = Entity.create(112, 56, 0, 0);
      }

      leftArrow.setFrame(39, 15);
      rightArrow.setFrame(38, 15);
      // Cached here rather than in paint because only the touch rectangles use it.
      MainScreen.uiSheet.computeBounds(this.arrowSize, 39);
   }

   public final void paint(Graphics graphics) {
      drawBackground(graphics);
      // Re-read every frame, so a roleIndex change from a key or a tap shows on the next paint.
      currentRole = Actor.teams[0][roleIndex];
      MainScreen.drawPanel(graphics, (Display2.screenWidth - titleWidth) / 2, gap, titleWidth, titleHeight, 13352821, 3);
      MainScreen.uiSheet.computeBounds(titleFrame, 8);
      MainScreen.uiSheet.drawFrameIndex(graphics, 8, (Display2.screenWidth - titleFrame[2]) / 2, gap * 3, false);
      MainScreen.uiSheet.computeBounds(titleFrame, 17);
      MainScreen.uiSheet.drawFrameIndex(graphics, 17, (Display2.screenWidth - titleWidth) / 2 - titleFrame[2] + gap * 3, gap * 3, false);
      MainScreen.uiSheet.drawFrameIndex(graphics, 18, (Display2.screenWidth - titleWidth) / 2 + titleWidth - gap * 3, gap * 3, false);
      MainScreen.fonts[3].drawString(this.treasureLabel, graphics, (Display2.screenWidth - (labelCharWidth << 1)) / 2, gap << 1, 20);
      MainScreen.drawPanel(graphics, gap, (gap << 2) + titleFrame[3], this.panelWidth, this.topPanelHeight, 13352821, 3);
      graphics.setColor(7296039);
      // The inner fill is inset two gaps from the panel on the left and four on the right. For
      // example, with gap 2 it starts at x 8 and is panelWidth-12 wide.
      graphics.fillRect(gap << 2, gap * 6 + titleFrame[3], this.panelWidth - gap * 6, this.topPanelHeight - (gap << 2));
      MainScreen.uiSheet.computeBounds(this.arrowFrame, 14);
      MainScreen.uiSheet.drawFrameIndex(graphics, 14, gap, (gap << 2) + titleFrame[3] + this.topPanelHeight / 3, false);
      MainScreen.uiSheet.drawFrameIndex(graphics, 15, gap + this.panelWidth - this.arrowFrame[2], (gap << 2) + titleFrame[3] + this.topPanelHeight / 3, false);
      // Both arrow sprites sit at one third of the top panel's height, the same y used by their
      // touch rectangles in handleTouch.
      leftArrow.centerOn(gap * 6, (gap << 2) + titleFrame[3] + this.topPanelHeight / 3);
      rightArrow.centerOn(gap + this.panelWidth - this.arrowFrame[2] - gap * 5, (gap << 2) + titleFrame[3] + this.topPanelHeight / 3);
      leftArrow.drawOffset(graphics, 0, 0);
      rightArrow.drawOffset(graphics, 0, 0);
      // stats[8] is used as a ui frame index for the portrait, and stats[7] as an index into
      // MainScreen.texts for the name.
      MainScreen.uiSheet.drawFrameIndex(graphics, currentRole.stats[8], (Display2.screenWidth - titleWidth) / 2 + gap * 3, titleHeight + gap * 5, false);
      MainScreen.uiSheet.drawFrameIndex(graphics, 7, (Display2.screenWidth - titleWidth) / 2 + gap, titleHeight + (gap << 3) + 3, false);
      MainScreen.fonts[3].drawString(MainScreen.texts[currentRole.stats[7]], graphics, (Display2.screenWidth - titleWidth) / 2 + gap * 3, titleHeight + gap * 9, 20);
      graphics.setColor(15920805);
      MainScreen.fonts[3].drawString(this.statLabels[0], graphics, Display2.screenWidth / 2 - gap, titleHeight + gap * 5, 0);
      MainScreen.fonts[3].drawString(new StringBuffer().append(currentRole.stats[0]).toString(), graphics, Display2.screenWidth / 2 + gap * 5, titleHeight + gap * 5 + 2, 0);
      MainScreen.fonts[3].drawString(this.statLabels[1], graphics, Display2.screenWidth / 2 - gap, titleHeight + gap * 9, 0);
      // Shows stats[1] against expTable[stats[0]]. For example, stats[0]=3 and stats[1]=40 print
      // "40/" followed by expTable[3].
      MainScreen.fonts[3].drawString(new StringBuffer().append(currentRole.stats[1]).append("/").append(GameData.expTable[currentRole.stats[0]]).toString(), graphics, Display2.screenWidth / 2 + gap * 5, titleHeight + gap * 9 + 2, 0);
      MainScreen.drawPanel(graphics, gap, (gap << 1) + titleFrame[3] + this.topPanelHeight, this.panelWidth, this.midPanelHeight, 13352821, 3);
      MainScreen.drawPanel(graphics, gap, (gap << 1) + titleFrame[3] + this.topPanelHeight + this.midPanelHeight, this.panelWidth, this.bottomPanelHeight, 13352821, 3);
      graphics.setColor(7296039);
      graphics.fillRect(gap << 2, (gap << 2) + titleFrame[3] + this.topPanelHeight, this.panelWidth - gap * 6, this.midPanelHeight - (gap << 2));
      MainScreen.uiSheet.computeBounds(this.treasureBoxSize, 13);
      MainScreen.uiSheet.drawFrameIndex(graphics, 13, (Display2.screenWidth - this.treasureBoxSize[2]) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight, false);
      // The equipped-item section is drawn only when stats[33] is positive; with 0 the middle
      // panel shows just the box frame.
      if(currentRole.stats[33] > 0) {
         MainScreen.iconSheet.computeBounds(this.slotSize, 72);
         MainScreen.iconSheet.drawFrameIndex(graphics, 72, (Display2.screenWidth - this.slotSize[2]) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight, false);
         // items is a flat table with 14 entries per item: entry 11 is the icon frame and entry 6
         // is the name's text index.
         MainScreen.iconSheet.drawFrameIndex(graphics, GameData.items[currentRole.stats[33] * 14 + 11], (Display2.screenWidth - this.slotSize[2]) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight, false);
         graphics.setColor(13352821);
         graphics.fillRect(gap * 5, gap * 5 + titleFrame[3] + this.topPanelHeight, this.buttonWidth, this.buttonHeight);
         graphics.fillRect(gap * 5, gap * 7 + titleFrame[3] + this.topPanelHeight + this.buttonHeight, this.buttonWidth, this.buttonHeight);
         graphics.fillRect(Display2.screenWidth - gap * 5 - this.buttonWidth, gap * 5 + titleFrame[3] + this.topPanelHeight, this.buttonWidth, this.buttonHeight);
         graphics.fillRect(Display2.screenWidth - gap * 5 - this.buttonWidth, gap * 7 + titleFrame[3] + this.topPanelHeight + this.buttonHeight, this.buttonWidth, this.buttonHeight);
         MainScreen.uiSheet.computeBounds(this.valueSize, 58);
         MainScreen.uiSheet.drawFrameIndex(graphics, 58, (Display2.screenWidth - this.treasureBoxSize[2]) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight + this.treasureBoxSize[3], false);
         // The gauge percentage is treasureInfo[2]*100 divided by requiredExp at treasureInfo[1]-1
         // + treasureInfo[0]*7, a table of 7 entries per treasureInfo[0]. For example, [0]=2,
         // [1]=3, [2]=50 reads index 16; if that holds 200, the gauge shows 25.
         drawGauge(graphics, 2933855, (Display2.screenWidth - this.treasureBoxSize[2]) / 2 + this.valueSize[2], gap * 5 + titleFrame[3] + this.topPanelHeight + this.treasureBoxSize[3] + 2, this.treasureBoxSize[2] - this.valueSize[2], gap, currentRole.treasureInfo[2] * 100 / GameData.requiredExp[currentRole.treasureInfo[1] - 1 + currentRole.treasureInfo[0] * 7]);
         MainScreen.fonts[4].drawString((new StringBuffer(String.valueOf(currentRole.treasureInfo[2]))).append("/").append(GameData.requiredExp[currentRole.treasureInfo[1] - 1 + currentRole.treasureInfo[0] * 7]).toString(), graphics, (Display2.screenWidth - this.treasureBoxSize[2]) / 2 + this.valueSize[2] + gap, gap * 5 + titleFrame[3] + this.topPanelHeight + this.treasureBoxSize[3], 0);
         graphics.setColor(0);
         // Anchor 0 is treated as top-left by MIDP drawString. The x centres two character widths
         // inside the 50-pixel button.
         graphics.drawString((new StringBuffer(String.valueOf(this.digits[currentRole.treasureInfo[0]]))).append(this.suffixes[0]).toString(), gap * 5 + (this.buttonWidth - (charWidth << 1)) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight, 0);
         graphics.drawString((new StringBuffer(String.valueOf(this.digits[currentRole.treasureInfo[1]]))).append(this.suffixes[1]).toString(), Display2.screenWidth - gap * 5 - this.buttonWidth + (this.buttonWidth - (charWidth << 1)) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight, 0);
         // Anchor 17 is HCENTER|TOP, so the x given is the button's midpoint.
         graphics.drawString((new StringBuffer("+")).append(currentRole.treasureInfo[3]).append("%").append(this.suffixes[2]).toString(), gap * 5 + this.buttonWidth / 2, gap * 7 + titleFrame[3] + this.topPanelHeight + this.buttonHeight, 17);
         graphics.drawString((new StringBuffer("+")).append(currentRole.treasureInfo[4]).append(this.suffixes[3]).toString(), Display2.screenWidth - gap * 5 - this.buttonWidth + this.buttonWidth / 2, gap * 7 + titleFrame[3] + this.topPanelHeight + this.buttonHeight, 17);
         graphics.setColor(15920805);
         graphics.drawString(MainScreen.texts[GameData.items[currentRole.stats[33] * 14 + 6]], (Display2.screenWidth - MainScreen.texts[GameData.items[currentRole.stats[33] * 14 + 6]].length() * charWidth) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight + this.treasureBoxSize[3] + (gap << 1), 0);
      }

      graphics.setColor(15920805);
      // The inner box starts a sixth of the panel in and is two thirds of the panel wide, leaving
      // equal margins.
      graphics.fillRect(gap + this.panelWidth / 6, (gap << 2) + titleFrame[3] + this.topPanelHeight + this.midPanelHeight, (this.panelWidth << 1) / 3, this.bottomPanelHeight - (gap << 2));
      graphics.setColor(0);
      graphics.drawRect(gap + this.panelWidth / 6, (gap << 2) + titleFrame[3] + this.topPanelHeight + this.midPanelHeight, (this.panelWidth << 1) / 3, this.bottomPanelHeight - (gap << 2));
      graphics.setColor(7296039);
      graphics.fillRect((Display2.screenWidth - (this.buttonWidth << 1)) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight + this.midPanelHeight, this.buttonWidth << 1, this.buttonHeight);
      graphics.fillRect((Display2.screenWidth - (this.buttonWidth << 1)) / 2, gap * 6 + titleFrame[3] + this.topPanelHeight + this.midPanelHeight + this.buttonHeight, this.buttonWidth << 1, this.buttonHeight);
      graphics.setColor(7217462);
      // The highlight y follows the tab rows drawn above: tab 0 at gap*5 and tab 1 at
      // gap*6+buttonHeight, the same positions the touch code tests.
      graphics.fillRect((Display2.screenWidth - (this.buttonWidth << 1)) / 2, gap * (5 + this.tabIndex) + this.buttonHeight * this.tabIndex + titleFrame[3] + this.topPanelHeight + this.midPanelHeight, this.buttonWidth << 1, this.buttonHeight);
      graphics.setColor(16777215);
      graphics.drawString(this.suffixes[4], (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + ((this.buttonWidth << 1) - this.suffixes[4].length() * charWidth) / 2, gap * 5 + titleFrame[3] + this.topPanelHeight + this.midPanelHeight, 0);
      graphics.drawString(this.suffixes[5], (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + ((this.buttonWidth << 1) - this.suffixes[5].length() * charWidth) / 2, gap * 6 + titleFrame[3] + this.topPanelHeight + this.midPanelHeight + this.buttonHeight, 0);
      if(this.popupOpen) {
         graphics.setColor(15920805);
         // The popup spans the full width, centred vertically with height popupHeight.
         graphics.fillRect(0, (Display2.screenHeight - this.popupHeight) / 2, Display2.screenWidth, this.popupHeight);
         graphics.setColor(0);
         graphics.drawRect(0, (Display2.screenHeight - this.popupHeight) / 2, Display2.screenWidth - 2, this.popupHeight);
         graphics.setColor(13409101);
         graphics.drawRect(1, (Display2.screenHeight - this.popupHeight) / 2 + 1, Display2.screenWidth - 4, this.popupHeight - 2);
         // Shift binds looser than addition, so the height here is (buttonHeight+gap)<<2. For
         // example, buttonHeight 16 and gap 2 give 72.
         graphics.fillRect(gap << 1, (Display2.screenHeight - this.popupHeight) / 2 + (gap << 1), Display2.screenWidth - (gap << 2), this.buttonHeight + gap << 2);
         graphics.setColor(7296039);
         graphics.fillRect(gap << 1, (Display2.screenHeight - this.popupHeight) / 2 + (gap << 1), Display2.screenWidth - (gap << 2), this.buttonHeight);
         int entry;
         int row;
         // Always three row bars, whatever the list length; unused bars are left empty.
         for(row = 0; row < 3; ++row) {
            if(rowIndex != row) {
               graphics.setColor(7296039);
            } else {
               graphics.setColor(7217462);
            }

            graphics.fillRect(gap * 6, (Display2.screenHeight - this.popupHeight) / 2 + gap * (row + 3) + this.buttonHeight * (row + 1), Display2.screenWidth - gap * 12, this.buttonHeight);
         }

         graphics.setColor(13409101);
         graphics.fillRect(gap << 1, (Display2.screenHeight - this.popupHeight) / 2 + gap * 3 + (this.buttonHeight + gap << 2), Display2.screenWidth - (gap << 2), this.popupHeight - (this.buttonHeight + gap << 2) - (gap << 2));
         graphics.setColor(16777215);
         if(this.tabIndex == 0) {
            graphics.drawString(this.suffixes[4], (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + ((this.buttonWidth << 1) - this.suffixes[4].length() * charWidth) / 2, (Display2.screenHeight - this.popupHeight) / 2 + (gap << 1), 0);

            // Names are printed for every entry up to the count. The wrapped description is drawn
            // only for the entry equal to rowIndex.
            for(entry = 0; entry < currentRole.stats[37]; ++entry) {
               graphics.drawString(MainScreen.texts[GameData.skills[currentRole.stats[entry + 38]][0]], (Display2.screenWidth - MainScreen.texts[GameData.skills[currentRole.stats[entry + 38]][0]].length() * charWidth) / 2, (Display2.screenHeight - this.popupHeight) / 2 + gap * (entry + 3) + this.buttonHeight * (entry + 1), 0);
               if(this.rowIndex == entry) {
                  // The description box sits below the header and rows, starting
                  // (buttonHeight+gap)*4 plus four gaps from the popup top.
                  MainScreen.drawWrappedText(graphics, MainScreen.texts[GameData.skills[currentRole.stats[entry + 38]][2]], gap * 3, (Display2.screenHeight - this.popupHeight) / 2 + (gap << 2) + (this.buttonHeight + gap << 2), Display2.screenWidth - gap * 6, this.popupHeight - (this.buttonHeight + gap << 2) - gap * 6, 16777215, true);
               }
            }
         } else if(this.tabIndex == 1) {
            graphics.drawString(this.suffixes[5], (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + ((this.buttonWidth << 1) - this.suffixes[5].length() * charWidth) / 2, (Display2.screenHeight - this.popupHeight) / 2 + (gap << 1), 0);

            // magic[0] is the count and magic[1..] are skill ids, offset by one just as stats[37]
            // counts stats[38..].
            for(entry = 0; entry < currentRole.magic[0]; ++entry) {
               graphics.drawString(MainScreen.texts[GameData.skills[currentRole.magic[entry + 1]][0]], (Display2.screenWidth - MainScreen.texts[GameData.skills[currentRole.magic[entry + 1]][0]].length() * charWidth) / 2, (Display2.screenHeight - this.popupHeight) / 2 + gap * (entry + 3) + this.buttonHeight * (entry + 1), 0);
               if(this.rowIndex == entry) {
                  MainScreen.drawWrappedText(graphics, MainScreen.texts[GameData.skills[currentRole.magic[entry + 1]][2]], gap * 3, (Display2.screenHeight - this.popupHeight) / 2 + (gap << 2) + (this.buttonHeight + gap << 2), Display2.screenWidth - gap * 6, this.popupHeight - (this.buttonHeight + gap << 2) - gap * 6, 16777215, true);
               }
            }
         }
      }

      // The dialog stays open only while the selected skill's field 15 equals 5. For any other
      // value the flag is cleared here, so confirming a skill of another kind closes the dialog on
      // the next frame.
      if(this.targetDialogOpen) {
         if(this.tabIndex == 0) {
            if(GameData.skills[currentRole.stats[38 + this.rowIndex]][15] == 5) {
               // This runs before the cast block below, so target is refreshed from targetIndex
               // before any cost is charged.
               this.paintTargetDialog(graphics);
            } else {
               this.targetDialogOpen = false;
            }
         } else if(GameData.skills[currentRole.magic[1 + this.rowIndex]][15] == 5) {
            this.paintTargetDialog(graphics);
         } else {
            this.targetDialogOpen = false;
         }
      }

      // Applied inside paint rather than in handleKey, so the cast takes effect on the frame after
      // confirmation and only once, because both flags are cleared afterwards.
      if(this.castConfirmed) {
         int amount = 0;
         int cost;
         if(this.tabIndex == 0) {
            // Cost is skill field 6 plus 5 per point of target.stats[0] above 1, checked against
            // the caster's stats[13]. For example, field 6=10 and target stats[0]=3 give
            // 10+15-5=20.
            if((cost = GameData.skills[currentRole.stats[38 + this.rowIndex]][6] + target.stats[0] * 5 - 5) <= currentRole.stats[13]) {
               currentRole.stats[13] -= cost;
               // The amount is field 16 times target.stats[0] plus field 7. For example, 4*3+6=18,
               // applied through addStat(9, amount).
               amount = GameData.skills[currentRole.stats[38 + this.rowIndex]][16] * target.stats[0] + GameData.skills[currentRole.stats[38 + this.rowIndex]][7];
               target.addStat(9, amount);
            } else {
               // A failed cast charges nothing and shows the notice. The dialog is still closed
               // below.
               this.errorShown = true;
            }
         } else if(this.tabIndex == 1) {
            if((cost = GameData.skills[currentRole.magic[1 + this.rowIndex]][6] + target.stats[0] * 5 - 5) <= currentRole.stats[13]) {
               currentRole.stats[13] -= cost;
               amount = GameData.skills[currentRole.magic[1 + this.rowIndex]][16] * target.stats[0] + GameData.skills[currentRole.magic[1 + this.rowIndex]][7];
               target.addStat(9, amount);
            } else {
               this.errorShown = true;
            }
         }

         this.targetDialogOpen = false;
         this.castConfirmed = false;
      }

      if(this.errorShown) {
         // The panel is sized to the message plus two gaps of padding on each side and centred on
         // the screen.
         MainScreen.drawPanel(graphics, (Display2.screenWidth - lackMessage.length() * charWidth - (gap << 2)) / 2, (Display2.screenHeight - charHeight - (gap << 2)) / 2, lackMessage.length() * charWidth + (gap << 2), charHeight + (gap << 2), 13352821, 3);
         graphics.setColor(0);
         graphics.drawString(this.lackMessage, (Display2.screenWidth - this.lackMessage.length() * charWidth) / 2, (Display2.screenHeight - charHeight) / 2, 0);
      }

      drawSoftKeys(graphics);
      // Touch is tested after drawing, so the rectangles match the layout painted this frame.
      this.handleTouch(graphics);
   }

   private void paintTargetDialog(Graphics graphics) {
      // The target always comes from team 0, the same list that roleIndex walks.
      target = Actor.teams[0][this.targetIndex];
      MainScreen.uiSheet.computeBounds(this.portraitSize, target.stats[8]);
      int width = Display2.screenWidth / 2;
      // The height stacks padding, the portrait height, a text line and two 7-pixel gauges.
      int height = gap * 5 + this.portraitSize[3] + textHeight + 14;
      MainScreen.drawPanel(graphics, (Display2.screenWidth - width) / 2, (Display2.screenHeight - height) / 2, width, height, 13352821, 3);
      // Frame 62 is drawn on both sides, flipped on one side through the last argument, as arrows
      // around the portrait.
      MainScreen.uiSheet.drawFrameIndex(graphics, 62, (Display2.screenWidth - width) / 2 + (gap << 2), (Display2.screenHeight - height) / 2 + height / 2, true);
      MainScreen.uiSheet.drawFrameIndex(graphics, 62, (Display2.screenWidth - width) / 2 + width - (gap << 2), (Display2.screenHeight - height) / 2 + height / 2, false);
      MainScreen.uiSheet.drawFrameIndex(graphics, target.stats[8], (Display2.screenWidth - this.portraitSize[2]) / 2, (Display2.screenHeight - height) / 2 + (gap << 1), false);
      MainScreen.fonts[3].drawString(MainScreen.texts[target.stats[7]], graphics, (Display2.screenWidth - MainScreen.texts[target.stats[7]].length() * labelCharWidth) / 2, (Display2.screenHeight - height) / 2 + (gap << 1) + this.portraitSize[3], 0);
      // Both gauges use 100 times the current value over the maximum, pairs stats[9]/[10] and
      // stats[13]/[14]. For example, 30/120 gives 25.
      drawGauge(graphics, 11274259, (Display2.screenWidth - 60) / 2, (Display2.screenHeight - height) / 2 + gap * 3 + this.portraitSize[3] + textHeight, 60, 7, target.stats[9] * 100 / target.stats[10]);
      drawGauge(graphics, 761584, (Display2.screenWidth - 60) / 2, (Display2.screenHeight - height) / 2 + gap * 3 + this.portraitSize[3] + textHeight + 7, 60, 7, target.stats[13] * 100 / target.stats[14]);
      MainScreen.fonts[4].drawString((new StringBuffer()).append(target.stats[9]).append("/").append(target.stats[10]).toString(), graphics, (Display2.screenWidth - 60) / 2, (Display2.screenHeight - height) / 2 + gap * 3 + this.portraitSize[3] + textHeight, 0);
      MainScreen.fonts[4].drawString((new StringBuffer()).append(target.stats[13]).append("/").append(target.stats[14]).toString(), graphics, (Display2.screenWidth - 60) / 2, (Display2.screenHeight - height) / 2 + gap * 3 + this.portraitSize[3] + textHeight + 7, 0);
   }

   public final void handleKey() {
      // The first two keys cycle targetIndex while the target dialog is open, do nothing while
      // only the popup is open, and otherwise cycle the selected member.
      if(Display2.isPressed(32770)) {
         if(this.targetDialogOpen) {
            --this.targetIndex;
            if(this.targetIndex < 0) {
               // Wraps to the last member; with teamCounts[0] of 4, index -1 becomes 3.
               this.targetIndex = Actor.teamCounts[0] - 1;
            }

            return;
         }

         if(this.popupOpen) {
            return;
         }

         --roleIndex;
         if(roleIndex < 0) {
            roleIndex = Actor.teamCounts[0] - 1;
         }
      } else if(Display2.isPressed(32771)) {
         if(this.targetDialogOpen) {
            ++this.targetIndex;
            if(this.targetIndex > Actor.teamCounts[0] - 1) {
               this.targetIndex = 0;
            }

            return;
         }

         if(this.popupOpen) {
            return;
         }

         ++roleIndex;
         if(roleIndex > Actor.teamCounts[0] - 1) {
            roleIndex = 0;
         }
      } else if(Display2.isPressed(32768)) {
         if(this.targetDialogOpen) {
            return;
         }

         if(!this.popupOpen) {
            this.tabIndex = 0;
            return;
         }

         --this.rowIndex;
         if(this.rowIndex < 0) {
            // Clamps at the top rather than wrapping.
            this.rowIndex = 0;
         }

         MainScreen.resetScroll();
      } else if(Display2.isPressed(32769)) {
         if(this.targetDialogOpen) {
            return;
         }

         if(!this.popupOpen) {
            this.tabIndex = 1;
            return;
         }

         ++this.rowIndex;
         // The move is undone when it passes row 2 or the list count. For example, with a count of
         // 2, rowIndex 1 becomes 2, fails 2>=2, and returns to 1.
         if(this.rowIndex > 2 || this.rowIndex >= (this.tabIndex == 0 ? currentRole.stats[37] : currentRole.magic[0])) {
            --this.rowIndex;
         }

         MainScreen.resetScroll();
      } else if(!Display2.isPressed(16388) && !Display2.isPressed(16389)) {
         if(Display2.isPressed(16390)) {
            if(this.errorShown) {
               this.errorShown = false;
               return;
            }

            if(this.targetDialogOpen) {
               this.targetDialogOpen = false;
               return;
            }

            if(this.popupOpen) {
               this.popupOpen = false;
               this.rowIndex = 0;
               return;
            }

            // Leaving the screen resets the tab, but rowIndex is already 0 because closing the
            // popup resets it.
            MenuScreen.setState(-1);
            this.tabIndex = 0;
            MainScreen.resetScroll();
         }
      } else {
         // Confirm steps one layer deeper each press: clear the notice, mark the cast, open the
         // target dialog, then open the popup.
         if(this.errorShown) {
            this.errorShown = false;
            return;
         }

         if(this.targetDialogOpen && !this.castConfirmed) {
            this.castConfirmed = true;
            return;
         }

         if(this.popupOpen) {
            // Opens the dialog for any skill kind. paint closes it again unless field 15 is 5.
            this.targetDialogOpen = true;
            return;
         }

         if(!this.popupOpen) {
            this.popupOpen = true;
            return;
         }
      }

   }

   private void handleTouch(Graphics graphics) {
      // Sets the colour only; no rectangles are drawn in this method.
      graphics.setColor(16711680);
      // Touch handling is skipped entirely on devices flagged noTouch, leaving key input only.
      if(!Display2.noTouch) {
         int row;
         if(this.popupOpen) {
            for(row = 0; row < 3; ++row) {
               // setRect takes left, top, right and bottom. Each row rectangle repeats the popup
               // row bar drawn in paint.
               setRect(touchRect, gap * 6, (Display2.screenHeight - this.popupHeight) / 2 + gap * (row + 3) + this.buttonHeight * (row + 1), gap * 6 + Display2.screenWidth - gap * 12, (Display2.screenHeight - this.popupHeight) / 2 + gap * (row + 3) + this.buttonHeight * (row + 1) + this.buttonHeight);
               // Taps on rows past the list count are ignored, so rowIndex never points at an
               // empty row.
               if(Display2.isTapped(touchRect) && row < (this.tabIndex == 0 ? currentRole.stats[37] : currentRole.magic[0])) {
                  this.rowIndex = row;
               }
            }
         } else {
            for(row = 0; row < 2; ++row) {
               setRect(touchRect, (Display2.screenWidth - (this.buttonWidth << 1)) / 2, gap * (row + 5) + this.buttonHeight * row + titleFrame[3] + this.topPanelHeight + this.midPanelHeight, (Display2.screenWidth - (this.buttonWidth << 1)) / 2 + (this.buttonWidth << 1), gap * (row + 5) + this.buttonHeight * row + titleFrame[3] + this.topPanelHeight + this.midPanelHeight + this.buttonHeight);
               if(Display2.isTapped(touchRect)) {
                  // The first tap on a tab selects it, and a tap on the already selected tab opens
                  // the popup.
                  if(this.tabIndex != row) {
                     this.tabIndex = row;
                     MainScreen.resetScroll();
                  } else {
                     this.popupOpen = true;
                  }
               }
            }

            // The arrow hit areas start at gap*6 and at the right arrow's centring x rather than
            // the drawn sprite's left edge, and are sized by frame 39's bounds.
            setRect(touchRect, gap * 6, (gap << 2) + titleFrame[3] + this.topPanelHeight / 3, gap * 6 + this.arrowSize[2], (gap << 2) + titleFrame[3] + this.topPanelHeight / 3 + this.arrowSize[3]);
            if(Display2.isTapped(touchRect)) {
               --roleIndex;
               if(roleIndex < 0) {
                  roleIndex = Actor.teamCounts[0] - 1;
               }

               log("-----------左键-------------");
            }

            setRect(touchRect, gap + this.panelWidth - this.arrowFrame[2] - gap * 5, (gap << 2) + titleFrame[3] + this.topPanelHeight / 3, gap + this.panelWidth - this.arrowFrame[2] - gap * 5 + this.arrowSize[2], (gap << 2) + titleFrame[3] + this.topPanelHeight / 3 + this.arrowSize[3]);
            if(Display2.isTapped(touchRect)) {
               ++roleIndex;
               if(roleIndex >= Actor.teamCounts[0]) {
                  roleIndex = 0;
               }

               log("-----------右键-------------");
            }
         }

         // The bottom-right soft-key area is two characters wide. It closes the target dialog or
         // the popup, or leaves the screen, but unlike the back key it does not clear the notice.
         setRect(touchRect, Display2.screenWidth - (charWidth << 1) - charWidth / 2, Display2.screenHeight - charHeight, Display2.screenWidth - (charWidth << 1) - charWidth / 2 + (charWidth << 1), Display2.screenHeight);
         if(Display2.isTapped(touchRect)) {
            if(this.targetDialogOpen) {
               this.targetDialogOpen = false;
            } else if(this.popupOpen) {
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
