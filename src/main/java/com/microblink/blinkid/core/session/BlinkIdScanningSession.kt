package com.microblink.blinkid.core.session

// TAG used for all recognizer session-related logs
private const val TAG = "ScanningSession"
