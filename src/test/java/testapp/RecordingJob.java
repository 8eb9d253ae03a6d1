package testapp;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

/** A job as an application hands one to addToScheduler: it records the parameters it ran with. */
public class RecordingJob implements Job {

	public static final BlockingQueue<Map> RUNS = new LinkedBlockingQueue<Map>();

	public void execute(JobExecutionContext context) {
		RUNS.add(context.getMergedJobDataMap().getWrappedMap());
	}
}
