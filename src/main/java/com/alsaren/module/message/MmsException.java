package com.alsaren.module.message;

/**
 * Common exception class for Mms APIs
 */
public class MmsException extends Exception {
	private static final long serialVersionUID = -7323249827281485390L;

	/**
     * Creates a new MmsException object.
     */
    public MmsException() {
        super();
    }

    /**
     * Creates a new MmsException object.
     *
     * @param message The exception message
     */
    public MmsException(String message) {
        super(message);
    }

    /**
     * Creates a new MmsException object.
     *
     * @param message The exception message
     * @param cause The exception cause
     */
    public MmsException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new MmsException object.
     *
     * @param cause The exception cause
     */
    public MmsException(Throwable cause) {
        super(cause);
    }
}
