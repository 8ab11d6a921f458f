// Stand-in for a Firebase Storage reference: an object path on the stand-in server (stubs/server).
// getDownloadUrl checks the object on a worker thread and completes its Task on the main looper.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StubServer;

import java.io.FileNotFoundException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(segment);
        }
        return new StorageReference(sb.toString());
    }

    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        StubServer.inBackground("firebase-storage", () -> {
            Exception failure = null;
            try {
                if (!StubServer.exists(path)) {
                    // Firebase fails with a StorageException whose code is ERROR_OBJECT_NOT_FOUND,
                    // so code that checks the exception type sees a different class in this stub.
                    failure = new FileNotFoundException("Object does not exist at location: " + path);
                }
            } catch (Exception e) {
                failure = e;
            }
            final Exception error = failure;
            StubServer.onMain(() -> {
                if (error != null) source.setException(error);
                else source.setResult(Uri.parse(StubServer.url(path)));
            });
        });
        return source.getTask();
    }
}
