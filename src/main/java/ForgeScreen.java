/*
 * Shows a forge dialog that upgrades a party member's treasure by spending gems. render redraws
 * the whole layout each frame and also polls touch taps, while handleKeys takes key presses. Both
 * paths share the forging, resultShown and roleIndex state. Starting a forge sets forging; render
 * then advances the static progress counter each frame and, at 100, settles the upgrade and sets
 * resultShown, after which the next confirm or back input only clears resultShown. The treasure
 * stage in treasureInfo[0] picks the gem kind and count from two parallel tables.
 */
import javax.microedition.lcdui.Graphics;

public final class ForgeScreen extends GameScreen
{
	private String title="锻造";
	private String[] messages={ "开始锻造", "当前法宝为", "级，打造到下一个阶段应到7级使用", "锻造该法宝的宝石个数不足，需要宝石个数", "还没有法宝可以锻造！", "当前角色的法宝已升到最高阶！", "锻造成功！", "锻造失败！" };
	private String resultText;
	private Entity forgeButton;
	private Entity closeButton;
	private SpriteSheet progressBar;
	/**
	 * Static and reset to 0 on completion and on leaving the screen; rising by 2 per rendered
	 * frame, it fills from 0 to 100 in 50 frames.
	 */
	private static int progress=0;
	private int[] arrowFrame;
	private int[] infoIconSize;
	private int[] barSize;
	private int[] slotSize;
	private int[] arrowSize;
	private int panelWidth;
	private int rowHeight;
	private int infoHeight;
	private int bottomPanelHeight;
	private int footerHeight;
	private int dialogHeight;
	private boolean hasTreasure;
	private boolean enoughGems;
	private boolean forging;
	private boolean resultShown;
	/**
	 * Parallel tables indexed by the treasure stage treasureInfo[0] from 0 to 2: stage 1, for
	 * example, needs at least 3 of item 0x5A.
	 */
	private static byte[] gemIds={ 0x59, 0x5A, 0x5B };
	private static byte[] requiredCounts={ 2, 3, 4 };
	private static ForgeScreen instance;
	/**
	 * Private so getInstance is the only creator; precomputes layout sizes and places the two
	 * dialog buttons once, while the arrow entities are positioned again on every render.
	 */
	private ForgeScreen()
	{
		arrowFrame=new int[6];
		infoIconSize=new int[6];
		barSize=new int[6];
		slotSize=new int[6];
		arrowSize=new int[6];
		panelWidth=Display2.screenWidth-(gap<<1);
		rowHeight=30;
		infoHeight=90;
		bottomPanelHeight=(gap<<3)+charHeight;
		footerHeight=60;
		dialogHeight=150;
		hasTreasure=false;
		enoughGems=false;
		forging=false;
		resultShown=false;
		// Each entity is created only when still null, so an arrow or button already set up is
		// reused.
		if(leftArrow==null)
			leftArrow=Entity.create(0x70,0x37,0,0);
		if(rightArrow==null)
			rightArrow=Entity.create(0x70,0x38,0,0);
		if(forgeButton==null)
			forgeButton=Entity.create(5,3,0,0);
		if(closeButton==null)
			closeButton=Entity.create(5,0,0,0);
		if(progressBar==null)
			progressBar=Entity.create(5,-1,0,0).sprite;
		// barSize[2] and barSize[3] receive the bar frame's width and height, later used to center
		// the bar and to size its clip.
		progressBar.computeBounds(barSize,1);
		MainScreen.uiSheet.computeBounds(arrowSize,39);
		leftArrow.setFrame(0x27,0xf);
		rightArrow.setFrame(0x26,0xf);
		forgeButton.setFrame(0x00,0xf);
		closeButton.setFrame(0x03,0xf);
		forgeButton.centerOn((Display2.screenWidth-barSize[2])/2,(Display2.screenHeight-dialogHeight)/2+gap);
		closeButton.centerOn((Display2.screenWidth-121)/2,(Display2.screenHeight-dialogHeight)/2+dialogHeight-117-(gap<<1));
		MainScreen.iconSheet.computeBounds(infoIconSize,41);
		MainScreen.iconSheet.computeBounds(slotSize,72);
	}
	public static ForgeScreen getInstance()
	{
		if(instance==null)
			instance=new ForgeScreen();
		return instance;
	}
	public final void render(Graphics g)
	{
		drawBackground(g);
		// The role is looked up again every frame, so a roleIndex change from either input path
		// shows on the next render.
		currentRole=Actor.teams[0][roleIndex];
		MainScreen.drawPanel(g,(Display2.screenWidth-titleWidth)/2,gap,titleWidth,titleHeight,0xcbbf75,3);
		MainScreen.uiSheet.computeBounds(titleFrame,8);
		MainScreen.uiSheet.drawFrame(g,8,(Display2.screenWidth-titleFrame[2])/2,gap*3,false);
		MainScreen.uiSheet.computeBounds(titleFrame,17);
		MainScreen.uiSheet.drawFrame(g,17,(Display2.screenWidth-titleWidth)/2-titleFrame[2]+gap*3,gap*3,false);
		MainScreen.uiSheet.drawFrame(g,18,(Display2.screenWidth-titleWidth)/2+titleWidth-gap*3,gap*3,false);
		g.drawString(title,(Display2.screenWidth-(charWidth<<1))/2,gap*3+(titleFrame[3]-charHeight)/2,0);
		MainScreen.drawPanel(g,gap,(gap<<2)+titleFrame[3],panelWidth,rowHeight,0xcbbf75,3);
		MainScreen.uiSheet.computeBounds(arrowFrame,14);
		MainScreen.uiSheet.drawFrame(g,14,gap,(gap<<2)+titleFrame[3]+rowHeight/3,false);
		MainScreen.uiSheet.drawFrame(g,15,gap+panelWidth-arrowFrame[2],(gap<<2)+titleFrame[3]+rowHeight/3,false);
		leftArrow.centerOn(gap*6,(gap<<2)+titleFrame[3]+rowHeight/3);
		rightArrow.centerOn(gap+panelWidth-arrowFrame[2]-gap*5,(gap<<2)+titleFrame[3]+rowHeight/3);
		leftArrow.drawOffset(g,0,0);
		rightArrow.drawOffset(g,0,0);
		MainScreen.uiSheet.drawFrame(g,currentRole.stats[8],(Display2.screenWidth-titleWidth)/2+gap*3,titleHeight+gap*3+2,false);
		g.setColor(0);
		MainScreen.fonts[3].drawString(MainScreen.texts[currentRole.stats[7]],g,Display2.screenWidth/2,titleHeight+(gap<<2),0);
		MainScreen.drawPanel(g,gap,(gap<<2)+titleFrame[3]+rowHeight,Display2.screenWidth-(gap<<1),infoHeight,0xcbbf75,3);
		g.setColor(0x96743b);
		g.fillRect(gap*6,gap*6+titleFrame[3]+rowHeight,slotSize[2]+(gap<<1),slotSize[3]+(gap<<1));
		g.fillRect(Display2.screenWidth-gap*6-(slotSize[2]+(gap<<1)),gap*6+titleFrame[3]+rowHeight,slotSize[2]+(gap<<1),slotSize[3]+(gap<<1));
		MainScreen.drawPanel(g,gap,(gap<<2)+titleFrame[3]+infoHeight+rowHeight,Display2.screenWidth-(gap<<1),bottomPanelHeight,0xcbbf75,3);
		MainScreen.drawPanel(g,(Display2.screenWidth-((charWidth<<2)+(gap<<3)))/2,gap*6+titleFrame[3]+infoHeight+rowHeight,(charWidth<<2)+(gap<<3),bottomPanelHeight-(gap<<2),0xcbbf75,3);
		g.setColor(0x6e2136);
		g.drawString(messages[0],(Display2.screenWidth-charWidth*messages[0].length())/2,(gap<<3)+titleFrame[3]+infoHeight+rowHeight,0);
		MainScreen.drawPanel(g,gap,(gap<<2)+titleFrame[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-(gap<<1),footerHeight,0xcbbf75,3);
		g.setColor(0x6f5427);
		g.fillRect(gap<<2,gap*6+titleFrame[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-(gap<<3),footerHeight-(gap<<2));
		// A zero stats[33] blanks the left slot and clears hasTreasure; otherwise stats[33] is an
		// item id whose icon frame sits at offset 11 of its 14-value row in GameData.items.
		if(currentRole.stats[33]==0)
		{
			g.setColor(0x6f5427);
			g.fillRect(gap*7,gap*7+titleFrame[3]+rowHeight,slotSize[2],slotSize[3]);
			hasTreasure=false;
		}
		else
		{
			MainScreen.iconSheet.drawFrame(g,0x48,gap*7,gap*7+titleFrame[3]+rowHeight,false);
			MainScreen.iconSheet.drawFrame(g,GameData.items[currentRole.stats[33]*14+11],gap*7,gap*7+titleFrame[3]+rowHeight,false);
			hasTreasure=true;
		}
		// Only stages below 3 have a gem entry; enoughGems is set when the count held reaches
		// requiredCounts, e.g. stage 0 with 2 or more of item 0x59. With none held, the slot is
		// blanked instead of showing an icon and a count.
		if(currentRole.treasureInfo[0]<3)
		{
			if(Actor.itemCounts[gemIds[currentRole.treasureInfo[0]]]==0)
			{
				g.setColor(0x6f5427);
				g.fillRect(Display2.screenWidth-gap*7-slotSize[2],gap*7+titleFrame[3]+rowHeight,slotSize[2],slotSize[3]);
				enoughGems=false;
			}
			else
			{
				MainScreen.iconSheet.drawFrame(g,GameData.items[gemIds[currentRole.treasureInfo[0]]*14+11],Display2.screenWidth-gap*7-slotSize[2]+(slotSize[2]-infoIconSize[2])/2,gap*7+titleFrame[3]+rowHeight+(slotSize[3]-infoIconSize[3])/2,false);
				MainScreen.fonts[4].drawString(Actor.itemCounts[gemIds[currentRole.treasureInfo[0]]]+"",g,Display2.screenWidth-gap*7-slotSize[2]+(slotSize[2]-infoIconSize[2])/2+infoIconSize[2]/2,gap*7+titleFrame[3]+rowHeight+(slotSize[3]-infoIconSize[3])/2+infoIconSize[3],0);
				if(Actor.itemCounts[gemIds[currentRole.treasureInfo[0]]]>=requiredCounts[currentRole.treasureInfo[0]])
					enoughGems=true;
				else
					enoughGems=false;
			}
		}
		// Footer text is chosen in order: stage 3 shows the top-stage message, and a treasure with
		// enough gems shows the current level plus the gem's name from offset 6 of its item row.
		// The gem-count message with the required number is reached only when a treasure is
		// present but gems are short.
		if(currentRole.treasureInfo[0]==3)
		{
			MainScreen.drawWrappedText(g,messages[5],gap*5,gap*6+titleFrame[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-gap*10,footerHeight-(gap<<2),0xffffff,true);
		}
		else if(hasTreasure&&enoughGems)
		{
			MainScreen.drawWrappedText(g,messages[1]+currentRole.treasureInfo[1]+messages[2]+MainScreen.texts[GameData.items[gemIds[currentRole.treasureInfo[0]]*14+6]],gap*5,gap*6+titleFrame[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-gap*10,footerHeight-(gap<<2),0xffffff,true);
		}
		else if(!hasTreasure&&enoughGems||!hasTreasure||enoughGems)
		{
			MainScreen.drawWrappedText(g,messages[4],gap*5,gap*6+titleFrame[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-gap*10,footerHeight-(gap<<2),0xffffff,true);
		}
		else
		{
			MainScreen.drawWrappedText(g,messages[3]+requiredCounts[currentRole.treasureInfo[0]],gap*5,gap*6+titleFrame[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-gap*10,footerHeight-(gap<<2),0xffffff,true);
		}
		if(forging)
		{
			// The forge runs only at level 7 with treasure and gems at a stage below 3; any other
			// state clears forging at once, so a start request without these is dropped.
			if(currentRole.treasureInfo[1]==7&&hasTreasure&&enoughGems&&currentRole.treasureInfo[0]<3)
			{
				MainScreen.drawPanel(g,0,(Display2.screenHeight-dialogHeight)/2,Display2.screenWidth,dialogHeight,0xcbbf75,3);
				closeButton.drawOffset(g,0,0);
				forgeButton.drawOffset(g,0,0);
				progressBar.drawFrame(g,2,(Display2.screenWidth-barSize[2])/2,(Display2.screenHeight-dialogHeight)/2+gap+16,false);
				if(progress>100)
					progress=100;
				// The clip exposes a fraction of the filled frame: with progress 50 and a
				// 120-pixel bar, 60 pixels of frame 1 show over the empty frame 2.
				g.setClip((Display2.screenWidth-barSize[2])/2,(Display2.screenHeight-dialogHeight)/2+gap+16,(barSize[2]*progress)/100,barSize[3]);
				progressBar.drawFrame(g,1,(Display2.screenWidth-barSize[2])/2,(Display2.screenHeight-dialogHeight)/2+gap+16,false);
				Display2.resetClip(g);
				if(progress<100)
					progress+=2;
				if(progress>=100)
				{
					// Gems are taken before tryUpgrade, so they are spent whether the upgrade
					// succeeds or fails.
					Actor.itemCounts[gemIds[currentRole.treasureInfo[0]]]-=requiredCounts[currentRole.treasureInfo[0]];
					if(currentRole.tryUpgrade())
					{
						resultText=messages[6];
						currentRole.advanceTreasure();
						// recipeTable holds 3 entries per hero and is indexed with the stage value
						// as it stands after advanceTreasure, minus 1.
						currentRole.setEquip(GameData.recipeTable[currentRole.heroId*3+currentRole.treasureInfo[0]-1]);
					}
					else
					{
						resultText=messages[7];
					}
					MainScreen.resetScroll();
					progress=0;
					forging=false;
					resultShown=true;
				}
			}
			else
			{
				forging=false;
			}
		}
		if(resultShown)
		{
			MainScreen.drawPanel(g,0,(Display2.screenHeight-dialogHeight)/2,Display2.screenWidth,dialogHeight,0xcbbf75,3);
			MainScreen.drawPanel(g,(Display2.screenWidth-((charWidth<<2)+(gap<<3)))/2,(Display2.screenHeight-(bottomPanelHeight-(gap<<2)))/2,(charWidth<<2)+(gap<<3),bottomPanelHeight-(gap<<2),0xcbbf75,3);
			g.setColor(0x6e2136);
			// Centred using the length of messages[6], so a resultText of another length is placed
			// by that width.
			g.drawString(resultText,(Display2.screenWidth-charWidth*messages[6].length())/2,(Display2.screenHeight-charHeight)/2,0);
		}
		drawSoftKeys(g);
		if(!Display2.noTouch)
		{
			g.setColor(0xff0000);
			// Start and role-arrow taps are accepted only while no forge or result dialog is up,
			// matching handleKeys.
			if(!resultShown&&!forging)
			{
				setRect(touchRect,(Display2.screenWidth-((charWidth<<2)+(gap<<3)))/2,gap*6+titleFrame[3]+rowHeight+infoHeight,(Display2.screenWidth-((charWidth<<2)+(gap<<3)))/2+(charWidth<<2)+(gap<<3),gap*6+titleFrame[3]+rowHeight+infoHeight+bottomPanelHeight-(gap<<2));
				if(Display2.isTapped(touchRect))
				{
					forging=true;
				}
				setRect(touchRect,gap*6,(gap<<2)+titleFrame[3]+rowHeight/3,gap*6+arrowSize[2],(gap<<2)+titleFrame[3]+rowHeight/3+arrowSize[3]);
				if(Display2.isTapped(touchRect))
				{
					roleIndex--;
					// Wraps around: stepping left from 0 selects the last of teamCounts[0]
					// members, and stepping right past the last returns to 0.
					if(roleIndex<0)
						roleIndex=Actor.teamCounts[0]-1;
					log("-----------左键-------------");
				}
				setRect(touchRect,gap+panelWidth-arrowFrame[2]-gap*5,(gap<<2)+titleFrame[3]+rowHeight/3,gap+panelWidth-arrowFrame[2]-gap*5+arrowSize[2],(gap<<2)+titleFrame[3]+rowHeight/3+arrowSize[3]);
				if(Display2.isTapped(touchRect))
				{
					roleIndex++;
					if(roleIndex>=Actor.teamCounts[0])
						roleIndex=0;
					log("-----------右键-------------");
				}
			}
			// Back soft-key area in the bottom right; while a result is shown it only dismisses it
			// and returns, otherwise it resets role, forge and progress and calls setScreen(7).
			setRect(touchRect,Display2.screenWidth-(charWidth<<1)-charWidth/2,Display2.screenHeight-charHeight,Display2.screenWidth-(charWidth<<1)-charWidth/2+(charWidth<<1),Display2.screenHeight);
			if(Display2.isTapped(touchRect))
			{
				if(resultShown)
				{
					resultShown=false;
					return;
				}
				roleIndex=0;
				forging=false;
				progress=0;
				MainScreen.setScreen(7);
				MainScreen.resetScroll();
			}
		}
	}
	/**
	 * Left and right steps are ignored during a forge or result; confirm dismisses a result before
	 * it can start a new forge, and back mirrors the touch back area.
	 */
	public final void handleKeys()
	{
		if(Display2.isPressed(32770))
		{
			if(resultShown||forging)
				return;
			roleIndex--;
			if(roleIndex<0)
				roleIndex=Actor.teamCounts[0]-1;
		}
		else if(Display2.isPressed(32771))
		{
			if(resultShown||forging)
				return;
			roleIndex++;
			if(roleIndex>Actor.teamCounts[0]-1)
				roleIndex=0;
		}
		else if(Display2.isPressed(16388)||Display2.isPressed(16389))
		{
			if(resultShown)
			{
				resultShown=false;
				return;
			}
			if(!forging)
				forging=true;
		}
		else if(Display2.isPressed(16390))
		{
			if(resultShown)
			{
				resultShown=false;
				return;
			}
			roleIndex=0;
			forging=false;
			progress=0;
			MainScreen.setScreen(7);
			MainScreen.resetScroll();
		}
	}
}
