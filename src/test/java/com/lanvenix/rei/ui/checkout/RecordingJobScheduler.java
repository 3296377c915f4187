package com.lanvenix.rei.ui.checkout;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Test plumbing: Robolectric's job scheduler keeps enqueued work; this one also runs it in its service, as the system does. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    static final List<Intent> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        work.add(item.getIntent());
        return super.enqueue(job, item);
    }

    /** Runs the enqueued work items in a fresh instance of their service. */
    public static void runWork(Class<? extends JobIntentService> service) throws Exception {
        JobIntentService instance = Robolectric.buildService(service).create().get();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        for (Intent intent : new ArrayList<>(work)) handle.invoke(instance, intent);
        work.clear();
    }
}
