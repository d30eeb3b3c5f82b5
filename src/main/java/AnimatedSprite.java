/*
 * Plays one animation of a SpriteSheet at a position kept in 8-bit fixed point, with two hit boxes
 * and a set of offsets that mirror along with the sprite. setSprite must come before setFrame,
 * which picks an animation made of an offset-set index byte followed by (part, duration) byte
 * pairs. Each drawOffset call draws the current part, advances the tick and recomputes both boxes.
 */
import javax.microedition.lcdui.Graphics;

public class AnimatedSprite {

	SpriteSheet sprite;
	private byte[] frameData;
	int frameIndex;
	private int frameCount;
	private int currentFrame;
	int frameTick;
	boolean finished;
	boolean flipped;
	int fixedX;
	int fixedY;
	int offsetX;
	int offsetY;
	int angle;
	int angleExtra;
	int centerX;
	int centerY;
	int offsetXPx;
	int offsetYPx;
	private int angleHigh;
	short[] bounds = new short[4];
	short[] secondBounds = new short[4];

	public final void setSprite(SpriteSheet sprite) {
		this.sprite = sprite;
		MainScreen.loadImage(this.sprite.imageIndex);
	}

	public final void setFrame(int frame, int flags) {
		if ((flags & 0x400) != 0 && frame == frameIndex)
			return;
		frameIndex = frame;
		frameData = sprite.frameData[frameIndex];
		finished = false;
		currentFrame = 0;
		frameTick = -1;
		// A header byte plus two bytes per step, so a 7-byte animation has 3 steps.
		frameCount = frameData.length - 1 >> 1;
		// Each offset set holds four shorts: x offset, y offset, angle and one further value.
		int base = (frameData[0] & 0xff) << 2;
		if ((flags & 3) != 0) {
			setOffsetX(sprite.offsets[base]);
			setOffsetY(sprite.offsets[base + 1]);
			angle = sprite.offsets[base + 2];
			angleExtra = sprite.offsets[base + 3];
			angleHigh = angle >> 8;
		}
		if ((flags & 0xc) != 0)
			updateBounds();
		// updateBounds already mirrors when flipped, so the box bits and the 0x400 early-out bit
		// are cleared and the call only negates the freshly loaded offsets.
		if (flipped) {
			setFlipped(flipped, flags & ~0x40c);
		}
	}

	public final void setFlipped(boolean flipped, int flags) {
		if (flipped == this.flipped && (flags & 0x400) != 0)
			return;
		this.flipped = flipped;
		if ((flags & 0xc) != 0) {
			short oldLeft = bounds[0];
			short oldRight = bounds[2];
			// Reflects about centerX: with centerX 50 and edges 40..70 the new edges are 30..60.
			bounds[0] = (short) ((centerX << 1) - oldRight);
			bounds[2] = (short) ((centerX << 1) - oldLeft);
			short oldSecondLeft = secondBounds[0];
			short oldSecondRight = secondBounds[2];
			secondBounds[0] = (short) ((centerX << 1) - oldSecondRight);
			secondBounds[2] = (short) ((centerX << 1) - oldSecondLeft);
		}
		if ((flags & 3) != 0) {
			offsetXPx = -offsetXPx;
			offsetX = -offsetX;
			angleHigh = -angleHigh;
			angle = -angle;
		}
	}

	public final void drawAt(Graphics graphics, int x, int y) {
		int frame = frameData[1 + (currentFrame << 1)] & 0xff;
		sprite.drawFrame(graphics, frame, x, y, flipped);
	}


	public final void advanceFrame() {
		// frameTick starts at -1, so the first step lasts duration+1 calls and later steps last
		// duration calls. A duration of 0 advances on every call. Wrapping to step 0 sets finished
		// but keeps looping.
		int duration = frameData[2 + (currentFrame << 1)] & 0xff;
		if (++frameTick >= duration) {
			if (++currentFrame >= frameCount) {
				currentFrame = 0;
				finished = true;
			}
			frameTick = 0;
		}
	}

	public final void draw(Graphics graphics) {
		drawOffset(graphics, 0, 0);
	}

	public final void drawOffset(Graphics graphics, int dx, int dy) {
		drawAt(graphics, centerX + dx, centerY + dy);
		// Bounds are refreshed after advancing, so they describe the step the next draw shows.
		advanceFrame();
		updateBounds();
	}

	public final void updateBounds() {
		int frame = frameData[1 + (currentFrame << 1)] & 0xff;
		int firstBox = (sprite.partData[frame][0] & 0xff) << 2;
		int secondBox = (sprite.partData[frame][1] & 0xff) << 2;
		// corners alternate between the x axis and the y axis
		int axisX = 1;
		for (int corner = 0; corner < 4; corner++) {
			int center = axisX != 0 ? centerX : centerY;

			if (axisX != 0 && flipped) {
				// Mirrored x edges swap: with centerX 100, a box of -5..10 becomes 90..105.
				bounds[corner] = (short) (-sprite.pointData[firstBox + 2 - corner] + center);
				secondBounds[corner] = (short) (-sprite.pointData[secondBox + 2 - corner] + center);
			} else {
				bounds[corner] = (short) (sprite.pointData[firstBox + corner] + center);
				secondBounds[corner] = (short) (sprite.pointData[secondBox + corner] + center);
			}
			axisX = axisX != 0 ? 0 : 1;
		}
	}

	public final void setPosition(int x, int y, boolean update) {
		setPositionFixed(x << 8, y << 8, update);
	}

	public final void setPositionFixed(int fixedX, int fixedY, boolean update) {
		this.fixedX = fixedX;
		this.fixedY = fixedY;
		centerX = this.fixedX >> 8;
		centerY = this.fixedY >> 8;

		if (update)
			updateBounds();
	}

	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
		offsetXPx = this.offsetX >> 8;
	}

	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
		offsetYPx = this.offsetY >> 8;
	}

	public final void centerOn(int dx, int dy) {
		// Moves the centre so the current bounds' midpoint lands on (dx, dy). The bounds must be
		// up to date.
		setPosition(centerX - (bounds[0] + bounds[2] >> 1) + dx, centerY
				- (bounds[1] + bounds[3] >> 1) + dy, true);
	}

	public final void flip() {
		// Flags 15 mirror both bounds and offsets, and without 0x400 the toggle is never skipped.
		setFlipped(!flipped, 15);
	}

}
