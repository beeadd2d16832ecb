package comics;

/**
 * An order entry: the first of its rows, how many rows it takes, and its code.
 */
class Anchor {
    public int firstRow, rowCount;
    public String code;
    
    Anchor(int firstRow, int rowCount, String code) {
	this.firstRow = firstRow;
	this.rowCount = rowCount;
	this.code = code;
    }
}
