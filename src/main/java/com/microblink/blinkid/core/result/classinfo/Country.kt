/*
 * Names the country, territory or grouping that a result class is tied to, as one flat Kotlin enum
 * with no properties, constructor or methods. None is declared first, so it has ordinal 0 and is
 * the value for a country that could not be determined. Every other constant follows in
 * declaration order, which is not alphabetical. Besides sovereign states, the set holds
 * dependencies and territories such as Guam, Aruba or BouvetIsland, and groupings such as
 * EuropeanUnion and SchengenArea, so a value does not always mean a single state. The standard
 * enum helpers valueOf, entries and name work on the constant names exactly as written, so
 * renaming a constant changes the strings they accept and return.
 */
package com.microblink.blinkid.core.result.classinfo

/**
 * Enum representing countries which can be represented by result classes.
 */
public enum class Country {
    /** Country could not be determined. */
    None,

    /** Albania */
    Albania,
    /** Algeria */
    Algeria,
    /** Argentina */
    Argentina,
    /** Australia */
    Australia,
    /** Austria */
    Austria,
    /** Azerbaijan */
    Azerbaijan,
    /** Bahrain */
    Bahrain,
    /** Bangladesh */
    Bangladesh,
    /** Belgium */
    Belgium,
    /** Bosnia And Herzegovina */
    BosniaAndHerzegovina,
    /** Brunei */
    Brunei,
    /** Bulgaria */
    Bulgaria,
    /** Cambodia */
    Cambodia,
    /** Canada */
    Canada,
    /** Chile */
    Chile,
    /** Colombia */
    Colombia,
    /** Costa Rica */
    CostaRica,
    /** Croatia */
    Croatia,
    /** Cyprus */
    Cyprus,
    /** Czechia */
    Czechia,
    /** Denmark */
    Denmark,
    /** Dominican Republic */
    DominicanRepublic,
    /** Egypt */
    Egypt,
    /** Estonia */
    Estonia,
    /** Finland */
    Finland,
    /** France */
    France,
    /** Georgia */
    Georgia,
    /** Germany */
    Germany,
    /** Ghana */
    Ghana,
    /** Greece */
    Greece,
    /** Guatemala */
    Guatemala,
    /** Hong Kong */
    HongKong,
    /** Hungary */
    Hungary,
    /** India */
    India,
    /** Indonesia */
    Indonesia,
    /** Ireland */
    Ireland,
    /** Israel */
    Israel,
    /** Italy */
    Italy,
    /** Jordan */
    Jordan,
    /** Kazakhstan */
    Kazakhstan,
    /** Kenya */
    Kenya,
    /** Kosovo */
    Kosovo,
    /** Kuwait */
    Kuwait,
    /** Latvia */
    Latvia,
    /** Lithuania */
    Lithuania,
    /** Malaysia */
    Malaysia,
    /** Maldives */
    Maldives,
    /** Malta */
    Malta,
    /** Mauritius */
    Mauritius,
    /** Mexico */
    Mexico,
    /** Morocco */
    Morocco,
    /** Netherlands */
    Netherlands,
    /** New Zealand */
    NewZealand,
    /** Nigeria */
    Nigeria,
    /** Pakistan */
    Pakistan,
    /** Panama */
    Panama,
    /** Paraguay */
    Paraguay,
    /** Philippines */
    Philippines,
    /** Poland */
    Poland,
    /** Portugal */
    Portugal,
    /** Puerto Rico */
    PuertoRico,
    /** Qatar */
    Qatar,
    /** Romania */
    Romania,
    /** Russia */
    Russia,
    /** Saudi Arabia */
    SaudiArabia,
    /** Serbia */
    Serbia,
    /** Singapore */
    Singapore,
    /** Slovakia */
    Slovakia,
    /** Slovenia */
    Slovenia,
    /** South Africa */
    SouthAfrica,
    /** Spain */
    Spain,
    /** Sweden */
    Sweden,
    /** Switzerland */
    Switzerland,
    /** Taiwan */
    Taiwan,
    /** Thailand */
    Thailand,
    /** Tunisia */
    Tunisia,
    /** Turkey */
    Turkey,
    /** United Arab Emirates */
    Uae,
    /** Uganda */
    Uganda,
    /** United Kingdom */
    Uk,
    /** Ukraine */
    Ukraine,
    /** United States of America */
    Usa,
    /** Vietnam */
    Vietnam,
    /** Brazil */
    Brazil,
    /** Norway */
    Norway,
    /** Oman */
    Oman,
    /** Ecuador */
    Ecuador,
    /** El Salvador */
    ElSalvador,
    /** Sri Lanka */
    SriLanka,
    /** Peru */
    Peru,
    /** Uruguay */
    Uruguay,
    /** Bahamas */
    Bahamas,
    /** Bermuda */
    Bermuda,
    /** Bolivia */
    Bolivia,
    /** China */
    China,
    /** European Union */
    EuropeanUnion,
    /** Haiti */
    Haiti,
    /** Honduras */
    Honduras,
    /** Iceland */
    Iceland,
    /** Japan */
    Japan,
    /** Luxembourg */
    Luxembourg,
    /** Montenegro */
    Montenegro,
    /** Nicaragua */
    Nicaragua,
    /** South Korea */
    SouthKorea,
    /** Venezuela */
    Venezuela,
    /** Afghanistan */
    Afghanistan,
    /** Aland Islands */
    AlandIslands,
    /** American Samoa */
    AmericanSamoa,
    /** Andorra */
    Andorra,
    /** Angola */
    Angola,
    /** Anguilla */
    Anguilla,
    /** Antarctica */
    Antarctica,
    /** Antigua and Barbuda */
    AntiguaAndBarbuda,
    /** Armenia */
    Armenia,
    /** Aruba */
    Aruba,
    /** Bailiwick of Guernsey */
    BailiwickOfGuernsey,
    /** Bailiwick of Jersey */
    BailiwickOfJersey,
    /** Barbados */
    Barbados,
    /** Belarus */
    Belarus,
    /** Belize */
    Belize,
    /** Benin */
    Benin,
    /** Bhutan */
    Bhutan,
    /** Bonaire, Sint Eustatius and Saba */
    BonaireSaintEustatiusAndSaba,
    /** Botswana */
    Botswana,
    /** Bouvet Island */
    BouvetIsland,
    /** British Indian Ocean Territory */
    BritishIndianOceanTerritory,
    /** Burkina Faso */
    BurkinaFaso,
    /** Burundi */
    Burundi,
    /** Cameroon */
    Cameroon,
    /** Cape Verde */
    CapeVerde,
    /** Caribbean Netherlands */
    CaribbeanNetherlands,
    /** Cayman Islands */
    CaymanIslands,
    /** Central African Republic */
    CentralAfricanRepublic,
    /** Chad */
    Chad,
    /** Christmas Island */
    ChristmasIsland,
    /** Cocos (Keeling) Islands */
    CocosIslands,
    /** Comoros */
    Comoros,
    /** Congo */
    Congo,
    /** Cook Islands */
    CookIslands,
    /** Cuba */
    Cuba,
    /** Curacao */
    Curacao,
    /** Democratic Republic of the Congo */
    DemocraticRepublicOfTheCongo,
    /** Djibouti */
    Djibouti,
    /** Dominica */
    Dominica,
    /** East Timor */
    EastTimor,
    /** Equatorial Guinea */
    EquatorialGuinea,
    /** Eritrea */
    Eritrea,
    /** Ethiopia */
    Ethiopia,
    /** Falkland Islands */
    FalklandIslands,
    /** Faroe Islands */
    FaroeIslands,
    /** Federated States of Micronesia */
    FederatedStatesOfMicronesia,
    /** Fiji */
    Fiji,
    /** French Guiana */
    FrenchGuiana,
    /** French Polynesia */
    FrenchPolynesia,
    /** French Southern Territories */
    FrenchSouthernTerritories,
    /** Gabon */
    Gabon,
    /** Gambia */
    Gambia,
    /** Gibraltar */
    Gibraltar,
    /** Greenland */
    Greenland,
    /** Grenada */
    Grenada,
    /** Guadeloupe */
    Guadeloupe,
    /** Guam */
    Guam,
    /** Guinea */
    Guinea,
    /** Guinea-Bissau */
    GuineaBissau,
    /** Guyana */
    Guyana,
    /** Heard Island and McDonald Islands */
    HeardIslandAndMcDonaldIslands,
    /** Iran */
    Iran,
    /** Iraq */
    Iraq,
    /** Isle of Man */
    IsleOfMan,
    /** Ivory Coast */
    IvoryCoast,
    /** Jamaica */
    Jamaica,
    /** Kiribati */
    Kiribati,
    /** Kyrgyzstan */
    Kyrgyzstan,
    /** Laos */
    Laos,
    /** Lebanon */
    Lebanon,
    /** Lesotho */
    Lesotho,
    /** Liberia */
    Liberia,
    /** Libya */
    Libya,
    /** Liechtenstein */
    Liechtenstein,
    /** Macau */
    Macau,
    /** Madagascar */
    Madagascar,
    /** Malawi */
    Malawi,
    /** Mali */
    Mali,
    /** Marshall Islands */
    MarshallIslands,
    /** Martinique */
    Martinique,
    /** Mauritania */
    Mauritania,
    /** Mayotte */
    Mayotte,
    /** Moldova */
    Moldova,
    /** Monaco */
    Monaco,
    /** Mongolia */
    Mongolia,
    /** Montserrat */
    Montserrat,
    /** Mozambique */
    Mozambique,
    /** Myanmar */
    Myanmar,
    /** Namibia */
    Namibia,
    /** Nauru */
    Nauru,
    /** Nepal */
    Nepal,
    /** New Caledonia */
    NewCaledonia,
    /** Niger */
    Niger,
    /** Niue */
    Niue,
    /** Norfolk Island */
    NorfolkIsland,
    /** Northern Cyprus */
    NorthernCyprus,
    /** Northern Mariana Islands */
    NorthernMarianaIslands,
    /** North Korea */
    NorthKorea,
    /** North Macedonia */
    NorthMacedonia,
    /** Palau */
    Palau,
    /** Palestine */
    Palestine,
    /** Papua New Guinea */
    PapuaNewGuinea,
    /** Pitcairn */
    Pitcairn,
    /** Reunion */
    Reunion,
    /** Rwanda */
    Rwanda,
    /** Saint Barthelemy */
    SaintBarthelemy,
    /** Saint Helena, Ascension and Tristan da Cunha */
    SaintHelenaAscensionAndTristianDaCunha,
    /** Saint Kitts and Nevis */
    SaintKittsAndNevis,
    /** Saint Lucia */
    SaintLucia,
    /** Saint Martin (French part) */
    SaintMartin,
    /** Saint Pierre and Miquelon */
    SaintPierreAndMiquelon,
    /** Saint Vincent and the Grenadines */
    SaintVincentAndTheGrenadines,
    /** Samoa */
    Samoa,
    /** San Marino */
    SanMarino,
    /** Sao Tome and Principe */
    SaoTomeAndPrincipe,
    /** Senegal */
    Senegal,
    /** Seychelles */
    Seychelles,
    /** Sierra Leone */
    SierraLeone,
    /** Sint Maarten (Dutch part) */
    SintMaarten,
    /** Solomon Islands */
    SolomonIslands,
    /** Somalia */
    Somalia,
    /** South Georgia and the South Sandwich Islands */
    SouthGeorgiaAndTheSouthSandwichIslands,
    /** South Sudan */
    SouthSudan,
    /** Sudan */
    Sudan,
    /** Suriname */
    Suriname,
    /** Svalbard and Jan Mayen */
    SvalbardAndJanMayen,
    /** Eswatini */
    Eswatini,
    /** Syria */
    Syria,
    /** Tajikistan */
    Tajikistan,
    /** Tanzania */
    Tanzania,
    /** Togo */
    Togo,
    /** Tokelau */
    Tokelau,
    /** Tonga */
    Tonga,
    /** Trinidad and Tobago */
    TrinidadAndTobago,
    /** Turkmenistan */
    Turkmenistan,
    /** Turks and Caicos Islands */
    TurksAndCaicosIslands,
    /** Tuvalu */
    Tuvalu,
    /** United States Minor Outlying Islands */
    UnitedStatesMinorOutlyingIslands,
    /** Uzbekistan */
    Uzbekistan,
    /** Vanuatu */
    Vanuatu,
    /** Vatican City State (Holy See) */
    VaticanCity,
    /** Virgin Islands (British) */
    VirginIslandsBritish,
    /** Virgin Islands (U.S.) */
    VirginIslandsUs,
    /** Wallis And Futuna */
    WallisAndFutuna,
    /** Western Sahara */
    WesternSahara,
    /** Yemen */
    Yemen,
    /** Yugoslavia */
    Yugoslavia,
    /** Zambia */
    Zambia,
    /** Zimbabwe */
    Zimbabwe,

    /** Schengen Area */
    SchengenArea,
    /**
     * Ends the constant list. Kotlin requires this semicolon only when members such as properties
     * or functions follow the entries, and any such members must be placed after it. The trailing
     * comma after SchengenArea is legal, so a constant can be appended there without editing the
     * line above. An appended constant takes the next ordinal. Inserting a constant in the middle,
     * or moving one, shifts the ordinal of every constant after it, which changes ordinal-based
     * ordering and comparison, while name and valueOf lookups stay the same.
     */
    ;
}
