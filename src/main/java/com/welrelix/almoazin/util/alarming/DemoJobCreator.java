/*
 * Turns a job tag into a new job for the Evernote job library: DemoSyncJob.TAG gives a
 * DemoSyncJob, and any other tag returns null.
 */
package com.welrelix.almoazin.util.alarming;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class DemoJobCreator implements JobCreator {
    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case DemoSyncJob.TAG:
                return new DemoSyncJob();
            default:
                return null;
        }
    }
}
