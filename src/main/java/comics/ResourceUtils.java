/*
 * Reads bundled resources through the class of Comics.instance, so the application object must
 * exist before any call; it also packs and unpacks 0xRRGGBB colours. Callers use resourceLength to
 * size the buffer for readResourceText.
 */
package comics;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceUtils {

    public static final int abs(int i) {
	return i >= 0 ? i : -i;
    }
	
    /**
     * Looks up "/res/" + id + ".png" and throws when it is absent; reads up to size bytes.
     */
    public static final byte[] readResource(String id, int size) throws Exception {
	byte[] data = new byte[size];
		
	InputStream is = Comics.instance.getClass().getResourceAsStream("/res/" + id + ".png");
	
	if (is == null)
	    throw new RuntimeException("");
	
	DataInputStream dis = new DataInputStream(is);
		
	int cur = 0;
	int r = 0;
		
	// Read can return fewer bytes than asked, so reading repeats until the buffer is full or the
	// stream ends.
	do {
            r = dis.read(data, cur, data.length - cur);
            cur += r;
	} while (r != -1 && cur < data.length);
		
	for (int i = cur + 1; i < size; i++)
            data[i] = 0;
		
	dis.close();
		
	return data;
    }
	
    /**
     * Counts bytes by reading to the end; the count starts at -1 to offset the final -1 read, and
     * a missing or unreadable resource gives -1.
     */
    static final int resourceLength(String id) {
        int r = 0;
        int c = -1;
	
        try {
            InputStream s = Comics.instance.getClass().getResourceAsStream(id);
            if (s == null)
		return -1;
            while (r != -1) {
                r = s.read();			
                c++;
            }
            s.close();
        } catch (Exception ex) {
            c = -1;
        }
	
        return c;
    }
	
    /**
     * The id is used as the full path; a missing resource gives null. The bytes are decoded with
     * the platform default encoding.
     */
    public static final String readResourceText(String id, int size) {
	byte[] data = new byte[size];
		
	try {	
            InputStream is = Comics.instance.getClass().getResourceAsStream(id);
		
            if (is == null)
		return null;
		
            DataInputStream dis = new DataInputStream(is);
	
            int cur = 0;
            int r = 0;
		
            do {
                r = dis.read(data, cur, data.length - cur);
		cur += r;
            } while (r != -1 && cur < data.length);
		
            for (int i = cur + 1; i < size; i++)
		data[i] = 0;
		
            dis.close();
	} catch (Exception ex) { }
	
	return new String(data);
    }
    
    public static final int rgb(int r, int g, int b) {
        // Packs each channel (0 to 255) into 0xRRGGBB. Example: rgb(85, 85, 85) = 5570560 + 21760
        // + 85 = 5592405.
        return r*256*256 + g*256 + b;
    }
    
    public static final int red(int color) {
        // red, green and blue undo rgb for packed non-negative values.
        return color/256/256;
    }
    
    public static final int green(int color) {
        return (color%(256*256))/256;
    }
    
    public static final int blue(int color) {
        return color%256;   
    }
}
