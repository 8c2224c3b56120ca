package des;

import java.io.IOException;

/**
 * Indicates that it was text of invalid format that caused a failure.
 */
@SuppressWarnings("serial")
public class CEFormatException extends IOException {
    
    /**
     * Carries the text of the failure; as an IOException it passes through ordinary I/O error
     * handling.
     */
    public CEFormatException(String message) {
        super(message);
    }
}
