/*
 * Holds process-wide mutable static strings: user-related values that start empty or at "0.0h",
 * and server addresses built from SERVER.
 */
package net;

public class IntelComInfo {
	public static String username = "";
	public static String userHoursString = "0.0h";
	public static String nickNameString = "";
	public static String imgurString = "";
	public static String orgcode = "";

	/** The system property "pugongying.server" points every address at another server (the stand-in). */
	public static final String SERVER = System.getProperty("pugongying.server", "http://server.example:8888");
	/**
	 * The first and fourth addresses end in "/"; the second and third are SERVER unchanged.
	 */
	public static String serverURLString = SERVER + "/";
	public static String serverURLString2 = SERVER;
	public static String serverURLString3 = SERVER;
	public static String serverURLString4 = SERVER + "/";


}
