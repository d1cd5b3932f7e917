package com.telnorio.model.util;

/**
 * Thrown when a look-up in the model lists finds nothing.
 */
public class ModelNotFoundException extends Exception {
    public ModelNotFoundException(String message) {
        super(message);
    }
}
