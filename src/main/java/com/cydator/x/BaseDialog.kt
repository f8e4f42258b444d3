package com.cydator.x

/**
 * The same dialog base as com.cydator.base.BaseDialog, under the name TipDialog imports.
 */
typealias BaseDialog = com.cydator.base.BaseDialog
