/*
 * Wraps a string in an in-memory stream of its bytes in the platform default charset.
 */
package activity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FileAccess
{
	 public static InputStream String2InputStream(String str)  
     {  
         ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());  
         return stream;  
     }  
}
