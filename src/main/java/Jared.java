/**
 * Holds one static method that accepts a string array and does nothing.
 */
public class Jared {
	public static void jared(String[] arg) {
	}

}
