/*
 * Declares two no-argument callbacks that implementers must provide, neither returning a value.
 */
package com.quamevia.doctor.preferences;

/**
 * Step callbacks
 * 
 */
public interface StepListener {

    public void passValue();

    public void onStep();
}
