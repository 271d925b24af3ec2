/*
 * Remembers when the app was last paused and decides on resume whether the gap was long enough to
 * start a new session; it also supplies new session ids from Common.getUUID.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.Common;

// 该类用于维护Session活跃时间
public class Session {

	// ================================================================================
	// 应用程序回到主界面，并判定是否产生新的Session
	// 规则1:
	// 		如果sessionPauseTime为空,则不产生新session
	// 		只有当sessionPauseTime不空,且currentTime与sessionPauseTime差值大于MAX_PAUSE_TIME时才产生新session
	// 规则2:
	// 		如果当前已经产生新session,且在pause pageEnd事件都未发生的情况下，
	//		又调到resume事件,则重入resume，此时不产生新的session。
	// ================================================================================
	public static boolean onResume() {
		boolean isNew = false;
		// With no recorded pause (first launch, or a second resume with no pause in between) this
		// returns false. The pause time is cleared after each check, so one pause is judged only
		// once.
		if (sessionPauseTime != null) {
			// The comparison is strict. Paused at 100 and resumed at 131 gives 31 > 30, so a new
			// session starts; resumed at 130 keeps the current one.
			if ((Common.currentTime() - sessionPauseTime) > MAX_PAUSE_TIME) {
				isNew = true;
			}
			sessionPauseTime = null;
		}
		return isNew;
	}

	// ================================================================================
	// 应用程序主界面APP置后台时的处理, 来设定当前时间
	// ================================================================================
	public static void onPause() {
		// Overwrites any earlier value, so only the latest pause counts toward the next resume.
		sessionPauseTime = Common.currentTime();
	}

	// ================================================================================
	// 产生新的SessionID
	// ================================================================================
	public static String newSessionId() {
		return Common.getUUID();
	}

	// ================================================================================
	// 静态变量
	// ================================================================================
	// Session最大暂停时间
	private static final Long MAX_PAUSE_TIME = 30L;
	// 应用程序MainActivity被退到后台的时刻
	private static Long sessionPauseTime;
}
