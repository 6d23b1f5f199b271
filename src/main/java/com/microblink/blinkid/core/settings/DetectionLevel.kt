package com.microblink.blinkid.core.settings

/**
 * This enumeration describes possible level of processing effort in blur, glare, obstruction detection.
 */
public enum class DetectionLevel {
    /**
     * Component that performs detection is off.
     */
    Off,

    /**
     * Detection component will run with low level of processing effort.
     */
    Low,

    /**
     * Detection component will run with mid level of processing effort.
     */
    Mid,

    /**
     * Detection component will run with high level of processing effort.
     */
    High
}
