package com.microblink.blinkid.core.session

/**
 * The session's result has already been retrieved with getResult.
 */
class ResultRetrievedException internal constructor() :
    IllegalStateException("Result has already been retrieved from this session")
