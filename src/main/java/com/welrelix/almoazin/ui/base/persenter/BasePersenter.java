/*
 * Empty presenter base class with no fields or methods.
 */
package com.welrelix.almoazin.ui.base.persenter;

public class BasePersenter {
}
