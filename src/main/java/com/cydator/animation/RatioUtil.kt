/*
 * Greatest common divisor by Euclid's method, e.g. gcd(1920, 1080) is 120.
 */
package com.cydator.animation

/**
 * Aspect-ratio arithmetic.
 */
object RatioUtil {
    object RatioCalculator {
        fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
    }
}
