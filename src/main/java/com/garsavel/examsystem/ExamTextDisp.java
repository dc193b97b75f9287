/*
 * Renders exam text, given as a byte stream plus a parallel attribute stream, into one of three
 * Android widgets: plain characters are appended as GBK-decoded text, and styled glyphs,
 * fractions, pictures and bracket blocks are drawn into bitmaps and appended as ImageSpans. Each
 * drawTextView overload creates a fresh FontDisp, stores the target widget chosen by type (0
 * FillBlankEditText, 1 TextView, 2 RadioButton), draws, then closes the font file. addStringBuff
 * sends every piece to the widget field matching its type, and rtnSpannable scales each bitmap by
 * rWidth/720, so setWidth should be called before drawing. The widget fields, m_font and rWidth
 * persist between calls.
 */
package com.garsavel.examsystem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.solnovik.engine.fontdisp.FontDisp;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsavel.examsystem.Gogshow.FillBlankEditText;

import java.io.UnsupportedEncodingException;

public class ExamTextDisp {
	/**
	 * Opaque black; getColor falls back to the palette entry holding it, and bracket blocks use it
	 * when their color byte is 0xFF.
	 */
	private static final int DEF_COLOR = 0xFF000000;
	/**
	 * Replaced at the start of every drawTextView call and closed at its end; if the constructor
	 * throws, the field keeps whatever it held before.
	 */
	private FontDisp m_font;
	/**
	 * Only the field matching the type argument is assigned in a call, and addStringBuff reads the
	 * field for the type it is given, so both must agree.
	 */
	private FillBlankEditText fillBlankEditText;
	private TextView textView;
	private RadioButton radioButton;
	/**
	 * Target width that rtnSpannable scales spans by, as value/720; left at zero, every span gets
	 * zero-size bounds.
	 */
	private int rWidth;
	
	/**
	 * Forty-entry ARGB palette indexed by getColor; any index of 40 or more maps to entry 0.
	 */
	private static final int[] COLORS = {DEF_COLOR,
										0xFF993300,
										0xFF333300,
										0xFF003300,
										0xFF003366,
										0xFF333366,
										0xFF333399,
										0xFF333333,
										0xFF800000,
										0xFFFF6600,
										0xFF808000,
										0xFF00FF00,
										0xFF00FFFF,
										0xFF0000FF,
										0xFF666699,
										0xFF808080,
										0xFFFF0000,
										0xFFFF9900,
										0xFF99CC00,
										0xFF339966,
										0xFF33CCCC,
										0xFF3366FF,
										0xFF8000FF,
										0xFF999999,
										0xFFFF00FF,
										0xFFFFCC00,
										0xFFFFFF00,
										0xFF00FF7F,
										0xFF00FF80,
										0xFF00CCFF,
										0xFF993366,
										0xFFC0C0C0,
										0xFFFF99CC,
										0xFFFFCC99,
										0xFFFFFF99,
										0xFFCCFFCC,
										0xFFCCFFFF,
										0xFF99CCFF,
										0xFFCC99FF,
										0xFFFFFFFF };
	
	public ExamTextDisp() {
	}
	
	public void setWidth(int mWidth)
	{
		rWidth = mWidth;
	}
		
