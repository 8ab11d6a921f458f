/*
 * Lists two adjustment kinds as plain constants, with no fields or methods.
 */
package com.welrelix.almoazin.azan.types;

public enum BaseTimeAdjustmentType {
    TWO_MINUTES_ADJUSTMENT, TWO_MINUTES_ZUHR
}
