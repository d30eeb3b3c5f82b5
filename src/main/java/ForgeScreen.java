import javax.microedition.lcdui.Graphics;

public final class ForgeScreen extends GameScreen
{
	private String title="锻造";
	private String[] messages={ "开始锻造", "当前法宝为", "级，打造到下一个阶段应到7级使用", "锻造该法宝的宝石个数不足，需要宝石个数", "还没有法宝可以锻造！", "当前角色的法宝已升到最高阶！", "锻造成功！", "锻造失败！" };
	private String resultText;
	private Sprite forgeButton;
	private Sprite closeButton;
	private SpriteSheet progressBar;
	private static int progress=0;
	private int[] leftIconSize;
	private int[] infoIconSize;
	private int[] barSize;
	private int[] costSize;
	private int[] numberSize;
	private int panelWidth;
	private int rowHeight;
	private int infoHeight;
	private int bottomPanelHeight;
	private int footerHeight;
	private int dialogHeight;
	private boolean slot1Filled;
	private boolean slot2Filled;
	private boolean forging;
	private boolean resultShown;
	private static byte[] itemIds={ 0x59, 0x5A, 0x5B };
	private static byte[] requiredCounts={ 2, 3, 4 };
	private static ForgeScreen instance;
	private ForgeScreen()
	{
		String[] numerals={ "一", "二", "三" };
		leftIconSize=new int[6];
		infoIconSize=new int[6];
		barSize=new int[6];
		costSize=new int[6];
		numberSize=new int[6];
		panelWidth=Display2.screenWidth-(margin<<1);
		rowHeight=30;
		infoHeight=90;
		bottomPanelHeight=(margin<<3)+fontHeight;
		footerHeight=60;
		dialogHeight=150;
		slot1Filled=false;
		slot2Filled=false;
		forging=false;
		resultShown=false;
		if(leftSprite==null)
			leftSprite=Sprite.create(0x70,0x37,0,0);
		if(rightSprite==null)
			rightSprite=Sprite.create(0x70,0x38,0,0);
		if(forgeButton==null)
			forgeButton=Sprite.create(5,3,0,0);
		if(closeButton==null)
			closeButton=Sprite.create(5,0,0,0);
		if(progressBar==null)
			progressBar=Sprite.create(5,-1,0,0).sprite;
		progressBar.computeBounds(barSize,1);
		MainScreen.mapView.computeBounds(numberSize,39);
		leftSprite.setFrame(0x27,0xf);
		rightSprite.setFrame(0x26,0xf);
		forgeButton.setFrame(0x00,0xf);
		closeButton.setFrame(0x03,0xf);
		forgeButton.centerOn((Display2.screenWidth-barSize[2])/2,(Display2.screenHeight-dialogHeight)/2+margin);
		closeButton.centerOn((Display2.screenWidth-121)/2,(Display2.screenHeight-dialogHeight)/2+dialogHeight-117-(margin<<1));
		MainScreen.fontView.computeBounds(infoIconSize,41);
		MainScreen.fontView.computeBounds(costSize,72);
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
		actor=GameData.stageTable[0][pageIndex];
		MainScreen.drawPanel(g,(Display2.screenWidth-boxWidth)/2,margin,boxWidth,boxHeight,0xcbbf75,3);
		MainScreen.mapView.computeBounds(iconBounds,8);
		MainScreen.mapView.drawFrame(g,8,(Display2.screenWidth-iconBounds[2])/2,margin*3,false);
		MainScreen.mapView.computeBounds(iconBounds,17);
		MainScreen.mapView.drawFrame(g,17,(Display2.screenWidth-boxWidth)/2-iconBounds[2]+margin*3,margin*3,false);
		MainScreen.mapView.drawFrame(g,18,(Display2.screenWidth-boxWidth)/2+boxWidth-margin*3,margin*3,false);
		g.drawString(title,(Display2.screenWidth-(charWidth<<1))/2,margin*3+(iconBounds[3]-fontHeight)/2,0);
		MainScreen.drawPanel(g,margin,(margin<<2)+iconBounds[3],panelWidth,rowHeight,0xcbbf75,3);
		MainScreen.mapView.computeBounds(leftIconSize,14);
		MainScreen.mapView.drawFrame(g,14,margin,(margin<<2)+iconBounds[3]+rowHeight/3,false);
		MainScreen.mapView.drawFrame(g,15,margin+panelWidth-leftIconSize[2],(margin<<2)+iconBounds[3]+rowHeight/3,false);
		leftSprite.centerOn(margin*6,(margin<<2)+iconBounds[3]+rowHeight/3);
		rightSprite.centerOn(margin+panelWidth-leftIconSize[2]-margin*5,(margin<<2)+iconBounds[3]+rowHeight/3);
		leftSprite.drawOffset(g,0,0);
		rightSprite.drawOffset(g,0,0);
		MainScreen.mapView.drawFrame(g,actor.stats[8],(Display2.screenWidth-boxWidth)/2+margin*3,boxHeight+margin*3+2,false);
		g.setColor(0);
		MainScreen.panels[3].drawString(""+MainScreen.texts[actor.stats[7]],g,Display2.screenWidth/2,boxHeight+(margin<<2),0);
		MainScreen.drawPanel(g,margin,(margin<<2)+iconBounds[3]+rowHeight,Display2.screenWidth-(margin<<1),infoHeight,0xcbbf75,3);
		g.setColor(0x96743b);
		g.fillRect(margin*6,margin*6+iconBounds[3]+rowHeight,costSize[2]+(margin<<1),costSize[3]+(margin<<1));
		g.fillRect(Display2.screenWidth-margin*6-(costSize[2]+(margin<<1)),margin*6+iconBounds[3]+rowHeight,costSize[2]+(margin<<1),costSize[3]+(margin<<1));
		MainScreen.drawPanel(g,margin,(margin<<2)+iconBounds[3]+infoHeight+rowHeight,Display2.screenWidth-(margin<<1),bottomPanelHeight,0xcbbf75,3);
		MainScreen.drawPanel(g,(Display2.screenWidth-((charWidth<<2)+(margin<<3)))/2,margin*6+iconBounds[3]+infoHeight+rowHeight,(charWidth<<2)+(margin<<3),bottomPanelHeight-(margin<<2),0xcbbf75,3);
		g.setColor(0x6e2136);
		g.drawString(messages[0],(Display2.screenWidth-charWidth*messages[0].length())/2,(margin<<3)+iconBounds[3]+infoHeight+rowHeight,0);
		MainScreen.drawPanel(g,margin,(margin<<2)+iconBounds[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-(margin<<1),footerHeight,0xcbbf75,3);
		g.setColor(0x6f5427);
		g.fillRect(margin<<2,margin*6+iconBounds[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-(margin<<3),footerHeight-(margin<<2));
		if(actor.stats[33]==0)
		{
			g.setColor(0x6f5427);
			g.fillRect(margin*7,margin*7+iconBounds[3]+rowHeight,costSize[2],costSize[3]);
			slot1Filled=false;
		}
		else
		{
			MainScreen.fontView.drawFrame(g,0x48,margin*7,margin*7+iconBounds[3]+rowHeight,false);
			MainScreen.fontView.drawFrame(g,ItemTables.itemAttributes[actor.stats[33]*14+11],margin*7,margin*7+iconBounds[3]+rowHeight,false);
			slot1Filled=true;
		}
		if(actor.stageIndex[0]<3)
		{
			if(GameData.materialCounts[itemIds[actor.stageIndex[0]]]==0)
			{
				g.setColor(0x6f5427);
				g.fillRect(Display2.screenWidth-margin*7-costSize[2],margin*7+iconBounds[3]+rowHeight,costSize[2],costSize[3]);
				slot2Filled=false;
			}
			else
			{
				MainScreen.fontView.drawFrame(g,ItemTables.itemAttributes[itemIds[actor.stageIndex[0]]*14+11],Display2.screenWidth-margin*7-costSize[2]+(costSize[2]-infoIconSize[2])/2,margin*7+iconBounds[3]+rowHeight+(costSize[3]-infoIconSize[3])/2,false);
				MainScreen.panels[4].drawString(GameData.materialCounts[itemIds[actor.stageIndex[0]]]+"",g,Display2.screenWidth-margin*7-costSize[2]+(costSize[2]-infoIconSize[2])/2+infoIconSize[2]/2,margin*7+iconBounds[3]+rowHeight+(costSize[3]-infoIconSize[3])/2+infoIconSize[3],0);
				if(GameData.materialCounts[itemIds[actor.stageIndex[0]]]>=requiredCounts[actor.stageIndex[0]])
					slot2Filled=true;
				else
					slot2Filled=false;
			}
		}
		if(actor.stageIndex[0]==3)
		{
			MainScreen.drawWrappedText(g,messages[5],margin*5,margin*6+iconBounds[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-margin*10,footerHeight-(margin<<2),0xffffff,true);
		}
		else if(slot1Filled&&slot2Filled)
		{
			MainScreen.drawWrappedText(g,messages[1]+actor.stageIndex[1]+messages[2]+MainScreen.texts[ItemTables.itemAttributes[itemIds[actor.stageIndex[0]]*14+6]],margin*5,margin*6+iconBounds[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-margin*10,footerHeight-(margin<<2),0xffffff,true);
		}
		else if(!slot1Filled&&slot2Filled||!slot1Filled||slot2Filled)
		{
			MainScreen.drawWrappedText(g,messages[4],margin*5,margin*6+iconBounds[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-margin*10,footerHeight-(margin<<2),0xffffff,true);
		}
		else
		{
			MainScreen.drawWrappedText(g,messages[3]+requiredCounts[actor.stageIndex[0]],margin*5,margin*6+iconBounds[3]+infoHeight+rowHeight+bottomPanelHeight,Display2.screenWidth-margin*10,footerHeight-(margin<<2),0xffffff,true);
		}
		if(forging)
		{
			if(actor.stageIndex[1]==7&&slot1Filled&&slot2Filled&&actor.stageIndex[0]<3)
			{
				MainScreen.drawPanel(g,0,(Display2.screenHeight-dialogHeight)/2,Display2.screenWidth,dialogHeight,0xcbbf75,3);
				closeButton.drawOffset(g,0,0);
				forgeButton.drawOffset(g,0,0);
				progressBar.drawFrame(g,2,(Display2.screenWidth-barSize[2])/2,(Display2.screenHeight-dialogHeight)/2+margin+16,false);
				if(progress>100)
					progress=100;
				g.setClip((Display2.screenWidth-barSize[2])/2,(Display2.screenHeight-dialogHeight)/2+margin+16,(barSize[2]*progress)/100,barSize[3]);
				progressBar.drawFrame(g,1,(Display2.screenWidth-barSize[2])/2,(Display2.screenHeight-dialogHeight)/2+margin+16,false);
				if(progress<100)
					progress+=2;
				if(progress>=100)
				{
					GameData.materialCounts[itemIds[actor.stageIndex[0]]]-=requiredCounts[actor.stageIndex[0]];
					if(actor.tryUpgrade())
					{
						resultText=messages[6];
						actor.commit();
						actor.setEquip(GameData.recipeTable[actor.currentStage*3+actor.stageIndex[0]-1]);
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
			MainScreen.drawPanel(g,(Display2.screenWidth-((charWidth<<2)+(margin<<3)))/2,(Display2.screenHeight-(bottomPanelHeight-(margin<<2)))/2,(charWidth<<2)+(margin<<3),bottomPanelHeight-(margin<<2),0xcbbf75,3);
			g.setColor(0x6e2136);
			g.drawString(resultText,(Display2.screenWidth-charWidth*messages[6].length())/2,(Display2.screenHeight-fontHeight)/2,0);
		}
		drawOverlay(g);
		if(!Display2.paused)
		{
			g.setColor(0xff0000);
			if(!resultShown&&!forging)
			{
				setArea(touchArea,(Display2.screenWidth-((charWidth<<2)+(margin<<3)))/2,margin*6+iconBounds[3]+rowHeight+infoHeight,(Display2.screenWidth-((charWidth<<2)+(margin<<3)))/2+(charWidth<<2)+(margin<<3),margin*6+iconBounds[3]+rowHeight+infoHeight+bottomPanelHeight-(margin<<2));
				if(Display2.isTouched(touchArea))
				{
					forging=true;
				}
				setArea(touchArea,margin*6,(margin<<2)+iconBounds[3]+rowHeight/3,margin*6+numberSize[2],(margin<<2)+iconBounds[3]+rowHeight/3+numberSize[3]);
				if(Display2.isTouched(touchArea))
				{
					pageIndex--;
					if(pageIndex<0)
						pageIndex=GameData.pageCounts[0]-1;
					logLine("-----------左键-------------");
				}
				setArea(touchArea,margin+panelWidth-leftIconSize[2]-margin*5,(margin<<2)+iconBounds[3]+rowHeight/3,margin+panelWidth-leftIconSize[2]-margin*5+numberSize[2],(margin<<2)+iconBounds[3]+rowHeight/3+numberSize[3]);
				if(Display2.isTouched(touchArea))
				{
					pageIndex++;
					if(pageIndex>=GameData.pageCounts[0])
						pageIndex=0;
					logLine("-----------右键-------------");
				}
			}
			setArea(touchArea,Display2.screenWidth-(charWidth<<1)-charWidth/2,Display2.screenHeight-fontHeight,Display2.screenWidth-(charWidth<<1)-charWidth/2+(charWidth<<1),Display2.screenHeight);
			if(Display2.isTouched(touchArea))
			{
				if(resultShown)
				{
					resultShown=false;
					return;
				}
				pageIndex=0;
				MainScreen.setScreen(7);
				MainScreen.resetScroll();
			}
		}
	}
	public final void handleKeys()
	{
		if(Display2.isKeyHeld(32770))
		{
			if(resultShown||forging)
				return;
			pageIndex--;
			if(pageIndex<0)
				pageIndex=GameData.pageCounts[0]-1;
		}
		else if(Display2.isKeyHeld(32771))
		{
			if(resultShown||forging)
				return;
			pageIndex++;
			if(pageIndex>GameData.pageCounts[0]-1)
				pageIndex=0;
		}
		else if(Display2.isKeyHeld(16388)||Display2.isKeyHeld(16389))
		{
			if(resultShown)
			{
				resultShown=false;
				return;
			}
			if(!forging)
				forging=true;
		}
		else if(Display2.isKeyHeld(16390))
		{
			if(resultShown)
			{
				resultShown=false;
				return;
			}
			pageIndex=0;
			MainScreen.setScreen(7);
			MainScreen.resetScroll();
		}
	}
}
