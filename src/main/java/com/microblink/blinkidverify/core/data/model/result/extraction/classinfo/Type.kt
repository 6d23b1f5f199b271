package com.microblink.blinkidverify.core.data.model.result.extraction.classinfo

/**
 * Additional information about the **specific document type** which has been scanned.
 */
public enum class Type {

    /**
     * None is ordinal 0. Inserting an entry anywhere but after TemporaryProtectionPermit shifts
     * the ordinal of every later type.
     */
    None,

    ConsularId,  // consular ID
    /**
     * Dl, DlPublicServicesCard, ProvisionalDl and ProfessionalDl are distinct values, so a driver
     * license check against Dl alone misses the others.
     */
    Dl,  // driver license
    DlPublicServicesCard,  // driver license card with public services card
    EmploymentPass,  // Employment pass document
    FinCard,  // FIN card
    Id,  // identity card
    MultipurposeId,
    MyKad,
    MyKid,
    MyPr,
    MyTentera,
    PanCard,  // PAN card
    ProfessionalId,  // professional identification card
    PublicServicesCard,  // public services card
    ResidencePermit,  // residence permit card
    ResidentId,  // resident identity card
    TemporaryResidencePermit,  // temporary residence permit card
    VoterId,  // voter card
    WorkPermit,  // work permit card
    IKad,
    MilitaryId,  // identification card for army members
    MyKas,
    SocialSecurityCard,  // SSN card
    HealthInsuranceCard,  // health insurance card
    /**
     * Passport, MinorsPassport, ConsularPassport, AlienPassport and RefugeePassport are separate
     * entries, and a passport check has to name each one.
     */
    Passport,  // passport document
    SPass,
    AddressCard,  // address ID card
    AlienId,  // alien ID
    AlienPassport,  // alien passport
    GreenCard,  // permanent resident card
    MinorsId,  // ID document type for minors
    PostalId,  // postal identity card
    ProfessionalDl,  // professional driver license
    TaxId,  // tax ID
    WeaponPermit,  // weapon permit document
    Visa,  // visa document
    BorderCrossingCard,  // border crossing card document type
    DriverCard,  // driver card
    GlobalEntryCard,
    MyPolis,
    NexusCard,
    PassportCard,  // passport card
    ProofOfAgeCard,  // proof of age card
    RefugeeId,  // refugee ID document
    TribalId,  // tribal ID card
    VeteranId,  // veteran ID card
    CitizenshipCertificate,  // citizenship certificate document type
    MyNumberCard,  // MyNumber card document type
    ConsularPassport,  // consular passport document type
    MinorsPassport,  // minors passport document type
    MinorsPublicServicesCard,  // minors public services card document type
    DrivingPrivilegeCard,  // driving privilege card document type
    AsylumRequest,  // asylum request document type
    DriverQualificationCard,  // driver qualification card document type
    ProvisionalDl,  // provisional driver license document type
    RefugeePassport,  // refugee passport document type
    SpecialId,  // special ID document type
    UniformedServicesId,  // uniformed ID document type
    ImmigrantVisa,  // immigrant visa document type
    ConsularVoterId,  // consular voter ID document type
    TwicCard,  // transportation worker identification credential card document type
    ExitEntryPermit,  // exit entry permit document type
    MainlandTravelPermitTaiwan,  // mainland travel permit for Taiwan
    NbiClearance,  // NBI clearance document type
    ProofOfRegistration,  // proof of registration document type
    TemporaryProtectionPermit  // temporary protection permit document type
}