	/**
	 * Walks pColor with colorIndex and pData with dataIndex together: pData advances one byte for
	 * kind 1, two for kinds 2 and 3, none for kind 0. Extra operand bytes of markers (colors,
	 * fractions, pictures, brackets) live only in pColor and are skipped by adding to colorIndex,
	 * and pPics entries are used in order by successive 0xC0 markers.
	 */
	public void drawTextView(byte[] pData, byte[] pColor, byte[][] pPics, Object textview, int type) {
		try {
			m_font = new FontDisp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final int colorCount = pColor.length;
		int colorIndex = 0;
		int dataIndex = 0;
		byte[] hzbuf = new byte[2];
		byte[] bbuf = new byte[1];
		
		// While true, characters are painted onto the shared bracket bitmap at x, y instead of
		// being appended one by one.
		boolean  bdraw = false;
		int x = 0, y = 0;
		int bracketLine = 0;
		int dt = 0;
		Bitmap bitmap = null;
		boolean isHZ = false;
		Canvas canvasbit = null;
		int picnum = 0;
		int bracketLines = 0;
		// Carries the color chosen by the 0x40, 0xB0, 0xE0 and 0xF0 markers to the glyphs and
		// fractions drawn after them.
		int drawCol = 0;
		if(type == 0)
		{
			fillBlankEditText = (FillBlankEditText)textview;
		}else if(type == 1)
		{
			textView = (TextView)textview;
		}else if(type == 2)
		{
			radioButton = (RadioButton)textview;
		}
		
		m_font.setFlag(FontDisp.FONT_ALLOW_SET_FLAG);
		while (colorIndex < colorCount) {
			// Masked so a signed byte such as -16 becomes 0xF0 before the bit tests.
			int attr = pColor[colorIndex] & 0x00FF;
			// low two bits: 1 = single-byte char, 2 = double-byte char, 3 = double-byte char drawn as half-width image
			int kind = attr & 0x03;
			// Width of the glyph bitmap in the style cases: 12 for a single-byte character, 24 for
			// a double-byte one, 0 when no glyph was consumed.
			int wid;
			if (kind == 0x01) {
				if (( 13 == pData[dataIndex]) || (10 == pData[dataIndex])) {
					// When bracketLine equals bracketLines, this is the last line of the block, so the whole
					// multi-line bitmap is emitted once here.
					if(bdraw && (bracketLines == bracketLine)){
						// last line of a bracket block: emit the finished bracket image
						SpannableString spa = rtnSpannable(bitmap);
						addStringBuff(type, spa, null);
						addStringBuff(type, null, "\n");
						// Both streams step past the newline and the bracket state resets, so the
						// next line starts outside any block.
						dataIndex++;
						colorIndex++;
						x = 0;
						bdraw = false;
						y = 0;
						continue;
					}else{
						// Outside a block, or before its last line, the CR or LF byte is appended
						// as plain text.
						bbuf[0] = pData[dataIndex];
						dataIndex++;
						colorIndex++;
						String str;
						try {
							str = new String(bbuf, "GBK");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
							str = "";
						}
						addStringBuff(type, null, str);
						isHZ = false;
						continue;
					}
				}
				dt = pData[dataIndex] & 0xFF;
				if( bdraw)
				{
					// Inside a bracket block each single-byte glyph advances the pen 12 pixels on
					// the shared canvas.
					m_font.DpChar(canvasbit, x, y, dt);
					x += 12;
					dataIndex++;
					colorIndex++;
					continue;
				}else {
					bbuf[0] = pData[dataIndex];
					dataIndex++;
					colorIndex++;
					wid = 12;
					isHZ = false;
				}
			} else if (kind == 0x02) {
				// Two data bytes form a big-endian code; for example 0xB0, 0xA1 gives 0xB0A1.
				dt = ((pData[dataIndex] & 0xFF) << 8) | (pData[dataIndex + 1] & 0xFF);
				if( bdraw)
				{
					m_font.DpHz(canvasbit, x, y, dt);
					x += 24;
					dataIndex += 2;
					colorIndex++;
					continue;
				}
				hzbuf[0] = pData[dataIndex];
				hzbuf[1] = pData[dataIndex + 1];
				dataIndex += 2;
				colorIndex++;
				wid = 24;
				isHZ = true;
			} else if (kind == 0x03) {
				dt = ((pData[dataIndex] & 0xFF) << 8) | (pData[dataIndex + 1] & 0xFF);
				if( bdraw)
				{
					m_font.DpHz(canvasbit, x, y, dt);
					x += 24;
					dataIndex += 2;
					colorIndex++;
					continue;
				}
				// Unless its style is 0x90, a kind-3 character is drawn at once as a 12-pixel-wide
				// image, 4 pixels down, and the loop continues without reaching the style switch.
				if ((attr & 0xFC) != 0x90) {
					Bitmap hzBitmap;
					if( dt == 0xACE0)
					{
						hzBitmap = Bitmap.createBitmap(12, 26, Bitmap.Config.ARGB_8888);
					}else {
						hzBitmap = Bitmap.createBitmap(12, 24, Bitmap.Config.ARGB_8888);
					}
					
					Canvas hzCanvas = new Canvas(hzBitmap);
					hzCanvas.drawColor(Color.TRANSPARENT);
					// The size set here stays on m_font for the rest of the call.
					m_font.setFontSize(FontDisp.FontSize.FONT_SIZE_24);
					m_font.DpHz(hzCanvas, 0, 4, dt);
					dataIndex += 2;
					colorIndex++;
					SpannableString spa = rtnSpannable(hzBitmap);
					addStringBuff(type, spa, null);
					isHZ = true;
					continue;
				}
				// A kind-3 character with style 0x90 consumes its two data bytes but gets width 0
				// and is drawn by the 0x90 case.
				dataIndex += 2;
				colorIndex++;
				wid = 0;
			} else {
				// Kind 0 is a bare marker: no data bytes are consumed, only the attribute byte.
				colorIndex++;
				wid = 0;
			}
			
			int flag = 0;
			
			// attr & 0xFC keeps the style bits and drops the kind, so attr 0x12 becomes style 0x10
			// on a double-byte character; 0xF4 and 0xF8 differ from 0xF0 only in bits 2 and 3.
			switch (attr & 0xFC) {
			case 0x10: {
				// Each style follows the same pattern: save the flags, OR in the style flag, draw
				// into a wid-by-24 bitmap, then restore so the style does not carry to the next
				// glyph.
				flag = m_font.getFlag();
				m_font.setFlag(flag | FontDisp.FONT_UNDER_LINE_FLAG);
				Bitmap bm = Bitmap.createBitmap(wid, 24, Bitmap.Config.ARGB_8888);
				dispCharacter(new Canvas(bm), 0, 0, dt, isHZ);
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				m_font.setFlag(flag);
				break;
			}
			case 0x20: {
				flag = m_font.getFlag();
				m_font.setFlag(flag | FontDisp.FONT_WAVE_LINE_FLAG);
				Bitmap bm = Bitmap.createBitmap(wid, 24, Bitmap.Config.ARGB_8888);
				dispCharacter(new Canvas(bm), 0, 0, dt, isHZ);
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				m_font.setFlag(flag);
				break;
			}
			case 0x30: {
				// An attribute of exactly 0x30 is a bare marker followed by one operand byte,
				// which is skipped.
				if(0x30 == attr) {
					colorIndex += 1;
					break;
				}
				flag = m_font.getFlag();
				m_font.setFlag(flag | FontDisp.FONT_LINK_FLAG);
				Bitmap bm = Bitmap.createBitmap(wid, 24, Bitmap.Config.ARGB_8888);
				dispCharacter(new Canvas(bm), 0, 0, dt, isHZ);
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				m_font.setFlag(flag);
				break;
			}
			case 0x40: {
				if(0x40 == attr) {
					// A bare 0x40 marker is followed by nine operand bytes, all skipped.
					colorIndex += 9;
					break;
				}
				drawCol = FontDisp.COLOR_RED;
				// The red font color is not restored afterwards, so it stays set on m_font for
				// later glyphs in this call.
				m_font.setFontColor(FontDisp.COLOR_RED);
				Bitmap bm = Bitmap.createBitmap(wid, 24, Bitmap.Config.ARGB_8888);
				dispCharacter(new Canvas(bm), 0, 0, dt, isHZ);
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				break;
			}
			case 0x50: {
				if(0x50 == attr) {
					colorIndex += 1;
					break;
				}
				flag = m_font.getFlag();
				m_font.setFlag(flag | FontDisp.FONT_COMMENT_FLAG);
				Bitmap bm = Bitmap.createBitmap(wid, 24, Bitmap.Config.ARGB_8888);
				dispCharacter(new Canvas(bm), 0, 0, dt, isHZ);
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				m_font.setFlag(flag);
				break;
			}
			case 0x60: {
				// Accented glyphs get a fixed 24-by-28 bitmap whatever their kind.
				Bitmap bm = Bitmap.createBitmap(24, 28, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bm);
				flag = m_font.getFlag();
				m_font.setFlag(flag | FontDisp.FONT_ACCENT_FLAG);
				if(kind == 0x01)
				{
					m_font.DpChar(c, 0, 0, dt);
				}else{
					m_font.DpHz(c, 0, 0, dt);
				}
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				m_font.setFlag(flag);
				break;
			}
			case 0x70: {
				flag = m_font.getFlag();
				m_font.setFlag(flag | FontDisp.FONT_ROUND_FLAG);
				Bitmap bm = Bitmap.createBitmap(wid, 32, Bitmap.Config.ARGB_8888);
				// The 32-pixel-high bitmap and the 10-pixel offset leave room above the glyph for
				// the round mark.
				dispCharacter(new Canvas(bm), 0, 10, dt, isHZ);
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				m_font.setFlag(flag);
				break;
			}
			case 0x90: {
				// A bare 0x90 marker reads the following attribute byte to pick its rendering; the
				// marker and that byte are both consumed by the colorIndex += 2 below.
				if (0x90 == attr) {
					Bitmap bm = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bm);
					int next = colorIndex + 1;
					int nextCode = pColor[next] & 0xFF;
					if (nextCode < 166) {
						if (165 == nextCode) {
							m_font.DpChar(c, 0, 0, 20);
						}
					} else if (canvasbit != null && x > 0) {
						int lineY = y + 2;
						m_font.DpHz(canvasbit, x - 20, lineY, 0xA1CC);
						// count the following marked bytes to size the line
						int idx = colorIndex + 2;
						int count = 0;
						// Counts following attribute bytes with the high bit set (negative as
						// signed bytes), adding one more when the next is -109; with three such
						// bytes and none equal to -109 the line runs from x+2 to x+36.
						while (idx < colorCount && pColor[idx] < 0) {
							idx++;
							count++;
							if (idx < colorCount && pColor[idx] == -109) {
								count++;
							}
						}
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						paint.setStrokeWidth(1.0f);
						float lineYf = lineY;
						canvasbit.drawLine(x + 2, lineYf, count * 12 + x, lineYf, paint);
						addStringBuff(type, rtnSpannable(bm), null);
						if (nextCode > 166) {
							// Joins the marker byte as the high byte and the following byte as the
							// low byte; for a following byte of 0xA1 the code is 0x90A1.
							int code = (pColor[colorIndex] << 8) & 0xFF00 | pColor[next] & 0xFF;
							m_font.DpHz(canvasbit, x, y, code);
						}
					} else {
						m_font.DpHz(c, 0, 0, 0xA1CC);
						addStringBuff(type, rtnSpannable(bm), null);
						if (nextCode > 166) {
							int code = (pColor[colorIndex] << 8) & 0xFF00 | pColor[next] & 0xFF;
							m_font.DpHz(c, 10, 0, code);
						}
					}
					colorIndex += 2;
				} else {
					// A character with style 0x90 is drawn overlined into an 11-by-24 bitmap.
					Bitmap bm = Bitmap.createBitmap(11, 24, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bm);
					flag = m_font.getFlag();
					m_font.setFlag(flag | FontDisp.FONT_UP_LINE_FLAG | FontDisp.FONT_ALLOW_SET_FLAG);
					if (kind == 0x01) {
						m_font.DpChar(c, 0, 0, dt);
					} else {
						m_font.DpHz(c, 0, 0, dt);
					}
					addStringBuff(type, rtnSpannable(bm), null);
					m_font.setFlag(flag);
				}
				break;
			}
			case 0xA0:{
				flag = m_font.getFlag();
			
				int arcFlag = 0;
				// colorIndex already points past this character, so colorIndex-2 is the previous
				// attribute and colorIndex the next: the first of a 0xA0 run gets the rising arc,
				// the last the falling arc, and middle ones an overline.
				if(0xA0 != (( pColor[colorIndex - 2]) & 0xFC ))
				{
					arcFlag = FontDisp.FONT_UP_RANDIAN_FLAG;
				}else{
					if(0xA0 != (( pColor[colorIndex]) & 0xFC ))
					{  arcFlag = FontDisp.FONT_DOWN_RANDIAN_FLAG;
					} else {
						arcFlag = FontDisp.FONT_UP_LINE_FLAG;
					}
				}
				m_font.setFlag(flag | arcFlag);
				Bitmap bm = Bitmap.createBitmap(wid, 32, Bitmap.Config.ARGB_8888);
				dispCharacter(new Canvas(bm), 0, 8, dt, isHZ);
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				m_font.setFlag(flag);
				break;
			}
			case 0xB0:{
				// Operands follow in pColor: color index, byte count, then count data bytes whose
				// first byte times 10 is the drawn width; skip covers the color byte, count byte
				// and data.
				drawCol = getColor(pColor[colorIndex] & 0xFF);
				int count = pColor[colorIndex + 1] & 0xFF;
				int dataStart = colorIndex + 2;
				int fractionWidth = (pColor[dataStart] & 0xFF) * 10;
				int skip = count + 2;
				byte []data = new byte[count];
				
				while (count > 0)
				{
					count--;
					data[count] = pColor[dataStart + count];
				}
				if(bdraw)
				{
					// Inside a bracket block the fraction is painted on the shared bitmap and the
					// pen advances by its width, for example 30 pixels when the first data byte is
					// 3.
					m_font.drawFraction(canvasbit,x,y,count,data,drawCol,true);
					x+=fractionWidth;
				}
				else
				{
					// Standalone fractions get their own 32-pixel-high bitmap, drawn 6 pixels
					// down.
					Bitmap bm = Bitmap.createBitmap(fractionWidth, 32, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bm);
					m_font.drawFraction(c,0,6,count,data,drawCol,true);
					SpannableString spaData = rtnSpannable(bm);
					addStringBuff(type,spaData, null);
				}
				colorIndex += skip;
				break;
			}	
			case 0xC0:
			{
				if(pPics != null)
				{
					// Each 0xC0 marker takes the next picture from pPics; its six operand bytes
					// are skipped even when pPics is null.
					Bitmap bm = BitmapFactory.decodeByteArray(pPics[picnum], 0, pPics[picnum].length);
					SpannableString spa = rtnSpannable(bm);
					addStringBuff(type, spa, null);
			
					picnum ++;
				}
				colorIndex += 6;
				break;
			}
			case 0xD0:{
				flag = m_font.getFlag();
				int arrowFlag = 0;
				// Within a run of 0xD0 characters every glyph is overlined and the last one, whose
				// next attribute is not 0xD0, gets the arrow.
				if(0xD0 != (( pColor[colorIndex]  ) & 0xFC ))
				{
					arrowFlag = FontDisp.FONT_ARROW_FLAG;
				}else{
					 arrowFlag = FontDisp.FONT_UP_LINE_FLAG;
				}
				m_font.setFlag(flag | arrowFlag);
				Bitmap bm = Bitmap.createBitmap(wid, 24, Bitmap.Config.ARGB_8888);
				dispCharacter(new Canvas(bm), 0, 4, dt, isHZ);
				SpannableString spa = rtnSpannable(bm);
				addStringBuff(type, spa, null);
				m_font.setFlag(flag);
				break;
			}
			case 0xE0:
			{
				// After a bare 0xE0 marker the previous attribute is exactly 0xE0 and the current
				// byte is a palette index, stored in drawCol; a character carrying style 0xE0 is
				// instead drawn in drawCol.
				if (0xE0 == (pColor[colorIndex - 1] & 0xFF))
				{
					drawCol = getColor(pColor[colorIndex] & 0xFF);
					colorIndex++;
				}else{
					// ORing in 0xFF000000 makes the restored color fully opaque.
					int lastColor = m_font.getFontColor() | 0xFF000000;
					m_font.setFontColor(drawCol);
					Bitmap bm = Bitmap.createBitmap(wid, 24, Bitmap.Config.ARGB_8888);
					dispCharacter(new Canvas(bm), 0, 0, dt, isHZ);
					SpannableString spa = rtnSpannable(bm);
					addStringBuff(type, spa, null);
					m_font.setFontColor(lastColor);
				}
				break;
			}
			case 0xF0:{
				// start of a bracket block: high nibble = number of lines, low nibble = current line
				int next = colorIndex + 1;
				// A following byte of 0xFF keeps the block in default black instead of indexing
				// the palette.
				if(((pColor[next] & 0xFF) == 0xFF))
				{
					drawCol = DEF_COLOR;
				}else{
					drawCol = getColor(pColor[next] & 0xFF);
				}
				
				// For a nibble byte of 0x31 this yields bracketLines 3 and bracketLine 1.
				bracketLines = (pColor[colorIndex ]) & 0xF0;
				bracketLines = bracketLines / 0x010;
				bracketLine = (pColor[colorIndex] ) & 0x0F;
			    if(bracketLine == 0x01)
			    {
					// Only the first line allocates the block bitmap: 730 wide and lines*28 plus 5
					// per gap high, so 3 lines give 84 + 10 = 94 pixels, matching the brace
					// drawBracket draws.
					bitmap = Bitmap.createBitmap(730, bracketLines * 28 + (bracketLines - 1) * 5, Bitmap.Config.ARGB_8888);
					canvasbit = new Canvas(bitmap);
					drawBracket(canvasbit, 0, 0, 28, bracketLines);
					System.out.println("===大括号=="+pColor[colorIndex]+" "+pColor[next]);
			    }
			    colorIndex +=2;
			    x = 7;
			    bdraw = true;
			    y = (bracketLine - 1) * 29 + 3;
				break;
			}
			// Operands match the 0xB0 layout, but the fraction is always drawn standalone, 24
			// pixels high, with the last drawFraction argument false, then shrunk.
			case 0xF4:{
				drawCol = getColor(pColor[colorIndex] & 0xFF);
				int count = pColor[colorIndex + 1] & 0xFF;
				int dataStart = colorIndex + 2;
				int fractionWidth = (pColor[dataStart] & 0xFF) * 10;
				int skip = count + 2;
				byte []data = new byte[count];
				
				while (count > 0)
				{
					count--;
					data[count] = pColor[dataStart + count];
				}
				
				Bitmap bm = Bitmap.createBitmap(fractionWidth, 24, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bm);
				m_font.drawFraction(c,0,0,count,data,drawCol,false);
				
				// Scaled to at most 20 by 20, then halved by resizeImage.
				Bitmap temp = resizeImage(bm,20,20);
				
				SpannableString spa1 = rtnSpannable(temp);
				addStringBuff(type, spa1, null);
				colorIndex += skip;
				break;
			}
			case 0xF8:
			{
				// Operands are a width byte then three length-prefixed segments; the sum adds each
				// length plus its prefix and one extra byte at the end, so lengths 2, 3, 4 give 3,
				// 7, then 13.
				int next = colorIndex + 1;
				byte signWidth = pColor[next];
				int dataStart = colorIndex + 2;
				int len = (pColor[dataStart] & 0xFF) + 1;
				len +=  (pColor[dataStart + len] & 0xFF) + 1;
				len +=  (pColor[dataStart + len] & 0xFF) + 2;
				byte []data = new byte[len];
				
				while (len > 0)
				{
					len--;
					// Copying starts at next, so data also holds the width byte ahead of the
					// segments.
					data[len] = pColor[next + len];
				}
				
				Bitmap bm = Bitmap.createBitmap(signWidth, 44, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bm);
				m_font.drawLimitSign(c,0,10,data,DEF_COLOR);
				Bitmap temp = resizeImage(bm,20,20);
				SpannableString spa1 = rtnSpannable(temp);
				addStringBuff(type, spa1, null);
				
				// Advances by the value of the attribute byte at colorIndex plus one.
				colorIndex += pColor[colorIndex] + 1;
				break;
			}
			default:
			{
				String str2;
				// Characters with no style bits land here: double-byte codes in the listed ranges
				// are drawn as 24-by-24 images, and all other characters are appended as GBK text.
				if( isHZ)
				{
					if( (dt >= 0xAAA1 && dt <= 0xAAFE) ||
						(dt >= 0xABA1 && dt <= 0xABFE) ||
						(dt >= 0xACA1 && dt <= 0xACFE) ||
						(dt >= 0xADA1 && dt <= 0xADFE) ||
						(dt >= 0xA193 && dt <= 0xA1A0) ||
						(dt >= 0xA8C1 && dt <= 0xA8C3) ||
						(dt >= 0xA997 && dt <= 0xA99F)
					)				// 图形区域
					{
						Bitmap bm = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
						dispCharacter(new Canvas(bm), 0, 0, dt, isHZ);
						SpannableString spa = rtnSpannable(bm);
						addStringBuff(type, spa, null);
						break;
					}
					try {
						str2 = new String(hzbuf, "GBK");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						str2 = "";
					}
				} else {
					try {
						str2 = new String(bbuf, "GBK");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						str2 = "";
					}
				}
				addStringBuff(type, null, str2);
			}
			}
		}
		m_font.closeFontDispFile();
	}
	
