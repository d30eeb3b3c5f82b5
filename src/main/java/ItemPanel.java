/*
 * Shows owned items of one category in a grid of five columns and four visible rows, with the
 * cursor item's description in a footer panel. render rebuilds the list while needsInit is set,
 * draws, and then checks taps; handleInput moves the cursor by key. cursorIndex is a slot 0..19 in
 * the visible window and firstRow is the scroll offset, so the item under the cursor is
 * itemIds[cursorIndex + firstRow * 5] throughout.
 */
import javax.microedition.lcdui.Graphics;

public final class ItemPanel {

	static boolean needsInit = true;

	private static int[] itemIds = new int[50];
	private static int[] cellBounds = new int[6];
	private static int firstRow = 0;
	private static int cursorIndex = 0;
	private static int itemCount = 0;
	private static int padding = 5;
	private static int rowCount = 0;
	private static int panelWidth = 160;
	private static int listHeight = 150;
	private static int footerHeight = 66;
	private static int panelX = (Display2.screenWidth - panelWidth) / 2;
	private static int panelY = (Display2.screenHeight - listHeight - footerHeight) / 2;

	public static void render(Graphics graphics) {
		if (needsInit) {
			itemCount = 0;
			// Unused slots stay 0, and drawing, tapping and getSelectedItem rely on that to treat
			// them as empty.
			for (int i = 0; i < itemIds.length; i++)
				itemIds[i] = 0;

			// collect every owned item whose type attribute is 4
			for (int itemId = 1; itemId < Actor.itemCounts.length; itemId++) {
				if (Actor.itemCounts[itemId] == 0)
					continue;
				// Item records are 14 values apart: field 10 is compared here, field 11 gives the
				// icon frame and field 7 the description text index.
				if (GameData.items[itemId * 14 + 10] == 4)
					itemIds[itemCount++] = itemId;
			}

			rowCount = GameScreen.divideRoundUp(itemCount, 5);
			// Cell width and height are entries 2 and 3 of icon frame 34's bounds.
			MainScreen.iconSheet.computeBounds(cellBounds, 34);
			needsInit = false;
		}

		MainScreen.drawPanel(graphics, panelX,
				padding * 2 + panelY, panelWidth, listHeight,
				13352821, 3);
		// The footer starts 2 pixels above the list panel's bottom edge, so the two frames
		// overlap.
		MainScreen.drawPanel(graphics, panelX,
				padding * 2 + panelY + listHeight - 2, panelWidth, footerHeight,
				13352821, 3);
		graphics.setColor(7296039);
		graphics.fillRect(panelX + padding * 2,
				padding * 4 + panelY,
				panelWidth - padding * 4, listHeight - padding * 4);
		graphics.fillRect(panelX + padding * 3,
				padding * 4 + panelY + listHeight - 2, panelWidth - padding * 6,
				footerHeight - padding * 4);

		int cellX = 0;
		int cellY = 0;

		for (int slot = 0; slot <= 19; slot++) {
			if (itemIds[slot + firstRow * 5] <= 0)
				continue;
			graphics.setColor(3285254);
			// Each column adds one padding gap plus one cell width: column 2 with padding 5 and
			// width 20 starts at panelX + 15 + 10 + 40. Each row adds two paddings plus one cell
			// height.
			cellX = panelX
					+ padding * (3 + slot % 5)
					+ cellBounds[2] * (slot % 5);
			cellY = padding * (6 + (slot / 5 << 1))
					+ panelY + cellBounds[3] * (slot / 5);
			graphics.fillRect(cellX, cellY, cellBounds[2],
					cellBounds[3]);
			MainScreen.iconSheet
					.drawFrameIndex(graphics, GameData.items[itemIds[slot + firstRow * 5]
							* 14 + 11],
							cellX, cellY, false);
			graphics.setColor(16777215);
			MainScreen.fonts[4].drawString(new StringBuffer()
					.append(Actor.itemCounts[itemIds[slot + firstRow * 5]]).toString(), graphics,
					cellX + (cellBounds[2] << 1) / 3,
					cellY + cellBounds[3] / 2, 0);
		}

		if (itemCount > 0) {
			graphics.setColor(65280);
			graphics.drawRect(panelX + padding * (3 + cursorIndex % 5)
					+ cellBounds[2]
					* (cursorIndex % 5), padding * (6 + (cursorIndex / 5 << 1)) + panelY
					+ cellBounds[3] * (cursorIndex / 5), cellBounds[2],
					cellBounds[3]);
			graphics.setColor(16777215);
			MainScreen.drawWrappedText(
					graphics,
					MainScreen.texts[GameData.items[itemIds[cursorIndex + firstRow * 5] * 14 + 7]],
					panelX + (padding << 2), (padding << 2)
							+ panelY + listHeight - 2, panelWidth
							- padding * 6, footerHeight - (padding << 2), 16777215, true);
		}

		// The scroll range is the number of rows beyond the four visible ones.
		GameScreen.drawScrollBar(graphics, 3285254, 9860155,
				panelX + panelWidth - (padding << 2),
				(padding << 2) + panelY, listHeight - (padding << 2),
				firstRow, rowCount - 4);
		handleTouch(graphics);
	}

