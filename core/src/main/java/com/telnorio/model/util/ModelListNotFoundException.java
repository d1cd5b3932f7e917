package com.telnorio.model.util;

/**
 * Thrown when a look-up in the model lists finds nothing.
 */
public class ModelListNotFoundException extends Exception {
    public ModelListNotFoundException(String message) {
        super(message);
    }
}