	/**
	 * Maps a palette index to ARGB, falling back to entry 0 for indices of 40 or more.
	 */
	private int getColor(int colorr)
	{
		if(colorr < 40){
			return COLORS[colorr];
		}else{
			return COLORS[0];
		}
	}
	/**
	 * Draws the whole text into one auto-wrapped bitmap sized from the widget width, or, for type
	 * 2, sets it directly as the RadioButton's plain text.
	 */
	public void drawTextView(int mWidth, byte[] pText, Object textview, int type) {
		
		try {
			Log.e("ExamTextDisp", "text="+new String(pText, "GBK"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			m_font = new FontDisp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int fontsize_Line = 0;
		if(type == 0)
		{
			fillBlankEditText = (FillBlankEditText)textview;
		}else if(type == 1)
		{
			textView = (TextView)textview;
		}else if(type == 2)
		{
			radioButton = (RadioButton)textview;
			try {
				String str = new String(pText, "GBK");
				radioButton.setText(str);
				m_font.closeFontDispFile();
				// Returns only if decoding succeeds; on failure the call falls through to the
				// bitmap path.
				return;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Line width in pixels scales with mWidth in four bands; for mWidth 1080, 1080*480/800 =
		// 648, and 100 bytes measure 1201 pixels, so 2 lines, 56 pixels high, width clamped to
		// 648.
		if(mWidth > 1600){
			fontsize_Line = mWidth*480/1400;
		}else if(mWidth > 1100){
			fontsize_Line = mWidth*480/1000;
		}else if(mWidth > 900){
			fontsize_Line = mWidth*480/800;
		}else{
			fontsize_Line = mWidth*480/640;
		}
		int line = 1;
		int width = pText.length * 12 + 1;
		line = width  % fontsize_Line == 0 ? width / fontsize_Line 
				 : width / fontsize_Line + 1;
		int height = line*28;
		// The 10-pixel line space is not counted in height, which allows 28 pixels per line.
		m_font.setFontDispLineSpace(10);
		Log.e("ExamTextDisp", "width="+width+"mWidth="+mWidth+",fontsize_Line="+fontsize_Line+",height="+height);
		if(width > fontsize_Line){
			width = fontsize_Line;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasbit = new Canvas(bitmap);
		canvasbit.drawColor(Color.TRANSPARENT);
		m_font.setFontSize(FontDisp.FontSize.FONT_SIZE_24);
		m_font.setFontDispAutoWrap(true);
		m_font.setFontDispRect(new Rect(0, 0, width, height));
		m_font.dpString(canvasbit, 1, 5, pText);
		SpannableString spa = rtnSpannable(bitmap);
		addStringBuff(type, spa, null);
		m_font.closeFontDispFile();
	}
	
	/**
	 * Draws the text into a bitmap at most 750 pixels wide and sets it as the TextView's
	 * background instead of appending it; rWidth is not used. 100 bytes measure 1202 pixels, so 2
	 * lines and 58 pixels high.
	 */
	public void drawTextView(byte[] pText, TextView mTextView){
		try {
			m_font = new FontDisp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView = mTextView;
		int line = 1;
		int width = pText.length * 12 + 2;
		line = width  % 750 == 0 ? width / 750 
				 : width / 750 + 1;
		int height = line*29;
		if(width > 750){
			width = 750;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasbit = new Canvas(bitmap);
		canvasbit.drawColor(Color.TRANSPARENT);
		m_font.setFontSize(FontDisp.FontSize.FONT_SIZE_24);
		m_font.setFontDispAutoWrap(true);
		m_font.setFontDispRect(new Rect(0, 0, width, height+2));
		m_font.dpString(canvasbit, 2, 6, pText);
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		textView.setBackgroundDrawable(bd);
		m_font.closeFontDispFile();
	}
	
	/**
	 * Chooses the double-byte or single-byte glyph drawer on m_font by the hz flag.
	 */
	private void dispCharacter( Canvas canvasBit, int xCor, int yCor, int code, boolean hz) {
		if (hz) {
			m_font.DpHz(canvasBit, xCor, yCor, code);
		} else {
			m_font.DpChar(canvasBit, xCor, yCor, code);
		}
	}
	
	/**
	 * A non-empty str is appended as text; otherwise spa is appended, to the widget field selected
	 * by type.
	 */
	private void addStringBuff(int type, SpannableString spa,String str)
	{
		if(str != null && str.length()!= 0 && !"".equals(str))
		{
			if(type == 0)
			{
				fillBlankEditText.append(str);
			}else if(type == 1)
			{
				textView.append(str);
			}else if(type == 2)
			{
				radioButton.append(str);
			}
		}else{
			if(type == 0)
			{
				fillBlankEditText.append(spa);
			}else if(type == 1)
			{
				textView.append(spa);
			}else if(type == 2)
			{
				radioButton.append(spa);
			}
		}
	}
	
	/**
	 * Wraps the bitmap in an ImageSpan covering the 7-character placeholder, so the widget shows
	 * the image in place of that text.
	 */
	private SpannableString rtnSpannable(Bitmap bm)
	{
		
		Drawable img = new BitmapDrawable(bm);
		// Bounds scale with rWidth/720 using integer division; with rWidth 1080 a 24-by-24 bitmap
		// becomes 36 by 36.
		img.setBounds(0, 0, bm.getWidth()*rWidth/720, bm.getHeight()*rWidth/720);
		SpannableString spannable = new SpannableString("[smile]");
		ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BASELINE);
		spannable.setSpan(span, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	/**
	 * Target width is capped at the source width, so it never widens, while height is always
	 * scaled to h; the extra postScale then halves both. A 120-by-24 bitmap asked for 20 by 20
	 * comes out about 10 by 10.
	 */
	private Bitmap resizeImage(Bitmap bitmap, int w, int h)
    {
       int width = bitmap.getWidth();   
       int height = bitmap.getHeight();   
     
       int newWidth = w;   
       int newHeight = h;   
     
       if(newWidth >=  width){
    	   newWidth =  width;   
       }
       float scaleWidth = ((float)newWidth)/width;   
       float scaleHeight = ((float)newHeight)/height;    
       Matrix matrix = new Matrix();   
       matrix.postScale(scaleWidth, scaleHeight);
       matrix.postScale(0.5f,0.5f);
       return Bitmap.createBitmap(bitmap, 0, 0, width, height,   
                         matrix, true);   
    }
	
	/**
	 * Strokes a left curly brace whose height is width*countnum plus 5 per gap: from x+7 at the
	 * top it curves in to x+5, runs down to the middle, points out to x+1, and mirrors down to the
	 * bottom.
	 */
	public void drawBracket(Canvas c , int x, int y, int width, int countnum){
		int void_height = 5;
		float height = width * countnum + (countnum-1)*void_height;
		Paint p_draw = new Paint();
		p_draw.setAntiAlias(true);
		p_draw.setStrokeWidth(1);
		p_draw.setStyle(Paint.Style.STROKE);
		Path p = new Path();
		p.moveTo(x+7, y+1);
		p.quadTo(x+6, y+3, x+5, y+5); 
		p.lineTo(x+5, height/2+y-3);
		p.quadTo(x+3, height/2+y-1, x+1, height/2+y);
		p.quadTo(x+3, height/2+y+1, x+5, height/2+y+3);
		p.lineTo(x+5, y+height-5);
		p.quadTo(x+6, y+height-3, x+7, y+height-1);  
		c.drawPath(p, p_draw);
		// Clears the path once drawPath has rendered it.
		p.reset();
	}
}
