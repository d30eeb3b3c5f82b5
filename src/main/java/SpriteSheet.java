/*
 * Holds one sprite sheet read from a stream and draws its pieces from an image in
 * MainScreen.images. Pieces are source rectangles, parts place lists of pieces, and animations
 * list parts with durations; AnimatedSprite reads partData, pointData, frameData and offsets
 * directly. The static scratch arrays are shared by every sheet.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

	int imageIndex;
	private short[] rects;
	private int partCount;
	byte[][] partData;
	byte[] pointData;
	private int animCount;
	byte[][] frameData;
	short[] offsets;
	private static int[] tmpRegion = new int[32];
	private static int[] tmpBox = new int[4];
	private static int[] tmpPoint = new int[4];

	public final void load(DataInputStream in)
		throws IOException {
		// Fields must be read in this order: image index, rectangles of four shorts (x, y, width,
		// height), parts, box points, animations, then offset sets.
		imageIndex = in.readShort();
		short rectCount = in.readShort();
		rects = new short[rectCount << 2];
		for (int i = 0; i < rectCount; i++) {
			rects[i << 2] = in.readShort();
			rects[(i << 2) + 1] = in.readShort();
			rects[(i << 2) + 2] = in.readShort();
			rects[(i << 2) + 3] = in.readShort();
		}

		partCount = in.readShort();
		partData = new byte[partCount][];
		for (int i = 0; i < partCount; i++) {
			// A part with n pieces takes 4n+2 bytes: two box-index bytes, then n entries of a
			// little-endian rectangle word plus signed dx and dy.
			int size = ((in.readByte() & 0xff) << 2) + 2;
			partData[i] = new byte[size];
			in.readFully(partData[i]);
		}

		pointData = new byte[(in.readByte() & 0xff) << 2];
		in.readFully(pointData);
		animCount = in.readShort();
		frameData = new byte[animCount][];
		for (int i = 0; i < animCount; i++) {
			// An animation of n steps takes 2n+1 bytes: an offset-set index, then n (part,
			// duration) pairs.
			int size = ((in.readByte() & 0xff) << 1) + 1;
			frameData[i] = new byte[size];
			in.readFully(frameData[i]);
		}

		offsets = new short[(in.readByte() & 0xff) << 2];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = in.readShort();
		}
	}

	public final void drawFrame(Graphics graphics, int partIndex, int x, int y,
								boolean flipped) {
		Image image = MainScreen.images[imageIndex];
		byte[] part = partData[partIndex];
		int length = part.length;
		for (int pos = 2; pos < length; pos += 4) {
			// low 14 bits index the source rectangle, the top two bits select the transform
			int packed = part[pos] & 0xff
					| (part[pos + 1] & 0xff) << 8;
			int transform = 0;
			// Bit 15 gives transform 2 and bit 14 adds 1, so both bits give 3.
			if ((packed & 0x8000) != 0)
				transform = 2;
			if ((packed & 0x4000) != 0)
				transform |= 1;
			int rect = (packed & 0x3fff) << 2;
			short sx = rects[rect];
			short sy = rects[rect + 1];
			short sw = rects[rect + 2];
			short sh = rects[rect + 3];
			int dx = part[pos + 2];
			int dy = part[pos + 3];
			if (flipped) {
				// Flipping toggles mirroring and reflects the piece about x: dx 4 with width 10
				// becomes -14, so a piece spanning 4..14 now spans -14..-4.
				transform ^= 2;
				dx = -dx - sw;
			}
			// Anchor 20 is top-left in MIDP.
			graphics.drawRegion(image, sx, sy, sw, sh, transform,
					dx + x, dy + y, 20);
		}
	}

	public final void drawFrameIndex(Graphics graphics, int frameIndex, int x, int y,
			boolean flipped) {
		// Only the part of the animation's first step is drawn.
		drawFrame(graphics, frameData[frameIndex][1] & 0xff, x, y, flipped);
	}

	protected final void computeBounds(int[] bounds, int frameIndex) {
		if (frameIndex == -1) {
			bounds[0] = 0;
			bounds[1] = 0;
			bounds[2] = 0;
			bounds[3] = 0;
			return;
		}
		// Index -1 gives an empty box. Otherwise only the first step's part is measured: each
		// piece's corners (dx, dy) and (dx+w, dy+h) go to MathUtil.extendBounds. The far corner is
		// then turned into width and height.
		bounds[0] = 0;
		bounds[2] = -1;
		byte[] part = partData[frameData[frameIndex][1] & 0xff];
		int length = part.length;
		for (int pos = 2; pos < length; pos += 4) {
			int rect = ((part[pos] & 0xff | (part[pos + 1] & 0xff) << 8) & 0x3fff) << 2;
			tmpPoint[0] = part[pos + 2];
			tmpPoint[1] = part[pos + 3];
			tmpPoint[2] = rects[rect + 2] + tmpPoint[0];
			tmpPoint[3] = rects[rect + 3] + tmpPoint[1];
			MathUtil.extendBounds(bounds, tmpPoint);
		}
		bounds[2] -= bounds[0];
		bounds[3] -= bounds[1];
	}

	public final void drawAligned(Graphics graphics, int frameIndex, int[] srcBox, int dstAlign, int[] out) {
		computeBounds(tmpRegion, frameIndex);
		// srcBox needs at least six entries; entries 4 and 5 receive the frame's width and height.
		srcBox[4] = tmpRegion[2];
		srcBox[5] = tmpRegion[3];
		// the alignment argument is ignored; the frame is always centred
		dstAlign = 3;
		System.arraycopy(srcBox, 0, tmpBox, 0, 4);
		if (srcBox[4] > 0)
			tmpBox[2] = srcBox[4];
		if (srcBox[5] > 0)
			tmpBox[3] = srcBox[5];
		if ((dstAlign & 1) != 0)
			tmpBox[0] += srcBox[2] - tmpBox[2] >> 1;
		else if ((dstAlign & 8) != 0)
			tmpBox[0] += srcBox[2] - tmpBox[2];
		if ((dstAlign & 2) != 0)
			tmpBox[1] += srcBox[3] - tmpBox[3] >> 1;
		else if ((dstAlign & 0x20) != 0)
			tmpBox[1] += srcBox[3] - tmpBox[3];
		// Subtracting the frame's top-left corner places its visible box, not its origin, at the
		// computed spot.
		tmpBox[0] -= tmpRegion[0];
		tmpBox[1] -= tmpRegion[1];
		drawFrameIndex(graphics, frameIndex, tmpBox[0], tmpBox[1], false);
	}

}
