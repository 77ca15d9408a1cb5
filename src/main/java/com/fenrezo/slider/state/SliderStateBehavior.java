/*
 * A single contract: each slider state reports an integer id.
 */
package com.fenrezo.slider.state;

/**
 * A state of the slider, told apart by its id.
 */
public interface SliderStateBehavior
{
    int getId();
}
