package com.zenvifen.clockview;

/**
 * This error is thrown when something goes wrong with encryption
 */
public class CryptoException extends RuntimeException {
    /**
     * Unchecked wrapper, so crypto and encoding failures need no throws clause.
     */
    public CryptoException(final Throwable e) {
        super(e);
    }
}
