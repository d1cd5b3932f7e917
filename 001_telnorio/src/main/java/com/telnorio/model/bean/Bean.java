package com.telnorio.model.bean;

import java.io.Serializable;

/**
 * Marker interface for the serializable domain beans.
 * 
 */
public interface Bean extends Serializable {
}
