package com.alsaren.module.message;

/**
 * Invalid header value exception class.
 */
public class InvalidHeaderValueException extends MmsException {
	private static final long serialVersionUID = -2053384496042052262L;

	/**
     * Creates a new InvalidHeaderValueException object.
     */
    public InvalidHeaderValueException() {
        super();
    }

    /**
     * Creates a new InvalidHeaderValueException object.
     *
     * @param message The error message to report.
     */
    public InvalidHeaderValueException(String message) {
        super(message);
    }
}
