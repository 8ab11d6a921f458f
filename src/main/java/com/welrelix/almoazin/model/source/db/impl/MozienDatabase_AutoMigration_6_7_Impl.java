/*
 * Moves the schema from version 6 to 7 by creating the CustomAyahEntity table. super(6, 7) tells
 * Room which version step this migration covers.
 */
package com.welrelix.almoazin.model.source.db.impl;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class MozienDatabase_AutoMigration_6_7_Impl extends Migration {
  public MozienDatabase_AutoMigration_6_7_Impl() {
    super(6, 7);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
    // IF NOT EXISTS makes a repeated run harmless. The column types and NOT NULL flags must match
    // CustomAyahEntity, or Room's schema check after the migration fails.
    db.execSQL("CREATE TABLE IF NOT EXISTS `CustomAyahEntity` (`number` INTEGER NOT NULL, `sura` INTEGER NOT NULL, `audio` TEXT, `myaudio` TEXT, `text` TEXT, `numberInSurah` INTEGER NOT NULL, `juz` INTEGER NOT NULL, `manzil` INTEGER NOT NULL, `page` INTEGER NOT NULL, `ruku` INTEGER NOT NULL, `hizbQuarter` INTEGER NOT NULL, `sajda` INTEGER NOT NULL, PRIMARY KEY(`number`))");
  }
}
