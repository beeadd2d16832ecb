package comics;

import java.util.Random;

/** This class returns bounded random numbers from a shared generator. */
public class RandomUtil extends Random{

	public static RandomUtil def=null;
	
	
	/** Returns an integer value between 0 (inclusive) and n (exclusive) */
	public static int randomInt(int n)
	{
		if(def==null)
			def=new RandomUtil();
		// Zero or negative bounds have no valid result.
		if (n<=0)
			throw new IllegalArgumentException("");
		else if ((n & -n) == n) { // i.e., n is a power of 2
			// For a power of two the top bits are used directly, e.g. n=8 keeps the high 3 of 31
			// bits.
			return (int)((n * (long)def.next(31)) >> 31);
	    }
		
		
		int bits, result;
	     do {
	    	 bits = def.next(31);
	         result = bits % n;
	     } while (bits - result + (n-1) < 0);
	     
	     return result;
	}
}
