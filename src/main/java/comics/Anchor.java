package comics;

/**
 * A point on the screen with a text label.
 */
class Anchor {
    public int x, y;
    public String label;
    
    Anchor(int ax, int ay, String name) {
	x = ax;
	y = ay;
	label = name;
    }
}
