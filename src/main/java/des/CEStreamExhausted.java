package des;

import java.io.IOException;

/**
 * An exception that indicates a failing read due to the end of a stream or buffer.
 */
@SuppressWarnings("serial")
public class CEStreamExhausted extends IOException {
    
}
