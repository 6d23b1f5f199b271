/*
 * Enumerates document kinds as plain constants, with Unknown declared first at ordinal 0.
 */
package com.microblink.blinkid.core.result.mrz

enum class DocumentType {
    Unknown,
    IdentityCard,
    Passport,
    Visa,
    GreenCard,
    MysPassIMM13P,
    DriverLicense,
    InternalTravelDocument,
    BorderCrossingCard
}
