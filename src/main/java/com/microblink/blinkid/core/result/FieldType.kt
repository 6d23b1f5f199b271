/*
 * Enumerates the kinds of field that a document result can refer to, covering personal data,
 * dates, document numbers, driver license and vehicle details, dependents and MRZ text. The
 * entries carry no data or behaviour of their own here. Adding or reordering one changes only the
 * values and ordinals that code matching on this enum sees.
 */
package com.microblink.blinkid.core.result

/**
 * Holds all the field types that can be present on some document, be it MRTD, Driver
 * license, or some other document.
 */
enum class FieldType {
    LocalizedName,
    AdditionalAddressInformation,
    AdditionalNameInformation,
    AdditionalOptionalAddressInformation,
    AdditionalPersonalIdNumber,
    Address,
    BloodType,
    ClassEffectiveDate,
    ClassExpiryDate,
    Conditions,
    DateOfBirth,
    DateOfExpiry,
    DateOfIssue,
    DocumentAdditionalNumber,
    DocumentNumber,
    DocumentOptionalAdditionalNumber,
    Employer,
    Endorsements,
    FathersName,
    FirstName,
    FullName,
    IssuingAuthority,
    LastName,
    LicenceType,
    MaritalStatus,
    MothersName,
    Mrz,
    Nationality,
    PersonalIdNumber,
    PlaceOfBirth,
    Profession,
    Race,
    Religion,
    ResidentialStatus,
    Restrictions,
    Sex,
    Sponsor,
    VehicleClass,
    VisaType,
    DependentDateOfBirth,
    DependentDocumentNumber,
    DependentFullName,
    DependentSex,
    DocumentSubtype,
    EligibilityCategory,
    ManufacturingYear,
    Remarks,
    ResidencePermitType,
    SpecificDocumentValidity,
    VehicleOwner,
    VehicleType,
    NationalInsuranceNumber,
    CountryCode,
    CertificateNumber,
}
