package com.lorretra.sdk_mrd2019.bean;

/**
 * Base of every bean the SDK reads from or sends to the band.
 */
public class MrdBean {

    public MrdBean() {
    }
}
