package com.microblink.blinkid.core.session

/**
 * The session has already scanned a whole document: it takes no more frames until it is restarted.
 */
class DocumentAlreadyScannedException internal constructor() :
    IllegalStateException("Document has already been scanned in this session")
