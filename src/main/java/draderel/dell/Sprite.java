/*
 * Animated sprite that draws frames from a SpriteResource, either stepping through the resource's
 * own frames or an explicit frame sequence on each update, or laying out a whole sequence as a
 * static grid. The counter ticksSinceFrameChange does double duty. During animation it gains 256
 * per update and is divided by ticksPerFrame. In grid mode setGrid packs a grid flag, a column
 * count and a row count into it, which paint and the pixel-size getters read. Flag 128 picks
 * wrapping over clamping at a sequence end, flag 64 is raised when an end is reached, and the
 * bounds helpers mirror horizontally when transform equals Graphics.MIRROR.
 */
package draderel.dell;

class Sprite extends Entity
{
   /**
    * When set, frame indexes into this array and its entries are the resource frames drawn; when
    * null, frame is the resource frame itself.
    */
   int[] frameSequence = null;
   private int ticksSinceFrameChange = 0;
   /**
    * One-based position stored as a byte, so it holds up to 127; its sign is kept across steps and
    * negates what getRawFrame returns, and 0 stops update from animating.
    */
   byte frame = 0;
   byte transform = 0;
   SpriteResource spriteData = null;
   /**
    * Ticks per frame scaled by 256; a negative value plays backwards and 0 disables animation.
    */
   int ticksPerFrame = 0;
   static byte[] nullSequence = new byte[1];

   Sprite() {
   }

   Sprite(final SpriteResource data) {
      this.transmogrify(data);
   }

   /**
    * Switches resource and restarts at frame 1 with no sequence, leaving ticksPerFrame and the
    * flags unchanged.
    */
   void transmogrify(final SpriteResource rs) {
      this.spriteData = rs;
      this.ticksSinceFrameChange = 0;
      this.frameSequence = null;
      this.frame = 1;
   }

   SpriteResource getSpriteData() {
      return this.spriteData;
   }

   void reset() {
      super.reset();
      this.ticksSinceFrameChange = 0;
      this.frame = 1;
      this.frameSequence = null;
      this.ticksPerFrame = 0;
      // Restores wrapping as the default behaviour at a sequence end.
      this.set(128, true);
   }

   void update() {
      if (this.ticksPerFrame != 0 && this.frame != 0) {
         // Each update adds 256 to match the 8-bit shift playback applies: with a resource value
         // of 3 (ticksPerFrame 768), the frame steps after three updates, and a negative
         // ticksPerFrame makes the quotient negative so it steps backwards.
         this.ticksSinceFrameChange = 256 + this.ticksSinceFrameChange;
         final int framesToAdvance = this.ticksSinceFrameChange / this.ticksPerFrame;
         if (framesToAdvance != 0) {
            int frameCount;
            if (this.frameSequence == null) {
               frameCount = this.spriteData.frameCount;
            }
            else {
               frameCount = this.frameSequence.length;
            }
            // Works on the zero-based magnitude of frame; the sign is restored when frame is
            // written back.
            int nextFrame = ((this.frame < 0) ? (-this.frame) : this.frame) - 1 + framesToAdvance;
            if (framesToAdvance > 0) {
               // Forward example with 4 frames at frame 4: nextFrame is 4, so wrapping gives 0
               // (frame 1) and clamping gives 3 (frame 4).
               if (nextFrame >= frameCount) {
                  if (this.is(128)) {
                     nextFrame %= frameCount;
                  }
                  else {
                     nextFrame = frameCount - 1;
                  }
                  this.set(64, true);
               }
            }
            else if (nextFrame < 0) {
               if (this.is(128)) {
                  // Backward example with 4 frames at frame 1: nextFrame is -1, and -1 % 4 + 4
                  // gives 3, which is frame 4.
                  nextFrame = nextFrame % frameCount + frameCount;
               }
               else {
                  nextFrame = 0;
               }
               this.set(64, true);
            }
            // Leftover ticks are dropped, not carried into the next frame.
            this.ticksSinceFrameChange = 0;
            this.frame = (byte)((this.frame < 0) ? (-(nextFrame + 1)) : (nextFrame + 1));
         }
      }
      super.update();
   }

   /**
    * Returns the resource frame to draw, negated when frame is negative; with a sequence, frame 2
    * reads frameSequence[1].
    */
   int getRawFrame() {
      int frameValue;
      if (this.frameSequence == null) {
         frameValue = this.frame;
      }
      else if (this.frame < 0) {
         frameValue = -this.frameSequence[-this.frame - 1];
      }
      else {
         frameValue = this.frameSequence[this.frame - 1];
      }
      return frameValue;
   }

   void paint(final Graphics g, final int x, int y) {
      // In grid mode every sequence entry is drawn untransformed, left to right and then row by
      // row.
      if ((this.ticksSinceFrameChange & 0x80000000) != 0x0) {
         int cx = x;
         final int cols = (this.ticksSinceFrameChange & 0xFF);
         for (int i = 0; i < this.frameSequence.length; ++i) {
            this.spriteData.paint(g, cx, y, this.frameSequence[i], 0);
            cx += this.spriteData.box[2];
            // wrap to the next row after a full row of columns
            if (cols != 0 && (i + 1) % cols == 0) {
               cx = x;
               y += this.spriteData.box[3];
            }
         }
      }
      else if (Screen.isOnScreenPixel(x, y, this.spriteData.box)) {
         this.spriteData.paint(g, x, y, this.getRawFrame(), this.transform);
      }
      super.paint(g, x, y);
   }

   int getPixelHeight() {
      // In grid mode the height is rows (bits 8 to 15) times the cell height, so 3 rows of
      // 16-pixel cells give 48.
      return ((this.ticksSinceFrameChange & 0x80000000) != 0x0) ? (this.spriteData.box[3] * (this.ticksSinceFrameChange >>> 8 & 0xFF)) : this.spriteData.box[3];
   }

