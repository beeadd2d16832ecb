package comics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font: one image strip of glyphs, plus three metric bytes per character from ' ' onwards:
 * the glyph's x offset as high and low byte, then its width.
 */
public class PageFont
{
    Image glyphs;
    int metrics[];
    public int height;

    public PageFont(String name) {
        try {
            int length = ResourceUtils.resourceLength("/res/" + name + "d.png");
            byte bytes[] = ResourceUtils.readResource(name + "d", length);
            metrics = new int[length];
            for (int v = 0; v < length; v++) {
                metrics[v] = bytes[v] & 0xff;
            }
            bytes = null;
            
            // create image
            glyphs = Image.createImage("/res/" + name + ".png");
            // The strip's top pixel row is not part of any glyph; drawChar draws the image one
            // pixel higher.
            height = glyphs.getHeight() - 1;
            
        } catch (Exception ex) { }
    }

    // get the width of the text, in pixels
    public final int textWidth(String _text)
    {
        // Sums widths plus one-pixel gaps: widths 3 and 4 give 8. An empty string gives -1.
        int width = 0;
        for (int i = 0; i < _text.length(); i++) {
            width += charWidth(_text.charAt(i)) + 1;
        }
        return width - 1;
    }

    // draw the text over graphics
    public final void drawString(Graphics g, String _text, int x, int y, int anchor)
    {
        // store old clip
        int clipx = g.getClipX();
        int clipy = g.getClipY();
        int clipwidth = g.getClipWidth();
        int clipheight = g.getClipHeight();

        // determine the start position
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x -= textWidth(_text) / 2;
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x -= textWidth(_text);
        }

        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
        	y -= height / 2;
        } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
        	y -= height;
        }
        
        // draw each character
        for (int i = 0; i < _text.length(); i++) {
            // Each character narrows the clip, so the caller's clip is restored after the loop.
            int width = drawChar(g, _text.charAt(i), x, y, clipx, clipy, clipwidth, clipheight);
            x += width + 1;
        }

        // restore clip
        g.setClip(clipx, clipy, clipwidth, clipheight);        
    }

    // update the character index for the specific code page
    private static int normalizeChar(int index)
    {
        // Shifts U+0410 and above down by 0x350 into a single-byte page, so U+0410 (1040) becomes
        // 0xC0 (192). Anything outside 32..255 is drawn as a space.
        if (index >= 0x410) {
            // map the cyrillic page onto the single-byte range
            index -= 0x410 - 0xC0;
        }
        
        if (index < ' ' || index >= 256) {
            index = ' ';
        }
        
        return index;
    }

    // get the width of a single character
    public final int charWidth(char _ch)
    {
        try {
            // Missing or too-short metrics give width 0.
            return metrics[3 * (normalizeChar(_ch) - ' ') + 2];
        } catch (Exception ex) {
            // an error occured
            return 0;
        }
    }

    // draw a character, returns the letter width
    private final int drawChar(Graphics g, char _ch, int x, int y,
            int clipx, int clipy, int clipwidth, int clipheight)
    {
        try {
            // calculate character width
            int width = charWidth(_ch);

            // create the clip mask
            int index = normalizeChar(_ch) - ' ';
            // The glyph's x offset from two bytes: 1 and 4 give 260.
            int position = 256 * metrics[3 * index] + metrics[3 * index + 1];
            // Resets to the caller's clip before narrowing it to this glyph's cell.
            g.setClip(clipx, clipy, clipwidth, clipheight);
            g.clipRect(x, y, width, height);
            g.drawImage(glyphs, x - position, y - 1, Graphics.TOP | Graphics.LEFT);

            return width;

        } catch (Exception ex) {
            return 0;
        }
    }
}
