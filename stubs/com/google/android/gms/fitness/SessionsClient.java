// Part of the Google Fit replacement written for this app (not the real library): every
// inserted session, with its data sets, is kept in a list for this process, which a test reads
// back through getInsertedSessions.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SessionsClient {
    // Inserts come from the app's background task, reads from the test's thread.
    private static final List<SessionInsertRequest> insertedSessions =
            Collections.synchronizedList(new ArrayList<SessionInsertRequest>());

    SessionsClient() {
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        insertedSessions.add(request);
        return Tasks.forResult(null);
    }

    /**
     * The inserted requests, oldest first; the live list, so a test may also clear it.
     */
    public static List<SessionInsertRequest> getInsertedSessions() {
        return insertedSessions;
    }
}
