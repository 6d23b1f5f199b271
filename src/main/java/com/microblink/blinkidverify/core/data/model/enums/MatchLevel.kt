/*
 * Orders match levels so that Level1 through Level10 carry ordinals one to ten.
 */
package com.microblink.blinkidverify.core.data.model.enums

enum class MatchLevel {
    Disabled,
    Level1,
    Level2,
    Level3,
    Level4,
    Level5,
    Level6,
    Level7,
    Level8,
    Level9,
    Level10,
    Unknown,
}
