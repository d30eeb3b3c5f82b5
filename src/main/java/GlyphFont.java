/*
 * Bitmap font drawn from a SpriteSheet: load reads a char table whose first entry names the sheet,
 * findGlyph maps a character to a frame, and drawString measures and then draws frame by frame.
 * The measuring calls leave their results in static fields, so all instances share those buffers
 * and one font call must finish before another starts. wrapLines and wrapLinesBy are separate
 * static helpers that split a char array into lines using a platform Font's widths.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GlyphFont
{
   SpriteSheet source;
   private static int[] metrics=new int[4];
   char[] chars;
   private int height;
   private static short[] runs=new short[64];
   private static int runCount;
   private static int glyphIndex;
   private static int advance;
   private static int lastHeight;
   public static GlyphFont load(DataInputStream input,SpriteSheet[] sheets)
				throws IOException
   {
      // Count is read unsigned, and a zero count yields null rather than a font. The first char
      // read is the sheet index; the font is left without a source if that index is out of range
      // or names a null sheet.
      int count=input.readShort()&0xffff;
      if(count<=0)
      {
	 return null;
      }
      GlyphFont font=new GlyphFont();
      font.chars=new char[count];
      for(int i=0;i<count;i++)
	 font.chars[i]=(char)input.readShort();
      if((sheets!=null)&&(font.chars[0]<sheets.length)&&
	 (sheets[font.chars[0]]!=null)) font.setSource(sheets[font.chars[0]]);
      return font;
   }
   public final void setSource(SpriteSheet src)
   {
      source=src;
      source.computeBounds(metrics,0);
      height=metrics[3];
   }
   // Binary search over the sorted codes; chars[1] is the code count and
   // each code's glyph index sits chars[1] places after it.
   private int findGlyph(char ch)
   {
      // The loop never tests position lo, so the first code is checked before it; hi starts one
      // past the last code, and a character not found gives glyph 0.
      int lo=2;
      if(chars[2]==ch)
	 glyphIndex=chars[2+chars[1]];
      else
      {
	 int count=chars[1];
	 int hi=2+count;
	 int mid=(lo+hi)>>1;
	 glyphIndex=0;
	 while(mid!=lo)
	 {
	    char cur=chars[mid];
	    if(cur>ch)
	       hi=mid;
	    else if(cur<ch)
	       lo=mid;
	    else
	    {
	       glyphIndex=chars[mid+count];
	       break;
	    }
	    mid=(lo+hi)>>1;
	 }
      }
      return glyphIndex;
   }
   public final int advanceOf(char ch)
   {
      // Also leaves the glyph index and advance in static fields, which drawString reads right
      // after each call.
      source.computeBounds(metrics,findGlyph(ch));
      advance=metrics[2];
      return advance;
   }
   public final int heightOf(char ch)
   {
      source.computeBounds(metrics,findGlyph(ch));
      lastHeight=metrics[3];
      return lastHeight;
   }
   public final int getHeight()
   {
      return height;
   }
   public final void drawString(String str,Graphics g,int x,int y,
				int anchor)
   {
      int width=0;
      int length=str.length();
      runCount=0;
      // The default buffer holds 32 glyph/advance pairs; a longer string gets a buffer of exactly
      // two shorts per char, which then stays in use.
      if(length>32)
      {
	 runs=new short[length<<1];
      }
      for(int j=0;j<length; j++)
      {
	 width+=advanceOf(str.charAt(j));
	 runs[runCount++]=(short)glyphIndex;
	 runs[runCount++]=(short)advance;
      }
      // Anchor bits follow Graphics: HCENTER (1) and RIGHT (8) shift x by half or all of the
      // width, while VCENTER (2) and BOTTOM (32) use the font's fixed height, not each glyph's.
      if((anchor&1)!=0) x-=width>>1;
      else if((anchor&8)!=0) x-=width;
      if((anchor&2)!=0) y-=height>>1;
      else if((anchor&32)!=0) y-=height;
      int run=0;
      int glyph;
      length=str.length();
      for(int j=0;j<length;j++)
      {
	 glyph=runs[run++];
	 source.drawFrame(g,glyph,x,y,false);
	 x+=runs[run++];
      }
   }
   
   
   // Writes (start, length) pairs of the wrapped lines into out and
   // returns the number of lines.
   public static int wrapLines(Font f,int width,char[] src,int start,
			       int limit,char[] out,int pos)
   {
      // The first entry written is the start 6 and the scan runs to limit+6; each length is the
      // current index minus the previous start.
      int mark=pos;
      int w=0;
      limit+=6;
      out[pos++]=6;
      while(start<limit)
      {
	 char ch=src[start];
	 if((ch=='\r')||(ch=='\n'))
	 {
	    out[pos]=(char)(start++-out[pos-1]);
	    pos++;
	    if(start<limit)
	    {
	       ch=src[start];
	       // A '\n' right after '\r' is skipped so the pair makes one break, while a '\n' after
	       // another '\n' makes an empty line.
	       if((ch!='\n')||(ch==src[start-1]))
		  out[pos++]=(char)start;
	       else
		  out[pos++]=(char)(++start);
	       w=0;
	    }
	 }
	 else
	 {
	    int cw=f.charWidth(ch);
            w+=cw;
            // When a char would overflow, the line breaks before it and that char begins the next
            // line's width: with width 20 and 6-pixel chars, the break falls before the fourth
            // char, leaving w at 6.
            if(w>width)
	    {
	       out[pos]=(char)(start-out[pos-1]);
	       pos++;
	       out[pos++]=(char)start;
	       w=cw;
	    }
	    start++;
	 }
      }
      // An odd count means the last start has no length yet, so it is closed at the shifted limit.
      if(((pos-mark)&1)!=0)
      {
	 out[pos]=(char)(limit-out[pos-1]);
	 pos++;
      }

      return (pos-mark)>>1;
   }
   public static int wrapLinesBy(Font f,int width,char limiter,
				 char[] src,int start,int end,
				 char[] out,int pos)
   {
      int w=0;
      int mark=pos;
      end+=6;
      out[pos++]=6;
      while(start<end)
      {
	 char ch=src[start];
	 // Unlike wrapLines, only the given limiter breaks lines and consecutive limiters are not
	 // merged; a limiter at the very end opens no further line.
	 if(ch==limiter)
	 {
	    out[pos]=(char)(start++-out[pos-1]);
	    pos++;
	    if(start<end)
	    {
	       out[pos++]=(char)start;
	       w=0;
	    }

	 }
	 else
	 {
	    int cw=f.charWidth(ch);
            w+=cw;
            if(w>width)
	    {
	       out[pos]=(char)(start-out[pos-1]);
	       pos++;
	       out[pos++]=(char)start;
	       w=cw;
	    }
	    start++;
	 }
      }
      if(((pos-mark)&1)!=0)
      {
	 out[pos]=(char)(end-out[pos-1]);
	 pos++;
      }

      return (pos-mark)>>1;
   }
}
