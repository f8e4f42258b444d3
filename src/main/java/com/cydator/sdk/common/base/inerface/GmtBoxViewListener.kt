package com.cydator.sdk.common.base.inerface

/**
 * Listener a caller hands to the float bar it opens (SimulateClickTypeDialog.boxViewListener).
 */
interface GmtBoxViewListener
