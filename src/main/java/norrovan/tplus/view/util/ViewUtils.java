/*
 * Wires an activity by reflection. Each @ViewInject field is set to the view with its id. Each
 * @OnClick or @OnItemClick method is wrapped in a Handler, which is set as the listener on every
 * listed view. All views are looked up through one ViewFinder.
 */
package norrovan.tplus.view.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import norrovan.tplus.core.view.ViewFinder;
import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.core.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解注入：@ViewInject的字段赋为对应id的控件，@OnClick、@OnItemClick的方法设为对应控件的监听。
 * 在setContentView之后调用
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		ViewFinder finder = new ViewFinder(activity);
		// Climbs from the activity's class through its app superclasses and stops at framework
		// classes. Superclasses are handled later, so where both annotate one id, the superclass
		// method's listener replaces the subclass one.
		for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(activity, finder.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					for (int id : onClick.value()) {
						finder.findViewById(id).setOnClickListener(new Handler(activity, method));
					}
				}
				// Each id must name an AdapterView, or the cast below throws.
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					for (int id : onItemClick.value()) {
						((AdapterView<?>) finder.findViewById(id)).setOnItemClickListener(new Handler(activity, method));
					}
				}
			}
		}
	}

	private static class Handler implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Object target;
		private final Method method;

		Handler(Object target, Method method) {
			this.target = target;
			this.method = method;
			method.setAccessible(true);
		}

		/**
		 * The annotated method must take exactly the listener's arguments, (View) or (AdapterView,
		 * View, int, long), or invoke throws.
		 */
		private void invoke(Object... args) {
			try {
				method.invoke(target, args);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				// Runtime exceptions from the method are rethrown as they are; anything else is
				// wrapped.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				throw new RuntimeException(cause);
			}
		}

		@Override
		public void onClick(View v) {
			invoke(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(parent, view, position, id);
		}
	}
}
