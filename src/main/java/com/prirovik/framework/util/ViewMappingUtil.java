/*
 * Binds views by annotation through reflection. mapView(Object, Activity) sets the layout first,
 * since findViewById needs it, then binds fields under the window's decor view.
 */
package com.prirovik.framework.util;

import android.app.Activity;
import android.view.View;

import com.prirovik.framework.common.ViewMapping;

import java.lang.reflect.Field;

/**
 * 处理 @ViewMapping：类上的注解给出 Activity 的布局，字段上的注解给出控件 id
 */
public class ViewMappingUtil {

	public static void mapView(Object target, Activity activity) {
		ViewMapping layout = target.getClass().getAnnotation(ViewMapping.class);
		if (layout != null) {
			activity.setContentView(layout.id());
		}
		mapView(target, activity.getWindow().getDecorView());
	}

	public static void mapView(Object target, View root) {
		// Superclass fields are bound too, stopping at Object.
		for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewMapping mapping = field.getAnnotation(ViewMapping.class);
				if (mapping != null) {
					field.setAccessible(true);
					try {
						// An id missing from the layout sets null; a field of the wrong type makes
						// Field.set throw IllegalArgumentException, which is not caught.
						field.set(target, root.findViewById(mapping.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
