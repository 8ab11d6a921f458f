/*
 * Declares an empty class with no fields or methods.
 */
package com.welrelix.almoazin.service;

public class NotificationOnsignalService {
}
