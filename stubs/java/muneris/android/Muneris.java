/*
 * Stand-in for the Muneris SDK's entry point (muneris.android.Muneris; Muneris is a billing, ads and
 * events service that can't be reached here). It logs the lifecycle calls and events it gets (Log tag
 * "Muneris"), keeps the callbacks it is given for VirtualStore to answer, and passes activity results
 * on to the active Facebook session.
 */
package muneris.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Muneris {
	private static final String TAG = "Muneris";
	private static final List<Object> callbacks = new ArrayList<Object>();

	public static void onCreate(Activity activity, Bundle savedInstanceState) { Log.v(TAG, "onCreate(" + activity + ")"); }
	public static void onStart(Activity activity) { Log.v(TAG, "onStart(" + activity + ")"); }
	public static void onRestart(Activity activity) { Log.v(TAG, "onRestart(" + activity + ")"); }
	public static void onResume(Activity activity) { Log.v(TAG, "onResume(" + activity + ")"); }
	public static void onPause(Activity activity) { Log.v(TAG, "onPause(" + activity + ")"); }
	public static void onStop(Activity activity) { Log.v(TAG, "onStop(" + activity + ")"); }
	public static void onDestroy(Activity activity) { Log.v(TAG, "onDestroy(" + activity + ")"); }

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
		Session session = Session.getActiveSession();
		if (session != null)
			session.onActivityResult(activity, requestCode, resultCode, data);
	}

	/** Keeps the callback in place of those kept before of the same callback type. */
	public static synchronized void setCallback(Object callback) {
		List<Class<?>> types = Arrays.asList(callback.getClass().getInterfaces());
		for (int i = callbacks.size() - 1; i >= 0; i--)
			if (!Collections.disjoint(types, Arrays.asList(callbacks.get(i).getClass().getInterfaces())))
				callbacks.remove(i);
		callbacks.add(callback);
	}

	/** Keeps the callback beside those kept before. */
	public static synchronized void addCallback(Object callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	/** The kept callbacks of one type, for the stand-in's answers. */
	public static synchronized <T> List<T> getCallbacks(Class<T> type) {
		List<T> kept = new ArrayList<T>();
		for (Object callback : callbacks)
			if (type.isInstance(callback))
				kept.add(type.cast(callback));
		return kept;
	}

	public static void logEvent(String eventName, Map<String, String> params) {
		Log.i(TAG, "logEvent(" + eventName + ", " + params + ")");
	}
}
