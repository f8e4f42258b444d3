package com.cydator.listener

/**
 * Listener of a simulate-click float view (ClickTypeDialog.listener); see FloatViewListenerImpl.
 */
interface FloatViewListener
