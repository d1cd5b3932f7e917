package com.telnorio.model.bean;

/**
 * This interface is implemented in the domain class which exposes its data as a {@link Bean}.
 * @param <IT> - the {@link Bean} type
 * 
 */
public interface Beanable<IT extends Bean> {
    /**
     * Returns the {@link Bean}
     * @return the {@link Bean}
     */
    IT getBean();
}
