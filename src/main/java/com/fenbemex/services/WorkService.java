package com.fenbemex.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import libs.AppLog;
import libs.InterruptibleThread;
import libs.ResHelper;
import libs.TaskScheduler;

public class WorkService extends JobService {
	public static final int JOB_ID = 0;

	@Override
	public final boolean onStartJob(JobParameters job) {
		String debug = "WAKEUP > "
				+ ResHelper.dateTimeFormat().format(System.currentTimeMillis());
		AppLog.debugTagged("TASKER", debug);
		int jobId = job.getJobId();
		// The job id is the key of the scheduled task to run.
		InterruptibleThread t = new InterruptibleThread(() -> {
			TaskScheduler.runTaskById(jobId);
			jobFinished(job, false);
		});
		t.start();
		// True keeps the job (and its wakelock) until the thread above reports it finished.
		return true;
	}

	@Override
	public final boolean onStopJob(JobParameters job) {
		// False asks JobScheduler not to reschedule a stopped job.
		return false;
	}
}
