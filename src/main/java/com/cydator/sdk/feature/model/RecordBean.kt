package com.cydator.sdk.feature.model

/**
 * One point of a simulate-click plan: type 1 single click, 2 double click, 3 long press (time ms),
 * 4 slide from (x, y) to (toX, toY).
 */
class RecordBean(
    var type: Int = 1,
    var x: Float = 0f,
    var y: Float = 0f,
    var toX: Float = 0f,
    var toY: Float = 0f,
    var time: Long = 0L,
)
