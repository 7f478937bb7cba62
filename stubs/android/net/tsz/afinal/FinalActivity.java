// Stand-in for afinal's FinalActivity: injects @ViewInject fields and binds their click methods.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * afinal's FinalActivity is an Activity that injects views whenever its content view is set; this
 * class is no Activity, so injection runs only when initInjectedView is called.
 */
public class FinalActivity {

	public static void initInjectedView(final Activity a) {
		for (Class<?> c = a.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null)
					continue;
				View v = a.findViewById(vi.id());
				try {
					f.setAccessible(true);
					f.set(a, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (v != null && vi.click().length() > 0)
					v.setOnClickListener(new Click(a, vi.click()));
			}
		}
	}

	static class Click implements View.OnClickListener {
		final Object target;
		final Method m;

		Click(Object target, String name) {
			this.target = target;
			this.m = find(target.getClass(), name);
		}

		static Method find(Class<?> c, String name) {
			for (; c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(name, View.class);
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e) {
				}
			}
			throw new IllegalArgumentException("no method " + name + "(View)");
		}

		@Override
		public void onClick(View v) {
			try {
				m.invoke(target, v);
			} catch (Exception e) {
				throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
			}
		}
	}
}