	public static void reset() {
		firstRow = 0;
		cursorIndex = 0;
	}

	public static int getSelectedItem() {
		return itemIds[cursorIndex + firstRow * 5];
	}

	public static void handleInput() {
		if (Display2.isPressed(32770)) {
			// Stepping back from slot 0 scrolls up one row and lands on slot 4, which then holds
			// the previous item.
			if (firstRow > 0 && cursorIndex == 0) {
				firstRow--;
				cursorIndex = 4;
			} else {
				if (--cursorIndex < 0)
					cursorIndex = 0;
			}
			MainScreen.resetScroll();
			return;
		}
		if (Display2.isPressed(32771)) {
			// Stepping forward from slot 19 scrolls only when an item exists after the visible
			// block, and lands on slot 15, which then holds that item. Otherwise a step past the
			// last item is undone.
			if (20 + 5 * firstRow <= itemCount - 1 && cursorIndex == 19) {
				firstRow++;
				cursorIndex = 15;
			} else {
				if (++cursorIndex + 5 * firstRow > itemCount - 1)
					cursorIndex--;
			}
			MainScreen.resetScroll();
			return;
		}
		if (Display2.isPressed(32768)) {
			if (firstRow > 0 && cursorIndex < 5) {
				firstRow--;
			} else {
				if ((cursorIndex -= 5) < 0)
					cursorIndex += 5;
			}
			MainScreen.resetScroll();
			return;
		}
		if (Display2.isPressed(32769)) {
			// With 23 items, firstRow 0 and slot 17, this scrolls to row 1 and keeps slot 17 (item
			// 22). From slot 19 it scrolls too and then clamps to slot 17.
			if (cursorIndex >= 15) {
				if (20 + 5 * firstRow <= itemCount - 1)
					firstRow++;
				if (cursorIndex + 5 * firstRow > itemCount - 1)
					cursorIndex = itemCount - 1 - 5 * firstRow;
			} else {
				if ((cursorIndex += 5) + 5 * firstRow > itemCount - 1)
					cursorIndex -= 5;
			}
			MainScreen.resetScroll();
			return;
		}
	}

	private static void handleTouch(Graphics graphics) {
		if (Display2.noTouch)
			return;
		graphics.setColor(16711680);
		int cellX = 0;
		int cellY = 0;
		for (int slot = 0; slot <= 19; slot++) {
			if (itemIds[slot + firstRow * 5] <= 0)
				continue;
			cellX = panelX
					+ padding * (3 + slot % 5)
					+ cellBounds[2] * (slot % 5);
			cellY = padding * (6 + (slot / 5 << 1))
					+ panelY + cellBounds[3] * (slot / 5);
			GameScreen.setRect(GameScreen.touchRect, cellX, cellY, cellX
				+ cellBounds[2], cellY
				+ cellBounds[3]);
			// Tapping a filled cell moves the cursor there; tapping the current cell changes
			// nothing.
			if (Display2.isTapped(GameScreen.touchRect)
					&& cursorIndex != slot) {
				cursorIndex = slot;
				MainScreen.resetScroll();
			}
		}
	}

}
