package com.oblalio.holachat.comm.statistics.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.oblalio.holachat.comm.statistics.services.StatisticsServices;

public class StatisticsServiceStarter {
	
	public static void startStatisticsService(Context context) {
		// From API 26 the service must be started in the foreground. StatisticsServices calls
		// startForeground in onCreate on those versions.
		if (Build.VERSION.SDK_INT >= 26) {
			context.startForegroundService(new Intent(context, StatisticsServices.class));
		} else {
			context.startService(new Intent(context, StatisticsServices.class));
		}
	}

}
