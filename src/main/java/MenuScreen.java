/*
 * Runs the character menu. In state -1 it draws five stacked tab buttons, arrow sprites beside the
 * selected one and confirm/back panels, and handles keys and taps. States 0 to 4 hand each frame
 * to the matching sub-screen. init must run first, because it fetches the sub-screen instances,
 * sets up the two soft-key sprites and measures the frames that render and handleInput lay out
 * from.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

	private static int optionCount = 5;
	private static int state = -1;
	private static int selectedOption = 0;
	private static int[] menuSize = new int[6];
	private static int[] boxRect = new int[4];
	private static int[] frameBounds = new int[6];
	private static AttributeScreen attributeScreen;
	private static EquipmentScreen equipmentScreen;
	static ItemScreen itemScreen;
	private static SkillPanel skillPanel;
	private static TaskScreen taskScreen;
	static ForgeScreen forgeScreen;
	private static int captionCharWidth;
	private static int rowGap = 10;
	private static int totalWidth = 0;
	private static int labelHeight = 0;
	private static String[] tabNames = { "\u5c5e\u6027", "\u88c5\u5907",
			"\u884c\u56ca", "\u6cd5\u5b9d", "\u4efb\u52a1" };

	public static void init() {
		attributeScreen = AttributeScreen.getInstance();
		equipmentScreen = EquipmentScreen.getInstance();
		itemScreen = ItemScreen.getInstance();
		skillPanel = SkillPanel.getInstance();
		taskScreen = TaskScreen.getInstance();
		forgeScreen = ForgeScreen.getInstance();
		MainScreen.uiSheet.computeBounds(frameBounds, 3);
		// A row is drawn as two halves (frames 3 and 4, or 5 and 6 when selected), so the full
		// width is twice frame 3's width.
		totalWidth = frameBounds[2] << 1;
		labelHeight = frameBounds[3];
		// frameBounds is reused: from here on it holds frame 55's bounds, whose width offsets the
		// left arrow.
		MainScreen.uiSheet.computeBounds(frameBounds, 55);
		MainScreen.leftSoftKey.setFrame(55, 15);
		MainScreen.rightSoftKey.setFrame(56, 15);
		selectedOption = 0;
		// Captions are centred as if they were two glyphs of this advance.
		captionCharWidth = MainScreen.fonts[3].advanceOf('\u5c5e');
	}

	public static void render(Graphics graphics) {
		switch (state) {
		case -1:
			GameScreen.drawBackground(graphics);
			MainScreen.uiSheet.computeBounds(menuSize, 3);
			// Rows are spaced by the row height minus rowGap, so neighbours overlap by rowGap
			// pixels, while the column is centred as if they did not overlap. With screen height
			// 320, row height 40 and rowGap 10, rows start at 60, 90, 120, 150 and 180.
			for (int row = 0; row < 5; row++) {
				if (selectedOption != row) {
					MainScreen.uiSheet
							.drawFrameIndex(graphics, 3, (Display2.screenWidth - (menuSize[2] << 1))
									/ 2,
									((Display2.screenHeight - menuSize[3]
											* 5) / 2)
											+ (menuSize[3] - rowGap) * row, false);
					MainScreen.uiSheet
							.drawFrameIndex(graphics, 4,
									((Display2.screenWidth - (menuSize[2] << 1)) / 2)
											+ menuSize[2],
									((Display2.screenHeight - menuSize[3]
											* 5) / 2)
											+ (menuSize[3] - rowGap) * row, false);
				} else {
					MainScreen.uiSheet
							.drawFrameIndex(graphics, 5, (Display2.screenWidth - (menuSize[2] << 1)) / 2,
									((Display2.screenHeight - menuSize[3] * 5) / 2)
											+ (menuSize[3] - rowGap)
											* selectedOption, false);
					MainScreen.uiSheet
							.drawFrameIndex(graphics, 6,
									((Display2.screenWidth - (menuSize[2] << 1)) / 2)
											+ menuSize[2],
									((Display2.screenHeight - menuSize[3] * 5) / 2)
											+ (menuSize[3] - rowGap)
											* selectedOption, false);
				}
				MainScreen.fonts[3].drawString(tabNames[row],
						graphics,
						((Display2.screenWidth - (captionCharWidth << 1)) / 2),
						((Display2.screenHeight - menuSize[3] * 5) / 2)
								+ (menuSize[3] - rowGap) * row + rowGap, 20);
			}
			// totalWidth and labelHeight also come from frame 3, so centerOn puts each arrow's box
			// centre just outside the selected row's left or right end.
			MainScreen.leftSoftKey.centerOn(
					((Display2.screenWidth - totalWidth) / 2)
							- frameBounds[2] + (rowGap << 1),
					((Display2.screenHeight - labelHeight * 5) / 2)
							+ (menuSize[3] - rowGap) * selectedOption + rowGap
							/ 2);
			MainScreen.rightSoftKey
					.centerOn(
							((Display2.screenWidth - totalWidth) / 2)
									+ totalWidth - (rowGap << 1),
							((Display2.screenHeight - labelHeight * 5) / 2)
									+ (menuSize[3] - rowGap) * selectedOption
									+ rowGap / 2);
			// drawOffset also advances the arrow animations and refreshes their bounds.
			MainScreen.leftSoftKey.drawOffset(graphics, 0, 0);
			MainScreen.rightSoftKey.drawOffset(graphics, 0, 0);
			MainScreen.drawPanel(graphics, -rowGap, Display2.screenHeight
					- (GameScreen.charHeight + rowGap / 2), (GameScreen.charWidth << 1)
					+ (rowGap << 1), GameScreen.charHeight + (rowGap << 1),
					15920805, 3);
			MainScreen.drawPanel(graphics, (Display2.screenWidth - ((GameScreen.charWidth << 1) + rowGap)), Display2.screenHeight
					- (GameScreen.charHeight + rowGap / 2), (GameScreen.charWidth << 1)
					+ (rowGap << 1), GameScreen.charHeight + (rowGap << 1),
					15920805, 3);
			graphics.setColor(3285254);
			graphics.drawString("\u786e\u5b9a", 0, Display2.screenHeight
					- GameScreen.charHeight, 0);
			graphics.drawString("\u8fd4\u56de", Display2.screenWidth
					- (GameScreen.charWidth << 1), Display2.screenHeight
					- GameScreen.charHeight, 0);
			// Up and down wrap around the five options.
			if (Display2.isPressed(32768)
					&& --selectedOption < 0)
				selectedOption = optionCount - 1;
			if (Display2.isPressed(32769)
					&& ++selectedOption > optionCount - 1)
				selectedOption = 0;
			if (Display2.isPressed(32772)
					|| Display2.isPressed(16389))
				setState(selectedOption);
			if (Display2.isPressed(16390))
				MainScreen.setScreen(MainScreen.prevState);
			// Touch is handled after keys in the same frame, so a tap can override a key's choice.
			handleInput();
			break;
		case 0:
			attributeScreen.paint(graphics);
			AttributeScreen.update();
			break;
		case 1:
			equipmentScreen.renderScreen(graphics);
			equipmentScreen.handleInput();
			break;
		case 2:
			itemScreen.paint(graphics);
			itemScreen.handleInput();
			break;
		case 3:
			skillPanel.paint(graphics);
			skillPanel.handleKey();
			break;
		case 4:
			// Unlike the other sub-screens, the task screen updates before it paints.
			taskScreen.update();
			taskScreen.paint(graphics);
			break;
		}
	}

	public static void setState(int newState) {
		state = newState;
	}

	private static void handleInput() {
		if (Display2.noTouch)
			return;
		// Each hit box is one row stride tall, so the overlapping drawn rows split their tap area
		// without overlap.
		for (int row = 0; row <= 4; row++) {
			GameScreen.setRect(
					boxRect,
					((Display2.screenWidth - (menuSize[2] << 1)) / 2),
					((Display2.screenHeight - menuSize[3] * 5) / 2)
							+ (menuSize[3] - rowGap) * row,
					((Display2.screenWidth - (menuSize[2] << 1)) / 2)
							+ (menuSize[2] << 1),
					((Display2.screenHeight - menuSize[3] * 5) / 2)
							+ (menuSize[3] - rowGap) * row + menuSize[3]
							- rowGap);
			// The first tap on a row selects it and a second tap opens it.
			if (Display2.isTapped(boxRect)) {
				if (selectedOption != row)
					selectedOption = row;
				else
					state = row;
			}
		}

		// The confirm and back boxes reach rowGap past the screen's side and bottom edges,
		// covering the corner panels drawn in render.
		GameScreen.setRect(boxRect, -rowGap, Display2.screenHeight
				- (GameScreen.charHeight + rowGap / 2), -rowGap
				+ ((GameScreen.charWidth << 1) + (rowGap << 1)),
				Display2.screenHeight - rowGap / 2 + (rowGap << 1));
		if (Display2.isTapped(boxRect))
			state = selectedOption;
		GameScreen.setRect(boxRect, (Display2.screenWidth - ((GameScreen.charWidth << 1) + rowGap)),
				Display2.screenHeight - (GameScreen.charHeight + rowGap / 2),
				(Display2.screenWidth + rowGap),
				Display2.screenHeight - rowGap / 2 + (rowGap << 1));
		if (Display2.isTapped(boxRect))
			MainScreen.setScreen(MainScreen.prevState);
	}

}
