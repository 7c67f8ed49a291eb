/*
 * Draws text in two ways. The static drawWrappedText splits text on a separator, draws each
 * character with the medium plain system font, wraps lines at a fixed width, colours each
 * character by how near its line is to the two edges of a vertical band, and returns the height it
 * used. A BitmapFont instance instead draws from one image strip that holds a fixed-width cell for
 * each character of charMap, clipping to one cell per character. setFontImage must run before
 * drawText, since the cell size comes from it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont 
{
	/**
	 * Right-hand wrap limit in pixels; the wrap test also keeps a 20-pixel margin, so a 6-pixel
	 * character wraps once xPos passes 214.
	 */
	static private int maxLineWidth = 240;

    private Image  fontImage = null;
    private int    style     = 0;
    private int    charHeight;
    private int    charWidth;
    private String charMap;
    
    /**
     * Returns z times the font height, where z counts every line started, from separators and from
     * wrapping alike. rangeY needs at least two entries and colors at least three.
     */
    public static int drawWrappedText(Graphics g, String text, String separator, int xPos, int yPos, int pHeight, int [] rangeY, int [] colors, int Height3, int HeightX, int HeightY)
	{
	    String[] m_strLines = null;
    	
    	int index = 0;
    	{
    		// Splits on each separator, so "a|b|" with "|" gives "a", "b" and a final empty line.
    		index = text.indexOf(separator);
    		
    		if (index != -1)
    		{
    			int start  = 0;
    		        
    			Vector lines = new Vector();
    		        
    			while (index < text.length() && index != -1) 
    			{
    				lines.addElement(text.substring(start, index));
    		            
    				start = index + separator.length();
    		            
    				index = text.indexOf(separator, start);
    			}
    		        
    			// The part after the last separator is always added, so n separators give n + 1
    			// lines.
    			lines.addElement(text.substring(start));
    		        
    			m_strLines = new String[lines.size()];
    		        
    			for (int l = 0; l < lines.size(); l++) 
    			{
    				m_strLines[l] = (String)lines.elementAt(l);
    			}
    		}
    		else 
    		{
    			// With no separator the whole text is a single line.
    			m_strLines = new String[1];
    			m_strLines[0] = text;
    		}
    	}
    	
    	int z = 0;
    	int y = yPos;

		char [] strChars = new char[m_strLines.length];
		
        // This font sets both the line height and the advance, and it is set on g before each
        // character is drawn.
        Font cFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        
        for(int i = 0; i < m_strLines.length; i++) 
        {
        	// Only the first line starts at the caller's xPos; each later line restarts at x 20,
        	// one font height lower.
        	if (i > 0)
        	{
	        	xPos = 20;
	        	y += cFont.getHeight();
        	}

            z ++;
            
            for (int j = 0; j < m_strLines[i].length(); j++) 
            {
            	strChars[i] = m_strLines[i].charAt(j);
            	
            	// The width in this test comes from g's current font, which is the caller's font
            	// for the first character and cFont after that.
            	if (xPos > BitmapFont.maxLineWidth - g.getFont().charWidth(strChars[i]) - 20)
            	{
                	xPos = 20;
                	y += cFont.getHeight();
                	z ++;
            	}

            	int charWidth = cFont.charWidth(strChars[i]);

            	g.setFont(cFont);
            	
            	// Colour depends on how close the line is to the top or bottom edge
            	if ((y <= rangeY[0] + cFont.getHeight()) | (y >= rangeY[1] - cFont.getHeight()))
            	{
            		// With a 16-pixel font and rangeY {100, 300}, y up to 116 or from 284 gets
            		// colour 0, y from 117 to 131 or from 269 to 283 gets colour 1, and 132 to 268
            		// gets colour 2.
            		g.setColor(colors[0]);
            	}
            	else if ((y > rangeY[0] + cFont.getHeight() && y < rangeY[0] + 2*cFont.getHeight()) | (y > rangeY[1] - 2*cFont.getHeight() && y < rangeY[1] - cFont.getHeight()))
            	{
            		g.setColor(colors[1]);
            	}
            	else if (y >= rangeY[0] + 2*cFont.getHeight() && y <= rangeY[1] - 2*cFont.getHeight())
            	{
            		g.setColor(colors[2]);
            	}
            	
            	// Anchor 0 is taken as TOP | LEFT by Graphics.
            	g.drawChar(strChars[i], xPos, y, 0);
            	
	    		xPos += charWidth;
            }
        }
        
        // For example, two lines where one wraps once give z of 3, so with a 16-pixel font the
        // result is 48.
        return z * cFont.getHeight();
	}
    
    public BitmapFont()
    { 
    
    }

    /**
     * The strip's width divided by charMap's length gives the cell width, rounded down: a
     * 300-pixel strip for 50 characters gives 6-pixel cells. A null image or an empty charMap
     * fails here and comes back as IllegalArgumentException.
     */
    public final void setFontImage(Image fontImage, String charMap, int style, int spacing)
    {
    	this.fontImage = fontImage;
	    this.style = 0;
    	this.charMap = charMap;
    	
	    try 
        {
            int height = this.fontImage.getHeight();
            int width  = this.fontImage.getWidth() / this.charMap.length();

            this.charHeight = height;
            this.charWidth  = width;
        }
        catch (Throwable err) 
        {
        	err.printStackTrace();
            throw new IllegalArgumentException("Specified font is invalid: " + err);
        }
    }

    /**
     * alignment takes Graphics anchor bits, and the text block is count × charWidth wide and
     * charHeight tall.
     */
    public final void drawText(Graphics g, String text, int x, int y, int alignment)
    {
	    char[] buffer = text.toCharArray();
    	
	    int offset = 0;
	    int count  = text.length();

	    // For example, 5 characters 6 pixels wide right-aligned at x 100 start at 70.
	    if ((alignment & Graphics.RIGHT) != 0)
	    {
	    	x -= count * this.charWidth;
	    }
	    else if ((alignment & Graphics.HCENTER) != 0)
	    {
	    	// For example, 5 cells 6 pixels wide centred on x 100 start at 85.
	    	x -= (count * this.charWidth) / 2;
	    }

	    if ((alignment & Graphics.BOTTOM) != 0)
	    {
	    	y -= this.charHeight;
	    }
	    else if ((alignment & Graphics.VCENTER) != 0)
	    {
	    	y -= this.charHeight / 2;
	    }

	    // The caller's clip is saved here because each character replaces it; it is put back after
	    // the loop.
	    int clipX      = g.getClipX();
	    int clipY      = g.getClipY();
	    int clipWidth  = g.getClipWidth();
	    int clipHeight = g.getClipHeight();

        for (int i = 0; i < count; i++) 
        {
        	int anchor = Graphics.TOP | Graphics.LEFT;
            char current = buffer[offset + i];
                                
            int map = 0;
            
            // Linear search of charMap; a character that is absent leaves map at charMap.length(),
            // one cell past the last mapped one.
            while ((map < this.charMap.length()) && (this.charMap.charAt(map) != current)) 
            {
            	map++;
            }

            if ((this.style & Font.STYLE_ITALIC) != 0)
            {
            	// Upper half shifted one pixel to the right
            	g.setClip(x + 1, y, this.charWidth, this.charHeight/2);
            	// The whole strip is drawn shifted left by map cells, so only cell map falls
            	// inside the clip: for map 3, 6-pixel cells and x 50, the strip starts at 32 and
            	// the cell covers 50 to 55.
            	g.drawImage(this.fontImage, x - this.charWidth * map + 1, y, anchor);
            	g.setClip(x, y + this.charHeight/2, this.charWidth, this.charHeight/2);
            	g.drawImage(this.fontImage, x - this.charWidth * map, y, anchor);
            	
        	    if ((this.style & Font.STYLE_BOLD) != 0)
        	    {
                	// Bold italic draws each half once more, one pixel further right than its
                	// first pass.
                	g.setClip(x, y, this.charWidth, this.charHeight/2);
                	g.drawImage(this.fontImage, x - this.charWidth * map + 2, y, anchor);
                	g.setClip(x, y + this.charHeight/2, this.charWidth, this.charHeight/2);
                	g.drawImage(this.fontImage, x - this.charWidth * map + 1, y, anchor);
        	    }
        	    
            	if ((this.style & Font.STYLE_UNDERLINED) != 0)
            	{
            		// The underline is drawn in g's current colour, two pixels below the cell's
            		// top.
            		g.drawLine(x, y + 2, x + this.charWidth, y + 2);
            	}
            	
	        	x += this.charWidth;
            }
            else
            {
            	// The clip covers just this cell, so the rest of the strip stays hidden.
            	g.setClip(x, y, this.charWidth, this.charHeight);
            
	        	g.drawImage(this.fontImage, x - this.charWidth * map, y, anchor);

	        	if ((this.style & Font.STYLE_BOLD) != 0)
	        	{
	        		// The second copy one pixel to the right stays inside the same cell clip,
	        		// which thickens the strokes.
	        		g.drawImage(this.fontImage, (x - this.charWidth * map) + 1, y, anchor);
	        	}
	        	
            	if ((this.style & Font.STYLE_UNDERLINED) != 0)
            	{
            		g.drawLine(x, y + 2, x + this.charWidth, y + 2);
            	}
            	
	        	x += this.charWidth;
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
