/*
 * Plain holder pairing a public int index with a string, printable for debugging.
 */
package renritix;

public class DataStruct {

	public int index = 0;
	public String daString = "";

	@Override
	public String toString() {
		// For example, index 3 with string "abc" prints as "index = 3, string = abc".
		String result = "index = " + index + ", string = " + daString;
		return result;
	}

}