   int getPixelWidth() {
      return ((this.ticksSinceFrameChange & 0x80000000) != 0x0) ? (this.spriteData.box[2] * (this.ticksSinceFrameChange & 0xFF)) : this.spriteData.box[2];
   }

   int getFrameCount() {
      return (this.frameSequence == null) ? this.spriteData.frameCount : this.frameSequence.length;
   }

   void destroy() {
      this.spriteData = null;
      this.frameSequence = null;
   }

   /**
    * frameSequence must be assigned before getFrameCount runs, so that a reverse start begins at
    * the last frame of the new sequence. A null animation plays the resource's own frames, and
    * clearing flag 256 leaves grid mode.
    */
   void playback(final int[] animation, final int timePerFrame, final boolean repeat) {
      this.set(256, false);
      this.frameSequence = animation;
      this.ticksPerFrame = timePerFrame;
      this.set(128, repeat);
      this.set(64, false);
      this.ticksSinceFrameChange = 0;
      this.frame = ((timePerFrame < 0) ? ((byte)this.getFrameCount()) : 1);
   }

   void playback(final int sequenceID, final boolean repeat, final boolean reversed) {
      // Shifts the resource's per-frame ticks left by 8 to match update's 256-per-tick step, and
      // negates them for reverse play.
      this.playback(this.spriteData.frameSequences[sequenceID], (reversed ? (-this.spriteData.ticksPerFrame[sequenceID]) : this.spriteData.ticksPerFrame[sequenceID]) << 8, repeat);
   }

   boolean isPlaying(final int sequenceID) {
      // Compares array identity, so this is true only while that exact resource array is playing.
      return this.frameSequence == this.spriteData.frameSequences[sequenceID];
   }

   /**
    * cols must be nonzero or the row division throws, and cols and rows must each fit in 8 bits.
    * Example: 10 entries in 4 columns give (10 + 3) / 4 = 3 rows, packed as 0x80000304.
    */
   void setGrid(final int[] seq, final int cols) {
      this.set(256, true);
      // grid flag in the top bit, columns in the low byte, rows in the next byte
      this.ticksSinceFrameChange = 0x80000000 | cols | (seq.length + cols - 1) / cols << 8;
      this.frameSequence = seq;
      // A grid does not animate, so update leaves the layout above alone.
      this.ticksPerFrame = 0;
   }

   short[] getCollisionRect() {
      return this.spriteData.getCollisionRect(this.getRawFrame());
   }

   void getCollisionBoundaries(final int x, final int y, final int[] pRect) {
      super.getCollisionBoundaries(x, y, pRect);
      // When mirrored, each horizontal edge is reflected across the scaled pixel width, then left
      // and right are swapped so left stays the smaller.
      if (this.transform == Graphics.MIRROR) {
         pRect[0] = this.scaleFromPixel(this.getPixelWidth()) - pRect[0] + x * 2;
         pRect[2] = this.scaleFromPixel(this.getPixelWidth()) - pRect[2] + x * 2;
         final int tmp = pRect[0];
         pRect[0] = pRect[2];
         pRect[2] = tmp;
      }
   }

   int[] returnMyCollisionBoundaries() {
      final int[] bounds = new int[4];
      this.getCollisionBoundaries(this.posX, this.posY, bounds);
      return bounds;
   }

   int[] returnMyInternalCollisionBoundaries() {
      final short[] cr = this.getCollisionRect();
      // Turns the pixel collision rect (x, y, width, height) into scaled left, top, right, bottom,
      // without position or mirroring.
      return new int[] { this.scaleFromPixel(cr[0]), this.scaleFromPixel(cr[1]), this.scaleFromPixel(cr[0] + cr[2]), this.scaleFromPixel(cr[1] + cr[3]) };
   }

   int[] returnMyCenter() {
      final int[] bound = this.returnMyCollisionBoundaries();
      // Integer division rounds the midpoint toward zero.
      return new int[] { (bound[0] + bound[2]) / 2, (bound[1] + bound[3]) / 2 };
   }

   void drawReferencePoints(final Graphics g, final int x, final int y) {
      final short[][] refs = this.spriteData.getFrameRefPoints(this.getRawFrame());
      if (refs == null) {
         return;
      }
      for (int i = 0; i < refs.length; ++i) {
         if (this.transform == Graphics.MIRROR) {
            // Mirrored points are measured back from the sprite's pixel width.
            g.drawRect(this.getPixelWidth() + x - refs[i][0], refs[i][1] + y, 2, 2);
         }
         else {
            g.drawRect(refs[i][0] + x - 1, refs[i][1] + y - 1, 2, 2);
         }
      }
   }

   /**
    * Converts pixel bounds relative to the sprite into world bounds in place: scale them, mirror
    * if needed, offset by posX and posY, then swap so bounds[0] is not greater than bounds[2].
    */
   void translateBounds(final int[] bounds) {
      int l = this.scaleFromPixel(bounds[0]);
      int t = this.scaleFromPixel(bounds[1]);
      int r = this.scaleFromPixel(bounds[2]);
      int b = this.scaleFromPixel(bounds[3]);
      if (this.transform == Graphics.MIRROR) {
         l = this.scaleFromPixel(this.getPixelWidth()) - l;
         r = this.scaleFromPixel(this.getPixelWidth()) - r;
      }
      bounds[0] = this.posX + l;
      bounds[1] = this.posY + t;
      bounds[2] = this.posX + r;
      bounds[3] = this.posY + b;
      if (bounds[0] > bounds[2]) {
         final int tmp = bounds[0];
         bounds[0] = bounds[2];
         bounds[2] = tmp;
      }
   }
}
