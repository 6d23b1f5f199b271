/*
 * Lists the keys that label values read from a driver's licence barcode.
 * BarcodeElements.fromBarcodeElementsPointer turns the integer key written by native code into a
 * constant with entries[index], so each constant is identified by its position, not its name.
 */
package com.microblink.blinkid.core.result.barcode

/**
 * Represents barcode element keys from driver's licenses.
 */
enum class BarcodeElementKey {
    /**
     * Position is the contract: DocumentType is ordinal 0, and each later constant's ordinal is
     * its offset from here. Reordering, inserting or removing a constant shifts every key after
     * that point and mislabels the values coming from native code.
     */
    DocumentType,
    StandardVersionNumber,
    CustomerFamilyName,
    CustomerFirstName,
    CustomerFullName,
    DateOfBirth,
    Sex,
    EyeColor,
    AddressStreet,
    AddressCity,
    AddressJurisdictionCode,
    AddressPostalCode,
    FullAddress,
    Height,
    HeightIn,
    HeightCm,
    CustomerMiddleName,
    HairColor,
    NameSuffix,
    AKAFullName,
    AKAFamilyName,
    AKAGivenName,
    AKASuffixName,
    WeightRange,
    WeightPounds,
    WeightKilograms,
    CustomerIdNumber,
    FamilyNameTruncation,
    FirstNameTruncation,
    MiddleNameTruncation,
    PlaceOfBirth,
    AddressStreet2,
    RaceEthnicity,
    NamePrefix,
    CountryIdentification,
    ResidenceStreetAddress,
    ResidenceStreetAddress2,
    ResidenceCity,
    ResidenceJurisdictionCode,
    ResidencePostalCode,
    ResidenceFullAddress,
    Under18,
    Under19,
    Under21,
    SocialSecurityNumber,
    AKASocialSecurityNumber,
    AKAMiddleName,
    AKAPrefixName,
    OrganDonor,
    Veteran,
    AKADateOfBirth,
    IssuerIdentificationNumber,
    DocumentExpirationDate,
    JurisdictionVersionNumber,
    JurisdictionVehicleClass,
    JurisdictionRestrictionCodes,
    JurisdictionEndorsementCodes,
    DocumentIssueDate,
    FederalCommercialVehicleCodes,
    IssuingJurisdiction,
    StandardVehicleClassification,
    IssuingJurisdictionName,
    StandardEndorsementCode,
    StandardRestrictionCode,
    JurisdictionVehicleClassificationDescription,
    JurisdictionEndorsmentCodeDescription,
    JurisdictionRestrictionCodeDescription,
    InventoryControlNumber,
    CardRevisionDate,
    DocumentDiscriminator,
    LimitedDurationDocument,
    AuditInformation,
    ComplianceType,
    IssueTimestamp,
    PermitExpirationDate,
    PermitIdentifier,
    PermitIssueDate,
    NumberOfDuplicates,
    HAZMATExpirationDate,
    MedicalIndicator,
    NonResident,
    UniqueCustomerId,
    DataDiscriminator,
    DocumentExpirationMonth,
    DocumentNonexpiring,
    /**
     * New keys can only be added after this last constant without changing existing ordinals. A
     * native key ordinal beyond this entry makes the entries lookup throw
     * IndexOutOfBoundsException.
     */
    SecurityVersion
}
