package com.syrotix.baou.common.base;

/**
 * Interface composition component for the role of Model
 */
public interface BaseModel {

    /**
     * Release the model resources
     */
    void release();

}
