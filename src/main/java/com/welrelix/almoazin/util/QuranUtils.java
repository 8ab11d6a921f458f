/*
 * Opens a bundled SQL asset, reads its first line and then 6251 more, discarding every line, and
 * then closes the stream; an IOException such as a missing asset is printed rather than thrown.
 */
package com.welrelix.almoazin.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class QuranUtils {
    public void copyQuran(Context context){


        try {

            InputStream inputStream=context.getAssets().open("data/"+"Arabic-(Original-Book)"+"-1.sql");

            BufferedReader fileReader = new BufferedReader(new InputStreamReader(inputStream));

            // Skip the commented lines
            String line = fileReader.readLine();
            for(int i=0;i<6251;i++){
                line = fileReader.readLine();
            }

            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
