package com.telnorio.model.util;

/**
 * Thrown when a look-up in the model lists finds nothing.
 */
public class ModelMapNotFoundException extends Exception {
    public ModelMapNotFoundException(String message) {
        super(message);
    }
}
